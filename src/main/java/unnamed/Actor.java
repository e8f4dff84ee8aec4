/*
 * Defines a damaging sprite built from an animation file, drawn relative to a camera, which
 * compares box 0 of its animation frame against other objects on each collision check. With a
 * nonzero state it tests against the player status object's hit frame and lowers health by its
 * damage. With state 0 it tests against every Enemy2 in the effect, bullet and event lists, and
 * damages each overlapping one not in state 2. tick releases the animation and the hit box, after
 * which no collision is reported. Two static helpers give an integer square root and a
 * sign/remainder split of an angle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An actor whose hit box deals its damage value to whatever it overlaps.
 */
public final class Actor extends Widget {

    public int quadrant;
    public int spawnX;
    public int spawnY;
    public int targetX;
    public int targetY;
    public int angle;
    public int turnAngle;
    public boolean turned;
    public int distance;
    public int sway;
    public int radius;
    public int radiusGrowth;
    public int speed = 4;
    public int lifetime = -1;
    public int heading;
    public boolean pending;
    public boolean swayRight;
    public int state;
    public AnimationPlayer anim;
    public int age;
    public Enemy pathData;
    public int speedMode;
    public int velocity;
    /**
     * Default 10. Each argument-taking constructor replaces it, and every hit subtracts the whole
     * value.
     */
    private int damage = 10;
    public int acceleration = 5;
    public int moveMode;
    /**
     * Box 0 of the animation's current frame, captured once by a constructor; its x and y are
     * offsets from posX and posY. It is null after tick or when the frame lookup threw, and both
     * collision paths then report no hit.
     */
    private Box hitbox;

    /**
     * x and y are the camera origin, so the actor is painted at its world position minus that
     * origin. anim must be set: the no-argument constructor and tick leave it null.
     */
    public final void drawSelf(Graphics g, int x, int y) {
        anim.paint(g, posX - x, posY - y);
    }

    public Actor() {
    }

    /**
     * Every argument-taking constructor sets both spawn and current position to (x, y) and marks
     * the actor pending. Each loads the animation before the hit box, because loadHitbox reads the
     * animation's current frame.
     */
    public Actor(String path, int x, int y, int angle, int state, int spacing, int damage) {
        spawnX = x;
        spawnY = y;
        posX = x;
        posY = y;
        this.angle = angle;
        this.state = state;
        anim = new AnimationPlayer(path);
        this.spacing = spacing;
        pending = true;
        this.damage = damage;
        hitbox = loadHitbox();
    }

    /**
     * Fixes state at 7 and uses frame as the spacing.
     */
    public Actor(int quadrant, String path, int x, int y, int angle, int flip, int frame, int damage) {
        spawnX = x;
        spawnY = y;
        posX = x;
        posY = y;
        this.angle = angle;
        state = 7;
        this.quadrant = quadrant;
        anim = new AnimationPlayer(path);
        spacing = frame;
        pending = true;
        this.damage = damage;
        hitbox = loadHitbox();
    }

    /**
     * Fixes state at 6, keeps a target point and turn angle, and sets spacing to 0.
     */
    public Actor(int x, int y, int targetX, int targetY, int angle, int turnAngle, int quadrant, String path, int frame, int flip, int damage) {
        spawnX = x;
        spawnY = y;
        posX = x;
        posY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.angle = angle;
        this.turnAngle = turnAngle;
        this.quadrant = quadrant;
        state = 6;
        anim = new AnimationPlayer(path);
        spacing = 0;
        pending = true;
        this.damage = damage;
        hitbox = loadHitbox();
    }

    /**
     * Fixes state at 3, uses frame as spacing and records the sway direction.
     */
    public Actor(String path, int x, int y, int angle, int flip, int frame, boolean swayRight, int damage) {
        spawnX = x;
        spawnY = y;
        posX = x;
        posY = y;
        this.angle = angle;
        state = 3;
        anim = new AnimationPlayer(path);
        spacing = frame;
        pending = true;
        this.swayRight = swayRight;
        this.damage = damage;
        hitbox = loadHitbox();
    }

    /**
     * Computes the floor of the square root bit by bit: bit walks down the even powers of two from
     * 2^30, and result halves each step and gains bit whenever the remaining input can take the
     * trial value. Example: for 10 the first fit is bit 4 (input 6, result 4); then bit 1 gives
     * trial 5 with result halved to 2, leaving input 1 and result 3. A negative input never fits
     * and yields 0.
     */
    public static final int sqrtInt(int input) {
        int result = 0;

        for (int bit = 1073741824; bit != 0; bit >>= 2) {
            int trial = result + bit;
            result >>= 1;
            if (trial <= input) {
                input -= trial;
                result += bit;
            }
        }

        return result;
    }

