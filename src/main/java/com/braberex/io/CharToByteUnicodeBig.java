package com.braberex.io;

/**
 * UTF-16BE: marks the byte order as big endian (1) and lets the superclass do
 * the rest.
 */
public class CharToByteUnicodeBig extends CharToByteUnicode {
  public CharToByteUnicodeBig() {
    // 1 means big endian in the superclass.
    byteOrder = 1;
  }
}
