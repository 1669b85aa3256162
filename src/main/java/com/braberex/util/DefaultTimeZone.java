/*
 * A TimeZone with one constant offset and no daylight saving: getOffset ignores every date
 * argument and returns the offset given to the constructor.
 */
package com.braberex.util;

import java.util.TimeZone;

public class DefaultTimeZone extends TimeZone {

	public DefaultTimeZone(int offset, String id) {
		rawOffset = offset;
		timezoneID = id;
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
		return rawOffset;
	}

	public int getRawOffset() {
		return rawOffset;
	}

	public boolean useDaylightTime() {
		return false;
	}
}
