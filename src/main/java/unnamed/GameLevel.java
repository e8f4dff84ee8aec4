/*
 * Keeps a character's HP, its level from 1 to 3, its movement, its energy beam and the actors it
 * spawns, with most progress in static fields shared with other classes. loadLevel loads the
 * sheets and restores level, max level and points from GameData.enemyTable. After that, update
 * runs once per tick and render once per frame. During play, update either spawns timed shots into
 * GameData.npcList or, with the beam on, damages every Enemy2 the beam area touches. adjustHealth
 * starts the death phase, which update then resolves, and moves, levelUp and the level drop pick
 * frames and boxes by GameData.counter and level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Character moved by moveUp, moveDown, moveLeft, moveRight and toggleBeam. Most progress state is
 * static, so it outlives any one instance and is shared with other classes.
 */
public final class GameLevel extends Sprite {
    /**
     * Sheet paths for spawned actors, picked by stage; a leading slash is added as each Actor is
     * built.
     */
    private String[] sheetFiles = new String[]{"X_03.bin", "X_04.bin", "X_05.bin"};
    /**
     * Actors per volley, indexed [stage][level - 1]. spawnShots also uses it as the loop bound
     * over frameBoxes, so the current frame must carry at least this many boxes: stage 2 at level
     * 3 reads boxes 0 to 6.
     */
    private final int[][] spawnCountTable = new int[][]{{2, 3, 5}, {1, 3, 5}, {3, 5, 7}};
    /**
     * First volley countdown, indexed [stage][level - 1] and loaded by setLevel. spawnShots
     * reloads from it only for stages 0 and 1; stage 2 reloads 3 instead.
     */
    private final int[][] timerTable = new int[][]{{5, 5, 5}, {5, 5, 5}, {10, 10, 10}};
    /**
     * Indexed [GameData.counter][level - 1][k]. k 0 is max HP, k 1 the move step, and k 2 the
     * last value passed to each spawned Actor (doubled in timer volleys). Counter 2 at level 1
     * gives 10 HP, step 4 and value 1. level must stay within 1..3 and counter within 0..2.
     */
    static int[][][] levelTable = new int[][][]{{{6, 8, 2}, {6, 8, 2}, {6, 8, 3}}, {{8, 6, 2}, {8, 6, 2}, {8, 6, 2}}, {{10, 4, 1}, {10, 4, 2}, {10, 4, 2}}};
    /**
     * Screen whose shopScreen dropBomb clears.
     */
    public GameScreen midlet;
    // HP percentage below which the character drops back a level
    private int levelDownThreshold = 50;
    /**
     * Per-instance character sheet, chosen by counter and released by releaseSprites. The other
     * sheets are static, and loadLevel creates each one only while it is null.
     */
    private AnimationPlayer characterSheet;
    public static boolean loaded;
    private static AnimationPlayer overlaySheet;
    private static AnimationPlayer effectSheet;
    private static AnimationPlayer shadowSheet;
    public static AnimationPlayer flashSheet;
    static AnimationPlayer centerSheet;
    /**
     * Set by a hit and cleared by update once the overlay animation finishes; render paints and
     * steps the overlay only while it is set.
     */
    public boolean showOverlay;
    public static boolean showFlash;
    public static boolean showCenter;
    private boolean beamOn;
    /**
     * 0 is normal play and 2 the death flash after HP reaches 0; update does no phase work for any
     * other value. enableActive puts it back to 0.
     */
    private int phase;
    /**
     * Animation index that render passes to characterSheet.advance; moveLeft describes its layout.
     */
    private int frameIndex;
    private int overlayFrame;
    private int effectFrame;
    private int shadowFrame;
    private int flashFrame;
    private int centerFrame;
    /**
     * Vertical offset of the beam effect from posY, set to minus half the hitbox height when the
     * beam starts.
     */
    private int beamOffset;
    /**
     * Ticks left on the current 100-point charge; updateAttack counts it down and refills it.
     */
    private int beamTimer;
    private int cooldown;
    /**
     * Ticks left during which adjustHealth ignores changes. It is static, so every instance shares
     * it, and dropBomb sets it to 0.
     */
    private static int invulnTimer;
    /**
     * Box 0 of frame 0 of the effect sheet; hitsBoxes builds the beam area from it and toggleBeam
     * the effect offset.
     */
    private Box hitbox;
    /**
     * Boxes of the chosen character frame; spawnShots uses their centres as spawn points and
     * getHitFrame searches them.
     */
    private Box[] frameBoxes;
    public static boolean paused;
    public static boolean gameOver;
    /**
     * Lowest level the drop in update can reach. startLevel and resetLevel begin at it, so it must
     * stay within 1..3 to index levelTable.
     */
    public static int maxLevel = 1;
    /**
     * Current level, 1..3 once set; at 0, getMaxHp and setLevel would index row -1.
     */
    public static int level = 0;
    static int currentHp;
    /**
     * loadLevel copies it into the inherited offsetY and frame fields, which the move methods use
     * as step sizes.
     */
    static int moveStep;
    public static int unlockLevel;
    public static int totalScore;
    public static int skillPoints;
    public static int bonusPoints;
    /**
     * Taken from every Enemy2 by dropBomb, passed as a negative amount.
     */
    private static int bombDamage = 80;
    /**
     * fireShot spends extraShots before shotsLeft, and each call made while volleysLeft is
     * positive uses up one volley, even with no shot left.
     */
    public static int shotsLeft = 1;
    public static int extraShots;
    public static int volleysLeft = 2;
    public static int comboCount;
    /**
     * Set true on each phase 0 tick; spawnShots does nothing while it is false.
     */
    private boolean spawnEnabled;
    /**
     * Countdown to the next volley, loaded by setLevel.
     */
    private int timer;
    /**
     * Countdown to the next stream spawn.
     */
    private int spawnTimer;
    private int spawnCount;
    /**
     * Copy of GameData.counter taken by loadLevel; it indexes the spawn tables and sheetFiles and
     * picks the spawn pattern.
     */
    private int stage;

