/*
 * Stand-in for the phone: its file system, rooted in the host folder named by the system
 * property "phone.fs" (default "phonefs" in the working directory). Written on Java SE.
 */
package com.braberex.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XFile {
  private final RandomAccessFile file;
  private final String[] names;
  private int next;

  /**
   * Mode 3: read/write, created if missing, never truncated; 4: a directory for readdir;
   * 8: read only.
   */
  public XFile(String path, int mode) throws IOException {
    File f = host(path);
    if (mode == 4) {
      names = f.list();
      if (names == null)
        throw new IOException("not a directory: " + path);
      java.util.Arrays.sort(names);
      file = null;
    } else if (mode == 8) {
      if (!f.isFile())
        throw new IOException("no such file: " + path);
      file = new RandomAccessFile(f, "r");
      names = null;
    } else {
      f.getParentFile().mkdirs();
      file = new RandomAccessFile(f, "rwd");
      names = null;
    }
  }

  static File host(String path) {
    String root = System.getProperty("phone.fs");
    return new File(root != null ? root : "phonefs", path);
  }

  public static boolean exists(String path) {
    return host(path).exists();
  }

  public static void unlink(String path) {
    host(path).delete();
  }

  public static int filesize(String path) {
    return (int) host(path).length();
  }

  public int available() throws IOException {
    return (int) (file.length() - file.getFilePointer());
  }

  public void close() throws IOException {
    if (file != null)
      file.close();
  }

  /** Reads up to len bytes, fully unless the end comes first; -1 at the end. */
  public int read(byte[] b, int off, int len) throws IOException {
    int done = 0;
    while (done < len) {
      int n = file.read(b, off + done, len - done);
      if (n < 0)
        break;
      done += n;
    }
    return done == 0 && len > 0 ? -1 : done;
  }

  public void write(byte[] b, int off, int len) throws IOException {
    if (len > 0)
      file.write(b, off, len);
  }

  /** Moves to off from the start; the phone's RecordStore seeks only so (whence 0). */
  public void seek(int off, int whence) throws IOException {
    file.seek(off);
  }

  /** The next name in the directory, null at the end. */
  public String readdir() throws IOException {
    return next < names.length ? names[next++] : null;
  }
}
