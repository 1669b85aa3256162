package javax.microedition.lcdui;

import com.braberex.lcdui.MultiLayout;
import com.braberex.lcdui.SingleLayout;

/**
 * Base class, see spec
 */
public abstract class Item
{
	protected Screen owner;
	protected boolean focus;
	protected SingleLayout label;
	protected MultiLayout multiLayout;
	int width;
	int height;

	protected Item()
	{
	}

	protected Item(String label)
	{
		setLabel(label);
	}

	public String getLabel()
	{
		// A null label is kept as no layout at all, so getLabel returns null rather than empty
		// text.
		return label == null ? null : label.getText();
	}

	public void setLabel(String label)
	{
		if (label == null)
		{
			this.label = null;
		}
		else
		{
			if(this.label == null)
			{
				this.label = new SingleLayout();
				this.label.setText(label);
			}
			else
			{
				this.label.setText(label);
			}
		}
		// Runs from the Item(String) constructor too, so subclasses overriding it must not rely on
		// their own fields being set.
		contentChanged();
	}

	/** Refresh the current displaying Item, only if it has an owner.
	 */
	void repaint()
	{
		if (owner != null)
		{
			// Repaints the full display width down to the item's current height, in item-relative
			// coordinates.
			repaint(0, 0, Display.width, getHeight());
		}
	}

	/** Refresh the current displaying Item,
	 * only if it has an owner.
	 *
	 * @param x X coordinate of top corner of the dirty area
	 * @param y Y coordinate of top corner of the dirty area
	 * @param w width of dirty area
	 * @param h height of dirty area
	 */
	void repaint(int x, int y, int w, int h)
	{
		if (owner != null)
		{
			owner.repaintItem(this, x, y, w, h);
		}
	}

	/**
	 * Draw the Item on screen
	 *
	 * @param g The Graphics context
	 * @param y The item's y offset
	 */
	void paint(Graphics g, int y)
	{
		if(label != null)
		{
			g.setColor(0x000000);
			label.paint(g);
		}
	}

	/**
	 * Focus/unfocus an Item
	 *
	 * @param focus true to focus, false to unfocus
	 */
	void setFocus(boolean focus)
	{
		if (focus != this.focus)
		{
			this.focus = focus;
		}
	}

	/** @return true If focused, false otherwise */
	boolean hasFocus()
	{
		return focus;
	}

	void setOwner(Screen owner)
	{
		this.owner = owner;
	}

	Screen getOwner()
	{
		return owner;
	}

	/** Called when the Item's label has changed */
	protected void contentChanged()
	{
	}

	/**
	 * Return the Item's content height on screen
	 *
	 * @return content height
	 */
	int getHeight()
	{
		return label != null ? label.getHeight() : 0;
	}

	/**
	 * Set the Item's width for layouting
	 *
	 * @param width new width to set
	 * @return the height layouted
	 */
	public int setWidth(int width)
	{
		this.width = width;
		// Returns the height of the laid-out label, or 0 without a label.
		return label != null ? label.setWidth(width) : 0;
	}

	public SingleLayout getSingleLayout(){
		return label;
	}
	
	public MultiLayout getMultiLayout(){
		return multiLayout;
	}
	
	public void setMultiLayout(MultiLayout layout) {
		multiLayout = layout;
	}
	
	/**
	 * Handle key press
	 *
	 * @param keyCode key code with unicode value
	 */
	void keyPressed(int keyCode)
	{
	}

	int action(int key, int y)
	{
		return -1;
	}

	int action(int key, int visibleY, int y, int visibleHeight)
	{
		return -1;
	}
}
