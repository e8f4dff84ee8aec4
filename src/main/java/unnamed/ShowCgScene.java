/*
 * Plays a chain of cutscene stages. setStage loads or reuses the animation players, hit-box frames
 * and wrapped text for a stage. update advances them once per tick and calls setStage again when
 * an animation finishes or the text has scrolled past. paint draws the layers the current stage
 * needs. Stages 0 to 2 lead to the aircraft menu, and stages 3 to 7 end by setting the sound
 * state. Entering stage 2, 4, 6 or 7 needs the script left by the stage before it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen cinematic sequences with scrolling text and sprite animations,
 * driven by a numbered stage.
 */
public final class ShowCgScene implements Screen {
    /**
     * Host screen, used to switch to the aircraft menu, set the sound state and draw the skip
     * label with its font.
     */
    private GameScreen game;

    /** Current stage; 0 and 2 show scrolling text */
    private int stage;

    private AnimationPlayer script;
    /**
     * Hit boxes of one script frame: box 0 bounds the scrolling text (and gives the sprite start
     * in stage 6), box 1 places the skip label.
     */
    private Box[] frames;

    /** Animation index played on the main script */
    private int step;

    private Image background;
    /**
     * Played with animation index 3 in stages 5 to 7 and kept alive across stages 6 and 7.
     */
    private AnimationPlayer overlay;
    private AnimationPlayer sprite;

    /**
     * Animation index passed to the sprite on each paint; nothing here changes it.
     */
    private int layer = 1;
    private int spriteX;
    private int spriteY;
    /**
     * Upward speed of the sprite in stage 7, growing by one each tick, so after 10 ticks it has
     * risen 1+2+...+10 = 55 pixels.
     */
    private int spriteFrame;

    /**
     * Vertical offset of the background, advanced in paint and wrapped at scrollHeight.
     */
    private int scrollY;
    private final int scrollHeight = GameData.viewHeight;

    private String[] lines;
    /**
     * How far the text has moved up; it starts at minus the box height so the first line begins at
     * the box's bottom edge.
     */
    private int textScroll;

    /** Countdown before text scrolling starts; &lt;0 means showing "Skip" button */
    private int skipTimer;

    public ShowCgScene(GameScreen game) {
        this.game = game;
    }

    /**
     * Each player is released before its reference is dropped, and the null checks let this run
     * when a stage never loaded that player.
     */
    @Override
    public void clear() {
        if (script != null) {
            script.release();
        }
        script = null;

        frames = null;
        lines = null;
        background = null;

        if (sprite != null) {
            sprite.release();
        }
        sprite = null;

        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
        background = null;

        System.out.println("---------------------------clear ShowCG");
    }

    @Override
    public void init() {
    }

