/*
 * Creates bullets and spawned enemies around an owning Enemy2. Boxes in the caller's array are
 * offsets from the owner's position, and centerOf turns each one into an absolute spawn point.
 * Aimed shots divide the horizontal distance by the vertical distance to the target, times 1000,
 * and look that ratio up in GameData.expCurve to get an index. The index is then rotated by
 * quadrant into a full-circle angle. Bullets are added to GameData.npcList and enemies to
 * GameData.eventList, and the player position is read from GameData.status at call time.
 */
package unnamed;

public final class BulletSpawner {

    public boolean active;
    public int counterH;
    public int counterI;
    public int counterJ;
    public int counterK;
    public int counterL;
    public int counterM;
    /**
     * Left edge of the 40-pixel-wide x range from which spawnAimed style 3 picks its random
     * target.
     */
    public int baseX;
    public int count;
    public int spawnDelay;
    public int timer;
    public int level;
    public int interval;
    public int burst;
    public int rangeA;
    public int angleA;
    public int angleB;
    public int angleC;
    public boolean[] flags;
    /**
     * Spawn positions are measured from this enemy's posX and posY, and its shotDamage sets the
     * damage of aimed bullets.
     */
    public Enemy2 owner;
    public Box[] parts;
    public int maxCount;

    /**
     * Only the owner comes from the caller; every other number is a fixed starting value.
     */
    public BulletSpawner(Enemy2 enemy) {
        this.spawnDelay = 10;
        this.level = 1;
        this.maxCount = 10;
        this.burst = 5;
        this.interval = 20;
        this.rangeA = 300;
        this.angleA = 270;
        this.angleB = 240;
        this.angleC = 180;
        this.flags = new boolean[] { true, true, true };
        this.owner = enemy;
    }

    /**
     * Fires one bullet from the owner's own position, not a box center, toward the player. It
     * loads "/" + spritePrefix + ".bin", while the other methods add no suffix.
     */
    public void shootAtPlayer(int bulletType, String spritePrefix) {
        Actor actor = null;
        GameUtil.nextInt(3);
        // slope ratio (x1000) is turned into an angle through the lookup table
        int aimDelta = Math.abs(this.owner.posX - GameData.status.posX) * 1000 / (Math.abs(this.owner.posY - GameData.status.posY) == 0 ? 1 : Math.abs(this.owner.posY - GameData.status.posY));
        // The first entry at or above the ratio gives the index, and a zero vertical distance
        // divides by 1. For example, owner (100, 50) and player (130, 90) give 30 * 1000 / 40 =
        // 750.
        for (int i = 0; i < GameData.expCurve.length; i++) {
            if (aimDelta <= GameData.expCurve[i]) {
                aimDelta = i;
                break;
            }
        }
        // If the loop never breaks, every entry is below the ratio, so the unchanged ratio exceeds
        // the last entry and is clamped to 90.
        if (aimDelta > GameData.expCurve[GameData.expCurve.length - 1]) {
            aimDelta = 90;
        }
        int targetX = GameData.status.posX;
        int targetY = GameData.status.posY;
        int mode = 0;
        // Uses the same split as getQuadrant. Equal x with a larger owner y is mode 3, straight
        // up.
        if (this.owner.posX >= targetX && this.owner.posY <= targetY) {
            mode = 0;
        } else if (this.owner.posX < targetX && this.owner.posY <= targetY) {
            mode = 1;
        } else if (this.owner.posX < targetX && this.owner.posY >= targetY) {
            mode = 2;
        } else if (this.owner.posX >= targetX && this.owner.posY > targetY) {
            mode = 3;
        }
        // Rotates the index into a full-circle angle where 270 points down the screen and 90
        // points up. In the example, mode 1 (owner left of and above the player) gives 270 +
        // index, which points down and to the right.
        switch (mode) {
            case 0 :
                aimDelta = 270 - aimDelta;
                break;
            case 1 :
                aimDelta += 270;
                break;
            case 2 :
                aimDelta = 90 - aimDelta;
                break;
            case 3 :
                aimDelta += 90;
                break;
        }
        actor = new Actor(new StringBuffer().append("/").append(spritePrefix).append(".bin").toString(), this.owner.posX, this.owner.posY, aimDelta, 1, 0, this.owner.shotDamage);
        actor.speed = 5;
        GameData.npcList.addElement(actor);
    }

