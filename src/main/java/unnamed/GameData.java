/*
 * Holds the game's global state in public static fields and loads the startup tables. loadMapList
 * runs once. It first calls GameSettings.loadSettings, then reads three resource files into the
 * static arrays of GameTables, SharedArrays and Tables. Last, it checks each save slot's record
 * store through loadSave to fill saveExists, saveLabels and saveDates. The key checks compare the
 * shared pressedKey against fixed codes, and clearEvents resets it to 0 and empties GameScreen's
 * message queue. Lookup tables scaled by 1000 and the view-centering helpers serve the drawing
 * code.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends GameSettings, so fontHeight, debugMode, baseSpeed and smallFont, which are used but not
 * declared here, come through that class.
 */
public final class GameData extends GameSettings {

    /**
     * Size of the area that offsetX and offsetY center on; unlike screenWidth and screenHeight it
     * has no default and stays 0 until assigned.
     */
    public static int viewWidth;
    public static int viewHeight;
    public static String[] menuLabels;
    public static int[] textColors;
    public static int[] colorOffsets;
    public static boolean paused;
    public static boolean choiceShown;
    public static String[] choiceNames;
    public static String currentMap;
    public static String currentScript;
    public static boolean gameOver;
    public static boolean creditsShown;
    public static int creditsX;
    public static int creditsY;
    public static boolean cheatMode;
    public static int playerLives;
    public static boolean inBattle;
    /**
     * Key code read by every isType check and by pressedDigit; 0 matches none of them.
     */
    public static int pressedKey;
    /**
     * Defaults for a 240 by 320 display; centerX and bottomY below copy them once, at class load.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static Vector mainEvents = new Vector();
    public static Actor2 player;
    public static Vector itemList = new Vector();
    public static MessageBubble currentMessage;
    public static boolean messageShowing;
    public static int tick, frameCount, lastTick;
    public static boolean ready = false;
    public static GameLevel status;
    public static int counter;
    /**
     * Final and computed during class initialization, so centerX stays 120 and bottomY 240 even if
     * screenWidth or screenHeight change later.
     */
    public static final int centerX = screenWidth >> 1;
    public static final int bottomY = screenHeight - 80;
    public static final Image numberImage = GameUtil.loadImage("/number.png");
    /**
     * number.png is a strip of 12 equal-width glyphs, so a 144-pixel-wide image gives digitWidth
     * 12; ResultStage passes the same count 12 to DrawUtil.drawDigits.
     */
    public static final int digitWidth = numberImage.getWidth() / 12;
    public static final int digitHeight = numberImage.getHeight();
    public static final Image logoImage = GameUtil.loadImage("/U_09.png");
    public static final AnimationPlayer uiAnim = new AnimationPlayer("/U_00.bin");
    public static int curSeq;
    public static Hashtable saveSlots = new Hashtable();
    /**
     * The record store for slot i is named with this prefix plus i, so slot 0 uses "bll_0".
     */
    public static String saveKeyPrefix = "bll_";
    /**
     * Number of save slots; the three arrays below take their length from it, and loadMapList
     * checks slots 0 to saveCount - 1.
     */
    private static int saveCount = 1;
    public static boolean[] saveExists = new boolean[saveCount];
    public static String[] saveLabels = new String[saveCount];
    public static String[] saveDates = new String[saveCount];
    /**
     * Set at the start of loadMapList, so later calls return at once even if the first load
     * failed.
     */
    private static boolean mapListLoaded;
    public static boolean skipEvent;
    public static int clearedStages;
    public static int lives;
    /**
     * Height of one bar of an in-game menu: one text line.
     */
    public static int menuItemHeight = fontHeight;
    public static IntHolder[] vars = new IntHolder[0];
    public static IntValue[] storeDatas = new IntValue[0];
    public static Object[] treasureChests = new Object[0];
    /**
     * Sine from 0 to 355 degrees in 5-degree steps, scaled by 1000: index 18 (90 degrees) holds
     * 1000 and index 54 holds -1000. There are 72 entries, so an index of 72 or more is out of
     * range.
     */
    public static final int[] sinTable = new int[] {
        0, 87, 173, 258, 342, 422, 499, 573, 642, 707,
        766, 819, 866, 906, 939, 965, 984, 996, 1000, 996,
        984, 965, 939, 906, 866, 819, 766, 707, 642, 573,
        500, 422, 342, 258, 173, 87, 0, -87, -173, -258,
        -342, -422, -499, -573, -642, -707, -766, -819, -866, -906,
        -939, -965, -984, -996, -1000, -996, -984, -965, -939, -906,
        -866, -819, -766, -707, -642, -573, -500, -422, -342, -258,
        -173, -87
    };
    /**
     * Cosine on the same 72-entry, 5-degree grid scaled by 1000: index 0 holds 1000 and index 18
     * holds 0.
     */
    public static final int[] cosTable = new int[] {
        1000, 996, 984, 965, 939, 906, 866, 819, 766, 707,
        642, 573, 500, 422, 342, 258, 173, 87, 0, -87,
        -173, -258, -342, -422, -499, -573, -642, -707, -766, -819,
        -866, -906, -939, -965, -984, -996, -999, -996, -984, -965,
        -939, -906, -866, -819, -766, -707, -642, -573, -500, -422,
        -342, -258, -173, -87, 0, 87, 173, 258, 342, 422,
        499, 573, 642, 707, 766, 819, 866, 906, 939, 965, 984, 996
    };
    /**
     * 90 entries that grow slowly and then steeply, each about 1000 times the tangent of its index
     * in degrees: index 45 holds 999 and index 89 holds 57289.
     */
    public static final int[] expCurve = new int[] {
        0, 17, 34, 52, 69, 87, 105, 122, 140, 158,
        176, 194, 212, 230, 249, 267, 286, 305, 324, 344,
        363, 383, 404, 424, 445, 466, 487, 509, 531, 554,
        577, 600, 624, 649, 674, 700, 726, 753, 781, 809,
        839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150,
        1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664,
        1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605,
        2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144,
        5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289
    };
    /**
     * 91 entries from 0 to 1000, each about 1000 times the sine of its index in degrees, so index
     * 30 holds 499; easeOutTable is the same run in reverse.
     */
    public static final int[] easeInTable = new int[] {
        0, 17, 34, 52, 69, 87, 104, 121, 139, 156,
        173, 190, 207, 224, 241, 258, 275, 292, 309, 325,
        342, 358, 374, 390, 406, 422, 438, 453, 469, 484,
        499, 515, 529, 544, 559, 573, 587, 601, 615, 629,
        642, 656, 669, 681, 694, 707, 719, 731, 743, 754,
        766, 777, 788, 798, 809, 819, 829, 838, 848, 857,
        866, 874, 882, 891, 898, 906, 913, 920, 927, 933,
        939, 945, 951, 956, 961, 965, 970, 974, 978, 981,
        984, 987, 990, 992, 994, 996, 997, 998, 999, 999, 1000
    };
    public static final int[] easeOutTable = new int[] {
        1000, 999, 999, 998, 997, 996, 994, 992, 990, 987,
        984, 981, 978, 974, 970, 965, 961, 956, 951, 945,
        939, 933, 927, 920, 913, 906, 898, 891, 882, 874,
        866, 857, 848, 838, 829, 819, 809, 798, 788, 777,
        766, 754, 743, 731, 719, 707, 694, 681, 669, 656,
        642, 629, 615, 601, 587, 573, 559, 544, 529, 515,
        500, 484, 469, 453, 438, 422, 406, 390, 374, 358,
        342, 325, 309, 292, 275, 258, 241, 224, 207, 190,
        173, 156, 139, 121, 104, 87, 69, 52, 34, 17, 0
    };
    public static Vector npcList = new Vector();
    public static Vector eventList = new Vector();
    public static Vector effectList = new Vector();
    public static Vector bulletList = new Vector();
    public static Vector spawnList = new Vector();
    public static Vector dropList = new Vector();
    public static int[][] enemyTable = new int[][] {
        {1, 6, 50, 1, 0},
        {1, 8, 50, 1, 0},
        {1, 10, 50, 1, 0}
    };

