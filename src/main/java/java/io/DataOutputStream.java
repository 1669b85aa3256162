/*
 * Writes primitives big-endian and strings as a 16-bit length plus UTF8.encode bytes to a wrapped
 * stream; each typed write ends in the synchronized write(int) or write(byte[],int,int), which
 * pass straight through.
 */
package java.io;

import com.braberex.util.UTF8;

public class DataOutputStream extends OutputStream implements DataOutput {

	protected OutputStream out;
	/**
	 * Scratch for writeInt, reused so no array is made per call.
	 */
	private byte[] _ibuf = new byte[4];

	public DataOutputStream(OutputStream out) {
		this.out = out;
	}

	public void close() throws IOException {
		out.close();
	}

	public void flush() throws IOException {
		out.flush();
	}

	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		out.write(b, off, len);
	}

	public synchronized void write(int b) throws IOException {
		out.write(b);
	}

	public final void writeBoolean(boolean v) throws IOException {
		if (v == true) {
			writeByte(1);
		} else {
			writeByte(0);
		}
	}

	public final void writeByte(int v) throws IOException {
		write(v);
	}

	/**
	 * Only the low 16 bits are written, high byte first, e.g. 0x1234 gives 0x12 then 0x34.
	 */
	public final void writeChar(int v) throws IOException {
		writeByte((v & 0xFF00) >> 8);
		writeByte(v & 0x00FF);
	}

	public final void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public final void writeInt(int v) throws IOException {
		int shift = 24;
		for (int i = 0; i < 4; i++) {
			// Shifts of 24, 16, 8 and 0 fill the buffer most significant byte first; 0x01020304
			// gives 01 02 03 04.
			_ibuf[i] = (byte) (0xff & (v >> shift));
			shift -= 8;
		}
		write(_ibuf, 0, 4);
	}

	public final void writeLong(long v) throws IOException {
		int high = (int) (v >> 32);
		int low = (int) (v & 0xFFFFFFFF);
		writeInt(high);
		writeInt(low);
	}

	public final void writeShort(int v) throws IOException {
		writeChar(v);
	}

	/**
	 * A too-long string throws before any byte is written; the synchronized block keeps the length
	 * and its bytes together against other synchronized writes.
	 */
	public final void writeUTF(String s) throws IOException {
		byte[] bytes = UTF8.encode(s);
		if (bytes.length > 0xFFFF) {
			throw new UTFDataFormatException("String too long");
		}
		synchronized (this) {
			this.writeShort((bytes.length));
			this.write(bytes, 0, bytes.length);
		}
	}
}
