/*
 * Keeps an item's text in a SingleLayout that is created once and then reused, tells the owner to
 * redo layout on each text change, and paints the text in black.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.SingleLayout;

public class StringItem extends Item
{
	private SingleLayout textLayout;
	int width;//由于特殊情况item的宽度未必是显示全屏显示的项

	public StringItem(String label, String text)
	{
		super(label);
		setText(text);
	}

	public void setText(String text)
	{
		// Null text drops the layout, so getText then returns null and setWidth returns 0.
		if (text == null)
			textLayout = null;
		else if (textLayout == null)
			textLayout = new SingleLayout(text);
		else
			textLayout.setText(text);

		if (owner != null)
			owner.layoutChanged();
	}

	public String getText()
	{
		return textLayout == null ? null : textLayout.getText();
	}
	
	public int setWidth(int width) 
	{
		this.width = width;
		return textLayout == null ? 0 : textLayout.setWidth(width);
	}

    int getHeight()
    {
        // Only the item at index 0 of multiLayout reports that layout's height; any other item
        // reports 0.
        return multiLayout != null && multiLayout.getIndex(this) == 0 ? multiLayout.getHeight() : 0;
    }
    
    public SingleLayout getSingleLayout()
    {
    	return textLayout;
    }

	void repaint()
	{
		if (owner != null) owner.repaintItem(this, 0, 0, Display.width, getHeight());
	}

	void repaint(int x, int y, int w, int h)
	{
		if (owner != null) owner.repaintItem(this, x, y, w, h);
	}

	void paint(Graphics g, int y)
	{
		if (textLayout != null)
		{
			g.setColor(0);
			textLayout.paint(g);
		}
	}
}
