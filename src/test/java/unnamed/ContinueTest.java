package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.GameRunner.*;

import org.junit.Test;

public class ContinueTest {

	/** Job 13: "继续游戏" without a save, then with slot 0: level select, a locked level, an unlocked one starts. */
	@Test
	public void continueOpensLevelSelect() throws Exception {
		GameScreen game = startToMenu();
		key(DOWN);
		key(FIRE);
		waitFor(() -> "没有存档".equals(message()), 2000);
		assertSame(game.titleState, game.currentState);
		key(FIRE);

		// Slot 0 of an earlier game, written by the game's own save: its level (index 1) is still
		// locked. The keys never move the cursor onto a locked level; only the slot can put it there.
		LevelSelectScreen.currentLevel = 1;
		game.gameSaver.save(0);
		LevelSelectScreen.currentLevel = 0;

		key(FIRE);
		assertSame(game.levelSelect, game.currentState);
		waitFor(() -> (Integer) field(game.levelSelect, "state") == 1, 10000);
		key(FIRE);
		waitFor(() -> "当前关卡未激活！".equals(message()), 2000);
		key(FIRE);
		assertSame(game.levelSelect, game.currentState);

		key(UP);
		assertEquals(0, LevelSelectScreen.currentLevel);
		key(FIRE);
		waitFor(() -> game.currentState == game.soundState && GameScreen.fadeFrames == 100, 10000);
		assertEquals(3, game.soundState.state); // the level's briefing
	}
}
