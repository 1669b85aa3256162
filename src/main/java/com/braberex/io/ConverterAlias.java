/*
 * Maps a few standard charset names, compared without regard to case, to converter names; any
 * other name is returned unchanged.
 */
package com.braberex.io;

/**
 * Alias table mapping standard charset names to converter names.
 */
public class ConverterAlias {
  static String alias(String charsetName) {
    if (charsetName.toUpperCase().equals("EUC-KR"))
      return "EUC_KR";
    if (charsetName.toUpperCase().equals("ISO-8859-1"))
      return "ISO8859_1";
    if (charsetName.toUpperCase().equals("UTF-8"))
      return "UTF8";
    if (charsetName.toUpperCase().equals("UTF-16"))
      return "UTF16";
    if (charsetName.toUpperCase().equals("UTF-16BE"))
      return "UnicodeBig";
    if (charsetName.toUpperCase().equals("UTF-16LE"))
      return "UnicodeLittle";
    // US-ASCII shares the ISO8859_1 converter.
    if (charsetName.toUpperCase().equals("US-ASCII"))
      return "ISO8859_1";

    // Unknown names pass through in their original case.
    return charsetName;
  }
}
