/*
 * Runs a MIDlet through its lifecycle on the harness and records each lifecycle call in a shared
 * log. Both the logged calls and getMIDletState are checked. One test covers JAD properties, a
 * self-requested pause, a resume and a self-requested end. The other covers a refused start and
 * the end key.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braberex.lcdui.Harness;
import com.braberex.lcdui.XDisplay;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class MIDletManTest {
  /**
   * Copy-on-write, so the test can read the log while the lifecycle methods append to it.
   */
  static final List<String> log = new CopyOnWriteArrayList<>();

  public static class Life extends MIDlet {
    protected void startApp() throws MIDletStateChangeException {
      log.add("start " + getAppProperty("Greeting"));
      // Only the first start is refused. After its own entry the log has size 1, so the retry from
      // resumeRequest goes through.
      if (getAppProperty("Refuse") != null && log.size() == 1)
        throw new MIDletStateChangeException();
    }

    protected void pauseApp() {
      log.add("pause");
    }

    protected void destroyApp(boolean unconditional) {
      log.add("destroy " + unconditional);
    }
  }

  @Test
  public void startsFromJadPausesResumesAndEnds() throws Exception {
    log.clear();
    MIDlet m = Harness.start(Life.class, "Greeting: hello there");
    assertEquals(Arrays.asList("start hello there"), log);
    assertEquals(MIDlet.ACTIVE, m.getMIDletState());
    assertNull(m.getAppProperty("Missing"));

    // notifyPaused reaches PAUSED without calling pauseApp, so the log keeps its one entry.
    m.notifyPaused();
    Harness.waitManager();
    assertEquals(MIDlet.PAUSED, m.getMIDletState());
    m.resumeRequest();
    Harness.waitFor(() -> log.size() == 2);
    Harness.waitManager();
    assertEquals(MIDlet.ACTIVE, m.getMIDletState());

    m.notifyDestroyed();
    assertTrue(Harness.ended(5000));
    assertEquals(MIDlet.DESTROYED, m.getMIDletState());
    assertEquals(2, log.size()); // no pauseApp, no destroyApp: the MIDlet asked for both
  }

  @Test
  public void refusedStartPausesAndEndKeyDestroys() throws Exception {
    log.clear();
    MIDlet m = Harness.start(Life.class, "Refuse: yes");
    assertEquals(MIDlet.PAUSED, m.getMIDletState());
    m.resumeRequest();
    Harness.waitFor(() -> log.size() == 2);
    Harness.waitManager();
    // A press (type 1) of KEY_END ends the app through destroyApp(true).
    Harness.keyEvent(1, XDisplay.KEY_END);
    assertTrue(Harness.ended(5000));
    assertEquals(Arrays.asList("start null", "start null", "destroy true"), log);
  }
}
