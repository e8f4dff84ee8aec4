/*
 * Base for objects that only need a map position, given at construction.
 */
package unnamed;

/**
 * 放在地图上某一点的对象 (如 EffectSprite)
 */
public abstract class MapEntity {
	public int posX, posY;

	public MapEntity(int x, int y) {
		posX = x;
		posY = y;
	}
}
