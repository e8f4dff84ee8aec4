package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import org.junit.Test;

public class StartTest {

	/** Jobs 1 and 2: MainLet starts the loop on the title; the music prompt leads to the six-entry menu. */
	@Test
	public void startReachesTitleMenu() throws Exception {
		GameScreen game = start();
		assertEquals(240, GameData.viewWidth);
		assertSame(game.titleState, game.currentState);
		waitFor(() -> (Integer) field(game.titleState, "state") == 13, 10000);
		key(FIRE);
		assertTrue(GameData.ready);
		waitFor(() -> (Integer) field(game.titleState, "state") == 2, 20000);
		key(DOWN);
		assertEquals(3, field(game.titleState, "state"));
		key(UP);
		key(UP);
		assertEquals(2, field(game.titleState, "state"));
	}
}
