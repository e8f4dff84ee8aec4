/*
 * Subclasses such as ScreenEffectPacket call super.readFrom first, so the trigger frame precedes
 * their own fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 过场动画中的数据包: 在第frame帧由CutsceneScreen触发
 */
public abstract class Packet {

	/**
	 * 触发的帧
	 */
	public int frame;

	/**
	 * 读取包头(触发帧, short), 子类在其后读取自己的数据
	 */
	public void readFrom(DataInputStream in) throws IOException {
		frame = in.readShort();
	}

	public abstract void trigger();
}
