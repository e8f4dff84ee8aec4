package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Size defaults to 100 x 100 until load() runs.
 */
public abstract class ObjectDef {
	public int firstFrame, lastFrame;
	public int width, height;
	public byte startFps;
	public byte endFps;
	
	public ObjectDef() {
		width = height = 100;
	}
	
	public abstract Point getFrame(int mode);
	
	/**
	 * Reads a fixed 10-byte header: two bytes, then firstFrame, lastFrame, width and height as
	 * signed shorts. Subclasses read after it.
	 */
	public void load(DataInputStream in, CutsceneScreen me)
			throws IOException {
		startFps = in.readByte();
		endFps = in.readByte();
		firstFrame = in.readShort();
		lastFrame = in.readShort();
		width = in.readShort();
		height = in.readShort();
	}
	
}
