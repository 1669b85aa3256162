package java.lang;

import com.braberex.io.FileInputStream;
import com.braberex.io.XFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * 根据给定的类名字符串获得class
 */

public final class Class {
    /**
     * Instances come only from native code, so this constructor is never called.
     */
    private Class() {
    } //never here

    public static Class forName(String className) throws ClassNotFoundException {
        return forName0(className);
    }

    /**
     * Class lookup is done entirely by the runtime; forName only forwards to it.
     */
    public static native Class forName0(String className) throws ClassNotFoundException;

    /**
     * Return an Inputstream for the resource, or null if missing
     *
     * @param resourcename name of the resource
     * @return the resource stream, or null
     */
    public InputStream getResourceAsStream(String resourcename) {
        // A null name is an error, but an unreadable resource only yields null.
        if (resourcename == null)
            throw new NullPointerException();
        try {
            // The resource name is opened directly as a file through XFile with mode 8; any
            // IOException becomes a null return.
            return new FileInputStream(new XFile(resourcename, 8));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Convert the Class into a String
     *
     * @return "interface " or "class " followed by the class name
     */
    public String toString() {
        return (isInterface() ? "interface " : "class ") + getName();
    }

    public native String getName();

    public native boolean isArray();

    public native boolean isAssignableFrom(Class c);

    public native boolean isInstance(Object o);

    public native boolean isInterface();

    public native Object newInstance()
            throws InstantiationException, IllegalAccessException;
} // final class Class
