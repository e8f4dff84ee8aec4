/*
 * Holds one frame of a sprite: a list of parts (FrameElements taken from the owning Sprite2, each
 * with an offset and a transform flag) plus typed hit boxes, all filled by read from a binary
 * stream. Drawing either places a whole image if one is set or paints each part at the given point
 * plus its offset; draw uses paint and drawAlpha uses paintCached. With GameSettings.verbose set,
 * both also outline every hit box in its palette colour and the union bounds in white.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrame {
	private FrameElement[] parts;
	private short[] partX;
	private short[] partY;
	/**
	 * Transform values of 4 and above swap a part's width and height in getBounds.
	 */
	private byte[] partFlags;// 变换标志
	/**
	 * Box coordinates are relative to the point the frame is drawn at.
	 */
	public Box[] hitBoxes;
	public Image image;// 图像

	/**
	 * Stream layout: a short part count, then per part a short index into owner.elements, short x,
	 * short y and a byte flag; then a byte box count and five shorts per box: type, x, y, width,
	 * height.
	 */
	protected final void read(int index, DataInputStream in, Sprite2 owner) {
		try {
			short num = in.readShort();
			partX = new short[num];
			partY = new short[num];
			partFlags = new byte[num];
			parts = new FrameElement[num];
			for (int elem = 0; elem < num; elem++) {//read sub elements of a frame
				short elementIndex = in.readShort();
				FrameElement element = owner.elements[elementIndex];
				partX[elem] = in.readShort();// sub image local position
				partY[elem] = in.readShort();// sub image local position
				partFlags[elem] = in.readByte();// sub image transform
				parts[elem] = element;
			}

			byte boxCount = in.readByte();			
			hitBoxes = new Box[boxCount];
			for (int elem = 0; elem < boxCount; elem++) {
				Box rect = new Box();
				rect.type = in.readShort();
				rect.x = in.readShort();
				rect.y = in.readShort();
				rect.width = in.readShort();
				rect.height = in.readShort();
				this.hitBoxes[elem] = rect;
			}

		} catch (Exception e) {
		}
	}

	public final void draw(Graphics g, int x, int y) {
		// When an image is set the parts are ignored and the image's top-left corner goes at (x,
		// y).
		if (this.image != null) {
			g.drawImage(this.image, x + 0, y + 0, Graphics.TOP | Graphics.LEFT);
		} else {
			for (int elem = 0; elem < this.parts.length; elem++) {
				FrameElement element = this.parts[elem];
				element.paint(g, x + this.partX[elem], y + this.partY[elem], this.partFlags[elem]);
			}
		}

		// 查看碰撞
		if (GameSettings.verbose) {
			for (int box = 0; box < this.hitBoxes.length; box++) {
				Box rect = this.hitBoxes[box];
				// Box.type indexes Box.palette to pick the outline colour.
				g.setColor(Box.palette[rect.type]);
				g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);

			}

			Bounds bounds = getBounds();
			g.setColor(0xFFFFFF);

			g.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
		}

	}

	public final void drawAlpha(Graphics g, int x, int y) {
			if (this.image != null) {
				g.drawImage(this.image, x + 0, y + 0, Graphics.TOP | Graphics.LEFT);
			} else {
				for (int elem = 0; elem < this.parts.length; elem++) {
					FrameElement element = this.parts[elem];
					element.paintCached(g, x + this.partX[elem], y + this.partY[elem], this.partFlags[elem]);
				}
			}

		// 查看碰撞
		if (GameSettings.verbose) {
			for (int box = 0; box < this.hitBoxes.length; box++) {
				Box rect = this.hitBoxes[box];
				g.setColor(Box.palette[rect.type]);
				g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);
			}

			Bounds bounds = this.getBounds();
			g.setColor(0xFFFFFF);
			g.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);

		}
	}

	/**
	 * A single part at (-10, 5) with width 20, height 8 and transform 5 spans 8 by 20, so the
	 * result is Bounds(-10, 5, 8, 20).
	 */
	final public Bounds getBounds() {
		int x = Integer.MAX_VALUE, y = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

		final int size = this.parts.length;
		for (int part = 0; part < size; part++) {
			FrameElement element = this.parts[part];
			int transform = this.partFlags[part];
			x = Math.min(this.partX[part], x);
			y = Math.min(this.partY[part], y);
			// 变换值 >= 4 时宽高互换
			maxX = Math.max(this.partX[part]
					+ (transform < 4 ? element.width
							: element.height), maxX);
			maxY = Math
					.max(
							this.partY[part]
									+ (transform < 4 ? element.height
											: element.width), maxY);
		}

		return new Bounds(x, y, maxX - x, maxY - y);
	}

	/**
	 * Makes every part fetch its images from its Sprite2 again, so that images loaded anew (after
	 * a reload, or a rebuild of the alpha images) are drawn instead of the ones cached before.
	 */
	public final void refresh() {
		for (int elem = 0; elem < this.parts.length; elem++) {
			this.parts[elem].refresh();
		}
	}

	public final Box getHitBox(int index) {
		return this.hitBoxes[index];
	}

	/**
	 * Returns the stored array itself, so callers such as PauseMenuScreen share it.
	 */
	public final Box[] getHitBoxes() {
		return this.hitBoxes;
	}

	/**
	 * Copies boxes index through last inclusive, so (5, 9) returns five boxes.
	 */
	public final Box[] getHitBoxRange(int index, int last) {
		int index2;

		final Box[] array = new Box[last - index + 1];
		for (index2 = index; index2 < index + array.length; ++index2) {
			array[index2 - index] = this.hitBoxes[index2];
		}

		return array;
	}

	static {
		byte[] flipOrder = new byte[] { 2, 3, 0, 1, 5, 4, 7, 6, };
	}

}
