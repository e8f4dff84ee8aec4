/*
 * Plays a one-shot animation at a fixed map position: each draw advances it with the two values
 * given at construction and paints it while unfinished. Once it finishes, the player is released
 * and the sprite removes itself from GameData.mainEvents.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends MapEntity {
	public AnimationPlayer animation;
	private int anchorX, anchorY;
	
	public EffectSprite(AnimationPlayer anim, int x, int y, int animX,
			int animY) {
		super(x, y);
		animation = anim;
		anchorX = animX;
		anchorY = animY;
		animation.advance(anchorX, anchorY);
	}
	
	public final void draw(Graphics g, int x, int y) {
		animation.advance(anchorX, anchorY);
		if (!animation.isFinished())
			animation.paint(g, posX, posY);
		else {
			release();
			GameData.mainEvents.removeElement(this);
		}
	}
	
	public final void release() {
		animation.release();
		animation = null;
	}
	
}
