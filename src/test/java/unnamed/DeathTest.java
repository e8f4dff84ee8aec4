package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import cat.platform.j2me.MainLet;

import org.junit.Test;

public class DeathTest {

	/** Further hits down to hp, through the call enemy bullets make (Actor.checkCollisions). */
	private static void hurtTo(int hp) throws Exception {
		waitFor(() -> {
			GameData.status.adjustHealth(hp - GameLevel.getCurrentHp());
			return GameLevel.getCurrentHp() <= hp;
		}, 3000);
	}

	private static void payScreen() throws Exception {
		waitFor(() -> MainLet.instance.display.getCurrent() instanceof PaymentScreen, 5000);
	}

	/**
	 * Job 9 (not the first run, from a save): enemy fire lowers the HP and the weapon level drops at
	 * 50 and 20 %; at 0 the death flash, then the revive menu: "无限复活" does nothing unregistered,
	 * "普通复活" restarts the level, "退出游戏" returns to the title; registered (the level's end paid
	 * by the test), "无限复活" opens billing: unpaid the menu stays; paid (canRelive) the level
	 * restarts in place, and so it does at the next death.
	 */
	@Test
	public void deathOpensTheReviveMenu() throws Exception {
		GameScreen game = startToMenu();
		// slot 0 of an earlier game, written by the game's own save
		game.gameSaver.save(0);
		key(DOWN);
		key(FIRE);
		playFromLevelSelect(game);
		GameLevel plane = (GameLevel) GameData.status;
		WaveSpawner waves = (WaveSpawner) field(game.soundState.gameView, "waveSpawner");
		int full = GameLevel.getCurrentHp();
		assertEquals(3, GameLevel.level);
		assertTrue(GameLevel.maxLevel < 3);
		hold(UP, 1500); // close under the enemies their bullets come sooner
		waitFor(() -> GameLevel.getCurrentHp() < full, 15000);
		hold(DOWN, 1500);

		hurtTo(full * 49 / 100);
		waitFor(() -> GameLevel.level == 2, 1000);
		hurtTo(full * 19 / 100);
		waitFor(() -> GameLevel.level == 1, 1000);
		hurtTo(0);
		assertTrue(GameLevel.showFlash);
		waitFor(() -> game.soundState.state == 1, 5000);
		assertFalse(plane.active);

		key(DOWN);
		key(FIRE); // "无限复活": unregistered, nothing opens
		assertEquals(1, game.soundState.state);
		assertSame(MainLet.instance.canvas, MainLet.instance.display.getCurrent());
		int progress = waves.progress;
		key(UP);
		key(FIRE); // "普通复活"
		assertEquals(0, game.soundState.state);
		assertTrue(plane.active);
		assertEquals(GameLevel.getMaxHp(), GameLevel.getCurrentHp());
		assertTrue(waves.progress < progress);

		hurtTo(0);
		waitFor(() -> game.soundState.state == 1, 5000);
		key(DOWN);
		key(DOWN);
		key(FIRE); // "退出游戏"
		waitFor(() -> game.currentState == game.titleState && (Integer) field(game.titleState, "state") == 2, 5000);

		key(DOWN);
		key(FIRE);
		playFromLevelSelect(game);
		endLevel(game);
		payLicence(game);
		waitFor(() -> game.currentState == game.resultStage && (Integer) field(game.resultStage, "state") == 1, 10000);
		key(FIRE);
		waitFor(() -> game.currentState == game.soundState && game.soundState.state == 0, 10000);

		hurtTo(0);
		waitFor(() -> game.soundState.state == 1, 5000);
		key(DOWN);
		key(FIRE); // "无限复活", registered: billing for the relive (purchase 1)
		payScreen();
		key(FIRE); // the stand-in answers unpaid
		waitFor(() -> MainLet.instance.display.getCurrent() == MainLet.instance.canvas && GameScreen.inGame, 5000);
		assertEquals(1, game.soundState.state);
		assertFalse(ShopScreen.canRelive);

		key(FIRE);
		payScreen();
		((PaymentCanvas) field(game, "dialog")).onPayResult(true);
		progress = waves.progress;
		waitFor(() -> game.soundState.state == 0, 5000);
		assertTrue(ShopScreen.canRelive);
		assertEquals(GameLevel.getMaxHp(), GameLevel.getCurrentHp());
		assertTrue(waves.progress >= progress);

		hurtTo(0);
		waitFor(() -> GameLevel.getCurrentHp() == GameLevel.getMaxHp(), 5000);
		assertEquals(0, game.soundState.state);
		assertTrue(plane.active);
		assertTrue(waves.progress >= progress);
	}
}
