/*
 * Stand-in for the phone: its network stack for http, over java.net. Written on Java SE.
 * Connector maps "http:" to this class and passes the remainder "//host[:port]/path".
 * Reading gives the body of a GET of the URL; the bytes written go out as the body of
 * a POST when the output stream is closed. Streams keep working after close().
 */
package com.braberex.microedition.io.testhttp;

import com.braberex.microedition.io.ProtocolInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class Protocol implements ProtocolInterface, InputConnection, OutputConnection {
  private URL url;

  public Protocol() {
  }

  public Connection open(String name, int mode, boolean timeouts) throws IOException {
    url = new URL("http:" + name);
    return this;
  }

  /**
   * Empty in this stub, so streams can still be opened afterwards, unlike javax.microedition.io's
   * Connection, where a closed connection throws IOException.
   */
  public void close() throws IOException {
  }

  public InputStream openInputStream() throws IOException {
    return ((HttpURLConnection) url.openConnection()).getInputStream();
  }

  public DataInputStream openDataInputStream() throws IOException {
    return new DataInputStream(openInputStream());
  }

  public OutputStream openOutputStream() throws IOException {
    return new ByteArrayOutputStream() {
      private boolean sent;

      public void close() throws IOException {
        if (sent) {
          return;
        }
        sent = true;
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(toByteArray());
        out.close();
        c.getInputStream().close(); // sends the request; IOException on an error status
      }
    };
  }

  public DataOutputStream openDataOutputStream() throws IOException {
    return new DataOutputStream(openOutputStream());
  }
}
