/*
 * Stand-in for the phone: how its VM starts a MIDlet suite. Loads the native library "phone",
 * runs MIDletMan.main with the JAD path (in the phone's file system) and ends the VM when the
 * MIDlet is destroyed. Written on Java SE; the tree's own System declares no loadLibrary, so
 * it is called through reflection (the library still binds to this class's loader).
 */
public class Launcher {
  public static void main(String[] args) throws Exception {
    java.lang.reflect.Method load = (java.lang.reflect.Method) new java.beans.Expression(System.class,
        "getMethod", new Object[] { "loadLibrary", new Class[] { String.class } }).getValue();
    load.invoke(null, new Object[] { "phone" });
    javax.microedition.midlet.MIDletMan.main(args);
    System.exit(0);
  }
}
