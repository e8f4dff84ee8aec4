/*
 * Drives one non-player enemy of kinds 0 to 10. A constructor fixes kind, level and resource name,
 * and init then loads the animation, reads health, speed, fire rate and rewards from the stats
 * tables, and sets the start position and first target. Each tick, update checks screen entry and
 * player contact, picks animation sequences, fires through the BulletSpawner in effects and moves
 * the enemy by kind. damage switches the enemy to the dead state, where update waits on the death
 * animation and die credits the kill and spawns its bullet and any bomb. render advances the
 * animation players that update inspects, so both must run every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 * Enemy class (for misc types)
 *
 */
public final class Enemy2 extends Sprite
{

    /**
     * Selects the init branch, the stats table (0-4 statsA, 5-8 statsB, 9-10 statsC), the movement
     * and the fire code. The random model pick indexes kindNames and kindMaxLevel, so any kind
     * that reaches it must be 0 to 10.
     */
    public int kind; // Enemy2 type

    /**
     * Starts at 30, but loadStats replaces it for every kind that calls initByType; kind 8 never
     * does, so it keeps 30. damage adds its argument, so negative amounts wound, and the enemy
     * dies at 0 or below.
     */
    private int health = 30;           // Hit points

    /**
     * Value 1 (STATE_NEW_ALT_L) makes update do nothing and render paint nothing; only damage
     * moves the state to 2.
     */
    private int state;				// State (0=alive, 2=dying)
    /**
     * Until this is set, leaving the screen has no effect, so enemies spawned above or beside the
     * screen are not deactivated before they first come fully into view.
     */
    private boolean hit; // Set once the enemy has been fully on screen

    /**
     * Pixels added per tick for straight movers, and the moveTime step for eased movers. init
     * presets it per kind, but initByType, when it runs afterwards, overwrites it with the stats
     * column; bosses drop to 2 on reaching a target.
     */
    private int speed3 = 4;                  // Movement speed
    /**
     * Copied into active once the enemy has been fully visible and then leaves the screen. Kinds
     * 0-3 and 6-8 clear it on entry, so they go inactive on leaving; kinds 4, 5, 9 and 10 keep
     * true and stay active.
     */
    private boolean facingLeft = true;           // Visibility applied when the enemy leaves the screen

    /**
     * startX/startY are the origin that eased moves measure moveTime from. angle is an index into
     * easeOutTable and easeInTable for kinds 4, 7 and 10, and a degree value for kind 8, whose sin
     * and cos lookups use angle % 360 / 5.
     */
    private int targetX, targetY, angle, moveTime, // Movement control
                startX, startY;
    /**
     * Computed as nextInt(4) % 3, so it stays within 0 to 2. Kinds 1, 3, 5, 9 and 10 read it to
     * move along one axis, and it is separate from the MOVE_* values held in moveMode.
     */
    private int direction; // Entry side (0=top, 1=left, 2=right)

    // ========== ANIMATION ==========
    private AnimationPlayer animation;          // Main animation player
    /**
     * Written by every setAnim call; kind 8 replays it each tick, and damage copies it into the
     * kind 0 drop.
     */
    private int actionIndex;                    // Current animation sequence

    /* Death animation modes */
    private static final int DEATHMODE_KEYFRAME = 0;
    /**
     * deathMode picks how the STATE_DEAD branch of update treats animFrame before die runs:
     * KEYFRAME and KEYFRAME2 hold one sequence, while KEYFRAME3 and ANIM play two in a row.
     */
    private static final int DEATHMODE_KEYFRAME2 = 1;
    private static final int DEATHMODE_KEYFRAME3 = 2;
    private static final int DEATHMODE_ANIM = 3;

    /**
     * Overlay played on top of the sprite while dirty is set; render advances it, and update
     * clears dirty once it reports finished.
     */
    private AnimationPlayer explosionAnimation; // Explosion animation

    private boolean dirty; // Set while the hit effect is shown
    /**
     * Sequence index that render passes to deathAnimation.advance in the dead state; damage seeds
     * it, and the dead branch of update holds it or steps it to the next sequence.
     */
    private int animFrame; // Death animation frame
    private int timer;
    /**
     * Bounds of the frame chosen by the last setAnim call, and nothing else assigns it. Its width
     * and height drive the on-screen test, spawn ranges, target choice and edge bouncing, so
     * setAnim must run before any of those.
     */
    private Bounds frame3;
    /**
     * Filled only by refreshBoxes, which init and the waiting-boss branch of setAnim call. Contact
     * checks therefore use the boxes of the frame current at that moment, not those of each
     * painted frame, and null turns contact off.
     */
    private Box[] boxes; // Collision boxes of the current frame

    // Enemy data names/indices
    public static String[] kindNames =
    {
        "G_0", "H_0", "P_0", "P_0", "P_0", "J_0", "J_0", "J_0",
        "O_0", "O_0", "O_0"
    };
    /**
     * The random model pick calls randomRange(0, value - 1) and appends the result to
     * kindNames[kind]; kind 2 passes randomRange(0, 8) and appends the number to P_0.
     */
    public static int[] kindMaxLevel =
    {
        6, 2, 9, 9, 9, 5, 5, 5, 5, 5, 5
    };
    /**
     * Loaded as "/" + name + ".bin". When left empty, init draws a name from kindNames, dieSprites
     * or walkSprites, and damage compares the name with attackSprites and hurtSprites to choose a
     * death mode.
     */
    private String resourceName = ""; // Resource name of the model
    /**
     * Read only for kind 0: values 1 to 3 turn the animation toward the player in four ways, 4 in
     * two ways, and other values leave sequence 0.
     */
    private int variant;

    // Boss movement
    private int dirSign;
    /**
     * Set when a boss reaches its target; after that, kind 9 patrols along x by dirSign instead of
     * approaching. Leaving the screen after being visible clears it, and setAnim clamps the
     * position only while both this and waitTime are set.
     */
    private boolean arrived;
    /**
     * Kind 10 counts this down each tick. While it is positive, the boss approaches and patrols
     * like kind 9; when it reaches 0, the boss dashes to an off-screen point. randomizeTimers
     * reloads it with 500 to 600.
     */
    private int waitTime;
    /**
     * Kind 10 decrements this on every tick it sits at its off-screen target. At 1 the boss is
     * moved to a fresh off-screen point and aimed back into the screen, and at 0 with arrived set
     * the timers are reloaded.
     */
    private int waitCount;
    /**
     * Created only for kind 0; damage fills in position, sequence and visibility and appends it to
     * GameData.dropList when the enemy dies.
     */
    private SceneState drop;
    /**
     * Created with this enemy in every constructor; update drives its counters, timers and spawn
     * calls, and reaches enemy fields through its owner.
     */
    private BulletSpawner effects;
    /**
     * Guards the death-mode choice in damage so that it is made at most once per enemy.
     */
    private boolean firstDeath = true;
    /**
     * Spawned at the death point by die only when hasBomb is set; only enableBomb creates it, so
     * it stays null unless that method has been called.
     */
    private Enemy bomb;
    /**
     * Built in init for every kind from 0 to 10, with a kind-specific first argument and
     * bulletType; die places it at the death point and adds it to GameData.spawnList.
     */
    private Enemy bullet;
    private boolean hasBomb;
    /**
     * Starts at the KEYFRAME mode; damage overwrites it on the first death for kinds 0 to 10.
     */
    private int deathMode = DEATHMODE_KEYFRAME;
    /**
     * In the movement code, kinds 9 and 10 patrol along x only while this is true. Boss fire
     * volleys clear it and some restore it, and very wide frames clear it in setAnim and
     * chooseTarget.
     */
    private boolean canHurt = true;
    /**
     * Holds a MOVE_* value from getDirection for eased movers, or the quadrant from
     * BulletSpawner.getQuadrant for kind 8. MOVE_NONE matches no case, so a kind 10 boss holding
     * it does not move.
     */
    private int moveMode;
    /**
     * Set by the level 4 boss volley; the level 4 animation code switches to sequence 1 while it
     * is set and clears it when that sequence finishes.
     */
    public boolean charging;
    /**
     * Set the first time the enemy is fully on screen and never cleared in this class; the fire
     * code runs only once the spawner's owner has it set.
     */
    public boolean onScreen;

    // Stats
    private int level;
    /**
     * Stats column passed to the Enemy built as the death bullet; the first argument of that
     * constructor comes from the kind.
     */
    private int bulletType;
    /**
     * Added to the level through GameLevel.addBonus when die runs.
     */
    private int killBonus;
    /**
     * Ticks between shots, copied into the inherited offsetX cooldown when the spawner is idle;
     * kinds 2 and 3 reload with half of it. Levels 2 to 4 multiply it by 3/2, so 100 becomes 150.
     */
    public int attackRate;
    /**
     * Selects which of four volley shapes kinds 5 to 7 fire next. init draws 1 to 3 for kinds 3,
     * 5, 6 and 7, and each volley advances the value modulo 4.
     */
    public int pattern;
    /**
     * Damage carried by every Actor shot that update spawns directly.
     */
    public int shotDamage;
    /**
     * Stats for kinds 0 to 4, indexed [clearedStages][level][column]. Before level multipliers,
     * the first row gives health 18, speed 2, attackRate 100, shotDamage 1, killBonus 200 and
     * bulletType 10.
     */
    private static int[][][] statsA =
    {
        {
            {
                18, 2, 100, 0, 1, 3, 200, 10
            }, {
                36, 2, 80, 0, 1, 3, 300, 10
            }, {
                54, 2, 60, 0, 1, 3, 400, 10
            }
        },
        {
            {
                36, 3, 80, 0, 1, 3, 300, 10
            }, {
                54, 3, 60, 0, 1, 3, 400, 10
            }, {
                72, 3, 60, 0, 2, 3, 500, 10
            }
        },
        {
            {
                54, 3, 60, 0, 1, 3, 400, 10
            }, {
                72, 3, 50, 0, 2, 3, 500, 10
            }, {
                90, 3, 50, 0, 2, 3, 600, 10
            }
        }
    };
    /**
     * Same layout as statsA, mapped by initByType to kinds 5 to 8. The first row gives health 36,
     * speed 4, attackRate 70, shotDamage 1, killBonus 500 and bulletType 15.
     */
    private static int[][][] statsB =
    {
        {
            {
                36, 4, 70, 0, 1, 10, 500, 15
            }, {
                54, 4, 70, 0, 1, 10, 600, 15
            }, {
                72, 4, 60, 0, 2, 10, 700, 15
            }
        },
        {
            {
                54, 4, 60, 0, 1, 10, 600, 15
            }, {
                72, 4, 60, 0, 2, 10, 700, 15
            }, {
                84, 4, 50, 0, 2, 10, 800, 15
            }
        },
        {
            {
                72, 4, 50, 0, 2, 10, 700, 15
            }, {
                90, 4, 50, 0, 2, 10, 800, 15
            }, {
                108, 4, 50, 0, 3, 10, 900, 15
            }
        }
    };
    /**
     * Boss stats for kinds 9 and 10, with six levels per cleared stage and nine columns. Column 0
     * is both the starting health and the 100 percent mark in getHealthPercent, so the first row
     * starts at 3000 health with killBonus 3000.
     */
    private static int[][][] statsC =
    {
        {
            {
                3000, 4, 20, 0, 1, 2, 100, 3000, 100
            }, {
                4000, 4, 20, 0, 1, 2, 100, 4000, 100
            }, {
                5000, 4, 20, 0, 1, 2, 100, 5000, 100
            }, {
                6000, 4, 20, 0, 1, 2, 100, 6000, 100
            }, {
                7000, 4, 20, 0, 1, 2, 100, 7000, 100
            }, {
                8000, 4, 20, 0, 1, 2, 100, 8000, 100
            }
        },
        {
            {
                4000, 4, 20, 0, 1, 2, 100, 4000, 100
            }, {
                5000, 4, 20, 0, 1, 2, 100, 5000, 100
            }, {
                6000, 4, 20, 0, 1, 2, 100, 6000, 100
            }, {
                7000, 4, 20, 0, 1, 2, 100, 7000, 100
            }, {
                8000, 4, 20, 0, 1, 2, 100, 8000, 100
            }, {
                9000, 4, 20, 0, 1, 2, 100, 9000, 100
            }
        },
        {
            {
                5000, 4, 20, 0, 1, 2, 100, 5000, 100
            }, {
                6000, 4, 20, 0, 1, 2, 100, 6000, 100
            }, {
                7000, 4, 20, 0, 1, 2, 100, 7000, 100
            }, {
                8000, 4, 20, 0, 1, 2, 100, 8000, 100
            }, {
                9000, 4, 20, 0, 1, 2, 100, 9000, 100
            }, {
                10000, 4, 20, 0, 1, 2, 100, 10000, 100
            }
        }
    };

