package unnamed;

/**
 * 矩形区域：帧的外接矩形、事件触发区域、转场时飞散的图块（dx, dy 为其速度）。
 */
public final class Bounds {
	public int x;
	public int y;
	public int width;
	public int height;
	public int dx;
	public int dy;

	public Bounds() {
	}

	public Bounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges outside: a 16x16 area at
	 * (0,0) contains (15,15) but not (16,0).
	 */
	public final boolean contains(int px, int py) {
		return px >= this.x && px < this.x + this.width && py >= this.y
				&& py < this.y + this.height;
	}
}
