/*
 * Keeps a selectable list of string/image elements in three parallel arrays, of which only the
 * first elementCount slots are live. EXCLUSIVE and IMPLICIT modes record one selectedIndex, while
 * MULTIPLE keeps per-element selectedFlags; focusIndex separately marks the element that key
 * navigation is on. setWidth wraps every label and caches the total height, after which insert,
 * set and delete adjust that cached height one element at a time. Each structural change calls
 * owner.layoutChanged when an owner exists. paint draws only the elements that reach the clip
 * area, and action turns key presses into focus moves, selection changes and a scroll distance.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.SingleLayout;
import com.braberex.lcdui.Toolkit;

public class ChoiceGroup extends Item implements Choice {

	/**
	 * Images narrower than this many pixels sit left of the text on the same row; wider ones are
	 * drawn above the text and add their height to the element.
	 */
	private static final int IMG_WIDTH = 20;

	int choiceType;

	/**
	 * Parallel to elementImages and selectedFlags; all three share an index and grow together in
	 * insert.
	 */
	private SingleLayout[] elementLabels;

	private Image[] elementImages;
	private int elementCount;

	private boolean[] selectedFlags;

	/**
	 * -1 means no selection; MULTIPLE mode never sets it, so it stays -1 there.
	 */
	private int selectedIndex = -1;
	private int focusIndex = -1;
	/**
	 * Layout width from setWidth; 0 means not laid out yet, and the mutators skip height
	 * bookkeeping until then.
	 */
	int width;
	/**
	 * Sum of the label height and every element height, computed at the last setWidth and adjusted
	 * incrementally since.
	 */
	int height;

	public ChoiceGroup(String label, int choiceType) {

		this(label, choiceType, new String[0], null, false);
	}

	public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements) {
		this(label, choiceType, stringElements, imageElements, false);
	}

	/**
	 * allowImplicit lets package code build IMPLICIT groups; both public constructors pass false,
	 * so they reject IMPLICIT with IllegalArgumentException.
	 */
	ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements, boolean allowImplicit) {
		super(label);

		if (stringElements == null) {
			throw new NullPointerException("stringElements is null");
		}
		for (int i = 0; i < stringElements.length; i++) {
			if (stringElements[i] == null) { throw new NullPointerException("the stringElements array contains any null elements"); }
		}
		if (imageElements != null && imageElements.length != stringElements.length) { throw new IllegalArgumentException("the imageElements array is non-null and has a different length from the stringElements array"); }

		if (choiceType != MULTIPLE && choiceType != EXCLUSIVE && (choiceType != IMPLICIT || !allowImplicit)) { throw new IllegalArgumentException("choiceType is neither EXCLUSIVE nor MULTIPLE"); }

		setChoiceType(choiceType);

		elementLabels = new SingleLayout[stringElements.length];
		for (int i = 0; i < stringElements.length; i++) {
			Image img = (imageElements == null)? null : imageElements[i];
			// The arrays are sized to exactly stringElements.length, so the first insert will grow
			// them.
			if (img != null && img.isMutable()) { throw new IllegalArgumentException("Image must be immutable."); }
			elementLabels[i] = new SingleLayout(stringElements[i]);
		}
		if (imageElements != null) {
			elementImages = new Image[imageElements.length];
			for (int i = 0; i < imageElements.length; i++) {
				elementImages[i] = imageElements[i];
			}
		}
		else {
			elementImages = new Image[elementLabels.length];
		}
		elementCount = stringElements.length;
		selectedFlags = new boolean[elementLabels.length];

		// A freshly built group has selectedIndex -1 here, so a non-MULTIPLE group with elements
		// starts with element 0 selected, and focus starts at 0 in every mode.
		if (selectedIndex == -1) {
			if (choiceType != MULTIPLE && elementCount > 0) {
				selectedIndex = 0;
			}
			focusIndex = 0;
		}
	}

	public int append(String stringPart, Image image) {

		if (stringPart == null) {
			throw new NullPointerException("stringPart is null");
		}
		insert(elementCount, stringPart, image);
		// insert has grown elementCount by one, so this is the index of the appended element.
		return elementCount - 1;
	}

	public void insert(int elementNum, String stringPart, Image image) {
		if (elementNum < 0 || elementNum > elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		if (stringPart == null) {
			throw new NullPointerException("stringPart is null");
		}
		if (image != null && image.isMutable()) {
			throw new IllegalArgumentException("the image is mutable");
		}
		// Grows all three arrays by four slots when fewer than two free slots remain; e.g. length
		// 3 holding 2 elements becomes length 7.
		if (elementCount + 1 >= elementLabels.length) {
			SingleLayout[] newLabels = new SingleLayout[elementLabels.length + 4];
			Image[] newImages = new Image[elementImages.length + 4];
			boolean[] newFlags = new boolean[selectedFlags.length + 4];
			System.arraycopy(elementLabels, 0, newLabels, 0, elementLabels.length);
			System.arraycopy(elementImages, 0, newImages, 0, elementImages.length);
			System.arraycopy(selectedFlags, 0, newFlags, 0, selectedFlags.length);
			elementLabels = newLabels;
			elementImages = newImages;
			selectedFlags = newFlags;
		}
		// Shifts the elements from elementNum onward one slot right to open a gap; appending at
		// elementCount needs no shift.
		if (elementNum < elementCount) {
			System.arraycopy(elementLabels, elementNum, elementLabels, elementNum + 1, elementCount - elementNum);
			System.arraycopy(elementImages, elementNum, elementImages, elementNum + 1, elementCount - elementNum);
			System.arraycopy(selectedFlags, elementNum, selectedFlags, elementNum + 1, elementCount - elementNum);
		}
		elementLabels[elementNum] = new SingleLayout(stringPart);
		elementImages[elementNum] = image;
		// Only after a first setWidth: the new label is wrapped and its height added to the cached
		// total.
		if (width != 0) {
			height += setStringWidth(elementNum);
		}
		selectedFlags[elementNum] = false;
		// Selection and focus reset only when nothing was selected; an insert at or before the
		// selected or focused element moves that index with its element.
		if (selectedIndex == -1) {
			// In MULTIPLE mode selectedIndex is always -1, so each insert moves focus back to
			// element 0.
			if (choiceType != MULTIPLE) {
				selectedIndex = 0;
			}
			focusIndex = 0;
		}
		else {
			if (elementNum <= selectedIndex) {
				selectedIndex++;
			}
			if (elementNum <= focusIndex) {
				focusIndex++;
			}
		}
		elementCount++;
		if (owner != null) {
			owner.layoutChanged();
		}
	}

	public void set(int elementNum, String stringPart, Image image) {
		if (elementNum >= elementCount) { throw new IndexOutOfBoundsException("elementNum is invalid"); }
		if (stringPart == null) { throw new NullPointerException("stringPart is null"); }
		if (image != null && image.isMutable()) { throw new IllegalArgumentException("the image is mutable"); }
		// The old element's height is subtracted before replacement and the new one added after,
		// keeping height consistent.
		if (width != 0) {
			height -= getElHeight(elementNum);
		}
		elementLabels[elementNum] = new SingleLayout(stringPart);
		elementImages[elementNum] = image;
		if (width != 0) {
			height += setStringWidth(elementNum);
		}
		if (owner != null) {
			owner.layoutChanged();
		}
	}

	public void delete(int elementNum) {
		if (elementNum < 0 || elementNum >= elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		if (width != 0) {
			height -= getElHeight(elementNum);
		}
		// Shifts the tail one slot left over the removed element; the last live slot becomes spare
		// capacity.
		System.arraycopy(elementLabels, elementNum + 1, elementLabels, elementNum, elementCount - elementNum - 1);
		System.arraycopy(elementImages, elementNum + 1, elementImages, elementNum, elementCount - elementNum - 1);
		System.arraycopy(selectedFlags, elementNum + 1, selectedFlags, elementNum, elementCount - elementNum - 1);

		elementCount--;
		// an element before the selected or focused one takes that index down with it
		if (elementNum < selectedIndex) {
			selectedIndex--;
		}
		if (elementNum < focusIndex) {
			focusIndex--;
		}
		// keep selection and focus inside the remaining elements
		if (selectedIndex >= elementCount) {
			// e.g. 5 elements with element 4 selected: deleting 4 leaves 4 elements and clamps the
			// selection to 3; deleting the only element leaves both indexes at -1.
			selectedIndex = elementCount - 1;
		}
		if (focusIndex >= elementCount) {
			focusIndex = elementCount - 1;
		}
		if (owner != null) {
			owner.layoutChanged();
		}
	}

	void deleteAll() {
		// Only resets the counters and cached height; the arrays keep their capacity and later
		// inserts overwrite them.
		elementCount = 0;
		selectedIndex = -1;
		focusIndex = -1;
		height = 0;
	}

	public String getString(int elementNum) {
		if (elementNum < 0 || elementNum >= elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		return elementLabels[elementNum].getText();
	}

	public Image getImage(int elementNum) {
		if (elementNum < 0 || elementNum >= elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		return elementImages[elementNum];
	}

	public boolean isSelected(int elementNum) {
		if (elementNum < 0 || elementNum >= elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		// Non-MULTIPLE modes answer from the single selectedIndex rather than the flags.
		if (choiceType == MULTIPLE) {
			return selectedFlags[elementNum];
		}
		else {
			if (selectedIndex == elementNum) {
				return true;
			}
			return false;
		}
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		if (selectedArray == null) {
			throw new NullPointerException("the selectedArray is null");
		}
		if (selectedArray.length < elementCount) {
			throw new IllegalArgumentException("selectedArray is shorter than the size of the ChoiceGroup");
		}
		if (choiceType != MULTIPLE) {
			// Picks the first true entry as the single selection, e.g. {false, true, true} selects
			// 1; with no true entry, element 0 is selected.
			for (int i = 0; i < elementCount; i++) {
				if (selectedArray[i]) {
					selectedIndex = i;
					repaint();
					return;
				}
			}
			selectedIndex = 0;
		}
		else {
			// Only the first elementCount entries are copied; extra entries in a longer array are
			// ignored.
			System.arraycopy(selectedArray, 0, selectedFlags, 0, elementCount);
		}
		repaint();
	}

	public int getSelectedFlags(boolean[] selectedArray_return) {
		if (selectedArray_return == null) {
			throw new NullPointerException("selectedArray_return is null");
		}
		if (selectedArray_return.length < elementCount) {
			throw new IllegalArgumentException("selectedArray_return is shorter than the size of the ChoiceGroup");
		}
		int selectedNums = 0;
		// MULTIPLE returns the number of set flags and clears entries past elementCount.
		if (choiceType == MULTIPLE) {
			for (int i = 0; i < elementCount; i++) {
				selectedArray_return[i] = selectedFlags[i];
				if (selectedFlags[i]) {
					selectedNums++;
				}
			}
			if (selectedArray_return.length > elementCount) {
				for (int i = elementCount; i < selectedArray_return.length; i++) {
					selectedArray_return[i] = false;
				}
			}
		}
		else {
			// Other modes clear the whole array and mark at most one entry, returning 1 or 0.
			for (int i = 0; i < selectedArray_return.length; i++) {
				selectedArray_return[i] = false;
			}
			if (selectedIndex != -1) {
				selectedArray_return[selectedIndex] = true;
				selectedNums = 1;
			}
		}
		return selectedNums;
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		if (elementNum < 0 || elementNum >= elementCount) {
			throw new IndexOutOfBoundsException("elementNum is invalid");
		}
		if (choiceType == MULTIPLE) {
			selectedFlags[elementNum] = selected;
		}
		else {
			// In single-selection modes, passing false is ignored; the selection only moves by
			// selecting another element, and IMPLICIT also moves focus to it.
			if (selected) {
				selectedIndex = elementNum;
				if (choiceType == IMPLICIT) {
					focusIndex = selectedIndex;
				}
			}
		}
		repaint();
	}

	public int getSelectedIndex() {
		if (this.choiceType == MULTIPLE) {
			return -1;
		}
		else {
			return selectedIndex;
		}
	}

	/*---------------------------------------*/
	/*					    */
	/*			Item		    */
	/*					    */
	/*---------------------------------------*/

	public void paint(Graphics g, int y) {
		// sumHeight tracks how far g has been translated downward, so the final translate(0,
		// -sumHeight) returns g to its starting origin.
		int temp_h = 0;
		int sumHeight = 0;

		if (label != null) {
			g.setColor(0x000000);
			label.paint(g);
			temp_h = label.getHeight();
			g.translate(0, temp_h);
			sumHeight += temp_h;
		}

		int indent = Toolkit.IMG_HEIGHT;
		int elementY = y;
		// Elements whose bottom, elementY + temp_h, lies at or above clipy are skipped by
		// translation alone.
		int clipy = g.getClipY() + y;

		for (int i = 0; i < elementCount; i++) {
			temp_h = getElHeight(i);
			if (elementY + temp_h <= clipy) {
				// element lies above the clip area: only move past it
				g.translate(0, temp_h);
				sumHeight += temp_h;
				elementY += temp_h;
			}
			else if (g.getClipY() + g.getClipHeight() > 0) {
				// This branch runs while the clip bottom, getClipY() + getClipHeight(), which
				// shifts with every translate, is still below the current row top; otherwise the
				// remaining rows lie below the clip and the loop breaks.
				Image check;
				elementY += temp_h;
				switch (choiceType) {
					// EXCLUSIVE uses selectedIndex and MULTIPLE uses the flags to choose between
					// two check images drawn at (2, 2) in the left column.
					case EXCLUSIVE:
						check = (i == selectedIndex)? Toolkit.uExclusive() : Toolkit.sExclusive();
						g.drawImage(check, 2, 2, Graphics.TOP|Graphics.LEFT);
						break;
					case MULTIPLE:
						check = selectedFlags[i]? Toolkit.uMultiple() : Toolkit.sMultiple();
						g.drawImage(check, 2, 2, Graphics.TOP|Graphics.LEFT);
						break;
					case IMPLICIT:
						// IMPLICIT rows have no check image, only a 2-pixel indent, and the first
						// nine get a digit hint at the right edge matching number keys 1 to 9 in
						// action.
						indent = 2;
						if (i < 9) {
							g.setColor(0x000000);
							// With IS_KOREAN the hint is a circled digit counted from U+2460,
							// right-aligned at width; otherwise it is an ASCII digit 4 pixels in
							// from the edge inside a rounded box one character width plus 2 wide.
							char c = Toolkit.IS_KOREAN? (char) ('\u2460' + i) : (char) ('1' + i);
							if (Toolkit.IS_KOREAN) {
								g.drawChar(c, width, 0, Graphics.TOP|Graphics.RIGHT);
							}
							else {
								g.drawChar(c
										, width - 4
										, 0
										, Graphics.TOP
												|Graphics.RIGHT);
								int hintWidth = Toolkit.DEFAULT_FONT.charWidth(c) + 2;
								g.drawRoundRect(width - 4 - hintWidth
										, 0
										, hintWidth
										, Toolkit.FONT_HEIGHT
										, 4
										, 4);
							}
						}
						break;
				}

				g.translate(indent, 0);

				// The focused row is filled with the selection color, and its text is switched to
				// white.
				if (this.hasFocus() && (i == focusIndex)) {
					g.setColor(Toolkit.selected);
					g.fillRect(0, 0, width - Toolkit.IMG_HEIGHT - 2, getElHeight(i));
					g.setColor(0xFFFFFF);
				}
				else {
					g.setColor(0x000000);
				}
				int textDx = 0, textDy = 0;
				if (this.elementImages[i] != null) {
					g.drawImage(this.elementImages[i], 0, 0, Graphics.TOP|Graphics.LEFT);
					// Narrow images shift the text right by the image width plus 2; others push it
					// down by the image height.
					if (this.elementImages[i].getWidth() < IMG_WIDTH) {
						textDx = 2 + elementImages[i].getWidth();
					}
					else {
						textDy = this.elementImages[i].getHeight();
					}
					g.translate(textDx, textDy);
				}
				this.elementLabels[i].paint(g, (this.hasFocus() && i == this.focusIndex));
				temp_h = this.elementLabels[i].getHeight();
				sumHeight += temp_h + textDy;
				// Undoes the horizontal shifts and moves down by the label height; with textDy
				// already applied, the row advances by textDy + temp_h, matching what sumHeight
				// added.
				g.translate(-1 * (textDx + indent), temp_h);
			}
			else {
				break;
			}
		}
		g.translate(0, -sumHeight);
	}

	public int setWidth(int W) {
		width = W;

		// Recomputes height from scratch: the label at the full width plus every element at its
		// wrapped width.
		height = 0;
		if (label != null) {
			height += label.setWidth(W);
		}
		for (int i = 0; i < elementCount; i++) {
			height += setStringWidth(i);
		}

		return height;
	}

	private int setStringWidth(int i) {
		// Text width is width minus 2 minus IMG_HEIGHT, and a further 2 for IMPLICIT; a narrow
		// image of width 16 takes another 18.
		int w = width - 2;
		int realWidth = (choiceType == IMPLICIT)? (w - (2 + Toolkit.IMG_HEIGHT)) : (w - Toolkit.IMG_HEIGHT);

		if (elementImages[i] != null && elementImages[i].getWidth() < IMG_WIDTH) {
			elementLabels[i].setWidth(realWidth - (elementImages[i].getWidth() + 2));
		}
		else {
			elementLabels[i].setWidth(realWidth);
		}
		return getElHeight(i);
	}

	int getHeight() {
		return height;
	}

	int getElHeight(int i) {

		int h = 0;
		// Only images of IMG_WIDTH or wider add their height; narrow ones share the row with the
		// text.
		if (elementImages[i] != null && elementImages[i].getWidth() >= IMG_WIDTH) {
			h = elementImages[i].getHeight();
		}
		else {
			h = 0;
		}
		h += elementLabels[i].getHeight();
		return h;
	}

	/**
	 * In ChoiceGroup, all key events are ignored. 
	 */
	int action(int key, int y) {
		return -1;
	}

	/**
	 * Handles navigation, selection and number keys.
	 * @param gameAction
	 * @param visibleY
	 * @param y
	 * @return -1 if the key is not used, otherwise the distance to scroll
	 *         so that the focused element stays visible (0 if none)
	 */
	int action(int gameAction, int visibleY, int y, int visibleHeight) {

		// An empty group uses no keys.
		if (elementCount == 0) { return -1; }
		int tempHeight = 0;
		int i = 0;
		int max = elementCount - 1;
		switch (gameAction) {
			case Canvas.UP: {
				if (focusIndex == 0) {
					return -1;
				}
				// tempHeight starts from Item's getHeight and adds the rows above the new focus,
				// giving the top of the newly focused row relative to y.
				tempHeight += super.getHeight();
				focusIndex--;
				// IMPLICIT selection follows focus.
				if (choiceType == IMPLICIT) {
					selectedIndex = focusIndex;
				}

				for (i = 0; i < focusIndex; i++) {
					tempHeight += getElHeight(i);
				}

				// If that top is above the visible area, the method returns (visibleY -
				// tempHeight) - y; e.g. y 100, tempHeight 20 and visibleY 130 return 10.
				if (y + tempHeight < visibleY) {
					return (visibleY - tempHeight) - y;
				}
				// Repaints the new focused row and the row below it, which held focus before.
				repaint(0, tempHeight, Display.width, getElHeight(focusIndex) + getElHeight(focusIndex + 1));
				return 0;
			}

			case Canvas.DOWN: {
				if (focusIndex == max) {
					return -1;
				}
				tempHeight += super.getHeight();
				focusIndex++;
				if (choiceType == IMPLICIT) {
					selectedIndex = focusIndex;
				}
				// Summing through focusIndex inclusive gives the bottom of the newly focused row.
				for (i = 0; i <= focusIndex; i++) {
					tempHeight += getElHeight(i);
				}
				// Returns how far that bottom overshoots the visible area; e.g. y 100, tempHeight
				// 150, visibleY 0 and visibleHeight 200 return 50.
				if (y + tempHeight > visibleY + visibleHeight) {
					return (y + tempHeight) - (visibleY + visibleHeight);
				}
				// Repaints the new focused row and the previously focused row above it.
				repaint(0, tempHeight - getElHeight(focusIndex) - getElHeight(focusIndex - 1), Display.width, getElHeight(focusIndex) + getElHeight(focusIndex - 1));
				return 0;
			}
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9: {
				// Maps KEY_NUM1 to element 0 through KEY_NUM9 to element 8; setSelectedIndex
				// throws IndexOutOfBoundsException when that element does not exist.
				int index = gameAction - Canvas.KEY_NUM0 - 1;
				setSelectedIndex(index, true);
				int ih = getElHeight(index);
				for (i = 0; i < index; i++) {
					tempHeight += getElHeight(i);
				}
				// A row below the visible area returns its positive overshoot; a row above returns
				// tempHeight + y - visibleY, which is negative, e.g. y 0, tempHeight 20 and
				// visibleY 50 give -30.
				if (visibleY + visibleHeight < y + tempHeight + ih) {
					return ((y + tempHeight + ih) - (visibleY + visibleHeight));
				}
				if (y + tempHeight < visibleY) {
					return (tempHeight + y - visibleY);
				}
				return 0;
			}

			case Canvas.FIRE: {
				// MULTIPLE toggles the focused element; EXCLUSIVE selects it, returning -1 if it
				// is already selected; IMPLICIT matches no case and ends at the final return -1.
				switch (choiceType) {
					case MULTIPLE:
						setSelectedIndex(focusIndex, !isSelected(focusIndex));
						repaint();
						return 0;
					case EXCLUSIVE:
						if (selectedIndex == focusIndex) { return -1; }
						setSelectedIndex(focusIndex, true);
						return 0;
				}
			}
		}

		return -1;
	}

	public int size() {
		return elementCount;
	}

	private void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}
}
