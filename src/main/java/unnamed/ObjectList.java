package unnamed;

/**
 * 地图上的角色表: 经 Actor2.next 串成单链表, head 为第一个
 */
public final class ObjectList {
	/**
	 * TileMap.drawWidgetsAndActors re-links the nodes and rewrites head, so no tail is kept.
	 */
	public Actor2 head;
	public int count;
	private TileMap map;

	public ObjectList(TileMap map) {
		this.map = map;
	}

	/**
	 * Appends at the end of the chain; the actor's own next is kept, so it must be null (or the
	 * rest of a chain being added). The map re-sorts its draw order.
	 */
	public final void add(Actor2 actor) {
		if (head == null) {
			head = actor;
		} else {
			Actor2 last = head;
			while (last.next != null) {
				last = last.next;
			}
			last.next = actor;
		}
		count++;
		map.markDirty();
	}

	public final void clear() {
		head = null;
		count = 0;
	}

	/**
	 * The first actor with this typeId, or null.
	 */
	public final Actor2 getById(int typeId) {
		for (Actor2 a = head; a != null; a = a.next) {
			if (a.typeId == typeId) {
				return a;
			}
		}
		return null;
	}
}
