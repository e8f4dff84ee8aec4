/*
 * Keeps a map actor that moves by pending pixel offsets, collides with other actors, animates by
 * facing and motion, and can leave a trail for an actor that follows it. Each move call asks the
 * Behavior set by setControllerType for a new step only when dx and dy are both zero. It then uses
 * up to speed pixels on each axis, undoes the step on a collision, advances the animation and
 * recomputes the tile. The turn methods and the controllers fill dx and dy, and drawSelf paints
 * the result. setControllerType must run before the first move, because the controller starts
 * null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor2 extends Widget {
	public int visibility;
	/** pending movement */
	public int dx, dy;
	/** last tile position */
	public int tileX, tileY;
	/** pathfinding */
	public Actor2 leader;
	public PathFinder pathFinder;
	public int[] path;
	public int pathIndex;
	/** animation control */
	public String spriteName;
	/**
	 * Link to the following actor in map.actors; move walks this chain to test for collisions.
	 */
	public Actor2 next;
	public AnimationPlayer animation;
	/** decoration */
	private AnimationPlayer badge, effect;
	public int badgeFrame, effectFrame;
	public boolean showEffect;
	/** reference */
	public TileMap map;
	/** trails */
	public Vector trailX, trailY;
	private boolean recordTrail;
	
	/** movement status */
	public boolean collidable = true;
	private boolean blocksMovement = true;
	/**
	 * Pixels used on each axis per move call. stepSize is copied from it in the constructor and is
	 * the amount each turn call adds to dx or dy.
	 */
	private int speed = (4), stepSize;
	private Behavior controller;
	public boolean tileChanged;
	public int mode;
	private int moving;
	public boolean stuck;
	/** minimap dot colour: 2 blue, 3 red */
	public int team;
	/**
	 * Indexed [mode][moving]: a facing from 0 to 3, combined with still (0) or moving (1), gives
	 * the animation sequence, so facing 2 while moving plays sequence 6.
	 */
	private int[][] directionTable;
	public boolean dying;
	public int deathFrame;
	/**
	 * Extra look-ahead pixels that getTurnOffset adds to stepSize when testing whether a turn step
	 * would cross into the next tile.
	 */
	private int margin;
	
	public Actor2(int type, Actor2 target, PathFinder search, TileMap tileMap) {
		/** initialize */
		visibility = 2;
		tileChanged = true;
		stuck = false;
		directionTable = new int[][] { {0, 4}, {1, 5}, {2, 6}, {3, 7} };
		margin = 4;
		stepSize = speed;
		
		// This runs before the map and pathFinder are set. Only the target is touched: it starts
		// recording a trail.
		setLeader(target);
		pathFinder = search;
		map = tileMap;
		typeId = type;
		initAnimation();
	}
	
	/**
	 * Debug drawing happens even when hidden; the badge and effect are drawn hitHeight above the
	 * bottom, at the top of the hit box.
	 */
	public final void drawSelf(Graphics g, int x, int y) {
		if (GameSettings.verbose) { // debug: current tile and path
			g.setColor(0xff00ff00);
			g.fillRect(tileX * TileMap.tileSize - x - 2,
					tileY * TileMap.tileSize - y - 2,
					TileMap.tileSize + 4, TileMap.tileSize + 4);
			if (path != null) {
				g.setColor(0xffff0000);
				// Each path entry packs the tile column in its low 16 bits and the row in its high
				// 16 bits; the lines join consecutive tile centres.
				for (int i = 0; i < path.length - 1; i++)
					g.drawLine((path[i] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - x,
							(path[i] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - y,
							(path[i + 1] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - x,
							(path[i + 1] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - y);
			}
		}
		if (!visible)
			return;
		
		drawAnimation(g, x, y);
		
		// tasks
		if (badgeFrame != 0) {
			// A badgeFrame of 0 means no badge, and frame n plays sequence n-1; the player is
			// created on first use.
			if (badge == null)
				badge = new AnimationPlayer("/" + GameSettings.taskName);
			badge.advance(badgeFrame - 1, -1);
			badge.paint(g, posX - x, getBottom() - y - hitHeight);
		}
		
		// effects
		if (showEffect) {
			// The effect plays sequence effectFrame once; when it finishes, showEffect clears and
			// the player is released, so the next effect builds a new one.
			if (effect == null)
				effect = new AnimationPlayer("/" + GameSettings.roleEmoName);
			effect.advance(effectFrame, 1);
			effect.paint(g, posX - x, getBottom() - y - hitHeight);
			if (effect.isFinished()) {
				showEffect = false;
				effect.release();
				effect = null;
			}
		}
	}
	
	public void drawAnimation(Graphics g, int x, int y) {
		animation.paint(g, posX - x, getBottom() - y);
	}
	
	/**
	 * In normal play the sequence comes from facing and motion. While dying, the current sequence
	 * runs to its end, then deathFrame is held and dying clears.
	 */
	private void updateAnimation() {
		/** update animation controller */
		if (!dying) {
			animation.advance(directionTable[mode][moving], -1);
		} else {
			animation.update();
			if (animation.isFinished()) {
				dying = false;
				animation.advance(deathFrame, -1);
			}
		}
	}
	
	public final int getBottom() {
		return posY + baseline;
	}
	
	public final void move(TileMap tileMap) {
		/** update controler */
		if (!isFixed()) {
			if (isStill())
				controller.advance(tileMap);
			
			/** move actor */
			int movement = 0;
			// The start values are kept so that a blocked step can be undone and so that a tile
			// change is judged against the tile held before this call.
			int x0 = posX, y0 = posY, newX = posX, newY = posY, tileX0 = tileX, tileY0 = tileY;
			if (dx > 0) {
				newX = posX + speed;
				dx -= speed;
				movement++;
			} else if (dx < 0) {
				newX = posX - speed;
				dx += speed;
				movement++;
			}
			if (dy > 0) {
				newY = posY + speed;
				tileMap.markDirty();
				dy -= speed;
				movement++;
			} else if (dy < 0) {
				newY = posY - speed;
				tileMap.markDirty();
				dy += speed;
				movement++;
			}
			// Remainders smaller than one step are dropped. With dx 10 and speed 4, the first call
			// moves 4 (dx 6) and the next moves 4 (dx 2, then cleared), 8 pixels in all.
			if (Math.abs(dx) < speed)
				dx = 0;
			if (Math.abs(dy) < speed)
				dy = 0;
			
			/** state transition */
			if (movement != 0) {
				moving = 1;
				boolean moved = true;
				// Only when this actor blocks movement is the step tested; otherwise the step is
				// taken directly.
				if (blocksMovement) {
					posX = newX;
					posY = newY;
					tileX = posX / TileMap.tileSize;
					tileY = posY / TileMap.tileSize;
					// The step is tried in place against each other collidable actor. A blocking
					// one is compared by current-frame hit boxes at both positions, a non-blocking
					// one by sharing the same tile, and the first hit restores the start position.
					for (Actor2 a = map.actors.head; a != null; a = a.next) {
						/** check bounding boxes */
						boolean collided = a.collidable && !a.equals(this) ? a.blocksMovement ? AnimationPlayer.collides(
								a.animation.
										getCurrentFrame().
												getHitBoxes(), a.posX,
								a.posY, 0,
								animation.
										getCurrentFrame().
												getHitBoxes(), posX, posY, 0)
								: tileX == a.tileX && tileY == a.tileY : false;
						if (collided) {
							/** rollback */
							posX = x0;
							posY = y0;
							tileX = posX / TileMap.tileSize;
							tileY = posY / TileMap.tileSize;
							moved = false;
							break;
						}
					}
					// The last tile is put back so that updateTile below reports the step.
					tileX = tileX0;
					tileY = tileY0;
				}
				if (moved) {
					posX = newX;
					posY = newY;
					// Only the newest tileSize/speed trail points are kept: 4 for a 16-pixel tile
					// at speed 4.
					if (recordTrail) {
						trailX.addElement(new Integer(
								newX));
						trailY.addElement(new Integer(
								newY));
						if (trailX.size() > TileMap.tileSize / speed) {
							trailX.removeElementAt(0);
							trailY.removeElementAt(0);
						}
					}
					// Centering is requested when GameData.tick equals this actor's typeId.
					if (GameData.tick == typeId)
						tileMap.centerOnHero = true;
				} else { /** rollback */
					posX = x0;
					posY = y0;
				}
			} else {
				// No step was taken this call, so moving 0 selects the still sequence.
				moving = 0;
			}
		}
		
		/** update last tile position */
		updateAnimation();
		// This also runs for fixed actors, so tileChanged always reflects this call alone.
		updateTile();
	}
	
	public boolean isFixed() {
		return false;
	}
	
	/**
	 * True when the target lies on the side this actor faces (mode 0 below, 1 above, 2 left, 3
	 * right) and is under 32 pixels away. Facing right, a target 20 right and 10 down gives
	 * isqrt(500) = 22, so the result is true.
	 */
	public final boolean isNearby(Actor2 target) {
		boolean valid = false;
		switch (mode) {
			case 0:
				valid = target.posY > posY;
				break;
			case 1:
				valid = target.posY < posY;
				break;
			case 2:
				valid = target.posX < posX;
				break;
			case 3:
				valid = target.posX > posX;
				break;
		}
		if (valid) {
			int distance = (int) GameUtil.isqrt((posX - target.posX)
					* (posX - target.posX) + (posY - target.posY)
							* (posY - target.posY));
			if (distance < 32) { return true; }
		}
		return false;
	}
	
	/**
	 * The sheet is named after typeId (actor 3 plays /3.bin), and hit size comes from frame 0's
	 * bounds. spriteName, the name shown over a nearby actor, stays null. A typeId below 0 is a
	 * chest, which plays the box sheet and keeps its hit size.
	 */
	public final void initAnimation() {
		if (typeId > -1) {
			/** assign new datasheet */
			spriteName = null;
			animation = new AnimationPlayer(
			animation, "/" + typeId);
			updateAnimation();
			Bounds bounds = animation.getBounds(0);
			hitWidth = bounds.width;
			hitHeight = bounds.height;
		} else {
			animation = new AnimationPlayer(animation, "/" + GameSettings.boxSprite);
		}
		refreshFrames();
	}
	
	private void refreshFrames() {
		for (int i = 0; i < animation.data.frames.length; i++)
			animation.data.frames[i].refresh();
	}
	
	/**
	 * Releases the badge, effect and main animation. initAnimation must run again before this
	 * actor is drawn or moved, because both use animation.
	 */
	public final void tick() {
		if (badge != null) {
			badge.release();
			badge = null;
		}
		if (effect != null) {
			effect.release();
			effect = null;
		}
		if (animation != null) {
			animation.release();
			animation = null;
		}
	}
	
	public final boolean isStill() {
		return dx == 0 && dy == 0;
	}
	
	/**
	 * From here on the target, not this actor, records trail points.
	 */
	public final void setLeader(Actor2 target) {
		leader = target;
		if (target != null) {
			target.trailX = new Vector();
			target.trailY = new Vector();
			target.recordTrail = true;
		}
	}
	
	public final void findPathTo(int x, int y) {
		pathFinder.findPath(this, x, y);
	}
	
	/**
	 * Clears pending motion and the path, so the next move asks the controller for a step.
	 */
	public final void stop() {
		dx = 0;
		dy = 0;
		path = null;
		pathIndex = 0;
	}
	
	/**
	 * Stops the actor before swapping controllers, so the new behavior starts with a still actor
	 * and no path; an unknown id falls back to PathWalker.
	 */
	public final void setControllerType(int id) {
		Behavior type = null;
		stop();
		switch (id) {
			case 0:
				type = new PathWalker(this);
				break;
			case 1:
				type = new Chaser(this);
				break;
			case 2:
				type = new PathFollower(this);
				break;
			case 3:
				type = new GridMover(this);
				break;
			case 4:
				type = new ActorBehavior(this);
				break;
			case 5:
				type = new WanderBehavior(this);
				break;
			default:
				type = new PathWalker(this);
				break;
		}
		controller = type;
	}
	
	/**
	 * A jump restarts any trail with only the new point.
	 */
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		updateTile();
		if (trailX != null) {
			trailX.removeAllElements();
			trailY.removeAllElements();
			trailX.addElement(new Integer(x));
			trailY.addElement(new Integer(y));
		}
	}
	
	/**
	 * tileChanged is true only for the call in which the tile index changed.
	 */
	private void updateTile() {
		int newTileX = posX / TileMap.tileSize, newTileY = posY
				/ TileMap.tileSize;
		if (tileX != newTileX || tileY != newTileY) {
			tileChanged = true;
			tileX = newTileX;
			tileY = newTileY;
		} else {
			tileChanged = false;
		}
	}
	
	public final boolean hasMorePath() {
		return path != null && pathIndex < path.length;
	}
	
	/**
	 * Facing changes only while mode is below 4 and the actor is not dying, so a mode of 4 or more
	 * set by setDirectionAnimated stays.
	 */
	public final void setDirection(int newMode) {
		if (mode < 4 && !dying)
			mode = newMode;
	}
	
	public final void setDirectionAnimated(int newMode) {
		mode = newMode;
		animation.advance(mode, -1);
	}
	
	/**
	 * The first call only faces up. Later calls test the feet: if the next step plus margin would
	 * enter a blocked tile above, the actor slides one step toward a passable diagonal on its side
	 * of the tile centre, and does nothing when exactly centred; otherwise it steps up. With
	 * 16-pixel tiles, feet 5 pixels into a tile give 5 - 8 = -3, a crossing.
	 */
	public final void turnUp(TileMap tileMap, boolean always) {
		if (mode != 1) {
			mode = 1;
			return;
		}
		int tileX = posX / TileMap.tileSize, tileY = getBottom()
				/ TileMap.tileSize, offsetX = posX % TileMap.tileSize, offsetY = getBottom()
						% TileMap.tileSize;
		if (tileY > 0) {
			if (offsetY + getTurnOffset(1) < 0
					&& !tileMap.canMoveTo(this, tileX, tileY - 1)) {
				if (offsetX < TileMap.tileSize >> 1 && tileX > 0
						&& tileMap.canMoveTo(this, tileX - 1, tileY - 1)) {
					dx -= stepSize;
				} else if (offsetX > TileMap.tileSize >> 1
						&& tileX < tileMap.mapWidth - 1
						&& tileMap.canMoveTo(this, tileX + 1, tileY - 1)) {
					dx += stepSize;
				}
			} else {
				dy -= stepSize;
			}
		}
	}
	
	/**
	 * Mirror of turnUp for mode 0: a crossing is offsetY + 8 reaching tileSize, and the row below
	 * is tested.
	 */
	public final void turnDown(TileMap tileMap, boolean always) {
		if (mode != 0) {
			mode = 0;
			return;
		}
		int tileX = posX / TileMap.tileSize, tileY = getBottom()
				/ TileMap.tileSize, offsetX = posX % TileMap.tileSize, offsetY = getBottom()
						% TileMap.tileSize;
		if (tileY < tileMap.getHeightInTiles()) {
			if (offsetY + getTurnOffset(0) >= TileMap.tileSize
					&& !tileMap.canMoveTo(this, tileX, tileY + 1)) {
				if (offsetX < TileMap.tileSize >> 1 && tileX > 0
						&& tileMap.canMoveTo(this, tileX - 1, tileY + 1)) {
					dx -= stepSize;
				} else if (offsetX > TileMap.tileSize >> 1
						&& tileX < tileMap.mapWidth - 1
						&& tileMap.canMoveTo(this, tileX + 1, tileY + 1)) {
					dx += stepSize;
				}
			} else {
				dy += stepSize;
			}
		}
	}
	
	/**
	 * Unlike the other turns, a crossing steps left whenever the left tile is passable and slides
	 * only when it is blocked; without a crossing, the actor steps left only while tileX is above
	 * 0.
	 */
	public final void turnLeft(TileMap tileMap, boolean always) {
		if (mode != 2) {
			mode = 2;
			return;
		}
		int tileX = posX / TileMap.tileSize, tileY = getBottom()
				/ TileMap.tileSize, offsetX = posX % TileMap.tileSize, offsetY = getBottom()
						% TileMap.tileSize;
		if (tileX > -1) {
			if (offsetX + getTurnOffset(2) < 0) {
				if (tileMap.canMoveTo(this, tileX - 1, tileY)) {
					dx -= stepSize;
				} else if (offsetY < TileMap.tileSize >> 1 && tileY > 0
						&& tileMap.canMoveTo(this, tileX - 1, tileY - 1)) {
					dy -= stepSize;
				} else if (offsetY > TileMap.tileSize >> 1
						&& tileY < tileMap.mapHeight - 1
						&& tileMap.canMoveTo(this, tileX - 1, tileY + 1)) {
					dy += stepSize;
				}
			} else {
				if (tileX > 0)
					dx -= stepSize;
			}
		}
	}
	
	/**
	 * turnUp turned on its side: a blocked tile to the right leads to a vertical slide toward the
	 * open diagonal.
	 */
	public final void turnRight(TileMap tileMap, boolean always) {
		if (mode != 3) {
			mode = 3;
			return;
		}
		int tileX = posX / TileMap.tileSize, tileY = getBottom()
				/ TileMap.tileSize, offsetX = posX % TileMap.tileSize, offsetY = getBottom()
						% TileMap.tileSize;
		if (tileX < tileMap.getWidthInTiles()) {
			if (offsetX + getTurnOffset(3) >= TileMap.tileSize
					&& !tileMap.canMoveTo(this, tileX + 1, tileY)) {
				if (offsetY < TileMap.tileSize >> 1 && tileY > 0
						&& tileMap.canMoveTo(this, tileX + 1, tileY - 1)) {
					dy -= stepSize;
				} else if (offsetY > TileMap.tileSize >> 1
						&& tileY < tileMap.mapHeight - 1
						&& tileMap.canMoveTo(this, tileX + 1, tileY + 1)) {
					dy += stepSize;
				}
			} else {
				dx += stepSize;
			}
		}
	}
	
	/**
	 * Signed look-ahead in pixels: plus stepSize + margin toward down and right, minus toward up
	 * and left, and 0 for any other direction.
	 */
	private int getTurnOffset(int dir) {
		switch (dir) {
			case 0:
				return stepSize + margin;
			case 1:
				return -stepSize - margin;
			case 2:
				return -stepSize - margin;
			case 3:
				return stepSize + margin;
		}
		return 0;
	}
	
	/**
	 * The hit box is hitWidth wide, centred on posX, and hitHeight tall, ending at the bottom;
	 * touching edges count as intersecting.
	 */
	public final boolean intersects(int x, int y, int w, int h) {
		return posX + (hitWidth >> 1) >= x && posX - (hitWidth >> 1) <= x + w
				&& getBottom() >= y && getBottom() - hitHeight <= y + h;
	}
	
}
