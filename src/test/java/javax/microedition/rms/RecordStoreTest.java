/*
 * Exercises RecordStore through its public API on a phone file system rooted in a fresh temporary
 * folder, so each test starts with no stores. The tests cover record ids, sizes and versions, and
 * persistence across a close and into a second JVM. They also cover filtered and sorted
 * enumerations that follow changes, record listeners, and store names that differ only in case.
 * Last come the error cases and compaction in a store near its limit of 50 * 1024 bytes.
 */
package javax.microedition.rms;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The record store jobs, through RecordStore's public API, on a fresh phone file system each. */
public class RecordStoreTest {
  /**
   * A new folder for each test, which the rule deletes afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void freshPhone() {
    // XFile roots its paths in this property, so setting it before any store opens keeps each
    // test's stores apart.
    System.setProperty("phone.fs", tmp.getRoot().getPath());
  }

  private static byte[] bytes(int n, int seed) {
    byte[] b = new byte[n];
    // Byte i is seed + 7i cut to a byte, so seed 1 gives 1, 8, 15 and so on. Different seeds give
    // records different contents.
    for (int i = 0; i < n; i++) b[i] = (byte) (seed + i * 7);
    return b;
  }

  @Test
  public void createAddGetSetDelete() throws Exception {
    long before = System.currentTimeMillis();
    RecordStore rs = RecordStore.openRecordStore("scores", true);
    assertEquals("scores", rs.getName());
    assertEquals(0, rs.getNumRecords());
    int v0 = rs.getVersion();
    // Ids start at 1 and grow by one with each add.
    assertEquals(1, rs.getNextRecordID());
    assertEquals(1, rs.addRecord("hello".getBytes(), 0, 5));
    // Offset 2 and length 5 of xxworldxx store only world.
    assertEquals(2, rs.addRecord("xxworldxx".getBytes(), 2, 5));
    assertEquals(2, rs.getNumRecords());
    assertEquals(3, rs.getNextRecordID());
    assertEquals(10, rs.getSize());
    assertEquals(50 * 1024 - 11, rs.getSizeAvailable());
    assertTrue(rs.getVersion() > v0);
    assertTrue(rs.getLastModified() >= before);
    assertEquals("world", new String(rs.getRecord(2)));
    byte[] buf = new byte[8];
    // Copies record 1 into buf from index 3 and returns its length, 5. buf needs room for 3 + 5 =
    // 8 bytes.
    assertEquals(5, rs.getRecord(1, buf, 3));
    assertEquals("hello", new String(buf, 3, 5));
    assertEquals(5, rs.getRecordSize(1));

    rs.setRecord(1, "hi".getBytes(), 0, 2);
    assertEquals("hi", new String(rs.getRecord(1)));
    // Growing record 2 past its old size must leave record 1 intact.
    rs.setRecord(2, "a larger world".getBytes(), 0, 14);
    assertEquals("a larger world", new String(rs.getRecord(2)));
    assertEquals(14, rs.getRecordSize(2));
    assertEquals("hi", new String(rs.getRecord(1)));

    rs.deleteRecord(1);
    assertEquals(1, rs.getNumRecords());
    // Id 1 is deleted but not reused, so the next add gets 3. An empty record reads back as null.
    assertEquals(3, rs.addRecord(null, 0, 0));
    assertNull(rs.getRecord(3));
    rs.closeRecordStore();
  }

  @Test
  public void recordsPersistAcrossCloseAndNewJvm() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("keep", true);
    rs.addRecord("one".getBytes(), 0, 3);
    rs.addRecord("two".getBytes(), 0, 3);
    rs.setRecord(1, "one grown".getBytes(), 0, 9);
    rs.deleteRecord(2);
    rs.addRecord("three".getBytes(), 0, 5);
    int version = rs.getVersion();
    rs.closeRecordStore();

    // Ids were one 1, two 2 (deleted) and three 3, so after reopening there are 2 records and the
    // next id is 4.
    rs = RecordStore.openRecordStore("keep", false);
    assertEquals(2, rs.getNumRecords());
    assertEquals(4, rs.getNextRecordID());
    assertEquals(version, rs.getVersion());
    assertEquals("one grown", new String(rs.getRecord(1)));
    assertEquals("three", new String(rs.getRecord(3)));
    rs.closeRecordStore();

    // Builds a classpath from the locations of RecordStore and of this test, then runs Reader in a
    // new JVM on the same phone.fs root, so the records can only come from disk.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String cp = new File(RecordStore.class.getProtectionDomain().getCodeSource().getLocation().toURI())
        + File.pathSeparator + new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
    Process p = new ProcessBuilder(java, "-Dphone.fs=" + tmp.getRoot(), "-cp", cp, Reader.class.getName())
        .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes()).trim();
    assertEquals(0, p.waitFor());
    assertEquals("one grown|three", out);
  }

  /** Runs in a new JVM: prints the records of store "keep". */
  public static class Reader {
    public static void main(String[] args) throws Exception {
      RecordStore rs = RecordStore.openRecordStore("keep", false);
      System.out.print(new String(rs.getRecord(1)) + "|" + new String(rs.getRecord(3)));
      rs.closeRecordStore();
    }
  }

