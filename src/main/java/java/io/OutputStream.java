package java.io;

public abstract class OutputStream {
    /** Close stream and release any bound resources */
    public void close() throws IOException {
    }
    /** Flush bufferred bytes */
    public void flush() throws IOException {
    }

    /** Write <code>buf.length</code> bytes to stream */
    public void write(byte[] buf) throws IOException {
        // Passing buf.length unchecked means a null buf throws NullPointerException here, before
        // the range checks of the three-argument form run.
        write(buf, 0, buf.length);
    }

    /** Write <code>len</code> bytes beginning at <code>off</code> from n-th array element buffer */
    public void write(byte[] buf, int off, int len) throws IOException {
        if (buf == null)
            throw new NullPointerException();
        /*
         * Ensure that 0 <= off <= buf.length, len >= 0, and off + len <=
         * buf.length
         */
        else if ((off < 0) || (off > buf.length) || (len < 0) || ((off + len) > buf.length) || ((off + len) < 0))
            throw new IndexOutOfBoundsException();
        else if (len == 0)
            return;
        
        // Each byte goes through write(int) one at a time; a subclass that can move a whole block
        // at once should override this method.
        for (int i = off; i < off + len; i++) {
            write(buf[i]);
        }
    }
        
    /** Write a single byte value to stream */
    public abstract void write(int b) throws IOException;
}
