package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 一段地图对话: 脚本的台词, 以及 [名字] 占位符先查的变量 (entries, 再 extras, 见 SceneLoader.findEntry)
 */
public final class Dialog {
	/**
	 * Lines close by themselves after the message time instead of waiting for a key.
	 */
	public boolean autoClose;
	public Vector entries = new Vector();
	public Vector extras = new Vector();
	String[] lines;
	int line;
	boolean oneShot;
	boolean played;

	/**
	 * The script file holds a short line count, then one UTF string per line.
	 */
	Dialog(String script, boolean oneShot) {
		this.oneShot = oneShot;
		try {
			DataInputStream in = GameUtil.openStream(script);
			lines = new String[in.readShort()];
			for (int i = 0; i < lines.length; i++) {
				lines[i] = in.readUTF();
			}
			in.close();
		} catch (IOException e) {
			lines = new String[0];
		}
	}
}
