package javax.microedition.rms;

/**
 * A listener interface for receiving record changed/added/deleted events from a record store.
 */
public interface RecordListener {
    /**
     * Called when a record has been added to a record store.
     */
    public void recordAdded(RecordStore recordStore, int recordId);

    /**
     * Called after a record in a record store has been changed.
     */
    public void recordChanged(RecordStore recordStore, int recordId);

    /**
     * Called after a record has been deleted from a record store.
     */
    public void recordDeleted(RecordStore recordStore, int recordId);
}
