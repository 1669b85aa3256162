package com.braberex.lcdui;

/**
 * A text editor the input method types into (TextBox.InputMethodImpl). insert, delete and
 * replace do not repaint; the input method calls repaint after them.
 */
public interface TextComponent
{
	int getCaretPosition();

	int getConstraints();

	/**
	 * Once size reaches this, the input method types no new char.
	 */
	int getMaxSize();

	int size();

	/** Inserts c at the caret and moves the caret past it. */
	void insert(char c);

	/** Deletes the char before the caret. */
	void delete();

	/** Empties the text. */
	void clear();

	/** Replaces the char before the caret. */
	void replace(char c);

	/** Moves the caret for an arrow key's raw code. */
	void moveCursor(int keyCode);

	void setCaretPosition(int position);

	void setCaretVisible(boolean visible);

	/**
	 * The input method calls this after insert, delete, replace and caret moves.
	 */
	void repaint();

	/** Repaints the input-mode indicator. */
	void repaintIM();

	String getText();

	void setText(String text);

	String getTitle();
}
