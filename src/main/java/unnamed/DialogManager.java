package unnamed;

import java.util.Hashtable;

/**
 * 地图对话的播放: 事件 (GameEvent) 触发时放一段对话, 一句一个消息框, 前一句关掉后放下一句。
 * 载入地图时登记该地图事件的对话, 换地图时清空。
 */
public final class DialogManager {
	/**
	 * The dialogs of the current map, by script name.
	 */
	private static Hashtable dialogs = new Hashtable();
	private static Dialog current;

	/**
	 * GameScreen builds one manager and calls update() every frame; the map code reaches the
	 * dialogs through the static methods, so the manager keeps no state of its own.
	 */
	public DialogManager(GameScreen game) {
	}

	/**
	 * A registered dialog is returned again by create, so a one-shot dialog stays played while the
	 * map is loaded.
	 */
	public static void register(String script, Actor2 npc, boolean oneShot) {
		dialogs.put(script, create(script, npc, oneShot));
	}

	public static Dialog create(String script, Actor2 npc, boolean oneShot) {
		Dialog dialog = (Dialog) dialogs.get(script);
		if (dialog == null) {
			dialog = new Dialog(script, oneShot);
		}
		return dialog;
	}

	/**
	 * Starts the dialog from its first line; a one-shot dialog that has run to its end is not
	 * shown again.
	 */
	public static void show(Dialog dialog) {
		if (dialog.oneShot && dialog.played) {
			return;
		}
		dialog.line = 0;
		current = dialog;
	}

	public static void reset() {
		dialogs.clear();
		current = null;
	}

	/**
	 * Queues the next line once no message is showing or waiting. A line waits for E or F
	 * (GameScreen) unless the dialog is autoClose.
	 */
	public final void update() {
		if (current == null || GameData.messageShowing || GameData.itemList.size() > 0) {
			return;
		}
		if (current.line < current.lines.length) {
			String text = SceneLoader.expandPlaceholders(current, current.lines[current.line++]);
			if (current.autoClose) {
				SceneLoader.addMessage(text, false);
			} else {
				GameData.itemList.addElement(new MessageBox(text, -1, true));
			}
		} else {
			current.played = true;
			current = null;
		}
	}
}
