package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 游戏设置数据包。
 * <p>
 * 读取两组可选设置及其标志，并在 trigger() 中按标志写入 GameScreen。
 * </p>
 */
public final class GameSettings2 extends Packet {
	private int lives;
	private int time;
	private boolean hasProgress;
	private boolean hasDifficulty;
	private int stage;
	private int difficulty;

	@Override
	public final void readFrom(final DataInputStream in) throws IOException {
		// The base class reads its own fields first. This order must match the packet layout.
		super.readFrom(in);
		// The wire order is lives, time, stage, the two flags, then difficulty. Everything is
		// always read, even when a flag is false.
		this.lives = in.readInt();
		this.time = in.readInt();
		this.stage = in.readInt();
		this.hasProgress = in.readBoolean();
		this.hasDifficulty = in.readBoolean();
		this.difficulty = in.readInt();
	}

	/**
	 * 将读取到的游戏设置应用到游戏状态。
	 * <p>
	 * 若 hasProgress 为 true，则设置 GameScreen.flashFrames、flashColorA、flashColorB；
	 * 若 hasDifficulty 为 true，则设置 GameScreen.shakeFrames 并将 shakeType 置为 1。
	 * </p>
	 */
	public final void trigger() {
		// Each group is applied only when its flag is set. Otherwise GameScreen keeps its values.
		if (this.hasProgress) {
			GameScreen.flashFrames = this.stage;
			GameScreen.flashColorA = this.lives;
			GameScreen.flashColorB = this.time;
		}
		if (this.hasDifficulty) {
			GameScreen.shakeFrames = this.difficulty;
			GameScreen.shakeType = 1;
		}
	}
}
