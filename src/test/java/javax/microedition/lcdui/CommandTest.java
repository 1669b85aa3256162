package javax.microedition.lcdui;

import static com.braberex.lcdui.Harness.*;
import static org.junit.Assert.*;

import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;

public class CommandTest {
  final List<String> heard = new CopyOnWriteArrayList<>();
  final TestApp.Painter screen = new TestApp.Painter(0xff0000);

  @After
  public void end() throws Exception {
    stop();
  }

  void show(Command... cmds) throws Exception {
    for (Command c : cmds)
      screen.addCommand(c);
    // A bare label means the listener got this screen. Any other Displayable adds " elsewhere".
    screen.setCommandListener((c, d) -> heard.add(c.getLabel() + (d == screen ? "" : " elsewhere")));
    TestApp.first = screen;
    start(TestApp.class);
  }

  @Test
  public void oneOrTwoCommandsSitOnTheSoftKeys() throws Exception {
    show(new Command("Back", Command.BACK, 1));
    assertEquals(Toolkit.selected, pixel(60, XDisplay.height + 2)); // the left soft key's button
    // Back sits on key 129. Key 131 has no command yet, so heard gets only one entry.
    key(129);
    key(131);
    assertEquals(Arrays.asList("Back"), heard);

    screen.addCommand(new Command("Go", Command.SCREEN, 2));
    idle();
    // The second command takes key 131, while Back stays on 129.
    key(131);
    key(129);
    assertEquals(Arrays.asList("Back", "Go", "Back"), heard);

    // Index 1 is removed first so that index 0 is still valid for the second call.
    screen.removeCommand(screen.commands[1]);
    screen.removeCommand(screen.commands[0]);
    idle();
    assertEquals(0xffffff, pixel(60, XDisplay.height + 2)); // the last label went with its command
  }

  @Test
  public void threeCommandsPutTheOptionsMenuOnTheLeftSoftKey() throws Exception {
    // The commands are added out of priority order. Key 131 must still pick priority 1.
    show(new Command("Three", Command.SCREEN, 3), new Command("One", Command.SCREEN, 1),
        new Command("Two", Command.SCREEN, 2));
    key(131); // the right soft key holds the top priority command
    assertEquals(Arrays.asList("One"), heard);

    key(129); // opens the menu over the screen: rows Two, Three
    // The menu covers the centre of the screen, yet getCurrent stays the screen.
    assertNotEquals(0xff0000, pixel(120, 150));
    assertSame(screen, display().getCurrent());
    key(XDisplay.KEY_DOWN);
    // The rows are Two and Three, so DOWN then SELECT picks Three.
    key(XDisplay.KEY_SELECT);
    assertEquals(Arrays.asList("One", "Three"), heard);
    assertEquals(0xff0000, pixel(120, 150)); // menu closed, screen repainted

    key(129);
    key(XDisplay.KEY_UP);
    key(131); // the menu's OK soft key chooses the focused row
    assertEquals(Arrays.asList("One", "Three", "Two"), heard);
    assertEquals(0xff0000, pixel(120, 150));
    key(XDisplay.KEY_UP); // keys reach the screen again
    // The last two log entries must come from this UP, which shows the closed menu no longer takes
    // keys.
    assertEquals(Arrays.asList("press 1", "release 1"), screen.log.subList(screen.log.size() - 2, screen.log.size()));
  }
}
