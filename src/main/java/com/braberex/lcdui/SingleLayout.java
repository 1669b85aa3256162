package com.braberex.lcdui;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped by character to a width in pixels of the default font; '\n' breaks a line.
 * Each line is Toolkit.FONT_HEIGHT high.
 */
public class SingleLayout
{
	private char[] text = new char[0];

	/** -1 until setWidth: then only '\n' breaks lines */
	private int width = -1;

	/** line i holds lineLen[i] chars from lineStart[i] */
	private int[] lineStart = new int[4];
	private int[] lineLen = new int[4];
	/**
	 * layout always adds at least one line, so empty text still has one empty line.
	 */
	private int lineCount = 1;

	public SingleLayout()
	{
		layout();
	}

	public SingleLayout(String text)
	{
		setText(text);
	}

	public SingleLayout(char[] data, int n)
	{
		setText(data, n);
	}

	public void setText(String s)
	{
		if (s == null)
			s = "";
		// null is taken as empty text.
		text = s.toCharArray();
		layout();
	}

	/** Copies the first n chars of data. */
	public void setText(char[] data, int n)
	{
		// The chars are copied, so later changes to data don't show here.
		text = new char[n];
		System.arraycopy(data, 0, text, 0, n);
		layout();
	}

	public String getText()
	{
		return new String(text);
	}

	/**
	 * Wraps the text to the width.
	 * @return the height of the text
	 */
	public int setWidth(int width)
	{
		this.width = width;
		layout();
		return getHeight();
	}

	public int getHeight()
	{
		// Three lines of a 12-pixel font give 36.
		return lineCount * Toolkit.FONT_HEIGHT;
	}

	public void paint(Graphics g)
	{
		paint(g, false);
	}

	/**
	 * Draws line i at y = i * FONT_HEIGHT in the current colour; lines outside the clip are
	 * skipped. selected: the text sits on the caller's highlight (the caller sets the colours).
	 */
	public void paint(Graphics g, boolean selected)
	{
		int top = g.getClipY();
		int bottom = top + g.getClipHeight();
		int h = Toolkit.FONT_HEIGHT;
		for (int i = 0; i < lineCount; i++)
		{
			int y = i * h;
			// Only lines that meet the clip are drawn, and empty lines draw nothing.
			if (y + h > top && y < bottom && lineLen[i] > 0)
				g.drawChars(text, lineStart[i], lineLen[i], 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void layout()
	{
		lineCount = 0;
		int start = 0;
		while (true)
		{
			int end = start;
			int w = 0;
			// A line ends at '\n', at the end of the text or, once a width is set, at the char
			// that overruns it.
			while (end < text.length && text[end] != '\n')
			{
				if (width >= 0)
				{
					w += Toolkit.DEFAULT_FONT.charWidth(text[end]);
					// A line holds at least one char, so widths narrower than a char still end.
					if (w > width && end > start)
						break;
				}
				end++;
			}
			addLine(start, end - start);
			// The '\n' belongs to no line; text ending in '\n' gets a last empty line.
			if (end < text.length && text[end] == '\n')
				start = end + 1;
			else if (end < text.length)
				start = end;
			else
				break;
		}
	}

	private void addLine(int start, int len)
	{
		if (lineCount == lineStart.length)
		{
			// Both arrays grow by 4 together.
			int[] s = new int[lineCount + 4];
			int[] l = new int[lineCount + 4];
			System.arraycopy(lineStart, 0, s, 0, lineCount);
			System.arraycopy(lineLen, 0, l, 0, lineCount);
			lineStart = s;
			lineLen = l;
		}
		lineStart[lineCount] = start;
		lineLen[lineCount] = len;
		lineCount++;
	}
}
