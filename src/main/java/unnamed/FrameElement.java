/*
 * Decodes one drawable element of a Sprite2 from a binary stream and draws it. read stores the
 * owner and index, takes a type byte, and reads only the fields that type uses; image elements
 * take their Image from owner.images at once. paint and paintCached share one switch over types
 * 0–10 and differ only for type 0: paint uses the image set by read or refresh, while paintCached
 * takes owner.alphaImages lazily and keeps it until refresh clears it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画中的一个帧元素（图形或文本）。
 * <p>
 * 每个元素对应于 Sprite2 动画中的一个视觉元素，类型包括：
 * 图像裁剪、直线、矩形、填充矩形、三角形、圆弧、圆角矩形、文本等。
 * 具体绘制方法根据元素类型调用对应的绘制方法。
 * </p>
 * <p>
 * 支持直接绘制（paint）和使用 alpha 图片绘制（paintCached）两种模式。
 * paintCached 在 Sprite2 中构建 alpha 变体图片后可用。
 * </p>
 */
public final class FrameElement {
	/**
	 * 元素类型，对应于具体的绘制形状类型。
	 */
	private int type;

	/**
	 * 绘制颜色值。
	 */
	private int color = -1;

	/**
	 * 文本内容（类型为 10 时使用）。
	 */
	private String text;

	/**
	 * 字体索引（类型为 10 时使用）。
	 */
	private int font;

	/**
	 * 本元素在所属 Sprite2 中的索引。
	 */
	private int elementIndex;

	/**
	 * 图像源裁剪左上角 X 坐标。
	 */
	private short srcX;

	/**
	 * 图像源裁剪左上角 Y 坐标。
	 */
	private short srcY;

	/**
	 * 宽度（图像类型使用源宽度，形状类型作为绘制参数）。
	 */
	protected short width;

	/**
	 * 高度（图像类型使用源高度，形状类型作为绘制参数）。
	 */
	protected short height;

	/**
	 * 图像索引，同时用于 images 与 alphaImages。
	 */
	private byte imageIndex;

	/**
	 * 附加参数 1（三角形第三个点 X、弧的起始角、圆角宽度等）。
	 */
	private int extra1;

	/**
	 * 附加参数 2（三角形第三个点 Y、弧的角度、圆角高度等）。
	 */
	private int extra2;

	/**
	 * 原始图像（直接绘制模式使用）。
	 */
	private Image image;

	/**
	 * 缓存的 alpha 变体图像（paintCached 使用）。
	 */
	private Image cachedImage;

	/**
	 * 所属的 Sprite2 所有者
	 */
	private Sprite2 owner;

