/*
 * Shop scene with three modes chosen through setMode: 0 is a four-item menu, 1 is a paged help
 * screen where the item shown can be bought with energy, and 2 is a package list whose rows open
 * payment screens. update reads the GameData input flags once per frame, acts for the current
 * mode, then clears the events; paint draws the same mode, scrolling wrapped text upward inside a
 * hit-box clip. init must run before paint and before setMode(1), which read the animations it
 * loads. Purchased state lives in static fields here and in GameLevel and is written to record 1
 * of a record store by saveProgress and read back by loadProgress.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 商店系统 - 处理游戏内商店逻辑
 *
 * 功能：
 * - 显示商店界面
 * - 处理商品购买
 * - 显示游戏帮助
 * - 套餐选择
 */
public final class ShopScreen implements Screen {

	/**
	 * 能量不足，激活后转入能量购买
	 */
	private boolean energyShortage;

	/**
	 * 滚动位置
	 */
	private int scrollY = 0;

    /**
     * 游戏场景引用
     */
	private GameScreen gameScreen;

    /**
     * 当前模式 0:主菜单 1:帮助 2:套餐
     */
	private int mode;

    /**
     * 商品区域
     */
	private Box[] regions;

    /**
     * 能量转换与炸弹的价格
     */
	private static int baseCost = 1000;

    /**
     * 吸收模式的价格
     */
	private static int absorbCost = 3000;

    /**
     * 战机1级时的升级消耗
     */
	private static int levelOneUpgradeCost = 3000;

    /**
     * 战机2级时的升级消耗
     */
	private static int levelTwoUpgradeCost = 5000;

    /**
     * 当前升级消耗
     */
	private int upgradeCost = 3000;

    /**
     * 当前选中索引
     */
	private int selected;

    /**
     * 套餐说明文本区域
     */
	private Box packageTextBox;

    /**
     * 选中项动画
     */
	private AnimationPlayer highlightAnim;

    /**
     * 帮助页动画
     */
	private AnimationPlayer helpAnim;

    /**
     * 背景动画
     */
	private AnimationPlayer backgroundAnim;

    /**
     * 帮助文本索引
     */
	private int helpIndex;

    /**
     * 帮助文本区域
     */
	private Box helpTextBox;

	/**
	 * 换行后的文本
	 */
	private String[] wrappedLines;

    /**
     * 帮助文本数组
     */
	private String[] helpTexts;

    /**
     * 是否已正版激活
     */
	public static boolean activated = false;

	/**
	 * 是否已购买无限复活
	 */
	public static boolean canRelive = false;

	/**
	 * 存档名
	 */
	private String storeName = "feiji_big_sms";

    /**
     * 构造函数
     *
     * @param screen 游戏场景引用
     */
	public ShopScreen(GameScreen screen) {
		// Only stores the reference; animations are loaded later by init.
		this.gameScreen = screen;
	}

    /**
     * 释放资源
     */
	public final void clear() {
		// Releases the three animations and drops regions; init and setMode must run again before
		// the next paint.
		if (this.helpAnim != null) {
			this.helpAnim.release();
			this.helpAnim = null;
		}
		if (this.backgroundAnim != null) {
			this.backgroundAnim.release();
			this.backgroundAnim = null;
		}
		if (this.highlightAnim != null) {
			this.highlightAnim.release();
			this.highlightAnim = null;
		}
		this.regions = null;
	}

    /**
     * 加载资源
     */
	public final void init() {
		this.backgroundAnim = new AnimationPlayer("/U_15.bin");
		this.helpAnim = new AnimationPlayer("/U_12.bin");
		// Hit box 0 of help frame 0 is the text area that setMode(1), refreshHelp and paint wrap
		// and clip help text to.
		this.helpTextBox = this.helpAnim.getFrame(0).getHitBox(0);
		this.highlightAnim = new AnimationPlayer("/U_09.bin");
	}

