/*
 * A results screen for a finished level and a closing text screen, both driven by state. setStats
 * stores the counts, and init loads four label images and two players of /U_02.bin. setState then
 * selects one of three states. State 0 plays the intro animation and computes hitRatio and
 * rankLevel. State 1 draws the stats and up to three rank marks, and on a confirm key unlocks or
 * advances levels, saves and returns to level select. State 2 shows wrapped text until a key or
 * 400 ticks pass, then returns to the title screen.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultStage implements Screen {

    private GameScreen canvas;
    private int state;
    private AnimationPlayer background;
    private AnimationPlayer foreground;
    /**
     * Hit boxes of background's frame 0, as offsets from the screen center: boxes 0 to 3 frame the
     * four numbers, 4 to 6 the rank marks and 7 to 10 the label images.
     */
    private Box[] labelRects;
    private int frame;
    private int overlayFrame;
    private Image[] tzImages = new Image[4];
    private String congratsText = "恭喜你，已经完成全部关卡，如果想继续体验本游戏，请在主菜单中进行选择，也可下载更多本公司其它类型的精彩游戏，相信星云工作室能为你创造出更多优秀的作品。";
    private String[] finishLines;
    private Image finishBackground;
    private int finishTimer;
    private static final String[] statLabels = new String[] { "击落敌机数量", "敌机击杀率", "获得分数", "获得能量" };
    private int hitRatio;
    private int rankLevel;
    private int enemyPlaneCount;
    private int killCount;
    private int totalScore;
    private int energy;

    public ResultStage(GameScreen canvas) {
        this.canvas = canvas;
    }

    /**
     * Each player is null-checked, so a second call does nothing more; init must run
     * again before state 0 or 1 is used.
     */
    public final void clear() {
        if (background != null) {
            background.release();
        }
        background = null;
        if (foreground != null) {
            foreground.release();
        }
        finishBackground = null;
        foreground = null;
        labelRects = null;
    }

    public final void setStats(int enemyPlaneCount, int killCount, int totalScore, int energy) {
        this.enemyPlaneCount = 0;
        this.killCount = 0;
        this.totalScore = 0;
        this.energy = 0;
        this.enemyPlaneCount = enemyPlaneCount;
        this.killCount = killCount;
        this.totalScore = totalScore;
        this.energy = energy;
        System.out.println(" enemyPlaneCount : " + this.enemyPlaneCount + " killCount : " + this.killCount + " sum : " + this.totalScore + " energy : " + this.energy);
    }

    /**
     * Loads /tz_00.png to /tz_03.png, one per stat label, and two separate players of the same
     * animation, so background and foreground can each hold their own frame.
     */
    public final void init() {
        for (int i = 0; i < tzImages.length; i++) {
            tzImages[i] = GameUtil.loadImage(new StringBuffer().append("/tz_0").append(i).append(".png").toString());
        }
        background = new AnimationPlayer("/U_02.bin");
        foreground = new AnimationPlayer("/U_02.bin");
    }

    /**
     * labelRects is cleared on every call and only state 1 refills it, so state 1 needs background
     * to exist from init.
     */
    public final void setState(int state) {
        this.state = state;
        int current = this.state;
        labelRects = null;
        switch (current) {
        case 0:
            frame = 0;
            break;
        case 1:
            labelRects = background.getFrame(0).getHitBoxes();
            frame = 1;
            overlayFrame = 2;
            break;
        case 2:
            System.out.println("---------------finish------------------------");
            finishTimer = 0;
            finishBackground = GameUtil.loadImage("/S_00.png");
            // Lines are wrapped to 30 pixels less than the screen width.
            finishLines = GameUtil.wrapText(GameData.smallFont, congratsText, GameData.screenWidth - 30);
            break;
        }
    }

    public final void handleEvent(SaveRecord event) {
    }

    public final void update() {
        switch (state) {
        case 0:
            // Kills as a percentage of enemies, by integer division, with 0 enemies counted as 1.
            // For example, 45 of 50 gives 90 and rank 3, 44 of 50 gives 88 and rank 2, and 39 of
            // 50 gives 78 and rank 1. A result above 100 leaves rankLevel unchanged.
            hitRatio = killCount * 100 / (enemyPlaneCount == 0 ? 1 : enemyPlaneCount);
            if (hitRatio < 80) {
                rankLevel = 1;
            } else if (hitRatio < 90) {
                rankLevel = 2;
            } else if (hitRatio <= 100) {
                rankLevel = 3;
            }
            background.advance(frame, 1);
            // State 1 starts once the intro animation reports that it has finished.
            if (background.isFinished()) {
                setState(1);
            }
            break;
        case 1:
            // Any other key is thrown away on each tick, so only -5, 53 or -6 leaves this screen.
            if (!GameData.isTypeEOrF()) {
                GameData.clearEvents();
                break;
            }
            // Before leaving, volleysLeft is reset to 2 and shotsLeft is raised to at least 1.
            GameLevel.volleysLeft = 2;
            if (GameLevel.shotsLeft < 1) {
                GameLevel.shotsLeft = 1;
            }
            // Below level 5, if not every level is unlocked, a pending skipEvent saves and returns
            // to level select; otherwise the next level is unlocked and the sound state's game
            // view loads, with no save. These breaks skip the shared save below.
            if (LevelSelectScreen.currentLevel < 5) {
                if (!LevelSelectScreen.isAllUnlocked()) {
                    if (GameData.skipEvent) {
                        GameData.skipEvent = false;
                        canvas.gameSaver.save(0);
                        canvas.setGameState(canvas.levelSelect, -1, true, true, true);
                        canvas.levelSelect.setState(0);
                        break;
                    } else {
                        LevelSelectScreen.unlockNext();
                        canvas.soundState.gameView.load();
                        canvas.soundState.setState(0);
                        break;
                    }
                } else {
                    // With every level unlocked, level 4 or above goes to the closing screen, and
                    // a lower level moves currentLevel up by one and unlocks it.
                    LevelSelectScreen.unlockCount = 0;
                    if (LevelSelectScreen.currentLevel >= 4) {
                        canvas.gameSaver.save(0);
                        setState(2);
                        GameData.clearEvents();
                        // The return skips the shared save and the switch to level select, leaving
                        // this screen in state 2.
                        return;
                    }
                    LevelSelectScreen.currentLevel++;
                    canvas.levelSelect.unlockLevel(LevelSelectScreen.currentLevel, true);
                }
            } else if (GameData.lives < 2) {
                GameData.lives++;
                GameData.clearedStages++;
                LevelSelectScreen.currentLevel = 0;
            }
            canvas.gameSaver.save(0);
            canvas.setGameState(canvas.levelSelect, -1, true, true, true);
            canvas.levelSelect.setState(0);
            GameData.clearEvents();
            break;
        case 2:
            // finishTimer counts ticks and stops at 400, so the screen leaves on its own after 400
            // updates even if no key is pressed.
            if (GameData.isTypeEOrF() || finishTimer >= 400) {
                canvas.soundState.clear();
                canvas.setGameState(canvas.titleState, -1, true, true, false);
                canvas.titleState.loadResources();
                canvas.titleState.setState(2);
                finishTimer = 0;
            }
            if (finishTimer < 400) {
                finishTimer++;
            }
            GameData.clearEvents();
            break;
        }
    }

    public final void paint(Graphics gc) {
        switch (state) {
        case 0:
            background.paint(gc, GameData.viewWidth >> 1, GameData.viewHeight >> 1);
            break;
        case 1:
            background.advance(frame, -1);
            background.paint(gc, GameData.viewWidth >> 1, GameData.viewHeight >> 1);
            for (int i = 0; i < statLabels.length; i++) {
                statLabels[i].length();
                // Anchor 3 is HCENTER | VCENTER, so each label image is centered on its box, from
                // 7 to 10.
                gc.drawImage(tzImages[i], centerOf(labelRects[i + 7])[0], centerOf(labelRects[i + 7])[1], 3);
            }
            String text = "";
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    text = new StringBuffer().append("").append(enemyPlaneCount).toString();
                } else if (i == 1) {
                    text = new StringBuffer().append("").append(hitRatio).toString();
                } else if (i == 2) {
                    text = new StringBuffer().append("").append(totalScore).toString();
                } else if (i == 3) {
                    text = new StringBuffer().append("").append(energy).toString();
                }
                int x = GameData.offsetX(labelRects[i].x);
                int y = GameData.offsetY(labelRects[i].y);
                // Centers the digits in their box, since minus binds before the shift. For
                // example, three digits of width 12 in a 60-pixel box give (60 - 36) >> 1 = 12.
                int offsetA = labelRects[i].width - text.length() * GameData.digitWidth >> 1;
                int offsetB = labelRects[i].height - GameData.digitHeight >> 1;
                DrawUtil.drawDigits(gc, GameData.numberImage, 12, text, x + offsetA, y + offsetB, true, GameData.viewWidth, GameData.viewHeight);
            }
            if (rankLevel > 0) {
                foreground.advance(overlayFrame, -1);
                // Draws one rank mark for each level of rankLevel, in boxes 4 to 6; rankLevel 0
                // draws none.
                for (int i = 0; i < rankLevel; i++) {
                    int idx = i + 4;
                    int x = GameData.offsetX(labelRects[idx].x);
                    int y = GameData.offsetY(labelRects[idx].y);
                    foreground.paint(gc, x, y);
                }
            }
            gc.drawString("确定", 10, GameData.screenHeight - 25, 0);
            break;
        case 2:
            renderFinish(gc);
            break;
        }
    }

    private void renderFinish(Graphics gc) {
        gc.drawImage(finishBackground, GameData.screenWidth / 2, GameData.screenHeight / 2, 3);
        gc.setColor(0xfbfd4a);
        for (int i = 0; i < finishLines.length; i++) {
            // Anchor 17 is HCENTER | TOP; lines start at y 30 and are spaced by fontHeight.
            gc.drawString(finishLines[i], GameData.screenWidth / 2, 30 + i * GameData.fontHeight, 17);
        }
    }

    public final void loadState(DataInputStream input) {
    }

    /**
     * Box coordinates are relative to the screen center, so this adds half of screenWidth and
     * screenHeight, while the numbers use offsetX and offsetY on the view size.
     */
    private static int[] centerOf(Box box) {
        int[] center = { 0, 0 };
        center[0] = GameData.screenWidth / 2 + box.x + box.width / 2;
        center[1] = GameData.screenHeight / 2 + box.y + box.height / 2;
        return center;
    }
}
