package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Shooter code that no job's run reaches, called in play of the first level. */
public class ShooterTest {

	private static GameScreen game;

	@BeforeClass
	public static void play() throws Exception {
		game = startToMenu();
		playFromMenu(game);
	}

	/** A plane loaded after the first (the effect sheets are shared) can start its energy beam. */
	@Test
	public void secondPlaneStartsItsBeam() throws Exception {
		GameLevel second = new GameLevel(game);
		second.loadLevel();
		second.toggleBeam();
		assertTrue((Boolean) field(second, "beamOn"));
	}

	/** An enemy shot of motion 4 in the list leaves the game loop running. */
	@Test
	public void motionFourShotKeepsTheLoop() throws Exception {
		Actor shot = new Actor("/B_09.bin", 120, 100, 90, 4, 0, 1);
		GameData.npcList.addElement(shot);
		readOnUntil(() -> shot.distance > 10 * shot.speed, 5000);
	}
}
