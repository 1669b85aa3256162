/*
 * Holds a label, type code and priority that are validated at construction and have no setters,
 * and maps the type to an icon image. The public constructor accepts types SCREEN through ITEM,
 * while the package-private one, with menu set, also allows MENU.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;

public class Command {

	public static final int SCREEN = 1;

	public static final int BACK = 2;

	public static final int CANCEL = 3;

	public static final int OK = 4;

	public static final int HELP = 5;

	public static final int STOP = 6;

	public static final int EXIT = 7;

	public static final int ITEM = 8;

	public static final int MENU = 9;

	private String label;
	private int type;
	private int priority;

	public Command(String label, int type, int priority) {
		this(label, type, priority, false);
	}

	/**
	 * The type codes run contiguously from SCREEN (1), so one range check validates them; e.g.
	 * MENU (9) passes only when menu is true.
	 */
	Command(String label, int type, int priority, boolean menu) {
		if (label == null) { throw new NullPointerException("label is null"); }

		if (type < SCREEN || type > (menu? MENU : ITEM)) {
			throw new IllegalArgumentException("the commandType is an invalid type");
		}
		this.label = label;
		this.type = type;
		this.priority = priority;
	}

	public int getCommandType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getPriority() {
		return priority;
	}

	Image getImage() {
		switch (type) {
			case SCREEN:
				return Toolkit.screenIconImg();
			case BACK:
				return Toolkit.backIconImg();
			case CANCEL:
				return Toolkit.cancelIconImg();
			case OK:
				return Toolkit.okIconImg();
			case HELP:
				return Toolkit.helpIconImg();
			case STOP:
				return Toolkit.stopIconImg();
			case EXIT:
				return Toolkit.exitIconImg();
			case ITEM:
				return Toolkit.itemIconImg();
			case MENU:
				return Toolkit.menuIconImg();
			// Falls back to the SCREEN icon.
			default:
				return Toolkit.screenIconImg();
		}
	}
}
