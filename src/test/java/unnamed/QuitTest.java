/*
 * Presses down five times and FIRE to open the quit prompt, checks that the right soft key leaves
 * it and FIRE reopens it, then confirms and polls until no thread is inside GameCanvas.run and
 * MicroEmulator holds no context for the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.GameRunner.*;

import cat.platform.j2me.MainLet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	/** Job 5: "退出游戏" asks; back returns to the menu; "确定" ends the game loop and the MIDlet. */
	@Test
	public void quitAsksThenEndsLoopAndMidlet() throws Exception {
		GameScreen game = startToMenu();
		for (int i = 0; i < 5; i++) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals(11, field(game.titleState, "state"));
		key(RIGHT_SOFT);
		assertEquals(7, field(game.titleState, "state"));
		key(FIRE);
		assertEquals(11, field(game.titleState, "state"));
		assertNotNull(MIDletBridge.getMIDletContext(MainLet.instance));
		key(FIRE);
		waitFor(() -> !loopRunning() && MIDletBridge.getMIDletContext(MainLet.instance) == null, 5000);
	}

	/**
	 * Searches every live thread's stack for a GameCanvas.run frame, so the result turns false
	 * only once that method has returned on all threads.
	 */
	private static boolean loopRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}
}
