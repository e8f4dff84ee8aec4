/*
 * Mutable record pairing a position with an index and a type value.
 */
package unnamed;

public final class Placement {
    public Point position;
    public int index;
    public int type;
    
    public Placement() {
        this.position = new Point();
    }
}
