package unnamed;

/**
 * 区域配置记录。
 * <p>
 * 字段说明：<br>
 * - name：名称 <br>
 * - count：数量 <br>
 * - x, y, width, height：矩形位置与尺寸 <br>
 * - value：附加数值
 * </p>
 */
public final class Region {
	public String name;
	public int count;
	public int x;
	public int y;
	public int width;
	public int height;
	public int value;
}
