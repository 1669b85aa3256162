/*
 * Declares the reads a binary input source offers; UTF8.decode uses readFully to fetch a string's
 * bytes.
 */
package java.io;

/**
 * Multi-byte values are read big-endian; readUTF reads a two-byte length prefix.
 */
public interface DataInput {

    public abstract void readFully(byte[] b) throws IOException;

    /**
     * Under the standard contract this reads exactly len bytes or throws, EOFException at end of
     * input.
     */
    public abstract void readFully(byte[] b, int off, int len) throws IOException;

    /**
     * May skip fewer than n bytes; the return value is the count skipped.
     */
    public abstract int skipBytes(int n) throws IOException;

    public abstract boolean readBoolean() throws IOException;

    public abstract byte readByte() throws IOException;

    public abstract int readUnsignedByte() throws IOException;

    public abstract short readShort() throws IOException;

    public abstract int readUnsignedShort() throws IOException;

    public abstract char readChar() throws IOException;

    public abstract int readInt() throws IOException;

    public abstract long readLong() throws IOException;

    public abstract String readUTF() throws IOException;
}
