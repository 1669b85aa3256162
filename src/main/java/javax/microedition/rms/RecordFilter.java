package javax.microedition.rms;

/**
 * Defines a filter which examines a record to see if it matches (based on an application-defined criteria).
 */
public interface RecordFilter {
    /**
     * Returns true if the candidate matches the implemented criterion.
     * @param candidate the record to consider
     */
    public boolean matches(byte[] candidate);
}
