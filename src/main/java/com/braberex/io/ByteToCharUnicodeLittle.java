package com.braberex.io;

// UTF-16LE: little endian, no byte-order mark.
//
public class ByteToCharUnicodeLittle extends ByteToCharUTF16 {
  public ByteToCharUnicodeLittle() {
    // The order is fixed from the start, so a leading FEFF is returned as a char.
    super(2);
  }
}
