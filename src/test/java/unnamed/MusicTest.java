package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.GameRunner.*;

import org.junit.Test;

public class MusicTest {

	/**
	 * Job 3: "否" leaves music off; "音  乐" toggles it; a new track is opened for the title ("0"),
	 * for play ("1", MainMenu current) and for the boss phase ("2", WaveSpawner.finalPhase).
	 * Headless has no audio device, so the test checks what the game decides, not the sound.
	 */
	@Test
	public void musicFollowsSettingAndPhase() throws Exception {
		GameScreen game = startToMenu();
		assertFalse(GameData.ready);
		assertNull(game.mediaPlayer);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(14, field(game.titleState, "state"));
		key(FIRE);
		waitFor(() -> GameData.ready && game.mediaPlayer != null, 2000);
		key(FIRE);
		waitFor(() -> !GameData.ready && game.mediaPlayer == null, 2000);
		key(FIRE);
		waitFor(() -> game.mediaPlayer != null, 2000);
		MusicPlayer title = game.mediaPlayer;
		key(RIGHT_SOFT);
		assertEquals(4, field(game.titleState, "state"));
		key(UP);
		key(UP);
		playFromMenu(game);
		MusicPlayer play = game.mediaPlayer;
		assertNotNull(play);
		assertNotSame(title, play);
		assertSame(game.soundState, game.currentState);
		assertFalse(WaveSpawner.finalPhase);
		// The boss comes after more than a minute of play: the wave's progress is set to the
		// value at which WaveSpawner spawns it.
		Object spawner = field(game.soundState.gameView, "waveSpawner");
		java.lang.reflect.Field progress = WaveSpawner.class.getDeclaredField("progress");
		progress.setAccessible(true);
		progress.setInt(spawner, WaveSpawner.spawnThresholds[2]);
		waitFor(() -> WaveSpawner.finalPhase, 3000);
		waitFor(() -> game.mediaPlayer != null && game.mediaPlayer != play, 2000);
	}
}
