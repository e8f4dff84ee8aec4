/*
 * Two MIDP pixel helpers that make translucent copies of an image: setAlpha gives every drawn
 * pixel one alpha, and createReflection draws a transformed, slanted, squashed, darkened copy.
 * Both paint the source over an opaque magenta fill, read the pixels back and turn exact matches
 * of that colour into fully transparent pixels, so source pixels of exactly that colour also
 * vanish.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {

    public final static Image setAlpha(Image rgbimage, int alpha) {
        if (rgbimage == null) {
            return null;
        }
        // Negative alpha is clamped to 0, which gives a fully transparent result. Above 255 the
        // input is returned unchanged and no copy is made.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            return rgbimage;
        }
        int w = rgbimage.getWidth();
        int h = rgbimage.getHeight();
        int[] rgb = new int[w * h];
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        int background = 0xffff00ff;
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.drawImage(rgbimage, 0, 0, Graphics.TOP | Graphics.LEFT);
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        // Pixels read from a mutable image are opaque, so clearing the alpha bits with this mask
        // leaves exactly alpha. For example, alpha 128 turns 0xff123456 into 0x80123456.
        int mask = (alpha << 24) | 0xffffff;
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == background) {
                rgb[i] = 0;
            } else {
                rgb[i] &= mask;
            }
        }
        img = Image.createRGBImage(rgb, w, h, true);
        return img;
    }

	// 创建倾斜的半透明投影图像
	public static Image createReflection(Image srcImage, int mode, int x, int y, boolean rot90) {
		
		Graphics g;
		
		int colorBack = 0xffff00ff;
		
		// Sprite transform values 4 to 7 rotate by 90 or 270 degrees, so width and height swap for
		// them.
		int w = (mode < 4) ? 
				srcImage.getWidth() : srcImage.getHeight();
				
		int h = (mode < 4) ?
				srcImage.getHeight() :srcImage.getWidth();
				
		
		Image mainImage = Image.createImage(w, h);
		
		g = mainImage.getGraphics();
		g.setColor (colorBack);
		g.fillRect(0, 0, w, h);
		g.drawRegion(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), mode, 0, 0,
				Graphics.TOP | Graphics.LEFT);
	
		int[] rawColor = new int[w * h];
		mainImage.getRGB(rawColor, 0 , w, 0, 0, w, h);
		
		// 将背景色替换为透明

		for (int i = 0; i < rawColor.length; i++) {
			
			if (rawColor[i] == colorBack) {
				
				rawColor[i] = 0x00000000;
	
			}
		}
		
		int divider1 = 100;
		int divider2 = 100;
		
		int dstW, dstH;
		
		// The output is 120% as wide and 50% as tall. Each output row copies one source row
		// sampled at i*h/dstH, which skips every other row.
		dstW = w * 120 / divider1;
		dstH = h * 50 / divider2;
		
				int k, roffset, offset, residual;
				
				int[] dstBuffer = new int[dstW * dstH];
				
				for (int i = 0; i < dstH; i++) {
					
					residual = (dstH - i - 1);
					
					// The top row shifts right by dstW minus w and the bottom row by 0, giving the
					// slant. w 100, h 60: dstW 120, dstH 30; row 0 shifts 19 and reads source row
					// 0.
					offset = ( dstW - w ) * residual /  dstH;
					
					k = i * h / dstH ;  // 源图对应行
					
					roffset = i * dstW + offset;
					
					System.arraycopy(rawColor, k * w, dstBuffer, roffset, w);
				}
				
			
// 增加透明度		
	int max = dstBuffer.length;
	
	// The AND with 0x66000000 clears every colour bit and limits alpha to 0x66. Every drawn pixel
	// becomes the same translucent black, and transparent pixels stay 0.
	int t = 0x66000000;
	
	for (int i = 0; i < max; i++) {
		
		dstBuffer[i] = dstBuffer[i] & t;
		
	}
	
	Image reflectedImage;
	
	// 创建图像
	reflectedImage = Image.createRGBImage(dstBuffer, dstW, dstH, true);
	
	return reflectedImage;
	
	}
	
}
