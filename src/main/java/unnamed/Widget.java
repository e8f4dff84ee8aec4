/*
 * Base for positioned items with a hit rectangle, visible by default; draw forwards to the
 * subclass's drawSelf, and tick is left to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{

    public int typeId = -1;
    public int posX;
    public int posY;
    public int hitWidth;
    public int hitHeight;
    public int spacing;
    public int baseline;
    public boolean visible;

    public Widget()
    {
        visible = true;
    }

    public int getBottom()
    {
        return posY + hitHeight + baseline;
    }

    public void setPosition( int x, int y )
    {
        posX = x;
        posY = y;
    }

    public abstract void drawSelf( Graphics g, int dx, int dy );

    public void draw( Graphics g, int dx, int dy )
    {
        drawSelf( g, dx, dy );
    }

    public abstract void tick();

    /**
     * Edges are inclusive, so rectangles that only touch, as when posX + hitWidth equals x, count
     * as intersecting.
     */
    public boolean intersects( int x, int y, int w, int h )
    {
        return posX + hitWidth >= x && posX <= x + w &&
                posY + hitHeight >= y && posY <= y + h;
    }
}
