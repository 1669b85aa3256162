/*
 * Base for screens that show an optional ticker and a title image above a scrolling content
 * viewport, with a 4-pixel scrollbar at the right. Layout is deferred: init stays true until the
 * first showNotify, and layoutChanged does nothing before then. Subclasses lay out and paint
 * content and keep contentY, contentHeight, the viewport sizes and pageHeight. updateScrollBar
 * derives the thumb size and position from these.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;

/**
 * @see List
 * @see Form
 */
public abstract class Screen extends Displayable
{
	/**
	 * Ticker height plus title image height, which is the screen y where the viewport begins.
	 */
	int upperHeight;
	int contentY, contentHeight;
	int viewPortWidth, viewPortHeight;
	int pageHeight, thumbHeight, thumbY;
	protected boolean init = true;
	private Ticker ticker;
	private String title;
	private int strLen;

	protected Screen(String title)
	{
		setTitle(title);
	}

	public void setTitle(String title) {
		if (title == null) {
			this.title = null;
			strLen = 0;
		} else {
			this.title = title;
			// strLen is later used as the number of title characters to draw. A TextBox title gets
			// IM_WIDTH less width.
			strLen = Toolkit.splitString(title, (this instanceof TextBox) ? Display.width - Toolkit.IM_WIDTH:Display.width);
		}
	}

	public String getTitle()
	{
		return title;
	}

	/** Set ticker object of the screen.
	 * The ticker object should be created for only one screen object.
	 * They cannot be shared on multiple screen objects.
	 */
	public void setTicker(Ticker ticker)
	{
		if (this.ticker == ticker)
			return ;

		// The old ticker is stopped and detached. The new one starts now only if the screen is
		// visible; otherwise showNotify starts it.
		if (this.ticker != null)
		{
			this.ticker.stop();
			this.ticker.parent = null;
		}

		this.ticker = ticker;

		if (this.ticker != null && isShown())
		{
			this.ticker.parent = this;
			this.ticker.start();
		}
		layoutChanged();
	}

	/** Get the ticker object currently being set. */
	public Ticker getTicker()
	{
		return ticker;
	}

	void doLayout()
	{
		upperHeight = ticker == null ? 0 : ticker.getHeight();
		upperHeight += Toolkit.titleImg().getHeight();
		// The content width is four pixels less than the screen, leaving room for the scrollbar.
		layoutContent(Display.width - 4, Display.height - upperHeight);
		updateScrollBar();
	}

	void layoutChanged()
	{
		if (!init)
		{
			doLayout();
			if (isShown())
			{
				repaint(0, 0, Display.width, Display.height);
			}
		}
	}

	abstract void layoutContent(int width, int height);

	final void paint(Graphics g)
	{
		// The incoming clip is saved because clipRect and translate change it, and both are
		// restored before the scrollbar is drawn.
		int x = g.getClipX();
		int y = g.getClipY();
		int w = g.getClipWidth();
		int h = g.getClipHeight();

		int tickerHeight = ticker == null ? 0 : ticker.getHeight();
		if (tickerHeight > 0)
		{
			if (y < tickerHeight)
			{
				ticker.paintContent(g);
			}
			g.translate(0, tickerHeight);
		}

		// The title is drawn only when the clip overlaps the band between the ticker and the
		// viewport.
		if (y < upperHeight && y + h > tickerHeight)
		{
			g.drawImage(Toolkit.titleImg(), 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x00FFFFFF);
			int strWidth = (this instanceof TextBox)?(Display.width - Toolkit.IM_WIDTH):Display.width;
			if (title != null) 
				g.drawSubstring(title, 0, (strLen < title.length())? strLen : title.length(), strWidth/2, Toolkit.FONT_GAP, Graphics.TOP | Graphics.HCENTER);
		}

		// The origin now totals upperHeight (tickerHeight plus the remainder), so content draws at
		// the viewport origin.
		g.translate(0, upperHeight - tickerHeight);
		if (y + h >= upperHeight)
		{
			g.clipRect(0, 0, viewPortWidth, viewPortHeight);

			paintContent(g);
		}

		// Returns to the origin the method was entered with and restores the saved clip, so the
		// scrollbar can be drawn anywhere.
		g.translate(0, -upperHeight);
		g.setClip(x, y, w, h);

		paintScrollBar(g);
	}

	abstract void paintContent(Graphics g);

	void repaintItem(Item item, int x, int y, int w, int h)
	{
	}

	final void repaintContent(int x, int y, int w, int h)
	{
		if (isShown())
		{
			// Converts viewport coordinates to screen coordinates by adding the header height.
			repaint(x, y + upperHeight, w, h);
		}
	}

	void showNotify()
	{
		if (init)
		{
			doLayout();
			init = false;
		}
		else
		{
			updateScrollBar();
		}

		if (ticker != null)
		{
			ticker.parent = this;
			ticker.start();
		}
	}

	void hideNotify()
	{
		if (ticker != null)
		{
			ticker.stop();
			ticker.parent = null;
		}
	}

	void paintScrollBar(Graphics g)
	{
		// The track is placed so that it ends at the bottom of the display height.
		int y = XDisplay.height - viewPortHeight;

		// gray track, white thumb
		g.setColor(0x545454);
		g.fillRect(Display.width-4, y, 4, viewPortHeight);
		
		g.setColor(0x00FFFFFF);
		g.fillRect(Display.width-3, y+thumbY+1, 2, thumbHeight);
	}

	void updateScrollBar()
	{
		int height = viewPortHeight-2;

		if(contentHeight > pageHeight)
		{
			// Worked example: with viewPortHeight=202 the track is 200; with pageHeight=200 and
			// contentHeight=800 the thumb is 50. At contentY=300, thumbY=(200-50)*300/600=75,
			// using integer division.
			thumbHeight = height * pageHeight/contentHeight;
			thumbY = (height - thumbHeight) * contentY/(contentHeight - pageHeight);
		}
		else
		{
			thumbHeight = height;
			thumbY = 0;
		}
	}
}
