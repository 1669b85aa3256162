package javax.microedition.rms;

/**
 * Defines a comparator which compares two records to see if they match or what their relative sort order is.
 */
public interface RecordComparator {
    /**
     * The two records are the same in terms of the search or sort order.
     */
    public static final int EQUIVALENT = 0;

    /**
     * The left parameter follows the right parameter in terms of search or sort order.
     */
    public static final int FOLLOWS = 1;

    /**
     * The left parameter precedes the right parameter in terms of search or sort order.
     */
    public static final int PRECEDES = -1;

    /**
     * Returns RecordComparator.PRECEDES if rec1 precedes rec2 in sort order, RecordComparator.FOLLOWS
     * if rec1 follows rec2, or RecordComparator.EQUIVALENT if they are the same.
     */
    public int compare(byte[] rec1, byte[] rec2);
}
