package java.lang;

/**
 * StringBuffer class
 */
public final class StringBuffer {

    // The raw buffer for this string
    protected char buffer[];

    // The length of the string
    protected int count;

    // A flag indicating the buffer is already used by a java sting object
    protected boolean stringCreated = false;

    /**
     * Constructor (Buffer has 16 chars empty)
     */
    public StringBuffer() {
        this(16);
    }

    /**
     * Constructor (Buffer has 16 chars more space)
     */
    public StringBuffer(String str) {
        // The extra 16 chars leave room for appends without regrowing; a 5-char string gives a
        // capacity of 21.
        buffer = new char[str.length() + 16];
        count = str.length();
        // The copy starts at str.offset because the string's chars may begin partway into its
        // array.
        System.arraycopy(str.value, str.offset, buffer, 0, count);
    }

    /**
     * Constructor (with initial size)
     */
    public StringBuffer(int len) {
        // Negative sizes are rejected. Zero is allowed and gives an empty array that the first
        // append must grow.
        if (len < 0) {
            throw new NegativeArraySizeException("buffer length is negative");
        }
        buffer = new char[len];
        count = 0;
    }

    /**
     * Append of the string representation of an object
     */
    public StringBuffer append(Object obj) {
        return append(String.valueOf(obj));
    }

    public native StringBuffer append1(String str);
    /**
     * Appendans of a string.
     */
    public synchronized StringBuffer append(String str) {
        // The native append1 does the work; this wrapper adds the lock.
        return append1(str);
    }

    /**
     * Append of the string representation of a boolean
     */
    public StringBuffer append(boolean b) {
        return append(String.valueOf(b));
    }

    /**
     * Append of a char
     */
    public synchronized StringBuffer append(char c) {
        // Look, if size of buffer is to small
        if (count + 1 > buffer.length) {
            // Growing first matters: ensureCapacity allocates a fresh array and clears
            // stringCreated, so the copy below is then skipped.
            ensureCapacity(count + 1);
        }
        // If Buffer is used by a string, alloc a new buffer
        if (stringCreated == true) {
            // While a String shares this array, writing in place would change that String, so the
            // array is copied first.
            createNewBuffer();
        }
        // Append char
        buffer[count++] = c;
        return this;
    }

    /**
     * append a char array
     */
    public StringBuffer append(char str[]) {
        return append(str, 0, str.length);
    }

    public native StringBuffer append2(char str[], int offset, int len);
    /**
     * append a char array
     */
    public synchronized StringBuffer append(char str[], int offset, int len) {
        // The native append2 does the work; this wrapper adds the lock.
        return append2(str, offset, len);
    }

    /**
     * append a int (convert int -> string)
     */
    public StringBuffer append(int i) {
        return append(String.valueOf(i));
    }

    /**
     * append a long (convert long -> string)
     */
    public StringBuffer append(long l) {
        return append(String.valueOf(l));
    }

    /**
     * Return the size of the buffer
     */
    public int capacity() {
        return (buffer.length);
    }

