/*
 * Runs one enemy wave of a scrolling stage. Each update() call spawns groups of Enemy2 into the
 * shared GameData lists on two tick counters, counts the wave's progress up, moves and culls every
 * list, and on the first stage plays three timed event animations that then switch the game's
 * state. Spawning stops margin ticks before spawnThresholds[2]. From that value on, update()
 * spawns a boss once when the unlock state allows it, and otherwise raises levelComplete when the
 * lists empty or a timeout passes. Much state is shared statically: GameData's lists,
 * LevelSelectScreen's level and unlock values, ScrollStage's spawn tally and bomb flag, and this
 * class's public flags. render() paints what update() built, and reset() returns counters and
 * lists to their start for a new wave.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WaveSpawner {
    /**
     * The owning stage. Its backdropY, mode and scrollY gate two of the spawn blocks, and the
     * objects reached through it release the player, start music and take the state switches after
     * the first-stage events.
     */
    private ScrollStage game;

    // [0]: main formation interval, [1]: bonus spawn interval, [2]: progress at which the wave ends
    public static int[]   spawnThresholds = { 300, 800, 6000 };
    /**
     * Counts updates since the last main formation. It is compared before it is incremented, so
     * with spawnThresholds[0] at 300 the counter climbs from 0 to 300 and a formation appears
     * every 301 updates, the first on the 301st update after reset.
     */
    private int spawnTimer;
    /**
     * Same scheme for the bonus groups: 801 updates apart with the default 800, or 401 on level 4,
     * where the limit is 400. Both timers keep counting after the spawn cutoff, but the progress
     * test keeps them from firing then.
     */
    private int bonusSpawnTimer;
    /**
     * Advances by one per update, so the equality checks against it (intro and event triggers)
     * each match on exactly one tick. It is separate from the static ScrollStage.enemiesSpawned, to
     * which the spawns below add their counts.
     */
    public int  progress;
    private int margin        = 40;   // spawning stops this many ticks before the end
    /**
     * Bombs are only given while progress is below 5000, so with steps of 1600 the usable
     * milestones are 1600, 3200 and 4800. The next one, 6400, is out of range, which allows at
     * most three bombs between resets.
     */
    private int nextMilestone = 1600; // progress from which the next bomb carrier may spawn

    // ---- first-stage event animations ----
    private AnimationPlayer startAnim;
    private AnimationPlayer midAnim;
    private AnimationPlayer endAnim;
    /**
     * Each trigger is matched with ==, so it fires on exactly one update. All three lie below
     * 5960, where spawning stops with the default thresholds.
     */
    private int             startTrigger = 400;
    private int             midTrigger   = 850;
    private int             endTrigger   = 1500;
    /**
     * True while the matching animation is advanced in update() and painted in render(). Cleared
     * on the update where the animation reports finished.
     */
    private boolean         startPlaying;
    private boolean         midPlaying;
    private boolean         endPlaying;
    /**
     * Set when the animation ends. While it is set, the matching delay counts down, and then the
     * game state is switched.
     */
    private boolean         startPending;
    private boolean         midPending;
    private boolean         endPending;
    /**
     * Each delay is set to 120 and decremented in the same update that sets it, so the state
     * switch fires 120 updates after the animation finishes.
     */
    private int             startDelay;
    private int             midDelay;
    private int             endDelay;
    /**
     * Set to true at each trigger. Nothing in this class reads or clears them, reset() included.
     */
    public  static boolean  startSignal;
    public  static boolean  midSignal;
    public  static boolean  endSignal;

    // ---- intro animation (plays when progress == spawnThresholds[2] - margin) ----
    private AnimationPlayer introAnim;
    private int             introFrame;
    /**
     * True from the intro trigger until the animation finishes. render() paints the intro only
     * while this is set and introAnim is non-null.
     */
    private boolean         introPlaying;
    /**
     * Also stops levelComplete from being set: once the boss has spawned, the level-end branch
     * still counts progress but never raises that flag. reset() clears it.
     */
    public  static boolean  finalPhase;   // set once the boss has been spawned
    /**
     * Set to true only at one point in update(), and only while finalPhase is false. reset() does
     * not clear it.
     */
    public  static boolean  levelComplete; // set when the wave has ended and all lists are empty or the timeout passed


    // base spawn pattern:  {x, y, pool}
    //   pool 0 picks from spriteNamesA[], pool 1 picks from spriteNamesB[]
    private static final int[][]   spawnPatterns  = {
        { 44, 136, 0}, {88, 182, 0}, {148, 228, 0}, {203, 178, 0}, {146,  33, 1}
    };
    /**
     * Positions for the formation spawn, given as {x, y}. Row i is paired with spriteNamesA[i] and
     * subtype i + 1, so this array cannot grow past the three names in that pool.
     */
    private static final int[][]   formationPositions = {
        { 42, 147 }, { 112, 193 }, { 173, 233 }
    };

    // sprite name pools
    private static final String[]  spriteNamesA     = { "G_01", "G_02", "G_03" };   // pool 0: 3 types
    private static final String[]  spriteNamesB     = { "G_00","G_01","G_02","G_03","G_04","G_05" };    // pool 1: 6 types

    /**
     * Tier passed to each Enemy2 built here except the boss, which takes
     * LevelSelectScreen.currentLevel directly. It is recomputed at the start of every update().
     */
    private int level;

    /**
     * Timers and progress start at zero, as they do after reset(). The shared GameData lists are
     * not touched here.
     */
    public WaveSpawner(ScrollStage game) {
        this.game = game;
    }

    /**
     * Order matters within one call. Spawns run before the list updates, so new enemies get their
     * first update on the tick they appear. progress is incremented before the first-stage checks,
     * so those compare against the new value, while the intro check compares against the old one.
     */
    public final void update() {
        // resolve active level tier from unlock state and current stage
        if (GameData.clearedStages == 0 && LevelSelectScreen.currentLevel == 0) {
            level = 0;
        } else {
            switch (LevelSelectScreen.currentLevel) {
                case 0:              level = 0; break;
                case 1: case 2:     level = 1; break;
                case 3: case 4:     level = 2; break;
            }
        }

        // ------ intro animation trigger / playback ------
        if (LevelSelectScreen.unlockCount != 0 || GameData.skipEvent) {
            // With the defaults this is progress 5960, the same bound that stops every spawn block
            // below. Progress rises by one per update before 6000, so this equality holds on a
            // single update.
            if (progress == spawnThresholds[2] - margin) {
                // The null check keeps a second trigger from replacing an intro that is still
                // running.
                if (introAnim == null) {
                    introAnim = new AnimationPlayer("/T_16.bin");
                    introFrame = 0;
                    introPlaying = true;
                    // The intro begins by emptying every entity list except spawnList, so pickups
                    // already on screen survive it.
                    clearEntityLists();
                }
            } else if (introPlaying && introAnim != null) {
                // On the trigger update the intro is only created. Because this sits in the else
                // branch of the trigger test, the intro first advances on the next update.
                introAnim.advance(0, 1);
                if (introAnim.isFinished()) {
                    introPlaying = false;
                    // Released before the reference is dropped, and nulled so that render() stops
                    // painting it and a later trigger can build a new one.
                    introAnim.release();
                    introAnim = null;
                }
            }
        }

        // Locals shared by the spawn blocks below. In the bonus blocks bulletCount and spawnSpeed
        // carry coordinates: x and y in type 0, y and x in type 1.
        String name           = "";
        int    typeSubtype    = 0;
        int    spawnAmount    = 0;
        int    bulletCount    = 0;
        int    spawnX         = 0;
        int    spawnY         = 0;
        int    spawnSpeed     = 0;

        // ---- saucer wave spawn (levels 0–1 only) ----
        if (game.backdropY == 1 && LevelSelectScreen.currentLevel < 2 && progress < spawnThresholds[2] - margin) {
            // This block has no timer. It adds all five pattern enemies on every update where
            // backdropY is 1, on level 0 or 1, before the spawn cutoff.
            for (int i = 0; i < spawnPatterns.length; i++) {
                int index = 0;
                if (spawnPatterns[i][2] == 0) {
                    index = GameUtil.nextInt(spriteNamesA.length);
                } else if (spawnPatterns[i][2] == 1) {
                    index = GameUtil.nextInt(spriteNamesB.length);
                }
                // Pool 0 uses subtype index + 1 and pool 1 uses the index itself, so in both pools
                // the subtype equals the digit in the chosen name. Index 2 gives "G_03" with 3 in
                // pool 0, and "G_02" with 2 in pool 1.
                name = ""; typeSubtype = 0;
                if (spawnPatterns[i][2] == 0) {
                    name = spriteNamesA[index]; typeSubtype = index + 1;
                } else if (spawnPatterns[i][2] == 1) {
                    name = spriteNamesB[index]; typeSubtype = index;
                }
                ScrollStage.enemiesSpawned++;
                // Each enemy starts one screen height above its pattern position and goes to
                // effectList, not eventList.
                Enemy2 e = new Enemy2(0, spawnPatterns[i][0], spawnPatterns[i][1] - GameData.screenHeight, name, typeSubtype, level);
                GameData.effectList.addElement(e);
            }
        }

        // ---- formation spawn ----
        if (game.mode == 2 && game.scrollY == -GameData.screenHeight && progress < spawnThresholds[2] - margin) {
            // Like the saucer block, this runs on every update where mode is 2 and scrollY equals
            // -screenHeight before the cutoff, adding three enemies each time.
            for (int i = 0; i < formationPositions.length; i++) {
                ScrollStage.enemiesSpawned++;
                // Starts 1.5 screen heights above the listed y. With a 320-pixel screen, y 147
                // becomes 147 - 320 - 160 = -333.
                Enemy2 e2 = new Enemy2(0, formationPositions[i][0],
                                       formationPositions[i][1] - GameData.screenHeight - GameData.screenHeight / 2,
                                       spriteNamesA[i], i + 1, level);
                GameData.effectList.addElement(e2);
            }
        }

        // ---- main formation spawn (every spawnThresholds[0] frames) ----
        if (spawnTimer >= spawnThresholds[0] && progress < spawnThresholds[2] - margin) {
            // spawnAmount is drawn once and sets the loop bounds in cases 0 to 4. Case 5 builds
            // one enemy regardless of it.
            spawnAmount = GameUtil.randomRange(4, 5);
            int formationType = GameUtil.nextInt(6);
            switch (formationType) {

                // ------ formation 0: rows of two or three ------
                case 0: {
                    // Appending an int to a String writes its decimal digits after the kind's base
                    // name, which gives the name passed to Enemy2.
                    name      = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    // The x origin stays between a fifth of the width and 20 pixels left of
                    // centre, because the columns extend rightwards from it.
                    spawnX    = GameUtil.randomRange(GameData.screenWidth / 5,     GameData.screenWidth / 2 - 20);
                    // A negative y places the group above the top edge, a quarter to a third of a
                    // screen height up, with later rows higher still.
                    spawnY    = -GameUtil.randomRange(GameData.screenHeight / 4,   GameData.screenHeight / 3);
                    // With 4 this builds two rows of two at x and x + 100, the second row 250
                    // higher. With 5 the second row gets a third column: row 0 at y, row 1 at y -
                    // 400, plus one enemy at x + 60, y - 200 between them.
                    for (int row = 0; row < spawnAmount / 2; row++) {
                        for (int col = 0; col < spawnAmount / 2 + (spawnAmount == 5 ? row : 0); col++) {
                            Enemy2 e3 = new Enemy2(2,
                                spawnX + (col == 2 ? 60 : col * 100),
                                spawnY - row * (col == 2 ? 200 : spawnAmount == 5 ? 400 : 250),
                                level, name);
                            GameData.eventList.addElement(e3);
                        }
                    }
                    break;
                }
                // ------ formation 1: single column ------
                case 1: {
                    name      = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    // A single column can start anywhere between a fifth and four fifths of the
                    // width.
                    spawnX    = GameUtil.randomRange(GameData.screenWidth / 5,   GameData.screenWidth - GameData.screenWidth / 5);
                    spawnY    = -GameUtil.randomRange(GameData.screenHeight / 4, GameData.screenHeight / 3);
                    for (int row = 0; row < spawnAmount; row++) {
                        // Each enemy sits 250 pixels above the one before it, so with 5 the last
                        // one is at spawnY - 1000.
                        Enemy2 e3 = new Enemy2(2, spawnX, spawnY - row * 250, level, name);
                        GameData.eventList.addElement(e3);
                    }
                    break;
                }
                // ------ formation 2: diagonal rows leaning right ------
                case 2: {
                    name      = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    spawnX    = GameUtil.randomRange(GameData.screenWidth / 5,   GameData.screenWidth / 2 - 20);
                    spawnY    = -GameUtil.randomRange(GameData.screenHeight / 4, GameData.screenHeight / 3);
                    // Two rows. With 4, each row has two enemies 80 apart and the second row is
                    // shifted 20 right, giving (x, y), (x + 80, y - 180), (x + 20, y - 300) and (x
                    // + 100, y - 480). With 5, each row has three enemies 40 apart with no shift,
                    // six in all.
                    for (int row = 0; row < spawnAmount / 2; row++) {
                        for (int col = 0; col < spawnAmount - 2; col++) {
                            Enemy2 e3 = new Enemy2(2,
                                spawnX + col * (spawnAmount - 2 == 3 ? 40 : 80) + row * (spawnAmount - 2 == 3 ? 0 : 20),
                                spawnY - col * 180 - row * 300,
                                level, name);
                            GameData.eventList.addElement(e3);
                        }
                    }
                    break;
                }
                // ------ formation 3: diagonal rows leaning left ------
                case 3: {
                    name      = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    // Mirror of case 2: the origin is in the right half and each offset is
                    // subtracted, so the diagonal leans left.
                    spawnX    = GameUtil.randomRange(GameData.screenWidth / 2 + 20, GameData.screenWidth - GameData.screenWidth / 5);
                    spawnY    = -GameUtil.randomRange(GameData.screenHeight / 4,    GameData.screenHeight / 3);
                    for (int row = 0; row < spawnAmount / 2; row++) {
                        for (int col = 0; col < spawnAmount - 2; col++) {
                            Enemy2 e3 = new Enemy2(2,
                                spawnX - col * (spawnAmount - 2 == 3 ? 40 : 80) - row * (spawnAmount - 2 == 3 ? 0 : 20),
                                spawnY - col * 180 - row * 300,
                                level, name);
                            GameData.eventList.addElement(e3);
                        }
                    }
                    break;
                }
                // ------ formation 4: type 3 enemies ------
                case 4: {
                    // This constructor takes no coordinates, so case 4 sets neither spawnX nor
                    // spawnY.
                    name = Enemy2.kindNames[3] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[3] - 1);
                    for (int i = 0; i < spawnAmount; i++) {
                        Enemy2 e3b = new Enemy2(3, level, name);
                        GameData.eventList.addElement(e3b);
                    }
                    break;
                }
                // ------ formation 5: a single type 4 enemy ------
                case 5: {
                    name       = Enemy2.kindNames[4] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[4] - 1);
                    // x runs from half a screen left of the edge to about half a screen past the
                    // right edge. On a 240-pixel screen, randomRange(0, 480) - 120 gives about
                    // -120 to 360.
                    spawnX     = GameUtil.randomRange(0, GameData.screenWidth << 1) - GameData.screenWidth / 2;
                    spawnY     = -GameUtil.randomRange(GameData.screenHeight / 4, GameData.screenHeight / 3);
                    Enemy2 e3c = new Enemy2(4, spawnX, spawnY, level, name);
                    GameData.eventList.addElement(e3c);
                    break;
                }
            }

            // The tally adds spawnAmount as drawn above, whichever case ran.
            ScrollStage.enemiesSpawned += spawnAmount;

            // extra column for levels 2 and 3
            if (LevelSelectScreen.currentLevel == 2 || LevelSelectScreen.currentLevel == 3) {
                // Levels 2 and 3 also get a column of four enemies of kind 1 with suffix 1, placed
                // 300 pixels apart in bulletList. The tally rises by exactly those four.
                spawnAmount = 4;
                name        = Enemy2.kindNames[1] + 1;
                spawnX   = GameUtil.randomRange(GameData.screenWidth / 5,   GameData.screenWidth - GameData.screenWidth / 5);
                spawnY   = -GameUtil.randomRange(GameData.screenHeight / 4, GameData.screenHeight / 3);
                for (int row = 0; row < 4; row++) {
                    Enemy2 e3d = new Enemy2(2, spawnX, spawnY - row * 300, level, name);
                    GameData.bulletList.addElement(e3d);
                }
                ScrollStage.enemiesSpawned += 4;
            }
            spawnTimer = 0;
        } else {
            spawnTimer++;
        }

        // ---- bonus spawn (every spawnThresholds[1] frames, 400 on level 4) ----
        if (bonusSpawnTimer >= (LevelSelectScreen.currentLevel == 4 ? 400 : spawnThresholds[1]) && progress < spawnThresholds[2] - margin) {
            // Level 4 uses a fixed 400 in place of spawnThresholds[1] as the gap above. This draw
            // then picks one of the two bonus cases.
            int bonusSpawnType = GameUtil.nextInt(2);
            System.out.println("type : " + bonusSpawnType);
            switch (bonusSpawnType) {

                // ------ bonus type 0: type 6 enemies in pairs ------
                case 0:
                {
                    name         = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    spawnAmount   = GameUtil.randomRange(2, 3);
                    bulletCount  = GameUtil.randomRange(GameData.screenWidth / 4,   GameData.screenWidth / 2 - 20);
                    spawnSpeed   = -GameUtil.randomRange(GameData.screenHeight / 4, GameData.screenHeight / 3);
                    // spawnAmount % 2 + spawnAmount / 2 is 1 for 2 and 2 for 3. Row r has 2 - r
                    // enemies, so 2 yields a pair and 3 yields a pair plus one more, 300 higher.
                    for (int row = 0; row < spawnAmount % 2 + spawnAmount / 2; row++) {
                        for (int col = 0; col < 2 - row; col++) {
                            // Within a row, each enemy is 70 right of and 220 above the one before
                            // it.
                            Enemy2 e4 = new Enemy2(6, bulletCount + col * 70, spawnSpeed - col * 220 - row * 300, level, name);
                            GameData.eventList.addElement(e4);
                        }
                    }
                    break;
                }
                // ------ bonus type 1: type 7 enemies entering from a side ------
                case 1:
                {
                    name      = Enemy2.kindNames[2] + GameUtil.randomRange(0, Enemy2.kindMaxLevel[2] - 1);
                    spawnAmount = GameUtil.randomRange(2, 3);
                    // The x origin is off screen: a quarter to a third of the width left of 0, or
                    // the same distance past the right edge.
                    spawnSpeed = GameUtil.nextInt(2) == 0
                        ? -GameUtil.randomRange(GameData.screenWidth / 4,       GameData.screenWidth / 3)
                        :  GameUtil.randomRange(GameData.screenWidth / 4,       GameData.screenWidth / 3) + GameData.screenWidth;
                    // y falls somewhere in the top two thirds of the screen.
                    bulletCount  = GameUtil.randomRange(0, (GameData.screenHeight << 1) / 3);
                    // Row count as in type 0: one enemy for 2 and two for 3. Each later enemy is
                    // 80 further off screen horizontally and 100 higher.
                    for (int row = 0; row < spawnAmount % 2 + spawnAmount / 2; row++) {
                        Enemy2 e5 = new Enemy2(7,
                            spawnSpeed + (spawnSpeed > 0 ? row * 80 : -row * 80),
                            bulletCount - row * 100,
                            level, name);
                        GameData.eventList.addElement(e5);
                    }
                    break;
                }
            }
            // spawnExtra() adds its own enemies and its own tally after each bonus group, so a
            // bomb carrier can only appear on bonus updates.
            spawnExtra();
            ScrollStage.enemiesSpawned += spawnAmount;
            bonusSpawnTimer = 0;
        } else {
            bonusSpawnTimer++;
        }

        // ---- end-of-wave boss spawn ----
        if (progress >= spawnThresholds[2]) {
            // Reached from spawnThresholds[2] on, 6000 by default, after every spawn block has
            // already stopped at 5960. The boss goes in once because finalPhase blocks a repeat.
            // On that update progress is not incremented, and counting resumes on the next update
            // through the else branch.
            if ((LevelSelectScreen.unlockCount == 1 || (LevelSelectScreen.unlockCount == 0 && LevelSelectScreen.currentLevel == 0 && GameData.skipEvent)) && !finalPhase) {
                Enemy2 boss;
                // Levels 0 to 2 get kind 9, and level 3 and above get kind 10.
                if (LevelSelectScreen.currentLevel < 3) {
                    boss = new Enemy2(9, LevelSelectScreen.currentLevel);
                } else {
                    boss = new Enemy2(10, LevelSelectScreen.currentLevel);
                }
                GameData.eventList.addElement(boss);
                ScrollStage.enemiesSpawned++;
                finalPhase = true;
                // The player is released and music started only when GameData.ready is set. The
                // boss is added either way.
                if (GameData.ready) {
                    game.game.game.releasePlayer();
                    game.game.game.startMusic();
                }
            } else {
                // level-complete: fires when all spawned enemies are cleared or after a timeout (spawnThresholds[2] + 600)
                if ((GameData.effectList.size() == 0 && GameData.eventList.size() == 0 && GameData.bulletList.size() == 0)
                    || progress >= spawnThresholds[2] + 600) {
                    // The test above checks only effectList, eventList and bulletList, so pickups
                    // in spawnList, drops and actors do not hold the level open. The timeout is
                    // 600 updates past spawnThresholds[2], progress 6600 by default. After a boss
                    // spawn finalPhase stays true, so levelComplete is not raised even when the
                    // test passes.
                    if (!finalPhase) {
                        levelComplete = true;
                    }
                }
                // Progress keeps counting past spawnThresholds[2] so that the timeout can be
                // reached.
                progress++;
            }
        } else {
            progress++;
        }

        // ---- update Enemy2 effect list ----
        for (int i = 0; i < GameData.effectList.size(); i++) {
            // Active enemies are updated, and inactive ones are released and removed in the same
            // pass.
            if (((Sprite) GameData.effectList.elementAt(i)).active) {
                ((Enemy2) GameData.effectList.elementAt(i)).update();
            } else {
                ((Enemy2) GameData.effectList.elementAt(i)).release();
                GameData.effectList.removeElementAt(i);
                if (i > 0) i--;
            }
        }

        // ---- update drop list ----
        for (int i = 0; i < GameData.dropList.size(); i++) {
            // Visible drops fall one pixel per update and turn invisible 20 pixels below the
            // screen. An invisible drop is removed on the next update, with its script released
            // first.
            if (((SceneState) GameData.dropList.elementAt(i)).visible) {
                if (((SceneState) GameData.dropList.elementAt(i)).visible) {
                    ((SceneState) GameData.dropList.elementAt(i)).y++;
                    if (((SceneState) GameData.dropList.elementAt(i)).y > GameData.screenHeight + 20) {
                        ((SceneState) GameData.dropList.elementAt(i)).visible = false;
                    }
                }
            } else {
                if (((SceneState) GameData.dropList.elementAt(i)).script != null) {
                    ((SceneState) GameData.dropList.elementAt(i)).script.release();
                    ((SceneState) GameData.dropList.elementAt(i)).script = null;
                }
                GameData.dropList.removeElementAt(i);
                if (i > 0) i--;
            }
        }

        // ---- update bullet list ----
        for (int i = 0; i < GameData.bulletList.size(); i++) {
            if (((Sprite) GameData.bulletList.elementAt(i)).active) {
                ((Enemy2) GameData.bulletList.elementAt(i)).update();
            } else {
                ((Enemy2) GameData.bulletList.elementAt(i)).release();
                GameData.bulletList.removeElementAt(i);
                if (i > 0) i--;
            }
        }

        // ---- update event list ----
        for (int i = 0; i < GameData.eventList.size(); i++) {
            if (((Sprite) GameData.eventList.elementAt(i)).active) {
                ((Enemy2) GameData.eventList.elementAt(i)).update();
            } else {
                ((Enemy2) GameData.eventList.elementAt(i)).release();
                GameData.eventList.removeElementAt(i);
                if (i > 0) i--;
            }
        }

        // ---- update enemy spawn list ----
        for (int i = 0; i < GameData.spawnList.size(); i++) {
            // Entries here are pickups that live for 200 updates. After that they are deactivated,
            // then released and removed on the following update.
            if (((Enemy) GameData.spawnList.elementAt(i)).active) {
                if (((Enemy) GameData.spawnList.elementAt(i)).active) {
                    Enemy enemy = (Enemy) GameData.spawnList.elementAt(i);
                    if (enemy.age < 200) {

                        // track the player position while GameLevel.paused is set
                        if (GameLevel.paused) {
                            // While GameLevel.paused is set, moveTo re-aims the pickup at the
                            // player on every update, and the step below grows by 8 per update
                            // instead of moveSpeed.
                            enemy.moveTo(GameData.status.getPosition()[0], GameData.status.getPosition()[1]);
                        }

                        // player collision
                        boolean hit = false;
                        int[] pp = GameData.status.getPosition();
                        Box ph   = GameData.status.getHitFrame();
                        // The hit box is re-read from the current animation frame every tick, so
                        // every frame needs a box 0.
                        enemy.hitBox = enemy.sprite.getCurrentFrame().getHitBox(0);
                        // Both boxes are converted to screen positions by adding their offsets to
                        // the owner's position before the overlap test.
                        if (enemy.hitBox != null && GameUtil.rectsOverlap(enemy.posX + enemy.hitBox.x, enemy.posY + enemy.hitBox.y, enemy.hitBox.width, enemy.hitBox.height, pp[0] + ph.x, pp[1] + ph.y, ph.width, ph.height)) {
                            hit = true;
                        }
                        if (hit) {
                            // The upgrade pickup (isUpgrade) upgrades the fighter instead of giving
                            // energy. Either way the pickup is gone on contact.
                            if (!enemy.isUpgrade) {
                                // Energy of half the orb's power, at least 1: power 7 gives 3 and
                                // power 1 gives 1.
                                GameData.status.addScoreAndCombo(enemy.power / 2 > 0 ? enemy.power / 2 : 1);
                            } else {
                                System.out.println("_________战机升级");
                                GameData.status.levelUp();
                            }
                            // Deactivating here does not end this update's work. The pickup still
                            // moves and ages below, and is released and removed on the next
                            // update.
                            enemy.active = false;
                        }

                        if (GameLevel.paused) {
                            enemy.stepCount += 8;
                        } else {
                            enemy.stepCount += enemy.moveSpeed;
                        }
                        // The quadrant picks the signs, with y growing downward: 0 moves down and
                        // left, 1 down and right, 2 up and right, 3 up and left. Table values are
                        // thousandths, so stepCount 40 with a table entry of 500 places it 20
                        // pixels from its start. Any other quadrant leaves the position unchanged.
                        switch (enemy.quadrant) {
                            case 0: enemy.posY = enemy.startY + enemy.stepCount * GameData.easeOutTable[enemy.angle] / 1000; enemy.posX = enemy.startX - enemy.stepCount * GameData.easeInTable[enemy.angle]  / 1000; break;
                            case 1: enemy.posY = enemy.startY + enemy.stepCount * GameData.easeOutTable[enemy.angle] / 1000; enemy.posX = enemy.startX + enemy.stepCount * GameData.easeInTable[enemy.angle]  / 1000; break;
                            case 2: enemy.posY = enemy.startY - enemy.stepCount * GameData.easeOutTable[enemy.angle] / 1000; enemy.posX = enemy.startX + enemy.stepCount * GameData.easeInTable[enemy.angle]  / 1000; break;
                            case 3: enemy.posY = enemy.startY - enemy.stepCount * GameData.easeOutTable[enemy.angle] / 1000; enemy.posX = enemy.startX - enemy.stepCount * GameData.easeInTable[enemy.angle]  / 1000; break;
                        }
                        // Touching or crossing any screen edge deactivates the pickup.
                        if (enemy.posX <= 0 || enemy.posX >= GameData.screenWidth || enemy.posY <= 0 || enemy.posY >= GameData.screenHeight) {
                            enemy.active = false;
                        }

                        // Once the pickup is within 10 pixels of its target on both axes,
                        // computeMovement() is called, and it runs again on every update that
                        // stays inside that window.
                        if (enemy.targetX > enemy.posX - 10 && enemy.targetX < enemy.posX + 10 && enemy.targetY > enemy.posY - 10 && enemy.targetY < enemy.posY + 10) {
                            enemy.computeMovement();
                        }

                        // age counts up toward 200, the lifetime checked above.
                        enemy.age++;
                    } else {
                        enemy.active = false;
                    }
                }
            } else {
                if (((Enemy) GameData.spawnList.elementAt(i)).sprite != null) {
                    ((Enemy) GameData.spawnList.elementAt(i)).sprite.release();
                    ((Enemy) GameData.spawnList.elementAt(i)).sprite = null;
                }
                GameData.spawnList.removeElementAt(i);
                if (i > 0) i--;
            }
        }

        // ---- update Actor NPC list ----
        if (GameData.npcList.size() > 0) {
            for (int i = 0; i < GameData.npcList.size(); i++) {
                // Actors use pending as their live flag. An actor found not pending has tick()
                // called on it and is then removed.
                if (((Actor) GameData.npcList.elementAt(i)).pending) {
                    Actor mover = (Actor) GameData.npcList.elementAt(i);
                    if (mover.pending) {
                        // expire after a fixed lifetime; -1 means unlimited
                        if (mover.lifetime != -1) {
                            mover.age++;
                            // age is raised before the comparison, so with lifetime 5 the fifth
                            // counted update ends the actor, and continue skips its movement and
                            // collision check.
                            if (mover.age == mover.lifetime) {
                                mover.pending = false;
                                continue;
                            }
                        }
                        // distance is the path length from the spawn point. sway changes by 2 per
                        // update, rightward or leftward, and only state 3 uses it.
                        mover.distance += mover.speed;
                        if (mover.swayRight) {
                            mover.sway += 2;
                        } else {
                            mover.sway -= 2;
                        }

                        // Polar movement from the spawn point. The tables hold 5-degree steps in
                        // thousandths, so angle 95 reads entry 19. y is subtracted, so positive
                        // sines move up. States 0 and 1 share this formula.
                        if (mover.state == 0) {
                            mover.posY = mover.spawnY - mover.distance * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                            mover.posX = mover.spawnX + mover.distance * GameData.cosTable[mover.angle % 360 / 5] / 1000;
                        } else {
                            switch (mover.state) {
                                case 1:
                                    mover.posY = mover.spawnY - mover.distance * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                                    mover.posX = mover.spawnX + mover.distance * GameData.cosTable[mover.angle % 360 / 5] / 1000;
                                    break;
                                case 2:
                                    // State 2 mirrors the x movement about the spawn point.
                                    mover.posY = mover.spawnY - mover.distance * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                                    mover.posX = mover.spawnX - mover.distance * GameData.cosTable[mover.angle % 360 / 5] / 1000;
                                    break;
                                case 3:
                                    mover.posY = mover.spawnY - mover.distance * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                                    // State 3 is state 2 plus the accumulated sway in x.
                                    mover.posX = mover.spawnX - mover.distance * GameData.cosTable[mover.angle % 360 / 5] / 1000 + mover.sway;
                                    break;
                                case 4:
                                    // no pattern name is set (null), so neither pattern matches
                                    // and the actor keeps its place
                                    if ("螺旋圆".equals((String) null)) {
                                        mover.angle += 20;
                                        mover.radius++;
                                        if (mover.angle >= 360) {
                                            mover.angle = 0;
                                        }
                                        System.out.println("locationX: " + mover.spawnX + " locationY :  " + mover.spawnY);
                                        mover.posX = mover.spawnX + mover.radius * GameData.cosTable[mover.angle % 360 / 5] / 1000;
                                        mover.posY = mover.spawnY + mover.radius * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                                    } else if ("弧旋".equals((String) null)) {
                                        mover.radius = Actor.sqrtInt((mover.spawnX - mover.targetX) * (mover.spawnX - mover.targetX) + (mover.spawnY - mover.targetY) * (mover.spawnY - mover.targetY));
                                        mover.angle += 90;
                                        mover.angle += 10;
                                        mover.radiusGrowth++;
                                        mover.radius += mover.radiusGrowth;
                                        if (mover.angle >= 360) {
                                            mover.angle -= 360;
                                        }
                                        mover.posY = mover.targetX + (1 * mover.radius * GameData.sinTable[mover.angle % 360 / 5] / 1000);
                                        mover.posX = mover.targetY + (1 * mover.radius * GameData.cosTable[mover.angle % 360 / 5] / 1000);
                                    }
                                    break;
                                case 5:
                                    // speedMode changes velocity first, then moveMode moves the
                                    // actor along heading using the new velocity.
                                    switch (mover.speedMode) {
                                        case 0:
                                            // Mode 0 slows by 3 per update while velocity is above
                                            // 4: 12 becomes 9, then 6, then 3, and stops there.
                                            if (mover.velocity > 4) {
                                                mover.velocity -= 3;
                                            }
                                            break;
                                        case 1:
                                            mover.heading = mover.heading;
                                            break;
                                        case 2:
                                            mover.heading = mover.heading;
                                            mover.velocity += mover.acceleration * Actor.directionFromAngle(mover.heading)[0] * GameData.expCurve[Actor.directionFromAngle(mover.heading)[1]] / 1000;
                                            break;
                                        case 3:
                                            mover.velocity += GameData.expCurve[mover.heading] * mover.acceleration;
                                            mover.heading = mover.heading;
                                            break;
                                        case 4:
                                            mover.velocity -= mover.acceleration;
                                            // Mode 4 takes away acceleration, then adds back 2 ×
                                            // acceleration × ratio. ratio is the fraction of the
                                            // way through the current 90-degree span of degrees,
                                            // and 1 - ratio is used in the second half of each
                                            // 180. At 45 degrees ratio is 0.5, so velocity ends
                                            // unchanged.
                                            int degrees = (int)Math.toDegrees(mover.heading);
                                            double ratio = ((double)(degrees % 180) % 90.0) / 90.0;
                                            if (degrees % 180 < 90) {
                                                mover.velocity = (int)(mover.velocity  + 2 * mover.acceleration  * ratio);
                                            } else {
                                                mover.velocity = (int)(mover.velocity  + 2 * mover.acceleration * (1.0 - ratio));
                                            }
                                            break;
                                        case 5:
                                            mover.velocity -= mover.acceleration;
                                            mover.velocity = (int)(mover.velocity  + 2 * mover.acceleration * 0.0);
                                            break;
                                    }
                                    switch (mover.moveMode) {
                                        case 1:
                                            // Mode 1 uses velocity minus acceleration for x and
                                            // velocity plus acceleration for y. It adds to y, so
                                            // positive sines move down.
                                            mover.posX += (mover.velocity  - mover.acceleration)  * GameData.cosTable[mover.heading / 5] / 1000;
                                            mover.posY += (mover.velocity  + mover.acceleration)  * GameData.sinTable[mover.heading / 5] / 1000;
                                            break;
                                        case 2:
                                            mover.posX += (mover.velocity  - mover.acceleration)  * Actor.directionFromAngle(mover.heading)[0] * GameData.expCurve[Actor.directionFromAngle(mover.heading)[1]] / 1000;
                                            mover.posY += (mover.velocity  + mover.acceleration)  * Actor.directionFromAngle(mover.heading)[0] * GameData.expCurve[Actor.directionFromAngle(mover.heading)[1]] / 1000;
                                            break;
                                        default:
                                            // The default uses heading / 5 to index the 5-degree
                                            // tables without wrapping, so heading must stay within
                                            // their range. y is subtracted, so positive sines move
                                            // up.
                                            mover.posX += mover.velocity  * GameData.cosTable[mover.heading / 5] / 1000;
                                            mover.posY -= mover.velocity  * GameData.sinTable[mover.heading / 5] / 1000;
                                            break;
                                    }
                                    break;
                                case 6:
                                    // State 6 first follows the eased quadrant path. Once
                                    // GameUtil.isOutsideArea returns true for the target against
                                    // the 20-pixel box around the actor, the path restarts as
                                    // polar movement at turnAngle.
                                    if (!mover.turned) {
                                        switch (mover.quadrant) {
                                            case 0: mover.posY = mover.spawnY + mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX - mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                            case 1: mover.posY = mover.spawnY + mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX + mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                            case 2: mover.posY = mover.spawnY - mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX + mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                            case 3: mover.posY = mover.spawnY - mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX - mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                        }
                                    } else {
                                        mover.posY = mover.spawnY - mover.distance * GameData.sinTable[mover.angle % 360 / 5] / 1000;
                                        mover.posX = mover.spawnX + mover.distance * GameData.cosTable[mover.angle % 360 / 5] / 1000;
                                    }
                                    if (GameUtil.isOutsideArea(mover.targetX, mover.targetY, mover.posX - 10, mover.posY - 10, 20, 20) && !mover.turned) {
                                        // Moving the spawn point to the current position and
                                        // zeroing distance makes the polar formula continue from
                                        // where the eased path ended instead of jumping.
                                        mover.spawnX = mover.posX;
                                        mover.spawnY = mover.posY;
                                        mover.distance = 0;
                                        mover.turned   = true;
                                        mover.angle = mover.turnAngle;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 7:
                                    // State 7 follows the eased quadrant path with no turn.
                                    switch (mover.quadrant) {
                                        case 0: mover.posY = mover.spawnY + mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX - mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                        case 1: mover.posY = mover.spawnY + mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX + mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                        case 2: mover.posY = mover.spawnY - mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX + mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                        case 3: mover.posY = mover.spawnY - mover.distance * GameData.easeOutTable[mover.angle] / 1000; mover.posX = mover.spawnX - mover.distance * GameData.easeInTable[mover.angle] / 1000; break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Actors on screen, edges excluded, run their collision check. Any other
                        // position ends them, and they are removed on the next update.
                        if (mover.posX > 0 && mover.posX < GameData.screenWidth && mover.posY > 0 && mover.posY < GameData.screenHeight) {
                            mover.checkCollisions();
                        } else {
                            mover.pending = false;
                        }
                    }
                } else {
                    ((Actor) GameData.npcList.elementAt(i)).tick();
                    GameData.npcList.removeElementAt(i);
                    if (i > 0) i--;
                }
            }
        }

        // ---- first-stage event milestones ----
        if (LevelSelectScreen.currentLevel == 0 && LevelSelectScreen.unlockCount == 0 && GameData.skipEvent) {
            // All three events need level 0, no unlocks and skipEvent set. progress was
            // incremented earlier in this update, so trigger 400 fires on the update that takes
            // progress from 399 to 400.
            if (progress == startTrigger) {
                if (startAnim == null) {
                    startAnim = new AnimationPlayer("/U_14.bin");
                }
                // The trigger update advances the animation here and again in the playing block
                // below, so it moves two steps on its first update.
                startAnim.advance(1, 10);
                startPlaying = true;
                startSignal = true;
            }
            if (startPlaying) {
                startAnim.advance(1, 10);
                // Finishing starts the delay before the state switch. The animation is released
                // and nulled so that a trigger after reset() builds a fresh one.
                if (startAnim.isFinished()) {
                    startPlaying = false;
                    startAnim.release();
                    startAnim = null;
                    startPending = true;
                    startDelay = 120;
                }
            }

            // The mid and end events follow the same steps as the start event, passing 0 and 2 as
            // the first argument to advance() where the start event passes 1.
            if (progress == midTrigger) {
                if (midAnim == null) {
                    midAnim = new AnimationPlayer("/U_14.bin");
                }
                midAnim.advance(0, 10);
                midPlaying = true;
                midSignal = true;
            }
            if (midPlaying) {
                midAnim.advance(0, 10);
                if (midAnim.isFinished()) {
                    midPlaying = false;
                    midAnim.release();
                    midAnim = null;
                    midPending = true;
                    midDelay = 120;
                }
            }

            if (progress == endTrigger) {
                if (endAnim == null) {
                    endAnim = new AnimationPlayer("/U_14.bin");
                }
                endAnim.advance(2, 10);
                endPlaying = true;
                endSignal = true;
            }
            if (endPlaying) {
                endAnim.advance(2, 10);
                if (endAnim.isFinished()) {
                    endPlaying = false;
                    endAnim.release();
                    endAnim = null;
                    endPending = true;
                    endDelay = 120;
                }
            }

            // After its delay, each event sets the controller to its own state (1, 2 or 11) and
            // then sets game state 3, in that order.
            if (startPending) {
                if (startDelay > 0) {
                    startDelay--;
                } else {
                    startPending = false;
                    game.game.controller.setState(1);
                    game.game.setState(3);
                }
            }
            if (midPending) {
                if (midDelay > 0) {
                    midDelay--;
                } else {
                    midPending = false;
                    game.game.controller.setState(2);
                    game.game.setState(3);
                }
            }
            if (endPending) {
                if (endDelay > 0) {
                    endDelay--;
                } else {
                    endPending = false;
                    game.game.controller.setState(11);
                    game.game.setState(3);
                }
            }
        }
    }

    /**
     * Draw order sets layering: eventList enemies first, then spawnList pickups, then actors, then
     * the intro and the first-stage animations on top.
     */
    public final void render(Graphics g) {
        for (int i = 0; i < GameData.eventList.size(); i++) {
            ((Enemy2) GameData.eventList.elementAt(i)).render(g);
        }

        for (int i = 0; i < GameData.spawnList.size(); i++) {
            ((Enemy) GameData.spawnList.elementAt(i)).paint(g);
        }

        if (GameData.npcList.size() > 0) {
            for (int i = 0; i < GameData.npcList.size(); i++) {
                Actor ne  = (Actor) GameData.npcList.elementAt(i);
                if (ne.pending) {
                    // Actor animations advance here rather than in update(), so their playback
                    // rate follows render calls.
                    ne.anim.advance(ne.spacing, -1);
                    ne.anim.paint(g, ne.posX, ne.posY);
                }
            }
        }
        if (introPlaying && introAnim != null) {
            introAnim.paint(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
        }

        // Same gate as in update(), so the event animations are painted only while the conditions
        // that created them still hold.
        if (LevelSelectScreen.currentLevel == 0 && LevelSelectScreen.unlockCount == 0 && GameData.skipEvent) {
            if (startPlaying) {
                startAnim.paint(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
            }
            if (midPlaying) {
                midAnim.paint(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
            }
            if (endPlaying) {
                endAnim.paint(g, GameData.screenWidth / 2, GameData.screenHeight / 2);
            }
        }
    }

    /**
     * Clears the counters, the milestone, finalPhase and all six entity lists for a new wave.
     * levelComplete, the event signals, the event flags and any intro in progress are left as they
     * are.
     */
    public final void reset() {
        System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzzz");
        spawnTimer  = 0;
        bonusSpawnTimer = 0;
        progress     = 0;
        nextMilestone = 1600;
        finalPhase   = false;
        clearEntityLists();
        GameData.spawnList.removeAllElements();
    }

    /**
     * Leaves spawnList alone. reset() empties it separately, while the intro start keeps it.
     */
    private static void clearEntityLists() {
        GameData.npcList.removeAllElements();
        GameData.eventList.removeAllElements();
        GameData.bulletList.removeAllElements();
        GameData.effectList.removeAllElements();
        GameData.dropList.removeAllElements();
    }
    
    /**
     * Adds one or two kind-6 enemies as type 5. The first one spawned while progress is in
     * [nextMilestone, 5000) carries a bomb. Setting bombAssigned inside the loop keeps the second from
     * also getting one, and clearing it afterwards lets the next call try again.
     */
    private void spawnExtra() {
        // Extras are kind 6 with suffix 1, built as type 5 without coordinates.
        String extraKind  = Enemy2.kindNames[6] + 1;
        int    extraCount = GameUtil.randomRange(1, 2);
        for (int i = 0; i < extraCount; i++) {
            Enemy2 extra = new Enemy2(5, level, extraKind);
            if (progress >= nextMilestone && progress < 5000 && !ScrollStage.bombAssigned) {
                System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                extra.enableBomb(true);
                ScrollStage.bombAssigned = true;
                // The next milestone counts from the previous one, not from progress: a bomb given
                // at progress 2000 moves it from 1600 to 3200, not to 3600.
                nextMilestone += 1600;
            }
            GameData.eventList.addElement(extra);
        }
        ScrollStage.bombAssigned = false;
        ScrollStage.enemiesSpawned += extraCount;
    }
}