    /**
     * 设置模式
     *
     * @param mode 模式
     */
	public final void setMode(int mode) {
		this.mode = mode;
		this.regions = null;
		switch (mode) {
		case 0:
			// Frame 43 hit boxes: indices 0..3 are the item rows and 4..7 the label boxes used in
			// paint.
			this.regions = GameData.uiAnim.getFrame(43).getHitBoxes();
			this.selected = 0;
			// The longest label sets one text width so every label is centred by the same offset;
			// with four-character labels and a 12-pixel char width this gives 48.
			int maxLength = 0;
			for (int i = 0; i < ShopScreen.MENU_ITEMS.length; ++i) {
				if (maxLength < ShopScreen.MENU_ITEMS[i].length()) {
					maxLength = ShopScreen.MENU_ITEMS[i].length();
				}
			}
			this.menuTextWidth = maxLength * this.gameScreen.font.getCharWidth();
			this.menuTextHeight = this.gameScreen.font.getCharHeight();
			return;
		case 1:
			// Help texts are rebuilt on each entry so the quoted prices use the current costs; the
			// last entry is the upgrade item that refreshHelp rewrites.
			this.helpTexts = new String[] { "可以将屏幕中当前敌机发射出的所有子弹转换成能量，每回合限用一次。每花费" + baseCost
					+ "能量值可提升一次能量转换。在游戏中按0键释放。", "可以让玩家永久拥有吸取敌机死亡后，散落在屏幕中的能量块的功能。花费" + absorbCost + "能量值。",
					"可以将屏幕中的子弹清空。花费" + baseCost + "能量可以换得1枚炸弹。在游戏中按9键释放。", "花费" + upgradeCost + "能量升级战机一级。" };
			this.helpIndex = 0;
			this.regions = this.helpAnim.getFrame(0).getHitBoxes();
			this.wrappedLines = GameUtil.wrapText(GameSettings.smallFont, this.helpTexts[0], this.helpTextBox.width);
			// Box coordinates are relative to the screen centre; scrollY starts at the box's
			// bottom edge in screen pixels so text enters from below.
			this.scrollY = GameData.screenHeight / 2 + this.helpTextBox.y + this.helpTextBox.height;
			return;
		case 2:
			// Frame 44: hit box 8 is the description area, boxes 0..3 the package rows and 4..7
			// their name positions.
			this.packageTextBox = GameData.uiAnim.getFrame(44).getHitBox(8);
			this.regions = GameData.uiAnim.getFrame(44).getHitBoxes();
			this.helpIndex = 0;
			this.wrappedLines = GameUtil.wrapText(GameSettings.smallFont,
					ShopScreen.PACKAGE_DESCRIPTIONS[0], this.packageTextBox.width);
			this.scrollY = (GameData.screenHeight / 2) + this.packageTextBox.y + this.packageTextBox.height;
			return;
		default:
			return;
		}
	}

