/*
 * Exercises ChoiceGroup and List selection through key presses and the Choice API: exclusive and
 * multiple groups in a Form, implicit, exclusive and multiple Lists, and repainting after bulk
 * changes. Each test puts its screen in TestApp.first, starts the MIDlet, sends keys, then checks
 * selection state, listener calls or LCD pixels; end() stops the app. ABC gives every choice the
 * same three elements.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;

public class ChoiceTest {
  @After
  public void end() throws Exception {
    stop();
  }

  static final String[] ABC = { "a", "b", "c" };

  @Test
  public void choiceGroupsInAFormSelectByKeys() throws Exception {
    ChoiceGroup one = new ChoiceGroup("one", Choice.EXCLUSIVE, ABC, null);
    ChoiceGroup many = new ChoiceGroup("many", Choice.MULTIPLE, ABC, null);
    Form f = new Form("Choose", new Item[] { one, many });
    java.util.List<Item> heard = new ArrayList<>();
    // heard::add records each Item the form reports, in order, so the list shows which key presses
    // changed state.
    f.setItemStateListener(heard::add);
    TestApp.first = f;
    start(TestApp.class);
    assertEquals(0, one.getSelectedIndex());
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_DOWN);
    // Two DOWNs move focus from a to c; SELECT makes c the exclusive choice and clears a.
    key(XDisplay.KEY_SELECT);
    assertEquals(2, one.getSelectedIndex());
    assertFalse(one.isSelected(0));
    key(XDisplay.KEY_DOWN); // past the last element: on to the next group
    assertTrue(many.hasFocus());
    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    boolean[] flags = new boolean[3];
    assertEquals(2, many.getSelectedFlags(flags));
    assertArrayEquals(new boolean[] { true, false, true }, flags);
    // one is heard once for its SELECT, many twice, once for toggling a and once for c.
    assertEquals(java.util.Arrays.asList(one, many, many), heard);

    many.setSelectedFlags(new boolean[] { false, true, false });
    one.setSelectedIndex(1, true);
    assertEquals(1, one.getSelectedIndex());
    assertTrue(many.isSelected(1) && !many.isSelected(0));
    assertEquals(3, one.append("d", null));
    // Traced: a b c d becomes z a b c d with b at index 2; delete(1) then removes a, leaving z b c
    // d with b at index 1 and size 4.
    one.insert(0, "z", null);
    assertEquals("b", one.getString(one.getSelectedIndex()));
    one.delete(1);
    assertEquals("b", one.getString(one.getSelectedIndex()));
    assertEquals("z", one.getString(0));
    assertEquals("b", one.getString(1));
    assertEquals(4, one.size());
  }

  @Test
  public void implicitListSelectsWithFireAndDigits() throws Exception {
    List l = new List("Menu", Choice.IMPLICIT, ABC, null);
    java.util.List<String> got = new ArrayList<>();
    // Each command call logs whether it was SELECT_COMMAND and the list's selected index at that
    // moment.
    l.setCommandListener((c, d) -> got.add((c == List.SELECT_COMMAND) + " " + ((List) d).getSelectedIndex()));
    TestApp.first = l;
    start(TestApp.class);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    // Digit 3 picks the third element directly, logging the first 'true 2'; 9 has no element and
    // logs nothing.
    key('3');
    key('9'); // no ninth element
    l.insert(0, "z", null); // z a b c: focus and selection stay on c
    // With z inserted, c is index 3; UP moves to b at index 2, logging the second 'true 2'.
    key(XDisplay.KEY_UP);
    key(XDisplay.KEY_SELECT);
    l.delete(0); // a b c: they stay on b
    // After deleting z, b is index 1; UP reaches a, logged as 'true 0'.
    key(XDisplay.KEY_UP);
    key(XDisplay.KEY_SELECT);
    assertEquals(java.util.Arrays.asList("true 1", "true 2", "true 2", "true 0"), got);
  }

  @Test
  public void exclusiveAndMultipleListsToggleWithFire() throws Exception {
    List ex = new List("Ex", Choice.EXCLUSIVE, ABC, null);
    TestApp.first = ex;
    start(TestApp.class);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    assertEquals(1, ex.getSelectedIndex());
    // stop then start again lets one test run two MIDlets with different first screens.
    stop();
    List mu = new List("Mu", Choice.MULTIPLE, ABC, null);
    TestApp.first = mu;
    start(TestApp.class);
    // SELECT turns a on, then DOWN and two SELECTs turn b on and off again; a MULTIPLE list
    // reports -1 from getSelectedIndex.
    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_DOWN);
    key(XDisplay.KEY_SELECT);
    key(XDisplay.KEY_SELECT);
    assertTrue(mu.isSelected(0));
    assertFalse(mu.isSelected(1));
    assertEquals(-1, mu.getSelectedIndex());
  }

  @Test
  public void aShownListRepaintsAfterSetSelectedFlagsAndDeleteAll() throws Exception {
    List l = new List("Ex", Choice.EXCLUSIVE, ABC, null);
    TestApp.first = l;
    start(TestApp.class);
    // y sits 10 pixels into the first row; adding 2 * h reaches the third row, c.
    int h = com.braberex.lcdui.Toolkit.FONT_HEIGHT, y = l.upperHeight + 10;
    l.setSelectedFlags(new boolean[] { false, false, true });
    idle();
    assertEquals(0xffffff, pixel(10, y)); // the radio of a
    assertEquals(0x000000, pixel(10, y + 2 * h)); // the radio of c
    l.deleteAll();
    idle();
    // No ink over three rows' height under the title once every element is deleted.
    assertEquals(0, FormTest.ink(0, l.upperHeight, 200, l.upperHeight + 3 * h));
  }
}
