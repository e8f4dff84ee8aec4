/*
 * Starts the game once in @BeforeClass and writes a sprite sheet under two names plus two
 * generated maps into the test classes' directory. Each test then builds a GameWorld, Actor2 or
 * CutsceneScreen by hand, sets the fields it needs, calls one engine method and asserts on public
 * or reflected fields. Tests that touch static state such as GameData.itemList, pressedKey or
 * GameSettings.baseSpeed clear or restore it themselves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.field;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tile-map engine and the cutscene player, called directly: the game is started only for
 * its screen and images, and its loop is paused. The maps and sheets they load are written by
 * the test onto the class path.
 */
public class MapEngineTest {

	private static GameScreen game;

	@BeforeClass
	public static void start() throws Exception {
		// Both pause switches are set before any test runs, because the tests change shared static
		// state directly.
		game = GameRunner.start();
		game.pauseGame();
		GameCanvas.paused = true;
		// any sheet with eight sequences serves as actor 0, portrait 0 and the chest
		byte[] sheet = GameUtil.class.getResourceAsStream("/X_00.bin").readAllBytes();
		put("0.bin", sheet);
		put(GameSettings.boxSprite + ".bin", sheet);
		// m1 has no triggers and colour 0; m2 has one trigger and colour 0x123456, so reading that
		// colour back shows the loader got past the trigger record.
		put("m1.map", map(3, 0, 0));
		put("m2.map", map(3, 1, 0x123456));
	}

