/*
 * Adapts an XFile to InputStream: reads go straight to it, a count of zero or less from it means
 * end of stream (-1), and close closes it once.
 */
package com.braberex.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file of the phone's file system through an XFile.
 */
public class FileInputStream extends InputStream {
  private XFile file;

  public FileInputStream(String path) throws IOException {
    this(new XFile(path, 8));
  }

  public FileInputStream(XFile file) {
    this.file = file;
  }

  public int read() throws IOException {
    byte[] one = new byte[1];
    // Masking to 0..255 keeps a byte such as 0xFF from reading as -1.
    return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0)
      return 0;
    int n = file.read(b, off, len);
    return n > 0 ? n : -1;
  }

  public int available() throws IOException {
    return file.available();
  }

  public void close() throws IOException {
    if (file != null) {
      file.close();
      file = null;
    }
  }
}
