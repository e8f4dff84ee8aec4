package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NewGameTest {

	/** Job 6: "开始游戏" over a save -> intro CG -> aircraft choice -> level 1 loads -> training text box -> play. */
	@Test
	public void newGameReachesPlay() throws Exception {
		GameScreen game = startToMenu();
		// a save from an earlier game that had reached level 3
		LevelSelectScreen.currentLevel = 2;
		game.levelSelect.levelUnlocked[1] = game.levelSelect.levelUnlocked[2] = true;
		game.gameSaver.save(0);

		key(FIRE);
		assertEquals(16, field(game.titleState, "state"));
		key(FIRE);
		assertEquals(0, LevelSelectScreen.currentLevel);
		assertFalse(game.levelSelect.levelUnlocked[2]);
		assertTrue(GameData.skipEvent);
		assertSame(game.introScreen, game.currentState);

		// the right soft key skips each text of the CG once "跳过" shows
		waitFor(() -> (Integer) field(game.introScreen, "skipTimer") < 0, 5000);
		key(RIGHT_SOFT);
		assertEquals(1, field(game.introScreen, "stage"));
		waitFor(() -> (Integer) field(game.introScreen, "stage") == 2 && (Integer) field(game.introScreen, "skipTimer") >= 0, 10000);
		waitFor(() -> (Integer) field(game.introScreen, "skipTimer") < 0, 5000);
		key(RIGHT_SOFT);
		assertSame(game.aircraftMenu, game.currentState);

		key(DOWN);
		key(DOWN);
		key(UP);
		assertEquals(1, field(game.aircraftMenu, "selectedType"));
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
		waitFor(() -> GameScreen.fadeFrames < 100, 3000); // the loading bar
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(FIRE);
		waitFor(() -> game.currentState == game.soundState && GameScreen.fadeFrames == 100, 10000);
		assertEquals(1, GameData.counter);

		// the training briefing types its first line into the text box
		assertEquals(3, game.soundState.state);
		waitFor(() -> GameData.paused && GameScreen.charsShown > 3, 5000);
		assertEquals("克鲁斯", GameScreen.messageText);
		assertTrue(GameData.menuLabels[0].startsWith("凯瑞，作为你第一次"));
		long end = System.currentTimeMillis() + 20000;
		while (game.soundState.state == 3 && System.currentTimeMillis() < end) {
			key(FIRE);
		}
		waitFor(() -> game.soundState.state == 0, 10000);
	}
}
