package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ActionsTest {

	private static Vector enemies() {
		Vector all = new Vector();
		Vector[] lists = { GameData.effectList, GameData.eventList, GameData.bulletList };
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].size(); j++) {
				all.addElement(lists[i].elementAt(j));
			}
		}
		return all;
	}

	private static int health(Object enemy) throws Exception {
		return (Integer) field(enemy, "health");
	}

	private static Vector shots(boolean enemy) {
		Vector found = new Vector();
		for (int i = 0; i < GameData.npcList.size(); i++) {
			Actor shot = (Actor) GameData.npcList.elementAt(i);
			if (shot.pending && (shot.state != 0) == enemy) {
				found.addElement(shot);
			}
		}
		return found;
	}

	/** Presses a key in play (MainMenu state 0), reading on through any text box first. */
	private static void act(GameScreen game, int code) throws Exception {
		readOnUntil(() -> game.soundState.state == 0 && !GameData.paused, 20000);
		key(code);
	}

	/** Presses 9 in play and tells whether the bomb (Z_00, shown for a few frames) shows while it is held. */
	private static boolean bomb(GameScreen game) throws Exception {
		readOnUntil(() -> game.soundState.state == 0 && !GameData.paused, 20000);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('9');
		try {
			waitFor(() -> GameLevel.showCenter, 500);
			return true;
		} catch (AssertionError e) {
			return false;
		} finally {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased('9');
			Thread.sleep(40);
		}
	}

	/** Waits for MissionScreen's tip (if it has not come yet), reads it with 5, and returns to play. */
	private static void tip(GameScreen game, int tip) throws Exception {
		readOnUntil(() -> (Integer) field(game.soundState.controller, "state") == tip && game.soundState.state == 0, 20000);
	}

	/**
	 * Job 8: on the first run 5, 9 and 0 wait for their tips (WaveSpawner's milestones open
	 * MissionScreen tips 1, 2 and 11); then 5 turns the energy beam on, which hurts the enemy in it,
	 * and off again; 9 drops the bomb (Z_00) that hurts every enemy; 0 turns enemy bullets into orbs.
	 */
	@Test
	public void actionsFollowTheirTips() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);
		GameLevel plane = (GameLevel) GameData.status;
		WaveSpawner waves = (WaveSpawner) field(game.soundState.gameView, "waveSpawner");
		act(game, '5');
		assertFalse(bomb(game));
		act(game, '0');
		assertFalse((Boolean) field(plane, "beamOn"));
		assertEquals(2, GameLevel.volleysLeft);

		// the milestones come at progress 400, 850 and 1500, a minute of play: each is set just before
		waves.progress = 399;
		tip(game, 1);
		assertFalse(bomb(game));
		act(game, '0');
		assertEquals(2, GameLevel.volleysLeft);
		act(game, '5');
		assertTrue((Boolean) field(plane, "beamOn"));
		waves.progress = 849;
		// the beam replaces the shots, so what an enemy in it loses is the beam's doing
		waitFor(() -> shots(false).isEmpty(), 3000);
		Enemy2[] target = new Enemy2[1];
		int[] before = new int[1];
		readOnUntil(() -> {
			if (target[0] == null || !target[0].active || target[0].getPosition()[1] > plane.posY - 30) {
				for (int i = 0; i < enemies().size(); i++) {
					Enemy2 e = (Enemy2) enemies().elementAt(i);
					if (e.getPosition()[1] > 20 && e.getPosition()[1] < plane.posY - 40 && health(e) > 0) {
						target[0] = e;
						before[0] = health(e);
					}
				}
			} else if (health(target[0]) < before[0]) {
				return true;
			} else if (game.soundState.state == 0) {
				stepToward(target[0].getPosition()[0], plane.posY);
			}
			return false;
		}, 10000);
		act(game, '5');
		assertFalse((Boolean) field(plane, "beamOn"));
		tip(game, 2);
		act(game, '0');
		assertEquals(2, GameLevel.volleysLeft);

		waves.progress = 1499;
		tip(game, 11);
		// no hit from here on: a death would restart the level in place and drop the new orbs
		java.lang.reflect.Field invulnerable = GameLevel.class.getDeclaredField("invulnTimer");
		invulnerable.setAccessible(true);
		invulnerable.set(null, 100000);
		// enemy bullets far enough from the plane to be still on their way when 0 is handled
		Vector bullets = new Vector();
		readOnUntil(() -> {
			bullets.removeAllElements();
			Vector all = shots(true);
			for (int i = 0; i < all.size(); i++) {
				if (((Actor) all.elementAt(i)).posY < plane.posY - 100) {
					bullets.addElement(all.elementAt(i));
				}
			}
			return game.soundState.state == 0 && !GameData.paused && !bullets.isEmpty();
		}, 20000);
		key('0');
		assertEquals(1, GameLevel.volleysLeft);
		int orbs = 0;
		for (int i = 0; i < bullets.size(); i++) {
			Actor bullet = (Actor) bullets.elementAt(i);
			assertFalse(bullet.pending);
			if (bullet.pathData != null) {
				assertTrue(GameData.spawnList.contains(bullet.pathData) || !bullet.pathData.active);
				orbs++;
			}
		}
		assertTrue(orbs > 0);

		readOnUntil(() -> game.soundState.state == 0 && !GameData.paused && !enemies().isEmpty(), 20000);
		Vector hit = enemies();
		Hashtable healths = new Hashtable();
		for (int i = 0; i < hit.size(); i++) {
			healths.put(hit.elementAt(i), health(hit.elementAt(i)));
		}
		assertTrue(bomb(game));
		for (int i = 0; i < hit.size(); i++) {
			assertTrue(health(hit.elementAt(i)) <= (Integer) healths.get(hit.elementAt(i)) - 80);
		}
	}
}
