/*
 * Wraps another InputStream, passing plain reads, skips and marks straight through and building
 * big-endian primitives and length-prefixed UTF strings on top of read(). The typed reads pull
 * bytes through read(), so a subclass overriding read() changes them all; end of stream becomes
 * EOFException.
 */
package java.io;

import com.braberex.util.UTF8;

public class DataInputStream extends InputStream implements DataInput {

    protected InputStream in;

    public DataInputStream(InputStream in) {
        this.in = in;
    }

    public int available() throws IOException {
        return in.available();
    }

    public void close() throws IOException {
        in.close();
    }

    public void mark(int readlimit) {
        in.mark(readlimit);
    }

    public boolean markSupported() {
        return in.markSupported();
    }

    public int read() throws IOException {
        return in.read();
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public final int read(byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    public final boolean readBoolean() throws IOException {
        return (readUnsignedByte() != 0);
    }

    public final byte readByte() throws IOException {
        int b = read();
        if (b == -1) {
            throw new EOFException("EOF in read()");
        }
        return (byte) b;
    }

    public final char readChar() throws IOException {
        // OR with -1 gives -1, so a missing second byte is caught here; bytes 0x12 0x34 give
        // 0x1234.
        int b = (read() << 8) | read();
        if (b == -1) {
            throw new EOFException("EOF in read()");
        }
        return (char) b;
    }

    public final void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * Loops because one read may return fewer bytes than asked; bytes read before an EOFException
     * stay in b.
     */
    public final void readFully(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException("buf is null");
        }
        if (len < 0) {
            throw new IndexOutOfBoundsException();
        }

        int n = 0;
        while (n < len) {
            int count = read(b, off + n, len - n);
            if (count != -1) {
                n += count;
                // Gives other threads a turn between partial reads.
                Thread.yield();
            } else {
                throw new EOFException("EOF in read()");
            }
        }
    }

    public final int readInt() throws IOException {
        // Bytes arrive most significant first, e.g. 00 00 01 02 gives 258; end of stream is tested
        // on the fourth byte.
        int b = (read() << 24) | (read() << 16) | (read() << 8);
        int c = read();
        if (c == -1) {
            throw new EOFException("EOF in read()");
        }
        return b | c;
    }

    public final long readLong() throws IOException {
        // The mask stops the low int sign-extending: a low half of -1 would otherwise set all 32
        // high bits.
        return (((long) readInt()) << 32) | ((long) readInt() & 0xFFFFFFFFL);
    }

    public final short readShort() throws IOException {
        int b = (read() << 8) | read();
        if (b == -1) {
            throw new EOFException("EOF in read()");
        }
        return (short) b;
    }

    /**
     * Reads the unsigned 16-bit length prefix and passes it with this stream to UTF8.decode.
     */
    public final String readUTF() throws IOException {
        return UTF8.decode(this, readUnsignedShort());
    }

    public static final String readUTF(DataInput in) throws IOException {
        return UTF8.decode(in, in.readUnsignedShort());
    }

    public final int readUnsignedByte() throws IOException {
        return readByte() & 0xFF;
    }

    public final int readUnsignedShort() throws IOException {
        // Masks so a prefix of 0xFFFF reads as 65535, not -1.
        return readShort() & 0xFFFF;
    }

    /**
     * Stops early when the stream skips nothing and returns the count actually skipped, which may
     * be below n.
     */
    public final int skipBytes(int n) throws IOException {
        int r = n;
        while (r > 0) {
            int size = (int) in.skip(r);
            if (size <= 0) {
                break;
            }
            r -= size;
        }
        return (n - r);
    }

    public void reset() throws IOException {
        in.reset();
    }

    public long skip(long l) throws IOException {
        return in.skip(l);
    }
}
