package java.lang;

import com.braberex.io.ByteToCharConverter;
import com.braberex.io.CharToByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 包含并操作字符数组的类，指出toString()方法是个好的方法，
 * 并且实现了hashCode()方法，这有助于字符串在HashTable中的响应
 */
public final class String {
    /**
     * Strings may share this array with other Strings or with a StringBuffer, so its contents must
     * never be changed in place.
     */
    protected char[] value;
    protected int offset;
    protected int count;
    //此变量不支持
    //constant strings are always interned,cause you can' t make any anymore
    //constructor strings (new String() etc...) cannot be interned.
    protected boolean interned;
    /**
     * A value of 0 means not yet computed; a string whose real hash is 0 is recomputed on each
     * call.
     */
    protected int hash;
    private static CharToByteConverter defaultCTBConverter;
    private static ByteToCharConverter defaultBTCConverter;
    /**
     * These static scratch buffers are shared across all threads; each use is locked on the buffer
     * itself.
     */
    private static byte[] _ibuf = new byte[128];
    private static char[] _cbuf = new char[128];

    static {
        defaultCTBConverter = CharToByteConverter.getDefault();
        defaultBTCConverter = ByteToCharConverter.getDefault();
    }

    public String() {
        value = new char[0];
        offset = 0;
        count = 0;
        hash = 0;
    }

    /**
     * Shares the source's array instead of copying it, which is fine only because String contents
     * are never modified.
     */
    public String(String original) {

        this.value = original.value;
        this.offset = original.offset;
        this.count = original.count;

        this.hash = original.hash;
    }

    public String(StringBuffer buffer) {
        if (buffer == null)
            throw new NullPointerException("buffer is null");

        count = buffer.count;
        offset = 0;
        hash = 0;

        // Shares the StringBuffer's array; the stringCreated flag below tells the buffer it must
        // copy before changing that array.
        value = buffer.buffer;
        buffer.stringCreated = true;
    }

    /**
     * 从<code>byte</code>数组构造一个字符串,字符编码假定为默认的字符到比特的转换器
     *
     * @param bytes        Array of bytes containing the encoded string.
     */
    public String(byte[] bytes) {
        this(bytes, 0, bytes.length, defaultBTCConverter);
    }


    /**
     * Create a String from a <code>byte</code> array using the given encoding.
     *
     * @param bytes         Array of bytes containing the encoded string.
     * @param enc Name of the character encoding
     * @throws UnsupportedEncodingException if enc is not found
     */
    public String(byte[] bytes, String enc)
            throws UnsupportedEncodingException {
        this(bytes, 0, bytes.length, ByteToCharConverter.getConverter(enc));
    }

    /**
     * Create a String from a <code>byte</code> array. Each byte is converted
     * to a character in the String according to the default character
     * encoding, and only bytes between index <code>offset</code> and
     * <code>offset+length</code> are used.
     *
     * @param bytes         Array of bytes containing the encoded string.
     * @param offset Offset of first byte to use
     * @param length Number of bytes to use
     * @throws IndexOutOfBoundsException if <code>offset</code> and
     *                                   <code>length</code> indices are out of bounds
     */
    public String(byte[] bytes, int offset, int length) {
        this(bytes, offset, length, defaultBTCConverter);
    }

    /**
     * Create a String from a <code>byte</code> array using the given encoding.
     * Only bytes between index <code>offset</code> and
     * <code>offset+length</code> are used.
     *
     * @param bytes         Array of bytes containing the encoded string.
     * @param offset Offset of first byte to use
     * @param length Number of bytes to use
     * @param enc    Encoding method
     * @throws IndexOutOfBoundsException if <code>offset</code> and
     *                                   <code>length</code> indices are out of bounds
     * @throws UnsupportedEncodingException if enc is not found
     */
    public String(byte[] bytes, int offset, int length, String enc)
            throws UnsupportedEncodingException {
        this(bytes, offset, length, ByteToCharConverter.getConverter(enc));
    }

