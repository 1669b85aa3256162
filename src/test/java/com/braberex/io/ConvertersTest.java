package com.braberex.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import org.junit.Test;

/** Converters driven as the tree's String, OutputStreamWriter and InputStreamReader drive them. */
public class ConvertersTest {
  // Longer than several output buffers; split in two pieces so input is carried between calls.
  private static final String TEXT = "Hello, phone! caf\u00e9 \u00a3 plain ASCII text";

  /** convert the two pieces, then flush until 0, through a 7-byte buffer. */
  private static byte[] encode(CharToByteConverter c, String text) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Seven bytes is shorter than the output, so convert must stop when the buffer is full and
    // hand the rest out through flush.
    byte[] buf = new byte[7];
    char[] chars = text.toCharArray();
    int half = chars.length / 2;
    // A new converter is reset first, as the writers do.
    c.reset();
    out.write(buf, 0, c.convert(chars, 0, half, buf, 0, buf.length));
    int n = c.convert(chars, half, chars.length - half, buf, 0, buf.length);
    while (n > 0) {
      out.write(buf, 0, n);
      n = c.flush(buf, 0, buf.length);
    }
    return out.toByteArray();
  }

  /** The same for bytes to chars, the input split at an odd place, through a 5-char buffer. */
  private static String decode(ByteToCharConverter c, byte[] b) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[5];
    c.reset();
    // Splitting after 3 bytes can cut a multi-byte sequence, which must be carried into the next
    // call.
    sb.append(buf, 0, c.convert(b, 0, 3, buf, 0, buf.length));
    int n = c.convert(b, 3, b.length - 3, buf, 0, buf.length);
    while (n > 0) {
      sb.append(buf, 0, n);
      n = c.flush(buf, 0, buf.length);
    }
    return sb.toString();
  }

  private static void roundTrip(String name, String jdkName, String text) throws Exception {
    byte[] bytes = encode(CharToByteConverter.getConverter(name), text);
    // The expected bytes come from the JDK's own encoder under jdkName.
    assertArrayEquals(name, text.getBytes(jdkName), bytes);
    assertEquals(name, text, decode(ByteToCharConverter.getConverter(name), bytes));
  }

  @Test
  public void iso8859_1IsTheDefault() throws Exception {
    byte[] bytes = encode(CharToByteConverter.getDefault(), TEXT + "\u20ac");
    // The euro sign has no ISO-8859-1 byte and becomes '?' in both directions.
    assertArrayEquals((TEXT + "?").getBytes("ISO-8859-1"), bytes);
    assertEquals(TEXT + "?", decode(ByteToCharConverter.getDefault(), bytes));
    roundTrip("ISO-8859-1", "ISO-8859-1", TEXT);
  }

  @Test
  public void utf8() throws Exception {
    roundTrip("UTF-8", "UTF-8", TEXT + " \u20ac\u05d0\u0416");
  }

  @Test
  public void utf16WithByteOrderMark() throws Exception {
    roundTrip("UTF-16", "UTF-16", TEXT + " \u20ac");
    // A little-endian mark is honoured, also after the reset InputStreamReader does per read.
    ByteToCharConverter c = ByteToCharConverter.getConverter("UTF-16");
    char[] out = new char[4];
    // FF FE marks little-endian, so 'A' 0 gives one char and the mark gives none.
    assertEquals(1, c.convert(new byte[] {(byte) 0xFF, (byte) 0xFE, 'A', 0}, 0, 4, out, 0, 4));
    c.reset();
    assertEquals(1, c.convert(new byte[] {'B', 0}, 0, 2, out, 1, 3));
    assertEquals("AB", new String(out, 0, 2));
    // The mark goes out once per converter, also after the reset OutputStreamWriter does per write.
    CharToByteConverter e = CharToByteConverter.getConverter("UTF-16");
    byte[] b = new byte[8];
    // The first convert writes the big-endian mark FE FF, then 00 61: four bytes.
    assertEquals(4, e.convert(new char[] {'a'}, 0, 1, b, 0, 8));
    e.reset();
    // After reset only 00 62 follows. A second mark would overrun the four bytes left.
    assertEquals(2, e.convert(new char[] {'b'}, 0, 1, b, 4, 4));
    assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF, 0, 'a', 0, 'b', 0, 0}, b);
  }

  @Test
  public void utf16BigAndLittleEndian() throws Exception {
    roundTrip("UTF-16BE", "UTF-16BE", TEXT + " \u20ac");
    roundTrip("UTF-16LE", "UTF-16LE", TEXT + " \u20ac");
  }

  @Test
  public void iso8859_8() throws Exception {
    roundTrip("ISO8859_8", "ISO-8859-8", "Shalom, plain ASCII text: \u05d0\u05d1\u05ea \u2017 2\u00d73\u00f76");
    // Held-over chars that all fit go out once, not again on the next call.
    CharToByteConverter c = CharToByteConverter.getConverter("ISO8859_8");
    byte[] b = new byte[8];
    // Only two bytes fit, so 'c' is held over.
    assertEquals(2, c.convert("abc".toCharArray(), 0, 3, b, 0, 2));
    // The held 'c' goes out first, then 'd': two bytes.
    assertEquals(2, c.convert("d".toCharArray(), 0, 1, b, 2, 6));
    // Nothing is left, so 'c' is not written a second time.
    assertEquals(0, c.flush(b, 4, 4));
    assertEquals("abcd", new String(b, 0, 4, "ISO-8859-1"));
  }

  @Test
  public void bflushHandsBackAnIncompleteSequence() throws Exception {
    ByteToCharConverter c = ByteToCharConverter.getConverter("UTF-8");
    char[] out = new char[4];
    byte[] euro = "a\u20ac".getBytes("UTF-8");
    // 'a' plus the first two of the euro's three bytes: one char out, two bytes held.
    assertEquals(1, c.convert(euro, 0, 3, out, 0, 4));
    assertEquals('a', out[0]);
    byte[] held = new byte[4];
    // bflush hands the held bytes back raw. Afterwards flush has nothing left to give.
    assertEquals(2, c.bflush(held, 0, 4));
    assertArrayEquals(Arrays.copyOfRange(euro, 1, 3), Arrays.copyOf(held, 2));
    assertEquals(0, c.flush(out, 0, 4));
  }

  @Test
  public void unknownNamesAreUnsupported() {
    // Both a made-up name and a real encoding these converters lack must throw.
    String[] names = {"NO-SUCH-CODE", "EUC-KR"};
    for (String name : names) {
      try {
        CharToByteConverter.getConverter(name);
        fail(name);
      } catch (UnsupportedEncodingException e) {
      }
      try {
        ByteToCharConverter.getConverter(name);
        fail(name);
      } catch (UnsupportedEncodingException e) {
      }
    }
  }
}