    /**
     * Creates an Enemy2 with default appearance (random).
     * @param type  Enemy2 type
     * @param level Battle level
     */
    public Enemy2(int type, int level)
    {
        // kind and level must be set before init, which reads both to choose the model and the
        // stats row. The empty resourceName makes init draw a model for every kind except 0, which
        // loads its name as given.
        this.kind = type;
        this.level = level;
        effects = new BulletSpawner(this);
        init();

    }

    /**
     * Creates an Enemy2 with specified resource name.
     * @param type           Enemy2 type
     * @param level          Battle level
     * @param resourceName   Resource name of the model
     */
    public Enemy2(int type, int level, String resourceName)
    {
        this.kind = type;
        this.level = level;
        effects = new BulletSpawner(this);
        // A non-empty name skips the random model choice in init and, through the sprite lists,
        // also fixes the death mode.
        this.resourceName = resourceName;

        init();
    }

    /**
     * Creates an Enemy2 with position and resource name.
     * @param type           Enemy2 type
     * @param posX           X coordinate
     * @param posY           Y coordinate
     * @param level          Battle level
     * @param resourceName   Resource name of the model
     */
    public Enemy2(int type, int posX, int posY, int level, String resourceName)
    {
        this.kind = type;
        this.level = level;
        effects = new BulletSpawner(this);
        this.resourceName = resourceName;

        init();

        // Runs after init, so it replaces any start position init chose and resets startX/startY;
        // targets that init already chose from the earlier position are kept.
        setPosition(posX, posY);

        // Moving kinds pick their first target
        if (type == 4 || type == 7)
        {
            // init never chooses a target for kinds 4 and 7, so they aim from the given position
            // here; other kinds keep whatever target init set.
            chooseTarget();
        }
    }

    /**
     * Creates a kind 8 Enemy2 with a given angle and animation.
     * @param type           unused
     * @param posX           X coordinate
     * @param posY           Y coordinate
     * @param level          unused
     * @param resourceName   Resource name of the model
     * @param angle          Initial movement angle
     * @param actionType     Animation sequence index
     */
    public Enemy2(int type, int posX, int posY, int level, String resourceName,
                     int angle, int actionType)
    {
        // Kind and level are forced to 8 and 2 whatever the arguments are. Kind 8 never loads a
        // stats row, so health stays 30 and speed3 ends at 2.
        this.kind = 8;
        this.level = 2;
        // Both must be set before init: the kind 8 branch of init plays actionIndex, and the first
        // homing step reads angle % 360 / 5, so an angle of 270 reads table entry 54.
        this.angle = angle;
        this.actionIndex = actionType;
        effects = new BulletSpawner(this);
        this.resourceName = resourceName;

        init();

        setPosition(posX, posY);
    }

    /**
      * Creates a kind 0 Enemy2 with explicit positions.
      * @param type           unused
      * @param posX           X position
      * @param posY           Y position
      * @param resourceName   Resource name
      * @param variant        Variant (selects how the animation follows the player)
      * @param level          Battle level
      */
    public Enemy2(int type, int posX, int posY, String resourceName, int variant, int level)
    {
        // Kind 0 is forced whatever type is passed; update reads variant to turn the animation
        // toward the player.
        this.kind = 0;
        this.level = level;

        effects = new BulletSpawner(this);
        this.resourceName = resourceName;
        this.variant = variant;

        init();
        // Placed after init, because init does not position kind 0.
        setPosition(posX, posY);
    }

    /**
     * Must run once per constructor, after kind, level and resourceName are set. It loads the
     * animation, sets frame3 through setAnim and runs the kind branch that reads frame3; then it
     * fills the boxes and creates the explosion and death players.
     */
    private void init()
    {
        int randomVariant;

        // Kind 4 loads its animation later; kind 0 uses the given resource name
        if (this.kind == 4 || this.kind == 0)
        {
            // Kind 0 loads the name it was given. Kind 4 loads nothing yet, because its branch
            // below may first draw a walkSprites name.
            if (this.kind == 0)
            {
                animation = new AnimationPlayer(
                    "/" + resourceName + ".bin");
                // Throughout this class, repeat -1 marks sequences the code never waits on, and 1
                // marks sequences it checks with isFinished.
                setAnim(0, -1);
            }
        }
        else
        {
            // Select a random or default resource if none was specified
            if (resourceName.equals(""))
            {
                randomVariant = GameUtil.randomRange(0, kindMaxLevel[kind] - 1);

                // Bosses use the sprite of the current level
                if (kind > 8)
                {
                    // One combination of level 0, no unlocks and lives 0 uses a fixed model.
                    // Otherwise dieSprites, which holds five names, is indexed by currentLevel, so
                    // the level must be 0 to 4.
                    if( LevelSelectScreen.currentLevel == 0 && LevelSelectScreen.unlockCount == 0 && GameData.lives == 0 )
                        resourceName = "O_04";
                    else
                        resourceName = dieSprites[LevelSelectScreen.currentLevel];
                }
                else
                {
                    // Kind 5 with variant 3 loads /J_03.bin.
                    resourceName = kindNames[kind] + randomVariant;
                }
            }

            // Load the animation file
            animation = new AnimationPlayer("/" + resourceName
                + ".bin");
            // Sets frame3 and actionIndex from sequence 0 before the kind branch reads
            // frame3.width and height.
            setAnim(0, -1);
        }

        // Initialize statistics and behavior based on type
        switch (kind)
        {
            // Kind 0 keeps the stats health and fire rate but moves at a fixed speed of 1, because
            // speed3 is set after initByType.
            case 0 :
                initByType();
                speed3 = 1;
                // initByType has already run, so bulletType here is the stats value.
                bullet = new Enemy(0, bulletType);
                // damage fills this in and publishes it when the enemy dies.
                drop = new SceneState();
                break;

            case 1 :
                // Starts above the screen: x keeps the frame inside the screen width, and y is a
                // third of the screen height plus up to half the frame height above the top. For a
                // 320 high screen and a 40 high frame, that gives -106 to -126.
                setPosition(GameUtil.randomRange(frame3.width / 2,
                                                 GameData.screenWidth
                                                 - frame3.width / 2),
                            -GameUtil.randomRange(0, frame3.height / 2)
                            - GameData.screenHeight / 3);
                bullet = new Enemy(0, bulletType);
                // initByType runs next and overwrites this speed with the stats column.
                speed3 = 3;
                initByType();
                // Chooses the resting target from the start position just set; the direction
                // branch below then moves the start so that the approach lies along one axis.
                chooseTarget();

                // choose a random direction for the enemy to travel
                direction = GameUtil.nextInt(4) % 3;

                // Top entry: the target moves to the same x, so the enemy drops straight down to
                // its target height.
                if (direction == 0)
                {
                    targetX = posX;
                }
                else if (direction == 1)
                {
                    // Left entry: the enemy starts level with the target, between a third and two
                    // thirds of the screen width left of x 0, and moves right. With a width of
                    // 240, that is x -80 to -160.
                    posY = targetY;
                    posX = -GameData.screenWidth / 3
                           - GameUtil.randomRange(0, GameData.screenWidth / 3);
                }
                else if (direction == 2)
                {
                    // Right entry mirrors the left one, starting at x 320 to 400 for a width of
                    // 240.
                    posY = targetY;
                    posX = GameData.screenWidth + GameData.screenWidth / 3
                           + GameUtil.randomRange(0, GameData.screenWidth / 3);
                }

                moveTime = 0;
                break;

            case 2 :
                speed3 = 3;
                initByType();
                bullet = new Enemy(1, bulletType);
                break;

            // Kinds 3 and 5 share kind 1's spawn and direction draw, but they fire a different
            // bullet and draw a starting volley pattern; initByType again overwrites the preset
            // speed of 5.
            case 3 :
            case 5 :
                setPosition(GameUtil.randomRange(frame3.width / 2,
                                                 GameData.screenWidth
                                                 - frame3.width / 2),
                            -GameUtil.randomRange(0, frame3.height / 2)
                            - GameData.screenHeight / 3);
                bullet = new Enemy(2, bulletType);
                // loadStats does not touch pattern below kind 9, so this draw survives initByType.
                pattern = GameUtil.randomRange(1, 3);
                speed3 = 5;
                initByType();
                chooseTarget();

                // choose a random direction to travel
                direction = GameUtil.nextInt(4) % 3;

                if (direction == 0)
                {
                    targetX = posX;
                }
                else if (direction == 1)
                {
                    posY = targetY;
                    posX = -GameData.screenWidth / 3
                           - GameUtil.randomRange(0, GameData.screenWidth / 3);
                }
                else if (direction == 2)
                {
                    posY = targetY;
                    posX = GameData.screenWidth + GameData.screenWidth / 3
                           + GameUtil.randomRange(0, GameData.screenWidth / 3);
                }

                break;

            // Kind 4 loads its model here, drawing one of walkSprites when no name was given.
            // setAnim then provides the frame3 that a later chooseTarget call uses.
            case 4 :
                bullet = new Enemy(2, bulletType);

                if (resourceName.equals(""))
                {
                    randomVariant = GameUtil.randomRange(0,
                                                         walkSprites.length
                                                         - 1);
                    resourceName = walkSprites[randomVariant];
                }

                animation = new AnimationPlayer(
                    "/" + resourceName + ".bin");
                setAnim(0, -1);

                initByType();
                break;

            // Kinds 6 and 7 get no spawn position or target here; initByType replaces the preset
            // speed.
            case 6 :
                bullet = new Enemy(2, bulletType);
                pattern = GameUtil.randomRange(1, 3);
                speed3 = 5;
                initByType();
                break;

            case 7 :
                bullet = new Enemy(2, bulletType);
                pattern = GameUtil.randomRange(1, 3);
                speed3 = 6;
                initByType();
                break;

            // Kind 8 reads no stats row, so its speed stays 2, its health 30 and its attackRate 0;
            // setAnim replays the sequence the constructor stored.
            case 8 :
                bullet = new Enemy(2, bulletType);
                speed3 = 2;

                setAnim(actionIndex, -1);

                break;

            // Bosses spawn higher, up to half the screen height plus half the frame height above
            // the top, and then follow the same direction choice as kind 1.
            case 9 :    // Boss types
            case 10 :
                setPosition(GameUtil.randomRange(frame3.width / 2,
                                                 GameData.screenWidth
                                                 - frame3.width / 2),
                            -GameUtil.randomRange(0, frame3.height / 2)
                            - GameData.screenHeight / 2);
                bullet = new Enemy(3, bulletType);
                speed3 = 3;
                initByType();
                // Replays sequence 0 after initByType so that the boss bounds are chosen at full
                // health. During the first setAnim call, health was still 30, which
                // getHealthPercent puts below 50 percent: 30 * 100 / 3000 = 1 for the first row.
                setAnim(0, -1);

                // Boss targets sit at the top, frame height / 2 + 20 down, at a random x.
                chooseTarget();

                // choose a random direction to travel
                direction = GameUtil.nextInt(4) % 3;

                if (direction == 0)
                {
                    targetX = posX;
                }
                else if (direction == 1)
                {
                    posY = targetY;
                    posX = -GameData.screenWidth / 3
                           - GameUtil.randomRange(0, GameData.screenWidth / 3);
                }
                else if (direction == 2)
                {
                    posY = targetY;
                    posX = GameData.screenWidth + GameData.screenWidth / 3
                           + GameUtil.randomRange(0, GameData.screenWidth / 3);
                }
                // Makes the approach branch run first.
                arrived = false;

                // Kind 10 starts with random wait timers
                if (kind == 10)
                {
                    // Kind 10 begins in the waiting phase, so it approaches and patrols for 500 to
                    // 600 ticks before its first dash.
                    randomizeTimers();
                }

                break;
        }

        // The boxes come from the frame current after the kind branch, and contact checks use them
        // until refreshBoxes runs again.
        refreshBoxes();
        // Each enemy loads its own explosion and death players, and release frees them together
        // with the main animation.
        explosionAnimation = new AnimationPlayer("/baozha.bin");
        timer = 0;
        deathAnimation = new AnimationPlayer("/T_05.bin");
    }

