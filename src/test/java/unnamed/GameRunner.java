package unnamed;

import cat.platform.j2me.MainLet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game through MainLet in MicroEmulator headless (240x320, RMS in memory) and feeds it
 * the phone's key codes. Each test class runs in a JVM of its own (see the pom).
 */
public final class GameRunner {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static GameScreen start() throws Exception {
		new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", MainLet.class.getName() })).start();
		waitFor(() -> MainLet.instance != null && MainLet.instance.canvas != null && MainLet.instance.canvas.isShown(), 20000);
		return GameScreen.instance;
	}

	/** Presses and releases a key, letting the game loop see it for a few frames. */
	public static void key(int code) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(120);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(120);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(40);
		}
	}

	/** Reads a field that the game keeps private (a screen's state). */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Starts the game and answers the music prompt with "否" (right soft key): the title menu shows. */
	public static GameScreen startToMenu() throws Exception {
		GameScreen game = start();
		waitFor(() -> (Integer) field(game.titleState, "state") == 13, 10000);
		key(RIGHT_SOFT);
		waitFor(() -> (Integer) field(game.titleState, "state") == 2, 20000);
		return game;
	}

	/** The text of the message box on show (GameData.currentMessage), or null. */
	public static String message() throws Exception {
		MessageBubble box = GameData.currentMessage;
		if (box == null) {
			return null;
		}
		java.lang.reflect.Field f = MessageBubble.class.getDeclaredField("lines");
		f.setAccessible(true);
		return String.join("", (String[]) f.get(box));
	}

	/**
	 * From the title menu on "开始游戏" (no save): skips the intro CG with the right soft key,
	 * confirms the first aircraft and advances the briefing with 5 until play runs (MainMenu state 0).
	 */
	public static void playFromMenu(GameScreen game) throws Exception {
		key(FIRE);
		waitFor(() -> game.currentState == game.introScreen, 5000);
		waitFor(() -> {
			key(RIGHT_SOFT);
			return game.currentState == game.aircraftMenu;
		}, 20000);
		key(FIRE);
		readOnToPlay(game);
	}

	/**
	 * Ends the level in play: sets WaveSpawner.levelComplete as WaveSpawner does when the last wave
	 * is gone (playing there takes minutes), then advances the end-of-level dialogue with 5 until
	 * the story (MainMenu state 2) plays.
	 */
	public static void endLevel(GameScreen game) throws Exception {
		WaveSpawner.levelComplete = true;
		readOnUntil(() -> game.soundState.state == 2, 30000);
	}

	/**
	 * Pays the licence purchase (0) that a level's end opens: the billing stand-in only answers
	 * unpaid, so the test gives the payment screen the paid answer.
	 */
	public static void payLicence(GameScreen game) throws Exception {
		waitFor(() -> MainLet.instance.display.getCurrent() instanceof PaymentScreen, 10000);
		((PaymentCanvas) field(game, "dialog")).onPayResult(true);
	}

	/** On the level select: confirms the chosen level and advances its briefing with 5 until play runs. */
	public static void playFromLevelSelect(GameScreen game) throws Exception {
		waitFor(() -> game.currentState == game.levelSelect && (Integer) field(game.levelSelect, "state") == 1, 10000);
		key(FIRE);
		readOnToPlay(game);
	}

	/**
	 * Waits for the level to load (MainMenu leaves state 0, which it holds before the first level,
	 * for its briefing or cutscene), then reads on with 5 until play runs.
	 */
	private static void readOnToPlay(GameScreen game) throws Exception {
		waitFor(() -> game.currentState == game.soundState && game.soundState.state != 0, 30000);
		readOnUntil(() -> game.soundState.state == 0 && !GameData.paused, 30000);
	}

	/** Holds a key down for the given time (in play the plane moves while a key is held), then lets go. */
	public static void hold(int code, long millis) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(millis);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(40);
	}

	/** In play: one short move of the plane toward (x, y), along the axis it is further off on. */
	public static void stepToward(int x, int y) throws InterruptedException {
		int[] at = GameData.status.getPosition();
		int dx = x - at[0];
		int dy = y - at[1];
		hold(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP), 60);
	}

	/** Waits for check, reading on through every text box (GameData.paused) with 5 as a player does. */
	public static void readOnUntil(Check check, long millis) throws Exception {
		waitFor(() -> {
			if (GameData.paused) {
				key(FIRE);
			}
			return check.ok();
		}, millis);
	}
}
