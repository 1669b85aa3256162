package java.lang;

import com.braberex.io.FileOutputStream;

import java.io.PrintStream;

/**
 * System class
 */
public final class System {

	
	
	/* standard output stream (display) */
	public static final PrintStream out = new PrintStream(new FileOutputStream(1));
	/* standard error stream */
	public static final PrintStream err = new PrintStream(new FileOutputStream(2));
		
	/**
	 * The constructor is private.... :-)
	 */
	private System() {
	}
	
	/**
	 * getCurrentTimeMillis() returns the system time in milli seconds.
	 * 
	 * @return milliseconds since January 1, 1970
	 */
	public static native long currentTimeMillis();

	public static void exit(int status) {
		// Exit is handed to the Runtime singleton.
		Runtime.getRuntime().exit(status);
	}
	
	/**
	 * sets the program arguments
	 */
	public static void setargs( String[] args ) {
		// A null or empty array is ignored, so earlier arguments stay in place.
		if( args!= null && args.length > 0 ) Runtime.getRuntime().setargs(args);
	}
	
	/**
	 * sets the given arguments and exits
	 */
	public static void exec( String[] args ) {
		// The arguments are stored first, then the program exits with status 0.
		setargs(args);
		exit(0);
	}
	
	/**
     * run the garbage collector
     */
	public static void gc() {
		Runtime.getRuntime().gc();
	}
	
	/**
     *  arraycopy copies an array of objects between Java contexts.
     *
     *  @param src source object
     *  @param srcPos source position in the array
     *  @param dest destination object
     *  @param destPos destination position in the array
     *  @param length number of object to copy
     */
    public static native void arraycopy(Object src, int srcPos, Object dest, int destPos, int length);

    /**
     * Returns the Value for a system variable 
     */
    public static String getProperty( String key ){
    	// A null or empty key is rejected before any lookup.
    	if (key == null) throw new NullPointerException();
		if (key.equals("")) throw new IllegalArgumentException();
		// The keys below are answered with fixed values; only other keys reach the native lookup.
		if (key.equals("microedition.configuration")) return "CLDC-1.0";
		if (key.equals("microedition.profiles")) return "MIDP-1.0";
		if (key.equals("line.separator")) return "\n";
		if (key.equals("microedition.platform")) return "arm";
		
		if (key.equals("microedition.protocolpath")) return "com.braberex.microedition.io";
		
		if (key.equals("m.SK_VM")) return "13";
		if (key.equals("file.encoding")) return "ISO-8859-1";
		if (key.equals("microedition.encoding")) return "ISO-8859-1";
		if (key.equals("microedition.locale")) return "en-US";
		if (key.equals("m.CHARACTER")) return "A";
		if (key.equals("m.IMETYPE")) return "java";
		
		// The key crosses to the native side as bytes, and the result is turned back into a
		// String.
		byte[] bytes=key.getBytes();
		
		bytes=nativeGetProperty(bytes);

		// A null result means the property is unknown.
		if (bytes==null) return null;

		return new String(bytes);

    }
    
    /**
     * native getProperty
     * @param key as byte array
     * @return value as byte array
     */
    private static native byte[] nativeGetProperty(byte[] key);

    /**
     * The identityHashCode() method returns the same hash code for the given
     * object as would be returned by the default method hashCode(), whether or
     * not the given object's class overrides hashCode().
     */
    public static native int identityHashCode(Object object);
    
    /**
	   * Returns whether program arguments are present
	   */
	public static native boolean hasargs();


}
