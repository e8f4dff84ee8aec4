package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 地图上循环平移的贴图 (云, 水面等): 每 |periodX| / |periodY| 帧移动一个像素, 出了地图从对边回来
 */
public final class AnimatedTile {
	public TileMap map;
	public String imageName;
	public Image image;
	public int x, y;
	public int periodX, periodY;
	public int tickX, tickY;
	/**
	 * Drawn before the tile layers instead of after every object.
	 */
	public boolean front;

	public AnimatedTile(TileMap map) {
		this.map = map;
	}
}
