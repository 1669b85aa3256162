package com.braberex.lcdui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletMan;

/**
 * Runs a MIDlet as the program does and drives it as the phone does. Shared by the UI tests.
 * <ul>
 * <li>{@code MIDlet start(Class c, String... attrs)}: loads the native library, writes a JAD
 * (MIDlet-1 naming c, then "Key: value" attributes) into the phone's file system (phone.fs, set to
 * a temporary folder of its own), runs MIDletMan.main on its own thread, waits until startApp ran
 * and the event thread is idle, and returns the MIDlet.</li>
 * <li>{@code key(code)}: press and release through XEventHandler as the window does, then
 * idle(); {@code keyEvent(type, code)} and {@code pointer(type, x, y)} post one event, then
 * idle().</li>
 * <li>{@code idle()}: waits until the event queue is drained.</li>
 * <li>{@code pixel(x, y)}: RGB of the LCD back buffer; {@code display()}: the MIDlet's Display.</li>
 * <li>{@code waitFor(cond)}: waits up to 5 s for cond, else fails; {@code waitManager()}: waits
 * until the manager sleeps between lifecycle steps (after startApp).</li>
 * <li>{@code ended(ms)}: true once MIDletMan.main has returned; {@code stop()}: asks the system
 * destroy (end key path) and waits for main to return.</li>
 * </ul>
 */
public class Harness {
  private static Thread manager;
  private static MIDlet midlet;
  private static String fs;

  public static MIDlet start(Class<?> c, String... attrs) throws Exception {
    System.loadLibrary("phone");
    // Created only once and kept, so every start in this JVM writes its JAD into the same folder.
    if (fs == null)
      fs = Files.createTempDirectory("phonefs").toString();
    System.setProperty("phone.fs", fs);
    // MIDlet-1 holds name, an empty icon and the class; each extra attribute is one "Key: value"
    // line, written as ISO-8859-1.
    StringBuilder jad = new StringBuilder("MIDlet-Name: Test\nMIDlet-1: Test, , " + c.getName() + "\n");
    for (String a : attrs)
      jad.append(a).append('\n');
    try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("phone.fs"), "harness.jad"))) {
      out.write(jad.toString().getBytes("ISO-8859-1"));
    }
    // The JAD is already written, so a manager still running from an earlier start is ended before
    // a second main is run.
    if (manager != null && manager.isAlive())
      stop();
    midlet = null;
    // "/harness.jad" is read relative to phone.fs, the file just written.
    manager = new Thread(() -> MIDletMan.main(new String[] { "/harness.jad" }), "midlet-manager");
    manager.start();
    // The condition also holds once main has returned, so a MIDlet that fails to start yields null
    // instead of a 5 s timeout.
    waitFor(() -> (midlet = current()) != null || !manager.isAlive());
    waitManager();
    return midlet;
  }

  private static MIDlet current() {
    try {
      Field f = MIDletMan.class.getDeclaredField("midlet");
      f.setAccessible(true);
      return (MIDlet) f.get(null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Waits until the manager's thread sleeps on MIDletMan.mutex (or has ended), then idle(). */
  public static void waitManager() {
    waitFor(() -> {
      if (!manager.isAlive())
        return true;
      // getThreadInfo gives null for a thread that has gone; that poll counts as not yet, and the
      // next one sees isAlive false.
      ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(manager.getId());
      LockInfo lock = info == null ? null : info.getLockInfo();
      // Only an untimed wait on the mutex itself counts; TIMED_WAITING or a wait on another lock
      // keeps polling.
      return info != null && info.getThreadState() == Thread.State.WAITING && lock != null
          && lock.getIdentityHashCode() == System.identityHashCode(MIDletMan.mutex);
    });
    idle();
  }

  public static Display display() {
    return Display.getDisplay(midlet);
  }

  /** Waits until everything posted to the event thread so far has run. */
  public static void idle() {
    for (int i = 0; i < 3; i++)
      XEventHandler.eventHandler.serviceRepaints();
  }

  public static void keyEvent(int type, int code) {
    XEventHandler.eventHandler.keyEvent(type, code);
    idle();
  }

  /**
   * Type 1 then 2 is press then release, as the window sends them; idle() runs once for both.
   */
  public static void key(int code) {
    XEventHandler.eventHandler.keyEvent(1, code);
    XEventHandler.eventHandler.keyEvent(2, code);
    idle();
  }

  public static void pointer(int type, int x, int y) {
    XEventHandler.eventHandler.pointerEvent(type, x, y);
    idle();
  }

  public static int pixel(int x, int y) {
    // The top byte is dropped so results compare with 0xRRGGBB constants.
    return XDisplay.lcd.getRGB(x, y) & 0xffffff;
  }

  public static void waitFor(BooleanSupplier cond) {
    long end = System.currentTimeMillis() + 5000;
    while (!cond.getAsBoolean()) {
      // Checked only after the condition is false, so a condition that holds is accepted even past
      // the deadline.
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public static boolean ended(long ms) throws InterruptedException {
    // ms = 0 makes join wait until main returns, however long.
    manager.join(ms);
    return !manager.isAlive();
  }

  /**
   * Does nothing before the first start; for a manager that has already ended, ended() returns
   * true at once.
   */
  public static void stop() throws InterruptedException {
    if (manager == null)
      return;
    MIDletMan.exitRequest();
    assertTrue("MIDletMan.main did not return", ended(5000));
  }
}
