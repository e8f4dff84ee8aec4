/*
 * Plain data holder with one public field per int of the record.
 */
package unnamed;

/**
 * /sce01.bin中的一条对象记录(8个int)
 */
public final class Model {
	public int kind;
	public int startX;
	public int startY;
	public int width;
	public int height;
	public int frames;
	public int delay;
	public int flags;
}
