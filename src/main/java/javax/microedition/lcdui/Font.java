/*
 * Immutable font descriptor: face, style bits and size are kept as given, the height is measured
 * once when built, and widths are asked of XDisplay on each call.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.XDisplay;

/**
 * 字体：外观、风格和大小。度量来自手机的字体，与绘制文字所用的字体相同。
 */
public final class Font
{
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    /**
     * Created at class load, which already calls XDisplay.fontHeight.
     */
    private static final Font DEFAULT = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);

    private final int face, style, size;
    private final int height;

    private Font(int face, int style, int size)
    {
	this.face = face;
	this.style = style;
	this.size = size;
	// The three fields are set first because this Font is passed to XDisplay to measure.
	height = XDisplay.fontHeight(this);
    }

    public static Font getDefaultFont()
    {
	return DEFAULT;
    }

    public static Font getFont(int face, int style, int size)
    {
	// Only the plain medium system font is shared; any other triple yields a new object each call,
	// so two equal fonts need not be identical.
	if (face == FACE_SYSTEM && style == STYLE_PLAIN && size == SIZE_MEDIUM)
	    return DEFAULT;
	return new Font(face, style, size);
    }

    public int getFace()
    {
	return face;
    }

    public int getStyle()
    {
	return style;
    }

    public int getSize()
    {
	return size;
    }

    public boolean isBold()
    {
	// style is a bit mask: STYLE_BOLD | STYLE_ITALIC is 3, for which isBold and isItalic both
	// hold.
	return (style & STYLE_BOLD) != 0;
    }

    public boolean isItalic()
    {
	return (style & STYLE_ITALIC) != 0;
    }

    public boolean isUnderlined()
    {
	return (style & STYLE_UNDERLINED) != 0;
    }

    public int getHeight()
    {
	return height;
    }

    public int charWidth(char ch)
    {
	return XDisplay.charsWidth(this, new char[] { ch }, 0, 1);
    }

    public int charsWidth(char[] ch, int offset, int length)
    {
	// An empty range returns 0 without asking XDisplay.
	if (length == 0)
	    return 0;
	return XDisplay.charsWidth(this, ch, offset, length);
    }

    public int stringWidth(String str)
    {
	return charsWidth(str.toCharArray(), 0, str.length());
    }
}