    /**
     * Only stores the screen. No sheet is loaded and hitbox stays null until loadLevel, so until
     * then hitsBoxes reports no hit.
     */
    public GameLevel(GameScreen midlet) {
        this.midlet = midlet;
    }

   
    /**
     * Releases and nulls the character, overlay and flash sheets; the effect, shadow and centre
     * sheets stay loaded. It also clears comboCount and turns the beam off. render paints
     * characterSheet, so loadLevel must run again before the next render.
     */
    public final void releaseSprites() {
        if (this.characterSheet != null) {
            this.characterSheet.release();
        }

        this.characterSheet = null;
        if (overlaySheet != null) {
            overlaySheet.release();
        }

        overlaySheet = null;
        if (flashSheet != null) {
            flashSheet.release();
        }

        flashSheet = null;
        comboCount = 0;
        this.beamOn = false;
    }

    /**
     * Sets level 1 and its HP and step from levelTable. GameData.counter must be within 0..2.
     */
    public static void resetProgress() {
        level = 1;
        maxLevel = 1;
        // level is set first because both lookups read row level - 1; counter 1 gives 8 HP and
        // step 6.
        currentHp = levelTable[GameData.counter][level - 1][0];
        moveStep = levelTable[GameData.counter][level - 1][1];
        skillPoints = 0;
    }

    /**
     * Loads the per-counter character sheet on every call and the shared sheets only when missing,
     * then places the character at GameData.centerX, GameData.bottomY and restores progress. Order
     * matters: stage is copied before setLevel, which indexes the spawn tables by it, and moveStep
     * is read only after restoreProgress has set it.
     */
    public final void loadLevel() {
        // The path is built from counter, so counter must be 0..2 to match the tables.
        this.characterSheet = new AnimationPlayer("/X_0" + GameData.counter + ".bin");
        this.frameIndex = 1;
        if (overlaySheet == null) {
            overlaySheet = new AnimationPlayer("/T_10.bin");
        }

        // Index passed to overlaySheet.advance on each hit.
        this.overlayFrame = 11;
        if (effectSheet == null) {
            effectSheet = new AnimationPlayer("/Z_02.bin");
            this.effectFrame = 0;
            shadowSheet = new AnimationPlayer("/Z_02.bin");
        }

        // Set on every load, so an instance made after the sheets exist also gets its frames and
        // hitbox.
        this.shadowFrame = 1;
        this.hitbox = effectSheet.getFrame(0).getHitBox(0);

        if (flashSheet == null) {
            flashSheet = new AnimationPlayer("/K_00.bin");
            this.flashFrame = 0;
        }

        if (centerSheet == null) {
            centerSheet = new AnimationPlayer("/Z_00.bin");
            this.centerFrame = 0;
        }

        // Uses whatever level held before restoreProgress; after that, render's updateFrame picks
        // boxes for the restored level on every frame.
        this.updateFrameSet();
        this.setPosition(GameData.centerX, GameData.bottomY);
        this.restoreProgress();
        this.stage = GameData.counter;
        this.setLevel(level);
        // offsetY is the horizontal step of moveLeft and moveRight, and frame is the vertical step
        // of moveUp and moveDown.
        this.offsetY = moveStep;
        this.frame = moveStep;
    }

    /**
     * Always starts at level 3 with that level's full HP and step. maxLevel and skillPoints come
     * back from slots 3 and 4 of this counter's enemyTable row, written by incrementMaxLevel and
     * saveSkillPoints. Counter 2 gives 10 HP and step 4. The level drop in update can then lower
     * level toward maxLevel. It ends by reactivating the character in phase 0.
     */
    private void restoreProgress() {
        level = 3;
        maxLevel = GameData.enemyTable[GameData.counter][3];
        skillPoints = GameData.enemyTable[GameData.counter][4];
        currentHp = levelTable[GameData.counter][level - 1][0];
        moveStep = levelTable[GameData.counter][level - 1][1];

        for (int i = 0; i < GameData.enemyTable[GameData.counter].length; ++i) {
            System.out.println(i + "+++++++ : " + GameData.enemyTable[GameData.counter][i] + " spLvlupCount : " + skillPoints);
        }

        System.out.println("0000000000000000 0: " + GameData.enemyTable[GameData.counter][0] + " lv : " + GameData.enemyTable[GameData.counter][3]);
        this.enableActive(0);
    }

