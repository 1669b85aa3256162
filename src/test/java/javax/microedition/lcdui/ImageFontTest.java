/*
 * Checks Image creation from a mutable buffer, a copy, a resource and a byte range, plus Font
 * metrics against what a Painter canvas draws. Images and fonts are prepared first, then
 * canvas.extra draws them when start shows the canvas, and pixel probes or ink bounding boxes
 * check the result. /dot.png is a 3x2 test resource whose pixel colours the probes expect.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.io.IOException;
import java.io.InputStream;
import org.junit.After;
import org.junit.Test;

public class ImageFontTest {
  final TestApp.Painter canvas = new TestApp.Painter(0xffffff);

  @After
  public void end() throws Exception {
    stop();
  }

  @Test
  public void imagesFromEverySourceDraw() throws Exception {
    Image mutable = Image.createImage(4, 3);
    assertTrue(mutable.isMutable());
    Graphics g = mutable.getGraphics();
    g.setColor(0x112233);
    g.fillRect(0, 0, 4, 3);
    // The copy is made before the white refill, so probe (3,2) still sees 0x112233.
    Image copy = Image.createImage(mutable);
    g.setColor(0xffffff);
    g.fillRect(0, 0, 4, 3); // the copy keeps its own pixels
    assertFalse(copy.isMutable());
    assertEquals(4, copy.getWidth());
    assertEquals(3, copy.getHeight());
    assertThrows(IllegalStateException.class, copy::getGraphics);

    Image resource = Image.createImage("/dot.png");
    byte[] png;
    try (InputStream in = getClass().getResourceAsStream("/dot.png")) {
      png = in.readAllBytes();
    }
    // The PNG bytes sit at offset 5 of a larger array, so createImage must honour both offset and
    // length.
    byte[] padded = new byte[png.length + 5];
    System.arraycopy(png, 0, padded, 5, png.length);
    Image fromBytes = Image.createImage(padded, 5, png.length);
    assertEquals(3, fromBytes.getWidth());
    assertEquals(2, resource.getHeight());
    assertFalse(resource.isMutable());

    canvas.extra = c -> {
      c.drawImage(copy, 0, 0, 0);
      c.drawImage(resource, 10, 0, Graphics.TOP | Graphics.LEFT);
      // BOTTOM|LEFT at y 2 puts the 2-row image on rows 0 and 1.
      c.drawImage(fromBytes, 20, 2, Graphics.BOTTOM | Graphics.LEFT);
    };
    TestApp.first = canvas;
    start(TestApp.class);
    assertEquals(0x112233, pixel(3, 2));
    // (4,0) is just right of the 4-wide copy, so the white background shows.
    assertEquals(0xffffff, pixel(4, 0));
    assertEquals(0xff0000, pixel(10, 0));
    assertEquals(0x00ff00, pixel(11, 0));
    assertEquals(0x808080, pixel(12, 1));
    assertEquals(0x0000ff, pixel(22, 0));
    assertEquals(0x000000, pixel(20, 1));
  }

  @Test
  public void badBytesAndMissingResources() {
    // Four bytes that form no image give IllegalArgumentException; a missing resource gives
    // IOException.
    assertThrows(IllegalArgumentException.class, () -> Image.createImage(new byte[] { 1, 2, 3, 4 }, 0, 4));
    assertThrows(IOException.class, () -> Image.createImage("/missing.png"));
  }

  @Test
  public void fontMetricsAgreeWithWhatIsDrawn() throws Exception {
    Font plain = Font.getDefaultFont();
    Font big = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    // The default font is the same object as system, plain, medium.
    assertSame(plain, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    assertTrue(big.getHeight() > plain.getHeight());
    assertEquals(0, plain.charsWidth(new char[0], 0, 0));
    assertEquals(3 * plain.charWidth('W'), plain.stringWidth("WWW"));

    canvas.extra = c -> {
      c.setColor(0);
      c.setFont(big);
      c.drawString("WWW", 10, 40, Graphics.TOP | Graphics.LEFT);
      c.setFont(plain);
      c.drawString("WWW", 200, 200, Graphics.BASELINE | Graphics.RIGHT);
    };
    TestApp.first = canvas;
    start(TestApp.class);
    // Black box over y 30..89, full width: the big WWW drawn at (10,40) must lie within its
    // stringWidth and height and span over half that width.
    int[] box = ink(0, 30, XDisplay.width, 60);
    assertTrue(box[0] >= 10 && box[2] < 10 + big.stringWidth("WWW") && box[2] - box[0] > big.stringWidth("WWW") / 2);
    assertTrue(box[1] >= 40 && box[3] < 40 + big.getHeight());
    // Covers x 100..239, y 150..249; the BASELINE|RIGHT text must end left of x 200 with its
    // lowest ink row in 197..199.
    box = ink(100, 150, 140, 100);
    assertTrue(box[2] < 200 && box[0] >= 200 - plain.stringWidth("WWW"));
    assertTrue(box[3] < 200 && box[3] >= 197 && box[1] >= 200 - plain.getHeight());
  }

  /** Bounding box {minX, minY, maxX, maxY} of the black pixels in an area. */
  static int[] ink(int x, int y, int w, int h) {
    // Starts inverted, so with no black pixel the maxima stay -1 and the minima MAX_VALUE.
    int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if (pixel(i, j) == 0) {
          b[0] = Math.min(b[0], i);
          b[1] = Math.min(b[1], j);
          b[2] = Math.max(b[2], i);
          b[3] = Math.max(b[3], j);
        }
    return b;
  }
}