    /**
     * Return the char at pos
     */
    public synchronized char charAt(int pos) {
        // Valid positions are 0 to count-1. Chars past count are spare capacity, not content.
        if ((pos >= 0) && (pos < count)) {
            return (buffer[pos]);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * deletes a part of buffer
     */
    public native StringBuffer delete(int start, int end);

    /**
     * Deletes a char if index is valid
     */
    public synchronized StringBuffer deleteCharAt(int index) {
        if ((index < 0) || (index >= count)) {
            throw new StringIndexOutOfBoundsException("invalid index");
        }
        // The array is copied before shifting so that a String sharing it is left unchanged.
        if (stringCreated == true) {
            createNewBuffer();
        }
        System.arraycopy(buffer, index + 1, buffer, index, buffer.length - index - 1);
        count--;
        return this;
    }

    /**
     * Endsure the buffer ist large enougth
     */
    public synchronized void ensureCapacity(int len) {
        // A negative len or one below the current length returns without growing. Otherwise the
        // new size is twice the old plus 2, or len if that is larger. For example, 16 becomes 34,
        // but a request for 100 gives 100.
        if ((len < 0) || (buffer.length > len)) {
            return;

        }
        int newCapacity = Math.max((buffer.length * 2) + 2, len);
        char[] oldBuffer = buffer;
        buffer = new char[newCapacity];
        // The new array belongs to this buffer alone, so no String shares it.
        stringCreated = false;
        // Only the count used chars are copied; the rest stay zero.
        System.arraycopy(oldBuffer, 0, buffer, 0, count);
    }

    /**
     * Copy the chars from source to dest
     */
    public synchronized void getChars(int source_start, int source_end, char dest[], int dest_start) {
        // check parmameter
        if ((source_start < 0) ||
                (dest_start < 0) ||
                (source_start > source_end) ||
                (source_end > count) ||
                (dest_start + source_end - source_start > dest.length)) {
            // source_end is exclusive. Copying (2, 5) moves 3 chars, so dest needs at least
            // dest_start+3 slots.
            throw new StringIndexOutOfBoundsException("invalid index");

        }
        // Cpoy the content from source to dest
        System.arraycopy(buffer, source_start, dest, dest_start, source_end - source_start);
    }
    /**
     * insert methods: <code>Object, String, boolean, char, char[], int, long</code>
     */
    public synchronized StringBuffer insert(int offset, Object obj) {
        return insert(offset, String.valueOf(obj));
    }

    public native StringBuffer insert1(int offset, String str);
    /**
     * insert a str
     */
    public synchronized StringBuffer insert(int offset, String str) {
        return insert1(offset, str);
    }

    /**
     * inser b
     */
    public StringBuffer insert(int offset, boolean b) {
        return insert(offset, String.valueOf(b));
    }

    /**
     * insert ch
     */
    public synchronized StringBuffer insert(int offset, char c) {
        // An offset equal to count is allowed and inserts at the end.
        if ((offset < 0) || (offset > count)) {
            throw new StringIndexOutOfBoundsException("invalid offset");

        }
        ensureCapacity(count + 1);
        if (stringCreated == true) {
            createNewBuffer();
        }
        // System.arraycopy copies overlapping ranges correctly, so this shifts the tail right by
        // one. Inserting into "abc" at 1 moves "bc" to positions 2..3.
        System.arraycopy(buffer, offset, buffer, offset + 1, count - offset);
        buffer[offset] = c;
        count++;
        return this;
    }

    /**
     * insert str (char array)
     */
    public synchronized StringBuffer insert(int offset, char str[]) {
        if ((offset < 0) || (offset > count)) {
            throw new StringIndexOutOfBoundsException("invalid offset");

        }
        ensureCapacity(count + str.length);
        if (stringCreated == true) {
            createNewBuffer();
        }
        // The tail moves right by str.length to open a gap of that size for the new chars.
        System.arraycopy(buffer, offset, buffer, offset + str.length, count - offset);
        System.arraycopy(str, 0, buffer, offset, str.length);
        count += str.length;
        return this;
    }

    /**
     * Insert int
     */
    public StringBuffer insert(int offset, int i) {
        return insert(offset, String.valueOf(i));
    }

    /**
     * Insert long
     */
    public StringBuffer insert(int offset, long l) {
        return insert(offset, String.valueOf(l));
    }

    /**
     * length() Return the size of the used buffer
     */
    public int length() {
        return count;
    }

    /**
     * reverse()
     */
    public synchronized StringBuffer reverse() {
        // If used by a string, alloc a new buffer
        if (stringCreated == true) {
            createNewBuffer();
        }
        // Line save
        char tmp[] = buffer;
        int c = count;
        // Reverse
        for (int i = ((c / 2) - 1); i >= 0; i--) {
            char ch = tmp[i];
            tmp[i] = tmp[c - i - 1];
            tmp[c - i - 1] = ch;
        }
        return this;
    }

    /**
     * setCharAt()
     */
    public synchronized void setCharAt(int pos, char c) {
        if ((pos < 0) || (pos >= count)) {
            throw new StringIndexOutOfBoundsException("invalid index");

        }
        if (stringCreated == true) {
            createNewBuffer();
        }
        buffer[pos] = c;
    }

    /**
     * setLength()
     */
    public synchronized void setLength(int len) {
        if (len < 0) {
            throw new StringIndexOutOfBoundsException("length is negative");

        }
        // Length zero always installs a fresh 16-char array, dropping any array shared with a
        // String.
        if (len == 0) {
            buffer = new char[16];
            count = 0;
            stringCreated = false;
            return;

        }
        // buffer endlarge
        if (len > count) {
            // To small
            if (len > buffer.length) {
                char oldBuffer[] = buffer;
                // Here the array grows to exactly len, with no doubling.
                buffer = new char[len];
                stringCreated = false;
                System.arraycopy(oldBuffer, 0, buffer, 0, count);
            }
            // Old Buffer is still being used by String
            if ((stringCreated == true) && (count < len)) {
                createNewBuffer();
            }
            // Fill ex char with 0
            for (int i = count; i < len; i++) {
                // New positions are filled with char zero, not left holding old content.
                buffer[i] = 0;
            }
        }
        count = len;
    }

    /**
     * Returns the contents as a String
     */
    public native String toString();

    /**
     * Makes a private copy with the same capacity, so a String holding the old array keeps its
     * contents.
     */
    private void createNewBuffer() {
        char newBuffer[] = new char[buffer.length];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        buffer = newBuffer;
        stringCreated = false;
    }
}
