package com.skt.m;

import java.util.function.Consumer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** A MIDlet for the com.skt.m tests: shows a Canvas filled with BACK that runs paintJob, then keyJob on a key press. */
public class SktApp extends MIDlet {
  static final int BACK = 0x00ff0f;
  /**
   * Set by the test thread and read on the event thread, hence volatile.
   */
  static volatile Consumer<Graphics> paintJob;
  static volatile Runnable keyJob;
  static volatile Throwable failure;
  static final Canvas canvas = new Canvas() {
    protected void paint(Graphics g) {
      g.setColor(BACK);
      g.fillRect(0, 0, getWidth(), getHeight());
      // The job runs after the fill, so it draws over BACK.
      run(() -> {
        if (paintJob != null) paintJob.accept(g);
      });
    }

    protected void keyPressed(int k) {
      run(keyJob);
    }
  };

  /**
   * Any Throwable from a job is kept in failure for the test thread instead of reaching the event
   * thread.
   */
  private static void run(Runnable r) {
    try {
      if (r != null) r.run();
    } catch (Throwable t) {
      failure = t;
    }
  }

  protected void startApp() {
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