  @Test
  public void enumerationFiltersSortsAndFollowsChanges() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("enum", true);
    // Ids in add order are pear 1, apple 2, kiwi 3, fig 4 and banana 5.
    for (String s : new String[] {"pear", "apple", "kiwi", "fig", "banana"})
      rs.addRecord(s.getBytes(), 0, s.length());
    RecordFilter noKiwi = new RecordFilter() {
      public boolean matches(byte[] r) { return !"kiwi".equals(new String(r)); }
    };
    RecordComparator byText = new RecordComparator() {
      public int compare(byte[] a, byte[] b) {
        int c = new String(a).compareTo(new String(b));
        return c < 0 ? PRECEDES : c > 0 ? FOLLOWS : EQUIVALENT;
      }
    };
    // With kiwi filtered out and the rest sorted by text, the order is apple 2, banana 5, fig 4,
    // pear 1. false leaves later changes untracked.
    RecordEnumeration e = rs.enumerateRecords(noKiwi, byText, false);
    assertEquals(4, e.numRecords());
    List<String> seen = new ArrayList<String>();
    while (e.hasNextElement()) seen.add(new String(e.nextRecord()));
    assertEquals(Arrays.asList("apple", "banana", "fig", "pear"), seen);
    // After the last record, stepping back gives fig, and the next step back is banana, id 5.
    assertEquals("fig", new String(e.previousRecord()));
    assertEquals(5, e.previousRecordId());
    e.reset();
    assertEquals(2, e.nextRecordId());
    e.reset();
    // From a reset, stepping back wraps to the last record, pear, id 1.
    assertEquals(1, e.previousRecordId());

    rs.addRecord("cherry".getBytes(), 0, 6);
    // The untracked enumeration still counts 4 until rebuild takes in cherry.
    assertEquals(4, e.numRecords());
    e.rebuild();
    assertEquals(5, e.numRecords());

