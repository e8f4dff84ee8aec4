package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Size defaults to 100 x 100 until load() runs.
 */
public abstract class ObjectDef {
	public int x, y;
	public int width, height;
	public byte kind;
	public byte flag;
	
	public ObjectDef() {
		width = height = 100;
	}
	
	public abstract Point getFrame(int mode);
	
	/**
	 * Reads a fixed 10-byte header: two bytes, then x, y, width and height as signed shorts.
	 * Subclasses read after it.
	 */
	public void load(DataInputStream in, CutsceneScreen me)
			throws IOException {
		kind = in.readByte();
		flag = in.readByte();
		x = in.readShort();
		y = in.readShort();
		width = in.readShort();
		height = in.readShort();
	}
	
}
