package com.braberex.io;

// Encodes chars as two bytes each; byteOrder 1 is big endian, 2 little endian. With a mark,
// U+FEFF goes first, once per converter: like ByteToCharUTF16's byte order, it outlives reset(),
// as OutputStreamWriter resets the converter on every write of one stream.
//
public class CharToByteUnicode extends CharToByteConverter {
  /**
   * The plain constructor gives big endian with no mark.
   */
  protected int byteOrder = 1;
  private boolean mark;
  private boolean marked;

  public CharToByteUnicode() {
  }

  public CharToByteUnicode(int byteOrder, boolean mark) {
    this.byteOrder = byteOrder;
    this.mark = mark;
  }

  public int convert(char[] input, int offset, int length, byte[] output, int outOffset, int outLength) {
    carry(input, offset, length);
    int out = outOffset;
    int end = outOffset + outLength;
    // The mark waits for a call with at least two bytes of room.
    if (mark && !marked && out + 1 < end) {
      put((char) 0xFEFF, output, out);
      out += 2;
      marked = true;
    }
    int i = 0;
    // Stops when fewer than two bytes remain, so no char is split; the rest stays held.
    for (; i < blen && out + 1 < end; i++, out += 2)
      put(buf[i], output, out);
    System.arraycopy(buf, i, buf, 0, blen - i);
    blen -= i;
    return out - outOffset;
  }

  private void put(char c, byte[] output, int pos) {
    byte high = (byte) (c >> 8);
    byte low = (byte) c;
    output[pos] = byteOrder == 2 ? low : high;
    output[pos + 1] = byteOrder == 2 ? high : low;
  }

  public int getNumberOfBytes(char[] input, int offset, int length) {
    // Counts the mark while it is still due: three chars give 8 bytes then, 6 after.
    return 2 * length + (mark && !marked ? 2 : 0);
  }
}
