/*
 * Checks that a Form's TextField is edited in a full-screen TextBox. Select or a digit opens the
 * editor, and the soft key 131 accepts. The Form then comes back with the new text and one
 * item-state event per edit.
 */
package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.XDisplay;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TextFieldTest {
  @After
  public void end() throws Exception {
    stop();
  }

  @Test
  public void editingInTheFullScreenEditorChangesTheFieldAndTellsTheListener() throws Exception {
    TextField name = new TextField("Name", "ab", 10, TextField.ANY);
    Form f = new Form("Form", new Item[] { name });
    List<Item> heard = new ArrayList<>();
    f.setItemStateListener(heard::add);
    TestApp.first = f;
    start(TestApp.class);
    key(XDisplay.KEY_SELECT);
    assertTrue(display().getCurrent() instanceof TextBox);
    // The editor appends after ab, so key 2 gives aba.
    key('2');
    key(131); // OK
    assertSame(f, display().getCurrent());
    assertEquals("aba", name.getString());
    assertEquals(1, heard.size());

    key('3'); // a digit opens the editor and is typed there, once
    assertTrue(display().getCurrent() instanceof TextBox);
    key(131);
    assertEquals("abad", name.getString());
    assertEquals(2, heard.size());
  }
}
