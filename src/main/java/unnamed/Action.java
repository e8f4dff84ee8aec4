package unnamed;

import java.io.DataInputStream;

/**
 * 动作（帧序列）：Sprite2 中依次播放的帧及每帧的显示时长。
 * <p>
 * 时长与 AnimationPlayer 的计时单位相同，播放器每次 advance 累加 50。
 * </p>
 */
public final class Action {
	public SpriteFrame[] frames;
	public int[] durations;

	/**
	 * Stream layout: a short frame count, then per frame a short index into owner.frames and a
	 * short duration. The frames must be read before the actions. Exceptions are swallowed,
	 * leaving any unread entries null or 0.
	 */
	protected final void read(int index, DataInputStream in, Sprite2 owner) {
		try {
			short num = in.readShort();
			frames = new SpriteFrame[num];
			durations = new int[num];
			for (int i = 0; i < num; i++) {
				frames[i] = owner.frames[in.readShort()];
				durations[i] = in.readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the frame shown n ticks after the action started. As in AnimationPlayer, which adds
	 * 50 a tick, a frame stays for its duration / 50 ticks rounded up, and for at least one tick.
	 * The action loops, so an n past the end wraps to the start and a negative n counts back from
	 * the end (-1 gives the last frame). Example: durations 100, 50 give frames 0, 0, 1, 0, 0,
	 * 1, ... for n = 0, 1, 2, ...
	 */
	public final SpriteFrame getFrame(int n) {
		int total = 0;
		for (int i = 0; i < durations.length; i++) {
			total += ticks(i);
		}
		int tick = n % total;
		if (tick < 0) {
			tick += total;
		}
		for (int i = 0; i < frames.length; i++) {
			if (tick < ticks(i)) {
				return frames[i];
			}
			tick -= ticks(i);
		}
		return frames[frames.length - 1];
	}

	private int ticks(int i) {
		return Math.max(1, (durations[i] + 49) / 50);
	}
}
