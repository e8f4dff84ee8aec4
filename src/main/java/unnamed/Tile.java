package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图块类
 */
public final class Tile {

	/**
	 * 图块绑定图像
	 */
	protected Image image;

	/**
	 * 图块变换 (drawRegion 的 transform)
	 */
	private byte transform;

	/**
	 * 图块序号
	 */
	public int tileIndex = -1;

	public Tile() {
	}

	public Tile(Image image, int tileIndex) {
		this.image = image;
		this.tileIndex = tileIndex;
	}

	/**
	 * 图块绘制
	 * 
	 * @param g
	 * @param dx
	 * @param dy
	 */
	public final void draw(Graphics g, int dx, int dy) {
		if (image != null) {
			// transform stays 0 until setTransform is called.
			DrawUtil.drawImageTile(g, image, dx, dy, 0, 0, TileMap.tileSize,
					TileMap.tileSize, transform);
		} else {
			// A tile with no image is drawn as a solid black square.
			g.setColor(0);
			g.fillRect(dx, dy, TileMap.tileSize, TileMap.tileSize);
		}
	}

	/**
	 * 设置图块变换
	 * 
	 * @param transform
	 */
	public final void setTransform(byte transform) {
		this.transform = transform;
	}
}
