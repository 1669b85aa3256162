/*
 * Checks Alert and Ticker through the harness: a timed alert shown ahead of a next screen, a
 * FOREVER alert that stays until a soft key, and a ticker band that changes over time. Each test
 * sets TestApp.first before start so startApp shows that screen, and end() calls stop after every
 * test so the next start begins fresh. Assertions read LCD pixels and compare them with the
 * colours each screen paints.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.Toolkit;
import org.junit.After;
import org.junit.Test;

public class AlertTickerTest {
  @After
  public void end() throws Exception {
    stop();
  }

  @Test
  public void alertWithTimeoutShowsThenTheNextScreen() throws Exception {
    TestApp.first = new TestApp.Painter(0xff0000);
    start(TestApp.class);
    TestApp.Painter next = new TestApp.Painter(0x0000ff);
    Alert a = new Alert("Note", "Saved", null, AlertType.INFO);
    a.setTimeout(1000);
    // Taken before setCurrent so the later check proves the switch to next came no sooner than the
    // 1000 ms timeout.
    long t = System.currentTimeMillis();
    display().setCurrent(a, next);
    idle();
    assertSame(a, display().getCurrent());
    assertTrue(a.isShown());
    assertEquals(Toolkit.selected, pixel(2, 2)); // the alert's title band
    // White at the centre shows the alert's body covers the red first screen.
    assertEquals(0xffffff, pixel(120, 150));
    waitFor(() -> display().getCurrent() == next);
    assertTrue(System.currentTimeMillis() - t >= 1000);
    idle();
    assertEquals(0x0000ff, pixel(120, 150));
  }

  @Test
  public void foreverAlertStaysUntilItsOkSoftKey() throws Exception {
    TestApp.Painter first = new TestApp.Painter(0xff0000);
    TestApp.first = first;
    start(TestApp.class);
    Alert a = new Alert("Stop");
    a.setString("Read me");
    a.setTimeout(Alert.FOREVER);
    display().setCurrent(a); // returns to the current screen
    idle();
    Thread.sleep(2100); // longer than the default timeout
    assertSame(a, display().getCurrent());
    key(129); // nothing on the left soft key
    assertSame(a, display().getCurrent());
    key(131);
    idle();
    assertSame(first, display().getCurrent());
    assertEquals(0xff0000, pixel(120, 150));
  }

  @Test
  public void tickerScrolls() throws Exception {
    List list = new List("Ticking", List.IMPLICIT);
    list.append("row", null);
    list.setTicker(new Ticker("Scrolling news"));
    TestApp.first = list;
    start(TestApp.class);
    int h = list.getTicker().getHeight();
    // The ticker band is captured twice, 1.2 s apart; differing rows show the text moved.
    int[] before = rows(h);
    Thread.sleep(1200);
    idle();
    assertFalse(java.util.Arrays.equals(before, rows(h)));
    assertEquals(Toolkit.selected, pixel(2, h + 2)); // the title band below the ticker
  }

  /**
   * Returns the pixels of the LCD's top h rows across its full width, which in tickerScrolls is
   * the ticker band.
   */
  static int[] rows(int h) {
    return com.braberex.lcdui.XDisplay.lcd.getRGB(0, 0, com.braberex.lcdui.XDisplay.width, h, null, 0, com.braberex.lcdui.XDisplay.width);
  }
}
