/*
 * Declares two public static arrays shared program-wide: level index numbers and StageInfo hero
 * templates.
 */
package unnamed;

public final class GameTables {
    public static int[] levelIndexes;
    public static StageInfo[] heroTemplates;
}
