/*
 * Encodes chars as UTF-8. convert hands all input to carry, then drains the inherited buf into
 * result at one, two or three bytes per char, and stops before any char whose whole sequence would
 * not fit. Chars left over are shifted to the front of buf for the next call. getNumberOfBytes
 * uses the same size thresholds.
 */
package com.braberex.io;

// Encodes chars as UTF-8, using up to three bytes per char.
//
public class CharToByteUTF8 extends CharToByteConverter {
  public void reset() {
  };

  public int convert(char input[], int offset, int length, byte[] result, int outpos, int outlen) {
    carry(input, offset, length);
    int outIndex = outpos;
    int outEnd = outpos + outlen;
    int bufIndex = 0;
    while (bufIndex < blen && outIndex < outEnd) {
      if (buf[bufIndex] <= 0x007F) {
        result[outIndex++] = (byte) (buf[bufIndex]);
      }
      else if (buf[bufIndex] <= 0x07FF) {
        // A two-byte char needs two free slots; for example, 0xE9 becomes 0xC3 0xA9.
        if (!(outIndex + 1 < outEnd))
          break;
        result[outIndex++] = (byte) (0xC0 | (0x1F & (buf[bufIndex] >> 6)));
        result[outIndex++] = (byte) (0x80 | (0x3F & buf[bufIndex]));
      }
      else {
        // Needs three free slots; for example, 0x20AC becomes 0xE2 0x82 0xAC.
        if (!(outIndex + 2 < outEnd))
          break;
        result[outIndex++] = (byte) (0xE0 | (0x0F & (buf[bufIndex] >> 12)));
        result[outIndex++] = (byte) (0x80 | (0x3F & (buf[bufIndex] >> 6)));
        result[outIndex++] = (byte) (0x80 | (0x3F & buf[bufIndex]));
      }
      bufIndex++;
    }

    // Moves the unwritten chars to index 0 and shrinks blen to match.
    if (bufIndex != 0 && bufIndex < blen) {
      System.arraycopy(buf, bufIndex, buf, 0, blen - bufIndex);
      blen -= bufIndex;
    }
    else if (bufIndex == blen)
      blen = 0;
    return outIndex - outpos;

  }

  @Override
  public int getNumberOfBytes(char[] input, int inputOffset, int inputLength) {
    int bytes = 0;
    for (int i = inputOffset; i < inputOffset + inputLength; i++) {
      if (input[i] <= 0x007F) {
        bytes++;
      }
      else if (input[i] <= 0x07FF) {
        bytes += 2;
      }
      else {
        bytes += 3;
      }
    }
    System.out.println("UTF getNumberOfBytes finished");
    return bytes;
  }

}
