/*
 * Holds global configuration in static fields with built-in defaults, which loadSettings
 * overwrites from /setting.ini. Each line is split on spaces into a key and a value. Recognised
 * keys set their field, other two-token lines go into a private table, and an IOException leaves
 * the defaults in place.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class GameSettings {


	 public static boolean debugMode;
	 public static boolean verbose;
	 public static boolean usePng;
	 public static int baseSpeed = 40;
	 public static boolean soundOn = true;
	 public static boolean fullScreen = false;
	 public static String roleEmoName = "Emo00";
	 public static String taskName = "task";
	 public static String mapLinkName = "fire";
	 public static String initScript = "init";
	 public static String mapName = "map01";
	 public static String boxSprite = "Nxz";
	 public static int initX = 0;
	 public static int initY = 0;
	 /**
	  * Receives only unrecognised keys from lines of exactly two tokens.
	  */
	 private static Hashtable settings = new Hashtable();
	 public static Font smallFont;
	 public static int fontHeight;
	 public static Font largeFont;

	static {
		debugMode = false;
		verbose = false;
		usePng = false;
		// Size 8 is the MIDP small font size and 16 the large one, and fontHeight follows the
		// small font.
		fontHeight = (smallFont = Font.getFont(0, 0, 8)).getHeight();
		smallFont.charWidth('\u554a');
		largeFont = Font.getFont(0, 0, 16);
		Font.getFont(0, 0, 0);
	}

	public static void loadSettings() {
		try {
			DataInputStream stream = GameUtil.openStream("/setting.ini");
			byte[] data = new byte[stream.available()];
			stream.read(data);
			stream.close();
		// idx stays 0, so parts[idx] is always the key token.
		int idx = 0;
			String[] lines = GameUtil.split(new String(data), "\r\n");
			for (int index = 0; index < lines.length; ++index) {
				String[] parts = GameUtil.split(lines[index], " ");
				if (parts.length >= 2) {
					// The empty branches consume these keys so they never reach the generic table.
					if (parts[idx].equals("item")) {
					} else if (parts[idx].equals("enemy")) {
					} else if (parts[idx].equals("mission")) {
					} else if (parts[idx].equals("npc")) {
					} else if (parts[idx].equals("box")) {
					} else if (parts[idx].equals("task")) {
						taskName = parts[1];
					} else if (parts[idx].equals("mapLink")) {
						mapLinkName = parts[1];
					} else if (parts[idx].equals("roleEmo")) {
						roleEmoName = parts[1];
					} else if (parts[idx].equals("map")) {
						mapName = parts[1];
					} else if (parts[idx].equals("initScript")) {
						initScript = parts[1];
					} else if (parts[idx].equals("initX")) {
						// A non-numeric value throws NumberFormatException, which is not an
						// IOException and so propagates out of this method.
						initX = Integer.parseInt(parts[1]);
					} else if (parts[idx].equals("initY")) {
						initY = Integer.parseInt(parts[1]);
					} else if (parts[idx].equals("boxSpr")) {
						boxSprite = parts[1];
					} else if (parts[idx].equals("debug")) {
						// Any value other than exactly true turns both flags off.
						if (parts[1].equals("true")) {
							debugMode = true;
							verbose = true;
						} else {
							debugMode = false;
							verbose = false;
						}
					} else if (parts[idx].equals("usePng")) {
						usePng = parts[1].equals("true");
					} else if (parts.length == 2) {
						settings.put(parts[idx], parts[1]);
					}
				}
			}
		} catch (IOException ex) {
		}
	}

}
