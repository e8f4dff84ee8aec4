/*
 * Turns a pair of resource files into an Image by writing a complete PNG in memory. loadImage and
 * loadImageIndexed derive "<name>.p" and "<name>.i", buildImage calls readHeaders to fill the
 * instance fields from both files, then writes signature, IHDR, PLTE, optional tRNS, IDAT and IEND
 * chunks into a byte stream and hands the bytes to Image.createImage. Each chunk CRC is computed
 * on the fly with Checksum.compute. If the first byte of the .p file cannot be read, the .i file
 * is loaded directly as an ordinary image instead.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * PNG图像加载器类
 * 用于由调色板文件和图像数据文件拼装出PNG图像
 */
public final class PngImageLoader {
    private static byte[] pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };     //PNG文件签名
    private static byte[] ihdrType = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82 };             //IHDR chunk长度和类型
    /**
     * Four raw bytes from the .i file, copied into IHDR unchanged, so the file must hold them in
     * PNG's big-endian order.
     */
    private byte[] ihdrWidth;        //图像宽度
    private byte[] ihdrHeight;       //图像高度
    private byte bitDepth;           //位深
    /**
     * Only compared against -1 to pick the loading path; it is never written into the PNG.
     */
    private int colorType;           //颜色类型，-1表示直接加载图像文件
    /**
     * Number of palette entries, from 1 to 256.
     */
    private int paletteSize;         //调色板大小
    private static byte[] ihdrTail = new byte[] { 3, 0, 0, 0 };                               //IHDR尾部数据
    private int crcIhdr;             //IHDR CRC校验
    private int paletteLength;       //调色板长度
    private byte[] plteType = new byte[] { 80, 76, 84, 69 };                                  //PLTE chunk类型
    private byte[] paletteData;      //调色板数据
    private int crcPlte;             //PLTE CRC校验
    private boolean hasTransparency; //是否包含透明度信息
    /**
     * A finished chunk with its own length and CRC, written verbatim, so no CRC is computed for
     * it.
     */
    private byte[] trnsChunk = new byte[] { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 }; //tRNS chunk数据
    /**
     * Byte count of compressedData, written as the IDAT length field.
     */
    private int dataLength;          //数据长度
    private byte[] idatType = new byte[] { 73, 68, 65, 84 };                                  //IDAT chunk类型
    private byte[] compressedData;   //压缩数据
    private int crcIdat;             //IDAT CRC校验
    /**
     * Complete closing chunk including its CRC, appended last without further work.
     */
    private static byte[] iendChunk;                                                           //IEND chunk

    static {
        PngImageLoader.iendChunk = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
    }

    /**
     * 加载图片
     * @param fileName 文件名
     * @return 图像对象，失败时为null
     */
    protected static Image loadImage(final String fileName) {
        // The name is a base: for example "boss" reads "boss.p" for the palette and "boss.i" for
        // pixels.
        try {
            final PngImageLoader loader = new PngImageLoader();
            final Image image = loader.buildImage(new StringBuffer().append(fileName).append(".p").toString(), new StringBuffer().append(fileName).append(".i").toString());
            return image;
        } catch (IOException e) {
            // Only IOException is caught; any other exception from buildImage reaches the caller.
            if (GameSettings.debugMode) {           //检查调试模式
                System.out.println(new StringBuffer().append("error loading ").append(fileName).toString());      //打印错误信息
            }
            return null;        //返回空值
        }
    }

    /**
     * 加载图片，整数参数未使用
     * @param fileName 文件名
     * @param colorCount 未使用
     * @return 图像对象，失败时为null
     */
    protected static Image loadImageIndexed(final String fileName, final int colorCount) {
        // Follows exactly the same path as loadImage.
        try {
            final PngImageLoader loader = new PngImageLoader();
            final Image image = loader.buildImage(new StringBuffer().append(fileName).append(".p").toString(), new StringBuffer().append(fileName).append(".i").toString());
            return image;
        } catch (IOException e) {
            if (GameSettings.debugMode) {           //检查调试模式
                System.out.println(new StringBuffer().append("error loading ").append(fileName).toString());      //打印错误信息
            }
            return null;        //返回空值
        }
    }

    /**
     * 构建图像
     * @param paletteFile 调色板文件名
     * @param pixelFile 图像数据文件名
     * @return 图像对象
     * @throws IOException 输入输出异常
     */
    private Image buildImage(final String paletteFile, final String pixelFile) throws IOException {
        final PngImageLoader loader = this;
        // Must run first: it fills every field the assembly below reads, or sets colorType to -1
        // to skip it.
        loader.readHeaders(paletteFile, 0, pixelFile);
        Image builtImage;
        if (loader.colorType == -1) {
            // On this path the .i file itself has to be a format Image.createImage can decode.
            builtImage = Image.createImage(pixelFile);       //从文件直接创建图像
        }
        else {
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();     //创建字节数组输出流
            final DataOutputStream dataStream = new DataOutputStream(byteStream);     //创建数据输出流
            dataStream.write(PngImageLoader.pngSignature);              //写入PNG签名
            dataStream.write(PngImageLoader.ihdrType);                  //写入IHDR类型

            dataStream.write(loader.ihdrWidth);              //写入图像宽度
            dataStream.write(loader.ihdrHeight);             //写入图像高度
            dataStream.writeByte(loader.bitDepth);           //写入位深

            dataStream.write(PngImageLoader.ihdrTail);                 //写入IHDR尾部数据
            // 17 bytes = 4 type bytes + 13 IHDR data bytes (4 width, 4 height, 1 bit depth, 4
            // tail); as PNG defines, the CRC covers type and data but not the length field.
            final byte[] crcData = new byte[17];
            System.arraycopy(PngImageLoader.ihdrType, 4, crcData, 0, 4);      //复制类型数据
            System.arraycopy(loader.ihdrWidth, 0, crcData, 4, 4);             //复制宽度数据
            System.arraycopy(loader.ihdrHeight, 0, crcData, 8, 4);            //复制高度数据
            crcData[12] = loader.bitDepth;                                    //设置位深
            System.arraycopy(PngImageLoader.ihdrTail, 0, crcData, 13, 4);     //复制尾部数据
            loader.crcIhdr = Checksum.compute(crcData, 0, crcData.length);    //计算CRC
            dataStream.writeInt(loader.crcIhdr);             //写入CRC

            // paletteLength is three bytes per entry, e.g. 16 entries give 48.
            dataStream.writeInt(loader.paletteLength);       //写入调色板长度
            dataStream.write(loader.plteType);               //写入PLTE类型

            dataStream.write(loader.paletteData);            //写入调色板数据
            // Type plus palette, e.g. 48 palette bytes give a 52-byte CRC buffer.
            final byte[] paletteCrcData = new byte[loader.paletteData.length + 4];
            System.arraycopy(loader.plteType, 0, paletteCrcData, 0, 4);               //复制类型数据
            System.arraycopy(loader.paletteData, 0, paletteCrcData, 4, loader.paletteData.length);     //复制调色板数据
            loader.crcPlte = Checksum.compute(paletteCrcData, 0, paletteCrcData.length);    //计算CRC
            dataStream.writeInt(loader.crcPlte);             //写入CRC

            // Written between PLTE and IDAT, the position PNG requires for transparency data.
            if (loader.hasTransparency) {
                dataStream.write(loader.trnsChunk);          //写入透明度数据
            }

            // Equals compressedData.length, since readHeaders sized that array from the same
            // value.
            dataStream.writeInt(loader.dataLength);          //写入数据长度
            dataStream.write(loader.idatType);               //写入IDAT类型

            dataStream.write(loader.compressedData);         //写入压缩数据
            final byte[] dataCrcData = new byte[loader.compressedData.length + 4];
            System.arraycopy(loader.idatType, 0, dataCrcData, 0, 4);                 //复制类型数据
            System.arraycopy(loader.compressedData, 0, dataCrcData, 4, loader.compressedData.length);     //复制压缩数据
            loader.crcIdat = Checksum.compute(dataCrcData, 0, dataCrcData.length);    //计算CRC
            dataStream.writeInt(loader.crcIdat);             //写入CRC

            dataStream.write(PngImageLoader.iendChunk);                //写入IEND chunk
            dataStream.flush();                              //刷新输出流
            final byte[] bytes = byteStream.toByteArray();
            builtImage = Image.createImage(bytes, 0, bytes.length);
        }
        return builtImage;
    }

    private void readHeaders(final String paletteFile, final int offset, final String pixelFile) throws IOException {
        final PngImageLoader loader = this;
        final DataInputStream dataInputStream = GameUtil.openStream(paletteFile);      //打开输入流
        try {
            // The first byte of the .p file; any exception here, not only IOException, switches
            // buildImage to direct loading.
            loader.colorType = dataInputStream.readByte();           //读取颜色类型
        }
        catch (final Exception ex) {
            loader.colorType = -1;        //标记为直接加载图像文件
            // A missing file leaves the stream over null, with nothing to close.
            if (ex instanceof IOException) {
                dataInputStream.close();
            }
            return;            //返回
        }
        // Read unsigned so the range is 0 to 255, with 0 meaning a full palette: byte 0 gives 256
        // entries, byte 16 gives 16.
        loader.paletteSize = dataInputStream.readUnsignedByte();       //读取调色板大小
        if (loader.paletteSize == 0) {                                 //检查调色板大小是否为0
            loader.paletteSize = 256;                                  //设置为256
        }
        loader.bitDepth = dataInputStream.readByte();            //读取位深
        // Three bytes (red, green, blue) per entry, as PLTE stores them: 256 entries give 768
        // bytes.
        loader.paletteLength = loader.paletteSize * 3;           //计算调色板长度
        dataInputStream.skip(0);
        loader.paletteData = new byte[loader.paletteLength];
        dataInputStream.read(loader.paletteData);          //读取调色板数据
        dataInputStream.close();                           //关闭输入流
        final DataInputStream pixelStream = GameUtil.openStream(pixelFile);     //打开输入流
        // The .i file starts with width and height, 4 bytes each, followed by a one-byte
        // transparency flag.
        loader.ihdrWidth = new byte[4];                   //创建宽度数据用于读取
        pixelStream.read(loader.ihdrWidth);                //读取宽度数据
        loader.ihdrHeight = new byte[4];                  //创建高度数据用于读取
        pixelStream.read(loader.ihdrHeight);               //读取高度数据
        // Any non-zero byte means true and makes buildImage add the fixed tRNS chunk.
        loader.hasTransparency = pixelStream.readBoolean();  //读取是否有透明度
        // Every byte left after the 9-byte header, as reported by available(), is taken as the
        // compressed IDAT payload.
        loader.dataLength = pixelStream.available();         //获取数据长度
        loader.compressedData = new byte[loader.dataLength];      //创建压缩数据数组
        pixelStream.read(loader.compressedData);             //读取压缩数据
        pixelStream.close();                                 //关闭输入流
    }
}
