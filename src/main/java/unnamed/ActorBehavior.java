package unnamed;

/**
 * 队员跟随 (控制器 4): 沿队长记录的足迹 (leader.trailX/trailY) 走, 始终落后队长约一格
 */
public final class ActorBehavior implements Behavior {
	private Actor2 actor;

	public ActorBehavior(Actor2 act) {
		actor = act;
	}

	/**
	 * The leader keeps its last tileSize / speed positions, so the oldest one is about one tile
	 * behind it; the follower heads for that point. The leader is read on every call because
	 * GameWorld.setMainHero sets it after the controller.
	 */
	public final boolean advance(TileMap tileMap) {
		Actor2 leader = actor.leader;
		if (leader.trailX.size() == 0) {
			return false;
		}
		int x = ((Integer) leader.trailX.elementAt(0)).intValue(), y = ((Integer) leader.trailY
				.elementAt(0)).intValue();
		if (x > actor.posX)
			actor.setDirection(3);
		else if (x < actor.posX)
			actor.setDirection(2);
		else if (y > actor.posY)
			actor.setDirection(0);
		else if (y < actor.posY)
			actor.setDirection(1);
		actor.dx = x - actor.posX;
		actor.dy = y - actor.posY;
		return !actor.isStill();
	}
}