    /**
     * 更新
     */
	public final void update() {
		// A shortfall flagged by a failed purchase opens payment screen 2 on a later frame once
		// activated is true; until then the flag stays set.
		if ((this.energyShortage) && (activated)) {
			this.energyShortage = false;
			this.gameScreen.openPayment(2);
		}
		switch (this.mode) {
		case 0:
			// Type A/B move the cursor with wrap-around; with four items, moving up from 0 lands
			// on 3.
			if (GameData.isTypeA()) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = ShopScreen.MENU_ITEMS.length - 1;
				}
			} else if (GameData.isTypeB()) {
				++this.selected;
				if (this.selected > ShopScreen.MENU_ITEMS.length - 1) {
					this.selected = 0;
				}
			} else if (GameData.isTypeEOrF()) {
				// Confirm: item 0 opens the help pages; items 1..3 require activation and open
				// payment screens 1..3, except item 1, which reports already bought once canRelive
				// is set.
				switch (this.selected) {
				case 0:
					this.setMode(1);
					break;
				case 1:
					if (!activated) {
						GameData.itemList.addElement(new MessageBox("此功能未激活", 1000, true));
						break;
					}
					if (!canRelive) {
						this.gameScreen.openPayment(1);
						break;
					}
					GameData.itemList.addElement(new MessageBox("已购买", 1000, true));
					break;
				case 2:
					if (!activated) {
						GameData.itemList.addElement(new MessageBox("请先正版激活", 1000, true));
						break;
					}
					this.gameScreen.openPayment(2);
					break;
				case 3:
					if (!activated) {
						GameData.itemList.addElement(new MessageBox("请先正版激活", 1000, true));
						break;
					}
					this.gameScreen.openPayment(3);
					break;
				default:
					break;
				}
			} else if (GameData.isTypeG()) {
				// Back hands control to the game screen's soundState and sets that state to 0.
				this.gameScreen.setGameState(this.gameScreen.soundState, -1, true, false, true);
				this.gameScreen.soundState.setState(0);
			}
			break;
		case 1:
			if (GameData.isTypeD()) {
				++this.helpIndex;
				// Adding the length before the modulo keeps the index non-negative; with four
				// texts, stepping back from 0 gives (-1+4)%4 = 3.
				this.helpIndex = (this.helpIndex + this.helpTexts.length) % this.helpTexts.length;
				this.refreshHelp();
			} else if (GameData.isTypeC()) {
				--this.helpIndex;
				this.helpIndex = (this.helpIndex + this.helpTexts.length) % this.helpTexts.length;
				this.refreshHelp();
			} else if (GameData.isTypeEOrF()) {
				// Confirm buys the item on the current page; a success deducts the price through
				// GameData.status, changes a GameLevel field and saves at once, while a shortfall
				// sets energyShortage.
				switch (this.helpIndex) {
				case 0:
					if (GameLevel.computeScore() >= baseCost) {
						GameData.status.deductPoints(baseCost);
						GameLevel.extraShots++;
						GameData.itemList.addElement(new MessageBox("购买成功", 1000, true));
						this.saveProgress();
						System.out.println();
					} else {
						GameData.itemList.addElement(new MessageBox("能量不足", 1000, true));
						this.energyShortage = true;
					}
					break;
				case 1:
					// GameLevel.paused is the absorb-mode flag here; once set it cannot be bought
					// again.
					if (GameLevel.paused) {
						GameData.itemList.addElement(new MessageBox("已开启吸收模式", 1000, true));
						break;
					}
					if (GameLevel.computeScore() >= absorbCost) {
						GameData.status.deductPoints(absorbCost);
						GameLevel.paused = true;
						this.saveProgress();
						GameData.itemList.addElement(new MessageBox("购买成功", 1000, true));
					} else {
						GameData.itemList.addElement(new MessageBox("能量不足", 1000, true));
						this.energyShortage = true;
					}
					break;
				case 2:
					if (GameLevel.computeScore() >= baseCost) {
						GameData.status.deductPoints(baseCost);
						GameLevel.bonusPoints++;
						this.saveProgress();
						GameData.itemList.addElement(new MessageBox("购买成功", 1000, true));
					} else {
						GameData.itemList.addElement(new MessageBox("能量不足", 1000, true));
						this.energyShortage = true;
					}
					break;
				case 3:
					// Upgrades stop at maxLevel 3; after one, the next price is chosen, for
					// example going from level 1 to 2 sets upgradeCost to 5000 and rewraps the
					// page text.
					if (GameLevel.maxLevel < 3) {
						if (GameLevel.computeScore() >= this.upgradeCost) {
							GameData.status.deductPoints(this.upgradeCost);
							GameData.status.levelUp();
							GameLevel.incrementMaxLevel();

							if (GameLevel.maxLevel < 3) {
								if (GameLevel.maxLevel == 1) {
									this.upgradeCost = ShopScreen.levelOneUpgradeCost;
								} else if (GameLevel.maxLevel == 2) {
									this.upgradeCost = ShopScreen.levelTwoUpgradeCost;
								}
								this.wrappedLines = GameUtil.wrapText(GameSettings.smallFont,
										"花费" + this.upgradeCost + "能量升级战机一级", this.helpTextBox.width);
							}
							this.saveProgress();
							GameData.itemList.addElement(new MessageBox("升级成功", 1000, true));
						} else {
							GameData.itemList.addElement(new MessageBox("能量不足", 1000, true));
							this.energyShortage = true;
						}
					} else {
						GameData.itemList.addElement(new MessageBox("已经是最高级", 1000, true));
					}
					break;
				}
			} else if (GameData.isTypeG()) {
				this.helpIndex = 0;
				this.scrollY = GameData.screenHeight / 2 + this.helpTextBox.y + this.helpTextBox.height;
				this.wrappedLines = null;
				this.setMode(0);
			}
			GameData.clearEvents();
			break;
		case 2:
			if (GameData.isTypeA()) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = ShopScreen.PACKAGE_NAMES.length - 1;
				}
				this.refreshPackage();
			} else if (GameData.isTypeB()) {
				++this.selected;
				if (this.selected > ShopScreen.PACKAGE_NAMES.length - 1) {
					this.selected = 0;
				}
				this.refreshPackage();
			} else if (GameData.isTypeEOrF()) {
				// Package rows 0..3 map to payment screens 4..7.
				switch (this.selected) {
				case 0:
					this.gameScreen.openPayment(4);
					break;
				case 1:
					this.gameScreen.openPayment(5);
					break;
				case 2:
					this.gameScreen.openPayment(6);
					break;
				case 3:
					this.gameScreen.openPayment(7);
					break;
				}
			}
			break;
		}
		// Every mode drops its input events at the end of the frame so a press is acted on only
		// once.
		GameData.clearEvents();
	}

	/**
	 * 刷新帮助文本
	 */
	private void refreshHelp() {
		// Recomputes the upgrade price from maxLevel and rewrites the last help text, or shows the
		// top-level text from level 3 up; levels other than 1 and 2 keep the current upgradeCost.
		if (GameLevel.maxLevel < 3) {
			if (GameLevel.maxLevel == 1) {
				this.upgradeCost = ShopScreen.levelOneUpgradeCost;
			} else if (GameLevel.maxLevel == 2) {
				this.upgradeCost = ShopScreen.levelTwoUpgradeCost;
			}
			this.helpTexts[this.helpTexts.length - 1] = "花费" + this.upgradeCost + "能量升级战机一级。";
		} else {
			this.helpTexts[this.helpTexts.length - 1] = "已经是最高级";
		}
		// Rewraps the page now shown and restarts its scroll below the box.
		this.wrappedLines = GameUtil.wrapText(GameSettings.smallFont,
				this.helpTexts[this.helpIndex], this.helpTextBox.width);
		this.scrollY = GameData.screenHeight / 2 + this.helpTextBox.y + this.helpTextBox.height;
	}

	/**
	 * 刷新套餐帮助文本
	 */
	private void refreshPackage() {
		// Restarts the scroll below the description box and wraps the selected package's text to
		// its width.
		this.scrollY = GameData.screenHeight / 2 + this.packageTextBox.y + this.packageTextBox.height;
		this.wrappedLines = GameUtil.wrapText(GameSettings.smallFont,
				ShopScreen.PACKAGE_DESCRIPTIONS[this.selected], this.packageTextBox.width);
	}

	/**
	 * 绘制
	 *
	 * @param g 图形对象
	 */
	public final void paint(Graphics g) {
		// Hit boxes are offsets from the screen centre, which is why positions add half the screen
		// size.
		this.backgroundAnim.getFrame(0).draw(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
		switch (this.mode) {
		case 0:
			int x = GameData.viewWidth >> 1;
			int y = GameData.viewHeight >> 1;
			GameData.uiAnim.getFrame(43).draw(g, x, y);
			// All rows share box 0's left edge; frame 30 is drawn for each row and frame 31 over
			// the selected row, while row 0 always carries the animated highlight.
			int localLeft = this.regions[0].x;
			for (int i = 0; i < ShopScreen.MENU_ITEMS.length; ++i) {
				x = GameData.offsetX(localLeft);
				y = GameData.offsetY(this.regions[i].y);
				GameData.uiAnim.getFrame(30).draw(g, x, y);
			}
			this.highlightAnim.advance(0, -1);
			this.highlightAnim.paint(g, centerOf(this.regions[0])[0],
					centerOf(this.regions[0])[1]);
			if (this.selected != 0) {
				x = GameData.offsetX(localLeft);
				y = GameData.offsetY(this.regions[this.selected].y);
				GameData.uiAnim.getFrame(31).draw(g, x, y);
			}
			// Row 0 gets no label; labels for rows 1..3 are centred in boxes 5..7 using the shared
			// width from setMode, shifted 2 pixels down.
			for (int i = 0; i < ShopScreen.MENU_ITEMS.length; ++i) {
				if (i != 0) {
					String item = ShopScreen.MENU_ITEMS[i];
					// 文字区域排在各选项框之后
					int index = i + ShopScreen.MENU_ITEMS.length;
					x = GameData.offsetX(this.regions[index].x);
					y = GameData.offsetY(this.regions[index].y);
					int spareWidth = this.regions[index].width - this.menuTextWidth;
					int spareHeight = this.regions[index].height - this.menuTextHeight;
					this.gameScreen.font.drawString(g, item, x + (spareWidth >> 1), y + (spareHeight >> 1) + 2, 0);
				}
			}
			// Full-screen clip is restored before the soft-key labels in the bottom corners.
			g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(16777215);
			this.gameScreen.font.drawString(g, "确定", 5, GameData.screenHeight - 25, 0);
			this.gameScreen.font.drawString(g, "返回", GameData.screenWidth - 35, GameData.screenHeight - 25, 0);
			return;
		case 1:
			this.helpAnim.getFrame(this.helpIndex).draw(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
			g.setColor(16777215);
			// Anchor 20 is TOP|LEFT.
			g.drawString("能量:" + GameLevel.computeScore(), 10, 20, 20);
			g.setClip(GameData.screenWidth / 2 + this.helpTextBox.x, GameData.screenHeight / 2 + this.helpTextBox.y,
					this.helpTextBox.width, this.helpTextBox.height);
			// Text moves up one pixel per paint and restarts below the box once its last line has
			// passed the box top; with screen height 320, box y -40, height 60 and four 16-pixel
			// lines, it restarts when scrollY < 160-40-64 = 56, back to 180.
			--this.scrollY;
			if (this.scrollY < GameData.screenHeight / 2 + this.helpTextBox.y
					- this.wrappedLines.length * GameSettings.fontHeight) {
				this.scrollY = GameData.screenHeight / 2 + this.helpTextBox.y + this.helpTextBox.height;
			}
			for (int i = 0; i < this.wrappedLines.length; ++i) {
				g.drawString(this.wrappedLines[i], GameData.screenWidth / 2 + this.helpTextBox.x,
						this.scrollY + i * GameSettings.fontHeight, 20);
			}
			g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(16777215);
			this.gameScreen.font.drawString(g, "确定", 5, GameData.screenHeight - 25, 0);
			this.gameScreen.font.drawString(g, "返回", GameData.screenWidth - 35, GameData.screenHeight - 25, 0);
			return;
		case 2:
			this.renderPackages(g);
			g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(16777215);
			this.gameScreen.font.drawString(g, "确定", 5, GameData.screenHeight - 25, 0);
			return;
		}
		return;
	}

	/**
	 * 绘制套餐
	 *
	 * @param g 图形对象
	 */
	private void renderPackages(Graphics g) {
		int x = GameData.viewWidth >> 1;
		int y = GameData.viewHeight >> 1;
		GameData.uiAnim.getFrame(44).draw(g, x, y);
		x = GameData.offsetX(this.regions[0].x - 1);
		// Frame 31 marks the selected row, drawn 1 pixel left of and 2 pixels above its box.
		y = GameData.offsetY(this.regions[this.selected].y) - 2;
		GameData.uiAnim.getFrame(31).draw(g, x, y);
		for (int i = 0; i < ShopScreen.PACKAGE_NAMES.length; ++i) {
			String name = ShopScreen.PACKAGE_NAMES[i];
			int index = i + ShopScreen.PACKAGE_NAMES.length;
			g.setColor(16711680);
			// Names are drawn in red with anchor TOP|HCENTER, 2 pixels below the y of their name
			// boxes.
			g.drawString(name, GameData.screenWidth / 2, GameData.screenHeight / 2 + this.regions[index].y + 2, 17);
		}
		g.setClip(GameData.screenWidth / 2 + this.packageTextBox.x, GameData.screenHeight / 2
				+ this.packageTextBox.y, this.packageTextBox.width, this.packageTextBox.height);
		--this.scrollY;
		if (this.scrollY < GameData.screenHeight / 2 + this.packageTextBox.y
				- this.wrappedLines.length * GameSettings.fontHeight) {
			this.scrollY = GameData.screenHeight / 2 + this.packageTextBox.y + this.packageTextBox.height;
		}
		g.setColor(16777215);
		for (int i = 0; i < this.wrappedLines.length; ++i) {
			g.drawString(this.wrappedLines[i], GameData.screenWidth / 2 + this.packageTextBox.x,
					this.scrollY + i * GameSettings.fontHeight, 20);
		}
	}

	/**
	 * 获取中心点
	 */
	private static int[] centerOf(Box box) {
		// Converts a centre-relative box to the screen point at its middle; a box at x -50, width
		// 100 on a 240-wide screen gives 120.
		int[] center = new int[] { 0, 0 };
		center[0] = GameData.screenWidth / 2 + box.x + box.width / 2;
		center[1] = GameData.screenHeight / 2 + box.y + box.height / 2;
		return center;
	}

	/**
	 * 读取状态（空实现）
	 */
	public final void readState(DataInputStream dataInputStream) {
	}

	/**
	 * 处理事件（空实现）
	 */
	public final void handleEvent(SaveRecord context) {
	}

	/**
	 * 保存购买状态与进度
	 */
	public final void saveProgress() {
		System.out.println("aaaaaaaaaaaaaaaaaa12345667892");
		try {
			// Record layout: three booleans (activated, canRelive, absorb flag), bonusPoints,
			// extraShots, each enemyTable cell row by row as ints, then skillPoints; loadProgress
			// reads in the same order, so both must change together.
			RecordStore recordStore = RecordStore.openRecordStore(this.storeName, true);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeBoolean(activated);
			dataOutputStream.writeBoolean(canRelive);
			dataOutputStream.writeBoolean(GameLevel.paused);
			dataOutputStream.writeInt(GameLevel.bonusPoints);
			dataOutputStream.writeInt(GameLevel.extraShots);
			for (int i = 0; i < GameData.enemyTable.length; ++i) {
				for (int j = 0; j < GameData.enemyTable[i].length; ++j) {
					int value = GameData.enemyTable[i][j];
					dataOutputStream.writeInt(value);
					System.out.print(value + "\t" + "o");
				}
				System.out.println();
			}
			dataOutputStream.writeInt(GameLevel.skillPoints);
			byte[] byArray = byteArrayOutputStream.toByteArray();
			// Only record 1 is used: overwritten when the store has records, otherwise added as
			// the first one.
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, byArray, 0, byArray.length);
			} else {
				recordStore.addRecord(byArray, 0, byArray.length);
			}
			dataOutputStream.close();
			byteArrayOutputStream.close();
			recordStore.closeRecordStore();
			System.out.println("savesms");

		} catch (Exception exception) {
			// Any failure is printed and the save ends there.
			exception.printStackTrace();
		}
	}

	/**
	 * 读取购买状态与进度
	 */
	public final void loadProgress() {
		String string = this.storeName;
		int found = 0;
		// The store's existence is checked first because opening with create set to true would
		// create an empty store with no record 1 to read.
		String[] stringArray = RecordStore.listRecordStores();
		if (stringArray != null) {
			for (int i = stringArray.length; --i >= 0;) {
				if (!stringArray[i].equals(string))
					continue;
				found = 1;
				break;
			}
		}
		if (found == 0) {
			return;
		}
		try {
			RecordStore recordStore = RecordStore.openRecordStore(this.storeName, true);
			byte[] byArray = recordStore.getRecord(1);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			activated = dataInputStream.readBoolean();
			canRelive = dataInputStream.readBoolean();
			GameLevel.paused = dataInputStream.readBoolean();
			GameLevel.bonusPoints = dataInputStream.readInt();
			GameLevel.extraShots = dataInputStream.readInt();
			// Only the values are stored, not the dimensions, so enemyTable must already have the
			// shape it had when saved.
			for (int i = 0; i < GameData.enemyTable.length; ++i) {
				for (int j = 0; j < GameData.enemyTable[i].length; ++j) {
					int value = dataInputStream.readInt();
					GameData.enemyTable[i][j] = value;
					System.out.print(value + "\t");
				}
				System.out.println();
			}
			GameLevel.skillPoints = dataInputStream.readInt();
			System.out.println("loadsms checkFirst : " + activated + " canRelive : "
					+ canRelive);
			recordStore.closeRecordStore();
		} catch (Exception exception) {
			// A short or missing record throws; fields read before the failure keep their new
			// values.
			exception.printStackTrace();
		}
	}

	/**
	 * Menu labels; their count drives the cursor wrap-around and the offset to the label boxes.
	 */
	private static final String[] MENU_ITEMS = new String[] { "战机升级", "无限复活", "获取能量", "超级炸弹" };
	/**
	 * Package names, one per payment screen 4..7; their count also gives the offset to the name
	 * boxes.
	 */
	private static final String[] PACKAGE_NAMES = new String[] { "8元套餐", "6元套餐", "4元套餐", "2元套餐" };
	/**
	 * Descriptions indexed the same as PACKAGE_NAMES.
	 */
	private static final String[] PACKAGE_DESCRIPTIONS = new String[] { "含关卡计费，无限复活，5000能量，另赠送2个炸弹。", "含关卡计费，无限复活，另赠送2个炸弹。",
			"含关卡计费，5000能量，另赠送2个炸弹。", "含关卡计费，另赠送2个炸弹。" };

	/**
	 * Width of the longest menu label in font pixels, set by setMode(0).
	 */
	private int menuTextWidth;

	/**
	 * Font character height, set by setMode(0) and used to centre labels vertically.
	 */
	private int menuTextHeight;
}
