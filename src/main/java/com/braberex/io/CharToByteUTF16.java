package com.braberex.io;

// UTF-16 converter; byte order 1 (big endian) is the default.
//
public class CharToByteUTF16 extends CharToByteUnicode {
  public CharToByteUTF16() {
    // Byte order 1 selects big endian; the meaning of true is set by the superclass.
    super(1, true);

  }
}
