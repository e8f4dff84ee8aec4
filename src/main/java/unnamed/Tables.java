package unnamed;

/**
 * 全局静态表容器。
 * <p>
 * 包含两张静态表：<br>
 * 1. {@link #intTable}：int 表，<br>
 * 2. {@link #entryTable}：{@link LevelEntry} 数组。
 * <p>
 * 本类为简单的静态字段容器，无方法、无内部逻辑。
 * </p>
 */
public final class Tables {
	/**
	 * Both tables start null; this class never fills them.
	 */
	public static int[] intTable;
	public static LevelEntry[] entryTable;
}
