package javax.microedition.rms;

/**
 * Thrown to indicate that an operation was attempted on a closed record store.
 */
public class RecordStoreNotOpenException extends RecordStoreException {

    /**
     * Constructs a new RecordStoreNotOpenException with no detail message.
     */
    public RecordStoreNotOpenException() {
        // No detail message; getMessage returns null.
        super();
    }

    /**
     * Constructs a new RecordStoreNotOpenException with the specified detail message.
     * @param message the detail message
     */
    public RecordStoreNotOpenException(String message) {
        // message becomes the text that getMessage returns.
        super(message);
    }

}
