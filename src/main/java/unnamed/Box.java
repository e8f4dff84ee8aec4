package unnamed;

/**
 * 动画帧中的矩形框（碰撞框、界面布局框），由 SpriteFrame.read 从 .bin 文件读出。
 * <p>
 * x, y 相对于帧原点。type 为框的种类：0 为碰撞框，1 为受击框（AnimationPlayer.hasHurtBox）。
 * </p>
 */
public final class Box {
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * 框的种类，调试模式下同时作为 palette 的下标。
	 */
	public int type;

	/**
	 * 调试模式下按种类绘制框轮廓的颜色：0 红，1 绿，2 蓝，3 黄，其余依次类推。
	 */
	public static int[] palette = new int[] { 0xFF0000, 0x00FF00, 0x0000FF,
			0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFF8000, 0x808080, };
}
