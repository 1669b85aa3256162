/*
 * A MIDlet and a logging Canvas shared by the lcdui tests. Tests assign first before the harness
 * starts TestApp, and startApp makes it current if it is set. Painter fills itself with rgb and
 * runs optional extra drawing, and appends show, hide, key game actions and pointer positions to a
 * thread-safe log that tests compare with expected lists.
 */
package javax.microedition.lcdui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.microedition.midlet.MIDlet;

/** A MIDlet for the lcdui tests: startApp shows {@link #first}. */
public class TestApp extends MIDlet {
  /**
   * volatile so a value set by a test before start is seen by whichever thread runs startApp.
   */
  static volatile Displayable first;

  protected void startApp() {
    if (first != null)
      Display.getDisplay(this).setCurrent(first);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  /** A Canvas that fills itself with rgb, then runs extra; logs what it is told. */
  static class Painter extends Canvas {
    volatile int rgb;
    volatile Consumer<Graphics> extra;
    final List<String> log = new CopyOnWriteArrayList<>();

    Painter(int rgb) {
      this.rgb = rgb;
    }

    protected void paint(Graphics g) {
      g.setColor(rgb);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (extra != null)
        extra.accept(g);
    }

    protected void showNotify() {
      log.add("show");
    }

    protected void hideNotify() {
      log.add("hide");
    }

    protected void keyPressed(int k) {
      // Logs the game action rather than the raw key code, so tests expect e.g. "press 1" for
      // KEY_UP.
      log.add("press " + getGameAction(k));
    }

    protected void keyReleased(int k) {
      log.add("release " + getGameAction(k));
    }

    protected void pointerPressed(int x, int y) {
      log.add("pen down " + x + "," + y);
    }

    protected void pointerDragged(int x, int y) {
      log.add("pen drag " + x + "," + y);
    }

    protected void pointerReleased(int x, int y) {
      log.add("pen up " + x + "," + y);
    }
  }
}
