/*
 * Finds a grid path for an actor by best-first search over four-neighbour cells, each round taking
 * the open node with the lowest cost. The open and closed lists are static linked lists with
 * sentinel heads, shared by every instance and emptied at the start and end of each search. The
 * result is stored on the actor as packed cells from start to goal, or null when the search runs
 * dry away from the start.
 */
package unnamed;

public final class PathFinder {
	protected static int targetX, targetY;
	private static final int[] DIR_DX = {0, -1, 0, 1};
	private static final int[] DIR_DY = {-1, 0, 1, 0};
	private static PathNode openList, closedList;
	private GameWorld host;

	static {
		openList = new PathNode();
		closedList = new PathNode();
	}

	public PathFinder(GameWorld map) {
		host = map;
	}

	/**
	 * Pixel positions are divided by tileSize to get cells; the goal is tested when a node is
	 * chosen, not when it is queued.
	 */
	public final int[] findPath(Actor2 candidate, int destX, int destY) {
		int gridStartX = candidate.posX / TileMap.tileSize;
		int gridStartY = candidate.posY / TileMap.tileSize;
		int gridEndX = destX / TileMap.tileSize;
		int gridEndY = destY / TileMap.tileSize;
		initAStar(gridStartX, gridStartY, gridEndX, gridEndY);
		PathNode bestNode = null;
		while (openList.next != null) {
			PathNode candidateNode = openList.next;
			for (PathNode check = candidateNode.next; check != null; check = check.next) {
				if (check.cost < candidateNode.cost) {
					candidateNode = check;
				}
			}
			bestNode = candidateNode;
			if (bestNode.x == targetX && bestNode.y == targetY) {
				break;
			}
			appendNode(closedList, bestNode);
			removeNode(openList, bestNode);
			for (int dir = 0; dir < 4; dir++) {
				int neighborX = bestNode.x + DIR_DX[dir];
				int neighborY = bestNode.y + DIR_DY[dir];
				// A neighbour is queued only inside the map, when in neither list, and when the
				// scene lets the actor enter it.
				if (neighborX >= 0 && neighborX < host.scene.mapWidth && neighborY >= 0 && neighborY < host.scene.mapHeight && !containsNode(neighborX, neighborY, openList) && !containsNode(neighborX, neighborY, closedList) && host.scene.canMoveTo(candidate, neighborX, neighborY)) {
					appendNode(openList, new PathNode(neighborX, neighborY, bestNode));
				}
			}
		}
		// An empty open list means the goal was not reached; if the last chosen node is the start
		// cell, the code falls through and returns a one-cell path.
		if (openList.next == null && (bestNode.x != gridStartX || bestNode.y != gridStartY)) {
			if (GameSettings.debugMode) {
				System.out.println("no way");
			}
			candidate.path = null;
			openList.next = null;
			closedList.next = null;
			return candidate.path;
		}
		// each step is packed as (y << 16) + x, collected from goal back to start; a path visits
		// each cell at most once
		int[] buffer = new int[host.scene.mapWidth * host.scene.mapHeight];
		int count = 0;
		for (PathNode trace = bestNode; trace != null; trace = trace.parent) {
			buffer[count++] = (trace.y << 16) + trace.x;
		}
		// Reversed so path[0] is the start; for example cell x 5, y 3 is stored as (3 << 16) + 5 =
		// 196613.
		candidate.path = new int[count];
		for (int k = 0; k < count; k++) {
			candidate.path[count - k - 1] = buffer[k];
		}
		candidate.pathIndex = 0;
		openList.next = null;
		closedList.next = null;
		return candidate.path;
	}

	// sets the goal, empties both lists and seeds the open list with the start node
	private static void initAStar(int startX, int startY, int endX, int endY) {
		targetX = endX;
		targetY = endY;
		openList.next = null;
		closedList.next = null;
		appendNode(openList, new PathNode(startX, startY, null));
	}

	private static void appendNode(PathNode list, PathNode node) {
		while (list.next != null) {
			list = list.next;
		}
		list.next = node;
	}

	private static void removeNode(PathNode list, PathNode node) {
		PathNode prev = list;
		for (PathNode check = list.next; check != null; check = check.next) {
			if (check == node) {
				prev.next = check.next;
				check.next = null;
				break;
			}
			prev = check;
		}
	}

	private static boolean containsNode(int x, int y, PathNode list) {
		boolean found = false;
		for (PathNode check = list.next; check != null; check = check.next) {
			if (check.x == x && check.y == y) {
				found = true;
				break;
			}
		}
		return found;
	}
}
