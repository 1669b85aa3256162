package javax.microedition.lcdui;

import com.braberex.lcdui.Formatter;
import com.braberex.lcdui.TextComponent;
import com.braberex.lcdui.TextComponentHandler;
import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;

public class TextBox extends Screen
{
	private char[] text; //保存文本
	private char[] password;
	private int textCount; //字符个数

	private boolean R2LMode; // 从右向左阅读模式的状态

	private int[] lineIndex = new int[4];//lineIndex[i]表示第i+1行的起始字符序号(即前面i行字符的数目)，每次扩容4
	private int lineCount = 1;
	private int x = 0;
	private int y = 0;
	private int lineSize;
	private static final int freeSpace = 3;	//文本与边框之边距

	private int constraints = -1;//约束类型

	private int maxSize; // 显示最大字节数

	private int caretPos; //光标偏移
	private boolean isCaretVisible = true;//光标是否可见

	private int curX;
	private int curY;//光标的具体坐标

	private int startLine; //窗口第一行所在逻辑行
	private int maxLine; //窗口容纳最大行数

	private int caretLine; // 光标所在逻辑行

    int firstKeyCode = -1;

	/**
	 * 一行至少容纳字节数，为了一次读取这么多的数据放在数组中
	 */
	private int minCharsPerLine;

	/**
	 * lastInputMode: 上一次输入状态; currInputMode: 当前输入状态
	 */
	int lastInputMode;
	int currInputMode;

	/**
	 * 获得唯一的输入处理事件监听器
	 */
	private static final TextComponentHandler imListener = TextComponentHandler.getTextComponentHandler();

	/**
	 * 输入法监听器
	 */
	private final InputMethodImpl imi = new InputMethodImpl(this);

	/**
	 * Constructs a new TextBox with the given title string, the initial
	 * contents set from a given String, the maximum number of characters
	 * allowed, and a constraint setting.
	 * @param title the title for the new TextBox
	 * @param text the initial contents of the TextBox, or null if it's to be empty (the empty string "" should be used to set the TextBox empty rather than null)
	 * @param maxSize the maximum capacity in characters
	 * @param constraints input method of the TextBox
	 */
	public TextBox(String title, String text, int maxSize, int constraints)
	{
		super(title);
		if (text == null)
		{
			text = new String();
		}

		if (maxSize <= 0)
		{
			throw new IllegalArgumentException("maxSize is zero or less");
		}

		if (text.length() > maxSize)
		{
			throw new IllegalArgumentException(
					"the length of the string exceeds the requested maximum capacity or the maximum capacity actually assigned");
		}

		// 为本重要的成员变量赋值
		char[] buf = new char[maxSize];
		this.text = text.toCharArray();
		textCount = this.text.length;
		caretPos = textCount;

		System.arraycopy(this.text, 0, buf, 0, textCount);
		this.text = buf;

		setMaxSize(maxSize);

		// Constraints start at -1 so the first call always sets them. Text that fails the format
		// check is cleared, then rejected here.
		if (!applyConstraints(constraints))
			throw new IllegalArgumentException("The text is illegal for the current input constraints");
		
		// Text with right-to-left characters is stored reversed while R2LMode is set.
		if (Toolkit.IS_R2L_LANG) checkR2L();
	}

	void pointerDragged(int x, int y)
	{
	}

	void pointerPressed(int x, int y)
	{
	}

	void pointerReleased(int x, int y)
	{
	}

    void keyPressed(int keyCode)
    {
        imListener.keyPressed(keyCode);
    }

    void keyReleased(int keyCode)
    {
        imListener.keyReleased(keyCode);
    }

    void keyRepeated(int keyCode)
    {
        imListener.keyRepeated(keyCode);
    }
	
	void inputChar(char ch)
	{
		if (ch == '\b' || ch == 0x7F)
			deleteChar();
		else
			insertChar(ch);
		repaint();
	}


