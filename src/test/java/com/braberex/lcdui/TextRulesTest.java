/*
 * Checks Formatter.checkFormat's character rules for each TextField constraint on short strings,
 * and SingleLayout's line count as its width and text change. Heights are compared as multiples of
 * Toolkit.FONT_HEIGHT.
 */
package com.braberex.lcdui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;
import org.junit.Test;

public class TextRulesTest {
  /**
   * Wraps s in '#' sentinels and passes offset 1 and s.length(), so only that range may be judged;
   * for NUMERIC, reading a sentinel would make the accepted cases fail.
   */
  static boolean ok(int constraints, String s) {
    char[] d = ("#" + s + "#").toCharArray();
    return Formatter.checkFormat(constraints, d, 1, s.length());
  }

  @Test
  public void formatterRules() {
    int num = TextField.NUMERIC, tel = TextField.PHONENUMBER;
    assertTrue(ok(num, "-120") && ok(num, "7") && ok(num, "") && ok(num | TextField.PASSWORD, "12"));
    // A minus is accepted only once and only as the first char, and adding PASSWORD to NUMERIC
    // keeps the digit rule.
    assertFalse(ok(num, "1-2") || ok(num, "--1") || ok(num, "1a") || ok(num | TextField.PASSWORD, "x"));
    assertTrue(ok(tel, "+82*10#5") && ok(tel, ""));
    assertFalse(ok(tel, "010-1") || ok(tel, "a"));
    for (int c : new int[] { TextField.ANY, TextField.EMAILADDR, TextField.URL })
      assertTrue(ok(c, "a-b@c.d/:?"));
  }

  @Test
  public void singleLayoutWrapsByCharAndAtNewlines() {
    int h = Toolkit.FONT_HEIGHT;
    SingleLayout l = new SingleLayout("ab\n\ncd");
    // "ab\n\ncd" splits at the two newlines into "ab", "" and "cd", so three lines of height h.
    assertEquals(3 * h, l.getHeight()); // before any width: one line per part
    // At width 1 each char takes its own line: a, b, the empty part, c, d gives 5 lines.
    assertEquals(5 * h, l.setWidth(1)); // narrower than a char: one char a line, still ends
    assertEquals(3 * h, l.setWidth(1000));
    l.setText("abcdefgh"); // wrapped at the width kept
    assertEquals(h, l.getHeight());
    int w = Toolkit.DEFAULT_FONT.stringWidth("abc");
    l.setWidth(w);
    // Width w fits exactly "abc", so "abcdefgh" wraps as abc / def / gh, three lines.
    assertEquals(3 * h, l.getHeight());
    assertEquals("abcdefgh", l.getText());
    assertEquals(h, new SingleLayout("").getHeight());
  }
}
