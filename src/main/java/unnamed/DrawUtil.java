/*
 * Static drawing helpers over MIDP Graphics: plain text, a bordered rounded box, image regions
 * that swallow drawing errors, and numbers drawn from a strip font image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
	
	public static void drawText(Graphics g, String text, int x, int y,
			int anchor) {
		g.drawString(text, x, y, anchor);
	}
	
	/**
	 * The second fill is inset 2 pixels on each side, leaving a 2-pixel border of color around
	 * flatColor.
	 */
	public static void drawRoundBox(Graphics g, int x, int y, int w, int h,
			int color, int flatColor) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, 5, 5);
		g.setColor(flatColor);
		g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 5, 5);
	}
	
	/**
	 * Anchor 0x14 is TOP|LEFT. Exceptions from drawRegion, such as a source rectangle outside the
	 * image, are caught, and with debugMode a message naming elementIndex is printed.
	 */
	public static void drawImageRegion(Graphics g, int elementIndex, Image image, int x,
			int y, int srcX, int srcY, int srcW, int srcH,
			int transform) {
		try {
			g.drawRegion(image, srcX, srcY, srcW, srcH, transform, x, y, 0x14);
		} catch (Exception e) {
			if (GameSettings.debugMode)
				System.out.println("模块[" + elementIndex + "]有错误！");
		}
	}
	
	public static void drawImageTile(Graphics g, Image image, int x, int y,
			int startX, int startY, int srcW, int srcH,
			int transform) {
		try {
			g.drawRegion(image, startX, startY, srcW, srcH, transform, x, y, 0x14);
		} catch (Exception e) {
			if (GameSettings.debugMode)
				System.out.println("模块有错误！");
		}
	}
	
	/**
	 * The font is a strip of numberOfDigit equal cells starting at '0', with ':' and ';' after
	 * '9', and '%' and '/' draw as those two. Each cell is clipped and the strip shifted left, so
	 * '3' with 8-pixel cells draws at x + i*8 - 24; the clip is then reset to the view.
	 */
	public static void drawDigits(Graphics g, Image font, int numberOfDigit,
			String text, int x, int y, boolean rightAlign,
			int viewW, int viewH) {
		int digitW = font.getWidth() / numberOfDigit;
		int digitH = font.getHeight();
		char[] digits = text.toCharArray();
		for (int i = 0; i < digits.length; i++) {
			int c = digits[i];
			if (c == '%')
				c = ':';
			else if (c == '/')
				c = ';';
			c -= 48;
			g.setClip(x + i * digitW, y, digitW, digitH);
			g.drawImage(font, x + i * digitW - c * digitW, y, 0);
		}
		g.setClip(0, 0, viewW, viewH);
	}
	
}
