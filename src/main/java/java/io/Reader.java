package java.io;

/**
 * 从输入流中读取字符的类的抽象基类。需要重载两个基本方法：close和read，read方法读取由off和len指出偏移量和长度的字符流到buf中。一般来说，应该在此基础上做额外的优化
 */
public abstract class Reader {
    /**
     * 用于同步的锁对象
     */
    protected Object lock;

    /**
     * One-character buffer reused by read(), so that method allocates nothing per call.
     */
    private char[] _cbuf1 = new char[1];
    /**
     * This reader's skip buffer; it is created lazily on first use and locked during each read
     * into it.
     */
    private char[] _cbuf;

    /**
     * 构造Reader使用自身对象作为同步锁
     */
    protected Reader() {
        // With no lock supplied, subclasses synchronize on the reader itself.
        lock = this;
    }

    /**
     * 构造Reader类指定对象作为锁，如果object为null抛出NPE异常
     *
     * @param lock The Object to block on, and protect
     */
    protected Reader(Object lock) {
        // A null lock is rejected here, since synchronized(null) would fail later with a
        // harder-to-trace error.
        if (lock == null)
            throw new NullPointerException("Reader object is null");

        this.lock = lock;
    }

    /**
     * 关闭该流，在关闭之后再调用read()或者ready()将抛出IOException。
     * 关闭之前已关闭的流不起作用。
     * 该方法将会阻塞直到所有I/O操作完毕
     *
     * @throws IOException If an error occurs
     */
    public abstract void close() throws IOException;

    /**
     * 标记流中当前位置，该只可以实现为满足其标准
     *
     * @param readAheadLimit The maximum number of characters that can be
     *            read before the mark becomes invalid
     * @throws IOException If an error occurs
     */
    //by default,throws an IOException as though  it is not implemented
    public void mark(int readAheadLimit) throws IOException {
        // Any subclass that returns true from markSupported must also override this method and
        // reset().
        throw new IOException();
    }

    /**
     * 初窥该流是否可以进行mark/reset操作
     *
     * @return True if the stream can be marked
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * 当没有更多字节可读时返回-1，读取单个字符，在返回代表输入字符int值之前，该方法将阻塞
     *
     * @return The character read, as an integer in the range 0 - 65535 (<code>0x00-0xffff</code>)
     * @throws IOException If an error occurs
     */
    public int read() throws IOException {
        // A count of 0 is reported as -1, the same as end of stream, so a subclass that returns 0
        // for one character looks exhausted here.
        return read(_cbuf1, 0, 1) > 0 ? _cbuf1[0] : -1;
    }

    /**
     * 读入字符数组,字符出现在一个顺序块的前len数组中,
     * 这就意味着在方法返回之前,一次流读取可能为0,
     * 该方法将阻塞直到某些输入可用,I/O错误或者达到流的终点
     *
     * @param buf Array to recieve data from stream
     * @return The actual number of characters read, or -1 if end of stream
     * @throws IOException if error occurs
     */
    public int read(char[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    /**
     * 该方法阻塞直到某些可用数据
     *  <code>off</code>指出数组中第一个字符位置，len指出需要读入的字符数^
     *
     * @param buf Array to recieve data from stream
     * @param off Offset from array beginning for storing characters
     * @param len Maximum number of characters read
     * @return The actual number of characters read, or -1 if end of stream
     * @throws IOException if error occurs
     */
    public abstract int read(char[] buf, int off, int len) throws IOException;

    /**
     * 如果不阻塞读取该字符流，返回true， 可以用来侦察其他进程中是否有字符在等待.
     *
     * @return True if the buffer has characters to be read.
     * @throws IOException if an error occurs.
     */
    public boolean ready() throws IOException {
        // This default always answers true, even though a subclass's read may block; override it
        // when that matters.
        return true;
    }

    /**
     * 如果流支持reset则重新置到最近标记的地方，该方法应该同mark()方法一起定义以匹配
     *
     * @throws IOException If the stream is not mark/reset compatible, or an error occurs
     */
    public void reset() throws IOException {
        throw new IOException("reset() not allowed");
    }

    /**
     * 跳过指定数量的字符
     *
     * @param n the number of characters to skip.
     * @return Number of charactes actually skipped.
     * @throws IllegalArgumentException If requested skip is negative
     * @throws IOException              If an exception occurs
     */
    public long skip(long n) throws IOException {
        // A skip of 0 returns 0 without reading anything.
        if (n < 0)
            throw new IllegalArgumentException();

        long i = 0;
        int chunk = 0;
        if (_cbuf == null)
            _cbuf = new char[128];

        char[] char_array = _cbuf;
        int j;
        while (i < n) {
            synchronized (char_array) {
                // Each pass reads at most 128 characters; for example n = 300 gives chunks of 128,
                // 128 and 44. The cast is safe because the value is below 128 when it is chosen.
                chunk = (char_array.length < (n - i)) ? char_array.length : (int) (n - i);
                j = read(char_array, 0, chunk);
            }
            // At end of stream the loop stops and returns the count skipped so far, which can be
            // less than n. A read returning 0 makes the loop try again.
            if (j < 0)
                break;
            i += j;
        }
        return i;
    }
}
