/*
 * Base for screens the application paints itself: sizes and game actions come from XDisplay, input
 * callbacks do nothing by default, and the repaint methods pass through to Displayable.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.XDisplay;

/**
 * 低级绘制的屏幕：应用自己绘制内容并直接接收按键和笔事件。
 */
public abstract class Canvas extends Displayable
{
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    /**
     * KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9'; KEY_STAR is '*' and KEY_POUND
     * is '#'.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    protected Canvas()
    {
    }

    /**
     * Returns the full screen width from XDisplay, the same for every Canvas.
     */
    public int getWidth()
    {
	return XDisplay.width;
    }

    public int getHeight()
    {
	return XDisplay.height;
    }

    /**
     * Delegates to XDisplay, so every Canvas maps keys the same way.
     */
    public int getGameAction(int keyCode)
    {
	return XDisplay.getGameAction(keyCode);
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode)
    {
    }

    protected void keyReleased(int keyCode)
    {
    }

    protected void keyRepeated(int keyCode)
    {
    }

    protected void pointerPressed(int x, int y)
    {
    }

    protected void pointerReleased(int x, int y)
    {
    }

    protected void pointerDragged(int x, int y)
    {
    }

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    public final void repaint()
    {
	// Repaints the whole screen: the region starts at 0,0 and spans getWidth by getHeight.
	repaint(0, 0, getWidth(), getHeight());
    }

    public final void repaint(int x, int y, int width, int height)
    {
	// Being final, these keep subclasses from changing how repaints reach Displayable.
	super.repaint(x, y, width, height);
    }

    public final void serviceRepaints()
    {
	super.serviceRepaints();
    }
}
