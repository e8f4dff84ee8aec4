package unnamed;

import java.util.Vector;

/**
 * 获得物品的提示: 列出每样物品的名称和数量, 像 MessageBox 一样排进 GameData.itemList
 */
public final class ItemReward extends MessageBubble {

	/**
	 * names and counts are parallel: one name (String) and one count (Integer) per item.
	 */
	public ItemReward(Vector names, Vector counts, int duration, boolean enabled) {
		this.enabled = enabled;
		StringBuffer text = new StringBuffer("获得");
		for (int i = 0; i < names.size(); i++) {
			text.append(' ').append(names.elementAt(i)).append('x').append(counts.elementAt(i));
		}
		this.setText(text.toString(), (GameData.screenWidth >> 2) * 3);
		this.setDuration(duration);
	}
}
