/*
 * Shows a modal message screen: an optional immutable image stacked above a wrapped block of text,
 * scrolled vertically by contentY. contentChanged recomputes contentHeight from both parts. The
 * timeout getters report FOREVER whenever that height exceeds the viewport. On showNotify, a
 * FOREVER alert gets a built-in OK command whose listener asks the display to clear the alert, and
 * hideNotify removes it again. The public addCommand and setCommandListener always throw, so only
 * these internal super calls attach a command.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.SingleLayout;
import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;

public class Alert extends Screen {

	public static final int FOREVER = -2;

	private static final int DEFAULT_TIMEOUT = 2000;

	static final Command OK = new Command(Toolkit.MIDP_RES.CMD_OK,
											Command.OK,
											 1);
	/**
	 * Horizontal padding in pixels on each side of the text; layoutContent subtracts it twice from
	 * the wrapping width, and paintContent shifts the text right by it.
	 */
	static final int space = 2;
	CommandListener listener = new CommandListener() {
		public void commandAction(Command c, Displayable s) {
			display.clearAlert();
		}
	};
	/**
	 * Stored timeout in milliseconds, or FOREVER; getTimeout ignores it while the content does not
	 * fit the viewport.
	 */
	int time = DEFAULT_TIMEOUT;
	private SingleLayout layout;
	private Image alertImage;
	private AlertType alertType;
	private String alertString;

	public Alert(String title) {
		this(title, null, null, null);
	}

	public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
		super(title);
		setString(alertText);
		setImage(alertImage);
		setType(alertType);
	}

	public void setImage(Image img) {

		if (img != null && img.isMutable()) { throw new IllegalArgumentException("Image must be immutable"); }
		alertImage = img;
		contentChanged(true);
	}

	public void setString(String text) {

		String old = getString();
		// Returns early when the text is unchanged, including null to null, so an Alert
		// constructed with null text keeps layout null until a non-null string is set.
		if ((old == null && text == null) || (old != null && text != null && old.equals(text))) {
			return;
		}
		alertString = text;
		// null stays in alertString for getString, but the layout is given an empty string
		// instead.
		if (text == null) {
			text = "";
		}
		if (layout == null) {
			layout = new SingleLayout(text);
		}
		else {
			layout.setText(text);
		}
		contentChanged(true);
	}

	public Image getImage() {
		return alertImage;
	}

	public String getString() {
		return alertString;
	}

	public void addCommand(Command cmd) {
		throw new IllegalStateException("always");
	}

	public void setTimeout(int time) {
		// Zero and negative values are rejected, except FOREVER (-2).
		if (time <= 0 && time != FOREVER) { throw new IllegalArgumentException("time is not positive and is not FOREVER"); }
		this.time = time;
	}

	public int getDefaultTimeout() {
		// Content taller than the viewport forces FOREVER, so the alert stays up until OK is
		// chosen.
		return (contentHeight > viewPortHeight)? FOREVER : DEFAULT_TIMEOUT;
	}

	public int getTimeout() {
		return (contentHeight > viewPortHeight)? FOREVER : time;
	}

	public void setType(AlertType type) {
		alertType = type;
	}

	public AlertType getType() {
		return alertType;
	}

	public void setCommandListener(CommandListener cl) {
		throw new IllegalStateException("always");
	}

	void showNotify() {
		// Each showing starts at the top of the content.
		contentY = 0;
		super.showNotify();
		// Checked after super.showNotify, because getTimeout compares contentHeight with
		// viewPortHeight.
		if (getTimeout() == FOREVER) {
			// The super calls bypass this class's overrides of addCommand and setCommandListener,
			// which always throw.
			super.addCommand(OK);
			super.setCommandListener(listener);
		}
		if (alertType != null) {
			alertType.playSound(display);
		}
	}

	void hideNotify() {
		removeCommand(OK);
		super.setCommandListener(null);
		super.hideNotify();
	}

	void contentChanged(boolean repaint) {
		contentHeight = ((alertImage != null)? alertImage.getHeight() : 0)
						+ ((layout != null)? layout.getHeight() : 0);
		// contentHeight is kept current even while hidden; the scroll bar and repaint only apply
		// when shown.
		if (!isShown()) {
			return;
		}
		updateScrollBar();
		if (repaint) { repaintContent(); }
	}

	void keyPressed(int keyCode) {
		switch (XDisplay.getGameAction(keyCode)) {
			case Canvas.UP:
				scrollUpPage(Toolkit.FONT_HEIGHT);
				repaintContent();
				break;
			case Canvas.DOWN:
				scrollDownPage(Toolkit.FONT_HEIGHT);
				repaintContent();
				break;
		}
	}

	void pointerPressed(int x, int y) {}

	void pointerDragged(int x, int y) {}

	void pointerReleased(int x, int y) {}

	void scrollUpPage(int amount) {
		// Moves contentY up by amount and clamps it at 0.
		if (contentY == 0) { return; }
		contentY -= amount;
		if (contentY < 0) { contentY = 0; }
		updateScrollBar();
	}

	void scrollDownPage(int amount) {
		// maxY is the largest offset that still fills the viewport; e.g. contentHeight 300 and
		// viewPortHeight 200 give maxY 100, so from contentY 90 a step of 16 clamps to 100.
		int maxY = (contentHeight > viewPortHeight)? (contentHeight - viewPortHeight) : 0;
		if (maxY == contentY) { return; }
		contentY += amount;
		if (contentY > maxY) { contentY = maxY; }
		updateScrollBar();
	}

	void layoutContent(int w, int h) {
		viewPortWidth = w;
		viewPortHeight = h;
		pageHeight = viewPortHeight;
		// Rewraps the text to the viewport width minus padding on both sides, then recomputes
		// contentHeight without repainting.
		if (layout != null) {
			layout.setWidth(viewPortWidth-2*space);
		}
		contentChanged(false);
	}

	void repaintContent() {
		repaintContent(0, 0, Display.width, viewPortHeight);
	}

	void paintContent(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, viewPortWidth, viewPortHeight);

		g.translate(0, -contentY);

		if (alertImage != null) {
			g.drawImage(alertImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.translate(0, alertImage.getHeight());
		}

		g.setColor(0x000000);
		g.translate(space, 0);
		if (layout != null) { layout.paint(g); }
		// Undoes the earlier translations: -space on x, and on y +contentY minus the image height,
		// returning the origin to where painting began.
		g.translate(-space, contentY - ((alertImage == null)? 0 : alertImage.getHeight()));
	}
}
