/*
 * Base for byte streams: subclasses supply read(), and the bulk read and skip here are built from
 * it one byte at a time; mark and reset do nothing useful unless overridden.
 */
package java.io;

public abstract class InputStream {

	public int available() throws IOException {
		return 0;
	}

	public void close() throws IOException {
	}

	public synchronized void mark(int readlimit) {
	}

	public boolean markSupported() {
		return false;
	}

	public abstract int read() throws IOException;

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0)
				|| ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();

		} else if (len == 0) {
			return 0;
		}

		// Only this first byte can report end of stream as -1 or throw; later end of stream or
		// IOException just returns the bytes gathered so far.
		int c = read();
		if (c == -1) {
			return -1;
		}
		b[off] = (byte) c;

		int i = 1;
		try {
			for (; i < len; i++) {
				c = read();
				if (c == -1) {
					break;
				}
				if (b != null) {
					b[off + i] = (byte) c;
				}
			}
		} catch (IOException ee) {
		}
		return i;
	}

	public synchronized void reset() throws IOException {
		throw new IOException("reset() not allowed");
	}

	/**
	 * Reads and discards bytes one by one, stopping at end of stream; n of zero or less skips
	 * nothing.
	 */
	public long skip(long n) throws IOException {
		long i = n;
		while (i > 0 && read() >= 0) {
			i--;
		}
		return (n - i);
	}
}
