/*
 * Runs the game's front end as one integer state machine. paint() plays the numbered logo images,
 * the music prompt and the intro animation, then draws one main-menu label at a time. update()
 * checks GameData's input tests and moves between menu items, scrolling text screens and dialogs,
 * or hands off to the intro, level-select or scene loader. The two methods share the state field,
 * and paint() itself advances the logo sequence and the scroll position. loadResources() must run
 * before the menu or animation states are painted, and clear() drops those resources again.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Screen {

	private Image musicIcon;
	/**
	 * Labels for menu states 2 to 7 in order. paint indexes this array by state minus 2, so its
	 * six entries must match that state range.
	 */
	private static final String[] menuItems = { "开始游戏", "继续游戏", "音  乐", "游戏帮助", "游戏关于", "退出游戏" };
	
	/**
	 * Wrapped into wrappedText when a new game would overwrite an existing save, and shown in
	 * state 16.
	 */
	private String overwriteConfirm = "开始新的游戏会覆盖已有的存档，是否继续？";
	/**
	 * Drawn at the bottom-right corner while in state 1.
	 */
	private String skipLabel = "跳过CG";
	private String[] wrappedText;			
	private String[] helpTexts;			
	private String[] manualTexts;			
	
	/**
	 * Static; loadLogoFrames overwrites it with the number of logo images it actually found.
	 */
	private static int logoCount = 1;
	private int buttonIndex;
	private int logoIndex;
	private int fontHeight;
	private int menuTextWidth;
	/**
	 * The counter climbs from 0 to 60 and the logo changes on the next call, so each logo stays
	 * for 61 paint calls.
	 */
	private static int logoFrameDelay = 60;
	private int frameCounter;
	/**
	 * Paint calls left before the text starts to scroll; set to 20 whenever a scroll screen opens.
	 */
	private int scrollDelay;
	/**
	 * Passed to uiAnim.advance while a text screen is shown. It is set to 1 when such a screen
	 * opens, and to 6 when one closes or resources load.
	 */
	private int frame;
	/**
	 * Pixels the scroll text has moved up. It goes negative after a wrap, so the text re-enters
	 * from below.
	 */
	private int scrollOffset;
	private int selectedIndex;
	/**
	 * 0 logos, 2–7 highlighted menu item, 9 manual, 10 credits, 11 quit dialog, 13 music prompt,
	 * 14 music toggle, 16 overwrite confirmation, 17 intro animation; update and paint both switch
	 * on it.
	 */
	private int state;
	
	private AnimationPlayer titleSprite;
	private AnimationPlayer quitSprite;
	private Box[] menuButtons;
	private Box[] textArea;
	private Box[] confirmButtons;
	private Box[] dialogButtons;
	
	private GameScreen gameCanvas;
	private Image[] logoFrames;

	public TitleScreen(GameScreen gameCanvas) {
		this.gameCanvas = gameCanvas;
	}

	/**
	 * Resets scroll offset and delay so the credits start at the top. It then splits the text at
	 * each '|' into paragraphs, wraps each to textArea[0]'s width in the small font, and flattens
	 * the lines into one array. textArea must already be set by loadResources.
	 */
	private String[] buildCredits() {
		helpTexts = null;
		scrollOffset = 0;
		scrollDelay = 20;
		frame = 1;
		String infoText = "游戏版本：|V1.0|服务提供商：|星海游戏有限公司|客服电话：|010-00000000|客服EMAIL：|service@studio.example|星海是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。";
		String[] parts = GameUtil.split(infoText, "|");
		int width = this.textArea[0].width;
		Vector lines = new Vector();
		for (int i = 0; i < parts.length; i++) {
			String[] wrapped = GameUtil.wrapText(GameSettings.smallFont, parts[i], width);
			for (int j = 0; j < wrapped.length; j++) {
				lines.addElement(wrapped[j]);
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Loads the icon only once; drawMusicDialog makes the same check before drawing.
	 */
	public final void loadMusicIcon() {
		if (this.musicIcon == null) {
			this.musicIcon = GameUtil.loadImage("/music.png");
		}
	}

	/**
	 * Tries /logo0.png, /logo1.png and so on up to index 98, stopping at the first missing image
	 * after index 0. Image.createImage throws IOException for a missing resource, which leaves
	 * image null here. For example, files logo0 to logo2 give logoCount 3.
	 */
	private void loadLogoFrames() {
		final Vector frames = new Vector();
		for (int i = 0; i < 99; i++) {
			Image image = null;
			try {
				image = Image.createImage(new StringBuffer().append("/logo").append(i).append(".png").toString());
			} catch (IOException ex) {
			}
			if (image == null) {
				if (i != 0) {
					break;
				}
				// no first logo: go straight to the music prompt
				this.state = 13;
			} else {
				frames.addElement(image);
			}
		}
		logoCount = frames.size();
		final Image[] logoFrames = new Image[logoCount];
		this.logoFrames = logoFrames;
		frames.copyInto(this.logoFrames);
		// Empties the Vector after the copy so it holds no references to the images.
		final Vector vector = frames;
		vector.removeAllElements();
	}

	/**
	 * Creates the title sprite and reads the hit-box layouts the menu and dialogs draw into. Must
	 * run before states 2–7, 9, 10, 11 or 17 are painted, and again after clear().
	 */
	public final void loadResources() {
		this.titleSprite = new AnimationPlayer("/U_03.bin");
		this.menuButtons = this.titleSprite.getFrame(16).getHitBoxes();
		this.textArea = GameData.uiAnim.getFrame(0).getHitBoxes();
		this.frame = 6;
		int maxLen = 0;
		int i = 0;
		while (i < menuItems.length) {
			if (maxLen < menuItems[i].length()) {
				maxLen = menuItems[i].length();
			}
			i++;
		}
		this.confirmButtons = GameData.uiAnim.getFrame(36).getHitBoxes();
		this.dialogButtons = GameData.uiAnim.getFrame(45).getHitBoxes();
		// Width of the longest label: its character count times the fixed character width, e.g. 4
		// × 12 = 48. paint recomputes this for each label.
		this.menuTextWidth = maxLen * gameCanvas.font.getCharWidth();
		this.fontHeight = gameCanvas.font.getCharHeight();
	}

	/**
	 * Handles one tick of input for the current state, then clears GameData's events so each event
	 * acts in at most one update.
	 */
	public final void update() {
		switch (this.state) {
			case 1:
				if (GameData.isTypeG()) {
					this.state = 2;
				}
				break;
			// In states 2–7, isTypeC or isTypeA moves up one item (stopping at 2). Otherwise
			// isTypeD or isTypeB moves down one item (stopping at 7). Otherwise isTypeEOrF
			// performs the highlighted item. There is no wrap-around.
			case 2: case 3: case 4: case 5: case 6: case 7: {
				if (!GameData.isTypeC() && !GameData.isTypeA()) {
					if (!GameData.isTypeD() && !GameData.isTypeB()) {
						if (GameData.isTypeEOrF()) {
							switch (this.state) {
							case 2: 
								// If slot buttonIndex holds a save, goes to the overwrite
								// confirmation instead. The screenWidth − 40 wrap width matches
								// the 20 px left margin used when state 16 is drawn.
								if (GameData.saveExists[this.buttonIndex]) {
									this.wrappedText = null;
									this.wrappedText = GameUtil.wrapText(GameSettings.smallFont, this.overwriteConfirm, GameData.screenWidth - 40);
									this.state = 16;
								} else {
									// No save: resets progress and the WaveSpawner flags, then
									// opens the intro screen at stage 0. These are the same steps
									// as state 16, minus the save.
									GameLevel.resetProgress();
									WaveSpawner.levelComplete = false;
									WaveSpawner.endSignal = false;
									WaveSpawner.startSignal = false;
									WaveSpawner.midSignal = false;
									GameData.skipEvent = true;
									this.gameCanvas.setGameState(this.gameCanvas.introScreen, 0, true, true, false);
									this.gameCanvas.introScreen.setStage(0);
								}
								break;
							case 3: 
								// Continuing needs a save. It calls load(0), reinitialises
								// soundState, clears the unlock count and wave flags, and opens
								// level select at its state 0.
								if (GameData.saveExists[this.buttonIndex]) {
									this.gameCanvas.gameSaver.load(0);
									this.gameCanvas.soundState.init();
									LevelSelectScreen.unlockCount = 0;
									WaveSpawner.levelComplete = false;
									WaveSpawner.finalPhase = false;
									this.gameCanvas.setGameState(this.gameCanvas.levelSelect, -1, true, true, true);
									this.gameCanvas.levelSelect.setState(0);
								} else {
									// Without a save, queues a MessageBox on GameData.itemList and
									// stays on this item.
									GameData.itemList.addElement(new MessageBox("没有存档", 1000, true));
								}
								break;
							case 4: 
								this.state = 14;
								GameData.clearEvents();
								break;
							case 5: 
								// Builds the manual text the same way buildCredits builds the
								// credits: reset the scroll, split at '|', wrap to textArea[0]'s
								// width, flatten.
								this.manualTexts = null;
								this.scrollOffset = 0;
								this.scrollDelay = 20;
								this.frame = 1;
								String infoStr = "本游戏默认是自动射击|操作说明|左软键：确定/菜单|右软键：返回/商店|导航键或数字键2/8/4/6：上/下/左/右移动|导航中键或数字键5：释放能量攻击|数字3键：进入战机改造界面|数字9键：释放炸弹,释放炸弹后有一段延时才能再次释放炸弹|数字0键：将当前屏幕内子弹转换成能量|";
								String[] parts = GameUtil.split(infoStr, "|");
								int width = this.textArea[0].width;
								Vector lines = new Vector();
								for (int i = 0; i < parts.length; i++) {
									String[] wrapped = GameUtil.wrapText(GameSettings.smallFont, parts[i], width);
									for (int j = 0; j < wrapped.length; j++) {
										lines.addElement(wrapped[j]);
									}
								}
								String[] tempPages = new String[lines.size()];
								lines.copyInto(tempPages);
								this.manualTexts = tempPages;
								this.state = 9;
								break;
							case 6: 
								this.helpTexts = buildCredits();
								this.state = 10;
								break;
							case 7: 
								this.selectedIndex = 34;
								this.state = 11;
								break;
							default: 
								break;
							}
						} else if (GameData.isTypeG()) {
						}
						break;
					}
					// Reached only when isTypeC and isTypeA are false and isTypeD or isTypeB
					// holds.
					if (this.state < 7) {
						this.state += 1;
					}
					break;
				}
				if (this.state > 2) {
					this.state -= 1;
				}
				break;
			}
			// isTypeC or isTypeA selects button 0, and isTypeD or isTypeB selects button 1.
			// isTypeE or isTypeEOrF starts play, and isTypeG returns to menu state 3. Starting
			// play calls clear() first, so the sprites and hit boxes are gone afterwards.
			case 8: 
				if (!GameData.isTypeC() && !GameData.isTypeA()) {
					if (!GameData.isTypeD() && !GameData.isTypeB()) {
						if (!GameData.isTypeE() && !GameData.isTypeEOrF()) {
							if (GameData.isTypeG()) {
								this.frame = 6;
								this.state = 3;
							}
							break;
						}
						// With a save in slot buttonIndex, moves straight to that scene. Otherwise
						// resets playState and loads the configured map at its start position.
						if (GameData.saveExists[this.buttonIndex]) {
							clear();
							SceneLoader.moveToScene(this.gameCanvas, this.buttonIndex);
							break;
						}
						clear();
						GameWorld mapManager = this.gameCanvas.playState;
						if (GameSettings.debugMode) {
							System.out.println("MapManager.initDefaultStart()");
						}
						mapManager.reset();
						SceneLoader.loadScene(this.gameCanvas, GameSettings.mapName, GameSettings.initX, GameSettings.initY);
						break;
					}
					this.buttonIndex = 1;
					break;
				}
				this.buttonIndex = 0;
				break;
			// Confirmed overwrite: zeroes the bonus points and level counters and copies
			// flags.length entries of soundState.flags into levelUnlocked. It then calls save(0)
			// and starts the intro as a fresh game does. isTypeG returns to the New Game item.
			case 16: 
				if (GameData.isTypeEOrF()) {
					MainMenu mSoundState = this.gameCanvas.soundState;
					System.out.println("------------save------------------");
					GameLevel.bonusPoints = 0;
					LevelSelectScreen.currentLevel = 0;
					LevelSelectScreen.unlockCount = 0;
					System.arraycopy(mSoundState.flags, 0, mSoundState.game.levelSelect.levelUnlocked, 0, mSoundState.flags.length);
					this.gameCanvas.gameSaver.save(0);
					WaveSpawner.levelComplete = false;
					WaveSpawner.endSignal = false;
					WaveSpawner.startSignal = false;
					WaveSpawner.midSignal = false;
					
					GameData.skipEvent = true;
					this.gameCanvas.setGameState(this.gameCanvas.introScreen, 0, true, true, false);
					this.gameCanvas.introScreen.setStage(0);
				} else if (GameData.isTypeG()) {
					this.state = 2;
				}
				break;
			// Closing a text screen sets frame back to 6 and returns to the menu item that opened
			// it.
			case 9: 
				if (GameData.isTypeG()) {
					this.frame = 6;
					this.state = 5;
				}
				break;
			case 10: 
				if (GameData.isTypeG()) {
					this.frame = 6;
					this.state = 6;
				}
				break;
			// isTypeEOrF leaves the game; isTypeG returns to the Quit item.
			case 11: 
				if (GameData.isTypeEOrF()) {
					GameScreen.instance.requestExit();
				} else if (GameData.isTypeG()) {
					this.frame = 6;
					this.state = 7;
				}
				break;
			// States 12 and 15 are handled alike: isTypeEOrF returns to the first menu item, and
			// isTypeG leaves the game.
			case 12: 
				if (GameData.isTypeEOrF()) {
					this.state = 2;
				} else if (GameData.isTypeG()) {
					GameScreen.instance.requestExit();
				}
				break;
			case 15: 
				if (GameData.isTypeEOrF()) {
					this.state = 2;
				} else if (GameData.isTypeG()) {
					GameScreen.instance.requestExit();
				}
				break;
			// isTypeE or isTypeEOrF turns music on and starts it; isTypeG turns it off and
			// releases the player. Both paths then load resources and go through setState(17), so
			// the intro animation is rewound and plays once.
			case 13: 
				if (!GameData.isTypeE() && !GameData.isTypeEOrF()) {
					if (GameData.isTypeG()) {
						GameData.ready = false;
						this.gameCanvas.releasePlayer();
						loadResources();
						setState(17);
						GameData.loadMapList();
					}
				} else {
					GameData.ready = true;
					this.gameCanvas.startMusic();
					loadResources();
					setState(17);
					GameData.loadMapList(); 
				}
				break;
			// GameData.ready holds the music setting. Each isTypeEOrF flips it and starts or
			// releases the player to match, e.g. switching on to off releases the player.
			case 14: 
				if (GameData.isTypeEOrF()) {
					GameData.ready = (!GameData.ready);
					if (GameData.ready) {
						this.gameCanvas.startMusic();
					} else {
						this.gameCanvas.releasePlayer();
					}
				} else if (GameData.isTypeG()) {
					this.state = 4;
				}
				break;
			// Waits until the one-shot animation set up by setState(17) finishes, then shows the
			// first menu item.
			case 17: 
				if (this.titleSprite.isFinished()) {
					setState(2);
				}
				break;
			// Releases the player, asks the platform to open the URL from the application
			// property, then exits. If any step throws, the trace is printed and the state stays
			// 18.
			case 18: 
				if (GameData.isTypeEOrF()) {
					try {
						this.gameCanvas.releasePlayer();
						MainLet.instance.platformRequest(MainLet.instance.getAppProperty("GameCenterUrl"));
						GameScreen.instance.requestExit();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			default:
				break;
			} 
		// Runs after every state, so input is consumed even when the current state ignores it.
		GameData.clearEvents();
	}

	/**
	 * Draws the current state. States 0, 9, 10 and 17 also advance timers or animation here, so
	 * their speed follows the paint rate.
	 */
	public final void paint(Graphics g) {
		switch (this.state) {
		case 0: 
			if (this.logoFrames == null) {
				loadLogoFrames();
			}
			// An empty array means neither logo0 nor logo1 loaded. In that case loadLogoFrames has
			// already set state 13, so this frame draws nothing.
			if (this.logoFrames.length == 0) {
				break;
			}
			g.setColor(-1);
			if (this.logoIndex == 0) {
				g.setColor(16777215);
			}
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			// Anchor 3 is HCENTER|VCENTER, so the logo is centred on the screen.
			g.drawImage(this.logoFrames[this.logoIndex], GameData.screenWidth >> 1, GameData.screenHeight >> 1, 3);
			if (this.frameCounter < logoFrameDelay) {
				this.frameCounter += 1;
			}else {
				this.frameCounter = 0;
				// Drops each logo once the next one takes over. After the last logo, the array is
				// dropped and the music prompt follows.
				if (this.logoIndex < logoCount - 1) {
					this.logoFrames[this.logoIndex] = null;
					this.logoIndex += 1;
				}else {
					this.logoFrames = null;
					this.state = 13;
				}
			}
			break;
		case 1: 
			g.setColor(16777215);
			g.drawString(this.skipLabel, GameData.screenWidth, GameData.screenHeight, 40);
			break;
		case 2: case 3: case 4: case 5: case 6: case 7: 
			int midX = GameData.viewWidth >> 1;
			int midY = GameData.viewHeight >> 1;
			this.titleSprite.getFrame(7).draw(g, midX, midY);
			// The label backdrop is centred on menuButtons[1], whose position is mapped through
			// GameData.offsetX/offsetY.
			int centerX = GameData.offsetX(this.menuButtons[1].x) + this.menuButtons[1].width / 2;
			int centerY = GameData.offsetY(this.menuButtons[1].y) + this.menuButtons[1].height / 2;
			GameData.uiAnim.getFrame(46).draw(g, centerX, centerY);
			// The highlighted item follows the state: state 2 shows menuItems[0] and state 7 shows
			// menuItems[5].
			this.selectedIndex = this.state - 2;
			String text = menuItems[this.selectedIndex];
			int textX = GameData.offsetX(this.menuButtons[1].x);
			int textY = GameData.offsetY(this.menuButtons[1].y);
			this.menuTextWidth = text.length() * this.gameCanvas.font.getCharWidth();
			// Subtraction binds before the shift, so this is (box width − text width) / 2; a 100
			// px box and a 48 px label give 26.
			int offsetX = this.menuButtons[1].width - this.menuTextWidth >> 1;
			int offsetY = this.menuButtons[1].height - this.fontHeight >> 1;
			this.gameCanvas.font.drawString(g, text, textX + offsetX, textY + offsetY, 0);
			break;
		case 9: 
			g.setColor(7037561);
			g.fillRect(0, 0, GameData.viewWidth, GameData.viewHeight);
			drawScrollText(g, this.manualTexts);
			int mx = GameData.viewWidth >> 1;
			int my = GameData.viewHeight >> 1;
			// uiAnim is advanced by frame on each paint and drawn centred on the view.
			GameData.uiAnim.advance(this.frame, -1);
			GameData.uiAnim.paint(g, mx, my);
			this.gameCanvas.font.drawString(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20, 0);
			break;
		case 10: 
			g.setColor(7037561);
			g.fillRect(0, 0, GameData.viewWidth, GameData.viewHeight);
			drawScrollText(g, this.helpTexts);
			int mx2 = GameData.viewWidth >> 1;
			int my2 = GameData.viewHeight >> 1;
			GameData.uiAnim.advance(this.frame, -1);
			GameData.uiAnim.paint(g, mx2, my2);
			this.gameCanvas.font.drawString(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20, 0);
			break;
		case 11: 
			// Created on the first paint of state 11 and kept until clear().
			if (this.quitSprite == null) {
				this.quitSprite = new AnimationPlayer("/U_15.bin");
			}
			this.quitSprite.getFrame(0).draw(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
			int mx1 = GameData.viewWidth >> 1;
			int my1 = GameData.viewHeight >> 1;
			GameData.uiAnim.getFrame(45).draw(g, mx1, my1);
			// The prompt is centred in dialogButtons[2], OK in confirmButtons[10] and Back in
			// confirmButtons[11], each with the same (box − text) >> 1 centring.
			int menuText2X = GameData.offsetX(this.dialogButtons[2].x);
			int menuText2Y = GameData.offsetY(this.dialogButtons[2].y);
			String exitPrompt = "是否退出游戏";
			int promptWidth = exitPrompt.length() * this.gameCanvas.font.getCharWidth();
			int exitOffsetX = this.dialogButtons[2].width - promptWidth >> 1;
			int exitOffsetY = this.dialogButtons[2].height - this.gameCanvas.font.getCharHeight() >> 1;
			this.gameCanvas.font.drawString(g, exitPrompt, menuText2X + exitOffsetX, menuText2Y + exitOffsetY, 0);
			int okX = GameData.offsetX(this.confirmButtons[10].x);
			int okY = GameData.offsetY(this.confirmButtons[10].y);
			String confirmLabel = "确定";
			int confirmWidth = confirmLabel.length() * this.gameCanvas.font.getCharWidth();
			int confirmOffsetX = this.confirmButtons[10].width - confirmWidth >> 1;
			int confirmOffsetY = this.confirmButtons[10].height - this.gameCanvas.font.getCharHeight() >> 1;
			this.gameCanvas.font.drawString(g, confirmLabel, okX + confirmOffsetX, okY + confirmOffsetY, 0);
			int backX = GameData.offsetX(this.confirmButtons[11].x);
			int backY = GameData.offsetY(this.confirmButtons[11].y);
			String backLabel = "返回";
			int backWidth = backLabel.length() * this.gameCanvas.font.getCharWidth();
			int backOffsetX = this.confirmButtons[11].width - backWidth >> 1;
			int backOffsetY = this.confirmButtons[11].height - this.gameCanvas.font.getCharHeight() >> 1;
			this.gameCanvas.font.drawString(g, backLabel, backX + backOffsetX, backY + backOffsetY, 0);
			break;
		case 12: 
			g.setColor(-16777216);
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(-1);
			DrawUtil.drawText(g, "游戏结束！", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 33);
			DrawUtil.drawText(g, "返回菜单", 0, GameData.screenHeight, 36);
			DrawUtil.drawText(g, "退出游戏", GameData.screenWidth, GameData.screenHeight, 40);
			break;
		case 15: 
			g.setColor(-16777216);
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(-1);
			DrawUtil.drawText(g, "游戏结束", GameData.screenWidth / 2, GameData.screenHeight / 2, 33);
			DrawUtil.drawText(g, "返回菜单", 0, GameData.screenHeight, 36);
			DrawUtil.drawText(g, "退出游戏", GameData.screenWidth, GameData.screenHeight, 40);
			break;
		case 13: 
			drawMusicDialog(g, 0);
			break;
		case 14: 
			drawMusicDialog(g, 1);
			break;
		case 17: 
			int mx3 = GameData.viewWidth >> 1;
			int my3 = GameData.viewHeight >> 1;
			this.titleSprite.paint(g, mx3, my3);
			this.titleSprite.update();
			break;
		case 16: case 18: 
			// Resets the clip to the full screen before the black fill. Lines start one third
			// down, use anchor 20 (TOP|LEFT) and are spaced fontHeight apart. wrappedText must be
			// set before this state is painted.
			g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(16777215);
			for (int i = 0; i < this.wrappedText.length; i++) {
				g.drawString(this.wrappedText[i], 20, GameData.screenHeight / 3 + i * GameSettings.fontHeight, 20);
			}
			this.gameCanvas.font.drawString(g, "确定", 10, GameData.screenHeight - 20, 0);
			this.gameCanvas.font.drawString(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20, 0);
			break;
		case 8: 
			g.setColor(16777215);
			g.drawString("我没有画这个界面！", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 33);
		}
	}

	/**
	 * Draws inside textArea[0] with the clip set to it, then restores the full-view clip.
	 * scrollDelay counts from 20 down to −1 over 21 calls; after that the offset grows by one
	 * pixel per call. Once the offset exceeds the total text height it jumps to minus the area
	 * height, e.g. 10 lines at fontHeight 16 wrap when it reaches 161.
	 */
	private void drawScrollText(Graphics g, String[] texts) {
		GameScreen.setClipRegion(g, this.textArea[0].x, this.textArea[0].y, this.textArea[0].width, this.textArea[0].height);
		g.setFont(GameSettings.smallFont);
		g.setColor(-1);
		if (this.scrollDelay >= 0) {
			this.scrollDelay -= 1;
		}else {
			this.scrollOffset += 1;
			if (this.scrollOffset > texts.length * GameSettings.fontHeight) {
				this.scrollOffset = -this.textArea[0].height;
			}
		}
		int baseX = GameData.offsetX(this.textArea[0].x);
		// Text begins 40 px below the top of the area before any scrolling.
		int baseY = GameData.offsetY(this.textArea[0].y) + 40;
		for (int i = 0; i < texts.length; i++) {
			int drawY = baseY + i * GameSettings.fontHeight;
			g.drawString(texts[i], baseX, drawY - this.scrollOffset, 0);
		}
		g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);
	}

	/**
	 * Mode 0 draws the first-run prompt, with yes at the bottom left and no at the bottom right.
	 * Mode 1 shows the on/off setting from GameData.ready with OK and Back labels.
	 */
	private void drawMusicDialog(Graphics g, int mode) {
		if (this.musicIcon == null) {
			this.musicIcon = GameUtil.loadImage("/music.png");
		}
		g.drawImage(this.musicIcon, GameData.screenWidth / 2, GameData.screenHeight / 2, 3);
		if (mode == 0) {
			String prompt = "是否开启音乐";
			int promptWidth = gameCanvas.font.getCharWidth() * prompt.length();
			// Centred horizontally: (viewWidth − prompt width) >> 1.
			int promptX = GameData.viewWidth - promptWidth >> 1;
			int promptY = GameData.viewHeight - 30;
			gameCanvas.font.drawString(g, prompt, promptX, promptY, 0);
			int yesY = GameData.viewHeight - gameCanvas.font.getCharHeight();
			gameCanvas.font.drawString(g, "是", 0, yesY, 0);
			int noX = GameData.viewWidth - gameCanvas.font.getCharWidth();
			int noY = GameData.viewHeight - gameCanvas.font.getCharHeight();
			gameCanvas.font.drawString(g, "否", noX, noY, 0);
		}else if (mode == 1) {
			g.setColor(246, 195, 76);
			String musicStatus = GameData.ready ? "开" : "关";
			String musicText = new StringBuffer().append("音乐 : ").append(musicStatus).toString();
			g.drawString(musicText, GameData.screenWidth / 2, GameData.screenHeight - 35, 33);
			gameCanvas.font.drawString(g, "确定", 10, GameData.screenHeight - 20, 0);
			gameCanvas.font.drawString(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20, 0);
		}
	}

	/**
	 * Only state 17 has entry work: it rewinds the title sprite to sequence 0 with one repeat,
	 * which update's isFinished check depends on. Assigning state directly would skip this.
	 */
	public final void setState(int targetState) {
		this.state = targetState;
		switch (this.state) {
		case 17: 
			this.titleSprite.setSequenceIndex(0);
			this.titleSprite.setRepeatCount(1);
		}
	}

	/**
	 * Releases both sprites and drops the images, hit boxes and texts. loadResources must run
	 * again before the menu states are painted, because paint dereferences titleSprite and
	 * menuButtons there.
	 */
	public final void clear() {
		this.logoFrames = null;
		if (this.titleSprite != null) {
			this.titleSprite.release();
		}
		this.titleSprite = null;
		this.menuButtons = null;
		this.textArea = null;
		this.helpTexts = null;
		this.manualTexts = null;
		if (this.quitSprite != null) {
			this.quitSprite.release();
			this.quitSprite = null;
		}
		this.musicIcon = null;
	}

	/**
	 * No setup is done here; the screen starts in state 0, the logo sequence, from the field
	 * default.
	 */
	public final void init() {
	}

	public final void loadState(DataInputStream stream) {
	}

	public final void onEvent(SaveRecord context) {
	}
}
