package unnamed;

import cat.platform.j2me.MainLet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game through MainLet in MicroEmulator headless (240x320, RMS in memory) and feeds it
 * the phone's key codes. Each test class runs in a JVM of its own (see the pom).
 */
public final class GameRunner {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static GameScreen start() throws Exception {
		new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", MainLet.class.getName() })).start();
		waitFor(() -> MainLet.instance != null && MainLet.instance.canvas != null && MainLet.instance.canvas.isShown(), 20000);
		return GameScreen.instance;
	}

	/** Presses and releases a key, letting the game loop see it for a few frames. */
	public static void key(int code) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(120);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(120);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(40);
		}
	}

	/** Reads a field that the game keeps private (a screen's state). */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
