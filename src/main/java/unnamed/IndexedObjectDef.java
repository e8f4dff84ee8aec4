package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class IndexedObjectDef extends ObjectDef {
	private CutsceneSprite frames;
	private int index;
	
	public final Point getFrame(int mode) {
		return frames.positionAt(mode);
	}
	
	public final void load(DataInputStream in, CutsceneScreen me)
			throws IOException {
		super.load(in, me);
		// readByte is signed. me.sprites must already be filled at this index.
		index = in.readByte();
		frames = me.sprites[index];
	}
	
}
