/*
 * Makes an actor drift at random around the spot where it stood when the behavior was created.
 * Each advance call picks one of four directions and turns the actor that way only while its
 * offset from the start along that axis is below wanderRange, then always reports true.
 */
package unnamed;

public final class WanderBehavior implements Behavior
{
    private int startX;
    private int startY;
    private Actor2 entity;
    private int wanderRange;
    
    public WanderBehavior(final Actor2 entity) {
        this.wanderRange = 32;
        this.entity = entity;
        this.startX = entity.posX;
        this.startY = entity.posY;
    }
    
    public final boolean advance(final TileMap map) {
        // Remainder 0 to 3 picks down, up, left or right. Example: startY 100 and posY 131 give 31
        // < 32, so the actor may turn down; at posY 132 the down case does nothing.
        switch (GameUtil.nextPositiveInt() % 4) {
            case 0: {
                if (this.entity.posY - this.startY < this.wanderRange) {
                    this.entity.turnDown(map, true);
                    break;
                }
                break;
            }
            case 1: {
                if (this.startY - this.entity.posY < this.wanderRange) {
                    this.entity.turnUp(map, true);
                    break;
                }
                break;
            }
            case 2: {
                if (this.startX - this.entity.posX < this.wanderRange) {
                    this.entity.turnLeft(map, true);
                    break;
                }
                break;
            }
            case 3: {
                if (this.entity.posX - this.startX < this.wanderRange) {
                    this.entity.turnRight(map, true);
                    break;
                }
                break;
            }
        }
        return true;
    }
}
