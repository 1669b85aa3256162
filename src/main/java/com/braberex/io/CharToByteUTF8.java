package com.braberex.io;

// Encodes chars as UTF-8, using up to three bytes per char.
//
public class CharToByteUTF8 extends CharToByteConverter {
  public void reset() {
  };

  public int convert(char input[], int offset, int length, byte[] result, int outpos, int outlen) {
    carry(input, offset, length);
    int outCon = outpos;
    int outEnd = outpos + outlen;
    int charCon = 0;
    // Each char is written whole or not at all, so a multi-byte sequence is never split.
    while (charCon < blen && outCon < outEnd) {
      if (buf[charCon] <= 0x007F) {
        result[outCon++] = (byte) (buf[charCon]);
      }
      else if (buf[charCon] <= 0x07FF) {
        // A two-byte form needs room for both bytes, else stop and keep the char.
        if (!(outCon + 1 < outEnd))
          break;
        // E.g. 0x00E9 gives 0xC3 0xA9.
        result[outCon++] = (byte) (0xC0 | (0x1F & (buf[charCon] >> 6)));
        result[outCon++] = (byte) (0x80 | (0x3F & buf[charCon]));
      }
      else {
        if (!(outCon + 2 < outEnd))
          break;
        // E.g. 0x20AC gives 0xE2 0x82 0xAC; surrogates are encoded one char at a time.
        result[outCon++] = (byte) (0xE0 | (0x0F & (buf[charCon] >> 12)));
        result[outCon++] = (byte) (0x80 | (0x3F & (buf[charCon] >> 6)));
        result[outCon++] = (byte) (0x80 | (0x3F & buf[charCon]));
      }
      charCon++;
    }

    // Unwritten chars move to the front of buf for the next call.
    if (charCon != 0 && charCon < blen) {
      System.arraycopy(buf, charCon, buf, 0, blen - charCon);
      blen -= charCon;
    }
    else if (charCon == blen)
      blen = 0;
    return outCon - outpos;

  }

  @Override
  public int getNumberOfBytes(char[] input, int inputOffset, int inputLength) {
    int bytes = 0;
    // Counts match what convert writes per char.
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
