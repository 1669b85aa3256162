/*
 * Checks BackLight's color table against its reported count, and that setColor accepts the last
 * index but rejects one past the end without changing the current color. The native library is
 * loaded once before the tests.
 */
package com.skt.m;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class BackLightTest {
  @BeforeClass
  public static void load() {
    System.loadLibrary("phone");
  }

  @Test
  public void colorsAndLight() {
    int[] colors = BackLight.getColors();
    assertEquals(BackLight.getColorNum(), colors.length);
    assertTrue(colors.length > 1);
    // Zero is never a valid entry in the table.
    for (int c : colors) assertNotEquals(0, c);
    BackLight.setColor(colors.length - 1);
    assertEquals(colors.length - 1, BackLight.getColor());
    try {
      BackLight.setColor(colors.length);
      fail();
    } catch (IllegalArgumentException expected) {
    }
    assertEquals(colors.length - 1, BackLight.getColor());
  }
}
