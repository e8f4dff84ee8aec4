/*
 * Runs the in-game pause menu as a two-state screen: state 0 shows five menu entries with an
 * optional return-to-menu confirmation, and state 1 shows scrolling help text. setState must run
 * before update or paint, because it fetches the GameData.uiAnim hit boxes that place every
 * highlight and label, and it builds the wrapped help lines. Each frame, update reads one key
 * event through GameData's type checks, moves or acts on the selection, then clears events. paint
 * first draws the background frame loaded by init, which clear releases again. Resuming hands
 * control back to the game's soundState through setGameState.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PauseMenuScreen implements Screen {// 暂停菜单界面
	private AnimationPlayer resource;
	private GameScreen game;

	private Box[] dialogButtons;// 确认对话框的按钮
	/**
	 * When true, up and down are ignored, confirm on entry 4 performs the exit, and back only
	 * closes the dialog.
	 */
	private boolean confirmDialog;
	
	private Box[] menuButtons;// 菜单栏按钮
	private String[] helpLines;// 游戏帮助文字
	private Box[] helpButtons;// 游戏帮助界面按钮
	/**
	 * helpScroll is the pixel offset subtracted from each help line's y; helpDelay counts down
	 * frames before scrolling starts.
	 */
	private int helpScroll, helpDelay, helpFrame;
	private int selectedItem;
	/**
	 * itemWidth comes from the longest entry, so all entries are centred by the same width and
	 * share one left edge.
	 */
	private int itemWidth, itemHeight;// 菜单项宽高
	/**
	 * 0 is the menu and 1 is help; any other value draws only the background and ignores input.
	 */
	private int state;

	/**
	 * Order matches the selectedItem cases in update and the text boxes starting at
	 * menuButtons[5]; entry 2 gets an on/off suffix at paint time.
	 */
	private static final String[] menuItems = new String[] {
		"继续游戏", 
		"保存游戏", 
		"音乐 ", 
		"游戏帮助",
		"返回菜单" 
	};

	public PauseMenuScreen(GameScreen state) {
		this.game = state;
	}

	/**
	 * After this, init must run again before paint, since the background animation is released.
	 */
	public final void clear() {
		menuButtons = null;
		helpButtons = null;
		helpLines = null;
		if (resource != null) {
			resource.release();
			resource = null;
		}
	}

	public final void init() {
		 resource = new AnimationPlayer("/U_15.bin");
	}

	public final void read(DataInputStream in) {

	}

	/**
	 * Every call drops helpButtons, so paintHelp only works after setState(1).
	 */
	public final void setState(int part) {
		this.state = part;
		helpButtons = null;

		switch (this.state) {
		default:
			break;
		case 0:// 初始化菜单
			// As paint uses them, frame 36 boxes 0 to 4 place the selection highlight, 5 to 9 the
			// entry texts, and 10 and 11 the two soft-key labels; frame 45 box 2 frames the dialog
			// question.
			menuButtons = GameData.uiAnim.getFrame(36).getHitBoxes();
			dialogButtons = GameData.uiAnim.getFrame(45).getHitBoxes();
			selectedItem = 0;
			
			
			int maxChars = 0;
			for(int i=0;i<menuItems.length;i++){
				if(maxChars < menuItems[i].length()){
					maxChars = menuItems[i].length();
				}
			}
			// The longest entry has 4 characters, so with 12-pixel characters itemWidth is 48.
			itemWidth = maxChars * game.font.getCharWidth();
			itemHeight = game.font.getCharHeight();
			break;
		case 1:// 初始化游戏帮助
			this.helpButtons = GameData.uiAnim.getFrame(0).getHitBoxes();
			helpFrame = 1;
			helpLines = null;
			helpScroll = 0;
			helpDelay = 20;// 开始滚动前的延时帧数
			
			String string = "本游戏默认是自动射击|操作说明|左软键：确定/菜单|右软键：返回/商店|导航键或数字键2/8/4/6：上/下/左/右移动|导航中键或数字键5：释放能量攻击|数字3键：进入战机改造界面|数字9键：释放炸弹,释放炸弹后有一段延时才能再次释放炸弹|数字0键：将当前屏幕内子弹转换成能量|";	
			// Splitting on '|' gives paragraphs; each is wrapped to the help area width, so one
			// long paragraph can become several lines.
			String[] parts = GameUtil.split(string,"|");			
			// helpButtons[0] is the scrolling text area and helpButtons[1] the back label.
			int w = this.helpButtons[0].width;
			Vector rowVector = new Vector();
			for (int i = 0; i < parts.length; i++) {
				String[] rows = GameUtil.wrapText(GameSettings.smallFont, parts[i], w);
				for (int r = 0; r < rows.length; r++){
					rowVector.addElement(rows[r]);
				}				
			}
			String[] lines = new String[rowVector.size()];
			rowVector.copyInto(lines);
			helpLines = lines;
			
			break;
		}
	}

	public final void onEvent(SaveRecord evt) {

	}
	
	/**
	 * Only one event is acted on per frame, tested in the order up, down, confirm, back.
	 */
	public final void update() {
		switch (state) {
		case 0: {// 菜单事件

			PauseMenuScreen scr = this;

			if (GameData.isTypeA()) {
				if (scr.confirmDialog) {
					// This break leaves the outer case 0, skipping the clearEvents below but still
					// reaching the one at the end of update.
					break;
				} else {
					// 上移
					scr.selectedItem--;
					// Wraps around, so moving up from entry 0 selects entry 4.
					if (scr.selectedItem < 0) {
						scr.selectedItem = menuItems.length - 1;
					}
				}
			} else if (GameData.isTypeB()) {
				if (scr.confirmDialog) {
					break;
				} else {
					// 下移
					scr.selectedItem++;
					if (scr.selectedItem > menuItems.length - 1) {
						scr.selectedItem = 0;
					}
				}
			} else if (GameData.isTypeEOrF()) {// 确定

				switch (scr.selectedItem) {
				case 0:// GAME_CONTINUE
					scr.game.setGameState(
							scr.game.soundState,
							-1,
							true,
							false,
							true);
					
					scr.game.soundState.setState(0);
					break;
				case 1:// 保存游戏
					// Queues a message box whose text reports whether save(0) succeeded.
					GameData.itemList.addElement(new MessageBox(
							scr.game.gameSaver.save(0) ? "保存成功" : "保存失败", 1000,
							true));
					break;
				case 2:// 音乐
					// GameData.ready holds the music switch; paint reads it to label entry 2.
					GameData.ready = !GameData.ready;// 音乐开关状态切换
					if (GameData.ready) {							
						scr.game.startMusic();
					}else{
						scr.game.releasePlayer();
					}
					break;
				case 3:// 游戏帮助
					scr.setState(1);
					break;
				case 4:// 返回菜单
					// The first confirm only opens the dialog; a second confirm while it is open
					// performs the exit.
					if (scr.confirmDialog) {
						scr.game.soundState.clear();

						// targetFrames is raised in steps of 5, 20, 40, 60, 80 and 100, with a
						// repaint or pump after each, so the fade runs in stages before the save
						// and the switch to the title state.
						GameScreen.fadeFrames = 0;
						GameScreen.targetFrames = 5;
						scr.game.repaintAndService();
						
						GameScreen.targetFrames = 20;
						scr.game.pumpFrames();
						GameScreen.targetFrames = 40;
						scr.game.pumpFrames();
						GameScreen.targetFrames = 60;
						scr.game.pumpFrames();
						GameScreen.targetFrames = 80;
						scr.game.pumpFrames();
						GameScreen.targetFrames = 100;
						scr.game.pumpFrames();

						// The save is skipped whenever GameData.skipEvent is set.
						if (!GameData.skipEvent) {
							scr.game.gameSaver.save(0);
						}

						scr.game.setGameState(
								scr.game.titleState,
								0,
								true,
								true,
								true);

						scr.game.titleState.loadResources();
						scr.game.titleState.setState(2);
						scr.confirmDialog = false;// 重置并退出
					} else {
						scr.confirmDialog = true;
					}
					break;
				}
			} else if (GameData.isTypeG()) {
				// Back closes an open dialog; otherwise it resumes the game exactly as entry 0
				// does.
				if (scr.confirmDialog) {
					scr.confirmDialog = false;// 关闭询问，不返回菜单
					break;
				} else {
					scr.game.setGameState(scr.game.soundState, -1, true,
					false, true);
					scr.game.soundState.setState(0);
				}
			}

			GameData.clearEvents();

		}
			break;
		case 1: {// 游戏帮助事件
			PauseMenuScreen scr = this;
			// Only back is handled in help; it returns to state 0, which also resets the selection
			// to entry 0.
			if (GameData.isTypeG()) {
				scr.setState(0);
			}
		}
			break;
		}

		// Runs for every state, so an event is never seen again in a later frame.
		GameData.clearEvents();
	}

	public final void paint(Graphics g) {// 绘制菜单
		
		// The background is drawn centred on the screen before any state-specific content.
		resource.getFrame(0).draw(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
		
		switch (this.state) {

		case 0:// 菜单
			if(confirmDialog){
				int centerX = GameData.viewWidth>>1;
				int centerY = GameData.viewHeight>>1;
												
				// Frames are drawn at the view centre, and box coordinates go through offsetX and
				// offsetY to get screen positions.
				GameData.uiAnim.getFrame(45).draw(g, centerX, centerY);
				
				int x = GameData.offsetX(dialogButtons[2].x);
				int y = GameData.offsetY(dialogButtons[2].y);
				
				// Centring: a box 120 wide holding six 12-pixel characters gives (120 - 72) >> 1 =
				// 24 pixels of left margin.
				int deltaXTextInRect = (dialogButtons[2].width - "是否返回菜单".length() * game.font.getCharWidth()) >> 1;
				int deltaYTextInRect = (dialogButtons[2].height - game.font.getCharHeight()) >> 1;
				game.font.drawString(g, "是否返回菜单", x + deltaXTextInRect, y + deltaYTextInRect, 0);
				
				x = GameData.offsetX(menuButtons[10].x);
				y = GameData.offsetY(menuButtons[10].y);

				 deltaXTextInRect = (menuButtons[10].width - "确定".length() * game.font.getCharWidth()) >> 1;
				 deltaYTextInRect = (menuButtons[10].height - game.font.getCharHeight()) >> 1;
				game.font.drawString(g, "确定", x + deltaXTextInRect, y + deltaYTextInRect, 0);

				x = GameData.offsetX(menuButtons[11].x);
				y = GameData.offsetY(menuButtons[11].y);

				 deltaXTextInRect = (menuButtons[11].width - "返回".length() * game.font.getCharWidth()) >> 1;
				 deltaYTextInRect = (menuButtons[11].height - game.font.getCharHeight()) >> 1;
				game.font.drawString(g, "返回", x + deltaXTextInRect, y + deltaYTextInRect, 0);
				
			}else{
				int centerX = GameData.viewWidth>>1;
				int centerY = GameData.viewHeight>>1;
								
				GameData.uiAnim.getFrame(37).draw(g, centerX, centerY);
				
				int x = GameData.offsetX(menuButtons[selectedItem].x);
				int y = GameData.offsetY(menuButtons[selectedItem].y);
				
				// Frame 31 is the highlight, drawn at the selected entry's box.
				GameData.uiAnim.getFrame(31).draw(g, x, y);
				
				for(int i=0; i<menuItems.length; i++){
					String menuString = null;
					if(i==2){ //音乐开关
						if(GameData.ready) menuString = menuItems[i] + "开"; else menuString = menuItems[i] + "关";
					}else{
						menuString = menuItems[i];
					}
					
					x = GameData.offsetX(menuButtons[i+menuItems.length].x);
					y = GameData.offsetY(menuButtons[i+menuItems.length].y);
					
					// Uses the shared itemWidth rather than this string's width, so shorter
					// entries keep the left edge of the longest.
					int deltaXTextInRect = (menuButtons[i+menuItems.length].width - itemWidth) >> 1;
					int deltaYTextInRect = (menuButtons[i+menuItems.length].height - itemHeight) >>1;
					game.font.drawString(g, menuString, x + deltaXTextInRect, y + deltaYTextInRect, 0);
				}	
				
				x = GameData.offsetX(menuButtons[10].x);
				y = GameData.offsetY(menuButtons[10].y);

				int deltaXTextInRect = (menuButtons[10].width - "确定".length() * game.font.getCharWidth()) >> 1;
				int deltaYTextInRect = (menuButtons[10].height - game.font.getCharHeight()) >> 1;
				game.font.drawString(g, "确定", x + deltaXTextInRect, y + deltaYTextInRect, 0);

				x = GameData.offsetX(menuButtons[11].x);
				y = GameData.offsetY(menuButtons[11].y);

				deltaXTextInRect = (menuButtons[11].width - "返回".length() * game.font.getCharWidth()) >> 1;
				deltaYTextInRect = (menuButtons[11].height - game.font.getCharHeight()) >> 1;
				game.font.drawString(g, "返回", x + deltaXTextInRect, y + deltaYTextInRect, 0);
			}

			break;
		case 1:// 游戏帮助
			paintHelp(g);
			break;
		}
	}

	/**
	 * Painting also advances the scroll state, so the text moves one pixel per paint call once the
	 * delay ends.
	 */
	private void paintHelp(Graphics g) {
		// 背景
		g.setColor(0x6B6279);
		g.fillRect(0, 0, GameData.viewWidth, GameData.viewHeight);

		// 开裁剪
		GameScreen.setClipRegion(g, helpButtons[0].x, helpButtons[0].y,
				helpButtons[0].width, helpButtons[0].height);
		g.setFont(GameSettings.smallFont);
		g.setColor(0xFFFFFF);
		// 延时结束后逐帧滚动文字，滚完后从区域底部重新开始
		if (this.helpDelay >= 0) {
			this.helpDelay--;
		} else {
			this.helpScroll++;
			// With 30 lines of 14 pixels, scrolling resets after passing 420; the negative value
			// places the text one area height lower, so it re-enters from the bottom.
			if (this.helpScroll > (this.helpLines.length * GameSettings.fontHeight)) {
				this.helpScroll = -helpButtons[0].height;
			}
		}
		int x = GameData.offsetX(helpButtons[0].x);
		int y = GameData.offsetY(helpButtons[0].y + 40);
		for (int i = 0; i < this.helpLines.length; i++) {
			g.drawString(helpLines[i], x, y + i * GameSettings.fontHeight
					- helpScroll, 0);
		}
		// The clip is restored to the whole view before the overlay animation and back label are
		// drawn.
		g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);

		// Steps uiAnim with helpFrame, which setState sets to 1, and draws it at the view centre
		// over the text.
		GameData.uiAnim.advance(this.helpFrame, -1);
		GameData.uiAnim.paint(g, GameData.viewWidth >> 1, GameData.viewHeight >> 1);

		int backX = GameData.offsetX(helpButtons[1].x);
		int backY = GameData.offsetY(helpButtons[1].y);
		int deltaXTextInRect = (helpButtons[1].width - "返回".length() * game.font.getCharWidth()) >> 1;
		int deltaYTextInRect = (helpButtons[1].height - game.font.getCharHeight()) >> 1;
		game.font.drawString(g, "返回", backX + deltaXTextInRect, backY + deltaYTextInRect, 0);
	}
}