    /**
     * Internal constructor, picks up on other constructors from byte[]
     * @param bytes         Array of bytes containing the encoded string.
     * @param offset Offset of first byte to use
     * @param length Number of bytes to use
     * @param B2C if <code>null</code> use default encoding
     * @throws IndexOutOfBoundsException if <code>offset</code> and
     *                                   <code>length</code> indices are out of bounds
     */
    private String(byte[] bytes, int offset, int length,
                   ByteToCharConverter B2C) {
        // Fall back to the default converter when none is given
        if (B2C == null)
            B2C = defaultBTCConverter;

        // The check is written as bytes.length - length < offset, so offset + length cannot
        // overflow; for example length 5 and offset 4 on a 8-byte array give 3 < 4 and throw.
        if (length < 0)
            throw new IndexOutOfBoundsException();
        if (offset < 0)
            throw new IndexOutOfBoundsException();
        if ((bytes.length - length) < offset)
            throw new IndexOutOfBoundsException();

        StringBuffer tmpBuf = new StringBuffer(length);
        int converted = 0;
        // Locks buffer then converter; getBytes takes its own buffer then the converter the same
        // way, keeping one order.
        synchronized (_cbuf) {
            synchronized (B2C) {
                B2C.reset();
                converted = B2C.convert(bytes, offset, length,
                        _cbuf, 0, _cbuf.length);
                // Output comes in blocks of up to 128 chars; flush returns what the converter
                // still holds until it returns 0.
                while (converted > 0) {
                    tmpBuf.append(_cbuf, 0, converted);
                    converted = B2C.flush(_cbuf, 0, _cbuf.length);
                }
            }
        }
        // Takes the fields of the temporary String; the StringBuffer is then marked as shared, so
        // this String's array cannot change later.
        String tmpString = tmpBuf.toString();
        this.value = tmpString.value;
        this.offset = tmpString.offset;
        this.count = tmpString.count;
        hash = 0;
    }

    /**
     * Create a String from a <code>char</code> array.
     *
     * @param value The initial characters
     */
    public String(char[] value) {
        this(value, 0, value.length);
    }

    /**
     * Create a String from a <code>char</code> array. The characters are
     * copied from the array, by picking a start index and a count.
     *
     * @param value The initial characters
     * @param offset Offset into the array to start copying
     * @param count  Number of characters to copy
     * @throws IndexOutOfBoundsException if <code>offset</code> and
     *                                   <code>count</code> indices are out of bounds
     */
    public String(char[] value, int offset, int count) {
        if (value == null)
            throw new NullPointerException("value is null");
        // Written as offset > value.length - count so that offset + count cannot overflow int.
        if (offset < 0 || count < 0 || offset > value.length - count)
            throw new IndexOutOfBoundsException("invalid count");

        // The chars are copied, so later changes to the caller's array do not affect this String.
        this.value = new char[count];
        this.offset = 0;
        this.count = count;
        if (count > 0)
            System.arraycopy(value, offset, this.value, 0, count);
    }

    /**
     * For internal use only.
     */
    private String(int offset, int end, char[] value) {
        this.value = value;
        this.offset = offset;
        this.count = end - offset;
    }

    /**
     * Return the character at the given position in this String.
     *
     * @param index Position to retrieve the character
     * @throws StringIndexOutOfBoundsException if index is negative or >= length()
     */
    public char charAt(int index) {
        // Bounds are checked against count, relative to offset, not against the backing array's
        // length.
        if (index < 0 || index >= count)
            throw new StringIndexOutOfBoundsException("index = " + index + ", length=" + count);
        return value[offset + index];
    }

    /**
     * Compare another String to this one. The return value will be negative
     * if this String precedes the argument, positive if it follows it, and 0
     * if they are equal.
     *
     * @param str String to compare against
     * @return The result
     */
    public native int compareTo(String str);

    /**
     * Concatenate another String onto this String.
     *
     * @param str The other String to concatenate
     * @return The concatenated String
     */
    public native String concat(String str);

