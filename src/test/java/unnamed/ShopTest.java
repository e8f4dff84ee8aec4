package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import cat.platform.j2me.MainLet;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ShopTest {

	/** Job 15: the shop needs the licence; paid, its entries open billing and the upgrade pages buy with energy, saved. */
	@Test
	public void shopAndUpgrades() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		// a first-run tip may open at any moment: read on through it and press again
		readOnUntil(() -> {
			if (message() == null) {
				key(RIGHT_SOFT);
			}
			return "未开启正版验证！".equals(message());
		}, 10000);
		assertSame(game.soundState, game.currentState);
		waitFor(() -> GameData.currentMessage == null, 5000);

		endLevel(game);
		payLicence(game);
		waitFor(() -> game.currentState == game.resultStage && (Integer) field(game.resultStage, "state") == 1, 10000);
		key(FIRE);
		playFromLevelSelect(game);

		ShopScreen shop = game.shopScreen;
		key(RIGHT_SOFT);
		assertSame(shop, game.currentState);
		key(DOWN); // "无限复活"
		key(FIRE);
		waitFor(() -> MainLet.instance.display.getCurrent() instanceof PaymentScreen, 10000);
		key(FIRE); // the stand-in answers unpaid
		waitFor(() -> GameScreen.inGame, 10000);
		assertFalse(ShopScreen.canRelive);
		key(RIGHT_SOFT);
		assertSame(game.soundState, game.currentState);

		key('3');
		assertSame(shop, game.currentState);
		assertEquals(1, field(shop, "mode"));
		int shots = GameLevel.extraShots, level = GameLevel.maxLevel;
		// conversion, absorb mode, bomb, aircraft upgrade: each bought with energy on confirm
		for (int page = 0; page < 4; page++) {
			key(FIRE);
			waitFor(() -> message() != null && message().endsWith("成功"), 3000);
			waitFor(() -> GameData.currentMessage == null, 5000);
			key(RIGHT);
		}
		assertEquals(shots + 1, GameLevel.extraShots);
		assertTrue(GameLevel.paused);
		assertEquals(level + 1, GameLevel.maxLevel);

		RecordStore store = RecordStore.openRecordStore("feiji_big_sms", false);
		byte[] saved = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(1, saved[0]);
	}
}
