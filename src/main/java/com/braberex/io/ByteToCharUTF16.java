package com.braberex.io;

// Decodes UTF-16: a byte-order mark at the start picks the order, else big endian.
//
public class ByteToCharUTF16 extends ByteToCharConverter {
  // 1 big endian, 2 little endian, 0 until the first char is read. It outlives reset():
  // InputStreamReader resets the converter on every read of one stream.
  protected int byteOrder;

  public ByteToCharUTF16() {
  }

  protected ByteToCharUTF16(int byteOrder) {
    this.byteOrder = byteOrder;
  }

  protected int decode(byte[] b, int offset, int end) {
    // A char takes two bytes; a lone last byte stays held.
    if (offset + 1 >= end)
      return -1;
    size = 2;
    int c = byteOrder == 2 ? (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8
        : (b[offset] & 0xFF) << 8 | (b[offset + 1] & 0xFF);
    if (byteOrder == 0) {
      // The first char fixes the order: FFFE read big endian means the bytes were FF FE, a
      // little-endian mark.
      byteOrder = c == 0xFFFE ? 2 : 1;
      // A mark is used up and gives no char; without one the first char is returned.
      if (c == 0xFEFF || c == 0xFFFE)
        return -2;
    }
    return c;
  }
}
