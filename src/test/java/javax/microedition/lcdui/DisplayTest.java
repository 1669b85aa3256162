/*
 * Checks Display: setCurrent switches and paints screens with matching show and hide
 * notifications, callSerially runs off the test thread, and a screen set while Display's private
 * mutex is held by another thread still gets painted. blockedOn counts threads stuck on a given
 * monitor, which GateApp uses to hold that lock until two threads wait for it.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class DisplayTest {
  @After
  public void end() throws Exception {
    stop();
  }

  @Test
  public void setCurrentSwitchesScreensAndPaintsThem() throws Exception {
    TestApp.Painter a = new TestApp.Painter(0xff0000), b = new TestApp.Painter(0x0000ff);
    TestApp.first = a;
    start(TestApp.class);
    assertEquals(0xff0000, pixel(10, 10));
    assertTrue(a.isShown());
    assertFalse(b.isShown());

    display().setCurrent(b);
    idle();
    assertSame(b, display().getCurrent());
    assertEquals(0x0000ff, pixel(10, 10));
    assertEquals(0x0000ff, pixel(239, 299));
    // a logged show then hide on losing the screen, b only show.
    assertEquals(Arrays.asList("show", "hide"), a.log);
    assertEquals(Arrays.asList("show"), b.log);
    assertTrue(b.isShown());
    assertFalse(a.isShown());
  }

  @Test
  public void callSeriallyRunsItsRunnableOnTheEventThread() throws Exception {
    TestApp.first = new TestApp.Painter(0xffffff);
    start(TestApp.class);
    Thread[] ran = new Thread[1];
    display().callSerially(() -> ran[0] = Thread.currentThread());
    waitFor(() -> ran[0] != null);
    // The runnable stored its own thread; a different one from the test thread shows it was not
    // run inline.
    assertNotSame(Thread.currentThread(), ran[0]);
  }

  /**
   * Takes a JVM-wide thread dump and counts threads BLOCKED on o's monitor, matched by identity
   * hash code.
   */
  static int blockedOn(Object o) {
    int n = 0;
    for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
      if (t.getThreadState() == Thread.State.BLOCKED && t.getLockInfo() != null
          && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(o))
        n++;
    return n;
  }

  /** startApp's last setCurrent; a thread holds Display's start gate until the event thread and startPaint both wait for it. */
  public static class GateApp extends TestApp {
    protected void startApp() {
      try {
        Display d = Display.getDisplay(this);
        // Reflection reads Display's private mutex so this app can lock the same object.
        Field f = Display.class.getDeclaredField("mutex");
        f.setAccessible(true);
        Object gate = f.get(d);
        // The latch makes setCurrent wait until the helper thread really owns the gate.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> {
          synchronized (gate) {
            held.countDown();
            long end = System.currentTimeMillis() + 3000;
            // Holds the gate until two threads block on it or 3 s pass; the deadline keeps a miss
            // from hanging the run.
            while (blockedOn(gate) < 2 && System.currentTimeMillis() < end)
              Thread.yield();
          }
        }).start();
        held.await();
        d.setCurrent(first);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Test
  public void startPaintRacingTheStartGateIsNotLost() throws Exception {
    TestApp.first = new TestApp.Painter(0x00ff00);
    start(GateApp.class);
    // Passes once the green fill appears, meaning the setCurrent made under contention was
    // painted.
    waitFor(() -> pixel(5, 5) == 0x00ff00);
  }
}