    /**
     * Return <code>true</code> if this String ends with the supplied suffix.
     *
     * @param suffix String to compare to the end of this String
     * @return True if strings match
     * @throws NullPointerException if suffix is null
     */
    public boolean endsWith(String suffix) {
        // When the suffix is longer than this String the start is negative, so regionMatches
        // returns false.
        return regionMatches(false, count - suffix.count, suffix, 0, suffix.count);
    }


    /**
     * Compare two objects. This is true if the argument is not null, and either
     * is the same object, or is a String with identical contents.
     *
     * @param o Object to compare to this
     * @return True if two objects equal
     */
    public native boolean equals(Object o);

    /**
     * Return a byte[] containing the string in the default encoding.
     *
     * @return The bytes of the String
     */
    public byte[] getBytes() {
        return getBytes(defaultCTBConverter);
    }

    /**
     * Return a byte[] containing the string in the encoding specified.
     *
     * @param enc Name of the character encoding
     * @return The bytes of the String
     * @throws UnsupportedEncodingException if enc is not found
     */
    public byte[] getBytes(String enc) throws UnsupportedEncodingException {
        return getBytes(CharToByteConverter.getConverter(enc));
    }

    /**
     * Return the bytes of this String encoded as specified by converter.
     *
     * @param converter The character encoder to use
     * @return The bytes of the String
     */
    private byte[] getBytes(CharToByteConverter converter) {
        // Capacity of two bytes per char is only an initial size; the stream grows if the encoding
        // needs more.
        ByteArrayOutputStream tmpBuf = new ByteArrayOutputStream(value.length * 2);
        int converted = 0;

        // Locks the shared byte buffer, then the converter, and resets the converter so no state
        // from an earlier call carries over.
        synchronized (_ibuf) {
            synchronized (converter) {
                converter.reset();
                converted = converter.convert(value, offset, count,
                        _ibuf, 0, _ibuf.length);

                // Output is drained in blocks of up to 128 bytes until flush returns 0.
                while (converted > 0) {
                    tmpBuf.write(_ibuf, 0, converted);
                    converted = converter.flush(_ibuf, 0, _ibuf.length);
                }
            }
        }
        return tmpBuf.toByteArray();
    } // getBytes(CharToByteConverter)


    /**
     * Put characters of the String in the given destination array. The first
     * character to be copied goes to array index <code>dstbegin</code>, and
     * the last character to be copied is at <code>dstbegin + (srcend-srcbegin)-1</code>.
     *
     * @param srcBegin Start position to copy (0 = first character)
     * @param srcEnd   Last position to copy (copies srcEnd - srcBegin chars)
     * @param dst      The destination array
     * @param dstBegin Start position to copy chars (0 = start of array)
     * @throws NullPointerException      If <code>dest</code> is null
     * @throws IndexOutOfBoundsException if any source or destination index is invalid
     */
    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
        if (dst == null)
            throw new NullPointerException("destination is null");

        // Indices are relative to this String; offset is added only in the copy below.
        if (srcBegin < 0 || srcBegin > srcEnd || srcEnd > count ||
                dstBegin < 0 || (dstBegin + (srcEnd - srcBegin)) > dst.length)

            throw new IndexOutOfBoundsException("invalid length");