    /**
     * Turns an offset from the view's center into an absolute x: with viewWidth 240, an offset of
     * -50 gives 70. ResultStage places its hit boxes this way.
     */
    public static int offsetX(int offset) {
        return (viewWidth >> 1) + offset;
    }

    /**
     * Same as offsetX for the vertical axis, starting from half of viewHeight.
     */
    public static int offsetY(int offset) {
        return (viewHeight >> 1) + offset;
    }

    public static void loadMapList() {
        if (mapListLoaded) {
            return;
        }
        // Set before any reading, so a second call never retries a load that failed partway.
        mapListLoaded = true;
        GameSettings.loadSettings();
        String mapPath = "/MapList.bin";
        // Each file has its own try, so a missing or short file is reported and the next file
        // still loads. A file that fails partway leaves its array allocated, with zero or null
        // entries at the end.
        try {
            DataInputStream in = GameUtil.openStream(mapPath);
            // Each file starts with a count and that many signed bytes, widened to int, then a
            // second count and that many fixed-layout records.
            GameTables.levelIndexes = new int[in.readInt()];
            for (int i = 0; i < GameTables.levelIndexes.length; i++) {
                GameTables.levelIndexes[i] = in.readByte();
            }
            // Each record here is six ints, two UTF strings and three more ints.
            GameTables.heroTemplates = new StageInfo[in.readInt()];
            for (int i = 0; i < GameTables.heroTemplates.length; i++) {
                StageInfo entry = new StageInfo();
                // the trailing values of each entry are skipped
                entry.kind = in.readInt();
                entry.flagB = in.readInt();
                entry.flagC = in.readInt();
                entry.startFrame = in.readInt();
                entry.endFrame = in.readInt();
                entry.durationTicks = in.readInt();
                entry.title = in.readUTF();
                entry.body = in.readUTF();
                in.readInt();
                in.readInt();
                in.readInt();
                GameTables.heroTemplates[i] = entry;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String scenePath = "/sce01.bin";
        try {
            DataInputStream in = GameUtil.openStream(scenePath);
            SharedArrays.intValues = new int[in.readInt()];
            for (int i = 0; i < SharedArrays.intValues.length; i++) {
                SharedArrays.intValues[i] = in.readByte();
            }
            // Each record is eight ints, read in order into a new Model.
            SharedArrays.objectSlots = new Model[in.readInt()];
            for (int i = 0; i < SharedArrays.objectSlots.length; i++) {
                Model slot = new Model();
                slot.kind = in.readInt();
                slot.startX = in.readInt();
                slot.startY = in.readInt();
                slot.width = in.readInt();
                slot.height = in.readInt();
                slot.frames = in.readInt();
                slot.delay = in.readInt();
                slot.flags = in.readInt();
                SharedArrays.objectSlots[i] = slot;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String levelPath = "/PlaneLevel.bin";
        try {
            DataInputStream in = GameUtil.openStream(levelPath);
            Tables.intTable = new int[in.readInt()];
            for (int i = 0; i < Tables.intTable.length; i++) {
                Tables.intTable[i] = in.readByte();
            }
            Tables.entryTable = new LevelEntry[in.readInt()];
            for (int i = 0; i < Tables.entryTable.length; i++) {
                LevelEntry entry = new LevelEntry();
                // the entry values are read but not kept
                in.readInt();
                in.readInt();
                in.readInt();
                in.readInt();
                in.readInt();
                Tables.entryTable[i] = entry;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Slot i's existence flag, label and date come from the record store named saveKeyPrefix +
        // i.
        for (int i = 0; i < saveCount; i++) {
            String key = saveKeyPrefix + i;
            saveExists[i] = loadSave(i, key);
        }
    }

    /**
     * Record 1 holds the level int, then the label and the date as UTF strings (GameSaver.save's
     * date and time). A missing store makes the first open throw; any failure marks the slot
     * absent with a placeholder label and an empty date.
     */
    private static boolean loadSave(int slot, String key) {
        try {
            RecordStore rs = RecordStore.openRecordStore(key, false);
            rs.closeRecordStore();
            byte[] data = null;
            rs = RecordStore.openRecordStore(key, true);
            data = rs.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The level int is skipped; only the label and the date are kept.
            in.readInt();
            saveLabels[slot] = in.readUTF();
            saveDates[slot] = in.readUTF();
            if (debugMode) {
                System.out.println(new StringBuffer().append(key).append(" exists:").append(saveLabels[slot]).toString());
            }
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            saveLabels[slot] = "无记录";
            saveDates[slot] = "";
            return false;
        }
    }

    /**
     * Milliseconds per frame by integer division: 20 fps gives 50 and 30 gives 33. An fps of 0
     * throws ArithmeticException.
     */
    public static void setFps(int fps) {
        baseSpeed = 1000 / fps;
    }

    /**
     * Passes through only the listed codes and maps every other code to 0, which no isType check
     * accepts. The codes 48 to 57 are the MIDP digit keys, 42 is star and 35 is pound.
     */
    public static int normalizeKey(int keyCode) {
        switch (keyCode) {
        case -7:
            return -7;
        case -6:
            return -6;
        case -5:
            return -5;
        case -4:
            return -4;
        case -3:
            return -3;
        case -2:
            return -2;
        case -1:
            return -1;
        case 35:
            return 35;
        case 42:
            return 42;
        case 48:
            return 48;
        case 49:
            return 49;
        case 50:
            return 50;
        case 51:
            return 51;
        case 52:
            return 52;
        case 53:
            return 53;
        case 54:
            return 54;
        case 55:
            return 55;
        case 56:
            return 56;
        case 57:
            return 57;
        default:
            return 0;
        }
    }

    /**
     * Each isType check accepts one negative device code and one digit key: here -1 or the 2 key
     * (50).
     */
    public static final boolean isTypeA() {
        return pressedKey == -1 || pressedKey == 50;
    }

    /**
     * Accepts -2 or the 8 key (56).
     */
    public static final boolean isTypeB() {
        return pressedKey == -2 || pressedKey == 56;
    }

    /**
     * Accepts -3 or the 4 key (52).
     */
    public static final boolean isTypeC() {
        return pressedKey == -3 || pressedKey == 52;
    }

    /**
     * Accepts -4 or the 6 key (54).
     */
    public static final boolean isTypeD() {
        return pressedKey == -4 || pressedKey == 54;
    }

    /**
     * Accepts -5 or the 5 key (53).
     */
    public static final boolean isTypeE() {
        return pressedKey == -5 || pressedKey == 53;
    }

    /**
     * isTypeE plus -6, so ResultStage moves on for any of these three codes.
     */
    public static final boolean isTypeEOrF() {
        return pressedKey == -5 || pressedKey == 53 || pressedKey == -6;
    }

    public static final boolean isTypeF() {
        return pressedKey == -6;
    }

    public static final boolean isTypeG() {
        return pressedKey == -7;
    }

    /**
     * Gives the digit only for the 0, 1, 3, 7 and 9 keys. The keys the isType checks use (2, 4, 5,
     * 6, 8), and every other code, give -1.
     */
    public static final int pressedDigit() {
        switch (pressedKey) {
        case 48:
            return 0;
        case 49:
            return 1;
        case 50:
        case 52:
        case 53:
        case 54:
        case 56:
        default:
            return -1;
        case 51:
            return 3;
        case 55:
            return 7;
        case 57:
            return 9;
        }
    }

    /**
     * pressedKey 0 matches no isType check, so the input stays consumed until a new code arrives.
     */
    public static void clearEvents() {
        GameScreen.messageQueue.removeAllElements();
        pressedKey = 0;
    }

    static {
        numberImage.getWidth();
        numberImage.getHeight();
    }
}
