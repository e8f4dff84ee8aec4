package unnamed;

/**
 * 背包中的一种物品及其数量
 */
public final class InventoryItem {
	public int count;
}
