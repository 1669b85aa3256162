/*
 * Drives a Painter canvas to check Graphics primitives, clipping and translation, key game
 * actions, pointer events and repaint requests. show() hands the shared canvas to TestApp.first
 * and starts the MIDlet, so each test sets up extra drawing or commands first; end() stops the app
 * after each test. Pixel probes compare against the white background the canvas fills before
 * running its extra lambda.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class CanvasTest {
  final TestApp.Painter canvas = new TestApp.Painter(0xffffff);

  @After
  public void end() throws Exception {
    stop();
  }

  void show() throws Exception {
    TestApp.first = canvas;
    start(TestApp.class);
  }

  @Test
  public void primitivesLandOnTheRightPixels() throws Exception {
    Image img = Image.createImage(8, 8);
    Graphics ig = img.getGraphics();
    ig.setColor(0x00ff00);
    ig.fillRect(0, 0, 8, 8);
    canvas.extra = g -> {
      g.setColor(0);
      g.drawLine(10, 10, 50, 10);
      g.fillRect(60, 10, 10, 5);
      g.drawRect(80, 10, 10, 5);
      g.fillRoundRect(100, 10, 20, 20, 8, 8);
      g.drawRoundRect(130, 10, 20, 20, 8, 8);
      g.fillArc(10, 40, 20, 20, 0, 90);
      g.drawArc(40, 40, 20, 20, 0, 360);
      // BOTTOM|RIGHT at (200,200) places the 8x8 image over 192..199 on both axes, matching the
      // green checks, while (200,200) itself stays white.
      g.drawImage(img, 200, 200, Graphics.BOTTOM | Graphics.RIGHT);
      // The clip is 10..19 x 120..129, so the 50x50 red fill lands only there: (10,120) and
      // (19,129) turn red while (9,120) and (20,120) stay white.
      g.setClip(10, 120, 10, 10);
      g.setColor(0xff0000);
      g.fillRect(0, 110, 50, 50);
      g.setClip(0, 0, XDisplay.width, XDisplay.height);
      // After translate(100,120) the 5x5 fill at the origin covers LCD 100..104 x 120..124;
      // translating back restores the origin for the text calls.
      g.translate(100, 120);
      g.setColor(0x0000ff);
      g.fillRect(0, 0, 5, 5);
      g.translate(-100, -120);
      g.setColor(0);
      g.drawString("Hi", 10, 150, Graphics.TOP | Graphics.LEFT);
      g.drawChar('X', 100, 150, Graphics.TOP | Graphics.HCENTER);
      // Offset 1 and length 1 draw only 'M' at x 150, which is why nothing is inked right after
      // its width.
      g.drawChars(new char[] { 'a', 'M', 'b' }, 1, 1, 150, 150, 0);
    };
    show();
    // Each expected black point lies on a shape's edge or fill; e.g. fillRect(60,10,10,5) covers
    // 60..69 x 10..14, giving (69,14), and drawRect(80,10,10,5) outlines up to (90,15).
    int[][] black = { { 10, 10 }, { 50, 10 }, { 60, 10 }, { 69, 14 }, { 80, 10 }, { 90, 15 },
        { 110, 20 }, { 140, 10 }, { 25, 45 }, { 50, 40 } };
    int[][] white = { { 51, 10 }, { 70, 10 }, { 60, 15 }, { 85, 12 }, { 100, 10 }, { 130, 10 },
        { 15, 55 }, { 50, 50 }, { 200, 200 }, { 20, 120 }, { 9, 120 }, { 105, 120 } };
    for (int[] p : black)
      assertEquals(Arrays.toString(p), 0, pixel(p[0], p[1]));
    for (int[] p : white)
      assertEquals(Arrays.toString(p), 0xffffff, pixel(p[0], p[1]));
    assertEquals(0x00ff00, pixel(192, 192));
    assertEquals(0x00ff00, pixel(199, 199));
    assertEquals(0xff0000, pixel(10, 120));
    assertEquals(0xff0000, pixel(19, 129));
    assertEquals(0x0000ff, pixel(100, 120));
    assertEquals(0x0000ff, pixel(104, 124));
    Font f = Font.getDefaultFont();
    assertTrue(inked(10, 150, f.stringWidth("Hi"), f.getHeight()));
    assertTrue(inked(100 - f.charWidth('X') / 2, 150, f.charWidth('X'), f.getHeight()));
    assertTrue(inked(150, 150, f.charWidth('M'), f.getHeight()));
    assertFalse(inked(150 + f.charWidth('M'), 150, 20, f.getHeight()));
  }

  /**
   * Scans the w by h box and returns true at the first pure black pixel; a box with zero width or
   * height returns false.
   */
  static boolean inked(int x, int y, int w, int h) {
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if (pixel(i, j) == 0)
          return true;
    return false;
  }

  @Test
  public void keysWithGameActionsAndPointerEvents() throws Exception {
    canvas.addCommand(new Command("Exit", Command.EXIT, 1));
    show();
    for (int k : new int[] { XDisplay.KEY_UP, XDisplay.KEY_DOWN, XDisplay.KEY_LEFT, XDisplay.KEY_RIGHT,
        XDisplay.KEY_SELECT, Canvas.KEY_NUM5 })
      key(k);
    // Event kinds 1, 3 and 2 yield the pen down, drag and up entries in the expected log; the last
    // tap adds nothing.
    pointer(1, 30, 40);
    pointer(3, 35, 45);
    pointer(2, 36, 46);
    pointer(1, 5, XDisplay.height); // the soft-key bar's top row is no canvas tap
    // The log starts with show, then each key gives a press and release naming its game action,
    // e.g. 1 for KEY_UP and 8 for KEY_SELECT.
    assertEquals(Arrays.asList("show", "press 1", "release 1", "press 6", "release 6", "press 2",
        "release 2", "press 5", "release 5", "press 8", "release 8", "press 0", "release 0",
        "pen down 30,40", "pen drag 35,45", "pen up 36,46"), canvas.log);
  }

  @Test
  public void keysReachACanvasThatKeepsRepainting() throws Exception {
    // The paint lambda asks for another repaint every time, so a key must get through while
    // repaints keep coming.
    canvas.extra = g -> canvas.repaint();
    show();
    keyEvent(1, XDisplay.KEY_SELECT);
    waitFor(() -> canvas.log.contains("press 8"));
    // Cleared so the canvas stops requesting repaints before stop() runs.
    canvas.extra = null;
  }

  @Test
  public void repaintAndServiceRepaints() throws Exception {
    show();
    canvas.rgb = 0x123456;
    // Only the 10x10 corner is repainted, so the new colour appears at (5,5) alone.
    canvas.repaint(0, 0, 10, 10);
    idle();
    assertEquals(0x123456, pixel(5, 5));
    assertEquals(0xffffff, pixel(20, 20)); // outside the repainted area

    canvas.rgb = 0x654321;
    canvas.repaint();
    canvas.serviceRepaints(); // returns once painted
    assertEquals(0x654321, pixel(20, 20));
  }
}
