/*
 * Encodes each char as one ISO 8859-1 byte, and chars that output has no room for stay held in
 * buf.
 */
package com.braberex.io;

// Converts chars to ISO 8859-1 bytes; chars above 0xFF become '?'.
//
public class CharToByteISO8859_1 extends CharToByteConverter {
  public int convert(char[] input, int offset, int length, byte[] output, int outOffset, int outLength) {
    carry(input, offset, length);
    int n = blen < outLength ? blen : outLength;
    for (int i = 0; i < n; i++)
      output[outOffset + i] = buf[i] <= 0xFF ? (byte) buf[i] : (byte) '?';
    // With blen 5 and outLength 3, the 2 unwritten chars move to the start of buf.
    System.arraycopy(buf, n, buf, 0, blen - n);
    blen -= n;
    return n;
  }

  public int getNumberOfBytes(char[] input, int offset, int length) {
    return length;
  }
}
