package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import org.junit.Test;

public class StartTest {

	/**
	 * Jobs 1 and 2: MainLet starts the loop on the title; the music prompt ("是") and the title
	 * animation lead to the six-entry menu, moved with up/down.
	 */
	@Test
	public void startReachesTitleMenu() throws Exception {
		GameScreen game = start();
		assertEquals(240, GameData.viewWidth);
		assertSame(game.titleState, game.currentState);
		waitFor(() -> (Integer) field(game.titleState, "state") == 13, 10000);
		key(FIRE);
		assertTrue(GameData.ready);
		// the title animation U_03 plays before the menu
		assertEquals(17, field(game.titleState, "state"));
		waitFor(() -> (Integer) field(game.titleState, "state") == 2, 20000);
		key(DOWN);
		assertEquals(3, field(game.titleState, "state"));
		key(UP);
		key(UP);
		assertEquals(2, field(game.titleState, "state"));
		// six entries, states 2 to 7: down stops on "退出游戏", up goes back to "开始游戏"
		for (int i = 0; i < 6; i++) {
			key(DOWN);
		}
		assertEquals(7, field(game.titleState, "state"));
		for (int i = 0; i < 6; i++) {
			key(UP);
		}
		assertEquals(2, field(game.titleState, "state"));
	}
}
