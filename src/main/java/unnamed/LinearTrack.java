package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearTrack extends ObjectDef
{
    private Point startPoint;
    private Point endPoint;

    public final Point getFrame( int frame )
    {
        // For firstFrame 10 and lastFrame 19 the range is 10, so frame 15 from 0 to 100 gives 50.
        // Integer division means frame lastFrame yields 90, not 100.
        int dx = endPoint.x - startPoint.x;
        int dy = endPoint.y - startPoint.y;
        int range = lastFrame - firstFrame + 1;
        int offset = frame - firstFrame;
        return new Point( startPoint.x + dx * offset / range, startPoint.y + dy * offset / range );
    }

    public final void load( DataInputStream is, CutsceneScreen sd ) throws IOException
    {
        super.load( is, sd );
        // Read after the base fields, as signed shorts in the order start x, start y, end x, end
        // y.
        startPoint = new Point( is.readShort(), is.readShort() );
        endPoint = new Point( is.readShort(), is.readShort() );
    }
}
