package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static unnamed.GameRunner.*;

import cat.platform.j2me.MainLet;

import org.junit.Test;

public class LevelEndTest {

	/** Job 11: the level's end plays story A_01; unregistered, purchase 0 opens billing; unpaid, back to the title. */
	@Test
	public void unpaidLevelEndReturnsToTitle() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		endLevel(game);
		assertNotNull(field(game.soundState, "story"));

		waitFor(() -> MainLet.instance.display.getCurrent() instanceof PaymentScreen, 10000);
		assertFalse(GameScreen.inGame);

		key(FIRE); // the stand-in answers unpaid on any key
		waitFor(() -> game.currentState == game.titleState && GameScreen.inGame, 10000);
		assertSame(MainLet.instance.canvas, MainLet.instance.display.getCurrent());
		assertEquals(2, field(game.titleState, "state"));
		assertFalse(ShopScreen.activated);
	}
}
