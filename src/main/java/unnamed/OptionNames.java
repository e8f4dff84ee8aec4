package unnamed;

/**
 * 脚本变量名: 1为金钱(GameData.curSeq), 2为存档选择, 3总读作0
 */
public final class OptionNames {

	public static final String[] NAMES = { "flag", "money", "select", "zero" };
}
