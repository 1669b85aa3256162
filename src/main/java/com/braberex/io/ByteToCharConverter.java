package com.braberex.io;

import java.io.UnsupportedEncodingException;

/**
 * Converts bytes to chars in one encoding. Bytes that don't fit the output, and an incomplete
 * sequence at the end, are held until the next convert or flush, or until reset.
 */
public abstract class ByteToCharConverter {
  /**
   * Bytes not yet converted are held[0..hlen); the array grows to fit and never shrinks.
   */
  private byte[] held = new byte[16];
  private int hlen;
  // Bytes used by the last decode.
  protected int size;

  public static ByteToCharConverter getDefault() {
    try {
      return getConverter(System.getProperty("file.encoding"));
    } catch (UnsupportedEncodingException e) {
      // Falls back to ISO 8859-1 when the platform encoding has no converter here.
      return new ByteToCharISO8859_1();
    }
  }

  public static ByteToCharConverter getConverter(String name) throws UnsupportedEncodingException {
    // An alias "UTF8" gives com.braberex.io.ByteToCharUTF8; any failure to load or create it is
    // reported as an unsupported encoding.
    String className = "com.braberex.io.ByteToChar" + ConverterAlias.alias(name);
    try {
      return (ByteToCharConverter) Class.forName(className).newInstance();
    } catch (Exception e) {
      throw new UnsupportedEncodingException(name);
    }
  }

  /**
   * Decodes the sequence at b[offset], of which end - offset bytes are there: returns the char
   * and sets size, returns -1 when the sequence is incomplete, or -2 (with size set) for bytes
   * that give no char.
   */
  protected abstract int decode(byte[] b, int offset, int end);

  public void reset() {
    hlen = 0;
  }

  public int convert(byte[] input, int offset, int length, char[] output, int outOffset, int outLength) {
    // Grows to exactly the held plus the new bytes, so no input is dropped however long.
    if (hlen + length > held.length) {
      byte[] grown = new byte[hlen + length];
      System.arraycopy(held, 0, grown, 0, hlen);
      held = grown;
    }
    System.arraycopy(input, offset, held, hlen, length);
    hlen += length;
    return flush(output, outOffset, outLength);
  }

  // Converts held bytes; returns the chars written, 0 when no whole char is held.
  public int flush(char[] output, int outOffset, int outLength) {
    int pos = 0;
    int out = outOffset;
    // Stops when the output is full; whatever is left stays held.
    while (out < outOffset + outLength && pos < hlen) {
      int c = decode(held, pos, hlen);
      // An incomplete sequence ends the pass; its bytes stay held for the next call.
      if (c == -1)
        break;
      pos += size;
      // A result of -2 uses up size bytes but writes no char.
      if (c >= 0)
        output[out++] = (char) c;
    }
    // The unused bytes move to the front, so held always starts at a sequence boundary.
    System.arraycopy(held, pos, held, 0, hlen - pos);
    hlen -= pos;
    return out - outOffset;
  }

  // Hands back held raw bytes and forgets them; returns how many.
  public int bflush(byte[] output, int outOffset, int outLength) {
    int n = hlen < outLength ? hlen : outLength;
    System.arraycopy(held, 0, output, outOffset, n);
    System.arraycopy(held, n, held, 0, hlen - n);
    hlen -= n;
    return n;
  }
}
