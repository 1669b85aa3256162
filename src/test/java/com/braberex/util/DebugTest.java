/*
 * Runs the three Debug channels in a child JVM started from this class's main, and checks that the
 * merged stdout and stderr hold each message with its channel tag, in call order.
 */
package com.braberex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The natives print on the process's standard output (fd 1), so a child JVM runs them. */
public class DebugTest {
  public static void main(String[] args) {
    System.loadLibrary("phone");
    Debug.debugOut("to the console");
    Debug.debugLCD("to the screen");
    Debug.debugEFS("to the file system");
  }

  @Test
  public void debugChannelsDeliverTheirMessage() throws Exception {
    // The child reuses this JVM's java binary, classpath and library path so it can load the same
    // native library.
    Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
        + File.separator + "java", "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        DebugTest.class.getName()).redirectErrorStream(true).start();
    // All output is read before waitFor so the child cannot block on a full pipe, and the text
    // doubles as the message if the exit code is non-zero.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    assertEquals(out, 0, p.exitValue());
    assertEquals("[OUT] to the console\n[LCD] to the screen\n[EFS] to the file system\n", out);
  }
}