	/** 重写Displayable的方法 */
	void layoutContent(int viewPortWidth, int viewPortHeight)
	{
		this.x = 0;
		this.y = 0;
		this.viewPortWidth = viewPortWidth;
		this.viewPortHeight = viewPortHeight;

		lineSize = viewPortWidth - freeSpace * 2;
		// Lower bound on chars per line, used by doLayout to measure the first chunk of each line
		// in one call.
		minCharsPerLine = lineSize / Toolkit.MAX_CHARWIDTH;

		// For example, a viewport height of 100, font height 16 and margin 3 gives (100 - 6) / 16
		// = 5 visible lines.
		maxLine = (viewPortHeight - freeSpace * 2) / Toolkit.FONT_HEIGHT;
		pageHeight = maxLine * Toolkit.FONT_HEIGHT;

		// 设置行索引
		doLayout(0);

		contentHeight = lineCount * Toolkit.FONT_HEIGHT;
	}

	void paintContent(Graphics g)
	{
		// A clip exactly one pixel wide is taken to be a caret-only repaint from repaintCaret, so
		// the full text redraw is skipped.
		if (g.getClipWidth() == 1)		//光标部分的重绘
		{
			paintCaret(g);
		}
		else
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, viewPortWidth, viewPortHeight);
			g.setColor(0);
			paintBorder(g);
			paintChars(g);
			updateCaret();
			paintCaret(g);
		}
	}

	/**
	 * the caret
	 */
	void paintCaret(Graphics g)
	{
		//画光标
		if (isCaretVisible)
		{
			g.setColor(0);
		}
		else
		{
			// Drawing the caret in the background colour erases it; this is how blinking clears
			// the previous stroke.
			g.setColor(0xffffff);
		}
		g.drawLine(curX, curY, curX, (curY + Toolkit.FONT_HEIGHT));

		g.setColor(0);
	}

	/**
	 * the border of text box
	 */
	void paintBorder(Graphics g)
	{
		g.drawRect(x, y, viewPortWidth - 1, viewPortHeight - 1);
	}

	/**
	 * the text char is plotted according to line
	 */
	void paintChars(Graphics g)
	{
        if (textCount == 0)
            return;

		int textX = freeSpace;
		int textY = freeSpace;
		int index = 0; //第几行
		int line;
		int start, end;
			
        if(Toolkit.IS_R2L_LANG && R2LMode)
        {                    
        	for (line = startLine; line < lineCount && index < maxLine; index++, line++)
        	{
                // On the first line the chars run from 0 to lineIndex[0] - 1 inclusive, since each
                // lineIndex entry is the start of the next line.
                if (line == 0)
                {
                    start = 0;
                    end = lineIndex[line] - 1;
                }
                else
                {
                    start = lineIndex[line - 1];
                    end = lineIndex[line] - 1;
                }

                // R2L lines are drawn right-anchored from the right edge of the text area,
                // stepping x left by each char's width.
                int x = textX + lineSize;
                
                for(int i = start; i <= end; i++)
                {
                    if((constraints & TextField.PASSWORD) > 0)
                        g.drawChar(password[0], x, textY, Graphics.TOP|Graphics.RIGHT);
                    else
                        g.drawChar(text[i], x, textY, Graphics.TOP|Graphics.RIGHT);

                    x -= Toolkit.DEFAULT_FONT.charWidth(text[i]);
                }
        		
                textY += Toolkit.FONT_HEIGHT;
        	}                    
        }
        else
        {
        	/** 一次以行刷新 */
        	for (line = startLine; line < lineCount && index < maxLine; index++, line++)
        	{
        		if (line == 0)
        		{
        			start = 0;
        			// drawChars takes a length, so for line 0 the end offset lineIndex[0] doubles
        			// as the count.
        			end = lineIndex[line];
        		}
        		else
        		{
        			start = lineIndex[line - 1];
        			// Here end is a count, not an index: the next line's start minus this line's
        			// start. For example, starts 10 and 17 draw 7 chars from offset 10.
        			end = lineIndex[line] - lineIndex[line - 1];
        		}

                if((constraints & TextField.PASSWORD) > 0)
                    g.drawChars(password, 0, end, textX, textY, Graphics.TOP|Graphics.LEFT);
                else
                    g.drawChars(text, start, end, textX, textY, Graphics.TOP|Graphics.LEFT);
                textY += Toolkit.FONT_HEIGHT;
        	}
        }                
	}

	void repaintContent()
	{
		repaintContent(x, y, Display.width , viewPortHeight);
	}

	/**
	 * 这里仅设置文本框绘制光标的位置，另外的绘制工作交给paint(Graphics)方法栈做完；
	 */
	void repaintCaret()
	{
		updateCaret();
		repaintContent(curX, curY, 1, Toolkit.FONT_HEIGHT + 1);
	}

	/**
	 * Inserts a subset array of characters into the contents of the
	 * TextBox at the given position.
	 * @param data the source of the character data to be inserted
	 * @param offset the beginning of the subset of characters in the source
	 * @param length the number of characters in the subset
	 * @param position the position at which the new characters are to be inserted
	 * @see #insert(String, int)
	 */
	public void insert(char[] data, int offset, int length, int position)
	{
		if (data == null)
		{
			throw new NullPointerException("data is null");
		}

		if (offset < 0 || length < 0 || offset + length > data.length)
		{
			throw new ArrayIndexOutOfBoundsException(
					"offset and length do not specify a valid range within the data array");
		}

		// 如果超过最大允许的大小，则抛出异常
		if (textCount + length > maxSize)
		{
			throw new IllegalArgumentException("the insertion would exceed the current maximum ");
		}

        // Content is restored to logical order before it is edited, then checkR2L may reverse it
        // again.
        if (Toolkit.IS_R2L_LANG)
            resetR2LMode();

		// 看看是否符合当前的约束模式
		if (!Formatter.checkFormat(constraints, data, offset, length))
		{
			throw new IllegalArgumentException("The text is illegal for the current input constraints");
		}

		// 插入到指定位置
		if (position < 0)
		{
			position = 0;
		}

		if (position > textCount)
		{
			position = textCount;
		}

		// Shift the tail right first. This is safe because the total was checked against maxSize
		// above.
		System.arraycopy(text, position, text, position + length, textCount - position);
		System.arraycopy(data, offset, text, position, length);
		textCount += length;
		// A caret at or after the insertion point keeps its place relative to the text that was
		// already there.
		if (caretPos >= position)
		{
			caretPos += length;
		}

        if (Toolkit.IS_R2L_LANG)
            checkR2L();

        imListener.clear();
		
		// 需要重新布局一次
		doLayout(0);
		repaintContent();
	}

	/**
	 * Inserts a string into the contents of the TextBox at the given
	 * position. The text is inserted so that the zero-based index of the
	 * first character of the inserted text will be position. A position of
	 * zero will insert the text at the beginning of the text box position
	 * equal to size() will append the text to the end of the text box.
	 * @param src the string to be inserted
	 * @param position the position at which the string is to be inserted
	 */
	public void insert(String src, int position)
	{
		if (src == null)
			throw new NullPointerException("src is null");

		insert(src.toCharArray(), 0, src.length(), position);
	}

	/**
	 * Sets the contents of the TextBox from a subset array of characters,
	 * replacing the previous content.
	 * @param data the source of the character data, or null to clear the contents
	 * @param offset the beginning of the subset of characters in the source
	 * @param length the number of characters in the subset
	 * @see #insert(String, int)
	 */
	public void setChars(char[] data, int offset, int length)
	{
		if (data == null)
		{
			caretPos = 0;
			textCount = 0;
		}
		else
		{
			if (offset < 0 || length < 0 || offset + length > data.length)
			{
				throw new ArrayIndexOutOfBoundsException(
						"offset and length do not specify a valid range within the data array");
			}

			if (length > maxSize)
			{
				throw new IllegalArgumentException("the text would exceed the current maximum capacity");
			}

            if (Toolkit.IS_R2L_LANG)
                resetR2LMode();

			if (!Formatter.checkFormat(constraints, data, offset, length))
			{
				throw new IllegalArgumentException("The text is illegal for the current input constraints");
			}

			System.arraycopy(data, offset, text, 0, length);
			textCount = length;
			caretPos = textCount;
		}

        if (Toolkit.IS_R2L_LANG)
            checkR2L();
		
        doLayout(0);
        
        imListener.clear();
		repaintContent();
	}

	/**
	 * Sets the contents of the TextBox as a string,
	 * replacing the previous content.
	 * This method's functionality is equivalent to setChars(s.toCharArray(), 0, s.length()).
	 * @param text string to be set, or null to set an "empty" string
	 * Null and the empty string both clear the contents of the TextBox.
	 * @see #setChars()
	 * @see #getString()
	 */
	public void setString(String text)
	{
		if (text == null)
		{
			text = "";
		}
		else if (text.length() > maxSize)
		{
			throw new IllegalArgumentException("the text would exceed the current maximum capacity or data is null");
		}
		setChars(text.toCharArray(), 0, text.length());
	}

	/**
	 * Deletes characters from the TextBox.
	 * @param offset the beginning of the region to be deleted
	 * @param length the number of characters to be deleted
	 * @exception StringIndexOutOfBoundsException if offset and length specify an invalid range of characters
	 */
	public void delete(int offset, int length)
	{
		if (offset >= 0 && length >= 0 && offset + length <= textCount)
		{
            if (Toolkit.IS_R2L_LANG)
                resetR2LMode();
			System.arraycopy(text, offset + length, text, offset, textCount - offset - length);
			textCount -= length;
            // The caret moves back by the full length no matter where the deleted range lies, and
            // is clamped at zero.
            caretPos -= length;
            if(caretPos < 0)
                caretPos = 0;

            imListener.clear();

            if (Toolkit.IS_R2L_LANG)
                checkR2L();

            // 重新布局一次
            doLayout(0);

			repaintContent();
		}
		else
			throw new StringIndexOutOfBoundsException(
					"offset and length do not specify a valid range within the contents of the TextBox");
	}

	/**
	 * Gets the contents of the TextBox as a string value.
	 * @return the String copy of the contents
	 * @see #getChars()
	 * @see #setString(java.lang.String)
	 */
	public String getString()
	{
		return String.valueOf(getData(), 0, textCount);
	}

	/**
	 * Copies the contents of the TextBox into a character array starting at
	 * index zero. Array elements beyond the characters copied are left unchanged.
	 * @return the number of characters copied
	 * @param data the character array to receive the contents; must be large enough to hold the contents
	 * @see #getString()
	 * @see #setChars(char[], int, int)
	 */
	public int getChars(char[] data)
	{
		if (data == null)
			throw new NullPointerException("data is null");

		if (data.length < textCount)
		{
			throw new ArrayIndexOutOfBoundsException("the array is too short for the contents");
		}

		System.arraycopy(getData(), 0, data, 0, textCount);
		return textCount;
	}

	public char[] getData()
	{
        if(Toolkit.IS_R2L_LANG && R2LMode)
        {
            // In R2L mode the stored buffer is reversed, so callers get a reversed copy back in
            // logical order.
            return convertText(text);
        }

		return text;
	}

    public char[] getEchoData()
    {
        if((constraints & TextField.PASSWORD) > 0)
        {
            return password;
        }

        return getData();
    }

    void insertChar(char ch)
    {
        if(caretPos <= textCount && textCount < maxSize)
        {
            if(Toolkit.IS_R2L_LANG)
            {
                if(R2LMode)
                {
                    // In R2L mode the text is stored reversed. An R2L char or an R2L-mode space
                    // advances the caret; a left-to-right char stays under it.
                    System.arraycopy(text, caretPos, text, caretPos + 1, textCount - caretPos);
                    text[caretPos] = ch;

                    if(Toolkit.isR2LChar(ch) || (ch == ' ' && TextComponentHandler.isR2LInputMode(currInputMode)))
                    	++caretPos;
                }
                else
                {
                    if(Toolkit.isR2LChar(ch))
                    {
                        // The first R2L char flips the buffer to reversed storage, then the char
                        // is inserted again through the R2L branch.
                        setR2LMode();
                        insertChar(ch);
                        return;
                    }
                    System.arraycopy(text, caretPos, text, caretPos + 1, textCount - caretPos);
                    text[caretPos] = ch;

                    ++caretPos;
                }
            }
            else
            {
                System.arraycopy(text, caretPos, text, caretPos + 1, textCount - caretPos);
                text[caretPos] = ch;

                ++caretPos;
            }

            ++textCount;
            doLayout(caretLine);
        }
    }
    
    void deleteChar()
    {
    	if(caretPos != 0)
    	{
            System.arraycopy(text, caretPos, text, caretPos - 1, textCount - caretPos);

            --textCount;
            --caretPos;

            if (Toolkit.IS_R2L_LANG)
                checkR2L();

            // Relayout starts one line back because deleting can pull text onto the previous line.
            doLayout(caretLine == 0 ? 0 : caretLine - 1);
    	}
    }

    void replaceChar(char ch, int index)
    {
        if(Toolkit.IS_R2L_LANG && R2LMode && !Toolkit.isR2LChar(ch))
            index++;
        text[index] = ch;
        doLayout(caretLine);
    }

	/**
	 * the statrtline and caretline will be in order
	 */
	void updateCaretLine()
	{
		if (caretLine >= lineCount)
		{
			caretLine = lineCount - 1;
		}

		// Scroll so the caret line stays inside the maxLine-row window.
		if (startLine + maxLine <= caretLine)
		{
			startLine = caretLine - (maxLine - 1);
		}
		else if (startLine > caretLine)
		{
			startLine = caretLine;
		}

		contentHeight = lineCount * Toolkit.FONT_HEIGHT;
		contentY = startLine * Toolkit.FONT_HEIGHT;

		updateScrollBar();
	}

	void updateCaret()
	{
        int start = caretLine == 0 ? 0 : lineIndex[caretLine - 1];

        if(Toolkit.IS_R2L_LANG && R2LMode)
        {
            int slen;
            if((constraints & TextField.PASSWORD) > 0)
                slen =  Toolkit.DEFAULT_FONT.charWidth('*') * (caretPos - start);
            else
                slen = Toolkit.DEFAULT_FONT.charsWidth(text, start, caretPos - start);

            curX = freeSpace + lineSize - slen - 1;            
        }
        else
        {
            int slen;
            if((constraints & TextField.PASSWORD) > 0)
                slen =  Toolkit.DEFAULT_FONT.charWidth('*') * (caretPos - start);
            else
                slen = Toolkit.DEFAULT_FONT.charsWidth(text, start, caretPos - start);

            curX = freeSpace + slen - 1;
        }
        curY = freeSpace + Toolkit.FONT_HEIGHT * (caretLine - startLine);
	}


	/**
	 * Sets the input constraints of the TextBox.
	 * @param type the new constraints
	 * @throws IllegalArgumentException the value of the constraints parameter is invalid
	 * @see #getConstraints()
	 */
	public void setConstraints(int type)
	{
        applyConstraints(type);
	}


	/**
	 * 具体设置约束类型的方法
	 * @return
	 * 返回原来的文本内容是否符合类型约束
	 */
	private boolean applyConstraints(int type)
	{
		// 检查是否合法
		int newType = type & TextField.CONSTRAINT_MASK;
		if (newType < 0 || newType > TextField.URL)
		{
			throw new IllegalArgumentException("the value of the constraints parameter is invalid");
		}

		// 检查当前文本内容是否符合规则，如果不符合，就清除内容
		boolean hasLegalChars = true;
		// The check uses the new type, so switching constraints can clear text that no longer fits
		// them.
		if (!Formatter.checkFormat(type, text, 0, textCount))
		{
			textCount = 0;
			caretPos = 0;
			hasLegalChars = false;
		}

		constraints = type;

		if ((constraints & TextField.PASSWORD) > 0)
		{
			if (this.password == null)
			{
				this.password = new char[maxSize];
				// The mask buffer is built at maxSize (setMaxSize builds it again). Layout and
				// painting read widths and counts from it in place of the real text.
				for (int i = 0; i < maxSize; i++)
					password[i] = '*';
			}
			else
				doLayout(0);
		}
		else if (this.password != null)
		{
			doLayout(0);
			this.password = null;
		}

		if (isShown())
		{
            imListener.clear();
            imListener.setTextComponent(imi);

			doLayout(0);
			repaintContent();
		}
		
		return hasLegalChars;
	}

	/**
	 * Gets the constraints of the TextBox.
	 * @return the constraints settings
	 * @see #setConstraints(int)
	 */
	public int getConstraints()
	{
		return constraints;
	}

	/**
	 * Gets the current input position.
	 * @return the current position
	 */
	public int getCaretPosition()
	{
		return caretPos;
	}

	/**
	 * Called when this Screen has been shown.
	 */
	void showNotify()
	{
		super.showNotify();

		isCaretVisible = true;

        imListener.setTextComponent(imi);

        // Replay a key that was recorded before the screen was shown, so the input handler
        // receives it.
        if(firstKeyCode != -1)
        {
            keyPressed(firstKeyCode);
            keyReleased(firstKeyCode);
            firstKeyCode = -1;
        }
	}

    void hideNotify()
    {
        super.hideNotify();
        imListener.setTextComponent(null);
    }

	/**
	 * 从第initStartLine行开始重新计算各行的起始位置
	 * @param initStartLine
	 */
	private void doLayout(int initStartLine)
	{
		/* 初始化状态 */
		if (viewPortWidth == 0)
		{
			return;
		}

		int line = 0;
		int count = 0;
		// Relayout resumes at the start of initStartLine, which is where the previous line ends;
		// lines before it are kept as they are.
		int start = initStartLine == 0 ? 0 : getLineEnd(initStartLine - 1);
		line = initStartLine;
		lineCount = initStartLine + 1;
		boolean caretLinePending = false;
		// Only text before the caret can place the caret on a later line. When the caret is at or
		// before start, caretLine keeps its value.
		if (caretPos > start)
		{
			caretLinePending = true;
		}

		char[] buf = null;

		if ((constraints & TextField.PASSWORD) > 0)
		{
			buf = password;
		}
		else
		{
			buf = text;
		}

		/* 操作 */
		while (start < textCount)
		{
			//先重置
			count = 0;

			// 字符较少时，把剩余字符算出来
			count += start + minCharsPerLine > textCount ? textCount - start : minCharsPerLine;
            int w = Toolkit.DEFAULT_FONT.charsWidth(buf, start, count);

            for(int i = start + count; i < textCount; i++)
            {
                w += Toolkit.DEFAULT_FONT.charWidth(buf[i]);
                ++count;
                
                if(w > lineSize)
                {
                	// Once the width overflows, the char at i goes to the next line, so this line
                	// holds i - start chars.
                	count = i - start;
					break;
                }
            }

			start = start + count;

			// The caret belongs to the first line whose end is at or past it. A caret exactly at a
			// wrap point therefore shows at the end of the earlier line.
			if (caretLinePending && start >= caretPos)
			{
				caretLine = line;//注意，caretLine和startLine的数值是在同一范围的
				caretLinePending = false;
			}
			setLineEnd(line++, start);

			// lineCount only grows past initStartLine + 1 as lines are written. Empty text leaves
			// one line.
			if (line > lineCount)
			{
				lineCount++;//进行行数增长
			}
		}
		updateCaretLine();
	}

	/**
	 * 设置第index行的结束点(下一行的起始点)
	 * 首先扩容，然后写入数组
	 */
	private void setLineEnd(int index, int end)
	{
		if (index >= lineIndex.length)
		{
			// The array grows 4 entries at a time, as the field's comment says.
			int[] temp = new int[lineIndex.length + 4];
			System.arraycopy(lineIndex, 0, temp, 0, lineIndex.length);
			lineIndex = temp;
		}
		lineIndex[index] = end;
	}

	/**
	 * 获取第index行的结束点(下一行的起始点)
	 */
	private int getLineEnd(int index)
	{
		return lineIndex[index];	
	}	

	/**
	 * Sets the maximum size (number of characters) that can be stored in the TextBox.
	 * If the current contents of the TextBox is larger than maxSize,
	 * the contents are truncated to fit.
	 * @param maxSize the new maximum size
	 * @return the actual maximum size to which the TextBox was set
	 * @see #getMaxSize()
	 */
	public int setMaxSize(int maxSize)
	{
		if (maxSize <= 0)
		{
			throw new IllegalArgumentException("maxSize is zero or less");
		}

		int oldMaxSize = this.maxSize;
		this.maxSize = maxSize;

		if (maxSize != oldMaxSize)
		{
			// Reversed right-to-left storage goes back to logical order first, so a cut drops the end.
			if (Toolkit.IS_R2L_LANG)
				resetR2LMode();
			char[] buf = new char[maxSize];
			// Shrinking truncates the content and clamps the caret to the new length.
			textCount = Math.min(textCount, maxSize);
			System.arraycopy(text, 0, buf, 0, textCount);
			text = buf;
			if (password != null)
			{
				password = new char[maxSize];
				for (int i = 0; i < maxSize; i++)
					password[i] = '*';
			}

			caretPos = Math.min(caretPos, textCount);
			if (Toolkit.IS_R2L_LANG)
				checkR2L();

            imListener.clear();
			doLayout(0);
			repaintContent();
		}
		return maxSize;
	}

	/**
	 * Gets the maximum size (number of characters) that can be stored in this TextBox.
	 * @return the maximum size in characters
	 */
	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Gets the number of characters that are currently stored in this TextBox.
	 * @return the number of characters currently in the TextBox
	 */
	public int size()
	{
		if (text != null)
		{
			return textCount;
		}
		return 0;
	}
	
	private void scrollUpPage(int line)
	{
	}

	private void scrollDownPage(int line)
	{
	}

	/**
	 * 移动caret添加的函数 。上移光标
	 * @param line
	 */
	private void moveUpCaret(int line)
	{
		if (caretLine <= 0)
		{
			return;
		}

		int w = Toolkit.DEFAULT_FONT.charsWidth(text, lineIndex[caretLine - 1], caretPos - lineIndex[caretLine - 1]);
		caretLine -= line;
		if (caretLine < 0)
		{
			caretLine = 0;
		}

		int start = caretLine == 0 ? 0 : lineIndex[caretLine - 1];
		int pw = 0;

		// Walk the target line until its width reaches the caret's horizontal offset on the
		// original line.
		while (pw < w && start < lineIndex[caretLine])
		{
			pw += Toolkit.DEFAULT_FONT.charWidth(text[start]);
			start++;
		}

		// Reaching the end of the target line would put the caret at the next line's start, so
		// step back one.
		caretPos = start == lineIndex[caretLine] ? start - 1 : start;
		updateCaretLine();
	}

	/**
	 * 移动caret添加的函数。 下移光标
	 * @param line
	 */
	private void moveDownCaret(int line)
	{
		if (caretLine >= lineCount - 1)
		{
			return;
		}

		int start = caretLine == 0 ? 0 : lineIndex[caretLine - 1];

		int w = Toolkit.DEFAULT_FONT.charsWidth(text, start, caretPos - start);

		caretLine += line;
		if (caretLine >= lineCount)
		{
			caretLine = lineCount - 1;
		}

		// caretLine is at least 1 here because it was below lineCount - 1 before it moved down.
		start = lineIndex[caretLine - 1];
		int pw = 0;

		while (pw < w && start < lineIndex[caretLine])
		{
			pw += Toolkit.DEFAULT_FONT.charWidth(text[start]);
			start++;
		}

		// start 到了下一行的行首的时候，减一
        caretPos = start > lineIndex[caretLine] ? start - 1 : start;
		updateCaretLine();
	}

	/**
	 * 光标左移一个字符
	 */
	private void moveBackwardCaret()
	{
		if (caretPos <= 0)
		{
			return;
		}
		--caretPos;
		if (caretLine != 0 && lineIndex[caretLine - 1] > caretPos)
		{
			--caretLine;
			updateCaretLine();
		}
	}

	/**
	 * 光标右移一个字符
	 */
	private void moveForwardCaret()
	{
        if (caretPos < textCount)
        {
            ++caretPos;
            if(lineIndex[caretLine] <= caretPos)
            {
            	++caretLine;
            	updateCaretLine();
            }
        }
        else if(textCount < maxSize && Toolkit.IM_WIDTH > 0)
        {
            insertChar(' ');
        }
	}
    
    /**
     * Returns a fresh maxSize buffer holding the first textCount chars in reverse order; the rest
     * stays zero.
     */
    private char[] convertText(char[] arr)
    {
        char[] ret = new char[maxSize];
        for(int i=0; i < textCount; ++i)
        {
            ret[i] = arr[textCount-i-1];
        }
        return ret;
    }


    private void setR2LMode()
    {
        if(!R2LMode)
        {
            R2LMode = true;
            text = convertText(text);
        }
    }

    private void resetR2LMode()
    {
        if(R2LMode)
        {
            text = convertText(text);
            R2LMode = false;
        }
    }

    private void checkR2L()
    {
        if(Toolkit.isR2LChar(text, textCount))
        {
            if(!R2LMode)
            {
                setR2LMode();
                // Flipping the storage direction puts the caret at the end of the text.
                caretPos = textCount;
            }
        }
        else if(R2LMode)
        {
            resetR2LMode();
            caretPos = textCount;
        }
    }

	/**
	 * 输入处理的类
	 */
	class InputMethodImpl implements TextComponent
	{
		TextBox tb;

		InputMethodImpl(TextBox tb)
		{
			this.tb = tb;
		}

		public int getCaretPosition()
		{
			return caretPos;
		}

		public int getConstraints()
		{
			return tb.getConstraints();
		}

		public int getMaxSize()
		{
			return tb.getMaxSize();
		}

		public int size()
		{
			return textCount;
		}

		public void insert(char c)
		{
			insertChar(c);
		}

		public void delete()
		{
			deleteChar();
		}

		public void clear()
		{
			//这里有调用repaintContent()所以这里不需要重绘
			setString("");
		}

		public void replace(char c)
		{
			// The char just typed sits before the caret, so the one to replace is at caretPos - 1.
			tb.replaceChar(c, caretPos - 1);
		}

		public void moveCursor(int keyCode)
		{
			int gameAction = XDisplay.getGameAction(keyCode);
			if (textCount > 0)
			{
				switch (gameAction)
				{
					case Canvas.UP:
                    {
						moveUpCaret(1);
						tb.repaintContent();
                    }
						break;
					case Canvas.DOWN:
                    {
						moveDownCaret(1);
						tb.repaintContent();
                    }
						break;
					case Canvas.LEFT:
                    {
						if (Toolkit.IS_R2L_LANG && R2LMode)
							moveForwardCaret();
						else
							moveBackwardCaret();

						tb.repaintCaret();
                    }
						break;
					case Canvas.RIGHT:
                    {
						if (Toolkit.IS_R2L_LANG && R2LMode)
							moveBackwardCaret();
						else
							moveForwardCaret();

						tb.repaintCaret();
                    }
						break;
				}
			}
            imListener.clear();
		}

		public void setCaretPosition(int i)
		{
			if (i < 0 || i > textCount)
				return;

			caretPos = i;

			// The caret line is the first line whose end offset is at or past the caret.
			for (int n = 0; n < lineCount; n++)
			{
				if (caretPos <= lineIndex[n])
				{
					caretLine = n;
					break;
				}
			}
			updateCaretLine();
		}

		public void setCaretVisible(boolean visible)
		{
			if (visible != isCaretVisible) 
			{
				isCaretVisible = visible;
				tb.repaintCaret();				
			}
		}

		public void repaint()
		{
			tb.repaintContent();
		}

		public void repaintIM()
		{
			tb.repaintIM();

            if(Toolkit.IS_R2L_LANG)
            {
                lastInputMode = currInputMode;
				currInputMode = imListener.getInputMode();
				
				// Switching into an R2L input mode moves the caret to the end of the text.
				if( (lastInputMode != currInputMode) && TextComponentHandler.isR2LInputMode(currInputMode) )
                {
					caretPos = textCount;
                    tb.repaintCaret();
                }
			}
        }

		public String getText()
		{
			return getString();
		}

		public void setText(String text)
		{
			setString(text);
		}

		public String getTitle()
		{
			return tb.getTitle();
		}
	}
}