    /**
     * Raises level by one, up to 3, and stores it in slot 0 of the enemyTable row. It reloads
     * timer and spawnCount through setLevel and refills HP to the new maximum, so counter 1 going
     * from level 1 to 2 gets 8 HP and step 6. The drop threshold goes back to 50 and the idle
     * frame of the new level is picked. At level 3 nothing changes.
     */
    public final void levelUp() {
        if (level != 3) {
            ++level;
            GameData.enemyTable[GameData.counter][0] = level;
            System.out.println("lv : " + level);
            this.setLevel(level);
            moveStep = levelTable[GameData.counter][level - 1][1];
            currentHp = levelTable[GameData.counter][level - 1][0];
            this.levelDownThreshold = 50;
            this.updateFrame();
        }
    }

    /**
     * Raises the floor of the level drop in update and saves it in slot 3, which restoreProgress
     * reads back. Callers must keep it within 1..3, since startLevel and resetLevel index
     * levelTable with it.
     */
    public static void incrementMaxLevel() {
        ++maxLevel;
        GameData.enemyTable[GameData.counter][3] = maxLevel;
    }

    public static int getCurrentHp() {
        return currentHp;
    }

    /**
     * Reads column 0 of the current level row: counter 0 gives 6 at every level and counter 2
     * gives 10.
     */
    public static int getMaxHp() {
        return levelTable[GameData.counter][level - 1][0];
    }

    /**
     * Adds amount to the HP; enemy shots and contact pass a negative value. Nothing is taken while
     * the energy beam runs (beamOn), while invulnTimer counts down after a hit, or once the death
     * phase has begun. A hit shows the T_10 overlay; at 0 HP the K_00 flash starts phase 2, which
     * update ends with the revive menu or a restart in place.
     */
    public final void adjustHealth(int amount) {
        if (this.beamOn || invulnTimer > 0 || this.phase != 0) {
            return;
        }

        currentHp += amount;
        // Any call that passes the guard, even with a positive amount, starts this 20-tick window
        // and shows the overlay. update lowers the counter once per phase 0 tick.
        invulnTimer = 20;
        this.showOverlay = true;
        overlaySheet.advance(this.overlayFrame, 1);
        if (currentHp <= 0) {
            // A hit larger than the HP left, such as -3 against 2 HP, leaves 0 rather than -1,
            // which keeps the HP share in update at 0 or above.
            currentHp = 0;
            this.phase = 2;
            showFlash = true;
            flashSheet.advance(this.flashFrame, 1);
        }
    }

    public static void addBonus(int amount) {
        bonusPoints += amount;
    }

    /**
     * Adds amount to both skillPoints and comboCount, then saves through saveSkillPoints;
     * releaseSprites resets comboCount.
     */
    public final void addScoreAndCombo(int amount) {
        skillPoints += amount;
        comboCount += amount;
        this.saveSkillPoints();
    }

    /**
     * Same as addScoreAndCombo but leaves comboCount alone.
     */
    public final void addScore(int amount) {
        skillPoints += amount;
        this.saveSkillPoints();
    }

    /**
     * The result starts from computeScore() rather than the old skillPoints, so the balance before
     * the call does not matter. Unlike the add methods, nothing is saved here.
     */
    public final void deductPoints(int amount) {
        skillPoints = computeScore();
        skillPoints -= amount;
    }

    // The skill point term is multiplied by zero, so this always yields 10000000
    public static int computeScore() {
        return (0 + skillPoints) * 0 + 10000000;
    }

    /**
     * Sets level and reloads both volley counters from the stage rows; stage must already hold
     * 0..2. Stage 2 at level 3 gives a timer of 10 and spawnCount 7. spawnTimer is left as it is.
     */
    private void setLevel(int newLevel) {
        level = newLevel;
        this.timer = this.timerTable[this.stage][level - 1];
        this.spawnCount = this.spawnCountTable[this.stage][level - 1];
    }

    /**
     * mode is not read. phase is forced to 0, so the switch always takes case 0 and sets active.
     * This both starts play and ends the death phase.
     */
    private void enableActive(int mode) {
        this.phase = 0;
        switch (this.phase) {
            case 0:
                this.active = true;
            default:
        }
    }

