package javax.microedition.io;

import com.braberex.microedition.io.ProtocolInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>Connector</code> creates javax.microedition.io.connections based on
 * strings describing that connection.
 * <P>
 * 
 * The URL is of the form defined by RFC2396:
 * <code>scheme:remainder</code>
 * <P>
 * 
 * <code>scheme</code> is everything before the first ':' and is converted to
 * lower case. <code>remainder</code> is everything after that ':' and is
 * passed to the protocol implementation, e.g.
 * 'timeoutinterval=10000&retries=5'
 * </p>
 * <P>
 * 
 * The <code>scheme</code> is transformed to a classname which must implement
 * ProtocolInterface, and <code>remainder</code> will be used to configure
 * that connection.
 * 
 * <pre>
 *    Connection c = Connector.open(&quot;testhttp://host.example/servlets&quot;)
 * </pre>
 * 
 * will map to the class com.braberex.microedition.io.testhttp.Protocol. The
 * scheme <code>testhttp</code> is transformed into the classname. Note that
 * 'http' is transformed to 'testhttp'.
 * <P>
 * 
 * The actual syntax of the remainder is entirely implementation specific.
 * 
 */
public class Connector {
    /**
     * Opening a connection for reading.
     */
    public static final int READ = 1;

    /**
     * Opening a connection for writing.
     */
    public static final int WRITE = 2;

    /**
     * Opening a connection for both reading and writing.
     */
    public static final int READ_WRITE = (READ | WRITE);

    private Connector() {
    };

    /**
     * Package that holds the protocol implementations.
     */
    private static String classRoot = "com.braberex.microedition.io";

    /**
     * Like <code>open(name, mode)</code> with READ_WRITE mode specified.
     * 
     * @see #open(String,int)
     */
    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    /**
     * Create and open a Connection.
     * <P>
     * 
     * The name argument must be a valid URL. It consists of the scheme part,
     * and the remainder as defined in the class comment. If scheme is
     * unrecognized, then a ConnectionNotFoundException is thrown.
     * </p>
     * <P>
     * 
     * The javax.microedition.io.Connection object returned is created by the
     * protocol implementation for the scheme, which also parses the remainder
     * and handles the mode.
     * </p>
     * <P>
     * 
     * The application should cast the javax.microedition.io.Connection object
     * which is returned to the subclass or interface that is appropriate for
     * its scheme.
     * </p>
     * 
     * @param name
     *            The URL for the connection.
     * @param mode
     *            The access mode.
     * @return A new javax.microedition.io.Connection object.
     * @exception IllegalArgumentException
     *                If name is null or contains no scheme.
     * @exception javax.microedition.io.ConnectionNotFoundException
     *                If the protocol type does not exist.
     * @exception java.io.IOException
     *                If the protocol class cannot be instantiated or some
     *                other kind of I/O error occurs.
     */
    public static Connection open(String name, int mode) throws IOException {
        return open(name, mode, false);
    }

    
    /**
     * Like <code>open(name, mode)</code>; the timeouts flag is passed on to
     * the protocol implementation.
     * 
     * @see #open(String, int)
     */
    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        // Null and a name without a scheme both raise IllegalArgumentException, not an
        // IOException.
        if (name == null) {
            throw new IllegalArgumentException("Null URL");
        }

        int colon;

        colon = name.indexOf(':');

        // Position 0 means an empty scheme, which is rejected the same as no colon at all.
        if (colon <= 0) {
            throw new IllegalArgumentException("missing ':'");
        }

        // Only the scheme is lower-cased; the remainder is passed through unchanged, including any
        // further colons.
        String scheme = name.substring(0, colon).toLowerCase();

        // 'http' is served by the testhttp protocol
        if (scheme.equals("http")) {
            scheme = "testhttp";
        }

        String remainder = name.substring(colon + 1);

        String classname = classRoot + "." + scheme + ".Protocol";

        try {
            // The protocol class needs an accessible no-argument constructor and must implement
            // ProtocolInterface; a class that does not implement it throws ClassCastException,
            // which is not converted here.
            ProtocolInterface pi = (ProtocolInterface) Class.forName(classname)
                    .newInstance();
            // Mode and timeouts are not checked here; their handling is up to the protocol.
            return pi.open(remainder, mode, timeouts);
        } catch (ClassNotFoundException e) {
            // Only a missing class maps to ConnectionNotFoundException; access and instantiation
            // failures become plain IOExceptions.
            throw new ConnectionNotFoundException(
                    "The requested protocol does not exist " + name);
        } catch (IllegalAccessException e) {
            throw new IOException(e.toString());
        } catch (InstantiationException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Open a DataInputStream.
     * <P>
     * 
     * Defined to be the same as
     * 
     * <pre>
     * DataInputStream dis = ((InputConnection) Connector.open(name, READ)).openDataInputStream();
     * </pre>
     * 
     * </p>
     * <P>
     * 
     * Note that the connection is closed after the stream is opened.
     * 
     * @param name
     *            The URL for the connection.
     * @return A DataInputStream
     */
    public static DataInputStream openDataInputStream(String name)
            throws IOException {
        // The cast fails with ClassCastException when the protocol's connection does not support
        // input.
        InputConnection ic = (InputConnection) open(name, READ);
        DataInputStream dis;
        try {
            dis = ic.openDataInputStream();
        } finally {
            // Closing the connection right after opening the stream leaves the stream usable; the
            // stream must still be closed by the caller. It is closed also when the open fails.
            ic.close();
        }
        return dis;
    }

    /**
     * Open a DataOutputStream.
     * <P>
     * 
     * Defined to be the same as
     * 
     * <pre>
     *   DataOutputStream dis = ((OutputConnection) Connector.open(name
     *           , WRITE)).openDataOutputStream();
     * </pre>
     * 
     * </p>
     * <P>
     * 
     * Note that the connection is closed after the stream is opened.
     * </p>
     * 
     * @param name
     *            The URL for the connection.
     * @return a DataOutputStream
     */
    public static DataOutputStream openDataOutputStream(String name)
            throws IOException {
        // The cast fails with ClassCastException when the connection does not support output.
        OutputConnection oc = (OutputConnection) open(name, WRITE);
        DataOutputStream dos;
        try {
            dos = oc.openDataOutputStream();
        } finally {
            oc.close();
        }
        return dos;
    }

    /**
     * Open a InputStream.
     * <P>
     * 
     * This method maps to the openDataInputStream method.
     * <P>
     * 
     * 
     * @param name
     *            The URL for the connection.
     * @return A DataInputStream
     */
    public static InputStream openInputStream(String name) throws IOException {
        // Returns a DataInputStream through its supertype, so the same READ mode rules apply.
        return openDataInputStream(name);
    }

    /**
     * Open a OutputStream.
     * <P>
     * 
     * This method maps to the openDataOutputStream method.
     * <P>
     * 
     * 
     * @param name
     *            The URL for the connection.
     * @return A DataOutputStream
     */
    public static OutputStream openOutputStream(String name) throws IOException {
        // Returns a DataOutputStream through its supertype and opens in WRITE mode.
        return openDataOutputStream(name);
    }
}
