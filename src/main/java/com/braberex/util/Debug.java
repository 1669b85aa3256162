/*
 * Holds three fixed boolean flags and declares three native methods, each taking a debug message
 * string.
 */
package com.braberex.util;

public class Debug {

	public static final boolean COMPILE = false;

	public static final boolean IS_EMUL = true;

	public static final boolean IS_POINT_DEV = false;

	public static native void debugOut(String message);

	public static native void debugLCD(String message);

	public static native void debugEFS(String message);
}