    /**
     * Does nothing while inactive. Each tick it first hides the overlay and centre animation once
     * they finish. In phase 0 it counts down invulnerability, may drop a level, then spawns shots
     * or runs the beam; in phase 2 it waits for the death flash to finish.
     */
    public final void update() {
        if (this.active) {
            if (this.showOverlay && overlaySheet.isFinished()) {
                this.showOverlay = false;
            }

            if (showCenter && centerSheet.isFinished()) {
                showCenter = false;
            }

            switch (this.phase) {
                case 0:
                    if (invulnTimer > 0) {
                        --invulnTimer;
                    }

                    // A drop needs level above maxLevel and an HP share under the threshold;
                    // integer division rounds down. For counter 0 at level 3 with maxLevel 1 and 2
                    // HP, 2 * 100 / 6 = 33, under 50, so level goes to 2 with HP still 2 and the
                    // threshold becomes 20. At level 2, 33 is not under 20. At 1 HP the share is
                    // 16, so level goes to 1 and the threshold to 0, which no share can go under.
                    if (level > maxLevel && currentHp * 100 / getMaxHp() < this.levelDownThreshold) {
                        // the current HP survives the level drop
                        int savedHp = currentHp;
                        if (level != 1) {
                            --level;
                            System.out.println("lv : " + level);
                            this.setLevel(level);
                            currentHp = levelTable[GameData.counter][level - 1][0];
                            moveStep = levelTable[GameData.counter][level - 1][1];
                        }

                        currentHp = savedHp;
                        // Each drop lowers the next threshold from 50 to 20 to 0; levelUp,
                        // startLevel and resetLevel put it back to 50.
                        if (this.levelDownThreshold == 50) {
                            this.levelDownThreshold = 20;
                        } else if (this.levelDownThreshold == 20) {
                            this.levelDownThreshold = 0;
                        }
                    }

                    this.spawnEnabled = true;
                    if (this.cooldown > 0) {
                        --this.cooldown;
                    }

                    // Spawning and attacking never happen in the same tick. Without the beam the
                    // tick ends after spawnShots. With the beam on, updateAttack runs and then falls
                    // through to the break of case 1.
                    if (!this.beamOn) {
                        this.spawnShots();
                        return;
                    }

                    this.updateAttack();
                case 1:
                default:
                    break;
                case 2:
                    // adjustHealth started the flash and render steps it, while update checks each
                    // tick whether it has finished. If neither ShopScreen.canRelive nor
                    // GameData.skipEvent is set, the character is deactivated and soundState gets
                    // 1. Otherwise resetLevel refills HP at maxLevel, clears the spawn and npc
                    // lists, and play resumes in phase 0.
                    if (showFlash && flashSheet.isFinished()) {
                        showFlash = false;
                        if (!ShopScreen.canRelive && !GameData.skipEvent) {
                            this.active = false;
                            GameScreen.instance.soundState.setState(1);
                        } else {
                            this.resetLevel();
                            this.enableActive(0);
                        }
                    }
            }
        }

    }

    /**
     * Does nothing while the death flash shows. The bound is checked before the step, so posY can
     * end up to one step past it: with a frame height of 30, posY 33 and a step of 8, posY becomes
     * 25. updateFrame then restores the idle frame and boxes.
     */
    public final void moveUp() {
        if (!showFlash) {
            if (this.posY > this.getSpriteSize()[1]) {
                this.posY -= this.frame;
            }

            this.updateFrame();
        }
    }

    /**
     * The bottom limit is GameData.viewHeight minus the current frame height, checked before the
     * step as in moveUp.
     */
    public final void moveDown() {
        if (!showFlash) {
            if (this.posY < GameData.viewHeight - this.getSpriteSize()[1]) {
                this.posY += this.frame;
            }

            this.updateFrame();
        }
    }

