/*
 * Converts between Strings and Java's modified UTF-8: encode counts the bytes in one pass and
 * fills them in a second, while decode reads a fixed byte count from a DataInput and rebuilds the
 * chars.
 */
package com.braberex.util;

import java.io.DataInput;
import java.io.IOException;
import java.io.UTFDataFormatException;

/**
 * Java's modified UTF-8 as DataInput and DataOutput use it: char 0 and chars above 0x7F in
 * two or three bytes, no length prefix.
 */
public class UTF8 {

	public static byte[] encode(String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Char 0 falls to the two-byte case, giving 0xC0 0x80.
			n += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
		}
		byte[] bytes = new byte[n];
		int pos = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F) {
				bytes[pos++] = (byte) c;
			} else if (c <= 0x07FF) {
				bytes[pos++] = (byte) (0xC0 | (c >> 6));
				bytes[pos++] = (byte) (0x80 | (c & 0x3F));
			} else {
				// Example: 0x20AC becomes 0xE2 0x82 0xAC.
				bytes[pos++] = (byte) (0xE0 | (c >> 12));
				bytes[pos++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				bytes[pos++] = (byte) (0x80 | (c & 0x3F));
			}
		}
		return bytes;
	}

	// Reads exactly length bytes from in and decodes them.
	public static String decode(DataInput in, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes, 0, length);
		// Every char takes at least one byte, so length chars always suffice.
		char[] chars = new char[length];
		int count = 0;
		int pos = 0;
		while (pos < length) {
			int c = bytes[pos++] & 0xFF;
			// A stray continuation byte or a four-byte lead gives -1 and throws, as does a
			// sequence cut off by the end.
			int more = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : -1;
			if (more < 0 || pos + more > length)
				throw new UTFDataFormatException();
			c &= more == 0 ? 0x7F : more == 1 ? 0x1F : 0x0F;
			for (; more > 0; more--) {
				int next = bytes[pos++] & 0xFF;
				if ((next & 0xC0) != 0x80)
					throw new UTFDataFormatException();
				c = (c << 6) | (next & 0x3F);
			}
			chars[count++] = (char) c;
		}
		return new String(chars, 0, count);
	}
}
