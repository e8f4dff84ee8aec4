/*
 * Runs a level chooser with two states. State 0 plays an intro sequence from the M_00 sheet until
 * it finishes; state 1 then reads level button boxes from frames 25 and 32 and lets input move
 * between levels and confirm one. init must load the sheet and background before setState or paint
 * is called, and clear releases them. currentLevel and unlockCount are static, so they outlast any
 * one instance, while levelUnlocked belongs to each instance and starts with only the first level
 * open.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen implements Screen {
	/** references */
	private GameScreen game;
	/** states */
	private int state;
	/** resources */
	private AnimationPlayer levelData;
	private Box[] buttons, buttonRects;
	private int selectedLevel;
	private Image background;
	/** states */
	public static int currentLevel = 0, unlockCount = 0;
	public boolean[] levelUnlocked = { true, false, false, false, false };
	
	public LevelSelectScreen(GameScreen game) {
		this.game = game;
	}
	
	public final void clear() {
		if (levelData != null)
			levelData.release();
		levelData = null;
		buttons = null;
		buttonRects = null;
		background = null;
	}
	
	public final void init() {
		levelData = new AnimationPlayer("/M_00.bin");
		background = GameUtil.loadImage("/S_00.png");
	}
	
	/**
	 * State 0 resets selectedLevel to 5, the sequence the intro plays.
	 */
	public final void setState(int newState) {
		state = newState;
		buttonRects = null;
		switch (state) {
			case 0:
				selectedLevel = 5;
				break;
			case 1:
				buttons = levelData.getFrame(25).getHitBoxes();
				buttonRects = levelData.getFrame(32).getHitBoxes();
				break;
		}
	}
	
	public final void update() {
		switch (state) {
			case 0:
				levelData.advance(selectedLevel, 1);
				if (levelData.isFinished())
					setState(1);
				break;
			case 1: {
				// When isTypeA holds, the choice moves back, stopping at 0; when isTypeB holds, it
				// moves forward only if the next level is unlocked; when isTypeEOrF holds, it
				// loads the game view for an unlocked current level and otherwise shows a message.
				if (GameData.isTypeA()) {
					if (currentLevel > 0)
						currentLevel--;
				} else if (GameData.isTypeB()) {
					if (currentLevel + 1 < levelUnlocked.length
							&& levelUnlocked[currentLevel + 1])
						currentLevel++;
				} else if (GameData.isTypeEOrF()) {
					// If currentLevel is outside levelUnlocked, enabled stays false.
					boolean enabled = false;
					for (int i = 0; i < levelUnlocked.length; i++) {
						if (i == currentLevel) {
							enabled = levelUnlocked[i];
							break;
						}
					}
					if (enabled) { //可以进入时
						game.soundState.gameView.load();
					} else {
						SceneLoader.addMessage("当前关卡未激活！", true);
					}
				}
				GameData.clearEvents();
				break;
			}
			default:
				break;
		}
		GameData.clearEvents();
	}
	
	/**
	 * unlockNext caps unlockCount at 1, so this becomes true after the first unlockNext call.
	 */
	public static boolean isAllUnlocked() {
		return unlockCount >= 1;
	}
	
	public static void unlockNext() {
		if (++unlockCount >= 1)
			unlockCount = 1;
	}
	
	public final void unlockLevel(int index, boolean unlock) {
		levelUnlocked[index] = unlock;
	}
	
	public final void paint(Graphics g) {
		g.drawImage(background, GameData.viewWidth >> 1,
				GameData.viewHeight >> 1, 3);
		switch (state) {
			case 0:
				levelData.paint(g, GameData.viewWidth >> 1,
						GameData.viewHeight >> 1);
				break;
			case 1: {
				levelData.getFrame(25).draw(g,
						GameData.viewWidth >> 1, GameData.viewHeight >> 1);
				// The current level's sequence is drawn at the centre of its button box from frame
				// 25.
				int centerX = GameData.offsetX(buttons[currentLevel].x
						+ buttons[currentLevel].width / 2),
						centerY = GameData.offsetY(buttons[currentLevel].y
								+ buttons[currentLevel].height / 2);
				selectedLevel = currentLevel;
				levelData.advance(selectedLevel, -1);
				levelData.paint(g, centerX, centerY);
				// Each locked level gets the frame 32 overlay; frame 25 must hold no more boxes
				// than levelUnlocked has entries.
				for (int i = 0; i < buttons.length; i++) {
					if (!levelUnlocked[i]) {
						centerX = GameData.offsetX(buttons[i].x
								+ buttons[i].width / 2);
						centerY = GameData.offsetY(buttons[i].y
								+ buttons[i].height / 2);
						levelData.getFrame(32).draw(g, centerX, centerY);
					}
				}
				game.font.drawString(g, "确定", 10, GameData.screenHeight - 20,
						0);
				break;
			}
			default:
				break;
		}
	}
	
	public final void readState(DataInputStream in) {
	}
	
	public final void onEvent(SaveRecord event) {
	}
	
}
