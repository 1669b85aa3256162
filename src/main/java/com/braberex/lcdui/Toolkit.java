package com.braberex.lcdui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared UI resources: the font, sizes, colours, resource strings and images.
 */
public class Toolkit
{
	/**
	 * The UI's resource strings
	 */
	public static class MIDP_RES
	{
		public static final String CALL_CONFIRM = "Call?";
		public static final String CMD_MENU = "Menu";
		public static final String CMD_BACK = "Back";
		public static final String CMD_OK = "OK";
		public static final String CMD_CANCEL = "Cancel";
		public static final String WEEK_SUN = "Su";
		public static final String WEEK_MON = "Mo";
		public static final String WEEK_TUE = "Tu";
		public static final String WEEK_WED = "We";
		public static final String WEEK_THU = "Th";
		public static final String WEEK_FRI = "Fr";
		public static final String WEEK_SAT = "Sa";
		public static final String DATE = "[Date]";
		public static final String TIME = "[Time]";
		public static final String DATE_TIME = "[Date Time]";
		public static final String DATE_FIELD_MSG1 = "Set the time";
	}

	// DEFAULT_FONT must be set before graphics: every Graphics reads it when built.
	public static final Font DEFAULT_FONT = Font.getDefaultFont();

	/**
	 * Static fields start in textual order, so this must stay below DEFAULT_FONT.
	 */
	public static final Graphics graphics = new Graphics(null);

	public static final int FONT_HEIGHT = DEFAULT_FONT.getHeight();

	/**
	 * The height of one line of text in the title, the command bar and the scroll bar
	 */
	static final int BAR_HEIGHT = XDisplay.commandHeight;

	/**
	 * Centres text in a bar: a 21-pixel bar and a 14-pixel font give 3 above.
	 */
	public static final int FONT_GAP = (BAR_HEIGHT - FONT_HEIGHT) / 2;

	/**
	 * 4 pixels less than a bar, 16 in a 20-pixel bar.
	 */
	public static final int IMG_HEIGHT = BAR_HEIGHT - 4;

	public static final int IM_WIDTH = 32;

	/**
	 * Only chars from space to 0xFF are measured; wider chars beyond them are not counted.
	 */
	public static final int MAX_CHARWIDTH = maxCharWidth();

	public static final int selected = 0x204080;

	public static final boolean IS_KOREAN = false;

	public static final boolean IS_R2L_LANG = false;

	// Missing art: one blank placeholder for each size and kind, made on first use.
	private static Image titleImg, buttonBackImg, gBackImg, gForeImg, selectedImg, unselectedImg,
			imImg, iconImg;

	private static int maxCharWidth()
	{
		int max = 0;
		for (char c = 32; c < 256; c++)
		{
			int w = DEFAULT_FONT.charWidth(c);
			if (w > max)
				max = w;
		}
		return max;
	}

	/**
	 * The number of chars at the start of s that fit in w pixels
	 */
	public static int splitString(String s, int w)
	{
		int n = 0;
		int len = s.length();
		// Stops at the first char that doesn't fit whole; with 6-pixel chars, w 20 gives 3, and w
		// of 0 or less gives 0.
		while (n < len && w > 0)
		{
			w -= DEFAULT_FONT.charWidth(s.charAt(n));
			if (w < 0)
				break;
			n++;
		}
		return n;
	}

	/**
	 * Whether c is written right to left (Hebrew, Arabic)
	 */
	public static boolean isR2LChar(char c)
	{
		// Only U+0590 to U+08FF counts as right to left.
		return c >= 0x0590 && c <= 0x08FF;
	}

	public static boolean isR2LChar(char[] chars)
	{
		return isR2LChar(chars, chars.length);
	}

	public static boolean isR2LChar(char[] chars, int n)
	{
		// Only the first n chars are checked.
		for (int i = 0; i < n; i++)
			if (isR2LChar(chars[i]))
				return true;
		return false;
	}