	private static void put(String name, byte[] data) throws Exception {
		// The compiled test classes' directory is on the class path, so a file written there loads
		// as "/" + name; deleteOnExit removes it when the JVM ends.
		File dir = new File(MapEngineTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		file.deleteOnExit();
	}

	/**
	 * A size x size map: no tileset, one empty layer, all walkable, no objects, actors or zones,
	 * and the given number of trigger records.
	 */
	private static byte[] map(int size, int triggers, int colour) throws Exception {
		// Fields are written in the order the map loader reads them: a header byte and empty
		// tileset name, two 16s, width and height, then the layer count.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF("");
		out.writeInt(16);
		out.writeInt(16);
		out.writeInt(size);
		out.writeInt(size);
		out.writeByte(1);
		// One tile id of -1 per cell, size * size in all, for the single empty layer.
		for (int i = 0; i < size * size; i++) {
			out.writeInt(-1);
		}
		out.write(new byte[size * size * 2]); // transforms, collision
		out.writeBoolean(false); // no encounters
		out.write(new byte[16]); // three object layers, actors
		out.writeInt(triggers);
		// Each trigger has a zeroed 8-byte area, a byte, a true flag, the script name "talk", a
		// short and a false flag.
		for (int i = 0; i < triggers; i++) {
			out.write(new byte[8]); // area
			out.writeByte(0);
			out.writeBoolean(true);
			out.writeUTF("talk");
			out.writeShort(0);
			out.writeBoolean(false);
		}
		out.writeByte(0); // zones
		out.writeByte(0); // animated tiles
		out.writeInt(colour);
		return bytes.toByteArray();
	}

	private static GameWorld load(GameWorld world, String map, boolean cutscene) {
		// Resetting first matters when the world is game.playState, which other tests also use.
		world.reset();
		world.scene.load(map, 1, 1, cutscene, true);
		return world;
	}

	// --- actors

	@Test
	public void actorLoadsTheSheetOfItsType() {
		// Type 0 resolves to "/0.bin", the sheet written in start().
		assertEquals("/0.bin", new Actor2(0, null, null, null).animation.data.path);
	}

	@Test
	public void stepIntoAnotherTileIsReported() {
		Actor2 actor = new Actor2(0, null, null, new TileMap(null));
		// x 30 plus dx 4 gives 34, and 34 / 16 = 2, one column past the start column 30 / 16 = 1.
		actor.setPosition(30, 24);
		actor.dx = 4;
		actor.move(actor.map);
		assertEquals(2, actor.tileX);
		assertTrue(actor.tileChanged);
	}

	@Test
	public void gridMoverStopsBeforeABlockedStep() {
		TileMap map = new TileMap(null);
		// One row of two cells with cell 1 blocked; the actor stands at (8,8), the centre of cell
		// 0, and its one-step path leads into the blocked cell.
		map.collisionGrid = new byte[1][2];
		map.collisionGrid[0][1] = 1;
		Actor2 actor = new Actor2(0, null, null, map);
		actor.setPosition(8, 8);
		actor.path = new int[] { 1 };
		assertFalse(new GridMover(actor).advance(map));
		assertEquals(0, actor.dx);
	}

	@Test
	public void pathOfMoreThan512Cells() {
		GameWorld world = new GameWorld(game);
		world.scene.mapWidth = 600;
		world.scene.mapHeight = 1;
		world.scene.collisionGrid = new byte[1][600];
		Actor2 actor = new Actor2(0, null, world.pathFinder, world.scene);
		actor.setPosition(8, 8);
		// The target 599 * 16 + 8 is the centre of the last cell, and 600 equals the number of
		// cells, 0 to 599.
		assertEquals(600, world.pathFinder.findPath(actor, 599 * 16 + 8, 8).length);
	}

	@Test
	public void chestOpens() throws Exception {
		TreasureChest chest = new TreasureChest();
		chest.openChest();
		assertEquals(Boolean.TRUE, field(chest, "opened"));
		// Empties the shared item list that opening the chest fills, so other tests start clean.
		GameData.itemList.removeAllElements();
	}

	// --- maps

	@Test
	public void smallMapLoadsAndDraws() {
		GameWorld world = load(new GameWorld(game), "m1", false);
		// Start tile (1,1) puts the hero at 1 * 16 + 8 = 24, the centre of column 1.
		assertEquals(24, world.getMainHero().posX);
		// Passes if drawing the map onto a 240x320 image throws nothing.
		world.scene.render(Image.createImage(240, 320).getGraphics(), 0, 0, true);
	}

	@Test
	public void cutsceneMapWithATriggerReadsOn() throws Exception {
		GameWorld world = load(new GameWorld(game), "m2", true);
		assertEquals(0x123456, field(world.scene, "backgroundColor"));
	}

	@Test
	public void heroTurnsOnKeyOutsideBattle() {
		GameWorld world = load(new GameWorld(game), "m1", false);
		GameData.pressedKey = GameRunner.UP;
		world.update();
		// Clears the simulated key so it does not reach later tests.
		GameData.clearEvents();
		assertEquals(1, world.getMainHero().mode);
	}

	// --- cutscenes

	@Test
	public void cutsceneOnItsOwnMapReturnsToPlay() {
		load(game.playState, "m1", false);
		CutsceneScreen cutscene = game.scene;
		// A minimal cutscene with no layers, no elements and zero frames, marked exiting, so one
		// update finishes it and switches back to playState.
		cutscene.renderer = new TileMap(game.playState);
		cutscene.mode = 1;
		cutscene.exiting = true;
		cutscene.backLayer = cutscene.midLayer = cutscene.farLayer = new CutsceneSprite[0];
		cutscene.cutscene = new ObjectListReader();
		cutscene.cutscene.elements = new ObjectDef[0];
		game.setGameState(cutscene, 0, true, true, true);
		cutscene.playing = true;
		cutscene.frameIndex = cutscene.maxFrames = 0;
		cutscene.update();
		assertSame(game.playState, game.currentState);
	}

	@Test
	public void frameRateFollowsTheTrackFromItsFirstFrame() throws Exception {
		// one linear track from frame 10 to 20, 10 fps to 20 fps
		byte[] track = { 1, 1, 10, 20, 0, 10, 0, 20, 0, 100, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0 };
		CutsceneScreen cutscene = new CutsceneScreen(game);
		cutscene.backLayer = cutscene.midLayer = cutscene.farLayer = new CutsceneSprite[0];
		(cutscene.cutscene = new ObjectListReader()).readFrom(new DataInputStream(new ByteArrayInputStream(track)), cutscene);
		// Frame 20 is the last frame of the track, so painting there applies its end rate of 20
		// fps.
		cutscene.frameIndex = 20;
		// baseSpeed is static and paint changes it, so it is saved here and restored after the
		// read.
		int speed = GameSettings.baseSpeed;
		cutscene.paint(Image.createImage(240, 320).getGraphics());
		// 20 fps corresponds to a base speed of 50 ms, since 1000 / 50 = 20.
		int fps = 1000 / GameSettings.baseSpeed;
		GameSettings.baseSpeed = speed;
		assertEquals(20, fps);
	}

	@Test
	public void missingScriptStartsNoCutscene() {
		Screen before = game.currentState;
		game.scene.playing = false;
		// No script exists for "none", so the current state and the playing flag must stay as they
		// were.
		assertNull(SceneLoader.playCutscene(game, "none"));
		assertSame(before, game.currentState);
		assertFalse(game.scene.playing);
	}

	@Test
	public void dialogShowsItsPortrait() {
		SceneLoader.showDialog(null, 0, 0, "Dhello");
		// Cleared so that later tests do not start with the game marked paused.
		GameData.paused = false;
		assertEquals("/0.bin", GameScreen.popup.data.path);
	}
}