    /**
     * Called once per game tick. In STATE_NORMAL it runs, in order, the screen-entry test, player
     * contact, animation choice, firing and movement, so a shot spawned this tick uses the
     * position from before this tick's move. In STATE_DEAD it only watches the death animation.
     * The animation players advance in render, so isFinished results here reflect the last paint.
     */
    public final void update()
    {

        int i;
        int j;
        int[] gsPos;
        Box playerBox;
        boolean bounce;

        switch (state)
        {
            case STATE_NORMAL :
                // If dirty mode is on and the explosion animation has finished,
                // turn off dirty mode
                if (dirty && explosionAnimation.isFinished())
                {
                    // The hit overlay stays until its animation, which render advances, has
                    // finished.
                    dirty = false;
                }

                // Check if enemy is on screen (within bounds)
                if (posX - frame3.width / 2 < 0 ||
                    posX + frame3.width / 2 > GameData.screenWidth ||
                    posY - frame3.height / 2 < 0 ||
                    posY + frame3.height / 2 > GameData.screenHeight)
                {
                    // Enemy is off-screen after having been visible
                    if (hit)
                    {
                        // Off screen means any frame edge lies past a screen edge; with a 40 wide
                        // frame, posX 15 counts as off because 15 - 20 < 0. Once hit is set,
                        // leaving copies facingLeft into active and clears arrived, so a kind 9
                        // boss resumes its entry-direction approach.
                        active = facingLeft;
                        arrived = false;
                    }
                }
                else
                {
                    // Enemy2 entered visible area
                    hit = true;
                    // The frame is fully inside on every side, and only from here on can the enemy
                    // fire.
                    onScreen = true;

                    switch (kind)
                    {
                        case 0 :
                        case 1 :
                        case 2 :
                        case 3 :
                        case 6 :
                        case 7 :
                        case 8 :
                            // These kinds are deactivated the next time they leave the screen;
                            // kinds 4, 5, 9 and 10 are not listed and stay active off screen.
                            facingLeft = false;
                            break;
                    }
                }

                // Kind 0 never harms the player by contact.
                if (kind != 0)
                {
                    // Check for player collision
                    gsPos = GameData.status.getPosition();
                    // The player position plus the hit frame offset gives the player's rectangle,
                    // which is matched against each of this enemy's boxes offset by posX and posY.
                    playerBox = GameData.status.getHitFrame();

                    // Check if the player touches a box
                    bounce = false;

                    // There is no contact damage while refreshBoxes has left boxes null.
                    if (boxes != null)
                    {
                        for (i = 0; i < boxes.length; i++)
                        {
                            // The y passed is posY + box.y, but never less than box.height. The
                            // loop ends at the first box for which rectsOverlap returns true, so
                            // the player loses at most 1 health per frame.
                            if (GameUtil.rectsOverlap(posX + boxes[i].x,
                                                       posY + boxes[i].y > boxes[i].height ? posY + boxes[i].y : boxes[i].height,
                                                       boxes[i].width, boxes[i].height,
                                                       gsPos[0] + playerBox.x,
                                                       gsPos[1] + playerBox.y,
                                                       playerBox.width, playerBox.height))
                            {
                                bounce = true;
                                break;
                            }
                        }
                    }

                    if (bounce)
                    {
                        // Costs 1 health on every tick the overlap lasts, so sustained contact
                        // keeps draining the player.
                        GameData.status.adjustHealth(-1);
                    }
                }

                // Update the animation
                switch (kind)
                {
                    // Kind 0 faces the player by calling getDirection with the player as the
                    // target, and this runs on every tick.
                    case 0 :
                        // Variants 1 to 3 map MOVE_DOWN_LEFT, MOVE_DOWN_RIGHT, MOVE_UP_RIGHT and
                        // MOVE_UP_LEFT to sequences 3, 2, 1 and 0, so a player below and to the
                        // left shows sequence 3.
                        if (variant == 1 || variant == 2
                            || variant == 3)
                        {
                            if (GameData.status != null)
                            {
                                switch (getDirection(GameData.status.posX,
                                                     GameData.status.posY))
                                {
                                    case 0 :
                                        setAnim(3, -1);
                                        break;

                                    case 1 :
                                        setAnim(2, -1);
                                        break;

                                    case 2 :
                                        setAnim(1, -1);
                                        break;

                                    case 3 :
                                        setAnim(0, -1);
                                        break;
                                }
                            }
                        }
                        else if (variant == 4)
                        {
                            // Variant 4 defaults to sequence 1. It switches to 0 when the player
                            // is at or below and to the left, or to 2 when below and to the right;
                            // a player above keeps sequence 1.
                            setAnim(1, -1);

                            if (GameData.status != null)
                            {
                                switch (getDirection(GameData.status.posX,
                                                     GameData.status.posY))
                                {
                                    case 0 :
                                        setAnim(0, -1);
                                        break;

                                    case 1 :
                                        setAnim(2, -1);
                                        break;
                                }
                            }
                        }

                        break;

                    // Kind 8 keeps its constructor sequence here; its movement code may pick
                    // another sequence later in the same tick.
                    case 8 :
                        setAnim(actionIndex, -1);
                        break;

                    // Bosses step through phases by health percent and by the end of sequences, in
                    // a different way for each level; getHealthPercent is recomputed for every
                    // test.
                    case 9 :
                    case 10 :
                        switch( LevelSelectScreen.currentLevel )
                        {
                            case 0:
                                // In this level 0 case below 80 percent, sequences 0 and 1 are set
                                // to 1, a finished 1 or a current 2 is set to 2, and a finished 2
                                // moves on to a looping 3.
                                if( LevelSelectScreen.unlockCount == 0 && GameData.lives == 0 && GameData.skipEvent )
                                {
                                    if( getHealthPercent() < 80 )
                                    {
                                        if( animation.sequenceIndex == 0 || animation.sequenceIndex == 1 )
                                            setAnim( 1, 1 );

                                        if( ( animation.sequenceIndex == 1 && animation.isFinished()) 
                                         || animation.sequenceIndex == 2 )
                                            setAnim( 2, 1 );
                                        
                                        if( animation.sequenceIndex == 2 && animation.isFinished() )
                                            setAnim( 3, -1 );
                                    }
                                }
                                else
                                {
                                    // Otherwise, sequence 0 switches to 3 once health falls below
                                    // 80 percent, and a finished 3 moves on to a looping 6.
                                    if( getHealthPercent() < 80 && animation.sequenceIndex == 0 )
                                        setAnim( 3, 1 );

                                    if( animation.sequenceIndex == 3 && animation.isFinished() )
                                        setAnim(6, -1);
                                }
                            break;

                            // Level 1 goes from 0 to 2 below 80 percent, then from 2 to 3 to a
                            // looping 4 as each sequence ends. Below 50 percent it goes from 4 to
                            // 5, and then to a looping 6.
                            case 1:
                                    if( getHealthPercent() < 80 && animation.sequenceIndex == 0 )
                                        setAnim( 2, 1 );
                                    
                                    if( animation.sequenceIndex == 2 && animation.isFinished() )
                                        setAnim( 3, 1 );

                                    if( animation.sequenceIndex == 3 && animation.isFinished() )
                                        setAnim( 4, -1 );
                                    
                                    if( getHealthPercent() < 50 && animation.sequenceIndex == 4 )
                                        setAnim( 5, 1 );

                                    if( animation.sequenceIndex == 5 && animation.isFinished() )
                                        setAnim( 6, -1);
                            break;
                                
                            // Level 2 goes from 0 to 3 below 80 percent; when 3 finishes it loops
                            // 4 and clears canHurt, which halts the horizontal patrol.
                            case 2:
                                if( getHealthPercent() < 80 && animation.sequenceIndex == 0 )
                                    setAnim(3, 1);
                                else if( animation.sequenceIndex == 3 && animation.isFinished() )
                                {
                                    setAnim(4, -1);
                                    canHurt = false;
                                }
                                
                                 break;
                             // Level 3 sets sequence 2 on every tick at 80 percent or more; below
                             // that, a current 2 becomes a looping 4 and canHurt is cleared.
                             case 3:

                                 if( getHealthPercent() >= 80 )
                                     setAnim(2, -1);
                                 else
                                 {
                                     if( getHealthPercent() < 80 && animation.sequenceIndex == 2 )
                                     {
                                         setAnim(4, -1);
                                         canHurt = false;
                                     }
                                 }
                                break;
                             // At 80 percent or more, level 4 shows 0, or switches to 1 while
                             // charging is set and clears charging when 1 ends. Below 80 percent,
                             // 0 or 1 become a looping 3. Below 50 percent, 3 becomes 4, and a
                             // finished 4 becomes a looping 5 with canHurt set again.
                             case 4:

                                if( getHealthPercent() >= 80 )
                                {
                                    if( !charging )
                                    {
                                        setAnim( 0, -1 );
                                    }
                                    else
                                    {
                                        if( animation.sequenceIndex == 0 )
                                            setAnim( 1, 1 );

                                        if( animation.sequenceIndex == 1 && animation.isFinished() )
                                        {
                                            charging = false;
                                        }
                                    }
                                }
                                else if( getHealthPercent() < 80
                                         && ( animation.sequenceIndex == 0 || animation.sequenceIndex == 1 ) )
                                {
                                    System.out.println( "000000000000" );
                                    setAnim( 3, -1 );
                                }
                                else if( getHealthPercent() < 50 && animation.sequenceIndex == 3 )
                                {
                                    System.out.println( "1111111111111" );
                                    setAnim( 4, 1 );
                                }
                                
                                if( getHealthPercent() < 50 && animation.sequenceIndex == 4 && animation.isFinished() )
                                {
                                        System.out.println( "22222222" );
                                    setAnim( 5, -1 );
                                    canHurt = true;
                                }
                                 
                                 break;
                        }
                }

                // check for fire
                if (effects.owner.onScreen)
                {
                    // offsetX serves as the fire cooldown: at 0 a shot or volley fires, otherwise
                    // the cooldown counts down by one per tick.
                    if (effects.owner.offsetX == 0)
                    {
                        switch (effects.owner.kind)
                        {
                            // Kind 0 calls shootAtPlayer once per cooldown.
                            case 0 :
                                effects.shootAtPlayer(0,
                                                          "B_09");
                                break;
                            case 1 :
                            case 2 :
                            case 3 :
                            case 4 : 
                                // Kinds 1 to 4 fire bursts of currentLevel + 1 shots spaced
                                // spawnDelay ticks apart, so level 2 gives 3 shots. active stays
                                // true during the burst, which keeps the cooldown at 0 so that
                                // this code runs every tick.
                                if( effects.count < LevelSelectScreen.currentLevel + 1 )
                                {
                                    effects.active = true;
                                    if( effects.timer >= effects.spawnDelay )
                                    {
                                        effects.shootAtPlayer(0, "B_11");
                                        effects.count += 1;
                                        effects.timer = 0;
                                    }
                                    else
                                        effects.timer += 1;
                                }
                                else
                                {
                                    // Once the burst is complete, the counter resets and active is
                                    // cleared, which lets the cooldown reload below.
                                    effects.count = 0;
                                    effects.active = false;                             
                                }
                                break;
                            case 5 :
                            case 6 :
                            case 7 :                           
                                // Kinds 5 to 7 fire a whole volley each time the cooldown reaches
                                // 0, and every shot is an Actor added straight to
                                // GameData.npcList.
                                switch( effects.owner.pattern )
                                {
                                    case 0:
                                        // Pattern 0 fires count shots chosen by currentLevel;
                                        // levels above 4 leave count 0 and fire nothing. The
                                        // radius starts at 25 and grows by 20 every four
                                        // shots. Even shots are offset left with angle argument
                                        // 255, odd ones right with 285.
                                        int count = 0, radius = 5;
                                        switch( LevelSelectScreen.currentLevel )
                                        {
                                            case 0: count = 4;  break;
                                            case 1: count = 8;   break;
                                            case 2: count = 10;  break;
                                            case 3: count = 12;  break;
                                            case 4: count = 14;  break;
                                        }
                                        
                                        int shifted = 0;

                                        for( int m = 0; m < count;m++ )
                                        {
                                            if( m % 4 == 0 )
                                            {
                                                // The radius steps to 25, 45, 65 and 85 at shots 0,
                                                // 4, 8 and 12, so at level 4, with 14 shots, the
                                                // last two use 85.
                                                radius += 20;
                                            }
                                            // Both tables are read at the fixed index 3 and scaled
                                            // by 1/1000, so only radius changes the offsets.
                                            int x3 = radius * GameData.sinTable[3] / 1000;
                                            int y3 = radius * GameData.cosTable[3] / 1000;
                      
                                            if( m % 2 == 0 )
                                            {
                                                // shifted flips on every even shot, so pairs alternate
                                                // between a 40 px right shift and none: shots 0-1
                                                // shifted, 2-3 not, 4-5 shifted.
                                                shifted = shifted == 0 ? 1 : 0;
                                                Actor enemyBomb = new Actor("/B_12.bin",
                                                                effects.owner.posX - x3 + ( shifted != 0 ? 40 : 0 ),
                                                                effects.owner.posY - 20 + y3, 255, 2, 0,
                                                                effects.owner.shotDamage);
                                                GameData.npcList.addElement( enemyBomb);
                                            }
                                            else
                                            {
                                                Actor enemyBomb = new Actor("/B_12.bin",
                                                                effects.owner.posX + x3 + ( shifted != 0 ? 40 : 0 ),
                                                                effects.owner.posY - 20 + y3, 285, 2, 0,
                                                                effects.owner.shotDamage);
                                                GameData.npcList.addElement( enemyBomb);
                                            }
                                        }
                                        
                                    break;

                                case 1:
                                        // Pattern 1 fires number = 4 + 2 * currentLevel shots, all
                                        // at angle 270, in two columns 40 px apart and number / 2
                                        // rows 20 px apart, starting 20 px above the owner. At
                                        // level 0 the shots sit at x offsets 0, 0, 40, 40 and y
                                        // offsets -20, 0, -20, 0.
                                        int number = 4 + ( LevelSelectScreen.currentLevel<<1 );

                                        for( int m = 0; m < number; m++ )
                                        {
                                            Actor enemyBomb = new Actor("/B_13.bin",
                                                      effects.owner.posX + ((m / (number/2)) * 20 << 1),
                                                      effects.owner.posY - 20 +  ( m % (number/2)) * 20,
                                                              270, 2, 0, 
                                                              effects.owner.shotDamage);
                                            
                                            GameData.npcList.addElement( enemyBomb);
                                        }  
                                    break;

                                case 2:
                                        count = 0;
                                        int spread = 0;
                                        // Pattern 2 is a fan of count shots from one point,
                                        // centred on 270 and spread apart. Level 0 gives 5 shots at
                                        // 330, 300, 270, 240 and 210. Levels above 4 fire nothing.
                                        switch( LevelSelectScreen.currentLevel )
                                        {
                                            case 0 : count = 5; spread = 30; break;
                                            case 1 : count = 7; spread = 20;break;
                                            case 2 : count = 7; spread = 20;break;
                                            case 3 : count = 9; spread = 15;break;
                                            case 4 : count = 9; spread = 15;break;
                                        }
                                        for( int m = 0; m < count; m++ )
                                        {   
                                            Actor enemyBomb = new Actor("/B_14.bin",
                                                      effects.owner.posX,
                                                      effects.owner.posY - 20,
                                                      270 + ( count / 2 ) * spread - m*spread, 2, 0, 
                                                      effects.owner.shotDamage);
                                            GameData.npcList.addElement( enemyBomb);
                                        }
                                    break;

                                case 3:
                                        // Pattern 3 fires the same count in two rows of number / 2
                                        // columns 40 px apart, centred by offset. Level 1 gives 6
                                        // shots at x offsets -40, 0 and 40, in one row 20 px above
                                        // the owner and one level with it.
                                        number = 4 + ( LevelSelectScreen.currentLevel<<1 );
                                        int offset = (number/2)*20 - 20;

                                        for( int m = 0; m < number; m++ )
                                        {
                                            Actor enemyBomb = new Actor("/B_15.bin",
                                                      effects.owner.posX - offset + ((m % (number/2)) * 20 << 1),
                                                      effects.owner.posY - 20 +  (m / (number/2)) * 20,
                                                      270, 2, 0, effects.owner.shotDamage);
                                            
                                            GameData.npcList.addElement( enemyBomb);
                                        }
                                    break;
                                }
                                // The next volley uses the following pattern, wrapping from 3 to
                                // 0, so a kind that starts at 2 fires 2, 3, 0, 1 and so on.
                                effects.owner.pattern += 1;
                                effects.owner.pattern = effects.owner.pattern % 4;
                                break;
                        }

                        // Reset the fire cooldown
                        if (!effects.active)
                        {
                            // The cooldown reloads only once the spawner is idle; during a kind 1
                            // to 4 burst, active is true and the cooldown stays 0. Kinds 2 and 3
                            // reload with half of attackRate, so 150 gives 75 ticks.
                            if (effects.owner.kind > 1
                                && effects.owner.kind < 4)
                            {
                                effects.owner.offsetX = effects.owner.attackRate / 2;
                            }
                            else
                            {
                                effects.owner.offsetX = effects.owner.attackRate;
                            }
                        }
                    }
                    else
                    {
                        if (effects.owner.offsetX > 0)
                        {
                            effects.owner.offsetX--;
                        }
                    }

                    // Boss fire uses effects.level as a tick clock. A due volley keeps the clock
                    // frozen until its counters return to 0. Meanwhile counterH, counterI or
                    // counterJ advance each tick, so one shot fires every maxCount, burst or
                    // interval ticks.
                    if( effects.owner.kind > 8 )
                    {
                        switch( LevelSelectScreen.currentLevel )
                        {
                            case 0:
                                // In this one case the clock advances on every tick with no
                                // freeze, giving a spawnPattern volley every 40 ticks and an aimed
                                // shot every 100.
                                if( LevelSelectScreen.unlockCount == 0 && GameData.lives == 0 && GameData.skipEvent)
                                {
                                    effects.level += 1;
                                    if( effects.level % 40 == 0 )
                                    {
                                        effects.parts = effects.owner.animation.getFrame(19).getHitBoxRange(3,6);
                                        effects.spawnPattern( 0, 270, 4, "O_07", effects.parts, 0, 2 );
                                    }
                                    if( effects.level % 100 == 0 )
                                    {
                                        
                                        effects.parts = effects.owner.animation.getFrame( 0 ).getHitBoxRange(9,12);
                                        effects.spawnAimed(0, "B_12", effects.parts, 0);
                                    }
                                }
                                else
                                {
                                    // Worked cycle: when the clock reaches 40, counterH 0 fires
                                    // and counterK becomes 1. counterK is not 0, so the clock
                                    // stays at 40 while counterH climbs until it is again a
                                    // multiple of maxCount. After the sixth shot, counterK resets,
                                    // flags[0] goes false, the clock moves on and all flags return
                                    // to true.
                                    if( effects.level % 40 == 0 )
                                    {
                                        if( ( effects.counterH % effects.maxCount == 0 ) && effects.flags[0] )
                                        {
                                            // canHurt is cleared while this volley runs, which
                                            // stops the patrol; after the sixth shot it is set
                                            // again only if health is above 75 percent.
                                            effects.owner.canHurt = false;
                                            effects.parts = effects.owner.animation.getFrame(4).getHitBoxRange(0,1);
                                            effects.spawnPattern(0, 270, 2, "B_14", effects.parts, 0, 2 );
                                            effects.counterK += 1;
                                            effects.counterH += 1;
                                            if( effects.counterK == 6 )
                                            {
                                                if( effects.owner.getHealthPercent()> 75)
                                                    effects.owner.canHurt = true;
                                                effects.counterK = 0;
                                                effects.flags[0] = false;
                                            }
                                        }
                                        else
                                            effects.counterH += 1; 
                                    }
                                                                            
                                    // Below 80 percent, every 100 ticks, nine spawnPattern 1 shots
                                    // fire. After a reset, their angle steps down by 20 from 270
                                    // to 110 and then returns to 270.
                                    if( effects.level % 100 == 0 && effects.owner.getHealthPercent() < 80 )
                                    {    
                                        if( ( effects.counterI % effects.burst == 0 ) && effects.flags[1] )
                                        {
                                            effects.owner.canHurt = false;
                                            effects.parts = effects.owner.animation.getFrame(17).getHitBoxRange(3,4);                        
                                            effects.spawnPattern(1, effects.angleA, 2, "B_13", effects.parts, 0, 2 );
                                            effects.angleA -= 20;
                                            effects.counterL += 1;
                                            effects.counterI += 1;
                                            if( effects.counterL == 9 )
                                            {
                                                effects.counterL = 0;
                                                effects.angleA = 270;
                                                effects.flags[1] = false;
                                            }
                                        }
                                        else
                                            effects.counterI += 1; 
                                    }
                                    
                                    // Below 50 percent, every 160 ticks, five spawnPattern 2 shots
                                    // fire at angleB, which is reset to 250 after the fifth.
                                    if( effects.level % 160 == 0 && effects.owner.getHealthPercent() < 50 )
                                    {    
                                        if( ( effects.counterJ % effects.maxCount == 0 ) && effects.flags[2] )
                                        {
                                            effects.owner.canHurt = false;
                                            effects.parts = effects.owner.animation.getFrame( 17 ).getHitBoxRange(1,2);
                                            effects.spawnPattern(2, effects.angleB, 3, "B_15", effects.parts, 0, 2 );
                                            effects.counterM += 1;
                                            effects.counterJ += 1;
                                            if( effects.counterM == 5 )
                                            {
                                                effects.counterM = 0; 
                                                effects.angleB = 250;
                                                effects.flags[2] = false;
                                            }
                                        }
                                        else
                                            effects.counterJ += 1; 
                                    }

                                    // The clock advances only when no volley is part-way through,
                                    // so a tick that is a multiple of two periods, such as 200 for
                                    // 40 and 100, runs both volleys before the clock moves on.
                                    if( effects.counterK == 0 && effects.counterL == 0 && effects.counterM == 0 )
                                    {
                                        effects.level += 1;
                                        effects.counterH = 0;
                                        effects.counterI = 0;
                                        effects.counterJ = 0;
                                        effects.flags[0] = true;
                                        effects.flags[1] = true;
                                        effects.flags[2] = true;
                                    }
                                }        
                                break;

                            case 1:
                                // Level 1 fires six aimed shots every 40 ticks, taken from frame
                                // 30 below 80 percent and from frame 2 otherwise; afterwards
                                // canHurt returns only above 80 percent.
                                if( effects.level % 40 == 0 )
                                {
                                    if( ( effects.counterH % effects.maxCount == 0 ) && effects.flags[0] )
                                    {
                                        effects.owner.canHurt = false;
                                        if( effects.owner.getHealthPercent() < 80 )
                                            effects.parts = effects.owner.animation.getFrame( 30 ).getHitBoxRange( 5,6 );
                                        else
                                            effects.parts = effects.owner.animation.getFrame( 2 ).getHitBoxRange(5,6);
                                        effects.spawnAimed( 0, "B_12", effects.parts, 0 );
                                        effects.counterK += 1;
                                        effects.counterH += 1;
                                        if( effects.counterK == 6 )
                                        {
                                            if( effects.owner.getHealthPercent()> 80 )
                                                effects.owner.canHurt = true;
                                            effects.counterK = 0;
                                            effects.flags[0] = false;
                                        }
                                    }
                                    else
                                        effects.counterH += 1; 
                                }
                                                                        
                                // Below 80 percent, every 100 ticks, three spawnPattern 3 calls
                                // fire at angleA from frame 17.
                                if( effects.level % 100 == 0 && effects.owner.getHealthPercent() < 80 )
                                {    
                                    if( ( effects.counterI % effects.maxCount == 0 ) && effects.flags[1] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 17 ).getHitBoxRange(3,4);
                                        effects.spawnPattern(3, effects.angleA, 5, "O_07", effects.parts, 0, 2 );
                                        effects.counterL += 1;
                                        effects.counterI += 1;
                                        if( effects.counterL == 3 )
                                        {
                                            effects.counterL = 0;
                                            effects.flags[1] = false;
                                        }
                                    }
                                    else
                                        effects.counterI += 1; 
                                }
                                
                                // Below 50 percent, every 160 ticks, five spawnPattern 4 calls
                                // fire from frame 30.
                                if( effects.level % 160 == 0 && effects.owner.getHealthPercent() < 50 )
                                {    
                                    if( ( effects.counterJ % effects.maxCount == 0 ) && effects.flags[2] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 30 ).getHitBoxRange(7,8);
                                        effects.spawnPattern(4, effects.angleA, 2, "O_07", effects.parts, 0, 2);
                                        effects.counterM += 1;
                                        effects.counterJ += 1;
                                        if( effects.counterM == 5 )
                                        {
                                            effects.counterM = 0;
                                            effects.flags[2] = false;
                                        }
                                    }
                                    else
                                        effects.counterJ += 1; 
                                }

                                if( effects.counterK == 0 && effects.counterL == 0 && effects.counterM == 0 )
                                {
                                    effects.level += 1;
                                    effects.counterH = 0;
                                    effects.counterI = 0;
                                    effects.counterJ = 0;
                                    effects.flags[0] = true;
                                    effects.flags[1] = true;
                                    effects.flags[2] = true;
                                }
                                break;

                            case 2:
                                // The 40-tick volley at level 2 depends on health at each shot:
                                // below 50 percent it fires spawnPattern 0 up to six times,
                                // otherwise spawnPattern 2 twice. Both branches share counterK,
                                // and each branch checks its own end count.
                                if( effects.level % 40 == 0 )
                                {
                                    if( ( effects.counterH % effects.maxCount == 0 ) && effects.flags[0] )
                                    {
                                        effects.owner.canHurt = false;
                                        if( effects.owner.getHealthPercent() < 50 )
                                        {
                                            effects.parts = effects.owner.animation.getFrame( 14 ).getHitBoxRange( 2,3 );
                                            effects.spawnPattern( 0, 270, 2, "B_14", effects.parts, 0, 2 );
                                            effects.counterK += 1;
                                            effects.counterH += 1;
                                            if( effects.counterK == 6 )
                                            {
                                                if( effects.owner.getHealthPercent()> 80 )
                                                    effects.owner.canHurt = true;
                                                effects.counterK = 0;
                                                effects.flags[0] = false;
                                            }   
                                        }
                                        else
                                        {
                                            effects.parts = effects.owner.animation.getFrame(0).getHitBoxRange(1,2);
                                            effects.spawnPattern( 2, effects.angleB, 3, "B_15", effects.parts, 0, 2 );
                                            effects.counterK += 1;
                                            effects.counterH += 1;
                                            if( effects.counterK == 2 )
                                            {
                                                if( effects.owner.getHealthPercent()> 80 )
                                                    effects.owner.canHurt = true;
                                                effects.counterK = 0;
                                                effects.flags[0] = false;
                                            }
                                        }
                                    }
                                    else
                                        effects.counterH += 1; 
                                }
                                                               
                                // Strictly between 50 and 80 percent, every 100 ticks, three aimed
                                // shots fire, spaced by interval instead of maxCount.
                                if( effects.level % 100 == 0 && effects.owner.getHealthPercent() < 80 && effects.owner.getHealthPercent() > 50 )
                                {    
                                    if( ( effects.counterI % effects.interval == 0 ) && effects.flags[1] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 14 ).getHitBoxRange(5,6);
                                        effects.spawnAimed(1, "O_02", effects.parts, 7 );
                                        effects.counterL += 1;
                                        effects.counterI += 1;
                                        if( effects.counterL == 3 )
                                        {
                                            effects.counterL = 0;
                                            effects.flags[1] = false;
                                        }
                                    }
                                    else
                                        effects.counterI += 1; 
                                }
                                
                                // Below 50 percent, every 160 ticks, six aimed shots fire from the
                                // same frame and boxes.
                                if( effects.level % 160 == 0 && effects.owner.getHealthPercent() < 50 )
                                {    
                                    if( ( effects.counterJ % effects.maxCount == 0 ) && effects.flags[2] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 14 ).getHitBoxRange(5,6);
                                        effects.spawnAimed( 1, "O_02", effects.parts, 7 );
                                        effects.counterM += 1;
                                        effects.counterJ += 1;
                                        if( effects.counterM == 6 )
                                        {
                                            effects.counterM = 0;
                                            effects.flags[2] = false;
                                        }
                                    }
                                    else
                                        effects.counterJ += 1; 
                                }

                                if( effects.counterK == 0 && effects.counterL == 0 && effects.counterM == 0 )
                                {
                                    effects.level += 1;
                                    effects.counterH = 0;
                                    effects.counterI = 0;
                                    effects.counterJ = 0;
                                    effects.flags[0] = true;
                                    effects.flags[1] = true;
                                    effects.flags[2] = true;
                                }
                                break;

                            case 3:
                                // Level 3: 2 pattern shots every 40 ticks, 9 spawnMonsters shots
                                // every 100 below 80%, and 3 fanned shots every 160 below 50%. The
                                // 40-tick volley leaves canHurt as it is.
                                if( effects.level % 40 == 0 )
                                {
                                    if( ( effects.counterH % effects.maxCount == 0 ) && effects.flags[0] )
                                    {
                                        effects.parts = effects.owner.animation.getFrame( 0 ).getHitBoxRange( 2,3);
                                        effects.spawnPattern( 2, effects.angleB, 3, "B_15", effects.parts, 0, 2 );
                                        effects.counterK += 1;
                                        effects.counterH += 1;
                                        if( effects.counterK == 2 )
                                        {
                                            effects.counterK = 0;
                                            effects.flags[0] = false;
                                        }
                                    }
                                    else
                                        effects.counterH += 1; 
                                }
                                                               
                                if( effects.level % 100 == 0 && effects.owner.getHealthPercent() < 80)
                                {    
                                    if( ( effects.counterI % effects.maxCount == 0 ) && effects.flags[1] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 15 ).getHitBoxRange( 5,6 );
                                        effects.spawnMonsters( effects.parts, 0 );
                                        effects.counterL += 1;
                                        effects.counterI += 1;
                                        if( effects.counterL == 9 )
                                        {
                                            effects.counterL = 0;
                                            effects.flags[1] = false;
                                        }
                                    }
                                    else
                                        effects.counterI += 1; 
                                }
                                
