/*
 * Reads a byte-counted list of object definitions for a cutscene, choosing each element's class
 * from a type byte and letting that element load its own data from the same stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ObjectListReader
{
    public ObjectDef[] elements;
    TileMap resources;
    CutsceneScreen owner;

    public final void readFrom(final DataInputStream in, final CutsceneScreen screen) throws IOException {
        this.owner = screen;
        this.resources = screen.renderer;
        // Read as a signed byte, so a stored count above 127 comes out negative.
        final int count = in.readByte();
        this.elements = new ObjectDef[count];
        for (int i = 0; i < count; ++i) {
            ObjectDef element = null;
            final int typeId = in.readByte();
            // Type byte 1 builds a LinearTrack; every other value builds an IndexedObjectDef.
            if (typeId == 1) {
                element = new LinearTrack();
            }
            else {
                element = new IndexedObjectDef();
            }
            element.load(in, screen);
            this.elements[i] = element;
        }
    }
}
