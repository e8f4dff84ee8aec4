package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 屏幕闪光与震动数据包。
 * <p>
 * 读取两组可选设置及其标志，并在 trigger() 中按标志写入 GameScreen。
 * </p>
 */
public final class ScreenEffectPacket extends Packet {
	private int flashColorA;
	private int flashColorB;
	private boolean setsFlash;
	private boolean setsShake;
	private int flashFrames;
	private int shakeFrames;

	@Override
	public final void readFrom(final DataInputStream in) throws IOException {
		// The base class reads its own fields first. This order must match the packet layout.
		super.readFrom(in);
		// The wire order is flashColorA, flashColorB, flashFrames, the two flags, then shakeFrames.
		// Everything is always read, even when a flag is false.
		this.flashColorA = in.readInt();
		this.flashColorB = in.readInt();
		this.flashFrames = in.readInt();
		this.setsFlash = in.readBoolean();
		this.setsShake = in.readBoolean();
		this.shakeFrames = in.readInt();
	}

	/**
	 * 将读取到的游戏设置应用到游戏状态。
	 * <p>
	 * 若 setsFlash 为 true，则设置 GameScreen.flashFrames、flashColorA、flashColorB；
	 * 若 setsShake 为 true，则设置 GameScreen.shakeFrames 并将 shakeType 置为 1。
	 * </p>
	 */
	public final void trigger() {
		// Each group is applied only when its flag is set. Otherwise GameScreen keeps its values.
		if (this.setsFlash) {
			GameScreen.flashFrames = this.flashFrames;
			GameScreen.flashColorA = this.flashColorA;
			GameScreen.flashColorB = this.flashColorB;
		}
		if (this.setsShake) {
			GameScreen.shakeFrames = this.shakeFrames;
			GameScreen.shakeType = 1;
		}
	}
}
