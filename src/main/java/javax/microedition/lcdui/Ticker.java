/*
 * Scrolls a string across a strip, one step per timer tick. start schedules a task on a shared
 * Timer every 500 ms, and the task repaints the parent's ticker area. Each paintContent call then
 * advances startIndex, endIndex and x. The text first grows in from one edge a character at a
 * time, dropping leading characters once it is wider than width. It then slides one space width
 * per paint, dropping characters as they pass the edge, until none are left; then both indices
 * reset and the cycle restarts. R2LMode, set from the text only when Toolkit.IS_R2L_LANG is true,
 * reverses the direction.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动显示的文本
 */
public class Ticker
{
    // 延迟长度
    private static final long DELAY = 500;

    private int startIndex;// 开始索引

    private int endIndex;// 结束索引

    private char text[];// 文字内容

    private boolean R2LMode;

    private boolean isEnd;

    private int spaceWidth;

    private int x;

    private int y;

    /**
     * Two pixels narrower than the display, leaving room for the 1 px border; setSize keeps the
     * same 2 px margin.
     */
    int width = Display.width - 2;

    int height = Toolkit.IMG_HEIGHT + 2;
    
    Displayable parent;

    /**
     * A single Timer shared by every Ticker; each Ticker schedules its own task on it.
     */
    private static Timer timer;
    
    // 是否已启动
    boolean started = false;
    // 定时任务
    private TimerClient client;

    /**
     * Ticker构造函数
     */
    public Ticker(String str)
    {
	// In the sliding phase, x moves by this space width on each paint.
	spaceWidth = Toolkit.DEFAULT_FONT.charWidth(' ');
	if (str == null)
	{
	    throw new NullPointerException("str is null");
	}
	setString(str);
    }

    public void setString(String str)
    {
	if (str == null)
	{
	    throw new NullPointerException("str is null");
	}

	// Resets the scroll, so new text grows in again from empty.
	startIndex = 0;
	endIndex = 0;
	text = str.toCharArray();
	// R2LMode is recomputed only while the language flag is on; paint tests both flags together.
	if (Toolkit.IS_R2L_LANG)
	{
	    checkR2L();
	}
    }

    public String getString()
    {
	return new String(text);
    }

    public void paintContent(Graphics g)
    {
	g.setColor(16777215);
	g.fillRect(0, 0, Display.width, height);
	// Growing phase, for example with width 100 and 10 px characters: the 11th character makes
	// charsWidth 110 > 100, so startIndex becomes 1. For left-to-right text, x = 100 - 100 = 0.
	if (endIndex < text.length)
	{
	    endIndex++;
	    if (Toolkit.DEFAULT_FONT.charsWidth(text, startIndex, endIndex
		    - startIndex) > width)
	    {
		startIndex++;
	    }
	    if (Toolkit.IS_R2L_LANG && R2LMode)
	    {
		x = Toolkit.DEFAULT_FONT.charsWidth(text, startIndex, endIndex
			- startIndex);
	    }
	    else
	    {
		x = width
			- Toolkit.DEFAULT_FONT.charsWidth(text, startIndex,
				endIndex - startIndex);
	    }
	}
	else
	{
	    // Sliding phase: all the text has appeared, so x moves one space width per paint. When x
	    // passes the edge it is clamped and the leading character is dropped.
	    if (Toolkit.IS_R2L_LANG && R2LMode)
	    {
		x += spaceWidth;
		if (x > width - 1)
		{
		    x = width - 1;
		    startIndex++;
		}
	    }
	    else
	    {
		x -= spaceWidth;
		if (x < 0)
		{
		    x = 0;
		    startIndex++;
		}
	    }
	}
	// Once every character has been dropped, both indices reset and the text grows in again.
	if (startIndex > endIndex)
	{
	    startIndex = 0;
	    endIndex = 0;
	}
	g.setColor(0);
	g.drawRect(0, 0, Display.width - 1, height);
	if (Toolkit.IS_R2L_LANG && R2LMode)
	{
	    int charX = x;
	    for (int i = startIndex; i < endIndex; i++)
	    {
		// The anchor is TOP|RIGHT, so each character is drawn leftward from charX.
		g.drawChar(text[i], charX + 1, y + Toolkit.FONT_GAP,
			Graphics.TOP | Graphics.RIGHT);
		charX -= Toolkit.DEFAULT_FONT.charWidth(text[i]);
	    }
	}
	else
	{
	    // Drawn at x + 1 so the text sits inside the left border line.
	    g.drawChars(text, startIndex, endIndex - startIndex, x + 1, y
		    + Toolkit.FONT_GAP, Graphics.TOP | Graphics.LEFT);
	}
    }

    void start()
    {
	if (timer == null)
	    timer = new Timer();
	if (client == null)
	    client = new TimerClient();
	// 立即开始，每半秒执行一次定时任务
	started = true;// 标识定时器开始执行
	// Delay 0 and period DELAY, so the first repaint is requested at once.
	timer.schedule(client, 0, DELAY);
    }

    void stop()
    {
	if (client != null)
	    client.cancel();
	// 已取消的任务不能再次调度
	client = null;
	started = false;
    }

    int getHeight()
    {
	return height;
    }

    void setSize(int w, int h)
    {
	// Only width follows the new size.
	this.width = w - 2;
    }

    /**
     * 检查文本是否为从右到左的文字
     */
    private void checkR2L()
    {
	// 根据文本中是否含有从右到左的字符设置标识
	if (Toolkit.isR2LChar(text))
	{
	    R2LMode = true;
	}
	else
	{
	    R2LMode = false;
	}
    }
    /** 
     * TimerClient内定时器
     */
    class TimerClient extends TimerTask
    {
	public final void run()
	{
	    // Runs on the Timer thread and only asks for a repaint of the strip; painting is what
	    // advances the scroll. parent must be set before start.
	    parent.repaint(0, 0, Display.width, height);// 重绘画布
	}
    }
}
