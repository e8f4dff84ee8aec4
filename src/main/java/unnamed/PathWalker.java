/*
 * Moves an actor along its precomputed tile path, one waypoint per call: it faces the waypoint,
 * queues dx and dy toward the waypoint tile's centre and advances pathIndex, or stops the actor at
 * a blocked waypoint.
 */
package unnamed;

public final class PathWalker implements Behavior {
	private Actor2 actor;
	
	public PathWalker(Actor2 act) {
		actor = act;
	}
	
	public final boolean advance(TileMap tileMap) {
		if (actor.path != null && actor.pathIndex < actor.path.length) {
			// The low 16 bits are the column and the high 16 bits the row, so entry 0x00030002
			// with 16-pixel tiles targets (40, 56).
			int x = (actor.path[actor.pathIndex] & 0xFFFF)
					* TileMap.tileSize + (TileMap.tileSize >> 1),
					y = (actor.path[actor.pathIndex] >>> 16)
							* TileMap.tileSize + (TileMap.tileSize >> 1);
			// Facing prefers the horizontal axis when both axes differ.
			if (x > actor.posX)
				actor.setDirection(3);
			else if (x < actor.posX)
				actor.setDirection(2);
			else if (y > actor.posY)
				actor.setDirection(0);
			else if (y < actor.posY)
				actor.setDirection(1);
			// An impassable waypoint tile ends following and clears the path.
			if (!tileMap.canMoveTo(actor, x / TileMap.tileSize,
					y / TileMap.tileSize)) {
				actor.stop();
				return false;
			}
			// head for the next waypoint
			actor.dx = x - actor.posX;
			actor.dy = y - actor.posY;
			actor.pathIndex++;
			return true;
		}
		return false;
	}
	
}
