package javax.microedition.io;

import java.io.IOException;

/**
 * The most basic type of generic connection.
 */
public interface Connection {
    /**
     * Close the connection. Streams opened from it stay usable.
     */
    public void close() throws IOException;
}
