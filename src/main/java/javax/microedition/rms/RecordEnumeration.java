package javax.microedition.rms;

/**
 * A bidirectional record store enumerator over a record store's records, optionally filtered and sorted.
 */
public interface RecordEnumeration {
    /**
     * Returns the number of records available in this enumeration's current record set.
     */
    public int numRecords();

    /**
     * Returns a copy of the next record in this enumeration.
     */
    public byte[] nextRecord()
            throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

    /**
     * Returns the recordId of the next record in this enumeration.
     */
    public int nextRecordId() throws InvalidRecordIDException;

    /**
     * Returns a copy of the previous record in this enumeration.
     */
    public byte[] previousRecord()
            throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

    /**
     * Returns the recordId of the previous record in this enumeration.
     */
    public int previousRecordId() throws InvalidRecordIDException;

    /**
     * Returns true if more elements exist in the next direction.
     */
    public boolean hasNextElement();

    /**
     * Returns true if more elements exist in the previous direction.
     */
    public boolean hasPreviousElement();

    /**
     * Returns the enumeration index to the same state as right after it was created.
     */
    public void reset();

    /**
     * Requests that the enumeration be updated to reflect the current record set.
     */
    public void rebuild();

    /**
     * Used to set whether the enumeration is kept updated with the record store's changes.
     */
    public void keepUpdated(boolean keepUpdated);

    /**
     * Returns true if the enumeration keeps its records updated with the record store.
     */
    public boolean isKeptUpdated();

    /**
     * Frees internal resources used by this enumeration.
     */
    public void destroy();
}
