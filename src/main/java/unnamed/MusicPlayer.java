/*
 * Wraps one looping player; when the resource is missing or player creation fails, every method
 * quietly does nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 背景音乐播放器: 循环播放资源"/<name>.wav"; 无法播放时保持无声
 */
public final class MusicPlayer {

	private Player player;

	public MusicPlayer(String name) {
		try {
			InputStream in = getClass().getResourceAsStream("/" + name + ".wav");
			if (in != null) {
				player = Manager.createPlayer(in, "audio/x-wav");
			}
		} catch (Exception e) {
			player = null;
		}
	}

	public final void play() {
		try {
			if (player != null) {
				// -1 makes the player loop without end.
				player.setLoopCount(-1);
				player.start();
			}
		} catch (Exception e) {
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}

	public final void close() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Exception e) {
		}
		// After close the instance cannot play again; a new MusicPlayer is needed.
		player = null;
	}
}
