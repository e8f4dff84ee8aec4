package unnamed;

/**
 * 文字颜色标记: 文本中的标记字符不显示, 其后的文字用对应颜色 ('D'默认, 'B'蓝, 'R'红)
 */
public final class CharMap {

	/**
	 * 标记字符
	 */
	public static char[] skipChars = { 'D', 'B', 'R' };

	/**
	 * 标记对应的颜色, 与skipChars同序
	 */
	public static int[] colorValues = { 0xFFFFFF, 0x7AC8FF, 0xFF0000 };

	/**
	 * 标记字符的序号, 不是标记时为-1
	 */
	public static int indexOf(char c) {
		for (int i = 0; i < skipChars.length; i++) {
			if (skipChars[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
