/*
 * Tests DateField values, its editor screens, and how a field draws in a Form, all in UTC so dates
 * built by at() match what the fields hold. SELECT opens an editor as a Canvas; the OK key accepts
 * and returns to the form, Cancel leaves the value as it was, and the item state listener hears
 * each accepted edit. line() reads a ten-row LCD band under a field so two fields' drawn values
 * can be compared pixel for pixel.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;

public class DateFieldTest {
  static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  @After
  public void end() throws Exception {
    stop();
  }

  /**
   * Builds a UTC Date from a 1-based month; clear() zeroes seconds and milliseconds so equal
   * arguments give equal Dates, e.g. at(2024, 2, 29, 0, 0) is midnight of the leap day.
   */
  static Date at(int y, int m, int d, int h, int min) {
    Calendar c = Calendar.getInstance(UTC);
    c.clear();
    c.set(y, m - 1, d, h, min);
    return c.getTime();
  }

  @Test
  public void editorsOpenChangeTheValueAndReturn() throws Exception {
    DateField date = new DateField("d", DateField.DATE, UTC);
    DateField time = new DateField("t", DateField.TIME, UTC);
    DateField both = new DateField("b", DateField.DATE_TIME, UTC);
    date.setDate(at(2024, 2, 28, 0, 0));
    time.setDate(at(1970, 1, 1, 23, 59));
    both.setDate(at(2023, 12, 31, 10, 0));
    assertEquals(at(2024, 2, 28, 0, 0), date.getDate());
    Form f = new Form("Dates", new Item[] { date, time, both });
    java.util.List<Item> heard = new ArrayList<>();
    f.setItemStateListener(heard::add);
    TestApp.first = f;
    start(TestApp.class);

    // SELECT on the first field opens its editor, a Canvas that replaces the form.
    key(XDisplay.KEY_SELECT);
    assertTrue(display().getCurrent() instanceof Canvas);
    key(XDisplay.KEY_RIGHT); // next day: leap day
    key(131); // OK
    assertSame(f, display().getCurrent());
    assertEquals(at(2024, 2, 29, 0, 0), date.getDate());

    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_UP); // hour 23 -> 0
    key(XDisplay.KEY_RIGHT); // to the minutes
    key(XDisplay.KEY_DOWN); // 59 -> 58
    key(131);
    assertEquals(at(1970, 1, 1, 0, 58), time.getDate());

    // From 2023-12-31 10:00, RIGHT rolls the date into the next year, the first OK moves on to the
    // time and UP raises the hour, giving 2024-01-01 11:00.
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_RIGHT); // 2024/1/1
    key(131); // on to the time
    key(XDisplay.KEY_UP);
    key(131);
    assertSame(f, display().getCurrent());
    assertEquals(at(2024, 1, 1, 11, 0), both.getDate());
    // Each accepted edit is reported once, in field order.
    assertEquals(java.util.Arrays.asList(date, time, both), heard);

    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_RIGHT);
    key(129); // Cancel: the value stays
    assertEquals(at(2024, 1, 1, 11, 0), both.getDate());
    both.setDate(null);
    assertNull(both.getDate());

    // reopened on another month, the grid starts that month's day 1 on its own weekday
    date.setDate(at(2024, 9, 1, 0, 0)); // a Sunday: the first column
    key(XDisplay.KEY_UP);
    key(XDisplay.KEY_UP);
    key(XDisplay.KEY_SELECT);
    // y skips two font lines above the grid; ink in x 0..16 over one small-font line shows day 1
    // drawn in the first column.
    int y = 2 * com.braberex.lcdui.Toolkit.FONT_HEIGHT;
    assertTrue(FormTest.ink(0, y, 17, y + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight()) > 0);
  }

  /** Pixels of the LCD row band of field (its date line, under its label). */
  static int[] line(Form f, int index) {
    // Sums the heights of the items above index, then steps to the field's last font line, its
    // value line; the band read starts 2 rows into it.
    int y = f.upperHeight;
    for (int i = 0; i < index; i++)
      y += f.get(i).getHeight();
    y += f.get(index).getHeight() - com.braberex.lcdui.Toolkit.FONT_HEIGHT;
    // Ten full LCD rows: index i maps to x = i % width and y = start + 2 + i / width.
    int[] r = new int[XDisplay.width * 10];
    for (int i = 0; i < r.length; i++)
      r[i] = pixel(i % XDisplay.width, y + 2 + i / XDisplay.width);
    return r;
  }

  @Test
  public void theFieldShowsAnEmptyValueAfterSetDateNullOrANewMode() throws Exception {
    DateField set = new DateField("x", DateField.DATE_TIME, UTC), moved = new DateField("x", DateField.DATE_TIME, UTC);
    set.setDate(at(2023, 12, 31, 10, 0));
    moved.setDate(at(2023, 12, 31, 10, 0));
    // Items 1 and 2 are both DATE_TIME with no date once set is cleared; items 3 and 4 are DATE
    // fields, one switched from a set DATE_TIME value and one never given a date.
    Form f = new Form("Dates", new Item[] { new TextField("t", "", 5, TextField.ANY), set, new DateField("x", DateField.DATE_TIME),
        moved, new DateField("x", DateField.DATE) });
    TestApp.first = f;
    start(TestApp.class);
    set.setDate(null);
    moved.setInputMode(DateField.DATE);
    idle();
    display().setCurrent(f);
    idle();
    // The never-set DATE field still draws ink on its line, so the equality checks below compare
    // real drawings rather than two blank bands.
    assertNotEquals(0xffffff, java.util.Arrays.stream(line(f, 4)).min().getAsInt());
    assertArrayEquals(line(f, 2), line(f, 1));
    assertArrayEquals(line(f, 4), line(f, 3));
    // LEFT and RIGHT leave a focused field alone
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_LEFT);
    key(XDisplay.KEY_RIGHT);
    assertSame(f, display().getCurrent());
  }
}
