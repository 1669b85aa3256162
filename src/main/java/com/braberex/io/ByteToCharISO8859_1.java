package com.braberex.io;

// Decodes ISO 8859-1: each byte is the char of the same value.
//
public class ByteToCharISO8859_1 extends ByteToCharConverter {
  protected int decode(byte[] b, int offset, int end) {
    size = 1;
    // Masking gives 0..255; a byte above 0x7F would otherwise be negative.
    return b[offset] & 0xFF;
  }
}
