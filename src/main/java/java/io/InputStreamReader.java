/*
 * Turns bytes from an InputStream into chars through a ByteToCharConverter, the default or one
 * chosen by charset name. Each bulk read resets the converter, decodes bytes left in cache by the
 * previous call, reads and decodes more in chunks of up to 256 bytes, then gathers what bflush
 * returns into cache and copies it out as chars or keeps it for next time. close nulls the stream,
 * after which most calls throw IOException.
 */
package java.io;

import com.braberex.io.ByteToCharConverter;

public class InputStreamReader extends Reader {


    private InputStream in;

    private ByteToCharConverter encoding = null;

    /**
     * This reader's scratch buffer for bytes read from the stream; access is synchronized on it.
     */
    private byte[] _bbuf;

    /**
     * One-char buffer used by read(), which also locks on it.
     */
    private char[] _cbuf = new char[1];

    /**
     * Bytes written by bflush at the end of a read; the first cacheLen entries are live, and the
     * array doubles when full.
     */
    private byte[] cache = new byte[1];

    private int cacheLen = 0;

    public InputStreamReader(InputStream in) {
        super();

        if (in == null) {
            throw new NullPointerException("InputStream is null");
        }

        this.in = in;
        encoding = ByteToCharConverter.getDefault();
    }

    public InputStreamReader(InputStream in, String charsetName)
            throws UnsupportedEncodingException {
        super();

        if (in == null) {
            throw new NullPointerException("InputSteam is null");
        }

        this.in = in;
        encoding = ByteToCharConverter.getConverter(charsetName);
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    public int read() throws IOException {
        synchronized (_cbuf) {
            if (read(_cbuf, 0, 1) > 0) {
                return (int) _cbuf[0];
            } else {
                return -1;
            }
        }
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (in == null) {
            throw new IOException();
        }

        if ((off < 0) || (off > cbuf.length) || (len < 0)
                || ((off + len) > cbuf.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return 0;
        }

        int count = 0;
        int bytesRead = 0;
        if (_bbuf == null) {
            _bbuf = new byte[256];
        }
        byte[] bbuf = _bbuf;
        if (len == 0) {
            return 0;
        }


        // The Reader lock serialises readers and the converter lock guards its state, which reset
        // clears so none carries between calls.
        synchronized (lock) {
            synchronized (encoding) {
                encoding.reset();

                // Leftover bytes from the last call are decoded first, so their chars precede
                // newly read ones.
                if (cacheLen > 0) {
                    count = encoding.convert(cache, 0, cacheLen, cbuf, off, len);
                    cacheLen = 0;
                }

                while (count < len) {
                    synchronized (bbuf) {
                        // Asks for no more bytes than chars still wanted, capped at the 256-byte
                        // buffer: with 300 chars left it reads up to 256, with 40 left up to 40.
                        if (len - count > bbuf.length) {
                            bytesRead = in.read(bbuf, 0, bbuf.length);
                        } else {
                            bytesRead = in.read(bbuf, 0, len - count);
                        }
                        if (bytesRead > 0) {
                            count += encoding.convert(bbuf, 0, bytesRead, cbuf, off + count, len - count);
                        } else {
                            break;
                        }

                    }
                }

                if (count <= len) {
                    // Calls bflush until it leaves room in cache, doubling the array each time it
                    // fills, e.g. a 1-byte cache that bflush fills becomes 2 bytes.
                    while (true) {
                        cacheLen += encoding.bflush(cache, cacheLen, cache.length - cacheLen);
                        if (cacheLen < cache.length) {
                            break;
                        }
                        byte[] newArray = new byte[cacheLen << 1];
                        System.arraycopy(cache, 0, newArray, 0, cacheLen);
                        cache = newArray;
                    }
                }

                int i = 0;
                while (count < len && i < cacheLen) {
                    // Each cached byte becomes the char of its unsigned value, filling any slots
                    // still free.
                    cbuf[off + count++] = (char) (cache[i++] & 0xff);
                }

                // Unused cached bytes move to the front so the next call starts with them.
                if (i < cacheLen) {
                    System.arraycopy(cache, i, cache, 0, cacheLen - i);
                    cacheLen -= i;
                } else if (i == cacheLen) {
                    cacheLen = 0;
                }
            }
        }

        // Returns -1 when no char was produced.
        return (count > 0) ? count : -1;
    }

    public boolean ready() throws IOException {
        if (in == null) {
            throw new IOException();
        }
        // Counts only bytes the stream reports; chars waiting in cache are not considered.
        return (in.available() > 0 ? true : false);
    }

    public void reset() throws IOException {
        if (in == null) {
            throw new IOException();
        }
        in.reset();
    }

    public long skip(long n) throws IOException {
        if (in == null) {
            throw new IOException();
        }
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        // Skips chars, as read() decodes them, so cached and multibyte input count right.
        return super.skip(n);
    }

    /**
     * The limit is passed unchanged to the byte stream; a stream without mark support makes this
     * throw.
     */
    public void mark(int readAheadLimit) throws IOException {
        if (in == null) {
            throw new IOException();
        }
        if (in.markSupported()) {
            in.mark(readAheadLimit);
        } else {
            throw new IOException();
        }
    }

    public boolean markSupported() {
        if (in == null) {
            return false;
        }
        return in.markSupported();
    }
}