                                if( effects.level % 160 == 0 && effects.owner.getHealthPercent() < 50 )
                                {    
                                    if( ( effects.counterJ % effects.maxCount == 0 ) && effects.flags[2] )
                                    {
                                        effects.owner.canHurt = false;
                                        effects.parts = effects.owner.animation.getFrame( 15 ).getHitBoxRange(4, 4);
                                        // Once angleB is at its reset value 240, the index
                                        // argument is 8 + (240 - 240) / 30 = 8, then 9, then 10,
                                        // while rangeA falls 300, 270, 240; both reset after the
                                        // third shot.
                                        effects.spawnPattern(0, effects.rangeA, 1, "O_03", effects.parts, 8 + ( ( (effects.angleB-240)/30) ), 2 );
                                        effects.counterM += 1;
                                        effects.angleB += 30;
                                        effects.rangeA -= 30;
                                        effects.counterJ += 1;
                                        if( effects.counterM == 3 )
                                        {
                                            effects.counterM = 0;

                                            effects.rangeA = 300;
                                            effects.angleB = 240;
                                            effects.flags[2] = false;
                                        }
                                    }
                                    else
                                        effects.counterJ += 1; 
                                }

                                if( effects.counterK == 0 && effects.counterL == 0 && effects.counterM == 0 )
                                {
                                    effects.level += 1;
                                    effects.counterH = 0;
                                    effects.counterI = 0;
                                    effects.counterJ = 0;
                                    effects.flags[0] = true;
                                    effects.flags[1] = true;
                                    effects.flags[2] = true;
                                }
                                break;

