package com.braberex.io;

// Decodes UTF-8 of up to three bytes a char; a bad byte gives U+FFFD.
//
public class ByteToCharUTF8 extends ByteToCharConverter {
  protected int decode(byte[] b, int offset, int end) {
    int first = b[offset] & 0xFF;
    // need 0 covers a stray continuation byte or a four-byte lead, each taken alone as U+FFFD.
    int need = first < 0x80 ? 1 : (first & 0xE0) == 0xC0 ? 2 : (first & 0xF0) == 0xE0 ? 3 : 0;
    size = 1;
    if (need == 0)
      return 0xFFFD;
    // A sequence cut off at the end waits for more bytes.
    if (offset + need > end)
      return -1;
    int c = need == 1 ? first : need == 2 ? first & 0x1F : first & 0x0F;
    for (int i = 1; i < need; i++) {
      int next = b[offset + i] & 0xFF;
      // size stays 1, so the bad byte is read again as the start of the next sequence.
      if ((next & 0xC0) != 0x80)
        return 0xFFFD;
      c = (c << 6) | (next & 0x3F);
    }
    size = need;
    return c;
  }
}
