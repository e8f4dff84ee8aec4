/*
 * Contract for objects that fill themselves from a binary stream and can be tied to a SaveRecord.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Loadable
{
    void load(final DataInputStream in) throws IOException;
    
    void bind(final SaveRecord record);
}
