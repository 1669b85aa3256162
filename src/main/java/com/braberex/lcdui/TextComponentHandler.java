package com.braberex.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * The keypad input method: one for the phone, typing into the TextComponent that is shown.
 * Input modes: 1 upper-case letters, 2 lower-case letters, 4 numeric, 8 symbols, 16 the local
 * language. In the letter and symbol modes the digit keys are multi-tap: the same key again
 * within MULTITAP_TIME replaces the char just typed with the key's next one. '#' changes the mode.
 */
public class TextComponentHandler
{
	static final int MODE_UPPER = 1;
	static final int MODE_LOWER = 2;
	static final int MODE_NUMERIC = 4;
	static final int MODE_SYMBOL = 8;
	static final int MODE_LOCAL = 16;

	static final int MODE_KEY = '#';

	static final long MULTITAP_TIME = 1000;

	/**
	 * Marks that no key is being composed or held.
	 */
	private static final int NO_KEY = Integer.MIN_VALUE;

	/** letters of the keys '0'..'9' */
	private static final String[] LETTERS = {
		" 0", ".,?!'@-:/1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
	};

	/**
	 * Indexed by key - '0', like the letters.
	 */
	private static final String[] SYMBOLS = {
		" 0", ".,?!", "@'\"", "-_/", ":;", "()", "+*=", "<>%", "&$#", "[]~"
	};

	private static TextComponentHandler instance;

	private TextComponent tc;

	/**
	 * One mode before any component is set, so getInputMode always has one to return.
	 */
	private int[] modes = { MODE_NUMERIC };
	private int modeIndex;

	/** the key being composed, its tap count, the time of its last tap and the caret after it */
	private int composeKey = NO_KEY;
	private int taps;
	private long tapTime;
	private int composeCaret;

	/** the key pressed and not yet released */
	private int pressedKey = NO_KEY;

	/** no key has reached the component since it was set */
	private boolean fresh;

	private TextComponentHandler()
	{
	}

	/** Whether the input method exists yet; it is not created here. */
	public static boolean isLoaded()
	{
		return instance != null;
	}

	/**
	 * synchronized so only one input method is ever made.
	 */
	public static synchronized TextComponentHandler getTextComponentHandler()
	{
		if (instance == null)
			instance = new TextComponentHandler();
		return instance;
	}

	/** Whether mode types right-to-left text: the local language's mode in such a build. */
	public static boolean isR2LInputMode(int mode)
	{
		return mode == MODE_LOCAL && Toolkit.IS_R2L_LANG;
	}

	public TextComponent getTextComponent()
	{
		return tc;
	}

	/**
	 * Types into tc from now on (null: into nothing). Its constraints give the modes allowed; the
	 * first of them is taken.
	 */
	public void setTextComponent(TextComponent tc)
	{
		// Ends the old component's composition, so a tap can't replace a char in the new one.
		clear();
		this.tc = tc;
		pressedKey = NO_KEY;
		fresh = true;
		if (tc == null)
			return;
		int c = tc.getConstraints() & TextField.CONSTRAINT_MASK;
		// Number fields get the numeric mode alone, so '#' is typed rather than changing mode.
		if (c == TextField.NUMERIC || c == TextField.PHONENUMBER)
			modes = new int[] { MODE_NUMERIC };
		else
			modes = new int[] { MODE_LOWER, MODE_UPPER, MODE_NUMERIC, MODE_SYMBOL };
		modeIndex = 0;
		tc.repaintIM();
	}

	public int getInputMode()
	{
		return modes[modeIndex];
	}

	public void keyPressed(int keyCode)
	{
		// The release of this key is then ignored by keyReleased.
		pressedKey = keyCode;
		fresh = false;
		keyTyped(keyCode);
	}

	/**
	 * A release of the key pressed before is no keystroke. A character key released with no press
	 * since the component was set is one (a TextField types that way without showing its editor).
	 */
	public void keyReleased(int keyCode)
	{
		if (pressedKey == keyCode)
			pressedKey = NO_KEY;
		else if (fresh && isCharKey(keyCode))
		{
			fresh = false;
			keyTyped(keyCode);
		}
	}