    /**
     * Releases the animation and drops the hit box; afterwards checkCollisions finds no overlap,
     * and drawSelf must not be called again.
     */
    public final void tick() {
        if (anim != null) {
            anim.release();
            anim = null;
        }

        hitbox = null;
    }

    public final int getBottom() {
        return posY;
    }

    /**
     * Clears pending and returns the damage. The same value is returned on any later hit, since
     * pending is not consulted here.
     */
    private int consumeDamage() {
        pending = false;
        return damage;
    }

    /**
     * Returns {sign, angle % 90}, where the sign is 1 when angle / 90 is 0 or 2 and -1 otherwise.
     * Example: 135 gives {-1, 45}, and 200 gives {1, 20}.
     */
    public static int[] directionFromAngle(int angle) {
        int[] direction;
        (direction = new int[]{0, 0})[1] = angle % 90;
        if (angle / 90 != 0 && angle / 90 != 2) {
            direction[0] = -1;
        } else {
            direction[0] = 1;
        }

        return direction;
    }


    /**
     * Actors in state 0 keep pending set.
     */
    public final void clearPending() {
        if (this.state != 0) {
            this.pending = false;
        }
    }

    private Box loadHitbox() {
        try {
            return anim.getCurrentFrame().getHitBox(0);
        } catch (Exception e) {
            return null;
        }
    }

    public void checkCollisions() {
        if (state != 0) {
            int offset[] = GameData.status.getPosition();
            Box hb = GameData.status.getHitFrame();

            if (hitbox != null
                    && GameUtil.rectsOverlap(posX + hitbox.x, posY + hitbox.y > hitbox.height ? posY + hitbox.y : hitbox.height, hitbox.width, hitbox.height,
                    offset[0] + hb.x, offset[1] + hb.y, hb.width, hb.height)) {
                // The damage is applied as a negative health change.
                GameData.status.adjustHealth(-consumeDamage());
            }
            return;
        }

        // Each list is scanned in full, so one call can damage several objects. refreshBoxes runs
        // for every element before its state is checked.
        for (int i = 0; i < GameData.effectList.size(); i++) {
            if (collidesWith(((Enemy2) GameData.effectList.elementAt(i)).getPosition(),
                    ((Enemy2) GameData.effectList.elementAt(i)).refreshBoxes())) {
                // Objects in state 2 are skipped even when overlapping, and so take no damage.
                if (((Enemy2) GameData.effectList.elementAt(i)).getState() != 2) {
                    ((Enemy2) GameData.effectList.elementAt(i)).damage(-consumeDamage());
                }
            }
        }

        for (int i = 0; i < GameData.bulletList.size(); i++) {
            if (collidesWith(((Enemy2) GameData.bulletList.elementAt(i)).getPosition(),
                    ((Enemy2) GameData.bulletList.elementAt(i)).refreshBoxes())) {
                if (((Enemy2) GameData.bulletList.elementAt(i)).getState() != 2) {
                    ((Enemy2) GameData.bulletList.elementAt(i)).damage(-consumeDamage());
                }
            }
        }

        for (int i = 0; i < GameData.eventList.size(); i++) {
            if (collidesWith(((Enemy2) GameData.eventList.elementAt(i)).getPosition(),
                    ((Enemy2) GameData.eventList.elementAt(i)).refreshBoxes())) {
                if (((Enemy2) GameData.eventList.elementAt(i)).getState() != 2) {
                    ((Enemy2) GameData.eventList.elementAt(i)).damage(-consumeDamage());
                }
            }
        }
    }

    /**
     * Returns true as soon as any of the other object's boxes, shifted by its offset, overlaps
     * this actor's hit box. An empty box array gives false.
     */
    private boolean collidesWith(int offset[], Box[] hb) {
        if (hitbox == null) {
            return false;
        }

        for (int i = 0; i < hb.length; i++) {
            if (GameUtil.rectsOverlap(posX + hitbox.x, posY + hitbox.y > hitbox.height ? posY + hitbox.y : hitbox.height, hitbox.width, hitbox.height,
                    offset[0] + hb[i].x, offset[1] + hb[i].y, hb[i].width, hb[i].height)) {
                return true;
            }
        }
        return false;
    }

}
