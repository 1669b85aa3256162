/*
 * Tests Form layout, focus, scrolling, item ownership and listener calls by starting a Form as
 * TestApp.first and probing the LCD. ink counts non-white pixels in a half-open box, red makes a
 * solid-red image, and top gives the content's first row under the title band. Expected pixel rows
 * are derived from Toolkit.FONT_HEIGHT and item heights, so the layout traces below depend on
 * those values.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class FormTest {
  @After
  public void end() throws Exception {
    stop();
  }

  /** Non-white pixels of the LCD in [x0,x1) x [y0,y1). */
  static int ink(int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int y = y0; y < y1; y++)
      for (int x = x0; x < x1; x++)
        if (pixel(x, y) != 0xffffff)
          n++;
    return n;
  }

  static Image red(int w, int h) {
    Image img = Image.createImage(w, h);
    Graphics g = img.getGraphics();
    g.setColor(0xff0000);
    g.fillRect(0, 0, w, h);
    // Filled through a mutable image, then copied with createImage(Image), which ImageFontTest
    // shows gives an immutable image.
    return Image.createImage(img);
  }

  /** The LCD row where the content starts (below the title band). */
  static int top(Screen s) {
    return s.upperHeight;
  }

  @Test
  public void stringAndImageItemsFlowWithTheirLabels() throws Exception {
    Form f = new Form("Flow");
    f.append(new StringItem("Label", "text"));
    f.append(red(30, 20));
    f.append(red(30, 20));
    f.append(new ImageItem("Pic", red(30, 20), ImageItem.LAYOUT_RIGHT, null));
    TestApp.first = f;
    start(TestApp.class);
    // Traced layout: the label row at y, the text row at y + h, the images' row at y + 2h.
    int h = com.braberex.lcdui.Toolkit.FONT_HEIGHT, y = top(f);
    assertTrue("label", ink(2, y, 100, y + h) > 0);
    assertTrue("text", ink(2, y + h, 100, y + 2 * h) > 0);
    // two default images side by side on one row, under the text
    int row = y + 2 * h;
    assertEquals(0xff0000, pixel(2, row));
    // x 34 is past the first 30-pixel image (2..31), so red there comes from the second image on
    // the same row; row + 19 is the images' last line and row + 20 is white.
    assertEquals(0xff0000, pixel(2 + 32, row + 19));
    assertEquals(0xffffff, pixel(2, row + 20));
    // the labelled RIGHT image: its label row, then the image at the right edge
    assertTrue("Pic", ink(2, row + 20, 100, row + 20 + h) > 0);
    // viewPortWidth - 3 falls inside the right-aligned image, while x 2 on the same row stays
    // white.
    assertEquals(0xff0000, pixel(f.viewPortWidth - 3, row + 20 + h));
    assertEquals(0xffffff, pixel(2, row + 20 + h));
  }

  @Test
  public void upAndDownMoveFocusAndScrollALongForm() throws Exception {
    Form f = new Form("Long");
    TextField[] t = new TextField[12];
    for (int i = 0; i < t.length; i++) {
      // Text lines and fields alternate, twelve of each, so the form outgrows the view.
      f.append("line " + i);
      f.append(t[i] = new TextField("Field " + i, "", 10, TextField.ANY));
    }
    TestApp.first = f;
    start(TestApp.class);
    key(XDisplay.KEY_DOWN);
    assertTrue(t[0].hasFocus());
    // the focused field's frame, under its label, is drawn in the highlight colour
    int h = com.braberex.lcdui.Toolkit.FONT_HEIGHT;
    assertEquals(com.braberex.lcdui.Toolkit.selected, pixel(2, top(f) + 2 * h));
    // focus moves on once the next field is within a line of the view; until then DOWN scrolls
    for (int i = 1; i < t.length; i++) {
      // Up to five DOWNs per field: extra presses scroll until the next field is close enough to
      // take focus.
      for (int n = 0; n < 5 && !t[i].hasFocus(); n++)
        key(XDisplay.KEY_DOWN);
      assertTrue("focus " + i, t[i].hasFocus());
      assertFalse(t[i - 1].hasFocus());
    }
    assertTrue("scrolled", f.contentY > 0);
    // At the last field the form is scrolled exactly to its bottom, contentHeight minus
    // viewPortHeight.
    assertEquals(f.contentHeight - f.viewPortHeight, f.contentY);
    for (int i = t.length - 2; i >= 0; i--) {
      for (int n = 0; n < 5 && !t[i].hasFocus(); n++)
        key(XDisplay.KEY_UP);
      assertTrue("back " + i, t[i].hasFocus());
    }
    key(XDisplay.KEY_UP); // onto the text above, scrolled into view
    assertEquals(0, f.contentY);
  }

  @Test
  public void appendInsertDeleteSetSizeGet() throws Exception {
    Form f = new Form("Edit");
    TextField a = new TextField("a", "", 5, TextField.ANY), b = new TextField("b", "", 5, TextField.ANY);
    Gauge c = new Gauge("c", true, 5, 0);
    StringItem s = new StringItem(null, "s");
    TestApp.first = f;
    start(TestApp.class);
    assertEquals(0, f.append(a));
    assertEquals(1, f.append(b));
    f.insert(1, s);
    assertEquals(3, f.size());
    assertSame(s, f.get(1));
    assertSame(b, f.get(2));
    // An item may belong to one form only; appending a again throws IllegalStateException.
    try {
      f.append(a);
      fail("owned twice");
    } catch (IllegalStateException e) {
    }
    key(XDisplay.KEY_DOWN);
    assertTrue(b.hasFocus());
    // Deleting the focused last item clears its owner and leaves two items.
    f.delete(2); // the focused last item
    assertEquals(2, f.size());
    assertNull(b.getOwner());
    // set replaces a with c at index 0, and a loses its owner.
    f.set(0, c);
    assertSame(c, f.get(0));
    assertNull(a.getOwner());
    f.delete(1);
    f.delete(0);
    assertEquals(0, f.size());
    f.append(a);
    // SELECT on the only item after the form was emptied and refilled; get(1) past the size then
    // throws IndexOutOfBoundsException.
    key(XDisplay.KEY_SELECT);
    try {
      f.get(1);
      fail();
    } catch (IndexOutOfBoundsException e) {
    }
  }

  @Test
  public void itemStateListenerHearsInteractiveItemsOnly() throws Exception {
    Form f = new Form("Listen");
    Gauge still = new Gauge("still", false, 10, 5), live = new Gauge("live", true, 10, 5);
    f.append("text first");
    f.append(still);
    f.append(live);
    List<Item> heard = new ArrayList<>();
    f.setItemStateListener(heard::add);
    TestApp.first = f;
    start(TestApp.class);
    // SELECT on the leading text and LEFT/RIGHT on the non-interactive gauge leave its value 5 and
    // reach no listener.
    key(XDisplay.KEY_SELECT); // on the text
    key(XDisplay.KEY_DOWN);
    assertTrue(still.hasFocus());
    key(XDisplay.KEY_RIGHT);
    key(XDisplay.KEY_LEFT);
    assertEquals(5, still.getValue());
    key(XDisplay.KEY_DOWN);
    // live goes 5, 6, 7, 6: three changes, three listener calls.
    key(XDisplay.KEY_RIGHT);
    key(XDisplay.KEY_RIGHT);
    key(XDisplay.KEY_LEFT);
    assertEquals(6, live.getValue());
    assertEquals(java.util.Arrays.asList(live, live, live), heard);
  }

  @Test
  public void itemsPlacedInsideATextRunOrAfterAWideChoiceImagePaintInOrder() throws Exception {
    Form f = new Form("Order");
    for (String s : new String[] { "one", "two", "three", "four" })
      f.append(s);
    TextField a = new TextField("a", "", 5, TextField.ANY), b = new TextField("b", "", 5, TextField.ANY);
    f.insert(1, a); // one a two three four
    f.set(3, b); // one a two b four
    assertFalse(b.hasFocus());
    ChoiceGroup cg = new ChoiceGroup("c", Choice.EXCLUSIVE, new String[] { "x" }, new Image[] { red(30, 20) });
    f.append(cg);
    f.append("after");
    TestApp.first = f;
    start(TestApp.class);
    // y starts under the "one" row; a's frame is probed a line below a's label.
    int h = com.braberex.lcdui.Toolkit.FONT_HEIGHT, y = top(f) + h, frame = 0x545454;
    assertEquals(frame, pixel(2, y + h)); // a's frame under "one" and a's label
    y += a.getHeight();
    assertTrue("two", ink(2, y, 100, y + h) > 0);
    assertEquals(frame, pixel(2, y + 2 * h));
    // Skips the "two" row, b, the "four" row and the group to reach "after".
    y += h + b.getHeight() + h + cg.getHeight(); // past "four" and the group
    assertTrue("after", ink(2, y, 100, y + h) > 0);
  }

  @Test
  public void insertBeforeTheFocusedItemKeepsItsKeys() throws Exception {
    Form f = new Form("Insert");
    TextField t = new TextField("t", "", 5, TextField.ANY);
    f.append(new Gauge("a", true, 5, 0));
    f.append(new Gauge("b", true, 5, 0));
    f.append(t);
    TestApp.first = f;
    start(TestApp.class);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_DOWN);
    assertTrue(t.hasFocus());
    // Inserting at index 0 shifts t from index 2 to 3; SELECT must still reach t and open its
    // TextBox editor.
    f.insert(0, new Gauge("c", true, 5, 0));
    idle();
    key(XDisplay.KEY_SELECT);
    assertTrue(display().getCurrent() instanceof TextBox);
  }
}