                            case 4 :                 
                                // Level 4: 5 pattern shots with charging set, 4 aimed shots, then
                                // 15 spawnMonsters shots. The source frame moves to 59 below 50%
                                // health.
                                if( effects.level % 40 == 0 )
                                {
                                    if( ( effects.counterH % effects.maxCount == 0 ) && effects.flags[0] )
                                    {
                                        effects.owner.canHurt = false;
                                        // charging drives the level 4 animation into sequence 1
                                        // while this volley runs.
                                        effects.owner.charging = true;
                                        if( effects.owner.getHealthPercent() < 50 )
                                        {
                                            effects.parts = effects.owner.animation.getFrame(59).getHitBoxRange(0,0);
                                        }
                                        else
                                            effects.parts = effects.owner.animation.getFrame(0).getHitBoxRange(0,0);
                                        effects.spawnPattern(5, effects.angleC, 7, "B_15", effects.parts, 0, 2 );
                                        effects.counterK += 1;
                                        effects.counterH += 1;
                                        if( effects.counterK == 5 )
                                        {
                                            effects.counterK = 0;
                                            effects.flags[0] = false;
                                        }
                                    }
                                    else
                                        effects.counterH += 1; 
                                }
                                                               
                                if( effects.level % 100 == 0 && effects.owner.getHealthPercent() < 80 )
                                {    
                                    if( ( effects.counterI % effects.burst == 0 ) && effects.flags[1] )
                                    {
                                        effects.owner.canHurt = false;
                                        if( effects.owner.getHealthPercent() < 50 )
                                        {
                                            effects.parts = effects.owner.animation.getFrame(59).getHitBoxRange(0,0);
                                        }
                                        else
                                            effects.parts = effects.owner.animation.getFrame(0).getHitBoxRange(0,0);
                                        effects.spawnAimed( 3, "B_13", effects.parts, 0 );
                                        // After a reset, baseX is 0, 60, 120 and 180 at the four
                                        // shots, and it returns to 0 after the fourth.
                                        effects.baseX += 60;
                                        effects.counterL += 1;
                                        effects.counterI += 1;
                                        if( effects.counterL == 4 )
                                        {
                                            effects.counterL = 0;
                                            effects.baseX = 0;
                                            effects.flags[1] = false;
                                        }
                                    }
                                    else
                                        effects.counterI += 1; 
                                }
                                
