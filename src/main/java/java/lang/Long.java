/*
 * Wraps one long value and converts between longs and text in radixes 2 to 36. Parsing strips a
 * leading minus and adds digits left to right, while formatting writes digits right to left into
 * the shared _buf under its lock.
 */
package java.lang;

public final class Long {
    public static final long MIN_VALUE = -9223372036854775808L;
    public static final long MAX_VALUE = 9223372036854775807L;
    private long value;
    public static final int MAX_DIGIT = 128;
    public static char[] _buf = new char[MAX_DIGIT];

    public Long(long L) {
        value = L;
    }

    public boolean equals(Object obj) {
        return obj instanceof Long && (((Long) obj).value == this.value);
    }

    public int hashCode() {
        // XOR folds the high 32 bits onto the low 32, so 1L << 32 hashes to 1, not 0.
        return (int) (value ^ (value >>> 32));
    }

    public long longValue() {
        return value;
    }

    public static long parseLong(String s) throws NumberFormatException {
        return parseLong(s, 10);
    }

    public static long parseLong(String s, int radix)
            throws NumberFormatException {
        if (s == null)
            throw new NumberFormatException();
        if (radix < 2)
            throw new NumberFormatException("radix " + radix
                    + " less than Character.MIN_RADIX");
        if (radix > 36)
            throw new NumberFormatException("radix " + radix
                    + " greater than Character.MAX_RADIX");
        if (s.length() <= 0)
            throw new NumberFormatException("String is null");

        // A leading '-' is parsed as a magnitude and negated: "-12" gives -1 * 12.
        if (s.charAt(0) == '-')
            return (-1) * parseUnsignedLong(s.substring(1), radix);
        return parseUnsignedLong(s, radix);
    }

    private static long parseUnsignedLong(String s, int radix)
            throws NumberFormatException {
        long rtn = 0;
        for (int i = 0; i < s.length(); i++) {
            int d = Character.digit(s.charAt(i), radix);
            if (d == -1)
                throw new NumberFormatException("NOT digit");
            // In radix 16, "1f" gives 0*16+1 = 1, then 1*16+15 = 31.
            rtn = rtn * radix + d;
        }
        return rtn;
    }

    public String toString() {
        return toString(value, 10);
    }

    public static String toString(long l) {
        return toString(l, 10);
    }

    public static String toString(long l, int radix) {
        long value = l;
        if (l == 0)
            return "0";
        // An invalid radix falls back to decimal instead of throwing.
        if (radix < 2 || radix > 36)
            radix = 10;
        int i = Long.MAX_DIGIT;

        // digits are produced from a non-positive value so MIN_VALUE works too
        int sign = (value < 0) ? -1 : 1;
        if (sign > 0)
            value = -value;
        synchronized (_buf) {
            long q;
            while (value != 0) {
                q = value / radix;
                // value % radix is never positive here, so it is negated. For 255 in radix 16,
                // value is -255, giving rem 15 ('f'), then q = -15 gives 15 again: "ff".
                int rem = (int) (-(value % radix));
                if (rem < 10)
                    _buf[--i] = (char) ('0' + rem);
                else
                    _buf[--i] = (char) ('a' + rem - 10);
                value = q;
            }

            if (sign < 0)
                _buf[--i] = '-';

            // Digits fill _buf from its end, so the text runs from i to MAX_DIGIT. The char[]
            // constructor copies it before the lock is released.
            return new String(_buf, i, Long.MAX_DIGIT - i);
        } // synchronized
    } // toString(long, int)
} // class Long
