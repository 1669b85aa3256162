package javax.microedition.rms;

import com.braberex.io.XFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A record store consists of a collection of records which will remain persistent across multiple invocations
 * of the MIDlet. The platform is responsible for making its best effort to maintain the integrity of the 
 * MIDlet's record stores throughout the normal use of the platform, including reboots, battery changes, etc.
 * This is not guaranteed, however, if the user removes the battery from the device while the MIDlet is updating
 * a record or explicitly deletes the MIDlet or its record store in the Java Application Manager software or similar
 * mechanism.
 * Each MIDlet suite is allowed to create multiple RecordStores per MIDlet. The record store names
 * for each MIDlet must be unique within the MIDlet suite. The naming space for record
 * stores is such that each MIDlet must choose unique names for its record stores that do not
 * conflict with any other MIDlet's record stores. It is recommended that MIDlet suite vendors
 * prefix their record store names with a unique identifier (such as the vendor's name domain)
 * or that MIDlet suite developers use naming conventions that avoid conflicts to provide for this
 * uniqueness. The total length of the record store name must not exceed 32 Unicode characters. 
 * Record store names are case sensitive. The record persistence mechanism provides no locking mechanisms 
 * for the records. If multiple MIDlets are sharing a record store, or a single MIDlet has multiple threads 
 * using a record store, it is the application's responsibility to ensure that there are no 
 * race conditions in accessing the records.
 */
public class RecordStore{
    
    /**
     * Maximum storage size in bytes
     */
    private static final int MAX_STORE = 50*1024;
    
    /**
     * Holds the RecordStores currently opened, as a mapping of the record store
     * name to its RecordStore instance.
     */
    private static Hashtable rs_ht = new Hashtable();
    
    /**
     * Real storage directory
     */
    private static String recordDir = "/rs";
    
    /**
     * Two backing files per store: the ".sb" file holds the header and record index, the ".db"
     * file holds the raw record bytes at the offsets the index gives.
     */
    private XFile sb_file = null;
    private XFile db_file = null;
    
    private Vector listener_v = new Vector();
    
    /**
     * Maps Integer record ID to its Cell (id, offset, length) in the ".db" file. Deleted IDs are
     * simply absent, and an absent ID is what makes a lookup throw InvalidRecordIDException.
     */
    protected Hashtable cell_ht = new Hashtable();
    /**
     * Counts outstanding opens of this shared instance. Every public accessor treats zero as
     * closed, and the files are closed only when the count drops from one to zero.
     */
    protected int open_cnt = 0;
    /**
     * Next record ID to hand out. It starts at 1 and only ever increments, so the ID of a deleted
     * record is never reused.
     */
    private int next_id = 1;
    private String name = null;
    private int version = 1;
    private int num = 0;
    /**
     * End of the used region of the ".db" file, where the next appended data goes. Bytes of
     * deleted or relocated records still count here until compact() reclaims them.
     */
    private int used_byte = 0;
    private long last_update = 0;
    
    /**
     * Lowercase digits only; hexValue() decodes only '0'-'9' and 'a'-'f', so the encoder and
     * decoder must stay in step.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    private static final String dbExt = ".db";
    private static final String sbExt = ".sb";
    
    /**
     * This class is not constructed directly. Instead, use the static
     * openRecordStore to ensure that the same record store is not
     * opened multiple times.
     */
    protected RecordStore() {
    }
    
    /**
     * Adds the specified record to this RecordStore.
     * The recordId of the new record is returned; it will be the value returned 
     * by a previous call to getNextRecordID. The record will be appended to the end of the record
     * store (it will have the highest record ID of any record in the record store).
     * @param data - the data for the new record
     * @param offset - the offset into the array of the start of data for this record
     * @param numBytes - the number of bytes of data for this record
     * @return int representing the recordId for the new record
     * @throws RecordStoreNotOpenException - if this record store is closed
     * @throws RecordStoreException - if a record store-related exception occurred
     * @throws RecordStoreFullException - if the operation cannot be completed because the record store has no more room
     */
    public synchronized int addRecord(byte[] data, int offset, int numBytes)
            throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
        // record store closed?
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        // null data pointer number check
        if((data == null) && (numBytes > 0)) {
            throw new NullPointerException("illegal arguments: null data,  numBytes > 0");
        }
        // out of range ?
        if(used_byte + numBytes >= MAX_STORE) {
            // Compact only when the append would overflow. compact() slides live records down over
            // the holes left by deletes and moves, and returns the new end offset. For example,
            // live records of 10 and 20 bytes with a 30-byte hole between them end at 30 instead
            // of 60.
            used_byte = compact();
        }
        // The test uses ">=", so a store can never be filled to exactly MAX_STORE bytes; the last
        // byte always stays free.
        if(used_byte + numBytes >= MAX_STORE) {
            throw new RecordStoreFullException();
        }
        int cellid;
        try{
            // A null array with numBytes of zero is allowed. It creates an empty record with no
            // bytes written, which getRecord() later returns as null.
            if(data != null) {
                writeDB(used_byte, data, offset, numBytes);
            }
            cell_ht.put(new Integer(next_id), new Cell(next_id, used_byte, numBytes));
            version++;
            num++;
            // Capture the assigned ID before the post-increment advances next_id for the next add.
            cellid = next_id++;
            used_byte += numBytes;
            last_update = System.currentTimeMillis();
            // The index is rewritten after the data write and after the in-memory update. If the
            // data write fails, nothing is recorded and next_id is not advanced.
            writeSB();
        }catch(IOException e) {
            throw new RecordStoreException();
        }
        // calls events
        if(!listener_v.isEmpty()) {
            // Listeners run after the store is persisted and while this object's lock is still
            // held.
            for(Enumeration e = listener_v.elements();e.hasMoreElements();) {
                ((RecordListener)e.nextElement()).recordAdded(this, cellid);
            }
        }
        return cellid;
    }
    
    /**
     *  Adds a record listener.
     * @param listener - the recordlistener
     */
    public void addRecordListener(RecordListener listener) {
        if(!listener_v.contains(listener)) {
            listener_v.addElement(listener);
        }
    }
    
    /**
     * Closes the record store. Note that, although the record store is closed, it still exists.
     * The underlying files are only closed when the last open reference is closed.
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws RecordStoreException - if a general record store exception occurs
     */
    public synchronized void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
        // if not opened --> exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        // Only the last close releases the files and the name entry in rs_ht. Earlier closes just
        // decrement the count, so other holders of the same instance keep working.
        open_cnt--;
        if(open_cnt == 0) {
            if(!listener_v.isEmpty()) {
                listener_v.removeAllElements();
            }
            // Removing the entry lets a later openRecordStore build a fresh instance that rereads
            // the ".sb" file. It goes before the files are closed, so a failed close still ends
            // this store.
            rs_ht.remove(name);
            try{
                close();
            }catch(IOException e) {
                throw new RecordStoreException();
            }
        }
    }
    
    /**
     * Deletes the record from the record store. Future calls to getRecord() with
     * this recordId will throw an InvalidRecordIDException. The record ID for this
     * record is never reused.
     * @param recordId - the ID of the record to delete
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws InvalidRecordIDException - if the record ID is invalid
     * @throws RecordStoreException - if a general record store exception occurs
     */
    public synchronized void deleteRecord(int recordId)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        // if not opened --> exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        // delete cell
        if(cell_ht.remove(new Integer(recordId)) == null) {
            throw new InvalidRecordIDException();
        }
        version++;
        num--;
        last_update = System.currentTimeMillis();
        try{
            writeSB();
        }catch(IOException e) {
            throw new RecordStoreException();
        }
        // calls events
        if(!listener_v.isEmpty()) {
            for(Enumeration e = listener_v.elements();e.hasMoreElements();) {
                ((RecordListener)e.nextElement()).recordDeleted(this, recordId);
            }
        }
    }
    
    /**
     * Deletes the RecordStore from the file system for this MIDlet suite.
     * @throws RecordStoreException - if a record store-related exception occurs
     * @throws RecordStoreNotFoundException - if the record store could not be found
     */
    public static synchronized void deleteRecordStore(String recordName)
    throws RecordStoreException, RecordStoreNotFoundException {
        // A store still open in this process (in rs_ht) is not deleted, as MIDP asks.
        if(rs_ht.containsKey(recordName)) {
            throw new RecordStoreException("record store is open");
        }
        try{
            if(!exists(recordName)) {
                throw new RecordStoreNotFoundException();
            }
            try{
                unlink(recordName);
            }catch(IOException e) {
                throw new RecordStoreException();
            }
        }catch(IOException e) {
            throw new RecordStoreException();
        }
    }
    
    /**
     * Returns an enumeration for traversing a set of record IDs in the record store in an optionally specified order.
     * The filter, if non-null, will be used to determine what subset of the record store records should be
     * returned in the enumeration. The comparator, if non-null, can be used to impose an ordering on how
     * the recordId's are returned. If the same comparator implementation is passed to multiple calls to this
     * method, it must guarantee that its ordering of records remains consistent between calls.
     * @param filter - If non-null, will be used to filter the records to be returned; if null, all records will be returned.
     * @param comparator - If non-null, will be used to order the records to be returned; if null, the enumerator will return records in an undefined order.
     * @param keepUpdated - If false, the enumerator will operate on a snapshot of the record store records. If true, the enum will listen for changes in the record store and keep the enum up to date with any changes.
     * @return an enumeration that will return the records in the specified filtered order. The actual records in a record store (or the data buffers they point at) are not returned. If there are no records the returned enumeration's hasNextElement() method returns false.
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public synchronized RecordEnumeration enumerateRecords(RecordFilter filter,
            RecordComparator comparator, boolean keepUpdated)
            throws RecordStoreNotOpenException {
        // not opened --> Exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
    }
    
    /**
     * Returns the time this record store was last modified. The time value returned is a 
     * long integer in the format used by system.currentTimeMillis()
     * @return a long representing the last time the RecordStore was modified.
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public long getLastModified() throws RecordStoreNotOpenException {
        // not opened --> Exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return last_update;
    }
    
    /**
     * Returns the name of this record store.
     * @return recordStore name
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public String getName() throws RecordStoreNotOpenException {
        // not opened --> Exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return name;
    }
    
    /**
     * Returns the recordId of the next record to be added to the record store.
     * @return the next record ID which wll be assigned
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws RecordStoreException - if a record store-related exception occurred
     */
    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return next_id;
    }
    
    /**
     * Returns the number of records currently in the recordstore
     * @return the number of records currently in the record store
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public int getNumRecords() throws RecordStoreNotOpenException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return num;
    }
    
    /**
     * Returns the data stored in the given record.
     * @param recordId - the ID of the record to use in this operation
     * @return - copy of the data stored in the record, or null if the record is empty
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws InvalidRecordIDException - if the record ID is invalid
     * @throws RecordStoreException - if a general record store exception occurs
     */
    public synchronized byte[] getRecord(int recordId)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException("the record store is not open");
        }
        Cell cell = (Cell)cell_ht.get(new Integer(recordId));
        if(cell == null) {
            throw new InvalidRecordIDException("no more records are available");
        }
        // A zero-length record returns null rather than an empty array. The buffer overload below
        // relies on this to report zero bytes copied.
        if(cell.length == 0) {
            return null;
        }
        byte[] buf = new byte[cell.length];
        try{
            readDB(cell.offset, buf, 0, cell.length);
        }catch(IOException e) {
            throw new RecordStoreException("a general record store exception occurs");
        }
        return buf;
    }
    
    /**
     * Returns the data stored in the given record.
     * @param recordId - the ID of the record to use in this operation
     * @param buffer - the byte array in which to copy the data
     * @param bufferOffset - the index into the buffer in which to start copying
     * @return the number of bytes copied into the buffer
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws InvalidRecordIDException - if the record ID is invalid
     * @throws RecordStoreException - if a general record store exception occurs
     * @throws ArrayIndexOutOfBoundsException - if the record is larger than the buffer space available starting at offset
     */
    public int getRecord(int recordId, byte[] buffer, int bufferOffset)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, ArrayIndexOutOfBoundsException {
        // Goes through the synchronized getRecord(int), which also performs the open check. The
        // copy itself runs outside the lock.
        byte[] data = getRecord(recordId);
        // an empty record has no data to copy
        if(data == null) {
            return 0;
        }
        // If the record does not fit in the buffer after bufferOffset, arraycopy throws
        // ArrayIndexOutOfBoundsException, matching the declared contract.
        System.arraycopy(data, 0, buffer, bufferOffset, data.length);
        return data.length;
    }
    
    /**
     * Returns the size (in bytes) of the MIDlet data available in the given record.
     * @param recordId - the ID of the record to use in this operation
     * @return the size of the MIDlet data available in the given record
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws InvalidRecordIDException - if the record ID is invalid
     * @throws RecordStoreException - if a general record store exception occurs
     */
    public synchronized int getRecordSize(int recordId)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        // not opened -> Exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        Cell cell = (Cell)cell_ht.get(new Integer(recordId));
        if(cell == null) {
            throw new InvalidRecordIDException();
        }
        // The map key and the Cell's own ID always match when the Cell is stored, so the exception
        // below is only reached if the two drift apart.
        if(cell.cell_id == recordId) {
            return cell.length;
        }
        throw new RecordStoreException();
    }
    
    /**
     * Returns the amount of space, in bytes, that the record data occupies.
     * @return the amount of space, in bytes, that the record store occupies
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public int getSize() throws RecordStoreNotOpenException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return used_byte;
    }
    
    /**
     * Returns the amount of additional room (in bytes) available for this record store to grow.
     * @return the amount of additional room (in bytes) available for this record store to grow
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public int getSizeAvailable() throws RecordStoreNotOpenException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        // Counts only bytes below the current end offset, so holes that compact() could reclaim
        // are not included. The last byte stays free (see addRecord), so it is not counted.
        return MAX_STORE - used_byte - 1;
    }
    
    /**
     * Returns the version of this RecordStore. The version is an integer that is incremented each time
     * the contents of the RecordStore are modified.
     * @return an int representing the version of the RecordStore
     * @throws RecordStoreNotOpenException - if this record store is not open
     */
    public int getVersion() throws RecordStoreNotOpenException {
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        return version;
    }
    
    /**
     * Returns an array of the names of the RecordStores found in the storage directory. Returns null 
     * if no RecordStores exist.
     */
    public static String[] listRecordStores() {
        Vector list = new Vector();
        String filename = null;
        XFile dir = null;
        try{
            dir = new XFile(recordDir, 4);
            try{
                // A store is listed only when its ".sb" file is present; its ".db" file is not
                // checked here.
                while((filename = dir.readdir()) != null) {
                    if(filename.endsWith(sbExt)) {
                        // Strip the extension before decoding, because asciiFilenameToUnicode()
                        // expects a bare encoded name.
                        filename = filename.substring(0, filename.length()-(sbExt.length()));
                        list.addElement(asciiFilenameToUnicode(filename));
                    }
                }
            }catch(IOException ignored) {
            }
            try{
                dir.close();
            }catch(IOException ignored) {
            }
        }catch(IOException ignored) {
        }
        // An empty result is returned as null, not as a zero-length array, as the method doc
        // states.
        if(list.size() == 0) {
            return null;
        }
        String[] retval = new String[list.size()];
        int j = 0;
        for(int i = 0;i < retval.length;i++) {
            retval[j++] = (String)list.elementAt(i);
        }
        return(retval);
    }
    
    /**
     * Opens (and possibly creates) a record store associated with the given MIDlet suite.
     * The createIfNecessary parameter is used to signal if creating the record store is desired. If the
     * operation cannot be completed because the record store is not found and the createIfNecessary
     * parameter is false, then an exception is thrown.
     * The createIfNecessary parameter can be safely ignored if it is known that the record store already
     * exists.
     * @param recordName - the RecordStore name to be opened
     * @param createIfNecessary - if true, the record store will be created if necessary
     * @throws RecordStoreException - if a record store-related exception occurred
     * @throws RecordStoreFullException - if the operation cannot be completed because the record store is full
     * @throws RecordStoreNotFoundException - if the record store could not be found
     */
    public static synchronized RecordStore openRecordStore(String recordName, boolean createIfNecessary)
            throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        RecordStore rs = null;
        boolean rs_exists = false;
        // record store name too long ?
        if(recordName.length() > 32) {
            throw new RecordStoreException("record store name too long");
        }
        // get RecordStore Object from internal table
        if((rs = (RecordStore)rs_ht.get(recordName)) != null) {
            // Reopening a name that is already open returns the same shared instance and ignores
            // createIfNecessary.
            rs.open_cnt++;
            return rs;
        }
        try{
            rs_exists = exists(recordName);
        }catch(IOException e) {
            throw new RecordStoreException();
        }
        if(!(rs_exists) && (!createIfNecessary)) {
            throw new RecordStoreNotFoundException();
        }
        // new recordStore instance
        rs = new RecordStore();
        try{
            rs.open(recordName);
        }catch(IOException e) {
            try{
                // Release whichever file was opened before the failure. The failure is reported as
                // RecordStoreException either way.
                rs.close();
            }catch(IOException e2) {
                throw new RecordStoreException();
            }
            throw new RecordStoreException();
        }
        rs.open_cnt++;
        rs_ht.put(recordName, rs);
        return rs;
    }
    
    /**
     * Removes a record listener. Has no effect if the specified listener is not currently registered
     * @param listener - the recordlistener
     */
    public void removeRecordListener(RecordListener listener) {
        listener_v.removeElement(listener);
    }
    
    /**
     * Sets the data stored in the given record.
     * @param recordId - the ID of the record to use in this operation
     * @param data - the new data to store in the record
     * @param offset - the index into the data buffer of the first byte to use for this record
     * @param length - the number of bytes of the data buffer to use for this record
     * @throws RecordStoreNotOpenException - if this record store is not open
     * @throws InvalidRecordIDException - if the record ID is invalid
     * @throws RecordStoreException - if a general record store exception occurs
     * @throws RecordStoreFullException - if the requested operation cannot be completed because the record store has insufficient room
     */
    public synchronized void setRecord(int recordId, byte[] data, int offset, int length)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
        // if not opened -> Exception
        if(open_cnt == 0) {
            throw new RecordStoreNotOpenException();
        }
        // update cell
        Cell cell = (Cell)cell_ht.get(new Integer(recordId));
        if(cell == null) {
            throw new InvalidRecordIDException();
        }else{
            // Data that is the same size or smaller is overwritten in place. Any trailing bytes of
            // the old record become unreachable but still count in used_byte.
            if(cell.length >= length) {
                // new data fits in the old place
                try{
                    writeDB(cell.offset, data, offset, length);
                    cell.length = length;
                }catch(IOException e) {
                    throw new RecordStoreException();
                }
            }else{
                // out of range ?
                if(used_byte + length >= MAX_STORE) {
                    // Larger data is appended at the end of the used region, and the old slot
                    // becomes a hole. As in addRecord(), compaction happens only when the append
                    // would overflow, and ">=" keeps the last byte free.
                    used_byte = compact();
                }
                if(used_byte + length >= MAX_STORE) {
                    throw new RecordStoreFullException();
                }
                try{
                    writeDB(used_byte, data, offset, length);
                    cell.offset = used_byte;
                    cell.length = length;
                    used_byte += length;
                }catch(IOException e) {
                    throw new RecordStoreException();
                }
            }
        }
        version++;
        last_update = System.currentTimeMillis();
        try{
            writeSB();
        }catch(IOException e) {
            throw new RecordStoreException();
        }
        // calls events
        if(!listener_v.isEmpty()) {
            for(Enumeration e = listener_v.elements();e.hasMoreElements();) {
                ((RecordListener)e.nextElement()).recordChanged(this, cell.cell_id);
            }
        }
    }
    
    private static boolean exists(String rs_name) throws IOException {
        return(XFile.exists(getStorePath(rs_name, sbExt)) && XFile.exists(getStorePath(rs_name, dbExt)));
    }
    
    private static void unlink(String rs_name) throws IOException {
        XFile.unlink(getStorePath(rs_name, sbExt));
        XFile.unlink(getStorePath(rs_name, dbExt));
    }
    
    private void open(String rs_name) throws IOException {
        sb_file = new XFile(getStorePath(rs_name, sbExt), 3);
        // An empty or new ".sb" file means a fresh store, so an initial header with zero records
        // is written right away. Otherwise the existing header and index are loaded.
        if(sb_file.available() > 0) {
            readSB();
        }else{
            name = rs_name;
            writeSB();
        }
        // The ".db" file is opened after the header is handled. If that step throws, db_file stays
        // null and close() skips it.
        db_file = new XFile(getStorePath(rs_name, dbExt), 3);
    }
    
    private void close() throws IOException {
        try{
            if(sb_file != null) {
                sb_file.close();
            }
        }finally{
            if(db_file != null) {
                db_file.close();
            }
        }
    }
    
    private void readSB() throws IOException {
        // The header is parsed from the start of the file, in exactly the field order that
        // writeSB() uses.
        sb_file.seek(0, 0);
        byte[] buf = new byte[sb_file.available()];
        sb_file.read(buf, 0, sb_file.available());
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
        next_id = dis.readInt();
        name = dis.readUTF();
        version = dis.readInt();
        num = dis.readInt();
        used_byte = dis.readInt();
        last_update = dis.readLong();
        // The index holds exactly num entries, so num must always equal cell_ht's size when
        // writeSB() runs.
        for(int i = 0;i < num;i++) {
            int id = dis.readInt();
            int off = dis.readInt();
            int len = dis.readInt();
            cell_ht.put(new Integer(id), new Cell(id, off, len));
        }
    }
    
    /**
     * Layout: next ID, name, version, record count, used bytes, last update, then one (id, offset,
     * length) triple per record, in Hashtable order.
     */
    private void writeSB() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(next_id);
        dos.writeUTF(name);
        dos.writeInt(version);
        dos.writeInt(num);
        dos.writeInt(used_byte);
        dos.writeLong(last_update);
        for(Enumeration e = cell_ht.elements();e.hasMoreElements();) {
            Cell cell = (Cell)e.nextElement();
            dos.writeInt(cell.cell_id);
            dos.writeInt(cell.offset);
            dos.writeInt(cell.length);
        }
        byte[] buf = baos.toByteArray();
        // The file is overwritten from offset 0 and is not truncated.
        sb_file.seek(0, 0);
        sb_file.write(buf, 0, buf.length);
    }
    
    private void readDB(int offset, byte[] buf, int bufOff, int len) throws IOException {
        db_file.seek(offset, 0);
        db_file.read(buf, bufOff, len);
    }
    
    private void writeDB(int offset, byte[] buf, int bufOff, int len) throws IOException {
        db_file.seek(offset, 0);
        db_file.write(buf, bufOff, len);
    }
    
    private int compact() throws RecordStoreException {
        int new_off = 0;
        Cell cell = null;
        // Records are visited in offset order (setRecord may have moved one to the end), sorted
        // by insertion.
        Vector cells = new Vector();
        for(Enumeration e = cell_ht.elements();e.hasMoreElements();) {
            cell = (Cell)e.nextElement();
            int j = cells.size();
            while(j > 0 && ((Cell)cells.elementAt(j - 1)).offset > cell.offset) {
                j--;
            }
            cells.insertElementAt(cell, j);
        }
        for(int i = 0;i < cells.size();i++) {
            cell = (Cell)cells.elementAt(i);
            // A record can only move downward, so the copy never overwrites live data that has not
            // yet been moved.
            if(cell.offset > new_off) {
                byte[] buf = new byte[cell.length];
                try{
                    readDB(cell.offset, buf, 0, cell.length);
                    writeDB(new_off, buf, 0, cell.length);
                }catch(IOException e) {
                    // On a failed copy this stops early: the records moved so far keep their new
                    // offsets, the index is persisted, and the old end (above the records not moved)
                    // is returned for the caller to store as used_byte.
                    new_off = used_byte;
                    break;
                }
            }
            cell.offset = new_off;
            new_off += cell.length;
        }
        try{
            writeSB();
        }catch(IOException e) {
            throw new RecordStoreException();
        }
        return new_off;
    }
    
    private static String getStorePath(String name, String ext) {
        StringBuffer buf = new StringBuffer();
        buf.append(recordDir);
        buf.append("/");
        // A null name yields just the directory path with a trailing slash.
        if(name != null) {
            buf.append(unicodeToAsciiFilename(name));
            buf.append(ext);
        }
        return buf.toString();
    }
    
    /**
     * Converts the RecordStore name (Unicode String) into the filename that works
     * with the given file system restrictions.
     * @param filename the Unicode RecordStore name
     * @return a String that that can be used as filename
     */
    public static String unicodeToAsciiFilename(String filename) {
        int c, i;
        StringBuffer ret = new StringBuffer();
        for(i = 0;i < filename.length();i++) {
            c = filename.charAt(i);
            // Lowercase letters and digits pass through unchanged. An uppercase letter gets a '#'
            // prefix, so names that differ only in case map to different filenames. Anything else
            // becomes '%' followed by four hex digits, for example '_' becomes "%005f".
            if((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                ret.append((char)c);
            }else if((c >= 'A' && c <= 'Z')) {
                ret.append('#');
                ret.append((char)c);
            }else{
                ret.append('%');
                ret.append(HEX_DIGITS[(c & 0xf000) >> 12]);
                ret.append(HEX_DIGITS[(c & 0x0f00) >> 8]);
                ret.append(HEX_DIGITS[(c & 0x00f0) >> 4]);
                ret.append(HEX_DIGITS[(c & 0x000f) >> 0]);
            }
        }
        return ret.toString();
    }
    
    /**
     * Converts the "file name" into a Unicode datatype.
     * @param filename the encoded file name, without extension
     * @return a String containing the real RecordStore name
     */
    public static String asciiFilenameToUnicode(String filename) {
        int c, v, i;
        StringBuffer ret = new StringBuffer();
        for(i = 0;i < filename.length();i++) {
            c = filename.charAt(i);
            if(c == '%') {
                v = 0;
                // Assumes four hex digits follow every '%'. A truncated name throws
                // StringIndexOutOfBoundsException.
                v = (v << 4) + hexValue(filename.charAt(i + 1));
                v = (v << 4) + hexValue(filename.charAt(i + 2));
                v = (v << 4) + hexValue(filename.charAt(i + 3));
                v = (v << 4) + hexValue(filename.charAt(i + 4));
                i += 4;
                ret.append((char)(v & 0xffff));
            }else if(c == '#') {}else{
                ret.append((char)c);
            }
        }
        return ret.toString();
    }
    
    /**
     * Returns the value of a lowercase hexadecimal digit.
     */
    private static int hexValue(char c) {
        if(c >= '0' && c <= '9') {
            return(c - '0');
        }
        // Any character that is not a digit is assumed to be a lowercase hex digit, with no range
        // check.
        return(c - 'a' + 10);
    }
    
}
