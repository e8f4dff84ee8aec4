/*
 * Moves an actor along grid paths relative to its leader. Within four tiles on both axes, a spent
 * path is replaced by one to a cell four tiles farther from the leader; beyond that, by one to a
 * random map cell. Otherwise each call steers toward the next waypoint and consumes it.
 */
package unnamed;

public final class PathFollower implements Behavior {
	private int tolerance;
	private Actor2 entity;
	private Actor2 target;
	private PathFinder pathFinder;
	private int wanderX;
	private int wanderY;

	public PathFollower(Actor2 candidate) {
		entity = candidate;
		target = entity.leader;
		pathFinder = entity.pathFinder;
		tolerance = TileMap.tileSize << 2;
	}

	public final boolean advance(TileMap map) {
		// Example: tileSize 16, entity (100, 40), leader (60, 50) gives dx 40, dy -10, so
		// direction 3 and a goal four cells right of cell (6, 2), that is (10, 2).
		if (Math.abs(entity.posX - target.posX) <= tolerance && Math.abs(entity.posY - target.posY) <= tolerance) {
			if (entity.path == null || entity.pathIndex >= entity.path.length) {
				int dx = entity.posX - target.posX;
				int dy = entity.posY - target.posY;
				int baseDir = Math.abs(dx) > Math.abs(dy) ? (dx >= 0 ? 3 : 2) : (dy >= 0 ? 0 : 1);
				int[] routeMap = null;
				// try the preferred direction first, then the remaining ones
				for (int attempt = 0; attempt < 4; attempt++) {
					// Each order puts the reverse of baseDir last; 0 is +y, 1 is -y, 2 is -x and 3
					// is +x, as setDirection uses below.
					int mapped = switch (baseDir) {
						case 0 -> {
							yield switch (attempt) {
								case 0 -> 0;
								case 1 -> 3;
								case 2 -> 2;
								case 3 -> 1;
								default -> -1;
							};
						}
						case 1 -> {
							yield switch (attempt) {
								case 0 -> 1;
								case 1 -> 2;
								case 2 -> 3;
								case 3 -> 0;
								default -> -1;
							};
						}
						case 2 -> {
							yield switch (attempt) {
								case 0 -> 2;
								case 1 -> 1;
								case 2 -> 0;
								case 3 -> 3;
								default -> -1;
							};
						}
						case 3 -> {
							yield switch (attempt) {
								case 0 -> 3;
								case 1 -> 0;
								case 2 -> 1;
								case 3 -> 2;
								default -> -1;
							};
						}
						default -> {
							yield -1;
						}
					};
					int targetGridX = entity.posX / TileMap.tileSize;
					int targetGridY = entity.posY / TileMap.tileSize;
					switch (mapped) {
						case 0:
							targetGridY += tolerance / TileMap.tileSize;
							break;
						case 1:
							targetGridY -= tolerance / TileMap.tileSize;
							break;
						case 2:
							targetGridX -= tolerance / TileMap.tileSize;
							break;
						case 3:
							targetGridX += tolerance / TileMap.tileSize;
					}
					routeMap = pathFinder.findPath(entity, targetGridX * TileMap.tileSize, targetGridY * TileMap.tileSize);
					if (routeMap != null) {
						break;
					}
				}
				// The new path, or null when all four tries fail, is stored and the call returns
				// true without moving.
				entity.path = routeMap;
				entity.pathIndex = 0;
				return true;
			}
		} else if (entity.path == null || entity.pathIndex >= entity.path.length) {
			// With no path left far from the leader, the entity requests a path to a random cell
			// and does not move this call.
			wanderX = GameUtil.randomRange(0, map.mapWidth) * TileMap.tileSize;
			wanderY = GameUtil.randomRange(0, map.mapHeight) * TileMap.tileSize;
			entity.findPathTo(wanderX, wanderY);
			return false;
		}
		if (entity.path != null && entity.pathIndex < entity.path.length) {
			// Low 16 bits are the cell x, high bits the cell y; the waypoint is the cell centre,
			// and a horizontal offset sets the facing before a vertical one.
			int tx = (entity.path[entity.pathIndex] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1);
			int ty = (entity.path[entity.pathIndex] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1);
			if (tx > entity.posX) {
				entity.setDirection(3);
			} else if (tx < entity.posX) {
				entity.setDirection(2);
			} else if (ty > entity.posY) {
				entity.setDirection(0);
			} else if (ty < entity.posY) {
				entity.setDirection(1);
			}
			// The check uses the current cell; on success dx and dy take the full offset to the
			// waypoint, otherwise the entity stops and retries the same waypoint next call.
			if (map.canMoveTo(entity, entity.posX / TileMap.tileSize, entity.posY / TileMap.tileSize)) {
				entity.dx = tx - entity.posX;
				entity.dy = ty - entity.posY;
				entity.pathIndex++;
				return true;
			} else {
				entity.stop();
			}
		}
		return false;
	}
}