	/** Arrows and clear repeat while held. */
	public void keyRepeated(int keyCode)
	{
		// Char keys don't repeat, so holding one types it once.
		if (keyCode == XDisplay.KEY_CLEAR || isArrow(keyCode))
			keyTyped(keyCode);
	}

	/** Ends the composition; the component is not called. */
	public void clear()
	{
		composeKey = NO_KEY;
		taps = 0;
	}

	private void keyTyped(int key)
	{
		if (tc == null)
			return;
		if (key == XDisplay.KEY_CLEAR)
		{
			clear();
			tc.delete();
			tc.repaint();
		}
		else if (isArrow(key))
		{
			clear();
			tc.moveCursor(key);
			tc.repaint();
		}
		else if (key == MODE_KEY && modes.length > 1)
		{
			// Changing mode ends the composition; with only one mode, '#' falls through to the
			// char keys.
			clear();
			modeIndex = (modeIndex + 1) % modes.length;
			tc.repaintIM();
		}
		else if (isCharKey(key))
		{
			charKey(key);
		}
	}

	private void charKey(int key)
	{
		int mode = getInputMode();
		String chars = keyChars(key, mode);
		if (chars == null)
			return;
		long now = System.currentTimeMillis();
		// A tap continues only for the same multi-char key, within MULTITAP_TIME of the last tap,
		// with the caret where that tap left it.
		if (chars.length() > 1 && key == composeKey && now - tapTime < MULTITAP_TIME
			&& tc.getCaretPosition() == composeCaret)
		{
			taps++;
			tapTime = now;
			// Taps wrap: on "abc2" the fifth tap has taps 4, and 4 % 4 gives 'a' again.
			tc.replace(chars.charAt(taps % chars.length()));
			tc.repaint();
			return;
		}
		clear();
		// A full text takes no new char; replacing within a composition above adds none and still
		// works.
		if (tc.size() >= tc.getMaxSize())
			return;
		tc.insert(chars.charAt(0));
		tc.repaint();
		// Single-char keys don't compose, so the next tap inserts again.
		if (chars.length() > 1)
		{
			composeKey = key;
			taps = 0;
			tapTime = now;
			// A caret moved since this tap starts a new char instead of replacing.
			composeCaret = tc.getCaretPosition();
		}
	}

	/** The chars key types in mode, the first at the first tap; null for none. */
	private String keyChars(int key, int mode)
	{
		if (mode == MODE_NUMERIC)
		{
			int c = tc.getConstraints() & TextField.CONSTRAINT_MASK;
			if (key >= '0' && key <= '9')
				return String.valueOf((char) key);
			if (c == TextField.PHONENUMBER)
				return key == '*' ? "*+" : "#";
			// a minus sign only leads a number
			if (key == '*' && c == TextField.NUMERIC && tc.getCaretPosition() == 0
				&& (tc.size() == 0 || tc.getText().charAt(0) != '-'))
				return "-";
			// Other fields type '*' for '*' in numeric mode, and nothing for '#'.
			return key == '*' && c != TextField.NUMERIC ? "*" : null;
		}
		if (key == '*')
			return "*";
		// key is a digit here: '#' is the mode key in these modes and '*' was handled above.
		String s = mode == MODE_SYMBOL ? SYMBOLS[key - '0'] : LETTERS[key - '0'];
		// Upper case changes only the letters; digits and symbols stay as they are.
		return mode == MODE_UPPER ? s.toUpperCase() : s;
	}

	private static boolean isCharKey(int key)
	{
		return (key >= '0' && key <= '9') || key == '*' || key == '#';
	}

	private static boolean isArrow(int key)
	{
		// Arrows are found by game action, so any key the platform maps to one counts.
		switch (XDisplay.getGameAction(key))
		{
			case Canvas.UP:
			case Canvas.DOWN:
			case Canvas.LEFT:
			case Canvas.RIGHT:
				return true;
		}
		return false;
	}
}
