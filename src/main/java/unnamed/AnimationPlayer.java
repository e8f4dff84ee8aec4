/*
 * Plays frame-timed sequences from Sprite2 data loaded from ".bin" files. One Sprite2 per path is
 * kept in three parallel static Vectors with a reference count. Constructing a player loads or
 * reuses the data and registers the player with it; release lowers the count and frees the data
 * when the last user lets go, so each player should be released exactly once. update or advance
 * steps the frame by a fixed 50 per call against per-frame durations, paint draws the current
 * frame, and the static collides tests type-0 boxes of two entities.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationPlayer {
    /**
     * Starts true and is cleared at the start of every advance. It is set again when the sequence
     * index is out of range, the frame index is past the end, or the repeats run out.
     */
    private boolean finished;
    public Sprite2 data;
    public int sequenceIndex;
    public int frameIndex;
    /**
     * Zero means unset: advance adopts its argument only while this is zero, then subtracts one
     * after each full pass through the sequence.
     */
    private int repeatCount;
    /**
     * Time spent on the current frame. It grows by 50 per advance and is compared with that
     * frame's duration.
     */
    private int elapsed;
    private boolean paused;
    // Shared cache of loaded animation data, reference-counted per path
    private static Vector loadedPaths = new Vector();
    /**
     * Index i of loadedPaths, loadedData and refCounts describe the same entry, so all three must
     * be added to and removed from together to keep indices aligned.
     */
    private static Vector loadedData = new Vector();
    private static Vector refCounts = new Vector();

    /**
     * The existing player is released before loading. If it was the only holder of the same path,
     * its data is freed and then loaded again rather than reused.
     */
    public AnimationPlayer(AnimationPlayer existing, String pathOrName) {
        this.finished = true;
        this.repeatCount = 0;
        this.paused = false;
        
        if (existing != null) {
            existing.release();
        }
        load(pathOrName, false);
    }

    public AnimationPlayer(String pathOrName) {
        this(pathOrName, false);
    }

    public final void setMode(int alphaLevel) {
        this.data.buildAlphaImages(196);
    }

    private AnimationPlayer(String pathOrName, boolean simple) {
        this.finished = true;
        this.repeatCount = 0;
        this.paused = false;
        
        load(pathOrName, false);
    }

    private void load(String pathOrName, boolean simple) {
        String path = pathOrName;
        // Normalises the cache key, so "hero" and "hero.bin" share one entry.
        if (!path.endsWith(".bin")) {
            path = path + ".bin";
        }

        if (GameSettings.debugMode) {
            System.out.println("ani path=" + path);
        }

        // On a hit the shared Sprite2 is reused and its count rises, for example from 1 to 2, with
        // no second load.
        int idx = loadedPaths.indexOf(path);
        if (idx != -1) {
            Sprite2 existingData = (Sprite2) loadedData.elementAt(idx);
            int subRefCount = ((Integer) refCounts.elementAt(idx)).intValue();
            refCounts.setElementAt(new Integer(subRefCount + 1), idx);
            this.data = existingData;
        } else {
            Sprite2 data = new Sprite2(path, simple);
            this.data = data;
            loadedPaths.addElement(path);
            loadedData.addElement(data);
            refCounts.addElement(new Integer(1));
        }

        // Runs for both cached and fresh data, so the Sprite2 holds every player that uses it.
        this.data.addAnimation(this);
    }

    public final void reset() {
        this.frameIndex = 0;
        this.elapsed = 0;
    }

    public final void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    public final void setSequenceIndex(int idx) {
        this.sequenceIndex = idx;
    }

    public final void update() {
        advance(this.sequenceIndex, this.repeatCount);
    }

    public final void advance(int sequenceIndex, int repeatCount) {
        this.finished = false;

        if (sequenceIndex >= this.data.actions.length) {
            this.finished = true;
        } else if (this.data.actions[this.sequenceIndex].frames.length <= this.frameIndex) {
            this.finished = true;
        } else {
            // Switching to another sequence restarts it at frame 0 with no elapsed time.
            if (this.sequenceIndex != sequenceIndex) {
                this.sequenceIndex = sequenceIndex;
                this.frameIndex = 0;
                this.elapsed = 0;
            }

            if (this.repeatCount == 0) {
                this.repeatCount = repeatCount;
            }

            // With a duration of 150, elapsed goes 0, 50, 100, 150 over three calls, so the frame
            // changes on the fourth call.
            if (this.elapsed >= this.data.actions[this.sequenceIndex].durations[this.frameIndex]) {
                this.elapsed = 0;
                if (this.frameIndex < this.data.actions[this.sequenceIndex].frames.length - 1) {
                    this.frameIndex++;
                } else {
                    // After the last frame it wraps to frame 0 and uses up one repeat; with a
                    // count of 2 it finishes on the second wrap.
                    this.frameIndex = 0;
                    this.repeatCount--;
                    if (this.repeatCount == 0) {
                        this.finished = true;
                    }
                }
            }

            // Added after the check, so a newly shown frame already has 50 elapsed on the next
            // call.
            this.elapsed += 50;
        }
    }

    private Image createFrameImage(int width, int height, int sequenceIndex, int frameIndex, int offsetX, int offsetY) {
        int[] rgb = new int[width * height];
        Image img = Image.createImage(width, height);
        // Magenta key color, turned fully transparent after drawing
        int magic = 0xFFFF00FF;
        Graphics g = img.getGraphics();
        g.setColor(magic);
        g.fillRect(0, 0, width, height);
        // If the frame index is out of range, nothing is drawn, and the image ends up fully
        // transparent.
        if (this.data.actions[sequenceIndex].frames.length > frameIndex) {
            this.data.actions[sequenceIndex].frames[frameIndex].draw(g, offsetX, offsetY);
        }
        // Pixels still exactly the key colour were not covered by the frame.
        img.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == magic) {
                rgb[i] = 0;
            }
        }
        // The true flag makes the image keep alpha, so the zeroed pixels show through when it is
        // drawn.
        return Image.createRGBImage(rgb, width, height, true);
    }

    public final void paint(Graphics g, int x, int y) {
        // Draws nothing once the frame index has run past the sequence, as it does after a
        // finished advance.
        if (this.data.actions[this.sequenceIndex].frames.length <= this.frameIndex) {
            return;
        }
        this.data.actions[this.sequenceIndex].frames[this.frameIndex].draw(g, x, y);
    }

    public final void paintOverlay(Graphics g, int x, int y) {
        if (this.data.actions[this.sequenceIndex].frames.length <= this.frameIndex) {
            return;
        }
        this.data.actions[this.sequenceIndex].frames[this.frameIndex].drawAlpha(g, x, y);
    }

    /**
     * Only type-0 boxes on both sides are compared, each offset by its entity's position. It
     * returns on the first overlapping pair and returns false if either array is null.
     */
    public static boolean collides(Box[] e1Boxes, int e1X, int e1Y, int e1Collision, Box[] e2Boxes, int e2X, int e2Y, int e2Collision) {
        if (e1Boxes == null || e2Boxes == null) {
            return false;
        }
        for (int i = 0; i < e1Boxes.length; i++) {
            Box b1 = e1Boxes[i];
            if (b1.type == 0) {
                for (int j = 0; j < e2Boxes.length; j++) {
                    Box b2 = e2Boxes[j];
                    if (b2.type == 0 && GameUtil.rectsOverlap(e1X + b1.x, e1Y + b1.y, b1.width, b1.height, e2X + b2.x, e2Y + b2.y, b2.width, b2.height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final SpriteFrame getCurrentFrame() {
        return this.data.actions[this.sequenceIndex].frames[this.frameIndex];
    }

    public final Bounds getBounds(int pivotId) {
        return this.data.actions[this.sequenceIndex].frames[0].getBounds();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final SpriteFrame getFrame(int idx) {
        return this.data.frames[idx];
    }

    public final Action getSequence(int idx) {
        return this.data.actions[idx];
    }

    public final void release() {
        // The data's path is the cache key. If more than one user remains, only the count drops;
        // otherwise the entry is removed from all three vectors at the same index and the data is
        // freed.
        int idx = loadedPaths.indexOf(this.data.path);
        int subRefCount = ((Integer) refCounts.elementAt(idx)).intValue();
        if (subRefCount > 1) {
            refCounts.setElementAt(new Integer(subRefCount - 1), idx);
        } else {
            loadedPaths.removeElementAt(idx);
            loadedData.removeElementAt(idx);
            this.data.release();
            refCounts.removeElementAt(idx);
        }
        this.data.removeAnimation(this);
    }

    /**
     * Type 0 is the kind that collides tests. The method stops at the first such box in any frame
     * of the sequence.
     */
    public final boolean hasHitBox(int sequenceIndex) {
        Action seq = this.data.actions[sequenceIndex];
        for (int i = 0; i < seq.frames.length; i++) {
            SpriteFrame f = seq.frames[i];
            for (int j = 0; j < f.hitBoxes.length; j++) {
                if (f.hitBoxes[j].type == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasHitBox, but it looks for type-1 boxes.
     */
    public final boolean hasHurtBox(int sequenceIndex) {
        Action seq = this.data.actions[sequenceIndex];
        for (int i = 0; i < seq.frames.length; i++) {
            SpriteFrame f = seq.frames[i];
            for (int j = 0; j < f.hitBoxes.length; j++) {
                if (f.hitBoxes[j].type == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public final Image createPreviewImage(int sequenceIndex, int frameIndex) {
        SpriteFrame frame = this.data.actions[sequenceIndex].frames[frameIndex];
        Bounds bounds = frame.getBounds();
        // Negating the bounds origin moves the bounds' top-left to image pixel (0,0); bounds at
        // x=-10, y=-20 draw the frame at offset (10,20).
        return createFrameImage(bounds.width, bounds.height, sequenceIndex, frameIndex, -bounds.x, -bounds.y);
    }
}
