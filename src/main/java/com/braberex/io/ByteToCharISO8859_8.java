package com.braberex.io;

// Decodes ISO 8859-8 (Hebrew), the reverse of CharToByteISO8859_8; unmapped bytes give U+FFFD.
//
public class ByteToCharISO8859_8 extends ByteToCharConverter {
  protected int decode(byte[] b, int offset, int end) {
    size = 1;
    int v = b[offset] & 0xFF;
    if (v == 0xAA)
      return 0xD7;
    if (v == 0xBA)
      return 0xF7;
    // The rest up to 0xBE keep their value; 0xAA and 0xBA were handled above.
    if (v <= 0xBE)
      return v;
    if (v >= 0xE0 && v <= 0xFA)
      return v + 0x04F0;
    if (v == 0xDF)
      return 0x2017;
    if (v == 0xFD)
      return 0x200E;
    if (v == 0xFE)
      return 0x200F;
    return 0xFFFD;
  }
}
