package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵类
 */
public final class AnimatedSprite extends Widget {

	/**
	 * 活动图片
	 */
	public Image activeImage;

	/**
	 * 常态图片
	 */
	public Image normalImage;

	/**
	 * 标签文本
	 */
	public String label;

	/**
	 * 投影图片，以 transform 为下标
	 */
	public Image shadows[] = new Image[8];

	/**
	 * 绘制变换（drawRegion 的 transform）
	 */
	public byte transform;

	/**
	 * 绘制常态精灵
	 * 
	 * @param g
	 * @param dx
	 * @param dy
	 */
	public final void drawSelf(Graphics g, int dx, int dy) {
		if (visible) {
			// shadows is null only after tick, so the badge is then skipped.
			if (shadows != null) {
				drawBadge(g, dx, dy);
			}
			DrawUtil.drawImageTile(g, normalImage, posX - dx, posY - dy, 0, 0,
					normalImage.getWidth(), normalImage.getHeight(), transform);
		}
		if (GameSettings.verbose) {
			// 65280 is 0x00FF00, green. The line marks the bottom edge of the hit area.
			g.setColor(65280);
			g.drawLine(posX - dx, getBottom() - dy, posX + hitWidth - dx,
					getBottom() - dy);
		}
	}

	/**
	 * 绘制活动精灵
	 * 
	 * @param g
	 * @param dx
	 * @param dy
	 */
	public final void draw(Graphics g, int dx, int dy) {
		if (visible) {
			if (shadows != null) {
				drawBadge(g, dx, dy);
			}
			DrawUtil.drawImageTile(g, activeImage, posX - dx, posY - dy, 0, 0,
					activeImage.getWidth(), activeImage.getHeight(), transform);
		}
		if (GameSettings.verbose) {
			g.setColor(65280);
			g
					.drawLine(posX - dx, getBottom() - dy, posX + hitWidth - dx,
							getBottom() - dy);
		}
	}

	/**
	 * 绘制标识
	 * 
	 * @param g
	 * @param dx
	 * @param dy
	 */
	private void drawBadge(Graphics g, int dx, int dy) {
		Image badge = shadows[transform];
		// The badge is right-aligned past the hit width. For baseline 50 it moves 60 pixels right
		// and sits 19 pixels below the bottom.
		DrawUtil.drawImageTile(g, badge, posX + (baseline * 60) / 50 - dx
				+ hitWidth - badge.getWidth(), getBottom() + (baseline >> 1)
				- 6 - dy, 0, 0, badge.getWidth(), badge.getHeight(), 1);
	}

	/**
	 * 废除对象资源
	 */
	public final void tick() {
		// Drops the image references. After this, intersects falls back to the base hit test.
		normalImage = null;
		activeImage = null;
		shadows = null;
	}

	/**
	 * 是否相交
	 */
	public final boolean intersects(int x, int y, int w, int h) {
		if (shadows != null) {
			// The hit box is enlarged to cover the badge drawn below the sprite.
			int hitHeight = (this.hitHeight + (baseline >> 1) - 6 + shadows[transform]
					.getHeight());
			int right = this.posX + shadows[transform].getWidth();
			if (right >= x && posX <= x + w && posY + hitHeight >= y
					&& posY <= y + h) {
				return true;
			}
			return false;
		} else {
			return super.intersects(x, y, w, h);
		}
	}

}
