package unnamed;

/**
 * 角色控制器: 角色停下时 (Actor2.move) 决定下一步, 把要走的位移放进 dx/dy
 */
public interface Behavior {
	/**
	 * Returns true when a step was issued.
	 */
	boolean advance(TileMap map);
}
