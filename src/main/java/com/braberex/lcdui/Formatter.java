package com.braberex.lcdui;

import javax.microedition.lcdui.TextField;

/**
 * Checks text against a TextField/TextBox input constraint.
 */
public class Formatter
{
	/**
	 * Whether data[off..off+len) is allowed under constraints (the PASSWORD flag is ignored).
	 * NUMERIC: an optional leading '-' then digits; PHONENUMBER: digits, '+', '*' and '#';
	 * ANY, EMAILADDR and URL: anything. Empty text is always allowed.
	 */
	public static boolean checkFormat(int constraints, char[] data, int off, int len)
	{
		// Flags such as PASSWORD lie outside the mask, so only the constraint kind is compared.
		int c = constraints & TextField.CONSTRAINT_MASK;
		for (int i = off; i < off + len; i++)
		{
			char ch = data[i];
			if (ch >= '0' && ch <= '9')
				continue;
			// '-' passes only as the first char: "-12" is allowed, "1-2" is not.
			if (c == TextField.NUMERIC && !(ch == '-' && i == off))
				return false;
			// Any other char is allowed for the remaining constraints.
			if (c == TextField.PHONENUMBER && ch != '+' && ch != '*' && ch != '#')
				return false;
		}
		return true;
	}
}
