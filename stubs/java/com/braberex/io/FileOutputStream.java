/*
 * Stand-in for the phone: its console. FileOutputStream(1) writes to standard output,
 * (2) to standard error. Written on Java SE.
 */
package com.braberex.io;

import java.io.IOException;
import java.io.OutputStream;

public class FileOutputStream extends OutputStream {
  private final java.io.PrintStream out;

  public FileOutputStream(int fd) {
    out = fd == 2 ? System.err : System.out;
  }

  public void write(int b) throws IOException {
    out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void flush() throws IOException {
    out.flush();
  }
}
