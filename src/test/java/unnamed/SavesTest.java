package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import org.junit.Test;

public class SavesTest {

	/**
	 * Job 17: slot 0 ("bll_0") and the shop record ("feiji_big_sms") written in one run are read
	 * back by the next. The RMS is in memory, so the next run is the game's state set back to its
	 * start values in the same process, then read through the start's own paths.
	 */
	@Test
	public void savesAreReadBack() throws Exception {
		GameScreen game = start();
		waitFor(() -> (Integer) field(game.titleState, "state") == 13, 10000);

		// the first run: level 3 reached with the third aircraft, two upgrades bought with energy
		LevelSelectScreen.currentLevel = 2;
		game.levelSelect.levelUnlocked[1] = game.levelSelect.levelUnlocked[2] = true;
		GameData.counter = 2;
		GameLevel.comboCount = 77;
		GameLevel.extraShots = 2;
		GameLevel.skillPoints = 3;
		game.gameSaver.save(0);
		game.shopScreen.saveProgress();
		String date = GameData.saveLabels[0];
		String time = GameData.saveDates[0];

		// the next run starts from the initial values
		LevelSelectScreen.currentLevel = 0;
		game.levelSelect.levelUnlocked[1] = game.levelSelect.levelUnlocked[2] = false;
		GameData.counter = 0;
		GameLevel.comboCount = 0;
		GameLevel.extraShots = 0;
		GameLevel.skillPoints = 0;
		GameData.saveExists[0] = false;
		GameData.saveLabels[0] = GameData.saveDates[0] = null;
		game.shopScreen.loadProgress(); // as new GameScreen() does
		assertEquals(2, GameLevel.extraShots);
		assertEquals(3, GameLevel.skillPoints);

		key(RIGHT_SOFT); // the music prompt lists the slots
		waitFor(() -> (Integer) field(game.titleState, "state") == 2, 20000);
		assertTrue(GameData.saveExists[0]);
		assertEquals(date, GameData.saveLabels[0]); // the slot's date and time labels
		assertEquals(time, GameData.saveDates[0]);
		key(DOWN);
		key(FIRE); // 继续游戏 reads slot 0
		assertSame(game.levelSelect, game.currentState);
		assertEquals(2, LevelSelectScreen.currentLevel);
		assertTrue(game.levelSelect.levelUnlocked[2]);
		assertEquals(2, GameData.counter);
		assertEquals(77, GameLevel.comboCount);
	}
}
