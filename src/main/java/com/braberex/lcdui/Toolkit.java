package com.braberex.lcdui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面公用资源：字体、尺寸、颜色、资源字符串和图片。
 */
public class Toolkit
{
    /**
     * 界面的资源字符串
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

    public static final Graphics graphics = new Graphics(null);

    public static final int FONT_HEIGHT = DEFAULT_FONT.getHeight();

    /**
     * 标题、命令栏和滚动条中一行文字的高度
     */
    static final int BAR_HEIGHT = XDisplay.commandHeight;

    public static final int FONT_GAP = (BAR_HEIGHT - FONT_HEIGHT) / 2;

    public static final int IMG_HEIGHT = BAR_HEIGHT - 4;

    public static final int IM_WIDTH = 32;

    public static final int MAX_CHARWIDTH = maxCharWidth();

    public static final int selected = 0x204080;

    public static final boolean IS_KOREAN = false;

    public static final boolean IS_R2L_LANG = false;

    private static Image titleImg, buttonBackLeftImg, buttonBackRightImg, gBackImg, gForeImg;
    private static Image uExclusive, sExclusive, uMultiple, sMultiple;
    private static Image nimImg, ueimImg, leimImg, kimImg, simImg, imHintImg;
    private static Image okIconImg, cancelIconImg, backIconImg, stopIconImg, exitIconImg,
	    itemIconImg, menuIconImg, helpIconImg, screenIconImg;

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
     * 返回字符串s开头能放进w像素宽的字符数
     */
    public static int splitString(String s, int w)
    {
	int n = 0;
	int len = s.length();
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
     * 是否从右到左书写的字符（希伯来文、阿拉伯文）
     */
    public static boolean isR2LChar(char c)
    {
	return c >= 0x0590 && c <= 0x08FF;
    }

    public static boolean isR2LChar(char[] chars)
    {
	return isR2LChar(chars, chars.length);
    }

    public static boolean isR2LChar(char[] chars, int n)
    {
	for (int i = 0; i < n; i++)
	    if (isR2LChar(chars[i]))
		return true;
	return false;
    }

    /**
     * 在屏幕中央画一个提示框并立即刷新屏幕；arg可为null。
     */
    public static void paintPopup(String msg, Object arg)
    {
	Graphics g = graphics;
	int w = XDisplay.width;
	int h = XDisplay.height2;
	int bw = w - 40;
	int bh = FONT_HEIGHT * 3;
	int x = (w - bw) / 2;
	int y = (h - bh) / 2;
	g.reset();
	g.setColor(0xffffff);
	g.fillRect(x, y, bw, bh);
	g.setColor(0x000000);
	g.drawRect(x, y, bw - 1, bh - 1);
	g.drawString(msg, w / 2, y + FONT_HEIGHT, Graphics.TOP | Graphics.HCENTER);
	XDisplay.refresh(0, 0, w, h);
    }

    /**
     * 缺少的图片用纯色的占位图片代替；text不为null时画在中央。
     */
    private static Image blank(int w, int h, int bg, int border, String text)
    {
	Image img = Image.createImage(w, h);
	Graphics g = img.getGraphics();
	g.setColor(bg);
	g.fillRect(0, 0, w, h);
	if (border != bg)
	{
	    g.setColor(border);
	    g.drawRect(0, 0, w - 1, h - 1);
	}
	if (text != null)
	{
	    g.setColor(0xffffff);
	    g.drawString(text, w / 2, (h - FONT_HEIGHT) / 2, Graphics.TOP | Graphics.HCENTER);
	}
	return Image.createImage(img);
    }

    private static Image icon()
    {
	return blank(12, 12, 0x808080, 0xffffff, null);
    }

    private static Image imIcon(String text)
    {
	return blank(IM_WIDTH / 2, 16, selected, selected, text);
    }

    public static synchronized Image titleImg()
    {
	if (titleImg == null)
	    titleImg = blank(XDisplay.width, BAR_HEIGHT, selected, selected, null);
	return titleImg;
    }

    public static synchronized Image buttonBackLeftImg()
    {
	if (buttonBackLeftImg == null)
	    buttonBackLeftImg = blank(XDisplay.width / 2, BAR_HEIGHT, selected, selected, null);
	return buttonBackLeftImg;
    }

    public static synchronized Image buttonBackRightImg()
    {
	if (buttonBackRightImg == null)
	    buttonBackRightImg = blank(XDisplay.width / 2, BAR_HEIGHT, selected, selected, null);
	return buttonBackRightImg;
    }

    public static synchronized Image gBackImg()
    {
	if (gBackImg == null)
	    gBackImg = blank(109, 10, 0xffffff, 0x000000, null);
	return gBackImg;
    }

    public static synchronized Image gForeImg()
    {
	if (gForeImg == null)
	    gForeImg = blank(109, 10, selected, 0x000000, null);
	return gForeImg;
    }

    public static synchronized Image uExclusive()
    {
	if (uExclusive == null)
	    uExclusive = blank(IMG_HEIGHT, IMG_HEIGHT, 0x000000, 0x000000, null);
	return uExclusive;
    }

    public static synchronized Image sExclusive()
    {
	if (sExclusive == null)
	    sExclusive = blank(IMG_HEIGHT, IMG_HEIGHT, 0xffffff, 0x000000, null);
	return sExclusive;
    }

    public static synchronized Image uMultiple()
    {
	if (uMultiple == null)
	    uMultiple = blank(IMG_HEIGHT, IMG_HEIGHT, 0x000000, 0x000000, null);
	return uMultiple;
    }

    public static synchronized Image sMultiple()
    {
	if (sMultiple == null)
	    sMultiple = blank(IMG_HEIGHT, IMG_HEIGHT, 0xffffff, 0x000000, null);
	return sMultiple;
    }

    public static synchronized Image nimImg()
    {
	if (nimImg == null)
	    nimImg = imIcon("1");
	return nimImg;
    }

    public static synchronized Image ueimImg()
    {
	if (ueimImg == null)
	    ueimImg = imIcon("A");
	return ueimImg;
    }

    public static synchronized Image leimImg()
    {
	if (leimImg == null)
	    leimImg = imIcon("a");
	return leimImg;
    }

    public static synchronized Image kimImg()
    {
	if (kimImg == null)
	    kimImg = imIcon("K");
	return kimImg;
    }

    public static synchronized Image simImg()
    {
	if (simImg == null)
	    simImg = imIcon("#");
	return simImg;
    }

    public static synchronized Image imHintImg()
    {
	if (imHintImg == null)
	    imHintImg = imIcon(null);
	return imHintImg;
    }

    public static synchronized Image okIconImg()
    {
	if (okIconImg == null)
	    okIconImg = icon();
	return okIconImg;
    }

    public static synchronized Image cancelIconImg()
    {
	if (cancelIconImg == null)
	    cancelIconImg = icon();
	return cancelIconImg;
    }

    public static synchronized Image backIconImg()
    {
	if (backIconImg == null)
	    backIconImg = icon();
	return backIconImg;
    }

    public static synchronized Image stopIconImg()
    {
	if (stopIconImg == null)
	    stopIconImg = icon();
	return stopIconImg;
    }

    public static synchronized Image exitIconImg()
    {
	if (exitIconImg == null)
	    exitIconImg = icon();
	return exitIconImg;
    }

    public static synchronized Image itemIconImg()
    {
	if (itemIconImg == null)
	    itemIconImg = icon();
	return itemIconImg;
    }

    public static synchronized Image menuIconImg()
    {
	if (menuIconImg == null)
	    menuIconImg = icon();
	return menuIconImg;
    }

    public static synchronized Image helpIconImg()
    {
	if (helpIconImg == null)
	    helpIconImg = icon();
	return helpIconImg;
    }

    public static synchronized Image screenIconImg()
    {
	if (screenIconImg == null)
	    screenIconImg = icon();
	return screenIconImg;
    }
}