	/**
	 * Draws a message box in the middle of the screen and refreshes the screen at once; arg may be
	 * null.
	 */
	public static void paintPopup(String msg, Object arg)
	{
		// Draws on the shared graphics and sends the screen out at once, not through a repaint.
		Graphics g = graphics;
		int w = XDisplay.width;
		int h = XDisplay.height2;
		// The box is 20 pixels in from each side and three lines high: on a 176-pixel screen it is
		// 136 wide at x 20.
		int bw = w - 40;
		int bh = FONT_HEIGHT * 3;
		int x = (w - bw) / 2;
		int y = (h - bh) / 2;
		g.reset();
		g.setColor(0xffffff);
		g.fillRect(x, y, bw, bh);
		g.setColor(0x000000);
		// One less in each size keeps the border inside the filled area.
		g.drawRect(x, y, bw - 1, bh - 1);
		// The message sits on the middle of the three lines.
		g.drawString(msg, w / 2, y + FONT_HEIGHT, Graphics.TOP | Graphics.HCENTER);
		XDisplay.refresh(0, 0, w, h);
	}

	/**
	 * Missing art is replaced by a plain-coloured placeholder.
	 */
	private static Image blank(int w, int h, int bg, int border)
	{
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		g.setColor(border);
		g.drawRect(0, 0, w - 1, h - 1);
		// An immutable copy is returned, so a shared placeholder can't be drawn on.
		return Image.createImage(img);
	}

	public static synchronized Image titleImg()
	{
		// synchronized, so two threads can't each make a placeholder.
		if (titleImg == null)
			titleImg = blank(XDisplay.width, BAR_HEIGHT, selected, selected);
		return titleImg;
	}

	public static synchronized Image buttonBackLeftImg()
	{
		// One half-width image serves both the left and the right button.
		if (buttonBackImg == null)
			buttonBackImg = blank(XDisplay.width / 2, BAR_HEIGHT, selected, selected);
		return buttonBackImg;
	}

	public static Image buttonBackRightImg()
	{
		return buttonBackLeftImg();
	}

	public static synchronized Image gBackImg()
	{
		if (gBackImg == null)
			gBackImg = blank(109, 10, 0xffffff, 0x000000);
		return gBackImg;
	}

	public static synchronized Image gForeImg()
	{
		if (gForeImg == null)
			gForeImg = blank(109, 10, selected, 0x000000);
		return gForeImg;
	}

	/** the check and radio icons: "u" selected, "s" not */
	public static synchronized Image uExclusive()
	{
		// Check boxes share these placeholders through uMultiple and sMultiple.
		if (selectedImg == null)
			selectedImg = blank(IMG_HEIGHT, IMG_HEIGHT, 0x000000, 0x000000);
		return selectedImg;
	}

	public static synchronized Image sExclusive()
	{
		if (unselectedImg == null)
			unselectedImg = blank(IMG_HEIGHT, IMG_HEIGHT, 0xffffff, 0x000000);
		return unselectedImg;
	}

	public static Image uMultiple()
	{
		return uExclusive();
	}

	public static Image sMultiple()
	{
		return sExclusive();
	}

	/** the input-mode icons */
	public static synchronized Image nimImg()
	{
		// Every input-mode icon below shares this one placeholder.
		if (imImg == null)
			imImg = blank(IM_WIDTH / 2, 16, selected, selected);
		return imImg;
	}

	public static Image ueimImg()
	{
		return nimImg();
	}

	public static Image leimImg()
	{
		return nimImg();
	}

	public static Image kimImg()
	{
		return nimImg();
	}

	public static Image simImg()
	{
		return nimImg();
	}

	public static Image imHintImg()
	{
		return nimImg();
	}

	/** the command icons */
	public static synchronized Image okIconImg()
	{
		// Every command icon below shares this one placeholder.
		if (iconImg == null)
			iconImg = blank(12, 12, 0x808080, 0xffffff);
		return iconImg;
	}

	public static Image cancelIconImg()
	{
		return okIconImg();
	}

	public static Image backIconImg()
	{
		return okIconImg();
	}

	public static Image stopIconImg()
	{
		return okIconImg();
	}

	public static Image exitIconImg()
	{
		return okIconImg();
	}

	public static Image itemIconImg()
	{
		return okIconImg();
	}

	public static Image menuIconImg()
	{
		return okIconImg();
	}

	public static Image helpIconImg()
	{
		return okIconImg();
	}

	public static Image screenIconImg()
	{
		return okIconImg();
	}
}
