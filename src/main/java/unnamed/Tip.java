/*
 * Shows an animated marker over a widget's box, optionally with an icon drawn just above its
 * bottom edge. Each draw call advances the loaded animation sequence; once it reports finished,
 * the animation is released and the tip hides itself. load builds the player from a resource path
 * and remembers that path so reload can rebuild the player after a release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tip extends Widget {

    public Image icon;
    public AnimationPlayer anim;
    public int sequenceIndex;
    /**
     * Repeat count passed on each advance; it is -1 unless the three-argument constructor sets it.
     */
    private int repeatCount = -1;
    public String path;

    public final void drawSelf(Graphics g, int x, int y) {
        if (visible) {
            if (icon != null) {
                drawIcon(g, x, y);
            }

            // The animation advances before painting, so a sequence that finishes on this call is
            // not painted and the tip stays hidden.
            anim.advance(sequenceIndex, repeatCount);
            if (anim.isFinished()) {
                tick();
                visible = false;
            } else {
                // Painted at the horizontal centre of the box, at its bottom plus the baseline.
                anim.paint(g, getCenterX() - x, getBottom() - y);
            }
        }
    }

    public Tip() {
    }

    public Tip(String resourceName, int sequenceIndex, int repeatCount) {
        this.repeatCount = repeatCount;
        load(resourceName, sequenceIndex);
    }

    public final void load(String resourcePath, int sequenceIndex) {
        path = "/" + resourcePath;
        this.sequenceIndex = sequenceIndex;
        anim = new AnimationPlayer("/" + resourcePath);
        anim.setMode(196);
        anim.advance(sequenceIndex, repeatCount);
    }

    public final void draw(Graphics g, int x, int y) {
        if (visible) {
            if (icon != null) {
                drawIcon(g, x, y);
            }

            anim.advance(sequenceIndex, repeatCount);
            if (anim.isFinished()) {
                tick();
                visible = false;
            } else {
                // Unlike drawSelf, this path paints the overlay at the box bottom without the
                // baseline. In verbose mode it outlines the box even when the tip is hidden.
                anim.paintOverlay(g, getCenterX() - x, posY + hitHeight - y);
            }
        }

        if (GameSettings.verbose) {
            g.setColor(0xFFFFFF);
            g.drawRect(posX - x, posY - y, hitWidth, hitHeight);
        }
    }

    private void drawIcon(Graphics g, int x, int y) {
        // The icon's left edge is at posX and it is drawn 6 pixels above the bottom.
        DrawUtil.drawImageTile(g, icon, posX - x, getBottom() - y - 6, 0, 0, icon.getWidth(), icon.getHeight(), 1);
    }

    public final int getBottom() {
        return posY + hitHeight + baseline;
    }

    private int getCenterX() {
        return posX + (hitWidth >> 1);
    }

    public final void tick() {
        if (anim != null) {
            anim.release();
            anim = null;
        }
    }

    public final boolean intersects(int x, int y, int width, int height) {
        int actualHeight;

        if (icon != null) {
            // With an icon, the width tested is the icon's, and the height is the hit height plus
            // half the baseline, less 6, plus the icon height. Example: hitHeight 20, baseline 10
            // and a 16-high icon give 20 + 5 - 6 + 16 = 35.
            actualHeight = hitHeight + (baseline >> 1) - 6 + icon.getHeight();
            return posX + icon.getWidth() >= x && posX <= x + width && posY + actualHeight >= y && posY <= y + height;
        } else {
            return super.intersects(x, y, width, height);
        }
    }

    /**
     * Any existing player is released first; path must already be set by load.
     */
    public final void reload() {
        if (anim != null) {
            tick();
        }
        anim = new AnimationPlayer(path);
    }
}
