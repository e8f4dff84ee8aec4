/*
 * Moves an actor toward its leader, making one decision per call to advance, which returns true
 * only when followPath has just set a movement delta. The path and pathIndex live on the actor.
 * Near the leader, advance keeps them while the leader stays on its tile, or replaces them with
 * the shortest path to a free neighbour tile. Far away, it finishes the current path or asks for
 * one to a random tile.
 */
package unnamed;

// Follows its leader: when close, paths to a free tile beside it; otherwise keeps walking its path or wanders to a random tile
public final class Chaser implements Behavior {
    private int reach;

    private Actor2 self;

    private Actor2 target;

    private PathFinder pathfinder;
    private int wanderX;
    private int wanderY;

    public Chaser(Actor2 actor) {
        // Eight tiles in pixels, e.g. 128 with 16-pixel tiles; the test below compares each axis
        // separately, so the zone is a square, not a circle.
        reach = TileMap.tileSize << 3;
        self = actor;
        // The leader and path finder are read once here, so a later change to the actor's fields
        // is not seen.
        target = actor.leader;
        pathfinder = actor.pathFinder;
    }

    public final boolean advance(TileMap map)  {
        if (Math.abs(self.posX - target.posX) < reach && Math.abs(self.posY - target.posY) < reach &&
                (map.canMoveTo(self, target.tileX - 1, target.tileY) ||
                        map.canMoveTo(self, target.tileX + 1, target.tileY) ||
                        map.canMoveTo(self, target.tileX, target.tileY - 1) ||
                        map.canMoveTo(self, target.tileX, target.tileY + 1))) {
            // The old path is kept while the leader's tileChanged flag is clear.
            if (!target.tileChanged && self.path != null && self.pathIndex < self.path.length) {
                return followPath(map);
            }

            // Integer division turns pixels into a tile, e.g. posX 70 with 16-pixel tiles gives
            // column 4.
            int i = target.posX / TileMap.tileSize;
            int j = target.posY / TileMap.tileSize;

            int[][] candidates = new int[4][];
            int count = 0;
            if (map.canMoveTo(self, i - 1, j)) {
                int[] leftPath;
                if ((leftPath = pathfinder.findPath(self, target.posX - TileMap.tileSize, target.posY)) != null) {
                    candidates[count++] = leftPath;
                }
            }

            if (map.canMoveTo(self, i, j - 1)) {
                int[] upPath;
                if ((upPath = pathfinder.findPath(self, target.posX, target.posY - TileMap.tileSize)) != null) {
                    candidates[count++] = upPath;
                }
            }
            if (map.canMoveTo(self, i + 1, j)) {
                int[] rightPath;
                if (( rightPath = pathfinder.findPath(self, target.posX + TileMap.tileSize, target.posY)) != null) {
                    candidates[count++] = rightPath;
                }
            }

            if (map.canMoveTo(self, i, j + 1)) {
                int[] downPath;
                if (( downPath = pathfinder.findPath(self, target.posX, target.posY + TileMap.tileSize)) != null) {
                    candidates[count++] = downPath;
                }
            }
            // Ties keep the earlier candidate, so left beats up, right and down at equal length;
            // with no candidate, shortest is null and the path is cleared.
            int[] shortest = candidates[0];
            for (int l = 1; l < count; l++) {
                shortest = candidates[l].length < shortest.length ? candidates[l] : shortest;
            }
            self.path = shortest;
            self.pathIndex = 0;
            // Nothing moves on the call that plans; the new path is walked from the next call.
            return false;
        }

        if (self.path != null && self.pathIndex < self.path.length) {
            return followPath(map);
        }
        // Random tile indices times tileSize give the pixel corner of that tile.
        wanderX = GameUtil.randomRange(0, map.mapWidth) * TileMap.tileSize;
        wanderY = GameUtil.randomRange(0, map.mapHeight) * TileMap.tileSize;
        self.findPathTo(wanderX, wanderY);
        return false;
    }

    // Steps toward the centre of the next path tile; each path entry packs the tile x in the low 16 bits and y in the high bits
    private boolean followPath(TileMap map) {
        if (self.path != null && self.pathIndex < self.path.length) {
            // For example, entry 0x00050003 with 16-pixel tiles gives tile (3, 5) and centre (56,
            // 88).
            int x = (self.path[self.pathIndex] & 0xffff) * TileMap.tileSize + (TileMap.tileSize >> 1);
            int y = (self.path[self.pathIndex] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1);
            // The horizontal offset is checked first, so the facing follows x until the actor is
            // level with the centre.
            if (x > self.posX) {
                self.setDirection(3);
            } else if (x < self.posX) {
                self.setDirection(2);
            } else if (y > self.posY) {
                self.setDirection(0);
            } else if (y < self.posY) {
                self.setDirection(1);
            }
            // On success dx and dy hold the whole remaining offset and the index moves on;
            // otherwise the actor stops and the same entry is retried on the next call.
            if (map.canMoveTo(self, self.posX / TileMap.tileSize, self.posY / TileMap.tileSize)) {
                self.dx = x - self.posX;
                self.dy = y - self.posY;
                self.pathIndex++;
                return true;
            }
            self.stop();
        }
        return false;
    }
}
