/*
 * Drives a TextBox through the harness with keypad and typed-key events, then checks its text, its
 * caret and the pixels it draws. Each test builds its box with show, which puts it in
 * TestApp.first before TestApp is started. The @After method stops the app so that each test
 * starts fresh. Tests that show more than one box call stop between them.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import org.junit.After;
import org.junit.Test;

public class TextBoxTest {
  @After
  public void end() throws Exception {
    stop();
  }

  static TextBox show(String text, int max, int constraints) throws Exception {
    TextBox t = new TextBox("Edit", text, max, constraints);
    TestApp.first = t;
    start(TestApp.class);
    return t;
  }

  static void keys(String s) {
    for (char c : s.toCharArray())
      key(c);
  }

  @Test
  public void keypadTypesLettersDigitsAndEdits() throws Exception {
    TextBox t = show("", 8, TextField.ANY);
    keys("22"); // multi-tap: a, then b
    key('3');
    key('#'); // upper case
    key('4');
    // '3' gives its first letter, d. '#' switches to upper case, so '4' gives G.
    assertEquals("bdG", t.getString());
    key('#'); // numeric
    keys("55");
    assertEquals("bdG55", t.getString());
    // Clear removes the 5 before the caret, leaving bdG5 with the caret at 4. Two lefts put the
    // caret at 2, so 9 goes between d and G and the caret ends at 3.
    key(XDisplay.KEY_CLEAR);
    key(XDisplay.KEY_LEFT);
    key(XDisplay.KEY_LEFT);
    key('9');
    assertEquals("bd9G5", t.getString());
    assertEquals(3, t.getCaretPosition());
    // Event type 4 inserts x at caret 3, where the typed key lands.
    keyEvent(4, 'x'); // a character typed on the window's keyboard
    assertEquals("bd9xG5", t.getString());
    // Only two of the four 1s fit: they bring the text to the maximum of 8 chars, and the
    // remaining taps are dropped.
    keys("1111");
    assertEquals("bd9x11G5", t.getString());
    key('1'); // full
    assertEquals(8, t.size());
    // the text is on the screen
    int ink = 0;
    // Counts non-white pixels along one row inside the text area, from x 4 to 99.
    for (int x = 4; x < 100; x++)
      if (pixel(x, t.upperHeight + 10) != 0xffffff)
        ink++;
    assertTrue(ink > 0);
  }

  @Test
  public void numericAndPhoneNumberTakeDigits() throws Exception {
    TextBox t = show("", 10, TextField.NUMERIC);
    key('*'); // minus, only in front
    keys("12");
    // In NUMERIC, a minus that is not in front is ignored, and so is '#'.
    key('*');
    key('#');
    assertEquals("-12", t.getString());
    t.setConstraints(TextField.PHONENUMBER);
    assertEquals("", t.getString()); // "-12" is no phone number
    // Two quick '*' taps cycle the first '*' into '+', and '#' is typed as itself.
    keys("0*");
    key('*');
    key('#');
    assertEquals("0+#", t.getString());
  }

  @Test
  public void passwordIsMasked() throws Exception {
    TextBox plain = show("***", 10, TextField.ANY);
    int[] want = row(plain);
    stop();
    TextBox secret = show("abc", 10, TextField.ANY | TextField.PASSWORD);
    // A password box draws each char with the same pixels as a plain '*', so its row equals that
    // of '***', while getString still returns the real text.
    assertArrayEquals(want, row(secret));
    assertEquals("abc", secret.getString());
    // grown past its first size, the box still masks (and lays out) every char
    stop();
    int[] six = row(show("******", 10, TextField.ANY));
    stop();
    // The box starts with a maximum of 3 and is grown to 6 and filled, so masking must cover the
    // chars past its first size.
    TextBox again = show("abc", 3, TextField.PASSWORD);
    again.setMaxSize(6);
    again.insert("123", 3);
    idle();
    assertArrayEquals(six, row(again));
  }

  /**
   * Captures FONT_HEIGHT rows across the whole LCD width, starting 3 pixels below upperHeight, as
   * one flat array.
   */
  static int[] row(TextBox t) {
    int[] r = new int[XDisplay.width * com.braberex.lcdui.Toolkit.FONT_HEIGHT];
    int i = 0;
    for (int y = 0; y < com.braberex.lcdui.Toolkit.FONT_HEIGHT; y++)
      for (int x = 0; x < XDisplay.width; x++)
        r[i++] = pixel(x, t.upperHeight + 3 + y);
    return r;
  }

  @Test
  public void contentApiRejectsTextTheConstraintsForbid() throws Exception {
    TextBox t = show("12", 5, TextField.NUMERIC);
    // Inserting at 1 gives 1342, and delete(0, 2) then removes 13.
    t.insert("34", 1);
    assertEquals("1342", t.getString());
    t.delete(0, 2);
    assertEquals("42", t.getString());
    t.setString("-7");
    assertEquals("-7", t.getString());
    // Each call must throw IllegalArgumentException: a letter in setString, a letter insert, an
    // insert making 7 chars past the maximum of 5, constraints 7, and non-numeric initial text.
    for (Runnable r : new Runnable[] {
        () -> t.setString("1a"), () -> t.insert("x", 0), () -> t.insert("12345", 0),
        () -> t.setConstraints(7), () -> new TextBox(null, "abc", 5, TextField.NUMERIC) })
      try {
        r.run();
        fail();
      } catch (IllegalArgumentException e) {
      }
    // The failed calls leave the content unchanged.
    assertEquals("-7", t.getString());
    t.setConstraints(TextField.ANY);
    t.setString("ab");
    // Switching to NUMERIC empties the text ab, which NUMERIC does not allow.
    t.setConstraints(TextField.NUMERIC);
    assertEquals("", t.getString());
  }

  @Test
  public void multiTapCyclesTheKeyAndAPauseCommits() throws Exception {
    TextBox t = show("", 10, TextField.ANY);
    keys("22222"); // a b c 2, then round to a
    key('7');
    // A pause of over a second commits the first p, so the next 7 starts a new char instead of
    // cycling.
    Thread.sleep(1100);
    key('7');
    // On key 0 the first tap gives a space, and the second tap turns it into 0.
    keys("00");
    assertEquals("app0", t.getString());
    key(XDisplay.KEY_LEFT); // a caret move ends the tap too
    // The caret is now at 3, so a single tap inserts a space before the 0.
    key('0');
    assertEquals("app 0", t.getString());
  }
}
