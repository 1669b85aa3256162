package com.braberex.io;

/**
 * UTF-16LE: marks the byte order as little endian (2) and lets the superclass
 * do the rest.
 */
public class CharToByteUnicodeLittle extends CharToByteUnicode {
  public CharToByteUnicodeLittle() {
    // 2 means little endian in the superclass.
    byteOrder = 2;
  }

}
