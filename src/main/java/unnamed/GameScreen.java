/*
 * Central screen controller for the game. The constructor builds every screen and starts on the
 * title screen. setGameState swaps the current Screen and can start a transition effect and music.
 * Each frame, paint draws in layers: a progress counter, screen shake, the current screen, black
 * edge bars, one text overlay (paused text, game-over text, a choice menu or credits), effect
 * sprites, message bubbles, a colour flash and the transition. updateGame handles input for the
 * overlays and then calls updateState. While a payment canvas is open (inGame false), updateState
 * only polls PaymentCanvas.result and applies the grant; otherwise it updates the current screen.
 * Most shared state lives in static GameData fields.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameBase
{

    /**
     * Screens are built once by the constructor, each given this instance; setGameState switches
     * between them.
     */
    public ShopScreen shopScreen;
    public MainMenu soundState;
    public ShowCgScene introScreen;
    public ResultStage resultStage;
    public LevelSelectScreen levelSelect;
    public PauseMenuScreen pauseMenu;
    public AircraftMenu aircraftMenu;
    public TitleScreen titleState;
    public GameWorld playState;
    public CutsceneScreen scene;
    public DialogManager dialogManager;
    public GameSaver gameSaver;
    public BitmapFont font;
    /**
     * Filled by the constructor with titleState, playState and scene, in that order.
     */
    public Vector states = new Vector();
    /**
     * Target edges of the black bars drawn by drawFadeBars. The current* fields move one pixel per
     * call toward these. Left and top start at the screen size, so no side or bottom bar shows at
     * first.
     */
    public int targetOffsetX;
    public int targetOffsetY;
    public int targetLeft = GameData.screenWidth;
    public int targetTop = GameData.screenHeight;
    public int currentOffsetX;
    public int currentOffsetY;
    public int currentLeft = GameData.screenWidth;
    public int currentTop = GameData.screenHeight;
    /**
     * Frames of screen shake left; paint counts it down. shakeType 1 also adds a horizontal swing.
     */
    public static int shakeFrames;
    public static byte shakeType;
    /**
     * Vertical shake offset, stepped by 2 each shaking frame; shakeDirection and shakeSide pick
     * the current swing.
     */
    private int shakeOffset;
    private int shakeX;
    private boolean shakeDirection = true;
    private boolean shakeSide = true;
    /**
     * Frames of full-screen flash left. Even counts fill with flashColorA, odd counts with
     * flashColorB.
     */
    public static int flashFrames;
    public static int flashColorA;
    public static int flashColorB;
    /**
     * While below 100, paint shows only the progress counter. Starting at 100 means normal drawing
     * from the first frame.
     */
    public static int fadeFrames = 100;
    /**
     * Value that fadeFrames counts up to, one step per paint.
     */
    public static int targetFrames;
    /**
     * When set, paint skips shake and the current screen but still draws every overlay.
     */
    private boolean skipAnimation;
    /**
     * Starts as an EmptyScreen so currentState is not null before the first setGameState.
     */
    public Screen currentState = new EmptyScreen();
    public Screen previousState;
    /**
     * Grid of screen pieces for transition 3. Each Bounds holds the piece's position (x, y) and
     * velocity (dx, dy).
     */
    private Bounds tiles[][];
    private Image tileImage;
    private int tileSize = 24;
    private boolean transitionActive;
    /**
     * Side of the shrinking squares in transition 0, and wedge angle in degrees for transitions 1
     * and 100.
     */
    private int fadeRadius;
    private int arcSweep;
    private int transitionType;
    public static String messageText;
    /**
     * Boxes that give the screen positions of the text lines; drawMessageText and the paused
     * overlay place text by them.
     */
    public static Box[] textLines;
    /**
     * Credits move up creditsStep pixels once every creditsDelay frames; creditsCounter counts
     * those frames.
     */
    private int creditsStep = 1;
    private int creditsCounter;
    private int creditsDelay = 2;
    public AnimationPlayer skipAnim;
    private int scrollIndex = 0;
    /**
     * Index into GameData.menuLabels of the first line on the current text page.
     */
    private int textStartLine;
    private static int linesPerPage = 2;
    /**
     * Typewriter count: drawMessageText raises it by one per call and stops drawing after that
     * many characters of the page.
     */
    public static int charsShown;
    private static int lineSpacing = 1;
    /**
     * Computed once at class load from linesPerPage's starting value of 2, so later changes to
     * linesPerPage do not change it. With a fontHeight of 12 it is 25.
     */
    private static int lineHeight = GameSettings.fontHeight * linesPerPage + lineSpacing;
    public static int edgeMargin = 25;
    public static int spacingX = 10;
    /**
     * Shop item index of the open payment, or -1 when none is open.
     */
    private static int paymentItem = -1;
    public static AnimationPlayer popup;
    public MusicPlayer mediaPlayer;
    private boolean pendingDialogClose;
    private PaymentCanvas dialog;
    /**
     * False while a PaymentCanvas is on the display; updateState then waits for its result.
     */
    public static boolean inGame = true;
    private CanvasHost canvas;
    public static GameScreen instance;
    /**
     * Set by pauseGame and cleared by resumeGame. While it is set, updateGame returns at once.
     */
    private boolean paused;

    public GameScreen()
    {
        // Assigned before any screen is built, so GameScreen.instance is already set while their
        // constructors run.
        instance = this;
        font = new BitmapFont();
        shopScreen = new ShopScreen(this);
        soundState = new MainMenu(this);
        introScreen = new ShowCgScene(this);
        resultStage = new ResultStage(this);
        levelSelect = new LevelSelectScreen(this);
        pauseMenu = new PauseMenuScreen(this);
        aircraftMenu = new AircraftMenu(this);
        new TutorialScreen(this);
        titleState = new TitleScreen(this);
        playState = new GameWorld(this);
        gameSaver = new GameSaver(this);
        scene = new CutsceneScreen(this);
        dialogManager = new DialogManager(this);
        states.addElement(titleState);
        states.addElement(playState);
        states.addElement(scene);
        gameSaver.parts.addElement(soundState);
        // Starts on the title screen with no transition. Nothing is cleared, the title is
        // initialised and music is left alone.
        setGameState(titleState, -1, false, true, false);
        shopScreen.loadProgress();

    }

    public static void setClipRegion(Graphics g, int x, int y, int w, int h)
    {
        // Converts logical coordinates through GameData.offsetX and offsetY; the width and height
        // are passed unchanged.
        g.setClip(GameData.offsetX(x), GameData.offsetY(y), w, h);
    }

    public final void paint(Graphics g)
    {
        // The whole screen is cleared to black every frame before any layer is drawn.
        g.setFont(GameSettings.smallFont);
        g.setColor(0xff000000);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        // Progress display: while fadeFrames is below 100, paint draws only this and returns. Each
        // call adds one until targetFrames is reached. For example, fadeFrames 0 with targetFrames
        // 5 takes five paints.
        if(fadeFrames <  100)
        {
            if(fadeFrames < targetFrames)
            {
                fadeFrames++;
                int centerX = GameData.screenWidth >> 1;
                int centerY = GameData.screenHeight >> 1;
                GameData.uiAnim.advance(5, -1);
                GameData.uiAnim.paint(g, centerX, centerY);
                g.setColor(62580);
                DrawUtil.drawText(g, (new StringBuffer()).append(fadeFrames).append("SampleUser\u4FEE\u6539%").toString(), centerX, centerY + 20, 17);
                // When the count reaches 100, targetFrames is cleared so the next progress run
                // starts from a fresh target.
                if(fadeFrames == 100)
                    targetFrames = 0;
            }
            return;
        }

        if(!skipAnimation)
        {
            // Shake trace from offset 0. With shakeType 1 the offset goes -2, 0, -2, 0 and so on.
            // With any other type it goes -2, 0, 2, 0, -2 and so on. Each time it drops below 0,
            // shakeSide flips.
            if(shakeFrames > 0)
            {
                shakeFrames--;
                if(shakeDirection)
                {
                    shakeOffset -= 2;
                    if(shakeOffset < 0)
                    {
                        shakeDirection = false;
                        shakeSide = !shakeSide;
                    }
                } else
                {
                    shakeOffset += 2;
                    if(shakeType == 1)
                    {
                        if(shakeOffset >= 0)
                            shakeDirection = true;
                    } else
                    if(shakeOffset > 0)
                        shakeDirection = true;
                }
                // Only type 1 recomputes shakeX, with its sign taken from shakeSide and
                // shakeDirection. Other types keep the last shakeX, which is 0 at the start.
                if(shakeType == 1)
                {
                    if(shakeSide)
                        shakeX = shakeDirection ? shakeOffset : -shakeOffset;
                    else
                        shakeX = shakeDirection ? -shakeOffset : shakeOffset;
                }
                // The translation applies to everything drawn after it in this call, overlays
                // included.
                g.translate(shakeX, shakeOffset);
            }
            currentState.paint(g);
        }
        if(currentState instanceof GameWorld)
        {
            // Called twice, so each bar edge moves up to two pixels per frame while a GameWorld is
            // showing.
            drawFadeBars(g);
            drawFadeBars(g);
        }
        // Only one of these overlays is drawn per frame, in this priority: paused text, game over,
        // choice menu, credits.
        if(GameData.paused)
        {
            if(popup != null)
            {
                popup.update();
                popup.paint(g, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
            }

            // This needs textLines to hold at least three entries while GameData.paused is set.
            int boxTop = GameData.screenHeight - lineHeight;
            // Centres messageText horizontally over textLines[2] and shifts it by half the view
            // size, the same shift drawMessageText uses.
            g.drawString(messageText, textLines[2].x + textLines[2].width / 2 - GameSettings.smallFont.stringWidth(messageText) / 2 + GameData.viewWidth / 2, textLines[2].y + GameData.viewHeight / 2, 0);
            drawMessageText(g, boxTop + lineSpacing);
        } else
        if(GameData.gameOver)
        {
            drawMessageText(g, GameData.screenHeight - lineHeight + lineSpacing);
            // Game-over overlay: the current map name goes at the left margin and the script name
            // at the right, both on the bottom line.
            DrawUtil.drawText(g, GameData.currentMap, edgeMargin, GameData.screenHeight - lineSpacing, 36);
            DrawUtil.drawText(g, GameData.currentScript, GameData.screenWidth - edgeMargin, GameData.screenHeight - lineSpacing, 40);
        } else
        if(GameData.choiceShown)
            drawMenuOptions(g);
        else
        if(GameData.creditsShown)
        {
            // Credits blank the frame black again, hiding the screen already drawn beneath.
            g.setColor(0xff000000);
            g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
            drawCredits(g);
        }
        if(currentState instanceof GameWorld)
        {
            // Effect sprites in GameData.mainEvents are drawn over the overlays, only while a
            // GameWorld is current.
            for(int i = 0; i < GameData.mainEvents.size(); i++)
            {
                EffectSprite sprite = (EffectSprite)GameData.mainEvents.elementAt(i);
                sprite.draw(g, 0, 0);
            }

        }
        // Message bubbles: when none is showing, the next one is taken from the queue. A showing
        // bubble expires after its duration in milliseconds of wall-clock time; on the frame it
        // expires, the next is taken and nothing is painted.
        if(!GameData.messageShowing)
        {
            if(GameData.itemList.size() > 0)
                advanceMessageQueue();
        } else
        if(System.currentTimeMillis() - GameData.currentMessage.startTime > GameData.currentMessage.duration)
            advanceMessageQueue();
        else
            GameData.currentMessage.paint(g);
        if(flashFrames > 0)
        {
            if(flashFrames % 2 == 0)
                g.setColor(flashColorA);
            else
                g.setColor(flashColorB);
            g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
            flashFrames--;
        }
        // Drawn last, so the transition covers every other layer.
        if(transitionActive)
            drawTransition(g);
    }

    public final void reset()
    {
        // Sets every bar edge straight to its no-bar position with no animation.
        currentOffsetY = 0;
        currentOffsetX = 0;
        targetOffsetY = 0;
        targetOffsetX = 0;
        currentLeft = GameData.screenWidth;
        targetLeft = currentLeft;
        currentTop = GameData.screenHeight;
        targetTop = currentTop;
    }

    /**
     * Each call moves each current edge one pixel toward its target, then fills up to four black
     * bands: a top band of height currentOffsetY, a bottom band from currentTop down, a left band
     * of width currentOffsetX and a right band from currentLeft, the last two between the top and
     * bottom bands. With targetOffsetY 30, the top band grows from 0 to 30 over 15 frames, since
     * paint calls this twice.
     */
    private void drawFadeBars(Graphics g)
    {
        if(currentOffsetX < targetOffsetX)
            currentOffsetX++;
        else
        if(currentOffsetX > targetOffsetX)
            currentOffsetX--;
        if(currentLeft > targetLeft)
            currentLeft--;
        else
        if(currentLeft < targetLeft)
            currentLeft++;
        if(currentOffsetY < targetOffsetY)
            currentOffsetY++;
        else
        if(currentOffsetY > targetOffsetY)
            currentOffsetY--;
        if(currentTop > targetTop)
            currentTop--;
        else
        if(currentTop < targetTop)
            currentTop++;
        g.setColor(0xff000000);
        if(currentOffsetY > 0)
            g.fillRect(0, 0, GameData.screenWidth, currentOffsetY);
        if( GameData.screenHeight - currentTop > 0)
            g.fillRect(0, currentTop, GameData.screenWidth,  GameData.screenHeight - currentTop);
        if(currentTop - currentOffsetY > 0)
            g.fillRect(0, currentOffsetY, currentOffsetX, currentTop - currentOffsetY);
        if(currentTop - currentOffsetY > 0 && GameData.screenWidth - currentLeft > 0)
            g.fillRect(currentLeft, currentOffsetY, GameData.screenWidth - currentLeft, currentTop - currentOffsetY);
    }

    /**
     * Makes the head of itemList the current message and removes it from the queue. An empty queue
     * clears currentMessage and messageShowing together, so messageShowing is true exactly when a
     * message is current.
     */
    public static void advanceMessageQueue()
    {
        if(GameData.itemList.size() == 0)
        {
            GameData.messageShowing = false;
            GameData.currentMessage = null;
        } else
        {
            GameData.messageShowing = true;
            // removeElement drops the first equal element, which is the head just read.
            Object message = GameData.currentMessage = (MessageBubble)GameData.itemList.elementAt(0);
            GameData.itemList.removeElement(message);
        }
    }

    /**
     * Repaints synchronously until the progress count reaches targetFrames. The loop runs
     * targetFrames minus fadeFrames times, counted at entry, and each repaint adds one to
     * fadeFrames in paint. From 20 with a target of 40 that is 20 repaints.
     */
    public final void pumpFrames()
    {
        for(int x = fadeFrames; x < targetFrames; x++)
        {
            playState.canvas.repaintAndService();
            try{
                Thread.sleep(1);
            }catch(InterruptedException e){}
        }

    }

    public final void setGameState(Screen state, int index, boolean killPrevious, boolean initNew, boolean playMusic)
    {

        if(GameSettings.debugMode)
            System.out.print((new StringBuffer()).append("====SimpleGame.setGameState from").append(currentState).append(" ").toString());
        // previousState and currentState are swapped before clear and init, so init already sees
        // the new screen as current.
        previousState = currentState;
        currentState = state;
        if(GameSettings.debugMode)
            System.out.println((new StringBuffer()).append("====to ").append(currentState).toString());

            if(killPrevious)
            {
                if(GameSettings.debugMode)
                    System.out.println((new StringBuffer()).append("====").append(previousState).append(" clear").toString());
                previousState.clear();
            }
            if(initNew)
            {
                if(GameSettings.debugMode)
                    System.out.println((new StringBuffer()).append("====").append(currentState).append(" init").toString());
                currentState.init();
            }
            // -1 means no transition. 0 shrinks black squares, 1 closes a star of wedges and 100
            // opens it, and 3 scatters tiles of a snapshot.
            if(index != -1)
            {
                transitionType = index;
                switch(transitionType)
                {
                case 0: // '\0'
                    fadeRadius = 40;
                    break;

                case 1: // '\001'
                    arcSweep = 72;
                    break;

                case 100:
                    arcSweep = 0;
                    break;

                case 3: // '\003'
                    // The snapshot is taken after the switch and init, so it shows the new screen.
                    // The paint call also runs its frame side effects once more, such as the shake
                    // count and message timing.
                    createTransitionTiles();
                    break;

                default:
                    break;
                }
                transitionActive = true;
            } else
            {
                transitionActive = false;
            }
            // Music is touched only when GameData.ready is set. When muted, any running player is
            // released instead of started.
            if(playMusic && GameData.ready)
            {
                if(!AudioSettings.muted)
                    startMusic();
                else
                    releasePlayer();
            }
           // Drops input left over from before the switch so the new screen does not act on it.
           GameData.clearEvents();
    }

    public final void releasePlayer()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.close();
            mediaPlayer = null;
        }
    }

    public final void setSkipAnimation(boolean flag)
    {
        skipAnimation = flag;
    }

    /**
     * The track depends on the current screen: TitleScreen plays "0", MainMenu plays "2" when
     * WaveSpawner.finalPhase is set and "1" otherwise, and every other screen plays "0". Any
     * running player is stopped and closed first.
     */
    public final void startMusic()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.close();
            mediaPlayer = null;
        }
        Object state = this.currentState;
        System.out.println("getMediaPlayer");
        MusicPlayer player = null;
        if(state instanceof TitleScreen)
        {
            player = new MusicPlayer("0");
        } else
        if(state instanceof MainMenu)
            if(WaveSpawner.finalPhase)
                player = new MusicPlayer("2");
            else
                player = new MusicPlayer("1");
        else
            player = new MusicPlayer("0");

        mediaPlayer = player;

        if(mediaPlayer != null)
            mediaPlayer.play();
        if(GameSettings.debugMode)
            System.out.println("play");
    }

    private void createTransitionTiles()
    {
        // Grid size is the screen size divided by tileSize, rounded down. A 240 by 320 screen
        // gives 10 by 13 tiles of 24 pixels.
        tiles = new Bounds[GameData.screenWidth / tileSize][GameData.screenHeight / tileSize];
        for(int i = 0; i < tiles.length; i++)
        {
            for(int j = 0; j < tiles[i].length; j++)
            {
                tiles[i][j] = new Bounds();
                tiles[i][j].x = tileSize * i;
                tiles[i][j].y = tileSize * j;
                // If nextPositiveInt returns a non-negative value, each velocity component lies
                // from -5 to 4.
                tiles[i][j].dx = GameUtil.nextPositiveInt() % 10 - 5;
                tiles[i][j].dy = GameUtil.nextPositiveInt() % 10 - 5;
            }

        }

        // snapshot of the current screen, later scattered tile by tile
        tileImage = Image.createImage(GameData.screenWidth,  GameData.screenHeight);
        paint(tileImage.getGraphics());
    }

    private void drawTransition(Graphics g)
    {
        switch(transitionType)
        {
        // fadeRadius drops from 40 by 2 per frame, so the squares vanish after 20 frames. The
        // frame that finds it at 0 ends the transition.
        case 0: // '\0'
            if(fadeRadius > 0)
                fadeRadius -= 2;
            else
                transitionActive = false;
            g.setColor(0xff000000);
            for(int i = 0;  i < GameData.screenWidth / 40 + 1; i++)
            {
                for(int j = 0;  j < GameData.screenHeight / 40 + 1; j++)
                    g.fillRect(40 * i + (40 - fadeRadius >> 1), 40 * j + (40 - fadeRadius >> 1), fadeRadius, fadeRadius);

            }

            break;

        case 1: // '\001'
        {
            // arcSweep falls from 72 by 3 per frame, 24 frames in all. Five wedges of 72 degrees
            // make a full circle at the start.
            if(arcSweep > 0)
                arcSweep -= 3;
            else
                transitionActive = false;
            g.setColor(0xff000000);
            int arcX = GameData.screenWidth - 640 >> 1;
            int arcY = GameData.screenHeight - 640 >> 1;
            for(int k = 0; k < 5; k++)
                g.fillArc(arcX, arcY, 640, 640, 162 - arcSweep + k * 72, arcSweep);

            break;
        }

        case 100:
        {
            // The reverse of case 1: wedges grow from 90 + k * 72 until arcSweep reaches 72 and
            // the 640-pixel circle is fully black.
            if(arcSweep < 72)
                arcSweep += 3;
            else
                transitionActive = false;
            g.setColor(0xff000000);
            int arcX = GameData.screenWidth - 640 >> 1;
            int arcY = GameData.screenHeight - 640 >> 1;
            for(int k = 0; k < 5; k++)
                g.fillArc(arcX, arcY, 640, 640, 90 + k * 72, arcSweep);

            break;
        }


        case 3: // '\003'
        {
            // Tracks the smallest tile y; the effect ends only when even the highest tile has
            // fallen below the screen.
            int highestY = 0x7fffffff;
            for(int i = 0; i < tiles.length; i++)
            {
                for(int j = 0; j < tiles[i].length; j++)
                {
                    Bounds tile = tiles[i][j];
                    g.setClip(tile.x, tile.y, tileSize, tileSize);
                    // The image is offset by the tile's shift from its grid cell, so the cell's
                    // own part of the snapshot shows inside the clip, and anchor 20 is TOP|LEFT.
                    g.drawImage(tileImage, tiles[i][j].x - tileSize * i, tiles[i][j].y - tileSize * j, 20);
                    tile.x += tile.dx;
                    tile.y += tile.dy;
                    // Raising dy every frame acts as gravity, so every tile ends up falling
                    // downward.
                    tile.dy++;
                    highestY = Math.min(tile.y, highestY);
                }

            }

            if(highestY > GameData.screenHeight)
            {
                transitionActive = false;
                // The snapshot and tiles are released once the effect ends; the next transition 3
                // builds new ones.
                tileImage = null;
                for(int i = 0; i < tiles.length; i++)
                {
                    for(int j = 0; j < tiles[i].length; j++)
                        tiles[i][j] = null;

                }

            }
            break;
        }

        default:
            break;
        }
    }

    private void drawMenuOptions(Graphics g)
    {
        // Total block height is labels plus choice names plus one spare line, centred vertically.
        // linesPerPage is set to the label count so the whole label list is drawn in one go.
        int blockHeight = (GameData.menuLabels.length + GameData.choiceNames.length + 1) * GameSettings.fontHeight;
        linesPerPage = GameData.menuLabels.length;
        drawMessageText(g, (GameData.screenHeight - blockHeight >> 1) + lineSpacing);
        // linesPerPage goes back to its starting 2, the two lines a page of updateGame counts.
        linesPerPage = 2;
        for(int j = 0; j < GameData.choiceNames.length; j++)
        {
            // The selected index is read from the cached option each row. The selected row is
            // drawn red and the rest white.
            int selected = SceneLoader.findCached(OptionNames.NAMES[2]).getValue();
            if(selected == j)
                g.setColor(0xffff0000);
            else
                g.setColor(0xffffffff);
            // Choice rows start below the labels at a quarter of the screen width. With 2 labels,
            // 3 choices, fontHeight 16 and a height of 320, blockHeight is 96, the top is 112 and
            // the first choice sits at y 152.
            DrawUtil.drawText(g, GameData.choiceNames[j], GameData.screenWidth >> 2, (GameData.screenHeight - blockHeight >> 1) + GameSettings.fontHeight / 2 + (GameData.menuLabels.length + j) * GameSettings.fontHeight, 20);
        }

    }

    private void drawCredits(Graphics g)
    {
        g.setColor(0xffffffff);
        // creditsY is the y of the first line and creditsX the x. Only lines strictly inside
        // the screen height are drawn.
        for(int i = 0; i < GameData.menuLabels.length; i++)
            if(GameData.creditsY + i * g.getFont().getHeight() > 0 && GameData.creditsY + i * g.getFont().getHeight() < GameData.screenHeight)
                DrawUtil.drawText(g, GameData.menuLabels[i], GameData.creditsX, GameData.creditsY + i * g.getFont().getHeight(), 20);

        if(skipAnim!=null){
            skipAnim.advance(0, -1);
            skipAnim.paint(g, GameData.screenWidth>>1, GameData.screenHeight>>1);
        }

        // With creditsDelay 2 the counter alternates 1, 0, so at step 1 the credits rise one pixel
        // every second frame.
        creditsCounter = (creditsCounter + 1) % creditsDelay;
        if(creditsCounter == 0)
            GameData.creditsY -= creditsStep;
        // Ends once the bottom of the last line has passed the top. Ten 16-pixel lines starting at
        // 320 need creditsY below -160, which is 960 frames at step 1.
        if(GameData.creditsY + GameData.menuLabels.length * g.getFont().getHeight() < 0)
            stopCredits();
        g.setColor(0xffffffff);
        // Drawn at the bottom-right corner over the credits every frame.
        DrawUtil.drawText(g, "\u8DF3\u8FC7", GameData.screenWidth, GameData.screenHeight, 40);
    }

    private void stopCredits()
    {
        GameData.creditsShown = false;
        // Sets the step back to 1, since any key during credits raised it to 2.
        creditsStep = 1;
        if(skipAnim!=null){
            skipAnim.release();
            skipAnim = null;
        }

    }

    private void drawMessageText(Graphics g, int y)
    {
        // Called once per frame, so each paint reveals one more character of the page.
        charsShown++;
        int lineIndex = 0;
        g.setColor(0xfbfd4a);
        // The first line starts at textLines[0].x plus half the view width, at the given y. Later
        // lines take both coordinates from textLines.
        int currentX = textLines[0].x + GameData.viewWidth / 2;
        int lineY = y;
        int lineHeight = g.getFont().getHeight();
        int charIndex = 0;
        int visibleCharsCount = 0;
        // charIndex starts at the count of all characters on earlier pages, so colour offsets
        // index the whole text and not just this page.
        for(int k = 0; k < textStartLine; k++)
            charIndex += GameData.menuLabels[k].length();


        // colorOffsets holds character offsets where the colour changes, and textColors the matching
        // colours. The colour at the page start comes from the last offset below charIndex. With
        // offsets {0, 12}, characters 0–11 use the first colour and 12 onward the second.
        if(GameData.colorOffsets.length > 0)
        {
            if(charIndex > GameData.colorOffsets[GameData.colorOffsets.length - 1])
            {
                g.setColor(GameData.textColors[GameData.colorOffsets.length - 1]);
            } else
            {
                for(int i = 1; i < GameData.colorOffsets.length; i++)
                {
                    if(charIndex >= GameData.colorOffsets[i])
                        continue;
                    g.setColor(GameData.textColors[i - 1]);
                    break;
                }

            }
        }
        for(int line = textStartLine; line < GameData.menuLabels.length && line < textStartLine + linesPerPage; line++)
        {
            for(int charPos = 0; charPos < GameData.menuLabels[line].length(); charPos++)
            {
                for(int j = 0; j < GameData.colorOffsets.length; j++)
                {
                    // A colour change falls exactly on its character offset, so colours switch
                    // mid-line.
                    if (charIndex != GameData.colorOffsets[j]) continue;
                    g.setColor(GameData.textColors[j]);
                    break;
                }

                char c = GameData.menuLabels[line].charAt(charPos);
                g.drawChar(c, currentX, lineY, 20);
                currentX += g.getFont().charWidth(c);
                charIndex++;
                visibleCharsCount++;
                // Returns mid-page once the typewriter count is reached; the rest of the page
                // appears on later frames.
                if(visibleCharsCount == charsShown)
                    return;
            }

            lineIndex++;
            // Runs after every drawn line, including the last, so textLines needs one entry more
            // than the number of lines drawn.
            lineY = textLines[lineIndex].y + GameData.viewHeight / 2;
            currentX = textLines[lineIndex].x + GameData.viewWidth / 2;
    }

}

    public final void updateGame()
    {
        if(paused)
            return;
        // Overlay input is handled here and then discarded by clearEvents, so the current screen
        // does not also see it.
        if(GameData.paused || GameData.choiceShown || GameData.creditsShown)
        {
            if(GameData.paused)
            {
                if(GameData.isTypeE())
                {
                    // Counts the characters on the first two lines of the page.
                    int maxCharsToShow = GameData.menuLabels[textStartLine].length();
                    if(GameData.menuLabels.length > textStartLine + 1)
                        maxCharsToShow += GameData.menuLabels[textStartLine + 1].length();
                    // First press of E shows the whole page at once. The next press moves to the
                    // next page, or ends the overlay when this was the last page.
                    if(charsShown < maxCharsToShow)
                    {
                        charsShown = maxCharsToShow;
                    } else
                    if(textStartLine + linesPerPage >= GameData.menuLabels.length)
                    {
                        // Resets the page start so the next paused text begins at its first line.
                        textStartLine = 0;
                        if(popup != null)
                        {
                            popup.release();
                            popup = null;
                        }
                        GameData.paused = false;
                    } else
                    {
                        charsShown = 0;
                        textStartLine += linesPerPage;
                        if(GameSettings.debugMode)
                            System.out.println((new StringBuffer()).append("nextLine maxline=").append(linesPerPage).append(" start=").append(textStartLine).toString());
                    }
                }
            } else
            if(GameData.creditsShown)
            {
                // F ends the credits; any other key makes the scroll step 2.
                if(GameData.isTypeF())
                    stopCredits();
                else
                if(GameData.pressedKey != 0)
                    creditsStep = 2;
            } else
            if(GameData.choiceShown)
            {
                OptionItem selection = SceneLoader.findCached(OptionNames.NAMES[2]);
                if(GameData.isTypeA())
                    selection.setValue((selection.getValue() + GameData.choiceNames.length - 1) % GameData.choiceNames.length);
                else
                if(GameData.isTypeB())
                    selection.setValue((selection.getValue() + GameData.choiceNames.length + 1) % GameData.choiceNames.length);
                else
                if(GameData.isTypeE())
                    GameData.choiceShown = false;
            }
            GameData.clearEvents();
        } else
        if(!GameData.messageShowing || !GameData.currentMessage.enabled)
        {
           // Runs only when no enabled message bubble is waiting for a key.
           dialogManager.update();
        }
        // Runs every frame unless paused, whatever the overlays did.
        updateState();
    }

    public final void openPayment(int i)
    {
        inGame = false;
        paymentItem = i;
        // The payment screen replaces the game on the display, built from the item's count and
        // description in ShopConfig.
        dialog = new PaymentCanvas(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, i, ShopConfig.counts[i], ShopConfig.itemDescriptions[i]);
        MainLet.instance.display.setCurrent(dialog);
        dialog.startPayment();
        if(GameData.ready)
            releasePlayer();

    }

    public final void updateState()
    {
        if(!inGame)
        {
            // handle the outcome of the payment screen opened by openPayment
            switch(PaymentCanvas.result)
            {
            case -1:
                // A result of -1 means the payment screen has not finished; inGame stays false and
                // this check repeats next frame.
                return;

            case 0: // '\0'
            case 1: // '\001'
            case 3: // '\003'
            case 4: // '\004'
                switch(paymentItem)
                {
                case 0:
                    soundState.clear();

                    // Item 0 shows the progress counter running to 100. One repaint takes it to 1,
                    // then each pumpFrames call fills up to 20, 40, 60, 80 and 100. After that the
                    // title screen is shown with the square transition and the previous screen is
                    // cleared.
                    fadeFrames = 0;
                    targetFrames = 5;
                    this.repaintAndService();

                    targetFrames =20;
                    pumpFrames();
                    targetFrames = 40;
                    pumpFrames();
                    targetFrames = 60;
                    pumpFrames();
                    targetFrames = 80;
                    pumpFrames();
                    targetFrames = 100;
                    pumpFrames();

                    this.setGameState(titleState, 0, true, true, true);
                    titleState.loadResources();
                    titleState.setState(2);
                    break;

                default:
                    break;
                }
                break;

            case 2: // '\002'
            case 5: // '\005'
                // Grants depend on paymentItem. Progress is saved through both shopScreen and
                // gameSaver.
                switch(paymentItem)
                {
                case 0: // '\0'
                    ShopScreen.activated = true;
                    GameData.status.addBonus(1000);
                    shopScreen.saveProgress();
                    gameSaver.save(0);
                    soundState.showResults();
                    break;

                case 1: // '\001'
                    ShopScreen.canRelive = true;
                    shopScreen.saveProgress();
                    // Resets the level and returns soundState to state 0 only when it is in state
                    // 1; item 4 below does this unconditionally.
                    if(soundState.state == 1)
                    {
                        GameData.status.resetLevel();
                        soundState.setState(0);
                    }
                    break;

                case 2: // '\002'
                    GameData.status.addBonus(5000);
                    GameLevel.totalScore+=2;
                    shopScreen.saveProgress();
                    gameSaver.save(0);
                    break;

                case 3: // '\003'
                    GameLevel.totalScore+=20;
                    GameData.status.addBonus(1000);
                    shopScreen.saveProgress();
                    gameSaver.save(0);
                    break;

                case 4: // '\004'
                   ShopScreen.canRelive = true;
                   shopScreen.saveProgress();
                    GameData.status.resetLevel();
                    soundState.setState(0);
                    break;

                case 5: // '\005'
                    ShopScreen.activated = true;
                    ShopScreen.canRelive = true;

                    GameLevel.totalScore+=2;
                    GameData.status.addScore(5000);
                    shopScreen.saveProgress();
                    gameSaver.save(0);
                    soundState.gameView.resume();
                    break;

                case 6: // '\006'
                    ShopScreen.activated = true;
                    ShopScreen.canRelive = true;
                    GameLevel.unlockLevel+=2;
                    gameSaver.save(0);
                    shopScreen.saveProgress();
                   soundState.gameView.resume();
                    break;

                case 7: // '\007'
                    ShopScreen.activated = true;
                    GameData.status.addScore(5000);
                    GameLevel.unlockLevel+=2;
                    shopScreen.saveProgress();
                    gameSaver.save(0);
                   soundState.gameView.resume();
                    break;

                case 8: // '\b'
                    ShopScreen.activated = true;
                    GameLevel.unlockLevel+=2;
                    gameSaver.save(0);
                    shopScreen.saveProgress();
                   soundState.gameView.resume();
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

            // Returning to the game clears the flag, paymentItem and dialog, and discards pending
            // events before music restarts.
            if(pendingDialogClose)
                pendingDialogClose = !pendingDialogClose;
            inGame = true;
            paymentItem = -1;
            dialog = null;
            GameData.clearEvents();
            if(GameData.ready)
                startMusic();
            return;
        }
        // Screens get no updates while the progress counter runs or a transition plays.
        if(fadeFrames >= 100 && !transitionActive)
        {
            if(GameData.messageShowing && GameData.currentMessage.enabled)
            {
                // An enabled bubble holds the screen until E or F. That key moves the queue on and
                // is consumed, so the current screen skips that frame.
                if(GameData.isTypeEOrF())
                {
                    advanceMessageQueue();
                    GameData.clearEvents();
                    return;
                }
            } else
            if(!transitionActive)
            {
                currentState.update();
            }
        }
    }

    public final void requestExit()
    {
        // setCanvas must have been called first; both requestExit and repaintAndService use the
        // stored canvas.
        canvas.requestExit();
    }

    public final void setCanvas(CanvasHost canvas)
    {
        this.canvas = canvas;
    }

   public final void repaintAndService(){

       // Asks for a repaint and then services pending repaints. pumpFrames calls repaintAndService
       // on playState.canvas; updateState calls this own method.
       canvas.repaint();
       canvas.serviceRepaints();
   }

    public final void pauseGame()
    {
        // Music is released only when GameData.ready is set; paint still runs while paused.
        if(GameData.ready)
            releasePlayer();
        paused = true;
    }

    /**
     * Music restarts only when GameData.ready is set. GameLevel.loaded is reset and pending
     * events are discarded.
     */
    public final void resumeGame()
    {
        if(GameData.ready)
            startMusic();
        paused = false;
        GameLevel.loaded =false;
        GameData.clearEvents();
    }

    public final void keyPressed(int keyCode)
    {
        super.keyPressed(keyCode);
        // '*' key, a debug aid for the map's hero
        if(keyCode == 42 && GameSettings.debugMode && GameData.player != null)      {
            // Moves the player to a fixed position (112, 160).
            GameData.player.setPosition(112, 160);
        }
    }
}
