package unnamed;

/**
 * PathFinder 的寻路节点: 格子坐标, 所在表的下一个节点, 来路上的父节点
 */
public final class PathNode {
	public int x, y;
	public int cost;
	public PathNode next;
	public PathNode parent;

	/**
	 * A list head: only its next is used.
	 */
	public PathNode() {
	}

	public PathNode(int x, int y, PathNode parent) {
		this.x = x;
		this.y = y;
		this.parent = parent;
	}
}
