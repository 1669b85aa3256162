/*
 * Tests Graphics2D pixel operations inside SktApp's Canvas paint, where the LCD is first filled
 * with B. onLcdAndImage runs each check on the LCD Graphics and on an off-screen image filled with
 * B, both translated by (2, 3), and afterwards pixel() reads the LCD back buffer at the translated
 * spot. inPaint installs the job as paintJob, repaints, waits for idle and rethrows whatever
 * SktApp.run caught. One MIDlet serves all tests.
 */
package com.skt.m;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import java.util.function.Consumer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class Graphics2DTest {
  /**
   * With B = 0x00ff0f and S = 0x0f0ff0, the combine modes give distinct results: AND 0x000f00, OR
   * 0x0fffff, XOR 0x0ff0ff.
   */
  static final int B = SktApp.BACK, S = 0x0f0ff0;

  @BeforeClass
  public static void startApp() throws Exception {
    start(SktApp.class);
  }

  @AfterClass
  public static void end() throws Exception {
    stop();
  }

  /** Runs job in the Canvas' paint on the LCD, then on a 20 x 20 image filled with B; both translated by (2, 3). */
  private static void onLcdAndImage(Consumer<Graphics> job) throws Throwable {
    inPaint(g -> {
      g.translate(2, 3);
      job.accept(g);
      Image im = Image.createImage(20, 20);
      Graphics ig = im.getGraphics();
      ig.setColor(B);
      ig.fillRect(0, 0, 20, 20);
      ig.translate(2, 3);
      job.accept(ig);
    });
  }

  private static void inPaint(Consumer<Graphics> job) throws Throwable {
    boolean[] ran = {false};
    SktApp.failure = null;
    SktApp.paintJob = g -> {
      job.accept(g);
      ran[0] = true;
    };
    SktApp.canvas.repaint();
    idle();
    // Cleared so later repaints draw only the background.
    SktApp.paintJob = null;
    // Assertions inside the job throw on the event thread, where SktApp.run catches them, so
    // rethrowing here is what makes them fail the test.
    if (SktApp.failure != null) throw SktApp.failure;
    // Guards against a repaint that never ran the job and would otherwise pass silently.
    assertTrue("painted", ran[0]);
  }

  @Test
  public void drawImageCombinesPixelsSkipsMaskedOnesAndClips() throws Throwable {
    onLcdAndImage(g -> {
      Image src = Graphics2D.createMaskableImage(2, 1);
      Graphics2D s = Graphics2D.getGraphics2D(src.getGraphics());
      s.setPixel(0, 0, S);
      s.setPixelMask(1, 0, true);
      Graphics2D g2 = Graphics2D.getGraphics2D(g);
      // The 8-pixel clip admits the draws at x 0 to 7; the fifth draw at x 8 falls outside it, and
      // mode % 4 makes it mode 0, so even a copy is clipped and that pixel stays B.
      g.setClip(0, 0, 8, 1);
      for (int mode = 0; mode < 5; mode++)
        g2.drawImage(2 * mode, 0, src, 0, 0, 2, 1, mode % 4);
      // Mode 0 copies S, modes 1 to 3 combine B and S by AND, OR and XOR.
      int[] want = {S, B & S, B | S, B ^ S, B};
      for (int mode = 0; mode < 5; mode++) {
        assertEquals("mode " + mode, want[mode], g2.getPixel(2 * mode, 0));
        // The masked second source pixel is skipped in every mode, leaving B.
        assertEquals("masked pixel", B, g2.getPixel(2 * mode + 1, 0));
      }
    });
    // The XOR draw was at x 6; with the (2, 3) translation it lands at LCD (8, 3).
    assertEquals(B ^ S, pixel(2 + 6, 3));
  }

  @Test
  public void invertRect() throws Throwable {
    onLcdAndImage(g -> {
      Graphics2D g2 = Graphics2D.getGraphics2D(g);
      g2.invertRect(0, 0, 2, 1);
      // Width 2 inverts only x 0 and 1, so x 2 stays B.
      assertEquals(~B & 0xffffff, g2.getPixel(1, 0));
      assertEquals(B, g2.getPixel(2, 0));
    });
    assertEquals(~B & 0xffffff, pixel(2, 3));
  }

  @Test
  public void setAndGetPixel() throws Throwable {
    onLcdAndImage(g -> {
      Graphics2D g2 = Graphics2D.getGraphics2D(g);
      g2.setPixel(4, 5, 0x123456);
      assertEquals(0x123456, g2.getPixel(4, 5));
      assertEquals(B, g2.getPixel(5, 5));
    });
    assertEquals(0x123456, pixel(6, 8));
  }

  @Test
  public void maskableImageAndPixelMasks() throws Throwable {
    inPaint(g -> {
      Image m = Graphics2D.createMaskableImage(3, 2);
      assertEquals(3, m.getWidth());
      assertEquals(2, m.getHeight());
      Graphics2D mg = Graphics2D.getGraphics2D(m.getGraphics());
      // A new maskable image starts white and unmasked.
      assertEquals(0xffffff, mg.getPixel(2, 1));
      assertFalse(mg.getPixelMask(0, 0));
      mg.setPixelMask(0, 0, true);
      assertTrue(mg.getPixelMask(0, 0));
      assertFalse(mg.getPixelMask(1, 0));
      g.drawImage(m, 10, 10, Graphics.TOP | Graphics.LEFT);
    });
    // Drawn at (10, 10), the masked pixel (0, 0) leaves the LCD background, while (1, 0) draws
    // white.
    assertEquals("masked pixel not drawn", B, pixel(10, 10));
    assertEquals(0xffffff, pixel(11, 10));
  }

  @Test
  public void captureLCD() throws Throwable {
    Image[] shot = new Image[1];
    inPaint(g -> {
      Graphics2D.getGraphics2D(g).setPixel(5, 5, S);
      // Captured after the set, so the 3 x 3 shot taken from (4, 4) has S at (1, 1).
      shot[0] = Graphics2D.captureLCD(4, 4, 3, 3);
    });
    Graphics2D s = Graphics2D.getGraphics2D(shot[0].getGraphics());
    assertEquals(3, shot[0].getWidth());
    assertEquals(S, s.getPixel(1, 1));
    assertEquals(B, s.getPixel(0, 0));
  }

  @Test
  public void argumentErrors() throws Throwable {
    inPaint(g -> {
      Graphics2D g2 = Graphics2D.getGraphics2D(g);
      Image im = Image.createImage(2, 2);
      Runnable[] bad = {
        () -> Graphics2D.getGraphics2D(null),
        () -> g2.drawImage(0, 0, null, 0, 0, 1, 1, Graphics2D.DRAW_COPY),
        () -> g2.drawImage(0, 0, im, 0, 0, 1, 1, -1),
        () -> g2.drawImage(0, 0, im, 0, 0, 1, 1, 4),
        () -> g2.invertRect(0, 0, 0, 1),
        () -> g2.invertRect(0, 0, 1, -1),
        () -> Graphics2D.captureLCD(-1, 0, 1, 1),
        () -> Graphics2D.captureLCD(0, 0, 1, 0),
        () -> Graphics2D.createMaskableImage(0, 1),
      };
      for (int i = 0; i < bad.length; i++) {
        try {
          bad[i].run();
          fail("call " + i);
        } catch (NullPointerException | IllegalArgumentException expected) {
          // The first two calls pass null and must throw NullPointerException; the other seven
          // pass bad modes or sizes and must throw IllegalArgumentException.
          assertEquals("call " + i, i < 2, expected instanceof NullPointerException);
        }
      }
    });
  }
}
