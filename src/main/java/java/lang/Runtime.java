/*
 * Holds one Runtime, built at class load and returned by getRuntime, whose native methods exit and
 * manage memory.
 */
package java.lang;

public class Runtime {
    private static Runtime currentRuntime = new Runtime();

    private Runtime() {
    }

    public native void exit(int retcode);

    public native void setargs(String[] args);

    public native long freeMemory();

    public native void gc();

    public native long totalMemory();

    public static Runtime getRuntime() {
        return currentRuntime;
    }
}
