/*
 * Tests Connector's http streams against a local HttpServer on a free loopback port, created fresh
 * for each test. The handler answers GET with "hello" and records each POST body in posted, a
 * CopyOnWriteArrayList because server threads add to it while the test reads. base points at /x,
 * which the "/" context covers.
 */
package javax.microedition.io;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import org.junit.*;

public class ConnectorTest {
  private HttpServer server;
  private String base;
  private final List<String> posted = new CopyOnWriteArrayList<>();

  @Before
  public void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] body = "hello".getBytes("UTF-8");
      if (ex.getRequestMethod().equals("POST")) {
        posted.add(new String(readAll(ex.getRequestBody()), "ISO-8859-1"));
        body = new byte[0];
      }
      // -1 tells HttpServer there is no body, since 0 would mean a chunked body of unknown length.
      ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Reads one byte at a time to end of stream, then closes the stream.
    for (int c; (c = in.read()) != -1;) b.write(c);
    in.close();
    return b.toByteArray();
  }

  @Test
  public void readsBody() throws IOException {
    assertEquals("hello", new String(readAll(Connector.openInputStream(base))));
    byte[] b = new byte[5];
    DataInputStream dis = Connector.openDataInputStream(base);
    dis.readFully(b);
    dis.close();
    assertEquals("hello", new String(b));
    InputConnection c = (InputConnection) Connector.open(base);
    InputStream in = c.openInputStream();
    // The connection is closed before reading, so the stream opened from it must stay readable on
    // its own.
    c.close();
    assertEquals("hello", new String(readAll(in)));
  }

  @Test
  public void writesBody() throws IOException {
    OutputStream out = Connector.openOutputStream(base);
    out.write("abc".getBytes());
    out.close();
    DataOutputStream dos = Connector.openDataOutputStream(base);
    dos.writeUTF("ok");
    dos.close();
    // The handler adds each body before it responds, so once both streams are closed both POSTs
    // are recorded.
    assertEquals(2, posted.size());
    assertEquals("abc", posted.get(0));
    // writeUTF prefixes the two-byte length 2 to "ok".
    assertEquals("\0\2ok", posted.get(1));
  }

  @Test
  public void errors() throws IOException {
    try {
      Connector.open("nosuch://127.0.0.1/");
      fail();
    } catch (ConnectionNotFoundException e) {
    }
    for (String name : new String[] {null, "no-scheme", ":x"}) {
      try {
        Connector.open(name);
        fail(name);
      } catch (IllegalArgumentException e) {
      }
    }
    // Binds a free loopback port and closes it so the later connect finds no listener; that
    // refusal must be a plain IOException, not the ConnectionNotFoundException given for an
    // unknown scheme.
    ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    int port = s.getLocalPort();
    s.close();
    try {
      Connector.openInputStream("http://127.0.0.1:" + port + "/");
      fail();
    } catch (IOException e) {
      assertFalse(e instanceof ConnectionNotFoundException);
    }
  }
}
