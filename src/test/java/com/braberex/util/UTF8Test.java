package com.braberex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Arrays;
import org.junit.Test;

/** UTF8 as the tree's DataInputStream.readUTF and DataOutputStream.writeUTF use it. */
public class UTF8Test {
  private static DataInputStream in(int... bytes) {
    byte[] b = new byte[bytes.length];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) bytes[i];
    return new DataInputStream(new ByteArrayInputStream(b));
  }

  @Test
  public void roundTripIsJavasModifiedUtf8() throws IOException {
    String s = "a\u0000\u00e9\u20ac\uffff z";
    byte[] bytes = UTF8.encode(s);
    ByteArrayOutputStream jdk = new ByteArrayOutputStream();
    new DataOutputStream(jdk).writeUTF(s);
    byte[] expected = jdk.toByteArray();
    assertArrayEquals(Arrays.copyOfRange(expected, 2, expected.length), bytes);

    DataInputStream in = new DataInputStream(new ByteArrayInputStream(expected));
    assertEquals(s, UTF8.decode(in, in.readUnsignedShort()));
    assertEquals(-1, in.read());
    assertEquals(0, UTF8.encode("").length);
  }

  @Test
  public void decodeReadsExactlyTheGivenLength() throws IOException {
    DataInputStream in = in(0xE2, 0x82, 0xAC, 'x');
    assertEquals("\u20ac", UTF8.decode(in, 3));
    assertEquals('x', in.read());
  }

  @Test
  public void badInputIsAFormatError() throws IOException {
    int[][] bad = {{'a', 0x80}, {0xE2, 0x82}, {0xE2, 'a', 0xAC}, {0xF0, 0x90, 0x80, 0x80}};
    for (int[] b : bad) {
      try {
        UTF8.decode(in(b), b.length);
        fail(Arrays.toString(b));
      } catch (UTFDataFormatException e) {
      }
    }
  }
}
