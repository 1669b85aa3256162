package com.skt.m;

/**
 * Brightness adjustment class of LCD.
 */
public final class BackLight
{
    private static int idx = 0; // current color index
    /**
     * Sized from the native count during class initialization, so getColorNum must be usable
     * before any other BackLight member runs.
     */
    private static int[] colors = new int[getColorNum()]; // supported colors

    static {
        // Fills the array right after it is allocated; until this runs every entry is zero.
        getColorArray(colors);
    }
    
    private BackLight() {
        // empty private constructor for preventing from being instantiated
    }
    
    /**
     * Gets current Backlight color.
     *
     * @return index of the current color in the array returned by getColors()
     */
    public static int getColor()
    {
        return idx;
    }
    
    /**
     * Returns the list of colors supported.
     *
     * @return array of colors.
     */
    public static int[] getColors()
    {
        // Returns the internal array itself, so changes a caller makes to it are seen by all later
        // callers.
        return colors;
    }
    
    /**
     * Sets the default backlight color used by <code>on(int)</code>.
     * @param color index of the color to be set.
     * @throws IllegalArgumentException  If the given <code>color</code> is
     *                         not less than the number of supported colors
     * @see #getColorNum()
     */
    public static void setColor(int color)
    {
        // Only the upper bound is checked; a negative index is stored as given.
        if (color >= colors.length) {
            throw new IllegalArgumentException();
        } else {
            idx = color;
        }
    }
    
    /**
     * Turns on the light with the color.
     *
     * @param color The color to turn on the light.
     */
    public static void on(int color)
    {
        // Passes the index stored by setColor as the default, which starts at 0 until setColor is
        // called.
        on(color, idx);/*Adding current color index as default color*/
    }
    
    /**
     * Turns off the backlight.
     * @see #on(int)
     */
    public static native void off();
    
    /**
     * Returns the total number of colors supported.
     * @return an integer value for the number of colors supported in the phone.
     * @see #getColorArray(int[])
     */
    public static native int getColorNum();
    
    /**
     * Fills the array with the supported colors.
     *
     * @param array array to store colors
     */
    static native void getColorArray(int array[]);
    
    /**
     * Turns on the light with the color and the default color.
     *
     * @param color The color to turn on the LCD.
     * @param defaultColor The color set as default color
     * @see #getColorNum()
     * @see #getColorArray(int[])
     */
    static private native void on(int color, int defaultColor);
}
