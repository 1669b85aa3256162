package com.braberex.io;

// UTF-16BE: big endian, no byte-order mark.
//
public class ByteToCharUnicodeBig extends ByteToCharUTF16 {
  public ByteToCharUnicodeBig() {
    // The order is fixed from the start, so a leading FEFF is returned as a char.
    super(1);
  }
}
