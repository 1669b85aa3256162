/*
 * Tests XProperties parsing of "Key: value" text from a stream and from the phone's file system,
 * and writing it back with store and storeOriginal. setUp loads the native library once and points
 * phone.fs at a fresh temporary folder, against which loadFile resolves paths such as "/app.jad".
 * Text becomes bytes as ISO-8859-1, so each char is one byte and é survives round trips.
 */
package com.braberex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

public class XPropertiesTest {
  private static File fs;

  @BeforeClass
  public static void setUp() throws IOException {
    System.loadLibrary("phone");
    fs = Files.createTempDirectory("phonefs").toFile();
    System.setProperty("phone.fs", fs.getPath());
  }

  private static byte[] iso(String s) {
    return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /**
   * The byte count is passed as the length to read, and storeOriginal true asks load to keep the
   * raw bytes for a later storeOriginal.
   */
  private static XProperties load(String text, boolean storeOriginal) throws IOException {
    XProperties p = new XProperties();
    byte[] b = iso(text);
    p.load(new ByteArrayInputStream(b), b.length, storeOriginal);
    return p;
  }

  private static Set<String> names(XProperties p) {
    Set<String> names = new HashSet<String>();
    for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
      names.add((String) e.nextElement());
    return names;
  }

  @Test
  public void nextParsesLines() throws IOException {
    // Covers CRLF, LF and a bare CR as line ends; a line starting with a space continues the
    // previous value with that space dropped; a line without a colon is skipped; keys and values
    // lose surrounding spaces and tabs; only the first colon splits, so "a: b" keeps its colon;
    // the last line needs no terminator.
    XProperties p = load("MIDlet-Name: Game\r\n"
        + "MIDlet-1: Game, /icon.png,\n com.example.Game\r\n"
        + "no colon here\r"
        + "\tSpaced  :\t a: b \t\n"
        + "\n"
        + "Caf\u00e9: cr\u00e8me\n"
        + "Last:end", false);
    assertEquals("Game", p.getProperty("MIDlet-Name"));
    assertEquals("Game, /icon.png,com.example.Game", p.getProperty("MIDlet-1"));
    assertEquals("a: b", p.getProperty("Spaced"));
    assertEquals("cr\u00e8me", p.getProperty("Caf\u00e9"));
    assertEquals("end", p.getProperty("Last"));
    assertEquals(new HashSet<String>(java.util.Arrays.asList(
        "MIDlet-Name", "MIDlet-1", "Spaced", "Caf\u00e9", "Last")), names(p));
  }

  @Test
  public void dataEndsAtTheFirstZeroByte() throws IOException {
    // Bytes after the first zero are ignored even though the given length covers them, so B is
    // never parsed.
    XProperties p = load("A: 1\n\0\0B: 2\n", false);
    assertEquals("1", p.getProperty("A"));
    assertNull(p.getProperty("B"));
    assertEquals(0, load("", false).size());
  }

  @Test
  public void loadFileReadsThePhoneFileSystem() throws IOException {
    Files.write(new File(fs, "app.jad").toPath(), iso("MIDlet-Version: 1.0\nMIDlet-Vendor: Us\n"));
    XProperties p = new XProperties();
    p.loadFile("/app.jad");
    assertEquals("1.0", p.getProperty("MIDlet-Version"));
    assertEquals("Us", p.getProperty("MIDlet-Vendor"));
    // A missing file throws nothing and leaves the two entries already loaded in place.
    p.loadFile("/missing.jad");
    assertEquals(2, p.size());
  }

  @Test
  public void storeWritesWhatLoadReads() throws IOException {
    // B's value has extra spaces that load trims, yet storeOriginal must still give back these
    // exact bytes.
    String text = "A: 1\r\nB:  two words \n";
    XProperties p = load(text, true);
    p.setProperty("C", "caf\u00e9");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    p.store(out);
    // store's output is decoded as ISO-8859-1 and parsed again, so it must be in the format load
    // reads.
    XProperties back = load(new String(out.toByteArray(), "ISO-8859-1"), false);
    assertEquals(names(p), names(back));
    assertEquals("two words", back.getProperty("B"));
    assertEquals("caf\u00e9", back.getProperty("C"));

    out.reset();
    p.storeOriginal(out);
    assertArrayEquals(iso(text), out.toByteArray());
    try {
      // Loaded without keeping the raw bytes, storeOriginal has nothing to write and must throw
      // IOException.
      load(text, false).storeOriginal(new ByteArrayOutputStream());
      fail("no original kept");
    } catch (IOException e) {
    }
  }
}