    /**
     * Spawns bullets in one of six layouts chosen by pattern, and an unknown pattern spawns
     * nothing. Patterns 0, 1 and 4 read arr[0] to arr[count - 1], pattern 2 reads arr[0] and
     * arr[1], and pattern 5 reads arr[0], so arr must hold that many boxes.
     */
    public void spawnPattern(int pattern, int baseAngle, int count, String spritePrefix, Box[] arr, int speed, int param) {
        Actor actor;
        int rx;
        switch (pattern) {
            case 0 :
                for (int i = 0; i < count; i++) {
                    int cx = centerOf(arr[i])[0];
                    int cy = centerOf(arr[i])[1];
                    // Pattern 0 puts one bullet 20 pixels above each box center, all at baseAngle.
                    actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), cx, cy - 20, baseAngle, 2, speed, 2);
                    GameData.npcList.addElement(actor);
                }
                return;
            case 1 :
                for (int i = 0; i < count; i++) {
                    int cx = centerOf(arr[i])[0];
                    int cy = centerOf(arr[i])[1];
                    // The first bullet gets baseAngle mirrored left to right, so 300 becomes (540
                    // - 300) % 360 = 240; the rest keep baseAngle.
                    actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), cx, cy, i == 0 ? (540 - baseAngle) % 360 : baseAngle, 2, speed, 2);
                    // Speed is forced to 2 after construction, replacing the speed argument;
                    // patterns 2 and 5 do the same.
                    actor.speed = 2;
                    GameData.npcList.addElement(actor);
                }
                return;
            case 2 :
                // Pattern 2 fans count bullets from each of the first two boxes, 30 degrees apart.
                // With count 3 and baseAngle 240, each box fires at 240, 270 and 300.
                for (int side = 0; side < 2; side++) {
                    for (int i = 0; i < count; i++) {
                        int cx = centerOf(arr[side])[0];
                        int cy = centerOf(arr[side])[1];
                        actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), cx, cy, baseAngle + i * 30, 2, speed, 2);
                        actor.speed = 2;
                        GameData.npcList.addElement(actor);
                    }
                }
                return;
            case 3 :
                // Pattern 3 ignores both the owner and arr. It starts x at randomRange(20, 30) and
                // y at randomRange(50, 60), then moves x right by randomRange(30, 40) before each
                // bullet, giving a rough row at one height.
                rx = GameUtil.randomRange(20, 30);
                int ry = GameUtil.randomRange(50, 60);
                for (int i = 0; i < count; i++) {
                    rx += GameUtil.randomRange(30, 40);
                    actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), rx, ry, baseAngle, 2, speed, 2);
                    GameData.npcList.addElement(actor);
                }
                return;
            case 4 :
                for (int i = 0; i < count; i++) {
                    int cx = centerOf(arr[i])[0];
                    int cy = centerOf(arr[i])[1];
                    // Pattern 4 uses the constructor with an extra boolean, which is true only for
                    // the first bullet.
                    actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), cx, cy - 20, baseAngle, 3, speed, i == 0, 2);
                    GameData.npcList.addElement(actor);
                }
                return;
            case 5 :
                for (int i = 0; i < count; i++) {
                    // Pattern 5 is the pattern 2 fan fired from the first box alone.
                    int cx = centerOf(arr[0])[0];
                    int cy = centerOf(arr[0])[1];
                    actor = new Actor(new StringBuffer().append("/").append(spritePrefix).toString(), cx, cy, baseAngle + i * 30, 2, speed, 2);
                    actor.speed = 2;
                    GameData.npcList.addElement(actor);
                }
                break;
        }
    }

    /**
     * Style 3 fires six bullets from the first box toward one random point. Any other style fires
     * one bullet per box toward the player, so arr.length sets the count.
     */
    public void spawnAimed(int packStyle, String spritePrefix, Box[] arr, int speed) {
        Actor actor = null;
        int count = 0;
        int airX = 0;
        int airY = 0;
        if (packStyle == 3) {
            // The random point lies between baseX and baseX + 40 across, and between half and two
            // thirds of the screen height down.
            airX = GameUtil.randomRange(this.baseX, this.baseX + 40);
            airY = GameUtil.randomRange(GameData.screenHeight / 2, GameData.screenHeight * 2 / 3);
            count = 6;
        } else {
            count = arr.length;
        }
        int stagger = 0;
        for (int i = 0; i < count; i++) {
            int bx = centerOf(arr[packStyle == 3 ? 0 : i])[0];
            int by = centerOf(arr[packStyle == 3 ? 0 : i])[1];
            int offsetAngle = 0;
            if (packStyle == 3) {
                offsetAngle = Math.abs(bx - airX) * 1000 / (Math.abs(by - airY) == 0 ? 1 : Math.abs(by - airY));
            } else {
                offsetAngle = Math.abs(bx - GameData.status.posX) * 1000 / (Math.abs(by - GameData.status.posY) == 0 ? 1 : Math.abs(by - GameData.status.posY));
            }
            for (int j = 0; j < GameData.expCurve.length; j++) {
                if (offsetAngle <= GameData.expCurve[j]) {
                    offsetAngle = j;
                    break;
                }
            }
            if (offsetAngle > GameData.expCurve[GameData.expCurve.length - 1]) {
                offsetAngle = 90;
            }
            int quad = getQuadrant(bx, by, GameData.status.posX, GameData.status.posY);
            // A style 3 bullet receives the target point, its quadrant relative to that point and
            // the current stagger. Other styles receive the player-relative quadrant and the
            // caller's speed.
            actor = packStyle == 3
                    ? new Actor(bx, by, airX, airY, offsetAngle, stagger, getQuadrant(bx, by, airX, airY), new StringBuffer().append("/").append(spritePrefix).toString(), 6, 0, this.owner.shotDamage)
                    : new Actor(quad, new StringBuffer().append("/").append(spritePrefix).toString(), bx, by, offsetAngle, 7, speed, this.owner.shotDamage);
            // Styles 1, 2 and 3 then set speed to 3, 3 and 2, and style 1 also sets lifetime to
            // 120. Other styles keep the constructor's values.
            if (packStyle == 1) {
                actor.lifetime = 120;
                actor.speed = 3;
            } else if (packStyle == 2) {
                actor.speed = 3;
            } else if (packStyle == 3) {
                actor.speed = 2;
            }
            GameData.npcList.addElement(actor);
            if (packStyle == 3) {
                // Stagger grows by 60 per bullet, so the six style 3 bullets get 0, 60, 120, 180,
                // 240 and 300.
                stagger += 60;
            }
        }
    }

    /**
     * Spawns one Enemy2 at each box center, aimed at the player the same way as shootAtPlayer, and
     * counts each one in ScrollStage.enemiesSpawned.
     */
    public void spawnMonsters(Box[] arr, int speed) {
        for (int i = 0; i < arr.length; i++) {
            int ex = centerOf(arr[i])[0];
            int ey = centerOf(arr[i])[1];
            int offsetAngle = 0;
            offsetAngle = Math.abs(ex - GameData.status.posX) * 1000 / (Math.abs(ey - GameData.status.posY) == 0 ? 1 : Math.abs(ey - GameData.status.posY));
            for (int j = 0; j < GameData.expCurve.length; j++) {
                if (offsetAngle <= GameData.expCurve[j]) {
                    offsetAngle = j;
                    break;
                }
            }
            if (offsetAngle > GameData.expCurve[GameData.expCurve.length - 1]) {
                offsetAngle = 90;
            }
            int quad = 0;
            // The speed variable is replaced by a per-quadrant code: quadrants 0 to 3 give 3, 2, 0
            // and 1. That code becomes the enemy's last constructor argument, and setSpeed(4) is
            // applied afterwards.
            switch (quad = getQuadrant(ex, ey, GameData.status.posX, GameData.status.posY)) {
                case 0 :
                    speed = 3;
                    offsetAngle = 270 - offsetAngle;
                    break;
                case 1 :
                    speed = 2;
                    offsetAngle += 270;
                    break;
                case 2 :
                    speed = 0;
                    offsetAngle = 90 - offsetAngle;
                    break;
                case 3 :
                    speed = 1;
                    offsetAngle += 90;
                    break;
            }
            Enemy2 enemy = new Enemy2(8, ex, ey, 2, "O_06", offsetAngle, speed);
            enemy.setSpeed(4);
            GameData.eventList.addElement(enemy);
            ScrollStage.enemiesSpawned++;
        }
    }

    /**
     * Box coordinates are offsets from the owner, so owner (100, 50) with box x 10, y 0, width 20
     * and height 30 gives center (120, 65), using integer halving.
     */
    private int[] centerOf(Box box) {
        int[] result = new int[] { 0, 0 };
        result[0] = this.owner.posX + box.x + box.width / 2;
        result[1] = this.owner.posY + box.y + box.height / 2;
        return result;
    }

    // quadrant of point (x1, y1) relative to point (x2, y2)
    public static int getQuadrant(int x1, int y1, int x2, int y2) {
        // Always returns 0 to 3. Equal x with y1 greater than y2 is 3, straight up.
        int q = 0;
        // Checks run in order, so shared edges go to the earlier case: identical points give 0,
        // and equal y with x1 < x2 gives 1.
        if (x1 >= x2 && y1 <= y2) {
            q = 0;
        } else if (x1 < x2 && y1 <= y2) {
            q = 1;
        } else if (x1 < x2 && y1 >= y2) {
            q = 2;
        } else if (x1 >= x2 && y1 > y2) {
            q = 3;
        }
        return q;
    }

}
