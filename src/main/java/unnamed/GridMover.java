package unnamed;

/**
 * Moves a unit along its tile path; without a path, picks a random target on the map.
 */
public final class GridMover implements Behavior
{

    private Actor2 unit;
    private int targetX;
    private int targetY;

    public GridMover(Actor2 actor )
    {
        unit = actor;
    }

    public final boolean advance( TileMap map )
    {
        if ( unit.path != null && unit.pathIndex < unit.path.length )
        {
            if ( unit.path != null && unit.pathIndex < unit.path.length )
            {
                // A path entry packs the tile column in the low 16 bits and the row in the high 16
                // bits, and the target is the tile centre. With tileSize 16, 0x00030005 gives 88
                // and 56.
                int stepX = ( unit.path[unit.pathIndex] & 0xFFFF ) * TileMap.tileSize + ( TileMap.tileSize >> 1 );
                int stepY = ( unit.path[unit.pathIndex] >>> 16 ) * TileMap.tileSize + ( TileMap.tileSize >> 1 );

                // Horizontal difference is checked before vertical when choosing the direction.
                if ( stepX > unit.posX )
                {
                    unit.setDirection( 3 );
                } else if ( stepX < unit.posX )
                {
                    unit.setDirection( 2 );
                } else if ( stepY > unit.posY )
                {
                    unit.setDirection( 0 );
                } else if ( stepY < unit.posY )
                {
                    unit.setDirection( 1 );
                }

                // The step's tile is tested. On failure pathIndex is not advanced, so the same step
                // is tried again on the next call.
                if ( !map.canMoveTo( unit, stepX / TileMap.tileSize, stepY / TileMap.tileSize ) )
                {
                    unit.stop();
                    return false;
                }

                // The whole remaining offset to the step centre is handed to the unit as dx and
                // dy.
                unit.dx = stepX - unit.posX;
                unit.dy = stepY - unit.posY;
                ++unit.pathIndex;
                return true;
            }
        } else
        {
            // Without a path left, a path to a random tile is sought. The value is the tile's corner,
            // with no half-tile added.
            targetX = GameUtil.randomRange( 0, map.mapWidth ) * TileMap.tileSize;
            targetY = GameUtil.randomRange( 0, map.mapHeight ) * TileMap.tileSize;

            unit.findPathTo( targetX, targetY );
        }

        return false;
    }
}
