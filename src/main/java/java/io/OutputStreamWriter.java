package java.io;

import com.braberex.io.CharToByteConverter;

/**
 * Implemented class for converting character streams to byte streams according
 * to a particular character encoding.
 */
public class OutputStreamWriter extends Writer {
    /**
     * Set to null by close(); write() treats a null stream as closed.
     */
    private OutputStream strm;

    private int buflen;

    private boolean closed = false;

    private CharToByteConverter encoding;
    /**
     * One static scratch buffer is shared by every writer; write() locks on it so only one
     * conversion fills it at a time.
     */
    private static byte[] _bbuf;
    /**
     * Reused by write(int), so that method allocates nothing per character but is not safe to call
     * from two threads on the same writer.
     */
    private char _cbuf[] = new char[1];

    /** Create an OutputStreamWriter that uses the default character encoding to convert
     *  character output to bytes. */
    public OutputStreamWriter(OutputStream out) {
        if (out == null)
            throw new NullPointerException();

        strm = out;
        encoding = CharToByteConverter.getDefault();
    }

    public OutputStreamWriter(OutputStream out, String enc) throws UnsupportedEncodingException {
        if (out == null)
            throw new NullPointerException();

        strm = out;
        encoding = CharToByteConverter.getConverter(enc);
    }

    /** Close the stream, flushing it first.
     *  Once a stream has been closed, further write() or flush() invocations
     *  will cause an IOException to be thrown.
     *  Closing a previously closed stream has no effect. */
    public void close() throws IOException {
        // The flag makes a second close a no-op; flush must run before strm is cleared, since
        // flush dereferences strm.
        if (!closed) {
            try {
                flush();
            } finally {
                strm.close();
                strm = null;
                closed = true;
            }
        }
    }

    /** Flush the stream by flushing the underlying stream. */
    public void flush() throws IOException {
        // Checks the flag rather than strm, so flushing after close throws instead of hitting a
        // null stream.
        if (closed)
            throw new IOException("stream closed");

        strm.flush();
    }

    /** Write a portion of a String.  The characters are converted and written
     *  to the underlying stream immediately. */
    public void write(String str, int off, int len) throws IOException {
        write(str.toCharArray(), off, len);
    }

    /**
     *  write a portion of a character array.  The characters are converted and
     *  written to the underlying stream, which is then flushed.
     */
    public void write(char buf[], int off, int len) throws IOException {
        // Any write after close fails here, before the shared buffer or the converter is touched.
        if (strm == null)
            throw new IOException("stream closed");

        if (_bbuf == null)
            _bbuf = new byte[256];
        byte bbuf[] = _bbuf;
        // The three locks are always taken in the order writer lock, converter, then buffer; keep
        // that order wherever they are nested, or two threads can deadlock.
        synchronized (lock) {
            synchronized (encoding) {
                synchronized (bbuf) {
                    // Clears state left by an earlier conversion that used the same converter.
                    encoding.reset();
                    buflen = encoding.convert(buf, off, len, bbuf, 0, bbuf.length);
                    // The converter returns at most 256 bytes per call; flush hands over the rest
                    // until it returns 0, so long input is written in several pieces.
                    while (buflen > 0) {
                        strm.write(bbuf, 0, buflen);
                        buflen = encoding.flush(bbuf, 0, bbuf.length);
                    }
                }
            }
        }
        // Every write is flushed, so output reaches the stream at once at the price of a flush per
        // call.
        strm.flush();
    }

    /**  write a single character.  The character to be written is contained in
     *   the 16 low-order bits of the given integer value; the 16 high-order bits
     *   are ignored.
     *   @see Writer#write(int)
     */
    public void write(int oneC) throws IOException {
        // The cast keeps only the low 16 bits, as the contract above states.
        _cbuf[0] = (char) oneC;
        write(_cbuf, 0, 1);
    }
} // class OutputStreamWriter
