package unnamed;

/**
 * 区域配置记录。
 * <p>
 * 字段说明：<br>
 * - name：名称 <br>
 * - left, top, width, height：矩形位置与尺寸 <br>
 * - targetTileX, targetTileY：目标格子
 * </p>
 */
public final class Region {
	public String name;
	public int left;
	public int top;
	public int width;
	public int height;
	public int targetTileX;
	public int targetTileY;
}