    /**
     * Transitions to the given stage, loading the appropriate script and state.
     */
    public void setStage(int stage) {
        this.stage = stage;

        // Stages that load a new main script release the old one first
        if (stage == 0 || stage == 1 || stage == 3 || stage == 5) {
            if (script != null) {
                script.release();
            }
            script = null;
        }
        // The sprite survives only into stage 7 and the overlay only into stages 6 and 7; every
        // other stage frees them.
        if (stage != 7) {
            if (sprite != null) {
                sprite.release();
            }
            sprite = null;
        }
        if (stage != 6 && stage != 7) {
            if (overlay != null) {
                overlay.release();
            }
            overlay = null;
        }

        // Only the stages below that need hit boxes or text rebuild these, so no stale boxes from
        // the previous stage remain.
        frames = null;
        lines = null;

        switch (stage) {
        case 0:
            // Intro text scroll over opening CG
            script = new AnimationPlayer("/C_00.bin");
            frames = script.getFrame(0).getHitBoxes();
            step = 0;
            lines = GameUtil.wrapText(GameSettings.smallFont,
                "公元2012年，当人类探索的脚步已经涉及到遥远的外太空以后，一支人类舰队在外太空发现了未知的高度文明，在未了解真相的情况下，将其引入地球，当未知文明来到地球之后却突然对人类进行的攻击，并肆意掠夺和破坏地球资源，人类面临着有史以来最严重的打击，他们能成功将其驱逐出地球吗？",
                frames[0].width);
            textScroll = -frames[0].height;
            // A countdown of 20 gives 21 ticks (20 down to -1) before scrolling starts.
            skipTimer = 20;
            break;

        case 1:
            // Second cinematic animation
            script = new AnimationPlayer("/C_01.bin");
            step = 0;
            break;

        case 2:
            // Second text scroll over the same animation
            frames = script.getFrame(7).getHitBoxes();
            step = 1;
            lines = GameUtil.wrapText(GameSettings.smallFont,
                "渺小而愚蠢的地球生物，竟然妄想做无谓的抵抗，等我们将究级基因生物机甲研发出来，就是这个星球彻底沦为我们殖民地的时候。",
                frames[0].width);
            textScroll = -frames[0].height;
            skipTimer = 20;
            break;

        case 3:
            // Scrolling background plus animation
            background = GameUtil.loadImage("/S_00.png");
            scrollY = 0;
            script = new AnimationPlayer("/A_01.bin");
            step = 0;
            break;

        case 4:
            // Next animation on the same script
            step = 1;
            break;

        case 5:
            // Main script and overlay both loaded from the same resource
            script = new AnimationPlayer("/A_00.bin");
            step = 0;
            overlay = new AnimationPlayer("/A_00.bin");
            break;

        case 6:
            // Loads the sprite and centres it on the first box
            frames = script.getFrame(10).getHitBoxes();
            step = 1;
            // The resource name is built from GameData.counter.
            sprite = new AnimationPlayer("/X_0" + GameData.counter + ".bin");

            int startX = GameData.offsetX(frames[0].x);
            int startY = GameData.offsetY(frames[0].y);
            // Halving by shift centres the sprite in box 0: a 32x24 box puts it 16 right and 12
            // down from the box's offset corner.
            int halfW = frames[0].width >> 1;
            int halfH = frames[0].height >> 1;

            spriteFrame = 0;
            spriteX = startX + halfW;
            spriteY = startY + halfH;
            break;

        case 7:
            // The sprite then moves up off the screen
            frames = script.getFrame(10).getHitBoxes();
            step = 2;
            break;
        }
    }

    @Override
    public void update() {
        // Runs once per tick, moving the current stage on and deciding when to leave it.
        switch (stage) {
        case 0:
            if (skipTimer >= 0) {
                skipTimer--;
            } else {
                textScroll++;
                // 当文本滚动完成，自动进入类型1
                if (textScroll > lines.length * GameSettings.fontHeight) {
                    setStage(1);
                }
                // This check can end the text early, before it has finished scrolling.
                if (GameData.isTypeG()) {
                    setStage(1);
                }
            }
            break;

        case 1:
            script.advance(step, 2);
            if (script.isFinished()) {
                setStage(2);
            }
            break;

        case 2:
            script.advance(step, -1);
            if (skipTimer >= 0) {
                skipTimer--;
            } else {
                textScroll++;
                // 当文本滚动完成，自动进入游戏菜单
                if (textScroll > lines.length * GameSettings.fontHeight) {
                    // Both exits from stage 2 hand control to the aircraft menu with its index
                    // reset to 0.
                    game.setGameState(game.aircraftMenu, -1, true, true, true);
                    game.aircraftMenu.resetIndex(0);
                }
                if (GameData.isTypeG()) {
                    game.setGameState(game.aircraftMenu, -1, true, true, true);
                    game.aircraftMenu.resetIndex(0);
                }
            }
            break;

        case 3:
            script.advance(step, 7);
            if (script.isFinished()) {
                setStage(4);
            }
            break;

        case 4:
            script.advance(step, 1);
            if (script.isFinished()) {
                setStage(5);
            }
            break;

        case 5:
            overlay.advance(3, 1);
            if (overlay.isFinished()) {
                setStage(6);
            }
            break;

        case 6:
            overlay.advance(3, -1);
            script.advance(step, 1);
            if (script.isFinished()) {
                setStage(7);
            }
            break;

        case 7:
            overlay.advance(3, -1);
            spriteFrame++;
            spriteY -= spriteFrame;
            // The sprite has left the screen once its y is at or above minus the box height.
            if (spriteY <= -frames[0].height - 0) {
                game.soundState.setState(0);
            }
            break;
        }

        // Events are cleared every tick whatever the stage, so input is not carried into the next
        // tick.
        GameData.clearEvents();
    }

