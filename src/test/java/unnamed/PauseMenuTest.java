package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseMenuTest {

	/** Job 14: the left soft key in play opens the pause menu; its five entries do their work. */
	@Test
	public void pauseMenuEntries() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);

		openPauseMenu(game);
		key(FIRE); // 继续游戏
		assertSame(game.soundState, game.currentState);

		openPauseMenu(game);
		key(DOWN);
		// A slot store whose record 1 is gone: the save's write throws, so the slot is not marked
		// saved (else "继续游戏" would read a record that is not there) and the menu says it failed.
		RecordStore broken = RecordStore.openRecordStore("bll_0", true);
		broken.addRecord(new byte[1], 0, 1);
		broken.addRecord(new byte[1], 0, 1);
		broken.deleteRecord(1);
		broken.closeRecordStore();
		key(FIRE); // 保存游戏
		waitFor(() -> message() != null, 2000);
		assertEquals("保存失败", message());
		assertFalse(GameData.saveExists[0]);
		key(FIRE);
		RecordStore.deleteRecordStore("bll_0");

		key(FIRE); // 保存游戏
		waitFor(() -> "保存成功".equals(message()), 2000);
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("bll_0"));
		key(FIRE);

		key(DOWN);
		key(FIRE); // 音乐: on, then off
		assertTrue(GameData.ready);
		assertNotNull(game.mediaPlayer);
		key(FIRE);
		assertFalse(GameData.ready);
		assertNull(game.mediaPlayer);

		key(DOWN);
		key(FIRE); // 游戏帮助
		assertEquals(1, field(game.pauseMenu, "state"));
		key(RIGHT_SOFT);
		assertEquals(0, field(game.pauseMenu, "state"));

		key(UP); // 返回菜单 (the list wraps)
		key(FIRE);
		assertEquals(true, field(game.pauseMenu, "confirmDialog"));
		key(RIGHT_SOFT);
		assertEquals(false, field(game.pauseMenu, "confirmDialog"));
		assertSame(game.pauseMenu, game.currentState);
		key(FIRE);
		// Past the first run (a level played to its end, minutes of play) leaving saves slot 0 again.
		GameData.skipEvent = false;
		RecordStore.deleteRecordStore("bll_0");
		key(FIRE);
		waitFor(() -> game.currentState == game.titleState && (Integer) field(game.titleState, "state") == 2, 10000);
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("bll_0"));
	}

	/** The left soft key in play; on the first run a tutorial tip may come first: 5 closes it. */
	private static void openPauseMenu(GameScreen game) throws Exception {
		waitFor(() -> {
			if (GameData.paused) {
				key(FIRE);
			} else if (game.soundState.state == 0) {
				key(LEFT_SOFT);
			}
			return game.currentState == game.pauseMenu;
		}, 20000);
	}
}
