/*
 * Reads bytes from a slice of a caller's array without copying it; pos counts from the slice start
 * and count is the slice length, so off is added on every access.
 */
package java.io;

public class ByteArrayInputStream extends InputStream {

    protected byte[] buf;
    protected int pos = 0;
    /**
     * Starts at 0, so reset before any mark returns to the slice start.
     */
    protected int mark;
    protected int count;
    private int off;

    public ByteArrayInputStream(byte[] buf) {
        this(buf, 0, buf.length);
    }

    public ByteArrayInputStream(byte[] buf, int offset, int length) {
        if (buf == null) {
            throw new NullPointerException();
        }
        count = length;
        off = offset;
        this.buf = buf;
        mark = 0;
        pos = 0;
    }

    public synchronized int available() {
        return count - pos;
    }

    public void mark(int readlimit) {
        mark = pos;
    }

    public boolean markSupported() {
        return true;
    }

    public synchronized int read() {
        if (pos == count) {
            return -1;
        }

        // Masks to 0..255 so a stored byte of -1 is not taken for end of stream.
        return buf[off + pos++] & 0xFF;
    }

    /**
     * Returns -1 only when already at the end; otherwise copies min(available, length) bytes, e.g.
     * 3 left and length 10 gives 3.
     */
    public synchronized int read(byte[] b, int offset, int length) {
        if (pos == count) {
            return -1;
        }

        int bytesRead = Math.min(available(), length);
        System.arraycopy(buf, off + pos, b, offset, bytesRead);
        pos += bytesRead;

        return bytesRead;
    }

    public synchronized void reset() {
        pos = mark;
    }

    /**
     * Negative n skips nothing; otherwise skips at most the bytes remaining.
     */
    public synchronized long skip(long n) {
        if (n < 0) {
            return 0;
        }

        long bytesSkipped = Math.min(n, available());
        pos += (int) bytesSkipped;

        return bytesSkipped;
    }
}