    /**
     * Keeps a 20 pixel margin on the left, checked before the step, so posX 22 with a step of 8
     * ends at 14. render calls updateFrame after painting, so the left frame and its boxes are
     * held only while moveLeft runs every frame.
     */
    public final void moveLeft() {
        if (!showFlash) {
            if (this.posX > 20) {
                this.posX -= this.offsetY;
            }

            // frameIndex is (level - 1) * 3, plus 0 for left, 1 for idle (updateFrame) and 2 for
            // right. Level 2 moving right gives 5. The boxes picked below are also the spawn
            // points read by spawnShots.
            if (level == 1) {
                this.frameIndex = 0;
            } else if (level == 2) {
                this.frameIndex = 3;
            } else if (level == 3) {
                this.frameIndex = 6;
            }

            // A counter or level outside the cases leaves frameBoxes unchanged.
            switch (GameData.counter) {
                case 0:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(4).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(6).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(68).getHitBoxes();
                    }
                    return;
                case 1:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(4).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(6).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(124).getHitBoxes();
                    }
                    return;
                case 2:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(24).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(32).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(18).getHitBoxes();
                    }
                default:
            }
        }
    }

    /**
     * Mirrors moveLeft, keeping 20 pixels from GameData.viewWidth and using the right-facing
     * frame, 2, 5 or 8 by level.
     */
    public final void moveRight() {
        if (!showFlash) {
            if (this.posX < GameData.viewWidth - 20) {
                this.posX += this.offsetY;
            }

            if (level == 1) {
                this.frameIndex = 2;
            } else if (level == 2) {
                this.frameIndex = 5;
            } else if (level == 3) {
                this.frameIndex = 8;
            }

            switch (GameData.counter) {
                case 0:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(2).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(22).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(76).getHitBoxes();
                    }
                    return;
                case 1:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(2).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(22).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(116).getHitBoxes();
                    }
                    return;
                case 2:
                    switch (level) {
                        case 1:
                            this.frameBoxes = this.characterSheet.getFrame(56).getHitBoxes();
                            return;
                        case 2:
                            this.frameBoxes = this.characterSheet.getFrame(64).getHitBoxes();
                            return;
                        case 3:
                            this.frameBoxes = this.characterSheet.getFrame(8).getHitBoxes();
                    }
                default:
            }
        }
    }

    /**
     * Turning the beam off costs nothing and leaves beamTimer as it is; the next start reloads it
     * to 20.
     */
    public final void toggleBeam() {
        // Toggles the beam. Starting one costs 100. deductPoints rewrites skillPoints as
        // computeScore() minus the cost, so 10000000 - 100 = 9999900.
        if (this.beamOn) {
            this.beamOn = false;
        } else if (computeScore() >= 100) {
            this.beamOn = true;
            this.deductPoints(100);
            this.beamTimer = 20;
            // Raises the effect drawing by half the hitbox height; render adds beamOffset to posY.
            this.beamOffset = -this.hitbox.height / 2;
        }
    }

    /**
     * Runs once per phase 0 tick while the beam is on, in place of spawnShots.
     */
    private void updateAttack() {
        // Each 100-point charge buys 20 ticks of attack. When it runs out, another 100 is taken or
        // the beam ends.
        if (this.beamTimer == 0) {
            if (computeScore() >= 100) {
                this.deductPoints(100);
                this.beamTimer = 20;
            } else {
                this.beamOn = false;
            }

        } else {
            // Each charged tick deals 5 damage to every Enemy2 in the effect, bullet and event
            // lists whose boxes overlap the beam area. An enemy inside for a whole charge takes 20
            // * 5 = 100, and the refill tick deals none. The lists must hold only Enemy2, or the
            // casts fail.
            --this.beamTimer;

            int i;
            for (i = 0; i < GameData.effectList.size(); ++i) {
                if (this.hitsBoxes(((Enemy2) GameData.effectList.elementAt(i)).getPosition(), ((Enemy2) GameData.effectList.elementAt(i)).refreshBoxes())) {
                    ((Enemy2) GameData.effectList.elementAt(i)).damage(-5);
                }
            }

            for (i = 0; i < GameData.bulletList.size(); ++i) {
                if (this.hitsBoxes(((Enemy2) GameData.bulletList.elementAt(i)).getPosition(), ((Enemy2) GameData.bulletList.elementAt(i)).refreshBoxes())) {
                    ((Enemy2) GameData.bulletList.elementAt(i)).damage(-5);
                }
            }

            for (i = 0; i < GameData.eventList.size(); ++i) {
                if (this.hitsBoxes(((Enemy2) GameData.eventList.elementAt(i)).getPosition(), ((Enemy2) GameData.eventList.elementAt(i)).refreshBoxes())) {
                    ((Enemy2) GameData.eventList.elementAt(i)).damage(-5);
                }
            }

        }
    }

    /**
     * Tests the beam area, hitbox.width wide from posX + hitbox.x, against each box shifted by
     * position, and stops at the first overlap. It returns false while hitbox is still null,
     * before loadLevel.
     */
    private boolean hitsBoxes(int[] position, Box[] boxes) {
        if (this.hitbox == null) {
            return false;
        } else {
            // clamp the attack area to the top of the screen
            int top = this.posY - this.hitbox.height > 0 ? this.posY - this.hitbox.height : 0;
            // When the area would start above the screen it is cut to what is left on screen. For
            // posY 30 and a hitbox height of 40, top is 0 and the height is 30 (40 + 30 - 40).
            // Otherwise it spans hitbox.height pixels up from posY.
            int areaHeight = this.posY - this.hitbox.height > 0 ? this.hitbox.height : this.hitbox.height + (this.posY - this.hitbox.height);

            for (int i = 0; i < boxes.length; ++i) {
                if (GameUtil.rectsOverlap(this.posX + this.hitbox.x, top, this.hitbox.width, areaHeight, position[0] + boxes[i].x, position[1] + boxes[i].y, boxes[i].width, boxes[i].height)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Needs centerSheet already loaded by loadLevel. Restarts the centre animation from its first
     * frame, clears pending work on every actor and applies damage(-80) from bombDamage to
     * every Enemy2.
     */
    public final void dropBomb() {
        totalScore -= 0;
        this.midlet.shopScreen.clear();
        // Clears the post-hit window, so the next hit counts at once.
        invulnTimer = 0;
        showCenter = true;
        centerSheet.advance(0, 1);

        int i;
        for (i = 0; i < GameData.npcList.size(); ++i) {
            ((Actor) GameData.npcList.elementAt(i)).clearPending();
        }

        // As with the beam, these lists must hold only Enemy2 for the casts to succeed.
        for (i = 0; i < GameData.effectList.size(); ++i) {
            ((Enemy2) GameData.effectList.elementAt(i)).damage(-bombDamage);
        }

        for (i = 0; i < GameData.bulletList.size(); ++i) {
            ((Enemy2) GameData.bulletList.elementAt(i)).damage(-bombDamage);
        }

        for (i = 0; i < GameData.eventList.size(); ++i) {
            ((Enemy2) GameData.eventList.elementAt(i)).damage(-bombDamage);
        }

    }

    /**
     * With shotsLeft 1, extraShots 0 and volleysLeft 2, the first call spends the shot and a
     * volley, leaving 0, 0 and 1. The second call finds no shot but still spends the last volley
     * and spawns nothing.
     */
    public static void fireShot() {
        if (volleysLeft > 0) {
            if (shotsLeft > 0 || extraShots > 0) {
                if (extraShots > 0) {
                    --extraShots;
                } else {
                    --shotsLeft;
                }

                // Each actor with a nonzero state gets a new Enemy at its position, kept in its
                // pathData and added to GameData.spawnList, and then drops its pending work.
                for (int i = 0; i < GameData.npcList.size(); ++i) {
                    Actor actor;
                    if ((actor = (Actor) GameData.npcList.elementAt(i)).state != 0) {
                        actor.pathData = new Enemy(0, 2);
                        actor.pathData.spawnAt(actor.posX, actor.posY);
                        GameData.spawnList.addElement(actor.pathData);
                        actor.clearPending();
                    }
                }
            }

            --volleysLeft;
        }

    }

    /**
     * Every actor starts at the centre of one frameBoxes box, mostly 20 pixels above it, and is
     * added to GameData.npcList. A countdown at 0 spawns and reloads, while any other value only
     * decrements, so a reload of N spawns once every N + 1 ticks. Stages 0 and 1 fire volleys
     * every 6 ticks and streams every 3; stage 2 runs both every 4.
     */
    private void spawnShots() {
        if (this.spawnEnabled) {
            int index;
            int type;
            int angle;
            Actor actor;
            // Two independent countdowns. timer drives the volley below and spawnTimer the steady
            // stream after it. Both tick only while spawnShots runs, that is, while the beam is off.
            if (this.timer == 0) {
                type = 0;
                switch (this.stage) {
                    case 0:
                        // At level 1 every index takes continue, so no actor spawns. At levels 2
                        // and 3, index 0 is skipped and every other index below spawnCount spawns
                        // a type 3 actor at angle 90; level 2 has spawnCount 3, which gives boxes
                        // 1 and 2.
                        for (index = 0; index < this.spawnCount; ++index) {
                            switch (level - 1) {
                                case 0:
                                    type = 0;
                                    continue;
                                case 1:
                                case 2:
                                    if (index == 0) {
                                        continue;
                                    }

                                    type = 3;
                            }

                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 90, 0, type, levelTable[GameData.counter][level - 1][2] << 1);
                            actor.speed = 10;
                            GameData.npcList.addElement(actor);
                        }
                        break;
                    case 1:
                        // The stage 1 volley runs only at levels 2 and 3. At level 2, spawnCount 3
                        // spawns boxes 1 and 2 as types 3 and 4 at 105 and 75. At level 3 those
                        // indices are skipped, and spawnCount 5 spawns boxes 3 and 4 as types 5
                        // and 6 at 120 and 60. Index 0 matches no branch.
                        switch (level - 1) {
                            case 1:
                            case 2:
                                for (index = 0; index < this.spawnCount; ++index) {
                                    if (level != 3 || index != 1 && index != 2) {
                                        if (index == 1) {
                                            type = 3;
                                            angle = 105;
                                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, angle, 0, type, levelTable[GameData.counter][level - 1][2] << 1);
                                            actor.speed = 10;
                                            GameData.npcList.addElement(actor);
                                        } else if (index == 2) {
                                            type = 4;
                                            angle = 75;
                                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, angle, 0, type, levelTable[GameData.counter][level - 1][2] << 1);
                                            actor.speed = 10;
                                            GameData.npcList.addElement(actor);
                                        } else if (index == 3) {
                                            type = 5;
                                            angle = 120;
                                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, angle, 0, type, levelTable[GameData.counter][level - 1][2] << 1);
                                            actor.speed = 10;
                                            GameData.npcList.addElement(actor);
                                        } else if (index == 4) {
                                            type = 6;
                                            angle = 60;
                                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, angle, 0, type, levelTable[GameData.counter][level - 1][2] << 1);
                                            actor.speed = 10;
                                            GameData.npcList.addElement(actor);
                                        }
                                    }
                                }
                        }
                        break;
                }

                // Stage 2 has no volley case, so its countdown reloads to 3 but spawns nothing.
                if (this.stage != 2) {
                    this.timer = timerTable[this.stage][level - 1];
                } else {
                    this.timer = 3;
                }
            } else {
                --this.timer;
            }

            if (this.spawnTimer == 0) {
                type = 0;
                switch (this.stage) {
                    case 0:
                        switch (level - 1) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 0;
                                break;
                            case 2:
                                type = 2;
                        }

                        // One actor from box 0 on each reload: type 2 at level 3 and type 0 below
                        // it. These actors get speed 15, against 10 for volley actors.
                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[0])[0], this.getBoxCenter(this.frameBoxes[0])[1] - 20, 90, 0, type, levelTable[GameData.counter][level - 1][2]);
                        actor.speed = 15;
                        GameData.npcList.addElement(actor);
                        break;
                    case 1:
                        // Stage 1 stream actors start at the box centre without the 20 pixel lift:
                        // one from box 0 at levels 1 and 2, and two from boxes 1 and 2 at level 3.
                        if (level == 1 || level == 2) {
                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[0])[0], this.getBoxCenter(this.frameBoxes[0])[1], 90, 0, 0, levelTable[GameData.counter][level - 1][2]);
                            actor.speed = 15;
                            GameData.npcList.addElement(actor);
                        } else if (level == 3) {
                            for (index = 0; index < 2; ++index) {
                                actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index + 1])[0], this.getBoxCenter(this.frameBoxes[index + 1])[1], 90, 0, 0, levelTable[GameData.counter][level - 1][2]);
                                actor.speed = 15;
                                GameData.npcList.addElement(actor);
                            }
                        }
                        break;
                    case 2:
                        // Boxes 0 to 2 always spawn types 11, 3 and 4 at 90, 105 and 75.
                        for (index = 0; index < 3; ++index) {
                            if (index == 0) {
                                type = 11;
                                angle = 90;
                            } else if (index == 1) {
                                type = 3;
                                angle = 105;
                            } else {
                                type = 4;
                                angle = 75;
                            }

                            actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, angle, 0, type, levelTable[GameData.counter][level - 1][2]);
                            actor.speed = 15;
                            GameData.npcList.addElement(actor);
                        }

                        // Extra stage 2 actors move at speed 10. Level 2 (spawnCount 5) adds boxes
                        // 3 and 4; level 3 (spawnCount 7) adds boxes 3 to 6 at 120, 60, 135 and
                        // 45. Lower indices in these loops match no branch.
                        switch (level - 1) {
                            case 0:
                                break;
                            case 1:
                                for (index = 0; index < this.spawnCount; ++index) {
                                    if (index == 3) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 120, 0, 5, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    } else if (index == 4) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 60, 0, 6, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    }
                                }
                                break;
                            case 2:
                                for (index = 0; index < this.spawnCount; ++index) {
                                    if (index == 3) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 120, 0, 5, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    } else if (index == 4) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 60, 0, 6, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    } else if (index == 5) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 135, 0, 5, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    } else if (index == 6) {
                                        actor = new Actor("/" + this.sheetFiles[this.stage], this.getBoxCenter(this.frameBoxes[index])[0], this.getBoxCenter(this.frameBoxes[index])[1] - 20, 45, 0, 6, levelTable[GameData.counter][level - 1][2]);
                                        actor.speed = 10;
                                        GameData.npcList.addElement(actor);
                                    }
                                }
                        }
                }

                if (this.stage != 2) {
                    this.spawnTimer = 2;
                } else {
                    this.spawnTimer = 3;
                }
            } else {
                --this.spawnTimer;
            }

        }
    }

    /**
     * Picks the boxes of the idle frame for the current counter and level; any other counter or
     * level leaves frameBoxes as it was.
     */
    private void updateFrameSet() {
        switch (GameData.counter) {
            case 0:
                switch (level) {
                    case 1:
                        this.frameBoxes = this.characterSheet.getFrame(0).getHitBoxes();
                        return;
                    case 2:
                        this.frameBoxes = this.characterSheet.getFrame(15).getHitBoxes();
                        return;
                    case 3:
                        this.frameBoxes = this.characterSheet.getFrame(84).getHitBoxes();
                }
                return;
            case 1:
                switch (level) {
                    case 1:
                        this.frameBoxes = this.characterSheet.getFrame(0).getHitBoxes();
                        return;
                    case 2:
                        this.frameBoxes = this.characterSheet.getFrame(14).getHitBoxes();
                        return;
                    case 3:
                        this.frameBoxes = this.characterSheet.getFrame(108).getHitBoxes();
                }
                return;
            case 2:
                switch (level) {
                    case 1:
                        this.frameBoxes = this.characterSheet.getFrame(40).getHitBoxes();
                        return;
                    case 2:
                        this.frameBoxes = this.characterSheet.getFrame(48).getHitBoxes();
                        return;
                    case 3:
                        this.frameBoxes = this.characterSheet.getFrame(0).getHitBoxes();
                }
            default:
        }
    }

    /**
     * Resets frameIndex to the idle entry, 1, 4 or 7 by level, and picks the idle boxes. render
     * calls it after each paint, as do levelUp, moveUp and moveDown.
     */
    private void updateFrame() {
        if (level == 1) {
            this.frameIndex = 1;
        } else if (level == 2) {
            this.frameIndex = 4;
        } else if (level == 3) {
            this.frameIndex = 7;
        }

        this.updateFrameSet();
    }

    /**
     * Box offsets are relative to posX and posY, and halves round down: posX 100 with box x -10
     * and width 21 gives 100 - 10 + 10 = 100.
     */
    private int[] getBoxCenter(Box box) {
        int[] center;
        (center = new int[]{0, 0})[0] = this.posX + box.x + box.width / 2;
        center[1] = this.posY + box.y + box.height / 2;
        return center;
    }

    /**
     * Element 0 holds the y of the current frame's bounds and element 1 its height; the move
     * methods read only element 1.
     */
    private int[] getSpriteSize() {
        int[] size;
        (size = new int[]{0, 0})[0] = this.characterSheet.getCurrentFrame().getBounds().y;
        size[1] = this.characterSheet.getCurrentFrame().getBounds().height;
        return size;
    }

    /**
     * Scans all boxes and keeps the last one of type 1, or returns null when none has that type;
     * frameBoxes must be set first.
     */
    public final Box getHitFrame() {
        Box hitFrame = null;

        for (int i = 0; i < this.frameBoxes.length; ++i) {
            if (this.frameBoxes[i].type == 1) {
                hitFrame = this.frameBoxes[i];
            }
        }

        return hitFrame;
    }

    /**
     * Returns a new array on each call, so writing to it does not move the character.
     */
    public final int[] getPosition() {
        return new int[]{this.posX, this.posY};
    }

    /**
     * Paints the shadow and beam effect, then the character, then the overlay, flash and centre
     * animations, each stepped once by its update call after painting; update hides them once
     * finished. It ends with updateFrame, so the next frame shows the idle pose unless a move runs
     * first.
     */
    public final void render(Graphics graphics) {
        if (GameCanvas.debugEnabled) {
            if (this.active) {
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                if (this.beamOn) {
                }

                // In this branch the shadow and effect are drawn even without the beam.
                shadowSheet.advance(this.shadowFrame, -1);
                shadowSheet.paint(graphics, this.posX, this.posY);
                // The clip ends 15 pixels above posY, so only the part of the effect above that
                // line is drawn.
                graphics.setClip(0, 0, GameData.screenWidth, this.posY - 15);
                effectSheet.advance(0, -1);
                effectSheet.paint(graphics, this.posX, this.posY + this.beamOffset);
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                this.characterSheet.advance(this.frameIndex, -1);
                this.characterSheet.paint(graphics, this.posX, this.posY);
                if (this.showOverlay) {
                    overlaySheet.paint(graphics, this.posX, this.posY);
                    overlaySheet.update();
                }

                if (showFlash) {
                    flashSheet.paint(graphics, this.posX, this.posY);
                    flashSheet.update();
                }

                if (showCenter) {
                    // Drawn at the middle of the screen, not at the character.
                    centerSheet.paint(graphics, GameData.screenWidth / 2, GameData.screenHeight / 2);
                    centerSheet.update();
                }

                this.updateFrame();
            }
        } else if (this.active) {
            graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
            if (this.beamOn) {
                shadowSheet.advance(this.shadowFrame, -1);
                shadowSheet.paint(graphics, this.posX, this.posY);
                graphics.setClip(0, 0, GameData.screenWidth, this.posY - 15);
                effectSheet.advance(0, -1);
                effectSheet.paint(graphics, this.posX, this.posY + this.beamOffset);
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
            }

            this.characterSheet.advance(this.frameIndex, -1);
            this.characterSheet.paint(graphics, this.posX, this.posY);
            if (this.showOverlay) {
                overlaySheet.paint(graphics, this.posX, this.posY);
                overlaySheet.update();
            }

            if (showFlash) {
                flashSheet.paint(graphics, this.posX, this.posY);
                flashSheet.update();
            }

            if (showCenter) {
                centerSheet.paint(graphics, GameData.screenWidth / 2, GameData.screenHeight / 2);
                centerSheet.update();
            }

            this.updateFrame();
        }

    }

    /**
     * Starts at maxLevel with that level's full HP and step and a drop threshold of 50, and
     * reloads the volley counters through setLevel. unlockLevel becomes 2 only when lives, unlock
     * count and current level are all 0 and skipEvent is set.
     */
    public final void startLevel() {
        this.enableActive(0);
        if (GameData.lives == 0 && LevelSelectScreen.unlockCount == 0 && LevelSelectScreen.currentLevel == 0 && GameData.skipEvent) {
            unlockLevel = 2;
        }

        level = maxLevel;
        this.levelDownThreshold = 50;
        this.showOverlay = false;
        this.setLevel(level);
        currentHp = levelTable[GameData.counter][level - 1][0];
        moveStep = levelTable[GameData.counter][level - 1][1];
    }

    /**
     * Writes computeScore() to slot 4 of this counter's enemyTable row, which restoreProgress
     * reads back as skillPoints.
     */
    public final void saveSkillPoints() {
        GameData.enemyTable[GameData.counter][4] = computeScore();
    }

    /**
     * update calls this to restart in place after the death flash. It puts level back to maxLevel
     * with full HP, resets the drop threshold and empties GameData.spawnList and npcList.
     */
    public final void resetLevel() {
        this.enableActive(0);
        level = maxLevel;
        currentHp = getMaxHp();
        this.levelDownThreshold = 50;
        GameData.spawnList.removeAllElements();
        GameData.npcList.removeAllElements();
    }


}
