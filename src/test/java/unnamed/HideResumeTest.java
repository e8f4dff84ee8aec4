package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideResumeTest {

	/**
	 * Job 16: another screen taking the display during play (as a call would) pauses the game with
	 * "按任意键继续"; it stays paused when the canvas comes back, and any key resumes.
	 */
	@Test
	public void hiddenCanvasPausesUntilKey() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		Object spawner = field(game.soundState.gameView, "waveSpawner");
		MainLet.instance.display.setCurrent(new Form("call"));
		waitFor(() -> GameCanvas.paused, 3000);
		MainLet.instance.display.setCurrent(MainLet.instance.canvas);
		waitFor(() -> MainLet.instance.canvas.isShown(), 3000);
		Thread.sleep(200); // a frame begun before the pause ends
		int progress = (Integer) field(spawner, "progress");
		Thread.sleep(400);
		assertTrue(GameCanvas.paused);
		assertEquals(progress, field(spawner, "progress"));
		key(DOWN);
		assertFalse(GameCanvas.paused);
		waitFor(() -> (Integer) field(spawner, "progress") > progress, 3000);
	}
}
