package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

public class PlayTest {

	private static int shots(boolean enemy) {
		int n = 0;
		for (int i = 0; i < GameData.npcList.size(); i++) {
			Actor shot = (Actor) GameData.npcList.elementAt(i);
			if (shot.pending && (shot.state != 0) == enemy) {
				n++;
			}
		}
		return n;
	}

	private static Vector shotTypes() {
		Vector types = new Vector();
		for (int i = 0; i < GameData.npcList.size(); i++) {
			Actor shot = (Actor) GameData.npcList.elementAt(i);
			if (shot.pending && shot.state == 0 && !types.contains(shot.spacing)) {
				types.addElement(shot.spacing);
			}
		}
		return types;
	}

	private static Enemy2 enemy(Vector list, int kind) {
		for (int i = 0; i < list.size(); i++) {
			Enemy2 e = (Enemy2) list.elementAt(i);
			if (e.kind == kind && e.getPosition()[1] > 0) {
				return e;
			}
		}
		return null;
	}

	/** Pixels of the HUD's HP bar row (U_04 frame 0 box 0: x 5..84, y 5..10) not in the panel's colour. */
	private static int hpBar() {
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
		int n = 0;
		for (int x = 5; x < 85; x++) {
			if ((screen.getRGB(x, 8) & 0xFFFFFF) != 0x283C78) {
				n++;
			}
		}
		return n;
	}

	/** Holds the key, reading on through any text box, until the plane's position passes check. */
	private static void move(int code, Check check) throws Exception {
		readOnUntil(() -> {
			hold(code, 200);
			return check.ok();
		}, 10000);
	}

	/**
	 * Job 7: in the first level the plane fires by itself; saucers (kind 0) come and fire; a kill
	 * drops an energy orb that the plane collects; the plane moves with the arrows and 2/4/6/8 and
	 * stays on the screen; formations follow; the HUD's HP bar follows the HP; the boss (kind 9)
	 * comes at the end of the wave.
	 */
	@Test
	public void levelPlays() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		GameLevel plane = (GameLevel) GameData.status;
		// the plane fires by itself, at its weapon level 3 with single shots of type 2 (Actor.spacing)
		assertEquals(3, GameLevel.level);
		waitFor(() -> shotTypes().contains(2), 2000);

		waitFor(() -> enemy(GameData.effectList, 0) != null, 10000);
		waitFor(() -> shots(true) > 0, 10000);
		// under a saucer the plane's shots kill it; the kill drops an orb (and the first-run tip on orbs)
		readOnUntil(() -> {
			Enemy2 saucer = enemy(GameData.effectList, 0);
			if (saucer != null && game.soundState.state == 0) {
				stepToward(saucer.getPosition()[0], plane.posY);
			}
			return ScrollStage.enemiesKilled > 0;
		}, 20000);
		readOnUntil(() -> {
			if (GameData.spawnList.size() > 0 && game.soundState.state == 0) {
				Enemy orb = (Enemy) GameData.spawnList.elementAt(0);
				stepToward(orb.posX, orb.posY);
			}
			return GameLevel.comboCount > 0;
		}, 20000);

		move(LEFT, () -> plane.posX <= 20);
		hold(LEFT, 300);
		assertTrue(plane.posX > 0 && plane.posX <= 20);
		move('6', () -> plane.posX >= 220);
		hold('6', 300);
		assertTrue(plane.posX >= 220 && plane.posX < 240);
		move('2', () -> plane.posY < 40);
		hold('2', 300);
		assertTrue(plane.posY > 0 && plane.posY < 40);
		move(DOWN, () -> plane.posY > 260);
		hold(DOWN, 300);
		assertTrue(plane.posY > 260 && plane.posY < 320);
		move('4', () -> plane.posX < 200);
		move(RIGHT, () -> plane.posX > 200);
		move(UP, () -> plane.posY < 260);
		move('8', () -> plane.posY > 260);

		readOnUntil(() -> GameData.eventList.size() > 0, 15000);

		// hits as enemy bullets give them (Actor.checkCollisions), down to a third of the HP: the HUD's
		// HP bar follows
		waitFor(() -> hpBar() == 80 * GameLevel.getCurrentHp() / GameLevel.getMaxHp(), 2000);
		waitFor(() -> {
			plane.adjustHealth(GameLevel.getMaxHp() / 3 - GameLevel.getCurrentHp());
			return GameLevel.getCurrentHp() <= GameLevel.getMaxHp() / 3;
		}, 3000);
		waitFor(() -> hpBar() == 80 * GameLevel.getCurrentHp() / GameLevel.getMaxHp() && hpBar() < 80, 2000);

		// the end of the wave is a minute of play away: progress just before the boss warning
		WaveSpawner waves = (WaveSpawner) field(game.soundState.gameView, "waveSpawner");
		waves.progress = WaveSpawner.spawnThresholds[2] - 45;
		readOnUntil(() -> enemy(GameData.eventList, 9) != null, 10000);
		assertTrue(WaveSpawner.finalPhase);
		assertEquals(1, GameData.eventList.size());
		readOnUntil(() -> shots(true) > 0, 10000);
	}
}
