/*
 * Tests Call.connect from inside a running SktApp: pressing '1' runs keyJob on the event thread,
 * which calls connect and stores its return value, or a NullPointerException, in result. A popup
 * is detected by white at (PX, PY) over the green background together with XEventHandler's private
 * confirming flag. Each test stops the MIDlet afterwards.
 */
package com.skt.m;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import com.braberex.lcdui.XEventHandler;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;

public class CallTest {
  /** A point inside the confirmation popup, on the Canvas' background otherwise. */
  static final int PX = 25, PY = XDisplay.height2 / 2;
  /**
   * volatile because the event thread writes it while the test thread polls it.
   */
  static volatile Object result;

  @After
  public void end() throws Exception {
    stop();
  }

  /** Starts the MIDlet; pressing '1' makes it call Call.connect(number). */
  private static void startDialer(String number) throws Exception {
    result = null;
    SktApp.failure = null;
    SktApp.keyJob = () -> {
      try {
        result = Call.connect(number);
      } catch (NullPointerException e) {
        result = e;
      }
    };
    start(SktApp.class);
    // Confirms the canvas is painted and nothing covers the probe point before dialing.
    assertEquals(SktApp.BACK, pixel(PX, PY));
  }

  /** True once XEventHandler.confirm() reads the keys (the popup is drawn just before). */
  private static boolean confirming() {
    try {
      Field f = XEventHandler.class.getDeclaredField("confirming");
      f.setAccessible(true);
      // The flag is read while holding the handler's lock, so a write made under that lock is
      // seen.
      synchronized (XEventHandler.eventHandler) {
        return f.getBoolean(XEventHandler.eventHandler);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Presses '1', waits for the popup, answers it with key and returns connect's result. */
  private static Object dialAndAnswer(int key) throws Exception {
    // Press and release are posted directly, without the idle() that key() adds, because connect
    // does not return until the popup is answered.
    XEventHandler.eventHandler.keyEvent(1, '1');
    XEventHandler.eventHandler.keyEvent(2, '1');
    waitFor(() -> pixel(PX, PY) == 0xffffff && confirming());
    assertNull("no answer yet", result);
    key(key);
    waitFor(() -> result != null);
    idle();
    assertEquals("the screen is restored", SktApp.BACK, pixel(PX, PY));
    return result;
  }

  @Test
  public void yesDials() throws Exception {
    startDialer("0123456789");
    // Key code 129 answers the popup with yes; noDoesNotDial answers with 131 for no.
    assertEquals(Boolean.TRUE, dialAndAnswer(129));
  }

  @Test
  public void noDoesNotDial() throws Exception {
    startDialer("0123456789");
    assertEquals(Boolean.FALSE, dialAndAnswer(131));
  }

  @Test
  public void emptyAndNullNumbers() throws Exception {
    // An empty number returns false at once with no popup, so key() with its idle() is enough; a
    // null number makes connect throw NullPointerException instead.
    startDialer("");
    key('1');
    assertEquals("no popup", SktApp.BACK, pixel(PX, PY));
    assertEquals(Boolean.FALSE, result);
    stop();
    startDialer(null);
    key('1');
    assertTrue(String.valueOf(result), result instanceof NullPointerException);
  }
}
