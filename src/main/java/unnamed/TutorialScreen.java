/*
 * init lays out the screen from frame 35 of the shared UI animation: box 0 holds scrolling wrapped
 * help text, box 1 bounds a movable animated figure, and box 2 carries a next-step label. update
 * moves the figure 8 pixels per call according to GameData's isTypeA to isTypeD checks, and the
 * isTypeEOrF check switches the canvas to the aircraft menu. paint draws the background, frame,
 * scrolling text, figure and label, and advances the text scroll itself after a start delay. clear
 * releases the animation and drops the loaded data, so init must run again before update or paint.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tutorial screen showing gameplay instructions
 */
public final class TutorialScreen implements Screen {

    private GameScreen canvas;
    private Box[] buttons;
    private Image background;
    private String[] lines;
    private int scrollOffset;
    private int delayTimer;
    private AnimationPlayer anim;
    private int facing;
    private int posX;
    private int posY;
    private int stepX = 8;
    private int stepY = 8;
    /**
     * Movement limits for the figure: the left, right, top and bottom of box 1 in screen
     * coordinates.
     */
    private int[] bounds;

    public TutorialScreen(GameScreen canvas) {
        this.canvas = canvas;
    }

    public final void clear() {
        buttons = null;
        if (anim != null) {
            anim.release();
        }

        anim = null;
        background = null;
        lines = null;
        bounds = null;
    }

    public final void init() {
        int delay = 20;

        buttons = GameData.uiAnim.getFrame(35).getHitBoxes();
        background = GameUtil.loadImage("/S_00.png");
        lines = null;
        // Wrapped to the width of the text box, inside which the lines later scroll.
        lines = GameUtil.wrapText(GameSettings.smallFont, "导航键或数字键2/8/4/6：上/下/左/右移动", buttons[0].width);
        scrollOffset = 0;
        delayTimer = delay;
        anim = new AnimationPlayer("/X_00.bin");
        facing = 1;

        int left = GameData.offsetX(buttons[1].x);
        int top = GameData.offsetY(buttons[1].y);
        int halfWidth = buttons[1].width >> 1;
        int halfHeight = buttons[1].height >> 1;

        // The figure starts at the centre of box 1. Example: a box at left 40 and top 100, 80 by
        // 60, starts it at (80, 130) with bounds 40 to 120 and 100 to 160.
        posX = left + halfWidth;
        posY = top + halfHeight;
        bounds = new int[4];
        bounds[0] = left;
        bounds[1] = left + buttons[1].width;
        bounds[2] = top;
        bounds[3] = top + buttons[1].height;
    }

    public final void update() {
        facing = 1;
        // The first check that holds wins, so only one direction moves per update. Limits are
        // tested before the step, so the figure can end up to one step past a bound: from y 101
        // with top 100 it moves to 93.
        if (GameData.isTypeA()) {
            if (posY > bounds[2]) {
                posY -= stepY;
            }
            facing = 1;
        } else {
            if (GameData.isTypeB()) {
                if (posY < bounds[3]) {
                    posY += stepY;
                }
                facing = 1;
                return;
            }

            if (GameData.isTypeC()) {
                if (posX > bounds[0]) {
                    posX -= stepX;
                }
                facing = 0;
                return;
            }

            if (GameData.isTypeD()) {
                if (posX < bounds[1]) {
                    posX += stepX;
                }
                facing = 2;
                return;
            }

            // Leaves for the aircraft menu at index 0 and clears GameData's events.
            if (GameData.isTypeEOrF()) {
                canvas.setGameState(canvas.aircraftMenu, -1, true, true, true);
                canvas.aircraftMenu.resetIndex(0);
                GameData.clearEvents();
            }
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(background, GameData.viewWidth >> 1, GameData.viewHeight >> 1, 3);
        GameData.uiAnim.getFrame(35).draw(g, GameData.viewWidth >> 1, GameData.viewHeight >> 1);

        GameScreen.setClipRegion(g, buttons[0].x, buttons[0].y, buttons[0].width, buttons[0].height);
        g.setFont(GameSettings.smallFont);
        g.setColor(0xFFFFFF);

        // The text stays still for the first 21 paints, while the delay counts 20 down to -1, then
        // scrolls one pixel per paint. After passing the full text height it restarts one box
        // height below the box top.
        if (delayTimer >= 0) {
            --delayTimer;
        } else {
            ++scrollOffset;
            if (scrollOffset > lines.length * GameSettings.fontHeight) {
                scrollOffset = -buttons[0].height;
            }
        }

        int startX = GameData.offsetX(buttons[0].x);
        int startY = GameData.offsetY(buttons[0].y);

        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i],
                    startX,
                    startY + i * GameSettings.fontHeight - scrollOffset,
                    0);
        }

        // The clip is reset to the whole view so the figure and label are not cut to the text box.
        g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);
        anim.advance(facing, -1);
        anim.paint(g, posX, posY);

        int labelX = GameData.offsetX(buttons[2].x);
        int labelY = GameData.offsetY(buttons[2].y);
        // centre the label inside the third button
        int padX = buttons[2].width - "下一步".length() * this.canvas.font.getCharWidth() >> 1;
        int padY = buttons[2].height - this.canvas.font.getCharHeight() >> 1;
        this.canvas.font.drawString(g, "下一步", labelX + padX, labelY + padY, 0);
    }

    public final void read(DataInputStream stream) {

    }

    public final void handleEvent(SaveRecord event) {
        // unused
    }
}
