/*
 * Draws ten drifting fog puffs over the view. The constructor loads two fog images and records,
 * for each image, a start and end coordinate spanning one view size. It also scatters the puffs at
 * random screen positions, giving each a speed and a coin flip that picks its image. mode is set
 * to 1, so each render draws every puff and then moves it down by its speed. A puff past the
 * bottom wraps to the top with a fresh random x, and one fully above the top wraps to the bottom;
 * update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FogLayer extends Sprite {

    /**
     * Inclusive bounds for a puff's random speed in pixels per render, used when mode is neither 0
     * nor 2.
     */
    private final int[] speedRange = new int[]{4, 8};
    private Image[] fogImages;
    private int[] fogWidths;
    private int[] fogHeights;
    /**
     * Per image, the smallest and largest coordinate a recycled puff may take across its direction
     * of travel. In mode 1 this is x; for example, a 100-wide image on a 240-wide view gives -50
     * to 190.
     */
    private int[] startX;
    private int[] endX;
    private int[] x;
    private int[] y;
    private int[] speeds;
    /**
     * Per puff, true selects image 0 and its sizes and false selects image 1; it does not change
     * the direction of motion.
     */
    private boolean[] direction;
    private int mode;

    public FogLayer(int lane) {
        super.active = true;
        this.lane = lane;
        // Mode 1 makes the puffs move down the view at random speeds of 4 to 8.
        this.mode = 1;

        this.fogImages = new Image[2];
        this.fogWidths = new int[2];
        this.fogHeights = new int[2];
        this.startX = new int[2];
        this.endX = new int[2];

        int i;
        for (i = 0; i < 2; ++i) {
            // Each image must load, because a null from loadImage would fail on the width lookup.
            this.fogImages[i] = GameUtil.loadImage("/fog" + i + ".png");
            this.fogWidths[i] = this.fogImages[i].getWidth();
            this.fogHeights[i] = this.fogImages[i].getHeight();
            if (this.mode == 0 || this.mode == 1) {
                this.startX[i] = -(this.fogWidths[i] >> 1);
                this.endX[i] = this.startX[i] + GameData.viewWidth;
            } else {
                this.startX[i] = -(this.fogHeights[i] >> 1);
                this.endX[i] = this.startX[i] + GameData.viewHeight;
            }
        }

        this.x = new int[10];
        this.y = new int[10];
        this.speeds = new int[10];
        this.direction = new boolean[10];

        for (i = 0; i < 10; ++i) {
            // Starting positions use the screen size, while wrapping uses the view size.
            this.x[i] = GameUtil.nextInt(GameData.screenWidth);
            this.y[i] = GameUtil.nextInt(GameData.screenHeight);
            if (this.mode == 0 || this.mode == 2) {
                this.speeds[i] = 8;
            } else {
                this.speeds[i] = GameUtil.randomRange(this.speedRange[0], this.speedRange[1]);
            }

            this.direction[i] = GameUtil.coinFlip();
        }
    }

    public final void update() {
        if (super.active) {
            ;
        }

    }

    public final void render(Graphics g) {
        if (super.active) {
            for (int i = 0; i < 10; ++i) {
                // Anchor 20 is TOP|LEFT, so x and y are the puff's top-left corner.
                g.drawImage(this.direction[i] ? this.fogImages[0] : this.fogImages[1], this.x[i], this.y[i], 20);
                int min;
                int max;
                if (this.mode != 0 && this.mode != 1) {
                    this.x[i] += this.speeds[i];
                    min = this.direction[i] ? this.startX[0] : this.startX[1];
                    max = this.direction[i] ? this.endX[0] : this.endX[1];
                    if (this.x[i] > GameData.viewWidth) {
                        this.y[i] = GameUtil.randomRange(min, max);
                        this.x[i] = -(this.direction[i] ? this.fogWidths[0] : this.fogWidths[1]);
                    } else if (this.x[i] + (this.direction[i] ? this.fogWidths[0] : this.fogWidths[1]) < 0) {
                        this.y[i] = GameUtil.randomRange(min, max);
                        this.x[i] = GameData.viewWidth;
                    }
                } else {
                    this.y[i] += this.speeds[i];
                    min = this.direction[i] ? this.startX[0] : this.startX[1];
                    max = this.direction[i] ? this.endX[0] : this.endX[1];
                    // Once its top edge passes the view bottom, the puff restarts one image height
                    // above the view (y -60 for a 60-high image) at a random x within its image's
                    // range.
                    if (this.y[i] > GameData.viewHeight) {
                        this.x[i] = GameUtil.randomRange(min, max);
                        this.y[i] = -(this.direction[i] ? this.fogHeights[0] : this.fogHeights[1]);
                    } else if (this.y[i] + (this.direction[i] ? this.fogHeights[0] : this.fogHeights[1]) < 0) {
                        this.x[i] = GameUtil.randomRange(min, max);
                        this.y[i] = GameData.viewHeight;
                    }
                }
            }

        }
    }
}
