package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ResultsTest {

	private static void waitForResults(GameScreen game) throws Exception {
		waitFor(() -> game.currentState == game.resultStage && (Integer) field(game.resultStage, "state") == 1, 10000);
	}

	/**
	 * Job 12: paid, a level's end shows the results; the first run goes to the level select, part 1
	 * -> part 2, part 2 -> next level unlocked and saved, and after level 5 the ending -> title.
	 */
	@Test
	public void resultsLeadThroughTheLevels() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		endLevel(game);
		int planes = ScrollStage.enemiesSpawned;
		payLicence(game);
		waitForResults(game);
		assertTrue(ShopScreen.activated);
		assertTrue(planes > 0);
		assertEquals(planes, field(game.resultStage, "enemyPlaneCount"));
		assertEquals(GameLevel.bonusPoints, field(game.resultStage, "totalScore"));
		int rank = (Integer) field(game.resultStage, "rankLevel");
		assertTrue(rank >= 1 && rank <= 3);
		key(FIRE);
		waitFor(() -> game.currentState == game.levelSelect, 10000);
		assertFalse(GameData.skipEvent);

		// level 1 again, now in two parts
		playFromLevelSelect(game);
		endLevel(game);
		waitForResults(game);
		key(FIRE);
		waitFor(() -> game.currentState == game.soundState && game.soundState.state == 0, 10000);
		assertEquals(1, LevelSelectScreen.unlockCount);
		endLevel(game);
		waitForResults(game);
		key(FIRE);
		waitFor(() -> game.currentState == game.levelSelect, 10000);
		assertEquals(1, LevelSelectScreen.currentLevel);
		assertTrue(game.levelSelect.levelUnlocked[1]);
		RecordStore store = RecordStore.openRecordStore("bll_0", false);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertEquals(1, saved.readInt());
		saved.readUTF();
		saved.readUTF();
		saved.skipBytes(4 + 1 + 6 * 4 + 1); // curSeq, MainMenu's part up to levelUnlocked[0]
		assertTrue(saved.readBoolean());

		// levels 3 to 5 take minutes each: unlock them with the call ResultStage makes at a level's
		// end, then pick level 5 as a user does
		for (int i = 2; i < 5; i++) {
			game.levelSelect.unlockLevel(i, true);
		}
		waitFor(() -> (Integer) field(game.levelSelect, "state") == 1, 10000);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		assertEquals(4, LevelSelectScreen.currentLevel);
		playFromLevelSelect(game);
		endLevel(game);
		waitForResults(game);
		key(FIRE);
		waitFor(() -> game.currentState == game.soundState && game.soundState.state == 0, 10000);
		endLevel(game);
		waitForResults(game);
		key(FIRE);
		waitFor(() -> (Integer) field(game.resultStage, "state") == 2, 10000);
		assertNotNull(field(game.resultStage, "finishLines"));
		key(FIRE);
		waitFor(() -> game.currentState == game.titleState, 10000);
	}
}
