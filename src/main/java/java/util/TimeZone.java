package java.util;

/**
 * A time zone: its offset from UTC and whether it keeps daylight time.
 */
public abstract class TimeZone {

    protected int rawOffset;

    protected String timezoneID;

    /**
     * Returns the milliseconds to add to UTC at the given local date, daylight time included.
     */
    public abstract int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis);

    public abstract int getRawOffset();

    public abstract boolean useDaylightTime();
}
