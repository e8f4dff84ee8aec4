/*
 * Runs the map screen: update moves every scene actor each frame and then, outside battle, fires
 * area triggers, tile triggers, facing turns from GameData input types and chest opening. paint
 * layers the map, one name banner, a weather effect chosen by effectType, debug trigger boxes and
 * the outlined map title. reset rebuilds the heroes array, and setMainHero chains the other heroes
 * so each one follows the one before it, mirroring the choice into GameData.player and
 * GameData.tick. save and load handle the main index and one visibility flag per hero before the
 * scene data, so heroes must exist with the same length before load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld implements unnamed.Screen{
    public GameScreen canvas;
    public TileMap scene;
    public int mainHeroIndex;
    private int state;
    public PathFinder pathFinder;

    /**
     * Length of the heroes array built by reset; mainHeroIndex must stay below it.
     */
    public int heroCount = 1;

     /**
      * Null until reset runs, and getMainHero returns null in that case.
      */
     public Actor2[] heroes;

    /**
     * Selects the paint effect: 1 draws slanted streaks with splashes, 2 drifting squares with
     * random gusts, 3 a tiled image with flying sprites; any other value draws no effect.
     */
    public int effectType;
    public int effectLeft;
  /**
   * Base horizontal speed per frame for effect 2; each respawn adds 0 or 1.
   */
  public int effectTop;
    /**
     * Number of streaks in effect 1 and sprites in effect 3, so it must not exceed the lengths of
     * the arrays those loops index.
     */
    public int particleCount;
    public int effectBaseX;
    /**
     * Streak length is effectBaseX plus a remainder of effectSpan, so effectSpan must not be zero.
     */
    public int effectSpan;

    /**
     * Horizontal lean in tenths of the streak length: the top end sits h*effectSlope/10 left of
     * the bottom.
     */
    public int effectSlope;

    public int[] particleStartX;
    public int[] particleStartY;
    /**
     * Splash countdown per streak slot, running 3 down to 0.
     */
    public int[] particleLife;

    /**
     * For effect 2, true moves that particle left each frame and false moves it right.
     */
    public  boolean[] particleFromLeft;
    public int[] rainX;
    public  int[] rainY;
    public int[] rainSpeedX;
    /**
     * All effect 2 arrays are indexed together, so each must be at least as long as rainX.
     */
    public int[] rainSpeedY;  public int[] rainSize;

    private int tickCounter;

    public Image tileImage;
    public Image flyingSpriteA; public Image flyingSpriteB; public int[] birdX;
    public int[] birdY;
    public  boolean[] birdFacingLeft;
    /**
     * Frames left in the current effect 2 gust; 0 means no gust is active.
     */
    public int birdSpeed;   private int gustTimer;
    private int gustDirection;

    public GameWorld(GameScreen canvas) {
        int[] lvls = {100, 103, 106, 109, 112, 114, 116};
        this.canvas = canvas;
        pathFinder = new PathFinder(this);
        scene = new TileMap(this);
        state = 0;
    }

    public final Actor2 getMainHero() {
        return heroes == null ? null : heroes[mainHeroIndex];
    }

    /**
     * With 3 heroes and n = 1, hero 1 becomes the controlled leader, hero 0 follows hero 1, and
     * hero 2 follows hero 0.
     */
    public final void setMainHero(int n) {
        if (GameSettings.debugMode) {
            System.out.println("==================" + "setMainHero " + n);
        }
        mainHeroIndex = n;
        Actor2 pre = heroes[n];
        pre.visible = true;
        // Controller type 0 with no leader is how the chosen hero is set apart from the followers,
        // which get type 4.
        pre.setControllerType(0);
        pre.setLeader(null);
        for (int i = 0; i < heroes.length; i++) {
            if (n != i) {
                if (GameSettings.debugMode) {
                    System.out.println(
                            heroes[i].typeId + " follow " + pre.typeId);
                }
                heroes[i].setControllerType(4);
                heroes[i].setLeader(pre);
                // Advancing pre makes the next hero follow this one rather than the main hero,
                // forming a chain.
                pre = heroes[i];
            }
        }
        GameData.tick = n;
        GameData.player = heroes[ n ];
    }

    public final void update() {
        // Centers the camera only when both GameData counters are still zero.
        if ((GameData.frameCount == 0) && (GameData.lastTick == 0)) {
            scene.centerCamera();
        }

        // Actors keep moving even during battle; only the checks below are skipped.
        moveActors();

        // During a battle the map handles no trigger, warp or key.
        if (GameData.inBattle) {
            return;
        }
        for (int i = 0; i < scene.triggers.size(); i++) {
            GameEvent ge = (GameEvent) scene.triggers.elementAt(i);
            // Triggers are tested in list order and only while the main hero stands still; the
            // first that reports true ends the scan for this frame.
            if (getMainHero().isStill()) {
                boolean triggered = ge.trigger(this);
                if (triggered) {
                    break;
                }
            }
        }
        Actor2 player = GameData.player;

        // Tile triggers fire once on entering a new tile, not on every frame spent there.
        if (player.tileChanged) {
            scene.triggerAt(player.posX, player.posY);
        }
        // Turns and chest checks run only when the player is not stuck, has no step in progress
        // and no queued path; the GameData type checks are tried in order A to E and the first
        // match wins.
        if (!(player.stuck) && (player.dx == 0) && (player.dy == 0) && !(player.hasMorePath())) {
            if (GameData.isTypeA()) {
                player.turnUp(player.map, true);
            } else if (GameData.isTypeB()) {
                player.turnDown(player.map, true);
            } else if (GameData.isTypeC()) {
                player.turnLeft(player.map, true);
            } else if (GameData.isTypeD()) {
                player.turnRight(player.map, true);
            }
            else if (GameData.isTypeE()) {
                boolean towardsBox = false;
                // Walks the map's linked actor list; entries with typeId -2 are cast to
                // TreasureChest.
                for (Actor2 treasureChest = player.map.actors.head; treasureChest != null; treasureChest = treasureChest.next) {
                    if (treasureChest.typeId == -2) {
                        Actor2 element = treasureChest;
                        Actor2 a2 = player;
                        if (element.equals(a2)) {
                            towardsBox = false;
                        } else {
                            // the player either faces the chest or stands on its tile
                            int dTargetX = element.tileX;
                            int dTargetY = element.tileY;
                            // mode shifts the target one tile off the chest; e.g. chest at (5,5)
                            // and mode 1 gives (5,6), so a player on (5,6) matches, while any
                            // other mode leaves the target on the chest tile.
                            if (a2.mode == 1) {
                                dTargetY++;
                            } else if (a2.mode == 0) {
                                dTargetY--;
                            } else if (a2.mode == 2) {
                                dTargetX++;
                            } else if (a2.mode == 3) {
                                dTargetX--;
                            }
                            towardsBox = (a2.tileX == dTargetX && a2.tileY == dTargetY) || (element.tileX == a2.tileX && element.tileY == a2.tileY);
                        }
                        if (towardsBox) {
                            if (GameSettings.debugMode) {
                                System.out.println("towards box");
                            }
                            ((TreasureChest) treasureChest).openChest();
                            // At most one chest opens per frame.
                            break;
                        }
                    }
                }

            }
        }

        // Checked even while the player is moving; clearing events keeps the same input from
        // firing again next frame.
        if (GameData.isTypeF()) {
            System.out.println("左键菜单！");
            GameData.clearEvents();
        }
    }

    private void moveActors() {
     // Each actor in the linked list moves exactly once per update.
     for (Actor2 actor = scene.actors.head; actor != null; actor = actor.next) {
      actor.move(scene);
     }
    }

    /**
     * Later draws cover earlier ones, so the effect lies over the map and banner, and the title is
     * on top.
     */
    public final void paint(Graphics g) {
        scene.render(g, 0, 0, true);
    for (Actor2 actor = scene.actors.head; actor != null; actor = actor.next) {
      // Only the first actor that differs in typeId from the main hero, is visible and is nearby
      // is considered.
      if (actor.typeId != getMainHero().typeId && actor.visible && getMainHero().isNearby(actor)) {
              final Actor2 e = actor;
              if (e.spriteName != null) {
                  // The box is 10 pixels wider than the text and centered: with a screen width of
                  // 240 and text width of 60, x is 85 and width 70, ending at 155.
                  DrawUtil.drawRoundBox(g, ((GameData.screenWidth - GameSettings.smallFont.stringWidth(e.spriteName)) >> 1) - 5, GameSettings.fontHeight, GameSettings.smallFont.stringWidth(e.spriteName) + 10, GameSettings.fontHeight + 10, 0x7ac8ff, 0x1184b6);
                  g.setColor( 0xffffffff );
                  DrawUtil.drawText(g, e.spriteName, GameData.screenWidth >> 1, GameSettings.fontHeight + 5, Graphics.TOP | Graphics.HCENTER);
              }

                                                                       // The loop stops at the first qualifying actor even
                                                                       // when it has no name, so then no banner is shown.
                                                                       break;
      }
    }

                switch (effectType) {
                        case 1:
                                g.setColor(0xffffffff);
                                {
                                        for (int i=0; i<particleCount; ++i)
                                        {
                                       // Streaks are random again every frame rather than moved,
                                       // giving a flicker of new lines.
                                       final int x= GameUtil.nextPositiveInt() %GameData.screenWidth;
                                        final int y= GameUtil.nextPositiveInt() % GameData.screenHeight;
                                       final int h= effectBaseX + GameUtil.nextPositiveInt() %effectSpan;
                                                // E.g. effectBaseX 4, effectSpan 6 gives h from 4 to
                                                // 9; with slope 5 and h 8 the line runs from (x-4,
                                                // y) to (x, y+8).
                                                g.drawLine(x-h*effectSlope/10, y, x, y+ h);

                                                // A slot at 0 takes a new splash at its streak's
                                                // bottom with life 3, so each slot records a splash
                                                // every fourth frame.
                                                if (particleLife[ i ] == 0) {
                                                        particleStartX[ i ] = x;
                                                        particleStartY[ i ] = y + h;
                                                        particleLife[ i ] = 3;
                                                } else {
                                                        particleLife[ i ]--;
                                                }
                                        }

                                        for (int i=0;i<particleCount;i++) {
                                                final int DIST = 3;
                                                // Both drawLine calls have equal ends, so each draws
                                                // a single dot, shown only while life is 2 or 3.
                                                if (particleLife[i] > 1) {
                                                        g.drawLine(particleStartX[i] - DIST - particleLife[i], particleStartY[i] - DIST, particleStartX[i] - DIST - particleLife[i], particleStartY[i] - DIST);
                                                        g.drawLine(particleStartX[i] + DIST + particleLife[i], particleStartY[i] - DIST, particleStartX[i] + DIST + particleLife[i], particleStartY[i] - DIST);
                                                }

                                                // The ring shrinks as life falls: width 10, 7, 4, 1
                                                // and height 6, 4, 2, 0 for life 3 down to 0.
                                                g.drawArc(particleStartX[i] - particleLife[i], particleStartY[i] + (2 * DIST - particleLife[i]), 2 * DIST + 4 - (DIST - particleLife[i]) * 3, 2 * DIST - ((DIST - particleLife[i]) << 1), 0, 360);




                                        }



                                }
                                break;
                        case 2:
                        {
                          // A gust shifts every particle one pixel per frame: direction 0 down, 1
                          // up, 2 left, 3 right.
                          if (gustTimer > 0) {
                            gustTimer--;
                            switch (gustDirection) {
                                case 0:
                                    for (int i = 0; i < rainY.length; i++) {
                                        rainY[ i]++;
                                    }
                                    break;
                                case 1:
                                    for (int i = 0; i < rainY.length; i++) {
                                        rainY[ i] --;
                                    }
                                    break;
                                case 2:
                                    for (int i = 0; i < rainX.length; i++) {
                                        rainX[ i] --;
                                    }
                                    break;
                                case 3:
                                    for (int i = 0; i < rainX.length; i++) {
                                        rainX[ i]++;
                                    }
                                    break;
                                default:

                            }
                        } else {
                            // Without a gust, a new 120-frame gust with a random direction starts
                            // only when GameUtil.chance(1, 100) returns true.
                            gustTimer = GameUtil.chance(1, 100) ? 120 : 0;
                            if (gustTimer > 0) {
                                gustDirection = GameUtil.nextPositiveInt() % 4;
                            }
                        }

                        g.setColor(0xffffffff);
                        for (int i = 0; i < rainX.length; i++) {
                            // rainSize is 0 or 1, so each particle is a 1 or 2 pixel square.
                            g.drawRect(rainX[ i], rainY[ i], rainSize[ i], rainSize[ i]);
                        }
                        // Starting from 0 this counts 1, 2 up to 18, then 38 % 19 gives 0, so the
                        // refresh below runs every 19th frame.
                        tickCounter = (tickCounter + 20) % 19;
                        if (tickCounter == 0) {
                            // Re-rolls direction and speeds for every step-th particle from a
                            // random start 0 to 9 with step 1 to 10; if rainX is shorter than
                            // start, nothing changes.
                            int start = GameUtil.nextPositiveInt() % 10;
                            int step = GameUtil.nextPositiveInt() % 10 + 1;
                            for (int i = start; i < rainX.length; i += step) {
                                particleFromLeft[ i] = (GameUtil.nextPositiveInt() % 2) == 0;
                                rainSpeedX[ i] = effectTop +  (GameUtil.nextPositiveInt() % 2);
                                rainSpeedY[ i] = 1 + (GameUtil.nextPositiveInt() % 2);

                            }
                        }

                        for (int i = 0; i < rainX.length; i++) {
                            rainY[ i] += rainSpeedY[ i];
                            rainX[ i] = particleFromLeft[ i] ? (rainX[ i] - rainSpeedX[ i]) : (rainX[ i] + rainSpeedX[ i]);
                            // Keeps a positive x inside the screen width by wrapping at the right
                            // edge.
                            rainX[ i] %= GameData.screenWidth;
                            // Particles reaching the bottom respawn at the top with new x,
                            // direction and speeds.
                            if ((rainY[ i] >=GameData.screenHeight)) {
                                rainY[ i] = 0;
                                rainX[ i] = GameUtil.nextPositiveInt() % GameData.screenWidth;
                                particleFromLeft[ i] = (GameUtil.nextPositiveInt() % 2) == 0;
                                rainSpeedX[ i] = effectTop + (GameUtil.nextPositiveInt() % 2);
                                rainSpeedY[ i] = 1 + (GameUtil.nextPositiveInt() % 2);
                                // Size 1 only when the remainder is 0 out of 0, 1 or 2; otherwise
                                // size 0.
                                rainSize[ i] = GameUtil.nextPositiveInt() % 3 < 1 ? 1 : 0;
                               }
                        }

                    }
                                 break;
                        case 3:
                                // One extra column and row cover the remainder: a 240 wide screen
                                // with 32 wide tiles uses 8 columns covering 256.
                                for (int i=0;i<GameData.screenWidth/ tileImage.getWidth() + 1;i++) {
                                        for (int j=0;j< GameData.screenHeight/tileImage.getHeight() +1;j++) {
                                                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                                                g.drawImage(tileImage, i * tileImage.getWidth(), j * tileImage.getHeight(), 20);
                                        }
                                }

                                for (int i=0;i<particleCount;i++) {
                                        g.drawImage(birdFacingLeft[i] ? flyingSpriteA : flyingSpriteB, birdX[i], birdY[i], 20);
                                        // All sprites share birdSpeed, so a positive speed moves
                                        // them right and a negative one left.
                                        birdX[i] += birdSpeed;

                                        if (birdX[i] > GameData.screenWidth) {
                                                // Past the right edge a sprite restarts just off the
                                                // left edge, offset by its own width, at a random
                                                // height.
                                                birdX[i] = -(birdFacingLeft[i] ? flyingSpriteA.getWidth(): flyingSpriteB.getWidth());
                                                birdY[i] = GameUtil.nextInt( GameData.screenHeight);
                                        } else {
                                                // Once fully past the left edge it restarts at the
                                                // right edge.
                                                if (birdX[i] + (birdFacingLeft[i] ? flyingSpriteA.getWidth(): flyingSpriteB.getWidth()) < 0) {
                                                        birdX[i] = GameData.screenWidth;
                                                        birdY[i] = GameUtil.nextInt( GameData.screenHeight);
                                                }
                                        }
                                }
                                break;
                }

        if (GameSettings.verbose) {
            for (int i = 0; i < scene.triggers.size(); i++) {
                GameEvent ge = (GameEvent) scene.triggers.elementAt(i);
                g.setColor(0xff0000ff);
                // Trigger areas are in map coordinates; subtracting the camera offset gives screen
                // positions.
                g.drawRect(ge.area.x - scene.cameraX, ge.area.y - scene.cameraY, ge.area.width, ge.area.height);
            }
        }

        // draw the map title with a black outline
        String s = scene.mapTitle;
        int c = 0xffffff;
        int c0 = 0x000000;
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, placing the title at the top-left corner.
        final int w = 20;
        int x = 0;
        int y = 0;

        g.setColor(c0);
        // Eight copies offset by one pixel in every direction form the outline before the white
        // text is drawn over them.
        g.drawString(s, x - 1, y - 1, w);
        g.drawString(s, x, y - 1, w);
        g.drawString(s, x + 1, y - 1, w);
        g.drawString(s, x - 1, y, w);

        g.drawString(s, x + 1, y, w);
        g.drawString(s, x - 1, y + 1, w);
        g.drawString(s, x, y + 1, w);
        g.drawString(s, x + 1, y + 1, w);

        g.setColor(c);
        g.drawString(s, x, y, w);
    }

    /**
     * Clears all variable and store values, save slots and dialog state before rebuilding the
     * heroes.
     */
    public final void reset() {
        for (int i = 0; i < GameData.vars.length;i++) {
            GameData.vars[i].value = 0;
        }
        for (int i = 0; i < GameData.storeDatas.length;i++) {
            GameData.storeDatas[i].value = 0;
        }

        GameData.saveSlots.clear();

        DialogManager.reset();
        heroes = new Actor2[ heroCount ];
    for (int i = 0; i < heroCount; i++) {
      // Fresh heroes start hidden under controller 0; setMainHero then shows only the chosen one
      // and chains the rest.
      heroes[i] = new Actor2(i, null, pathFinder, scene);
      heroes[i].setControllerType(0);
      heroes[i].visible = false;
    }

        GameData.player = heroes[0];
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = false;
        }
        // Uses the mainHeroIndex kept from before, which must be below heroCount.
        setMainHero(mainHeroIndex);

    // Every entry is cast to TreasureChest and closed, so chests appear unopened again.
    for (int i = 0; i < (GameData.treasureChests).length; ++i) {
      (((TreasureChest) GameData.treasureChests[i])).setOpened(false);
    }

        GameData.curSeq = 0;
    }

    /**
     * Writes the main hero index, then one visibility flag per hero, then the scene; load reads
     * them in this same order.
     */
    public final void save(SaveRecord os) {
        os.writeInt(mainHeroIndex);
        for (int i = 0; i < heroes.length; i++) {
            os.writeBoolean(heroes[i].visible);
        }
        scene.bind(os);
    }

    /**
     * The heroes array must already have the saved length, since one flag per current hero is
     * read.
     */
    public final void load(DataInputStream is) throws IOException {
        mainHeroIndex = is.readInt();
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = is.readBoolean();
        }
        // Rebuilds the follow chain before the scene loads and makes the main hero visible
        // whatever its saved flag was.
        setMainHero(mainHeroIndex);

        scene.load(is);
    }

    /**
     * Puts every hero on the same position, so the followers stack onto the leader.
     */
    public final void shiftHeroes( int i , int j ) {
        for (int k = 0; k < heroes.length; k++) {
            heroes[ k].setPosition( i , j );
        }
    }

    public final void clear() {
        canvas.reset();
        scene.clearCache();
    }

    public final void init() {
        scene.reload();
    }

    /**
     * Clears each hero's trail and pending step so no hero keeps moving along an old trail; trailY
     * is cleared only when trailX is not null.
     */
    public final void clearHeroPaths() {
    for (int i = 0; i < heroes.length; i++) {
         Actor2 sprite = heroes[i];

      if (sprite.trailX != null) {
        sprite.trailX.removeAllElements();
        sprite.trailY.removeAllElements();
      }
      sprite.dx = 0;
      sprite.dy = 0;
    }
  }
}
