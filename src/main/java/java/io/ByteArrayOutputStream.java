/*
 * Collects written bytes in a growing array; count marks the used prefix, and toByteArray and
 * toString read only that prefix.
 */
package java.io;

public class ByteArrayOutputStream extends OutputStream {

    protected byte[] buf;

    protected int count;

    public ByteArrayOutputStream() {
        this(32);

    }

    public ByteArrayOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException();
        }

        buf = new byte[size];
        count = 0;
    }

    /**
     * Grows to the needed size plus 32, copying the old contents: with a full 32-byte buffer,
     * writing one more byte makes a 65-byte array.
     */
    private void ensureCapacity(int minCapacity) {
        if (minCapacity > buf.length) {
            byte[] old = buf;
            buf = new byte[minCapacity + 32];
            System.arraycopy(old, 0, buf, 0, old.length);
        }
    }

    /**
     * Keeps the array, so later writes overwrite it in place.
     */
    public synchronized void reset() {
        count = 0;
    }

    public int size() {
        return count;
    }

    public synchronized byte[] toByteArray() {
        byte[] newbuf = new byte[count];
        System.arraycopy(buf, 0, newbuf, 0, count);
        return newbuf;
    }

    public synchronized void write(byte[] b, int offset, int length) {
        // The sum checks also catch offset + length overflowing past Integer.MAX_VALUE into a
        // negative.
        if ((offset < 0) || (offset > b.length) || (length < 0)
                || ((offset + length) > b.length) || ((offset + length) < 0)) {
            throw new IndexOutOfBoundsException();
        }

        if (length == 0) {
            return;
        }

        int newcount = count + length;
        ensureCapacity(newcount);
        System.arraycopy(b, offset, buf, count, length);
        count = newcount;
    }

    public synchronized void write(int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;
    }

    public String toString() {
        // Decodes with the platform default charset.
        return (count == 0) ? new String("") : new String(buf, 0, count);
    }
}