                                if( effects.level % 160 == 0 && effects.owner.getHealthPercent() < 50 )
                                {    
                                    if( ( effects.counterJ % effects.maxCount == 0 ) && effects.flags[2] )
                                    {
                                        effects.parts = effects.owner.animation.getFrame(59).getHitBoxRange(0,0);
                                        effects.spawnMonsters( effects.parts, 0 );
                                        effects.counterM += 1;
                                        // angleB rises by 30 per shot over 15 shots and is reset
                                        // to 240 afterwards.
                                        effects.angleB += 30;
                                        effects.counterJ += 1;
                                        if( effects.counterM == 15 )
                                        {
                                            effects.counterM = 0;
                                            effects.angleB = 240;
                                            effects.flags[2] = false;
                                        }
                                    }
                                    else
                                        effects.counterJ += 1; 
                                }

                                if( effects.counterK == 0 && effects.counterL == 0 && effects.counterM == 0 )
                                {
                                    effects.level += 1;
                                    effects.counterH = 0;
                                    effects.counterI = 0;
                                    effects.counterJ = 0;
                                    effects.flags[0] = true;
                                    effects.flags[1] = true;
                                    effects.flags[2] = true;
                                }
                                break;
                        }
                    }
                }

                // Movement
                switch (kind)
                {
                    // Kinds 0 and 6 drop straight down by speed3 every tick and never stop.
                    case 0 :
                    case 6 :
                        posY += speed3;

                        break;

                    case 1 :
                    case 5 :
                        // Kinds 1 and 5 move along their entry axis until they are within 10 px of
                        // the target on both axes, then hold still.
                        if (!isNearTarget())
                        {
                            if (direction == 0)
                            {
                                posY += speed3;
                            }
                            else if (direction == 1)
                            {
                                posX += speed3;
                            }
                            else if (direction == 2)
                            {
                                posX -= speed3;
                            }
                        }

                        break;

                    // Kind 2 falls the same way as kind 0.
                    case 2 :
                        posY += speed3;

                        break;

                    // Kind 3 keeps moving along its entry axis with no target check, so it carries
                    // on past the far side or the bottom.
                    case 3 :
                        if (direction == 0)
                        {
                            posY += speed3;
                        }
                        else if (direction == 1)
                        {
                            posX += speed3;
                        }
                        else if (direction == 2)
                        {
                            posX -= speed3;
                        }

                        break;

                    case 4 :
                    case 7 :
                        // Kinds 4 and 7 ease from startX/startY. Each tick moveTime grows by
                        // speed3, and the offset on each axis is moveTime times a table entry over
                        // 1000, so moveTime 30 with an entry of 500 gives 15 px.
                        moveTime += speed3;

                        switch (moveMode)
                        {
                            case MOVE_DOWN_LEFT :
                                posY = startY
                                       + (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       - (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_DOWN_RIGHT :
                                posY = startY
                                       + (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       + (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_UP_RIGHT :
                                posY = startY
                                       - (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       + (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_UP_LEFT :
                                posY = startY
                                       - (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       - (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;
                        }

                        // Kind 4 picks a fresh on-screen target on arrival and so wanders; kind 7
                        // keeps its one off-screen target and flies out.
                        if (isNearTarget() && kind != 7)
                        {
                            chooseTarget();
                        }

                        break;

                    case 8 :
                        // Kind 8 homes on the player: it steps from startX/startY along angle,
                        // then restarts from the new position. moveTime returns to 0 at the end,
                        // so each step uses a moveTime equal to speed3.
                        moveTime += speed3;
                        posY = startY
                               - (moveTime * GameData.sinTable[angle % 360 / 5]) / 1000;
                        posX = startX
                               + (moveTime * GameData.cosTable[angle % 360 / 5]) / 1000;

                        // Start the next step from the current position
                        startX = posX;
                        // Turns the new offset to the player into the ratio |dx| * 1000 / |dy|,
                        // counting a zero dy as 1; dx 50 and dy 100 give 500.
                        startY = posY;
                        angle = Math.abs(startX - GameData.status.posX) * 1000
                                / ((Math.abs(startY - GameData.status.posY) == 0)
                                   ? 1
                                   : Math.abs(startY - GameData.status.posY));

                        // The ratio becomes the first expCurve index whose entry is at least the
                        // ratio, or 90 past the last entry; below, that index is combined with 90
                        // or 270 to form the angle.
                        for (i = 0; i < GameData.expCurve.length; i++)
                        {
                            if (angle <= GameData.expCurve[i])
                            {
                                angle = 0 + i;

                                break;
                            }
                        }

                        if (angle > GameData.expCurve[GameData.expCurve.length
                                - 1])
                        {
                            angle = 90;
                        }

                        // Direction towards the player
                        moveMode = BulletSpawner.getQuadrant(startX, startY,
                                GameData.status.posX,
                                GameData.status.posY);

                        // Each quadrant picks a facing sequence and folds the index around 270 or
                        // 90; with an index of 30, quadrant 0 gives 240 and quadrant 3 gives 120.
                        switch (moveMode)
                        {
                            case 0 :
                                setAnim(3, -1);
                                angle = 270 - angle;

                                break;

                            case 1 :
                                setAnim(2, -1);
                                angle = 270 + angle;

                                break;

                            case 2 :
                                setAnim(0, -1);
                                angle = 90 - angle;

                                break;

                            case 3 :
                                setAnim(1, -1);
                                angle = 90 + angle;

                                break;
                        }

                        moveTime = 0;

                        break;

                    case 9:
                        // Kind 9 approaches along its entry axis, then patrols along x while
                        // canHurt holds and turns at the screen edges. Coming within 10 px of the
                        // target marks arrival and drops speed3 to 2.
                        if (isNearTarget())
                        {
                            speed3 = 2;
                            arrived = true;
                        }

                        if (!arrived)
                        {
                            if (direction == 0)
                            {
                                posY += speed3;

                                // The 10 px check at the top of this case marks arrival as soon as
                                // it is met, so at small speeds the boss stops up to 10 px short
                                // and this overshoot snap does not run.
                                if (posY >= targetY)
                                {
                                    posY = targetY;
                                    posX = targetX;
                                    arrived = true;
                                }
                            }
                            else if (direction == 1)
                            {
                                posX += speed3;

                                if (posX >= targetX)
                                {
                                    posY = targetY;
                                    posX = targetX;
                                    arrived = true;
                                }
                            }
                            else if (direction == 2)
                            {
                                posX -= speed3;

                                if (posX <= targetX)
                                {
                                    posY = targetY;
                                    posX = targetX;
                                    arrived = true;
                                }
                            }
                        }
                        else if(canHurt)
                        {
                            // The patrol moves speed3 per tick in the direction of dirSign, which
                            // chooseTarget sets and bounceAtEdge flips.
                            posX += speed3 * dirSign;
                        }

                        bounceAtEdge();

                        break;

                    case 10:
                        // Kind 10 cycles through phases: it waits and patrols while waitTime
                        // counts down, then dashes to an off-screen target when waitTime reaches
                        // 0. It sits there while waitCount falls, reappears at another off-screen
                        // point at 1 and eases back to a top target. On arrival with waitCount 0,
                        // it reloads the timers.
                        if (waitTime > 0)
                        {
                            waitTime--;
                            	
                            if (waitTime == 0)
                            {
                                // The dash starts from the current position with a fresh moveTime.
                                moveTime = 0;
                                startY = posY;
                                startX = posX;

                                // Target x lies between three quarters of a width and a full width
                                // beyond the left or right edge, at a random height in the upper
                                // two thirds; with a width of 240, x is -180 to -240 or 420 to
                                // 480.
                                setTarget( GameUtil.nextInt(2) == 0
                                                          ? -GameUtil.randomRange(( GameData.screenWidth*3)/4, GameData.screenWidth)
                                                          : GameUtil.randomRange((GameData.screenWidth*3)/4, GameData.screenWidth) + GameData.screenWidth,
                                                    GameUtil.randomRange(0, (GameData.screenHeight << 1) / 3));

                                // Same ratio-to-index conversion as chooseTarget, so angle indexes
                                // the ease tables.
                                angle = Math.abs(startX - targetX == 0
                                                     ? 1
                                                     : (startX - targetX)) * 1000
                                        / Math.abs(startY - targetY == 0
                                                   ? 1
                                                   : (startY - targetY));

                                for (j = 0; j < GameData.expCurve.length; j++)
                                {
                                    if (angle <= GameData.expCurve[j])
                                    {
                                        angle = 0 + j;

                                        break;
                                    }
                                }

                                if (angle > GameData.expCurve[GameData.expCurve.length - 1])
                                {
                                    angle = 90;
                                }

                                // getDirection compares the target with the current position to
                                // choose the ease signs.
                                moveMode = getDirection(targetX, targetY);
                            }
                            }
                        else
                        {
                            if (isNearTarget())
                            {
                                // MOVE_NONE matches no ease case, so the boss stays put while
                                // waitCount falls; starting from 15, it sits for 14 ticks before
                                // it is moved.
                                moveMode = MOVE_NONE;
                                waitCount--;
                                
                                // Only a count of exactly 1 relocates the boss and aims it back on
                                // screen through chooseTarget; the next arrival brings the count
                                // to 0.
                                if(waitCount >0 && waitCount == 1)
                                {
                                	setPosition( GameUtil.nextInt(2) == 0
                                                          ? -GameUtil.randomRange(( GameData.screenWidth*3)/4, GameData.screenWidth)
                                                          : GameUtil.randomRange((GameData.screenWidth*3)/4, GameData.screenWidth) + GameData.screenWidth,
                                                     GameUtil.randomRange(0, (GameData.screenHeight << 1) / 3));
                                	chooseTarget();
                                }
                            }
                        }

                        
                        // Reaching any target sets arrived and drops speed3 to 2 for the moves
                        // that follow.
                        if (isNearTarget())
                        {
                            speed3 = 2;
                            arrived = true;
                        }

                        // While waiting, kind 10 behaves like kind 9 and skips the ease below by
                        // leaving the switch.
                        if (waitTime > 0)
                        {
                        	if (!arrived)
                    		{
                    			if (direction == 0)
                    			{
                    				posY += speed3;
                    				
                    				if (posY >= targetY)
                    				{
                    					posY = targetY;
                    					posX = targetX;
                    					arrived = true;
                    				}
                    			}
                    			else if (direction == 1)
                    			{
                    				posX += speed3;
                    				
                    				if (posX >= targetX)
                    				{
                    					posY = targetY;
                    					posX = targetX;
                    					arrived = true;
                    				}
                    			}
                    			else if (direction == 2)
                    			{
                    				posX -= speed3;
                    				
                    				if (posX <= targetX)
                    				{
                    					posY = targetY;
                    					posX = targetX;
                    					arrived = true;
                    				}
                    			}
                    		}
                    		else if(canHurt)
                    		{
                    			posX += speed3 * dirSign;
                    		}
                            bounceAtEdge();

                            break;
                        }


                        // Back at the on-screen target, with waitCount 0 and arrived set, the boss
                        // starts another wait of 500 to 600 ticks.
                        if (isNearTarget() && waitTime <= 0 && waitCount <= 0 &&
                        	arrived )
                        {
                            randomizeTimers();
                        }

                        
                        // Same ease formulas as kinds 4 and 7; MOVE_NONE leaves the position
                        // unchanged.
                        moveTime += speed3;

                        switch (moveMode)
                        {
                            case MOVE_DOWN_LEFT :
                                posY = startY
                                       + (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       - (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_DOWN_RIGHT :
                                posY = startY
                                       + (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       + (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_UP_RIGHT :
                                posY = startY
                                       - (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       + (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;

                            case MOVE_UP_LEFT :
                                posY = startY
                                       - (moveTime * GameData.easeOutTable[angle])
                                       / 1000;
                                posX = startX
                                       - (moveTime * GameData.easeInTable[angle])
                                       / 1000;

                                break;
                        }

                        break;
                }

                break;

            // No code in this class assigns this state; update does nothing here and render paints
            // nothing.
            case STATE_NEW_ALT_L :
                break;

            case STATE_DEAD :
            	// Every death mode waits on deathAnimation, which render advances with animFrame
            	// as the sequence; die runs once the last sequence reports finished.
            	switch( deathMode )
                {
                case DEATHMODE_KEYFRAME:
        			// KEYFRAME, chosen for kinds 0 and 1, holds sequence 5 on every tick;
        			// KEYFRAME2 below holds 2.
        			animFrame = 5;
        			
                	if (deathAnimation.isFinished())
                    {
                        die();
                    }
                	break;
                case DEATHMODE_KEYFRAME2:
        			animFrame = 2;
        			
                	if (deathAnimation.isFinished())
                    {
                        die();
                    }
                	break;
                case DEATHMODE_KEYFRAME3:
                    // KEYFRAME3 plays sequence 3, then 4, and then dies; ANIM does the same with 0
                    // and 1.
                    if (deathAnimation.isFinished() && animFrame == 3)
                    {
                    	animFrame = 4;
                    }
                    else if (deathAnimation.isFinished() && animFrame == 4)
                    {
                    	die();
                    }
                	break;
                case DEATHMODE_ANIM:
                    if (deathAnimation.isFinished() && animFrame == 0)
                    {
                    	animFrame = 1;
                    }
                    else if (deathAnimation.isFinished() && animFrame == 1)
                    {
                    	die();
                    }
                	break;
                }
                break;
        }
    }

    /**
     * Credits the kill, deactivates the enemy and drops its bullet, plus its bomb when enabled, at
     * the death point into GameData.spawnList; bosses also mark the level complete.
     */
    private void die()
    {
        ScrollStage.enemiesKilled++;
        GameLevel.addBonus( killBonus );
        super.active = false;  
        bullet.spawnAt( posX, posY );
        GameData.spawnList.addElement( bullet );
		// With lives 0, skipEvent set and skipEnabled off, if the bullet just added is the only
		// entry in spawnList, the sound controller and the sound state are set to 9 and 3.
		if( GameData.lives == 0 && GameData.skipEvent && !MissionScreen.skipEnabled )
		{
			if( GameData.spawnList.size() == 1 )
			{
				GameScreen.instance.soundState.controller.setState( 9 );
				GameScreen.instance.soundState.setState( 3 );
			}
		}
        if(hasBomb)
        {
            bomb.spawnAt( posX, posY );
            GameData.spawnList.addElement( bomb );
        }
		// Kinds 9 and 10 end the level by setting WaveSpawner.levelComplete.
		if(kind >= 9)
		{
			WaveSpawner.levelComplete = true;
		}
    }

    /** Returns the current health percentage (0-100). */
    public final int getHealthPercent()
    {
        // Integer percent of statsC column 0 for the current cleared stage and level, so 1500 of
        // 3000 gives 50; level must therefore be 0 to 5. In the lives-0 skipEvent case at level 0,
        // the divisor is a third of that value.
        return health * 100
               / (
                          GameData.lives == 0 && LevelSelectScreen.unlockCount == 0 && LevelSelectScreen.currentLevel == 0 && GameData.skipEvent ?
                              statsC[GameData.clearedStages][level][0]/3 :
                              statsC[GameData.clearedStages][level][0]
               );
    }

    /** Changes the animation to specified type and repeat count. */
    private void setAnim(int type, int repeat)
    {
    	// Records the sequence for kind 8 and for the kind 0 drop, then resets the player and
    	// applies the sequence and repeat count.
    	actionIndex = type;
        animation.reset();
        animation.setSequenceIndex(type);
        animation.setRepeatCount(repeat);
        // Bosses take their bounds from a health-dependent frame
        if (kind > 8)
        {
            // Bosses take their bounds from a fixed frame chosen by level and health band rather
            // than from the current frame, so frame3 matches the pose of that phase. Levels 0 and
            // 1 use the same frame for the middle and low bands.
            frame3 = null;
            switch (LevelSelectScreen.currentLevel)
            {
                case 0 :
                    // With skipEvent set, level 0 uses frame 18 at 80 percent or more and frame 0
                    // below that; otherwise it uses frame 0 and then frame 17.
                    if (GameData.skipEvent)
                    {
                        if (getHealthPercent() >= 80)
                        {
                            frame3 = animation.getFrame(18).getBounds();
                        }
                        else if (getHealthPercent() >= 50)
                        {
                            frame3 = animation.getFrame(0).getBounds();
                        }
                        else if (getHealthPercent() >= 0)
                        {
                            frame3 = animation.getFrame(0).getBounds();
                        }
                    }
                    else
                    {
                        if (getHealthPercent() >= 80)
                        {
                            frame3 = animation.getFrame(0).getBounds();
                        }
                        else if (getHealthPercent() >= 50)
                        {
                            frame3 = animation.getFrame(17).getBounds();
                        }
                        else if (getHealthPercent() >= 0)
                        {
                            frame3 = animation.getFrame(17).getBounds();
                        }
                    }

                    break;

                case 1 :
                    if (getHealthPercent() >= 80)
                    {
                        frame3 = animation.getFrame(1).getBounds();
                    }
                    else if (getHealthPercent() >= 50)
                    {
                        frame3 = animation.getFrame(14).getBounds();
                    }
                    else if (getHealthPercent() >= 0)
                    {
                        frame3 = animation.getFrame(14).getBounds();
                    }

                    break;

                case 2 :
                    if (getHealthPercent() >= 80)
                    {
                        frame3 = animation.getFrame(2).getBounds();
                    }
                    else if (getHealthPercent() >= 50)
                    {
                        frame3 = animation.getFrame(18).getBounds();
                    }
                    else if (getHealthPercent() >= 0)
                    {
                        frame3 = animation.getFrame(27).getBounds();
                    }

                    break;
                case 3 :
                    if (getHealthPercent() >= 80)
                    {
                        frame3 = animation.getFrame(1).getBounds();
                    }
                    else if (getHealthPercent() >= 50)
                    {
                        frame3 = animation.getFrame(12).getBounds();
                    }
                    else if (getHealthPercent() >= 0)
                    {
                        frame3 = animation.getFrame(10).getBounds();
                    }

                    break;
                case 4 :
                    if (getHealthPercent() >= 80)
                    {
                        frame3 = animation.getFrame(0).getBounds();
                    }
                    else if (getHealthPercent() >= 50)
                    {
                        frame3 = animation.getFrame(33).getBounds();
                    }
                    else if( getHealthPercent() >= 0)
                    {
                        frame3 = animation.getFrame(59).getBounds();
                    }
                    break;
            }
        }
        else
        {
            // Other kinds take their bounds from whatever frame the new sequence starts on.
            frame3 = animation.getCurrentFrame().getBounds();
        }

        
        // Only a kind 10 boss in its wait phase after arriving is clamped here, because only kind
        // 10 sets waitTime.
        if (waitTime > 0 && arrived)
        {
        	if (posX - frame3.width / 2 < 0)
            {
                // Overflow on the left recentres x, overflow on the right aligns the right edge
                // with the screen, and overflow above or below puts the top edge at 0.
                posX = GameData.screenWidth / 2;
            }

            if (posX + frame3.width / 2 > GameData.screenWidth)
            {
                posX = GameData.screenWidth - frame3.width / 2;
            }

            if (posY - frame3.height / 2 < 0)
            {
                posY = frame3.height / 2;
            }

            if (posY + frame3.height / 2 > GameData.screenHeight)
            {
                posY = frame3.height / 2;
            }
            
            // A frame wider than three quarters of the screen, over 180 px on a 240 wide screen,
            // is centred and canHurt is cleared, which stops the patrol.
            if( frame3.width > (GameData.screenWidth*3)/4 )
            {
              	posX = GameData.screenWidth/2;
            	canHurt = false;
            }

            // Targeting the current position keeps isNearTarget true, so the boss counts as
            // arrived where it now stands; the boxes and onScreen are refreshed to match.
            setTarget(posX, posY);
            refreshBoxes();
            onScreen = true;
        }
    }

    /** Renders the Enemy2 (used when visible). */
    public final void render(Graphics g)
    {
        // Inactive enemies paint nothing. The main player is painted and then updated here rather
        // than in update(), so animations only progress while render runs.
        if (super.active)
        {
            switch (state)
            {
                case STATE_NORMAL :
                    animation.paint(g,posX, posY);
                    animation.update();

                    if (dirty)
                    {
                        // While dirty is set, the overlay steps sequence 0 once per paint.
                        explosionAnimation.advance(0, 1);
                        explosionAnimation.paint(g,posX, posY);                        
                    }
                    break;

                case STATE_DEAD :
                	// The death player steps the sequence chosen by animFrame once per paint.
                	deathAnimation.advance(animFrame, 1);
                    deathAnimation.paint(g,posX, posY);
                	break;
            }
        }
    }

    /** Frees all resources. */
    public final void release()
    {
    	// Each player is released and set to null, so a second call skips them.
    	if( animation != null )
    		animation.release();
        animation = null;
        if( deathAnimation != null )
        	deathAnimation.release();
        deathAnimation = null;
        if( explosionAnimation != null )
        	explosionAnimation.release();
        explosionAnimation = null;
    }


    // Checks if the enemy has reached the target position.
    private boolean isNearTarget()
    {
        // True when the target is strictly within 10 px on both axes: with targetX 100, posX 91
        // passes and posX 90 fails.
        if ((targetX > posX - 10 && targetX < posX + 10) &&
            (targetY > posY - 10 && targetY < posY + 10))
        {
            return true;
        }

        return false;
    }

    // Chooses a new random target for movement.
    private void chooseTarget()
    {
        // Records the current position as the ease origin, then picks a target by kind, turns the
        // slope into an ease-table index, sets moveMode and the patrol sign, and restarts
        // moveTime.
        startX = posX;
        startY = posY;

        if (kind == 7)
        {
            // Kind 7 aims off a side: any positive start x aims up to a quarter width beyond the
            // left edge, and otherwise the same distance beyond the right edge.
            if (startX > 0)
            {
                targetX = -GameUtil.randomRange(0, GameData.screenWidth / 4);
            }
            else
            {
                targetX = GameData.screenWidth
                          + GameUtil.randomRange(0, GameData.screenWidth / 4);
            }
        }
        else
        {
            // A random x that keeps the frame 20 px inside each edge; with a width of 240 and a 40
            // wide frame, that is 40 to 200.
            targetX = GameUtil.randomRange(20 + frame3.width / 2,
                                                    GameData.screenWidth
                                                    - frame3.width / 2 - 20);
            // As in setAnim, a frame wider than three quarters of the screen is centred and
            // canHurt is cleared.
            if( frame3.width > (GameData.screenWidth*3)/4 )
            {
              	targetX = GameData.screenWidth/2;
            	canHurt = false;
            }
        }

        // Special handling for boss types
        if (kind > 8)
        {
            // Bosses rest at the top, 20 px below half the frame height.
            targetY = frame3.height / 2 + 20;
            
        }
        else if (kind == 8)
        {
            // Kind 8 aims at the player's current position.
            targetX = GameData.status.getPosition()[0];
            targetY = GameData.status.getPosition()[1];
        }
        else
        {
            // Other kinds settle 30 to 50 px below half the frame height.
            targetY = GameUtil.randomRange(frame3.height / 2 + 30,
                                                    frame3.height / 2 + 50);
        }
        // A zero difference on either axis is counted as 1, which avoids division by zero; dx 0
        // and dy 80 give 1000 / 80 = 12.
        angle = Math.abs(startX - targetX == 0 ? 1 : (startX - targetX)) * 1000
                / Math.abs(startY - targetY == 0 ? 1 : (startY - targetY));

        // Takes the first expCurve index at or above the ratio, or 90 past the end; the ease
        // tables are read at this index.
        for (int i = 0; i < GameData.expCurve.length; i++)
        {
            if (angle <= GameData.expCurve[i])
            {
                angle = 0 + i;

                break;
            }
        }

        if (angle > GameData.expCurve[GameData.expCurve.length - 1])
        {
            angle = 90;
        }

        moveMode = getDirection(targetX, targetY);

        // The patrol heads toward the centre: a target in the right half starts the boss moving
        // left.
        if (targetX > GameData.screenWidth / 2)
        {
            dirSign = -1;
        }
        else
        {
            dirSign = 1;
        }

        moveTime = 0;
    }
 // End chooseTarget()

    /** Sets the position of the enemy. */
    public final void setPosition(int posX, int posY)
    {
        // Also moves the ease origin startX/startY to the new point.
        this.posX = posX;
        this.posY = posY;
        startX = posX;
        startY = posY;
    }
 // End setPosition()

    // Sets the target coordinates.
    private void setTarget(int targetX, int targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;
    }
 // End setTarget()

    // Assigns random wait and count times for movement.
    private void randomizeTimers()
    {
        // Sets 500 to 600 ticks of waiting in the patrol phase and a count of 15 to 20 for the
        // off-screen stay.
        waitTime = GameUtil.randomRange(500, 600);

        waitCount = GameUtil.randomRange(15, 20);
    }
 // End randomizeTimers()

    /** Sets the movement speed. */
    public final void setSpeed(int speed)
    {
        // A boss arrival resets this value to 2.
        speed3 = speed;
    }
 // End setSpeed()

    // Determines the movement direction based on current position and target.
    private final int getDirection(int targetX,int targetY)
    {
        // y grows downward on screen, so posY <= targetY means the target is at or below. Ties
        // fall into the earlier cases; a target straight above, with equal x and smaller y,
        // matches none and returns 0, MOVE_DOWN_LEFT.
        int direction = 0;

        if ((posX >= targetX) && (posY <= targetY))
        {
            direction = MOVE_DOWN_LEFT;
        }
        else if ((posX < targetX) && (posY <= targetY))
        {
            direction = MOVE_DOWN_RIGHT;
        }
        else if ((posX < targetX) && (posY >= targetY))
        {
            direction = MOVE_UP_RIGHT;
        }
        else if ((posX > targetX) && (posY > targetY))
        {
            direction = MOVE_UP_LEFT;
        }

        return direction;
    }

    // Turns the boss around near the screen edges.
    private void bounceAtEdge()
    {
        // A frame edge within 10 px of the left side sends the patrol right, and one within 10 px
        // of the right side sends it left.
        if (posX - frame3.width / 2 <= 10)
        {
            dirSign = 1;
        }
        else if (posX + frame3.width / 2 >= GameData.screenWidth - 10)
        {
            dirSign = -1;
        }
    }
 // End bounceAtEdge()

    /** Returns the current state. */
    public final int getState()
    {
        return state;
    }

    /** Returns the current position. */
    public final int[] getPosition()
    {
        // Returns a new array on each call, so changes the caller makes do not move the enemy.
        return new int[]
               {
                   posX, posY
               };
    }

    /** Refreshes and returns the collision boxes. */
    public final Box[] refreshBoxes()
    {
        // Hit boxes of the frame current now; update uses them until the next call.
        boxes = animation.getCurrentFrame().getHitBoxes();
        return boxes;
    }

    /**
     * Adds amount to the health, shows the hit effect and
     * switches to the dying state when the health runs out.
     */
    public final void damage(int amount)
    {
        // health rises by amount, so a hit passes a negative value; every call turns on the hit
        // overlay.
        health += amount;
        dirty = true;

        // The state check makes the kill happen only once: later hits change health and dirty but
        // spawn no second drop.
        if (health <= 0 && state != STATE_DEAD)
        {
            // Kind 0 publishes its drop with its current position and sequence.
            if (kind == 0)
            {
                drop.x = posX;
                drop.y = posY;
                drop.index = actionIndex;
                drop.visible = true;
                GameData.dropList.addElement( drop );
            }

            state = STATE_DEAD;

            if (firstDeath)
            {
                firstDeath = false;

                switch (kind)
                {
                    case 0 :
                    case 1 :
                        animFrame = 5;
                        deathMode = DEATHMODE_KEYFRAME;
                        break;

                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 6 :
                    case 7 :
                    case 8 :
                        // The model name picks the death mode. attackSprites is checked first, so
                        // a kind 4 using P_01 gets KEYFRAME2, while P_05 to P_07 get KEYFRAME3;
                        // any other name plays the two-sequence ANIM mode.
                        if (matchesAny(attackSprites))
                        {
                            animFrame = 2;
                            deathMode = DEATHMODE_KEYFRAME2;
                        }
                        else if (matchesAny(hurtSprites))
                        {
                            animFrame = 3;
                            deathMode = DEATHMODE_KEYFRAME3;
                        }
                        else
                        {
                        	animFrame = 0;
                        	deathMode = DEATHMODE_ANIM;
                        }
                        break;
                    case 9:
                    case 10:
                        animFrame = 0;
                    	deathMode = DEATHMODE_ANIM;
                        break;
                }                
            }
        }
    }

    // Checks whether the resource name matches any in a list.
    private boolean matchesAny(String[] list)
    {
        // Uses an exact, case-sensitive comparison with String.equals.
        for (int i = 0; i < list.length; i++)
        {
            if (list[i].equals(resourceName))
            {
                return true;
            }
        }

        return false;
    }

    // Loads the stats table for this kind.
    private void initByType()
    {
        // Kinds 0-4 load statsA, 5-8 statsB and 9-10 statsC; any other kind keeps its field
        // defaults.
        if (kind < 5)
        {
            loadStats(statsA);
            return;
        }

        if (kind >= 5 && kind < 9)
        {
            loadStats(statsB);
            return;
        }

        if (kind >= 9 && kind < 11)
        {
            loadStats(statsC);
        }
    }

    // Reads health, speed and the other stats from a table row.
    private void loadStats(int[][][] stats)
    {
        if (kind < 9)
        {
            // Rows are [clearedStages][level]. statsA and statsB are 3 x 3, statsC 3 x 6, so
            // clearedStages must be 0-2, and level 0-2 below kind 9 or 0-5 for bosses. Columns
            // here are 0 health, 1 speed, 2 attackRate, 4 shotDamage, 6 killBonus and 7 bulletType.
            health = stats[GameData.clearedStages][level][0];

            // Health scales with currentLevel: doubled at levels 1 and 2, times 2.5 at 3 and
            // tripled at 4, so 18 becomes 36, 45 or 54; level 0 keeps 18.
            switch (LevelSelectScreen.currentLevel)
            {
                case 1 :
                    health <<= 1;
                    break;
                case 2 :
                    health <<= 1;
                    break;
                case 3 :
                    health += health * 3 / 2;
                    break;
                case 4 :
                    health *= 3;
                    break;
            }

            speed3 = stats[GameData.clearedStages][level][1];
            attackRate = stats[GameData.clearedStages][level][2];

            // attackRate grows by half at levels 2 to 4, which lengthens the time between shots:
            // 100 becomes 150.
            switch (LevelSelectScreen.currentLevel)
            {
                case 2 :
                case 3 :
                case 4 :
                    attackRate = attackRate * 3 / 2;
                    break;
            }

            shotDamage = stats[GameData.clearedStages][level][4];
            killBonus = stats[GameData.clearedStages][level][6];
            bulletType = stats[GameData.clearedStages][level][7];
            return;
        }

        // Boss columns are 0 health, 1 speed, 2 attackRate, 3 pattern, 4 shotDamage, 7 killBonus and 8
        // bulletType.
        health = stats[GameData.clearedStages][level][0];

        // With lives 0, no unlocks, level 0 and skipEvent set, the boss starts at half health, so
        // 3000 becomes 1500.
        if (GameData.lives == 0 && LevelSelectScreen.unlockCount == 0 && LevelSelectScreen.currentLevel == 0 && GameData.skipEvent)
        {
            health /= 2;
        }

        speed3 = stats[GameData.clearedStages][level][1];
        attackRate = stats[GameData.clearedStages][level][2];
        pattern = stats[GameData.clearedStages][level][3];
        shotDamage = stats[GameData.clearedStages][level][4];
        killBonus = stats[GameData.clearedStages][level][7];
        bulletType = stats[GameData.clearedStages][level][8];
    }

    /** Sets whether the enemy also drops a bomb when it dies. */
    public final void enableBomb(boolean enabled)
    {
        // Creates a new bomb Enemy on every call, even when enabled is false; die reads the bomb
        // only when hasBomb is set.
        hasBomb = enabled;
        bomb = new Enemy("zhandan.bin");
    }

    // Enemy states
    private static final int STATE_NORMAL = 0;
    /**
     * No code in this class assigns this state; update and render do nothing while it holds.
     */
    private static final int STATE_NEW_ALT_L = 1;
    private static final int STATE_DEAD = 2;

    // Resource name lists
    private static String[] walkSprites =
	{
    	"P_01", "P_05", "P_06", "P_07"
	},
	attackSprites =
	{
	    "P_01", "P_02", "P_03", "P_04", "P_08", "O_06"
	},
    hurtSprites =
	{
    	"P_05", "P_06", "P_07"
	},
	dieSprites =
    {
        "O_00", "O_01", "O_02", "O_03", "O_05"
    };
    
    // Movement directions
    private static final int MOVE_NONE = -1;
	/** Move down and to the left */
	private static final int MOVE_DOWN_LEFT = 0;
	/** Move down and to the right */
	private static final int MOVE_DOWN_RIGHT = 1;
	/** Move up and to the right */
	private static final int MOVE_UP_RIGHT = 2;
	/** Move up and to the left */
	private static final int MOVE_UP_LEFT = 3;

    // Death animation
	private AnimationPlayer deathAnimation;
}