	/**
	 * 直接绘制帧元素。
	 * 在位置 kx, ky 按颜色、类型绘制图形或文本。
	 * 
	 * @param g
	 *            图形上下文
	 * @param kx
	 *            X 坐标
	 * @param ky
	 *            Y 坐标
	 * @param transform
	 *            变换标志（drawRegion 的 transform）
	 */
	public final void paint(final Graphics g, final int kx, final int ky,
			final int transform) {
		// The color is set for every type before the switch; type 0 never reads a color, so it
		// keeps the initial -1.
		g.setColor(this.color);
		switch (this.type) {
		case 0: {
			// Draws the srcX, srcY, width by height region of the source image at (kx, ky) with
			// the given transform; elementIndex is passed through to DrawUtil.
			DrawUtil.drawImageRegion(g, this.elementIndex, this.image, kx, ky,
					this.srcX, this.srcY, this.width, this.height, transform);
			break;
		}
		case 1: {
			// For lines, width and height are the end point (x2, y2) in MIDP drawLine, not a size.
			g.drawLine(kx, ky, this.width, this.height);
			break;
		}
		case 2: {
			g.drawRect(kx, ky, this.width, this.height);
			break;
		}
		case 3: {
			g.fillRect(kx, ky, this.width, this.height);
			break;
		}
		case 4: {
			// Outlines a triangle with corners (kx, ky), (width, height) and (extra1, extra2),
			// drawn as three separate lines.
			g.drawLine(kx, ky, this.width, this.height);
			g.drawLine(this.extra1, this.extra2, this.width, this.height);
			g.drawLine(this.extra1, this.extra2, kx, ky);
			break;
		}
		case 5: {
			g.fillTriangle(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 6: {
			// The arc fits the box at (kx, ky) of size width by height; extra1 is the start angle
			// and extra2 the arc angle, both in degrees.
			g.drawArc(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 7: {
			g.fillArc(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 8: {
			// extra1 and extra2 are the horizontal and vertical diameters of the corner arcs.
			g.drawRoundRect(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 9: {
			g.fillRoundRect(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 10: {
			DrawUtil.drawText(g, this.text, kx, ky, this.font);

			// A type outside 0–10 draws nothing, but the color has still been changed on g.
			break;
		}
		}
	}

	/**
	 * 使用 alpha 变体图片绘制帧元素。
	 * 仅在所有者 Sprite2 构建了 alpha 变体后有效。
	 * 
	 * @param g
	 *            图形上下文
	 * @param kx
	 *            X 坐标
	 * @param ky
	 *            Y 坐标
	 * @param transform
	 *            变换标志（drawRegion 的 transform）
	 */
	protected final void paintCached(final Graphics g, final int kx,
			final int ky, final int transform) {
		g.setColor(this.color);
		switch (this.type) {
		case 0: {
			// The alpha image is fetched on first use, so the owner's buildAlphaImages must have
			// run before this is reached; the reference is then kept until refresh sets it back to
			// null.
			if (this.cachedImage == null) {
				this.cachedImage = this.owner.alphaImages[this.imageIndex];
			}
			DrawUtil.drawImageRegion(g, this.elementIndex, this.cachedImage, kx,
					ky, this.srcX, this.srcY, this.width, this.height, transform);
			break;
		}
		case 1: {
			g.drawLine(kx, ky, this.width, this.height);
			break;
		}
		case 2: {
			g.drawRect(kx, ky, this.width, this.height);
			break;
		}
		case 3: {
			g.fillRect(kx, ky, this.width, this.height);
			break;
		}
		case 4: {
			g.drawLine(kx, ky, this.width, this.height);
			g.drawLine(this.extra1, this.extra2, this.width, this.height);
			g.drawLine(this.extra1, this.extra2, kx, ky);
			break;
		}
		case 5: {
			g.fillTriangle(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 6: {
			g.drawArc(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 7: {
			g.fillArc(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 8: {
			g.drawRoundRect(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 9: {
			g.fillRoundRect(kx, ky, this.width, this.height, this.extra1,
					this.extra2);
			break;
		}
		case 10: {
			DrawUtil.drawText(g, this.text, kx, ky, this.font);
			break;
		}
		}
	}

	/**
	 * 图像类型重新从所有者取图片，alpha 变体在下次 paintCached 时重新获取。
	 */
	final void refresh() {
		// Only image elements hold an Image; the others just drop the cached alpha reference.
		if (this.type == 0) {
			this.image = this.owner.images[this.imageIndex];
		}
		this.cachedImage = null;
	}

	/**
	 * 从流读取帧元素参数。
	 * 
	 * @param elementIndex
	 *            本元素在所属 Sprite2 中的索引
	 * @param dataStream
	 *            数据流
	 * @param owner
	 *            所有者 Sprite2
	 */
	protected final void read(final int elementIndex,
			final DataInputStream dataStream, final Sprite2 owner) {
		// The owner is stored before the try, so it is kept even when the stream read fails.
		this.owner = owner;
		try {
			this.elementIndex = elementIndex;
			// A type outside 0–10 reads no further bytes, so the stream position for later
			// elements rests on every type being known.
			this.type = dataStream.readByte();
			switch (this.type) {
			case 0: {
				// Type 0 layout: four shorts then one image index byte. owner.images must already
				// be filled when this runs.
				this.srcX = dataStream.readShort();
				this.srcY = dataStream.readShort();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.imageIndex = dataStream.readByte();
				this.image = owner.images[this.imageIndex];
				break;
			}
			case 1: {
				// Types 1–3 layout: an int color then two shorts.
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				break;
			}
			case 2: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();

				break;
			}
			case 3: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				break;
			}
			case 4: {
				// Types 4–9 layout: an int color then four shorts, the last two going into extra1
				// and extra2.
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 5: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 6: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 7: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 8: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 9: {
				this.color = dataStream.readInt();
				this.width = dataStream.readShort();
				this.height = dataStream.readShort();
				this.extra1 = dataStream.readShort();
				this.extra2 = dataStream.readShort();

				break;
			}
			case 10: {
				this.color = dataStream.readInt();
				// Type 10 layout: an int color, a modified-UTF-8 string, then an int font index.
				this.text = dataStream.readUTF();
				this.font = dataStream.readInt();

				break;
			}
			}
		} catch (Exception ex) {
		}
	}
}