        System.arraycopy(this.value, offset + srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    /**
     * Return a hashcode for this String.
     *
     * @return The hashcode
     */
    public int hashCode() {
        // Computed lazily and cached; an empty string always returns 0 without calling native
        // code.
        if (hash == 0 && count > 0)
            hash = nativeHashCode(this);
        return hash;
    }

    /**
     * Find position of a String, starting from the beginning.
     *
     * @param str String to find
     * @return The leftmost position match, or -1 if not found
     */
    public int indexOf(String str) {
        return indexOf(str, 0);
    }

    /**
     * Find position of a String, starting from a position.
     *
     * @param str     String to find
     * @param fromIndex Position to start
     * @return The leftmost position match, or -1 if not found
     */
    public int indexOf(String str, int fromIndex) {
        return nativeIndexOfPat(this, str, fromIndex);
    }

    /**
     * Find position of a character, from the beginning.
     *
     * @param ch Character to find
     * @return The leftmost position match, or -1 if not found
     */
    public int indexOf(int ch) {
        return indexOf(ch, 0);
    }

    /**
     * Find position of a character, from a position.
     *
     * @param ch        Character to find
     * @param fromIndex Position to start
     * @return The leftmost position match, or -1 if not found
     */
    public int indexOf(int ch, int fromIndex) {
        // A negative start is treated as 0; an overly large start is passed on to the native
        // search as given.
        if (fromIndex < 0)
            fromIndex = 0;
        return nativeIndexOfChar(this, false, ch, fromIndex);
    }

    /**
     * Find position of a character, from the end.
     *
     * @param ch Character to find
     * @return The rightmost position match, or -1 if not found
     */
    public int lastIndexOf(int ch) {
        return lastIndexOf(ch, count - 1);
    }

    /**
     * Find position of a character, starting from the end.
     *
     * @param ch        Character to find
     * @param fromIndex The position to start at (chars after this are not checked)
     * @return The rightmost position match, or -1 if not found
     */
    public int lastIndexOf(int ch, int fromIndex) {
        // A start past the end is clamped to the last char; an empty String gives -1.
        if (fromIndex >= count)
            fromIndex = count - 1;
        return nativeIndexOfChar(this, true, ch, fromIndex);
    }

    /**
     * Get the length of this String.
     *
     * @return The length
     */
    public int length() {
        return count;
    }


    /**
     * Check whether two Strings are equal in a region. Equality depends on
     * case sensitivity.
     *
     * @param ignoreCase Whether to ignore case
     * @param toffset    Offset into this String to start comparison
     * @param other      String to compare to region of this String
     * @param ooffset    Offset into other to start comparison
     * @param len        Number of characters to compare
     * @return True if regions are equal, false if out of bounds or unequal
     * @throws NullPointerException if other is null
     */
    public boolean regionMatches(boolean ignoreCase, int toffset,
                                 String other, int ooffset, int len) {
        if (other == null)
            throw new NullPointerException("String is null");
        // Out-of-range regions return false instead of throwing; a negative len passes these
        // checks and goes to native code.
        if (toffset < 0 || ooffset < 0 || toffset + len > count || ooffset + len > other.count)
            return false;
        return nativeRegionMatches(ignoreCase, this, toffset, other, ooffset, len);
    }

    /**
     * Return a String with all instances of <code>oldChar</code> replaced
     * with <code>newChar</code>. If both characters are the same, this is
     * returned.
     *
     * @param oldChar Old character
     * @param newChar New character
     * @return String with replacements made
     */
    public String replace(char oldChar, char newChar) {
        // Returns the same object when nothing can change, avoiding a copy.
        if (oldChar == newChar)
            return this;
        return nativeReplace(this, oldChar, newChar);
    }

    /**
     * Check whether this String starts with the given prefix.
     *
     * @param prefix String to check
     * @return True if this String starts with prefix
     * @throws NullPointerException if prefix is null
     */
    public boolean startsWith(String prefix) {
        return regionMatches(false, 0, prefix, 0, prefix.count);
    }

    /**
     * Check whether this String starts with the given prefix starting at
     * <code>toffset</code>.
     *
     * @param prefix  String to check
     * @param toffset index of this String to start checking
     * @return True if this String starts with prefix
     * @throws NullPointerException if prefix is null
     */
    public boolean startsWith(String prefix, int toffset) {
        return regionMatches(false, toffset, prefix, 0, prefix.count);
    }

    /**
     * Return a substring of this String, from beginIndex inclusive to the end
     * of the string.
     *
     * @param beginIndex The inclusive beginning index of the substring
     * @return The new String
     */
    public String substring(int beginIndex) {
        return substring(beginIndex, count);
    }

    /**
     * Return a substring of this String, from beginIndex inclusive to endIndex
     * exclusive. The characters are copied into a new String.
     *
     * @param beginIndex The inclusive beginning index of the substring
     * @param endIndex   The exclusive end index of the substring
     * @return The new String
     */
    public String substring(int beginIndex, int endIndex) {
        if (beginIndex < 0)
            throw new StringIndexOutOfBoundsException(beginIndex);
        if (endIndex > count)
            throw new StringIndexOutOfBoundsException(endIndex);
        if (beginIndex > endIndex)
            throw new StringIndexOutOfBoundsException(endIndex - beginIndex);
        // The public constructor copies the range, so a substring does not keep the parent's whole
        // array.
        return new String(value, offset + beginIndex, endIndex - beginIndex);
    }

    /**
     * Return the char[] equivalent of this String.
     *
     * @return The character array
     */
    public char[] toCharArray() {
        char[] newval = new char[count];
        if (count > 0)
            getChars(0, count, newval, 0);
        return newval;
    }

    /**
     * Return a String with all characters converted to lowercase.
     *
     * @return The lowercase String
     */
    public String toLowerCase() {
        return nativeCaseTo(this, true);
    }

    /**
     * Return this String.
     *
     * @return this
     */
    public String toString() {
        return this;
    }

    /**
     * Return a String with all characters converted to uppercase.
     *
     * @return The uppercase String
     */
    public String toUpperCase() {
        return nativeCaseTo(this, false);
    }

    /**
     * Return this, if there are no leading or trailing space characters;
     * otherwise return a String with them omitted.
     *
     * @return The trimmed String
     */
    public String trim() {
        // Returns this when the first and last chars are both above space; an empty String is
        // returned unchanged.
        if (count == 0
                || (value[offset] > ' '
                && value[offset + count - 1] > ' '))
            return this;
        return nativeTrim(this, ' ');
    }

    /**
     * Return the String value of an object (the String "null" if the object
     * is null).
     *
     * @param o The Object to convert
     * @return The String value of the Object
     */
    public static String valueOf(Object o) {
        // Only a null object gives the literal "null"; any other object's toString result is
        // returned as it is.
        return o == null ? "null" : o.toString();
    }

    /**
     * Return the String value of a boolean
     *
     * @param b The boolean
     * @return The String value of the boolean
     */
    public static String valueOf(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * Return the String value of a char
     *
     * @param c The char
     * @return The String value of the char
     */
    public static String valueOf(char c) {
        return new String(new char[]{c});
    }

    /**
     * Return the String value of a char array
     *
     * @param data The char array
     * @return The String value of the char array
     */
    public static String valueOf(char[] data) {
        return new String(data);
    }

    /**
     * Return the String value of a char array, in the specified range
     *
     * @param data   The character array
     * @param offset Initial offset of the subarray
     * @param count  Length of the subarray
     * @return The String value of the char array
     */
    public static String valueOf(char[] data, int offset, int count) {
        return new String(data, offset, count);
    }

    /**
     * Return the String value of an int
     *
     * @param i The int
     * @return The String value of the int
     */
    public static String valueOf(int i) {
        return Integer.toString(i);
    }

    /**
     * Return the String value of a long
     *
     * @param l The long
     * @return The String value of the long
     */
    public static String valueOf(long l) {
        return Long.toString(l);
    }

    // trim in all forms (used by trim() )
    private static native String nativeTrim(String s, char flags);

    // used by hashCode()
    private static native int nativeHashCode(String s);

    // pattern search (used by indexOf(String, int))
    private static native int nativeIndexOfPat(String str,
                                               String pat,
                                               int fromIndex);

    // character search (used by indexOf() and lastIndexOf())
    private static native int nativeIndexOfChar(String str,
                                                boolean reverse, int ch,
                                                int fromIndex);

    // region matches (used by regionMatches())
    private static native boolean nativeRegionMatches(boolean ignoreCase,
                                                      String s1, int offset,
                                                      String s2,
                                                      int ooffset, int len);

    private static native String nativeReplace(String str, char old, char rep);

    // changes string case (used by toUpperCase and toLowerCase)
    // "lower" is true for toLowerCase and false for toUpperCase
    private static native String nativeCaseTo(String str, boolean lower);

}
