/*
 * Runs the in-level screen as a state machine: 0 plays the level, 1 shows a revive menu, 2 plays
 * the closing animation, 3 hands frames to the MissionScreen script and 4 to a SceneController
 * cutscene. update and paint both switch on state, and setState does each state's one-time setup.
 * Most data is shared through static fields of GameData, GameLevel, WaveSpawner, LevelSelectScreen
 * and ShopScreen, with the player held in GameData.status.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MainMenu implements Screen, Loadable {

	private int selectedIndex;
	private String[] menuItems = {"普通复活", "无限复活", "退出游戏"};
	public boolean[] flags = {
		true, false, false, false, false
	};
	public GameScreen game;
	public ScrollStage gameView;
	private AnimationPlayer story;
	private SceneController cutscene;
	public MissionScreen controller;
	public int state;
	/**
	 * Creates the mission and scroll views with this screen as their owner, then the shared player
	 * if none exists.
	 */
	public MainMenu(GameScreen gm) {
		int[][] levelConfigs;
		levelConfigs = (new int[][] {
			{
				1, 6, 50, 1, 0
			}, {
				1, 8, 50, 1, 0
			}, {
				1, 10, 50, 1, 0
			}
		});
		game = gm;
		controller = new MissionScreen(this);
		gameView = new ScrollStage(this);
		initPlayer();
	}

	/**
	 * Releases sprites and the closing animation but keeps the player object, so init reuses it.
	 */
	public final void clear() {
		if (gameView != null) {
			gameView.reset();
		}
		if (GameData.status != null) {
			GameData.status.releaseSprites();
		}
		if (story != null) {
			story.release();
		}
		story = null;
	}

	public final void init() {
		initPlayer();
	}

	private void initPlayer() {
		if (GameData.status == null) {
			GameData.status = new GameLevel(game);
		}
	}

	/**
	 * State 2 has no setup here, so story must already exist before entering it; update's state 0
	 * loads it first.
	 */
	public final void setState(int newState) {
		state = newState;
		switch (state) {
			case 0:
				if (cutscene != null) {
					cutscene.dispose();
					cutscene = null;
				}
				break;
			case 1:
				selectedIndex = 0;
				break;
			case 3:
				controller.setScriptIndex(LevelSelectScreen.currentLevel);
				break;
			case 4:
				// The cutscene is created once and reused until state 0 disposes it.
				if (cutscene == null) {
					cutscene = new SceneController(this);
				}
				controller.lineIndex = -1;
				cutscene.advance();
				break;
		}
	}

	public final void update() {
		switch (state) {
			case 0:
				// Level end needs both the completion flag and no pending spawns; clearing the
				// flag at once makes this run once per completion.
				if (WaveSpawner.levelComplete && GameData.spawnList.size() == 0) {
					WaveSpawner.levelComplete = false;
					if (story == null) {
						story = new AnimationPlayer("/A_01.bin");
					}
					// With unlockCount 0 the mission script runs (its state 3 for level 0 with
					// skipEvent, else its state 10); otherwise state 2 plays the closing
					// animation.
					if (LevelSelectScreen.unlockCount == 0 && LevelSelectScreen.currentLevel == 0 && GameData.skipEvent) {
						controller.setState(3);
						setState(3);
					}
					else if (LevelSelectScreen.unlockCount == 0) {
						controller.setState(10);
						setState(3);
					}
					else {
						setState(2);
					}
				}
				gameView.update();
				// The else-if chain handles at most one input event per frame; the player still
				// updates every frame afterwards.
				if (GameData.isTypeA()) {
					GameData.status.moveUp();
				} else if (GameData.isTypeB()) {
					GameData.status.moveDown();
				} else if (GameData.isTypeC()) {
					GameData.status.moveLeft();
				} else if (GameData.isTypeD()) {
					GameData.status.moveRight();
				} else if (GameData.isTypeE()) {
					// With skipEvent set, the beam waits for startSignal, but the event is cleared
					// either way, so an early press is lost.
					if (!GameData.skipEvent || WaveSpawner.startSignal) {
						GameData.status.toggleBeam();
						game.shopScreen.clear();
					}
					GameData.clearEvents();
				} else if (GameData.pressedDigit() == 1) {
					// scene 1 takes no input here and keeps its events
				} else if (GameData.pressedDigit() == 3) {
					// Digit 3 and event G open the shop (modes 1 and 0) only when
					// ShopScreen.activated, else show a message; both then clear events and hide
					// the centre and flash overlays.
					if (!ShopScreen.activated) {
						SceneLoader.addMessage("未开启正版验证！", true);
					} else {
						game.setGameState(game.shopScreen, -1, false, true, true);
						game.shopScreen.setMode(1);
					}
					GameData.clearEvents();
					GameLevel.showCenter = false;
					GameLevel.centerSheet.frameIndex = 0;
					GameLevel.showFlash = false;
					GameLevel.flashSheet.frameIndex = 0;
				}
				else if (GameData.pressedDigit() == 9) {
					// As with the beam, skipEvent gates the bomb on midSignal and the shot below
					// on endSignal; the event is cleared either way.
					if (!GameData.skipEvent || WaveSpawner.midSignal) {
						GameData.status.dropBomb();
					}
					GameData.clearEvents();
				} else if (GameData.pressedDigit() == 0) {
					if (!GameData.skipEvent || WaveSpawner.endSignal) {
						GameLevel.fireShot();
						game.shopScreen.clear();
					}
					GameData.clearEvents();
				} else if (GameData.isTypeF()) {
					game.setGameState(game.pauseMenu, -1, false, true, true);
					game.pauseMenu.setState(0);
					GameData.clearEvents();
				} else if (GameData.isTypeG()) {
					if (!ShopScreen.activated) {
						SceneLoader.addMessage("未开启正版验证！", true);
					} else {
						game.setGameState(game.shopScreen, -1, false, true, true);
						game.shopScreen.setMode(0);
					}
					GameData.clearEvents();
					GameLevel.showCenter = false;
					GameLevel.centerSheet.frameIndex = 0;
					GameLevel.showFlash = false;
					GameLevel.flashSheet.frameIndex = 0;
				}
				GameData.status.update();
				break;
			case 1:

				// Selection wraps: from 0, up gives (-1 + 3) % 3 = 2; from 2, down gives 3 % 3 =
				// 0.
				if (GameData.isTypeA()) {
					selectedIndex--;
					selectedIndex = (selectedIndex + menuItems.length) % menuItems.length;
				} else if (GameData.isTypeB()) {
					selectedIndex++;
					selectedIndex = (selectedIndex + menuItems.length) % menuItems.length;
				} else if (GameData.isTypeEOrF()) {
					// Item 0 resets counters, restarts the level and resumes play; item 1 opens
					// payment 1 only when activated and canRelive is false; item 2 returns to the
					// title at its state 2.
					if (selectedIndex == 0) {
						gameView.resetCounters();
						GameData.status.startLevel();
						setState(0);
					} else if (selectedIndex == 1) {
						if (ShopScreen.activated && !ShopScreen.canRelive) {
							game.openPayment(1);
						}
					} else if (selectedIndex == 2) {
						game.setGameState(game.titleState, -1, true, true, true);
						game.titleState.loadResources();
						game.titleState.setState(2);
					}
				}
				GameData.clearEvents();
				break;
			case 2:
				// Overlays stay hidden while the animation steps; when it finishes, payment 0
				// opens if not activated, else the results.
				GameLevel.showCenter = false;
				GameLevel.centerSheet.frameIndex = 0;
				GameLevel.showFlash = false;
				GameLevel.flashSheet.frameIndex = 0;
				story.advance(1, 1);
				if (story.isFinished()) {
					if (!ShopScreen.activated) {
						game.openPayment(0);
					}
					else {
						showResults();
					}
				}
				break;
			case 3:
				controller.update();
				break;	
			case 4:
				cutscene.update();
				break;
		}
	}
	
	/**
	 * Clears the completion and bomb flags and saves skill points before handing the spawn, kill,
	 * bonus and combo counts to the result stage.
	 */
	public final void showResults() {
		WaveSpawner.levelComplete = false;
		ScrollStage.bombAssigned = false;
		GameData.status.saveSkillPoints();
		GameData.status.showOverlay = false;
		game.resultStage.setState(0);
		game.resultStage.setStats(ScrollStage.enemiesSpawned, ScrollStage.enemiesKilled, GameLevel.bonusPoints, GameLevel.comboCount);
		game.setGameState(game.resultStage, 0, true, true, true);
	}

	public final void paint(Graphics g) {

		switch (state) {
			// Scene, then player, then HUD, so the HUD is drawn on top.
			case 0:
				gameView.drawScene(g);
				GameData.status.render(g);
				gameView.drawHud(g);
				break;

			case 1:

				// Each item is a 100-wide centred box at y = screenHeight / 3 + i * 40; for height
				// 300 that is 100, 140 and 180. The selected box is overdrawn in the highlight
				// colour before its text.
				g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
				g.setColor(0);
				g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

				for (int i = 0; i < menuItems.length; i++) {
					g.setColor(6196759);
					g.fillRect(GameData.screenWidth / 2 - 50, GameData.screenHeight / 3 + i * 40, 100, GameData.menuItemHeight);
					if (i == selectedIndex) {
						g.setColor(14450491);
						g.fillRect(GameData.screenWidth / 2 - 50, GameData.screenHeight / 3 + selectedIndex * 40, 100, GameData.menuItemHeight);
					}
					g.setColor(16711680);
					g.drawString(menuItems[i], GameData.screenWidth / 2, GameData.screenHeight / 3 + i * 40, Graphics.TOP | Graphics.HCENTER);
				}

				g.setColor(16777215);
				g.drawString("确定", 10, GameData.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
				break;
			case 2:
				gameView.drawBackdrop(g);
				story.paint(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
				break;
			case 3:
				controller.render(g);
				break;
			case 4:
				cutscene.render(g);
			default:
				break;
		}
	}

	/**
	 * This must read in exactly bind's order. The unlock flag count is the current array
	 * length, so it must match the length at save time; active is set here but never saved.
	 */
	public final void load(DataInputStream input) throws IOException {
		GameLevel.gameOver = input.readBoolean();
		GameLevel.volleysLeft = input.readInt();
		GameData.counter = input.readInt();
		GameData.status.active = true;
		GameLevel.bonusPoints = input.readInt();
		GameLevel.comboCount = input.readInt();
		LevelSelectScreen.currentLevel = input.readInt();
		LevelSelectScreen.unlockCount = input.readInt();
		// After one boolean and six ints, one boolean is read per levelUnlocked entry.
		for (int i = 0; i < game.levelSelect.levelUnlocked.length; i++) {
			game.levelSelect.levelUnlocked[i] = input.readBoolean();
		}
	}

	/**
	 * The write order is load's read order, so changing one means changing the other.
	 */
	public final void bind(SaveRecord output) {
		System.out.println("------------save------------------");
		output.write(GameLevel.gameOver);
		output.write(GameLevel.volleysLeft);
		output.write(GameData.counter);
		output.write(GameLevel.bonusPoints);
		output.write(GameLevel.comboCount);
		output.write(LevelSelectScreen.currentLevel);
		output.write(LevelSelectScreen.unlockCount);
		
		

		for (int i = 0; i < game.levelSelect.levelUnlocked.length; i++) {
			output.write(game.levelSelect.levelUnlocked[i]);
		}
	}
}
