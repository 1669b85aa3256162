package com.braberex.microedition.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Implemented by each protocol class Connector loads by name
 * (com.braberex.microedition.io.&lt;scheme&gt;.Protocol).
 */
public interface ProtocolInterface {
    /**
     * Open a connection.
     * 
     * @param name
     *            the URL without its scheme and ':'
     * @param mode
     *            Connector.READ, WRITE or READ_WRITE
     * @param timeouts
     *            whether the caller wants timeout exceptions
     */
    public Connection open(String name, int mode, boolean timeouts)
            throws IOException;
}
