package com.braberex.io;

import java.io.UnsupportedEncodingException;

/**
 * Converts chars to bytes in one encoding. Chars accepted but not yet written are held in
 * buf[0..blen) and go out first on the next convert or flush.
 */
public abstract class CharToByteConverter {
  /**
   * Grows in carry and never shrinks; subclasses take chars from the front.
   */
  protected char[] buf = new char[16];
  protected int blen;

  public static CharToByteConverter getDefault() {
    try {
      return getConverter(System.getProperty("file.encoding"));
    } catch (UnsupportedEncodingException e) {
      return new CharToByteISO8859_1();
    }
  }

  public static CharToByteConverter getConverter(String name) throws UnsupportedEncodingException {
    String className = "com.braberex.io.CharToByte" + ConverterAlias.alias(name);
    try {
      return (CharToByteConverter) Class.forName(className).newInstance();
    } catch (Exception e) {
      throw new UnsupportedEncodingException(name);
    }
  }

  // Appends chars behind the held ones, growing buf when needed.
  protected void carry(char[] input, int offset, int length) {
    if (blen + length > buf.length) {
      // Grows to exactly the held plus the new chars, so none is dropped.
      char[] grown = new char[blen + length];
      System.arraycopy(buf, 0, grown, 0, blen);
      buf = grown;
    }
    System.arraycopy(input, offset, buf, blen, length);
    blen += length;
  }

  public void reset() {
    blen = 0;
  }

  public abstract int convert(char[] input, int offset, int length, byte[] output, int outOffset, int outLength);

  // Writes the held chars; returns the bytes written, 0 when nothing was held.
  public int flush(byte[] output, int outOffset, int outLength) {
    if (blen == 0)
      return 0;
    // blen is zeroed before convert, which carries its input behind the held chars; otherwise they
    // would be written twice.
    char[] held = new char[blen];
    System.arraycopy(buf, 0, held, 0, blen);
    blen = 0;
    // Chars that still don't fit in the output are held again by convert.
    return convert(held, 0, held.length, output, outOffset, outLength);
  }

  /**
   * The bytes convert would write for these chars, not counting any already held.
   */
  public abstract int getNumberOfBytes(char[] input, int offset, int length);
}