    e.keepUpdated(true);
    rs.addRecord("date".getBytes(), 0, 4);
    // Once tracked, date (id 7) counts at once, and deleting apple drops the count again.
    assertEquals(6, e.numRecords());
    rs.deleteRecord(2);
    assertEquals(5, e.numRecords());
    e.reset();
    assertEquals("banana", new String(e.nextRecord()));
    while (e.hasNextElement()) e.nextRecordId(); // at "pear"; "fig" and "pear" go
    rs.deleteRecord(4);
    rs.deleteRecord(1);
    // With fig 4 and pear 1 deleted, the order is banana, cherry, date, so stepping back from
    // where pear stood gives date.
    assertEquals("date", new String(e.previousRecord()));
    e.destroy();
    rs.closeRecordStore();
  }

  @Test
  public void listenerToldOfAddChangeDelete() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("heard", true);
    final List<String> events = new ArrayList<String>();
    rs.addRecordListener(new RecordListener() {
      public void recordAdded(RecordStore s, int id) { events.add("added " + id); }
      public void recordChanged(RecordStore s, int id) { events.add("changed " + id); }
      public void recordDeleted(RecordStore s, int id) { events.add("deleted " + id); }
    });
    rs.addRecord("a".getBytes(), 0, 1);
    rs.setRecord(1, "bb".getBytes(), 0, 2);
    rs.deleteRecord(1);
    // One event per change, in call order, each for record id 1.
    assertEquals(Arrays.asList("added 1", "changed 1", "deleted 1"), events);
    rs.closeRecordStore();
  }

  @Test
  public void listAndDeleteStoresWithEncodedNames() throws Exception {
    // With no stores, listRecordStores returns null rather than an empty array.
    assertNull(RecordStore.listRecordStores());
    String odd = "High Scores#2_100%";
    RecordStore.openRecordStore(odd, true).closeRecordStore();
    // This name differs from odd only in case, so the two must map to separate stores. The space,
    // '#', '_' and '%' must survive the round trip.
    RecordStore.openRecordStore("high scores#2_100%", true).closeRecordStore();
    String[] names = RecordStore.listRecordStores();
    Arrays.sort(names);
    assertArrayEquals(new String[] {odd, "high scores#2_100%"}, names);

    RecordStore.deleteRecordStore(odd);
    // Deleting one store leaves the other, and deleting the last brings back null.
    assertArrayEquals(new String[] {"high scores#2_100%"}, RecordStore.listRecordStores());
    RecordStore.deleteRecordStore("high scores#2_100%");
    assertNull(RecordStore.listRecordStores());
  }

  @Test
  public void errors() throws Exception {
    try {
      RecordStore.openRecordStore("missing", false);
      fail();
    } catch (RecordStoreNotFoundException expected) {
    }
    RecordStore rs = RecordStore.openRecordStore("err", true);
    rs.addRecord(new byte[1], 0, 1);
    try {
      rs.getRecord(7);
      fail();
    } catch (InvalidRecordIDException expected) {
    }
    rs.deleteRecord(1);
    try {
      rs.setRecord(1, new byte[1], 0, 1);
      fail();
    } catch (InvalidRecordIDException expected) {
    }
    try {
      // A single record of the full 50 * 1024 bytes does not fit.
      rs.addRecord(new byte[50 * 1024], 0, 50 * 1024);
      fail();
    } catch (RecordStoreFullException expected) {
    }
    rs.closeRecordStore();
    // After closing, both writes and reads throw RecordStoreNotOpenException.
    try {
      rs.addRecord(new byte[1], 0, 1);
      fail();
    } catch (RecordStoreNotOpenException expected) {
    }
    try {
      rs.getNumRecords();
      fail();
    } catch (RecordStoreNotOpenException expected) {
    }
  }

  @Test
  public void storeNearItsLimitCompactsAndRecordsKeepTheirBytes() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("full", true);
    byte[] one = bytes(1000, 1), two = bytes(1000, 2), grown = bytes(2000, 3), big = bytes(47500, 4);
    rs.addRecord(one, 0, one.length);
    rs.addRecord(two, 0, two.length);
    rs.setRecord(1, grown, 0, grown.length); // moves record 1 behind record 2
    // Counting data bytes only, the live records come to 2000 + 1000 + 47500 = 50500, which fits
    // within 51200. With record 1's old 1000 bytes still taking space, the total would be 51500,
    // which does not fit.
    assertEquals(3, rs.addRecord(big, 0, big.length)); // only fits after a compaction
    assertEquals(50500, rs.getSize());
    // Each record must keep its exact bytes after compaction moves it.
    assertArrayEquals(grown, rs.getRecord(1));
    assertArrayEquals(two, rs.getRecord(2));
    assertArrayEquals(big, rs.getRecord(3));
    rs.closeRecordStore();
  }
}
