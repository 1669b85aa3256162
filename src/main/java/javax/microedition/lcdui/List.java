/*
 * Presents a full-screen choice list by handing element storage, selection and painting to one
 * owned ChoiceGroup and forwarding the Choice calls to it. Layout sets the group's width to the
 * viewport and takes its returned height as the content height. Painting shifts the group up by
 * the scroll offset contentY. Key handling converts the group's action results into changes of
 * contentY. Implicit lists report activation to the command listener with SELECT_COMMAND.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.XDisplay;

/**
 * @see ChoiceGroup
 */
public class List extends Screen implements Choice
{
	/**
	 * Sent to the listener when an implicit list is activated with FIRE, or with a digit key for
	 * any list type.
	 */
	public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);
	
	private ChoiceGroup cg;

	/**
	 * @param title title on the List
	 * @param choiceType type of the List, should be one of the following values: Choice.EXCLUSIVE, Choice.MULTIPLE, Choice.IMPLICIT
	 * @see ChoiceGroup#ChoiceGroup(String, int)
	 */
	public List(String title, int choiceType)
	{
		this(title, choiceType, new String[0], null);
	}

	/**
	 * @see ChoiceGroup#ChoiceGroup(String, int, String[], Image[])
	 */
	public List(String title, int choiceType, String stringElements[], Image imageElements[])
	{
		super(title);
		cg = new ChoiceGroup(null, choiceType, stringElements, imageElements, true);
		// Owning the group makes its repaint requests come back through repaintItem below, which
		// maps them to screen coordinates.
		cg.setOwner(this);
		cg.setFocus(true);
	}

	/**
	 * @see ChoiceGroup#append(String, Image)
	 */
	public int append(String stringPart, Image imagePart)
	{
		return cg.append(stringPart, imagePart);
	}

	/**
	 * @see ChoiceGroup#insert(int, String, Image)
	 */
	public void insert(int elementNum, String stringPart, Image imagePart)
	{
		cg.insert(elementNum, stringPart, imagePart);
	}

	/**
	 * @see ChoiceGroup#set(int, String, Image)
	 */
	public void set(int elementNum, String stringPart, Image imagePart)
	{
		cg.set(elementNum, stringPart, imagePart);
	}

	/** 
	 * @see ChoiceGroup#delete(int)
	 */
	public void delete(int elementNum)
	{
		cg.delete(elementNum);
	}

	/** 
	 * @see ChoiceGroup#deleteAll()
	 */
	public void deleteAll()
	{
		// Scroll state is cleared before the group empties so contentY cannot point past the new,
		// empty content. layoutChanged only recomputes once the screen has been shown.
		contentY = 0;
		contentHeight = 0;
		cg.deleteAll();
		layoutChanged();
	}

	/** 
	 * @see ChoiceGroup#getImage(int)
	 */
	public Image getImage(int elementNum)
	{
		return cg.getImage(elementNum);
	}

	/** 
	 * @see Choice#getString(int)
	 */
	public String getString(int elementNum)
	{
		return cg.getString(elementNum);
	}

	/**
	 * @see Choice#setSelectedFlags(boolean[])
	 */
	public void setSelectedFlags(boolean[] selectedArray)
	{
		cg.setSelectedFlags(selectedArray);
	}

	/**
	 * @see Choice#setSelectedIndex(int, boolean)
	 */
	public void setSelectedIndex(int elementNum, boolean selected)
	{
		cg.setSelectedIndex(elementNum, selected);
	}

	/**
	 * @see Choice#getSelectedFlags(boolean[])
	 */
	public int getSelectedFlags(boolean[] selectedArray_return)
	{
		return cg.getSelectedFlags(selectedArray_return);
	}

	/**
	 * @see Choice#isSelected(int)
	 */
	public boolean isSelected(int elementNum)
	{
		return cg.isSelected(elementNum);
	}

	/**
	 * @see Choice#getSelectedIndex()
	 */
	public int getSelectedIndex()
	{
		return cg.getSelectedIndex();
	}

	void layoutContent(int viewPortWidth, int viewPortHeight)
	{
		// The group's setWidth returns its laid-out height. pageHeight equals one viewport, which
		// updateScrollBar compares with contentHeight.
		contentHeight = cg.setWidth(viewPortWidth);
		this.viewPortWidth = viewPortWidth;
		this.viewPortHeight = viewPortHeight;
		pageHeight = viewPortHeight;
	}

	void showNotify()
	{
		// An implicit list with items but no selection gets element 0 selected before it appears.
		if (cg.choiceType == Choice.IMPLICIT && size() > 0 &&
            cg.getSelectedIndex() == -1)
		{
			cg.setSelectedIndex(0, true);
		}
		super.showNotify();
	}

	void hideNotify()
	{
		super.hideNotify();
	}

	void paintContent(Graphics g)
	{
		//Clear out the existing content first
		g.setColor(0x00FFFFFF);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

		// Content is painted in unscrolled coordinates: shifting up by contentY places the visible
		// part at the viewport top. The translation is undone afterwards so Screen.paint's later
		// translations still add up.
		g.translate(0, -contentY);
		cg.paint(g, contentY);
		g.translate(0, contentY);
	}

	void repaintItem(Item item, int x, int y, int w, int h)
	{
		// Item y is in content coordinates, so contentY is subtracted. For example, y=120 with
		// contentY=80 gives 40 in the viewport, and repaintContent then adds the header height.
		super.repaintContent(x, -contentY + y, w, h);
	}

	void repaintContent()
	{
		super.repaintContent(0, 0, Display.width, viewPortHeight);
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

	void scrollUpPage(int amount)
	{
		// Already at the top, so nothing changes and the scrollbar is not recomputed. Otherwise
		// the offset is clamped at 0, so contentY=30 with amount=100 ends at 0.
		if (contentY == 0)
		{
			return;
		}
		contentY -= amount;

		if (contentY < 0)
		{
			contentY = 0;
		}
		updateScrollBar();
	}

	void scrollDownPage(int amount)
	{
		// The largest scroll offset is content minus viewport. For example, 500 and 200 give 300,
		// and content that fits gives 0.
		int maxY = contentHeight > viewPortHeight ? contentHeight - viewPortHeight : 0;
		if (maxY == contentY)
		{
			return;
		}
		contentY += amount;

		if (contentY > maxY)
		{
			contentY = maxY;
		}

		updateScrollBar();
	}

	void keyPressed(int keyCode)
	{
		int gameKey = XDisplay.getGameAction(keyCode);
		int delta, origY = contentY;

		switch(gameKey)
		{
			case Canvas.UP:
				// For UP, a result of -1 jumps back to the top, and any other non-zero result is a
				// distance to scroll up.
				if ((delta = cg.action(gameKey, contentY, 0, viewPortHeight)) != 0)
				{
					if (delta == -1)
					{
						contentY = 0;
					}
					else
					{
						contentY -= delta;
					}
				}
				break;
			case Canvas.DOWN:
				// For DOWN, only positive distances move the offset; -1 leaves it unchanged.
				if ((delta = cg.action(gameKey, contentY, 0, viewPortHeight)) != 0)
				{
					if (delta != -1)
					{
						contentY += delta;
					}
				}
				break;
			case Canvas.FIRE:
				if (cg.choiceType != Choice.IMPLICIT)
				{
					cg.action(gameKey, contentY, 0, viewPortHeight);
				}
				else
				{
					if (comListener != null)
					{
						comListener.commandAction(SELECT_COMMAND, this);
					}
				}
				break;
			default:
				switch(keyCode)
				{
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						// A digit key acts only when a listener exists and its number is at most
						// the element count. The group's result scrolls the content, and then
						// selection is reported.
						if (comListener != null && keyCode - '0' <= cg.size())
						{
							contentY += cg.action(keyCode, contentY, 0, viewPortHeight);
							comListener.commandAction(SELECT_COMMAND, this);
						}
						break;
					case '0':
					default:;
				}
		}

		// The scrollbar and the whole viewport are redrawn only when the key moved contentY.
		if (origY != contentY)
		{
			updateScrollBar();
			repaintContent();
		}
	}

	void keyRepeated(int keyCode)
	{
		// Only UP and DOWN repeat, so holding FIRE or a digit does not report selection again.
		switch (XDisplay.getGameAction(keyCode))
		{
			case Canvas.UP:
			case Canvas.DOWN:
				keyPressed(keyCode);
				break;
			default:;
		}
	}

	public int size()
	{
		return cg.size();
	}
}
