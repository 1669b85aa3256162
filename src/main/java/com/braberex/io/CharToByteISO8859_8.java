package com.braberex.io;

// Converts chars to ISO 8859-8 (Hebrew) bytes; unmapped chars become 0.
//
public class CharToByteISO8859_8 extends CharToByteConverter {
  // buf and blen are declared in super.

  private static byte convertUnicodeToIso(char input) {
    // Chars up to 0xBE pass through unchanged as the low byte, but for 0xAA and 0xBA, whose
    // places hold the multiplication and division signs.
    if (input == 0xD7)
      return (byte) 0xAA;
    if (input == 0xF7)
      return (byte) 0xBA;
    if (input <= 0xBE && input != 0xAA && input != 0xBA)
      return (byte) (input & 0xFF);
    if (input >= 0x05D0 && input <= 0x05EA) {
      // Hebrew letters 0x05D0..0x05EA shift down to 0xE0..0xFA; e.g. 0x05D0 - 0x04F0 = 0xE0.
      return (byte) ((input - 0x04F0) & 0xFF);
    } else if (input == 0x2017)
      return (byte) 0xDF;
    else if (input == 0x200E)
      return (byte) 0xFD;
    else if (input == 0x200F)
      return (byte) 0xFE;

    return 0;
  }

  public int convert(char[] input, int inOff, int inLen, byte[] output, int outOff, int outLen) {
    int charEnd = inOff + inLen;
    int outEnd = outOff + outLen;
    int bufIndex = 0;
    int outIndex = outOff;
    if (charEnd > input.length)
      charEnd = input.length - inOff;
    if (outEnd > output.length)
      outEnd = output.length - outOff;

    // Chars held over from an earlier call go out first, so order is kept across calls.
    while (bufIndex < blen && outIndex < outEnd) {
      output[outIndex++] = convertUnicodeToIso(buf[bufIndex++]);
    }
    // Output filled before the held-over chars ran out: keep the rest at the front of buf, queue
    // all new input behind it, and convert nothing new now.
    if (bufIndex < blen) {
      System.arraycopy(buf, bufIndex, buf, 0, blen - bufIndex);
      blen -= bufIndex;
      if (inLen > 0) {
        carry(input, inOff, inLen);
      }
      return outIndex - outOff;
    }
    blen = 0;

    int cur;
    for (cur = inOff; cur < charEnd && outIndex < outEnd; cur++, outIndex++) {
      output[outIndex] = convertUnicodeToIso(input[cur]);
    }
    // Chars that did not fit are kept for the next call.
    if (cur < charEnd)
      carry(input, cur, charEnd - cur);
    return outIndex - outOff;
  }

  @Override
  public int getNumberOfBytes(char[] input, int inputOffset, int inputLength) {
    // Always one byte per char.
    return inputLength;
  }
}