    @Override
    public void paint(Graphics g) {
        switch (stage) {
        case 3:
        case 4:
            renderWithScroll(g);
            break;

        case 1:
            drawMainScript(g);
            break;

        case 5:
            drawScrollingBackground(g);
            drawOverlay(g);
            int centerX = GameData.viewWidth >> 1;
            int centerY = GameData.viewHeight >> 1;
            // Stage 5 draws a fixed frame 0 of the script while the overlay animates.
            script.getFrame(0).draw(g, centerX, centerY);
            break;

        case 0:
            drawMainScript(g);
            drawText(g);
            break;

        case 2:
            drawMainScript(g);
            drawText(g);
            break;

        case 6:
            drawScrollingBackground(g);
            drawOverlay(g);
            drawSprite(g);
            drawMainScript(g);
            break;

        case 7:
            drawScrollingBackground(g);
            drawOverlay(g);
            centerX = GameData.viewWidth >> 1;
            centerY = GameData.viewHeight >> 1;
            script.getFrame(8).draw(g, centerX, centerY);
            drawSprite(g);
            break;
        }
    }

    private void renderWithScroll(Graphics g) {
        drawScrollingBackground(g);
        drawMainScript(g);
    }

    /**
     * Scrolling is advanced here in paint. Two copies are stacked one scrollHeight apart, so at
     * scrollY 10 they sit at 10 and 10 minus scrollHeight and cover the view without a gap.
     */
    private void drawScrollingBackground(Graphics g) {
        scrollY++;
        if (scrollY >= scrollHeight) {
            scrollY = 0;
        }
        g.drawImage(background, 0, scrollY, 0);
        g.drawImage(background, 0, scrollY - scrollHeight, 0);
    }

    private void drawMainScript(Graphics g) {
        int centerX = GameData.viewWidth >> 1;
        int centerY = GameData.viewHeight >> 1;
        script.paint(g, centerX, centerY);
    }

    private void drawOverlay(Graphics g) {
        int centerX = GameData.viewWidth >> 1;
        int centerY = GameData.viewHeight >> 1;
        overlay.paint(g, centerX, centerY);
    }

    /**
     * The sprite's animation advances each time it is painted.
     */
    private void drawSprite(Graphics g) {
        sprite.advance(layer, -1);
        sprite.paint(g, spriteX, spriteY);
    }

    /**
     * Drawing starts from box 0's offset corner and subtracts textScroll, so the lines rise one
     * pixel per tick inside the clip.
     */
    private void drawText(Graphics g) {
        GameScreen.setClipRegion(g, frames[0].x, frames[0].y, frames[0].width,
            frames[0].height);
        g.setFont(GameSettings.smallFont);

        if (stage == 0) {
            // -1 sets every RGB bit, giving white.
            g.setColor(-1);
        } else if (stage == 2) {
            g.setColor(-596820);
        }

        int startX = GameData.offsetX(frames[0].x);
        int startY = GameData.offsetY(frames[0].y);

        for (int i = 0; i < lines.length; i++) {
            g.drawString( lines[i], startX,
                startY + i * GameSettings.fontHeight - textScroll, 0);
        }

        // The full-view clip is restored so the skip label, which lies outside box 0, is not
        // clipped.
        g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);

        if (skipTimer < 0) {
            int buttonX = GameData.offsetX(frames[1].x);
            int buttonY = GameData.offsetY(frames[1].y);
            // Shift binds looser than minus, so this is (width - 2 chars) >> 1: a 60-wide box with
            // 12-wide chars gives an offset of 18.
            int textOffsetX = frames[1].width
                - "跳过".length() * game.font.getCharWidth() >> 1;
            int textOffsetY = frames[1].height - game.font.getCharHeight() >> 1;
            game.font.drawString(g, "跳过", buttonX + textOffsetX,
                buttonY + textOffsetY, 0);
        }
    }

    public void readState(DataInputStream input) {
    }

    public void handleEvent(SaveRecord event) {
    }
}
