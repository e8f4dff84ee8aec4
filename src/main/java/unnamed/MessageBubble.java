/*
 * Shows a text bubble: setText strips colour marker characters from the text, records where each
 * colour starts, and wraps the rest into lines. paint then draws those lines in a rounded box,
 * switching colour whenever the running character count reaches a recorded position. setText must
 * run before paint, since lines, colors and colorIndices stay null until then. startTime and
 * duration are kept here, but nothing in this class compares them with the clock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MessageBubble {

	private String[] lines;

	/**
	 * 气泡开始时间
	 */
	public long startTime = 0L;
	/**
	 * 气泡显示时间
	 */
	public int duration = 2000;
	/**
	 * 气泡是否已启动
	 */
	public boolean enabled = true;

	/**
	 * 气泡颜色集
	 */
	private int[] colors;

	/**
	 * 字体颜色索引表
	 */
	private int[] colorIndices;

	/**
	 * Sets the start time at construction, so the display period counts from object creation.
	 */
	public MessageBubble() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * 设置气泡显示时间
	 * 
	 * @param unitTime
	 */
	public final void setDuration(int unitTime) {
		// -1 is the "never expire" value; it becomes Integer.MAX_VALUE.
		if (unitTime == -1) {
			duration = Integer.MAX_VALUE;
		} else {
			duration = unitTime;
		}
	}

	/**
	 * 气泡绘制
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		int x, y;
		int unitCount = 0;

		// The box width comes from the first line only.
		int maxWidth = GameSettings.smallFont.stringWidth(lines[0]);
		if (lines.length == 1) {
			// One line is centred horizontally; several lines start at one eighth of the screen
			// width.
			x = (GameData.screenWidth - GameSettings.smallFont.stringWidth(lines[0])) >> 1;
		} else {
			x = GameData.screenWidth >> 3;
		}
		int startX = x;
		// The shift binds after the subtraction, so this centres the block vertically: 320 high
		// with 3 lines of 16 gives (320 - 48) >> 1 = 136.
		y = GameData.screenHeight - lines.length * GameSettings.fontHeight >> 1;

		DrawUtil.drawRoundBox(g, x - 5, y - 5, maxWidth + 10,
				lines.length * GameSettings.smallFont.getHeight() + 10,
				0x7AC8FF, 0x1184B6);

		// Needs at least one recorded colour, otherwise colors[0] throws.
		g.setColor(colors[0]);

		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length(); j++) {

				// unitCount counts characters across all lines, matching the positions setText
				// computed in the marker-free text.
				for (int z = 0; z < colorIndices.length; z++) {
					if (unitCount == colorIndices[z]) {
						g.setColor(colors[z]);
						break;
					}
				}
				g.drawChar(lines[i].charAt(j), x, y, 20);
				x += g.getFont().charWidth(lines[i].charAt(j));
				unitCount++;
			}
			x = startX;
			y += GameSettings.fontHeight;
		}
	}

	/**
	 * 设置气泡信息
	 * 
	 * @param text
	 * @param maxWidth
	 */
	protected final void setText(String text, int maxWidth) {

		// After placeholder expansion the text must be non-empty, since text.charAt(0) is read
		// further down.
		text = SceneLoader.expandPlaceholders(null, text);

		int colorCount = 0;
		for (int i = 0; i < text.length(); i++) {
			if (CharMap.indexOf(text.charAt(i)) != -1) {
				colorCount++;
			}
		}

		colors = new int[colorCount];
		colorIndices = new int[colorCount];

		int offset = 0;
		char unit;
		int index;

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			unit = text.charAt(i);
			if ((index = CharMap.indexOf(unit)) != -1) {

				colors[offset] = CharMap.colorValues[index];
				// Subtracting offset turns the position into an index in the stripped text: in
				// "aXbc" with marker X, i = 1 and offset = 0 give 1, so the colour starts at 'b'
				// of "abc".
				colorIndices[offset] = i - offset;
				offset++;
			} else {
				buffer.append(unit);
			}
		}

		// lines is fixed here from the first pass; the later steps do not change it.
		lines = GameUtil.wrapText(GameSettings.smallFont, buffer.toString(),
				maxWidth);

		boolean p = true;

		for (int i = 0; i < CharMap.skipChars.length; i++) {
			if (text.charAt(0) == CharMap.skipChars[i]) {
				p = false;
				break;
			}
		}

		if (p) {
			// A 'D' is put in front unless the text already starts with one of CharMap.skipChars.
			text = new StringBuffer().append('D').append(text).toString();
		}

		if (GameSettings.debugMode) {

			System.out.println(text);
		}

		buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			boolean flag = true;

			for (int j = 0; j < CharMap.skipChars.length; j++) {
				if (text.charAt(i) == CharMap.skipChars[j]) {
					flag = false;
					break;
				}
			}

			if (flag) {
				buffer.append(text.charAt(i));
			}

		}

		colorCount = 0;

		for (int i = 0; i < text.length(); i++) {
			if (CharMap.indexOf(text.charAt(i)) != -1) {
				colorCount++;
			}
		}

		// The colour arrays are rebuilt over the possibly prefixed text, replacing the ones from
		// the first pass; these are the arrays paint reads.
		colors = new int[colorCount];
		colorIndices = new int[colorCount];

		offset = 0;

		StringBuffer valBuf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			unit = text.charAt(i);
			if ((index = CharMap.indexOf(unit)) != -1) {

				colors[offset] = CharMap.colorValues[index];
				colorIndices[offset] = i - offset;
				offset++;
			} else {
				valBuf.append(unit);
			}
		}
	}
}
