package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.util.Vector;

import org.junit.Test;

public class TakeOffTest {

	/**
	 * Job 10: before a level that is not the first run (level 2 from a save) the plane takes off
	 * (MainMenu state 4, SceneController: A_00's runway, the plane X_0n, then it climbs out of the
	 * screen), then play starts; level 2 has its fog (job 7).
	 */
	@Test
	public void planeTakesOffThenPlays() throws Exception {
		GameScreen game = startToMenu();
		// slot 0 of an earlier game that has reached level 2, written by the game's own save
		game.levelSelect.levelUnlocked[1] = true;
		LevelSelectScreen.currentLevel = 1;
		game.gameSaver.save(0);
		key(DOWN);
		key(FIRE);
		waitFor(() -> game.currentState == game.levelSelect && (Integer) field(game.levelSelect, "state") == 1, 10000);
		key(FIRE);
		readOnUntil(() -> game.currentState == game.soundState && game.soundState.state == 4, 20000);
		assertFalse(GameData.skipEvent);
		SceneController takeOff = (SceneController) field(game.soundState, "cutscene");
		assertEquals(0, takeOff.step);
		waitFor(() -> takeOff.step == 1, 5000);
		assertTrue(takeOff.offsetY > 0);
		waitFor(() -> takeOff.step == 2, 5000);
		int y = takeOff.offsetY;
		waitFor(() -> takeOff.offsetY < y || game.soundState.state == 0, 2000);
		waitFor(() -> game.soundState.state == 0, 5000);
		assertNull(field(game.soundState, "cutscene"));

		WaveSpawner waves = (WaveSpawner) field(game.soundState.gameView, "waveSpawner");
		int progress = waves.progress;
		waitFor(() -> waves.progress > progress + 10, 2000);
		assertTrue(GameData.status.active);
		FogLayer fog = (FogLayer) ((Vector[]) field(game.soundState.gameView, "laneQueues"))[0].elementAt(0);
		int[] puffs = ((int[]) field(fog, "y")).clone();
		waitFor(() -> !java.util.Arrays.equals(puffs, (int[]) field(fog, "y")), 2000);
	}
}
