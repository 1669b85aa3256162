package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The javax.microedition.lcdui.DateField class allows editing of date and/or
 * time information. To use the DateField class, an instance of it is created
 * and added to a Form.
 */
public class DateField extends Item {

    /**
     * Date is the mode for a DateField used for entering the date information.
     */
    public static final int DATE = 1;


    /**
     * Time is the mode for a DateField used for entering the time information.
     */
    public static final int TIME = 2;


    /**
     * DATE_TIME is the mode for a DateField used for entering both the time and the date information.
     */
    public static final int DATE_TIME = 3;

    /**
     * a constant array of string representing the week day,
     * start with Sunday and end with Saturday
     */
    private static final String[] WEEK_NAME = {
        Toolkit.MIDP_RES.WEEK_SUN,
        Toolkit.MIDP_RES.WEEK_MON,
        Toolkit.MIDP_RES.WEEK_TUE,
        Toolkit.MIDP_RES.WEEK_WED,
        Toolkit.MIDP_RES.WEEK_THU,
        Toolkit.MIDP_RES.WEEK_FRI,
        Toolkit.MIDP_RES.WEEK_SAT
    };

    /**
     * the font used to display the DateInput.
     */
    private static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * the string represents the date, start with 1 and end with 31
     */
    private static final String[] DATE_STR = {"1", "2", "3", "4", "5", "6", "7",
                                    "8", "9", "10", "11", "12", "13", "14",
                                    "15", "16", "17", "18", "19", "20", "21",
                                    "22", "23", "24", "25", "26", "27", "28",
                                    "29", "30", "31"};
    /**
     * the height of the small size font
     */
    private static final int SMALL_HEIGHT = SMALL_FONT.getHeight();

    /**
     * the flag to indicate whether the date string is initilized by
     * 'setDate' or 'empty'
     */
    private boolean init = false;

    /**
     * the mode of the field, one of DATE, TIME, DATE_TIME
     */
    private int mode;

    /**
     * the calendar to compute time
     */
    private Calendar cal;

    /**
     * the date string of this Item
     */
    private String dateString;

    /**
     * the lenght of the date string
     */
    private int strLen;

    /**
     * the DateField's width,it is also equal the owner-Form's width
     */
    private int width;


    /**
     * the Time input for this DateField
     */
    private TimeInput timeInput;

    /**
     * the Date input for this DateField
     */
    private DateInput dateInput;

    /**
     * the 'OK' command for DateInput and TimeInput
     */
    private Command okComm = new Command(Toolkit.MIDP_RES.CMD_OK, Command.OK, 2);

    /**
     * the 'Cancel' command for DateInput and TimeInput
     */
    private Command cancelComm = new Command(Toolkit.MIDP_RES.CMD_CANCEL,
        Command.CANCEL, 1);

    private static final int FONT_HEIGHT2 = Toolkit.FONT_HEIGHT * 2;

    /**
     * Creates a new DateField object with the specified label and input mode.
     * @param label the item's label
     *  @param mode the initial input mode  (one of DATE, TIME, DATE_TIME)
     *  @exception IllegalArgumentException - if mode (inputMode) is invalid
     *  @see #setInputMode
     */
    public DateField(String label, int mode) {
        this(label, mode, null);
    }

    /**
     * Creates a new DateField object with the specified label, input mode, and
     *  TimeZone. (If timeZone is null, the default time zone is used.)
     *  @param label the item's label
     *  @param mode the initial input mode (one of DATE, TIME, DATE_TIME)
     *  @param timeZone the time zone for this DateField
     *  @exception IllegalArgumentException - if mode (inputMode) is invalid
     *  @see #setInputMode
     */
    public DateField(String label, int mode, TimeZone timeZone) {
        super(label);
        // Same range check as setInputMode; only 1 (DATE), 2 (TIME) and 3 (DATE_TIME) are
        // accepted.
        if (mode < DATE || mode > DATE_TIME) {
            throw new IllegalArgumentException(
                "the input mode's value is invalid");
        }
        setInputMode(mode);
        if (timeZone == null) {
            cal = Calendar.getInstance();
        } else {
            cal = Calendar.getInstance(timeZone);
        }
        // Called before any date is set, so init is still false and the field shows the mode's
        // placeholder text. setInputMode has already run; it is what set mode and init.
        dateString = toString();
    }

    /**
     * Sets the date value of this DateField. Null may be used to set this
     * DateField to "empty."
     *  @param date the new date
     */
    public void setDate(Date date) {
        if (date == null) {
            init = false;
            updateText(toString());
            return;
        }

        cal.setTime(date);
        if (mode == TIME) {
            // In TIME mode a Date counts as set only when its date part is 1 January 1970 in this
            // calendar's zone. Any other day leaves the field empty, even though cal still takes
            // on the value.
            init = cal.get(Calendar.YEAR) == 1970
                && cal.get(Calendar.MONTH) == 0
                && cal.get(Calendar.DAY_OF_MONTH) == 1;
        } else {
            if (mode == DATE) {
                // DATE mode keeps only the day, so getDate returns midnight of that day in this
                // calendar's zone.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
            }
            init = true;
        }
        // Seconds and milliseconds are cleared in every mode, because the field can only show and
        // edit hours and minutes.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        updateText(toString());
    }

    /*
     *  Gets the date value of this DateField. If the date:time value has not
     *  been set, this method returns null.
     *   @return the value of this DateField, or null if this DateField is 'empty'
     */
    public Date getDate() {
        return init ? cal.getTime() : null;
    }

    /**
     * Associates particular date input constraints (DATE, TIME,or DATE_TIME) with this
     * DateField object. The date value is unchanged.
     * @param mode the new input mode value to set
     * DATE, TIME and DATE_TIME.
     * @exception IllegalArgumentException - if an invalid value is specified
     */
    public void setInputMode(int mode) {
        if (mode <= 0 || mode >= 4) {
            throw new IllegalArgumentException(
                "an invalid value is specified");
        }

        // Setting the mode it already has does nothing, so init and the text are kept.
        if (this.mode != mode) {
            this.mode = mode;

            //set init to false is very important,because in function
            //'setDate' we may only initilize the date or time, but not both
            init = false;
            updateText(toString());
        }
    }

    /**
     * get the input mode of this DateField
     * @return the input mode
     */
    public int getInputMode() {
        return mode;
    }

    // ---------------------------override methods
    void paint(Graphics g, int y) {
        super.paint(g, y);

        // The date line is drawn just below the label area that Item paints, so the graphics
        // origin moves down by the label height and is moved back after drawing.
        int labelHeight = super.getHeight();
        g.translate(0, labelHeight);

        g.setColor(0);
        // A focused field is shown as white text on a black bar the full width of the field.
        if (hasFocus()) {
            g.fillRect(0, 0, width, Toolkit.FONT_HEIGHT);
            g.setColor(0xffffff);
        }

        // Only the first strLen characters are drawn. This is the part of dateString that
        // updateText found would fit in the width.
        g.drawSubstring(dateString, 0, strLen, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.translate(0, -labelHeight);
    }

    /**
     * The width has to be stored before updateText, because updateText uses it to work out strLen.
     * The extra FONT_HEIGHT is the single date line below the label.
     */
    public int setWidth(int width) {
        this.width = width;
        updateText(dateString);
        return super.setWidth(width) + Toolkit.FONT_HEIGHT;
    }

    /**
     * overrides the Item.getHeight
     */
    int getHeight() {
        return super.getHeight() + Toolkit.FONT_HEIGHT;
    }

    /**
     * set the date string, and caculate the string length
     * @param d the string represent the date
     */
    void updateText(String d) {
        dateString = d;
        // Before setWidth has been called, width is still 0 when this runs.
        strLen = Toolkit.splitString(dateString, width);
        repaint();
    }

    /**
     * return a string representing the time
     * @return the string representing the date, or the mode's placeholder text if no date is set
     */
    public String toString() {
        if (init) {
            switch (mode) {
                case DATE:
                    return (new StringBuffer()).append(cal.get(
                        Calendar.YEAR)).append("/").append(
                        cal.get(Calendar.MONTH) + 1).append("/").append(
                        cal.get(Calendar.DAY_OF_MONTH)).toString();

                case TIME:
                    return (new StringBuffer()).append(twoDigitOf(
                        cal.get(Calendar.HOUR_OF_DAY))).append(":").append(
                        twoDigitOf(cal.get(Calendar.MINUTE))).toString();

                case DATE_TIME:
                    return (new StringBuffer()).append(cal.get(
                        Calendar.YEAR)).append("/").append(
                        cal.get(Calendar.MONTH) + 1).append("/").append(
                        cal.get(Calendar.DAY_OF_MONTH)).append("  ").append(
                        twoDigitOf(cal.get(Calendar.HOUR_OF_DAY))).append(":").
                        append(twoDigitOf(cal.get(Calendar.MINUTE))).toString();
            }
        } else {
            switch (mode) {
                case DATE:
                    return Toolkit.MIDP_RES.DATE;

                case TIME:
                    return Toolkit.MIDP_RES.TIME;

                case DATE_TIME:
                    return Toolkit.MIDP_RES.DATE_TIME;

            }
        }
        // Reached only if mode is outside 1..3, which setInputMode never allows.
        return null;
    }

    void keyPressed(int keyCode) {
    }

    int action(int x, int y) {
        return -1;
    }

    /**
     * Both DATE and DATE_TIME open the date screen first. In DATE_TIME mode, pressing OK there
     * goes on to the time screen (see DateInput.commandAction).
     */
    int action(int gameAction, int visibleY, int y, int visibleHeight) {
        if (gameAction != Canvas.FIRE) {
            return -1;
        }
        switch (mode) {
            case DATE:
            case DATE_TIME:
                setupDateInput();
                break;
            case TIME:
                setupTimeInput();
                break;
        }

        return -1;
    }

    /**
     * @param i the number to be represented
     */
    String twoDigitOf(int i) {
        // Pads single digits, for example 7 becomes "07". It does not handle negative numbers.
        if (i < 10) {
            return (new StringBuffer()).append("0").append(i).toString();
        } else {
            return String.valueOf(i);
        }
    }

    void setupDateInput() {
        if (dateInput == null) {
            dateInput = new DateInput();
        }

        // The backup is taken each time the screen opens, so Cancel goes back to the value cal
        // held at that moment. The screen object itself is reused, with its month's first weekday
        // worked out again.
        dateInput.backupDate();
        dateInput.computeWeek();
        getOwner().display.setCurrent(dateInput);
    }

    void setupTimeInput() {
        if (timeInput == null) {
            timeInput = new TimeInput();
        }

        timeInput.backupTime();
        Display d = getOwner().display;
        if (d == null) {
            // When coming from the date screen in DATE_TIME mode, that screen's Display is used.
            // In TIME mode dateInput is never created, so this line would throw if the owner has
            // no display.
            d = dateInput.display; // asume
        }

        d.setCurrent(timeInput);
    }

////////////////////// TimeInput ////////////////////////

    /**
     * TimeInput is the screen used to edit the hour and minute of this DateField.
     */
    class TimeInput extends javax.microedition.lcdui.Canvas implements CommandListener {

        /**
         * @param oldHour the backup of hour value before entering the TimeInput
         * @param oldMinute the backup of minute value before entering the TimeInput
         * @param currHour the current of hour value
         * @param currMinute the current of minute value
         */
        int oldHour, oldMinute, currHour, currMinute;

        /**
         * the flag indicating which part of hour and minute is showed
         * if isHour == true than showing hour
         */
        boolean isHour = true;

        /**
         * the starting of x coordinate of the time string
         */
        int x = 40;

        /**
         * the starting of y coordinate of the time string
         */
        int y = x;

        /**
         * create a TimeInput with the current time
         */
        public TimeInput() {
            // Takes the hour and minute from cal at the time this object is built. setupTimeInput
            // backs them up again on every later use.
            this.backupTime();
            addCommand(okComm);
            addCommand(cancelComm);
            setCommandListener(this);
        }

        public void backupTime() {
            oldHour = currHour = cal.get(Calendar.HOUR_OF_DAY);
            oldMinute = currMinute = cal.get(Calendar.MINUTE);
        }

        public void restoreTime() {
            cal.set(Calendar.HOUR_OF_DAY, oldHour);
            cal.set(Calendar.MINUTE, oldMinute);
        }

        public void saveTime() {
            cal.set(Calendar.HOUR_OF_DAY, currHour);
            cal.set(Calendar.MINUTE, currMinute);
        }

        /* -------------------------- overide ---------------------------*/
        public void paint(Graphics g) {
            g.setColor(0);
            g.drawString(Toolkit.MIDP_RES.DATE_FIELD_MSG1,
                         getWidth() / 2,
                         y - Toolkit.FONT_HEIGHT, Graphics.HCENTER |
                         Graphics.TOP);
            g.setColor(0xffffff);
            // Clears a white strip for the time text. The width is the screen width minus 40,
            // which matches x = 40.
            g.fillRect(x, y, Display.width - 2 * 20,
                       Toolkit.FONT_HEIGHT);

            if (isHour) {
                // the 'hour' part should paint over 'cure'
                g.setColor(0);
                String s = DateField.this.twoDigitOf(currHour);
                g.fillRect(x, y, Toolkit.DEFAULT_FONT.stringWidth(s),
                           Toolkit.FONT_HEIGHT);

                g.setColor(0xffffff);
                g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                // The colon and the minutes are placed at fixed offsets of 15 and 20 pixels from
                // x, not measured from the font.
                g.drawString(":", x + 15, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(
                    twoDigitOf(currMinute),
                    x + 20, y,
                    Graphics.TOP | Graphics.LEFT);
            } else {
                // the 'minute' part should paint over 'cure'
                g.setColor(0);
                g.drawString(twoDigitOf(currHour), x, y,
                             Graphics.TOP | Graphics.LEFT);
                g.drawString(":", x + 15, y, Graphics.TOP | Graphics.LEFT);
                String s = twoDigitOf(currMinute);
                g.fillRect(x + 20, y,
                           Toolkit.DEFAULT_FONT.stringWidth(s),
                           Toolkit.FONT_HEIGHT);

                g.setColor(0xffffff);
                g.drawString(s,
                             x + 20, y,
                             Graphics.TOP | Graphics.LEFT);
            }
        }

        public void keyPressed(int keyCode) {
            switch (getGameAction(keyCode)) {
                case UP:
                    if (isHour) {
                        changeHour(1);
                    } else {
                        changeMinute(1);
                    }

                    break;

                case DOWN:
                    if (isHour) {
                        changeHour(-1);
                    } else {
                        changeMinute(-1);
                    }

                    break;

                case RIGHT:
                case LEFT:
                    isHour = !isHour;
                    break;

                default:
                    return;
            }

            // Only the strip holding the time text is repainted. The title line above it stays as
            // it is.
            repaint(x, y, Display.width,
                    Toolkit.FONT_HEIGHT);
        }

        /**
         * Wraps around within 0..23. For example, 23 plus 1 gives 0 and 0 minus 1 gives 23. The
         * date is not changed.
         */
        private void changeHour(int i) {
            currHour += i;
            if (currHour < 0) {
                currHour += 24;
            } else if (currHour >= 24) {
                currHour -= 24;
            }
        }

        /**
         * Going past 59 wraps to 0 and also moves the hour forward, so 10:59 plus 1 gives 11:00.
         * Going below 0 wraps to 59 without changing the hour, so 10:00 minus 1 gives 10:59.
         */
        private void changeMinute(int i) {
            currMinute += i;
            if (currMinute < 0) {
                currMinute += 60;
            } else if (currMinute >= 60) {
                currMinute -= 60;
                changeHour(1);
            }
        }

        /* -------------------------- overide ---------------------------*/

        public void commandAction(Command c, Displayable d) {
            // Confirming a time always sets init. In DATE_TIME mode, the date chosen just before
            // has already been written into cal by saveDate.
            if (c == okComm) {
                saveTime();
                DateField.this.init = true;
                DateField.this.updateText(DateField.this.toString());
                ( (Form) DateField.this.getOwner()).notifyItemStateListener();
            } else if (c == cancelComm) {
                restoreTime();
                // In DATE_TIME mode, cancelling the time also undoes the date saved on the
                // previous screen. This restores cal to the values backed up when the date screen
                // opened.
                if (DateField.this.mode == DATE_TIME) {
                    dateInput.restoreDate();
                }
            }

            // This uses this canvas's own display field.
            display.setCurrent(DateField.this.getOwner());
        }

    }

////////////////////// DateInput ////////////////////////
    /**
     * @param oldYear the backup of year value before entering the DateInput
     * @param oldMonth the backup of month value before entering the DateInput
     * @param oldDay the backup of day value before entering the DateInput
     * @param currYear the current of year value
     * @param currMonth the current of month value
     * @param currDay the current of day value
     * @param firstWeekday the week of the currMonth  begin with 1
     * @param maxDay the max of day in currMonth
     * @param pos the header flag,if pos == 2, the header should be highlight
     */
    class DateInput extends Canvas implements CommandListener {
        int oldYear, oldMonth, oldDay, currYear, currMonth,
            currDay,
            firstWeekday, maxDay;

        /**
         * Focus is either 2, the month header, or 5, the day grid. No other values are used.
         */
        int pos = 5;

        /**
         * @param lineIndex an array to indicate the beginning day of each line on the LCD
         * @param startLine the start line which should be drawn
         * @param isLocal indicate whether the DateInput should partly repaint itself
         */
        int[] lineIndex = new int[6];

        int startLine = -1;
        boolean isLocal;

        /**
         * computeWeek has to run after backupDate, because it puts cal's day back to currDay.
         */
        public DateInput() {
            backupDate();
            computeWeek();
            addCommand(okComm);
            addCommand(cancelComm);
            setCommandListener(this);
        }

        public void backupDate() {
            oldYear = currYear = cal.get(Calendar.YEAR);
            oldMonth = currMonth = cal.get(Calendar.MONTH);
            oldDay = currDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        public void restoreDate() {
            cal.set(Calendar.YEAR, oldYear);
            cal.set(Calendar.MONTH, oldMonth);
            cal.set(Calendar.DAY_OF_MONTH, oldDay);
        }

        public void saveDate() {
            cal.set(Calendar.YEAR, currYear);
            cal.set(Calendar.MONTH, currMonth);
            cal.set(Calendar.DAY_OF_MONTH, currDay);
        }

        private int getMaxDay(int iy, int im) {
            switch (im) {
                case 0: // January
                case 2: // March
                case 4: // May
                case 6: // July
                case 7: // August
                case 9: // October
                case 11: // December
                {
                    return 31;
                }

                case 1: // February
                {
                    // Gregorian leap-year rule. (iy & 3) == 0 is the same test as iy % 4 == 0. For
                    // example, 2000 gives 29, 1900 gives 28 and 2024 gives 29.
                    if ( (iy % 400 == 0) ||
                        ( (iy & 3) == 0 && (iy % 100 != 0))) {
                        return 29;
                    } else {
                        return 28;
                    }
                }

                default: {
                    return 30;
                }
            }
        }

        /* -------------------------- overide ---------------------------*/

        public void paint(Graphics g) {
            // to repaint the DateInput
            // re draw the header
            int x = 0, y = 0, iRow = 0;
            int clipY = 0, clipHeight = 0;
            int iy = currYear;   // 得到年份
            int im = currMonth + 1;  // 得到月份

            maxDay = getMaxDay(iy, currMonth);

            // A clip that starts inside the top two text lines means a full repaint, with the
            // header and weekday row redrawn. Any other clip comes from a partial repaint made by
            // changeDay, and only the clipped strip is cleared.
            if (g.getClipY() < FONT_HEIGHT2) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, Display.width, getHeight());

                String txt = (new StringBuffer()).append(iy).append(" ").append(
                    twoDigitOf(im)).toString();
                int txtWidth = Toolkit.DEFAULT_FONT.stringWidth(txt);
                g.setColor(0);
                g.drawString("◀", x, y, Graphics.TOP | Graphics.LEFT);
                g.drawString("▶", x + 12 + txtWidth, y,
                             Graphics.TOP | Graphics.LEFT);
                if (pos == 2) {
                    g.fillRect(x + 12, y,
                               txtWidth, Toolkit.FONT_HEIGHT);
                    g.setColor(0xffffff);
                }
                g.drawString(txt, x + 12, y,
                             Graphics.TOP | Graphics.LEFT);

                // 画表头
                y += Toolkit.FONT_HEIGHT;
                g.setColor(0);
                for (int i = 0; i < 7; i++) {
                    String s = WEEK_NAME[i];
                    // each column is 17 pixels wide, text is right aligned
                    x += 17;

                    g.drawString(s, x, y, Graphics.TOP | Graphics.RIGHT);
                }
                y += Toolkit.FONT_HEIGHT;

                startLine = -1;
            } else {
                clipY = g.getClipY();
                clipHeight = g.getClipHeight();
                g.setColor(0xffffff);
                g.fillRect(0, clipY, Display.width, clipHeight);
                y += FONT_HEIGHT2;
            }

            g.setFont(SMALL_FONT);
            g.setColor(0);
            // firstWeekday runs from 1 for Sunday to 7 for Saturday, so day 1 ends at its weekday's
            // column edge.
            x = firstWeekday * 17;

            iRow = 0;
            int i;
            for (i = 1; i < maxDay + 1; i++) {
                // Going past column 7, at 119 pixels, starts a new row. The previous row's last
                // day is then recorded in lineIndex.
                if (x > 7 * 17) {
                    x = 17; // 当前位置换行
                    y += SMALL_HEIGHT;
                    lineIndex[iRow++] = i - 1;
                }

                // startLine is always -1 by the time paint runs, because keyPressed and the end of
                // paint both reset it. As a result, this skip never happens and every day is
                // drawn.
                if ( (startLine != -1) &&
                    ( (y >= (clipY + clipHeight)) || (y < clipY))) {
                    x += 17;
                    continue;
                }

                if ( (i == currDay) && (pos == 5)) {
                    g.fillRect(x - 17, y, 17, SMALL_HEIGHT);
                    g.setColor(0xffffff);
                    g.drawString(DATE_STR[i - 1], x, y,
                                 Graphics.TOP | Graphics.RIGHT);
                    g.setColor(0);
                } else {
                    g.drawString(DATE_STR[i - 1], x, y,
                                 Graphics.TOP | Graphics.RIGHT);
                }
                x += 17;
            }
            // The final row's entry is maxDay + 1, not the last day of the month.
            lineIndex[iRow++] = i;
            startLine = -1;
        }

        public void keyPressed(int keyCode) {
            int dir = getGameAction(keyCode);
            isLocal = false;
            startLine = -1;
            switch (dir) {
                case UP: // 转到上一周
                    if (pos == 5) {
                        // Moving up a week from the first row moves focus to the month header
                        // instead.
                        if ( (currDay - 7) < 1) {
                            pos = 2;
                            break;
                        }
                        changeDay(-7);
                    }
                    break;

                case LEFT:
                    if (pos == 5) {
                        changeDay(-1);
                    } // 转到上一天
                    else if (pos == 2) {
                        changeMonth( -1);
                    } // 转上一月
                    break;

                case RIGHT:
                    if (pos == 5) {
                        changeDay(1);
                    } // 转到下一天
                    else if (pos == 2) {
                        changeMonth(1);
                    } // 转下一月
                    break;

                case DOWN:
                    if (pos == 5) {
                        changeDay(7);
                    } // 转到下一周
                    else if (pos == 2) {
                        pos = 5;
                    } // 转到日期选取区
                    break;
                default:
                    return;
            }
            if (!isLocal) {
                repaint(); // 重新绘制界面
            }
        }

        /**
         * Crossing a month boundary carries over. For example, day 3 minus 7 in March becomes
         * February 24 (28 + (−4)), and day 30 plus 7 in a 31-day month becomes day 6 of the next
         * month. Moves within the month repaint only the rows affected.
         */
        private void changeDay(int day) {
            int old = currDay, result = currDay + day, oldLine;
            if (result < 1) { // 不能小于1号
                changeMonth( -1);
                result += getMaxDay(currYear, currMonth); // 设为前一个月的最后一天
            } else if (result > maxDay) { // 不能大于当月的最后一天
                result -= maxDay;
                changeMonth(1);
            } else {
                oldLine = whichLineIndex(old);
                int destLine = whichLineIndex(result);
                if (oldLine != destLine) { // 两天分别在两行
                    startLine = destLine > oldLine ? oldLine : destLine; // 会小于或等于oldLine或destLine
                    repaint(0, FONT_HEIGHT2 + SMALL_HEIGHT * startLine,
                            Display.width, SMALL_HEIGHT * 2); // 重画相关的两行
                } else { // 在同一行
                    startLine = destLine;
                    repaint(0, FONT_HEIGHT2 + SMALL_HEIGHT * destLine,
                            Display.width, SMALL_HEIGHT); // 重画相关行
                }

                isLocal = true;
            }

            currDay = result; // 修改当前日份
            cal.set(Calendar.DAY_OF_MONTH,
                            currDay);
        }

        /**
         * Only the month changes. currDay is kept, and if it does not exist in the new month,
         * cal.set may roll the date over into the following month.
         */
        private void changeMonth(int month) {
            int result = currMonth + month;
            if (result < 0) {
                result += 12;
                changeYear(-1);
            } else if (result > 11) {
                result -= 12;
                changeYear(1);
            }

            currMonth = result; // 修改当前月份
            cal.set(Calendar.MONTH,
                            currMonth);
            computeWeek(); // 修改当前月份的星期数
        }

        private void changeYear(int year) {
            // set保证了当前日份可以不做修改
            currYear += year;

            cal.set(Calendar.YEAR,
                            currYear);
            computeWeek(); // 重算当前的星期
        }

        public void computeWeek() {
            // counts the week
            DateField.this.cal.set(Calendar.DAY_OF_MONTH, 1);
            firstWeekday = DateField.this.cal.get(Calendar.DAY_OF_WEEK);
            DateField.this.cal.set(Calendar.DAY_OF_MONTH,
                                   currDay);
        }

        /**
         * Returns the first row whose last day is at or after day. It returns -1 only if no row
         * qualifies.
         */
        private int whichLineIndex(int day) {
            int i;
            for (i = 0; i < lineIndex.length; i++) {
                if (lineIndex[i] >= day) {
                    return i;
                }
            }
            return -1;
        }

        /* -------------------------- overide ---------------------------*/

        public void commandAction(Command c, Displayable d) {
            if (c == okComm) {
                saveDate();
                // In DATE_TIME mode, the saved date waits until the time screen confirms or
                // cancels. init is set only when that time is confirmed.
                if (DateField.this.mode == DATE_TIME) {
                    setupTimeInput();
                } else {
                    DateField.this.init = true;
                    DateField.this.updateText(DateField.this.toString());
                    display.setCurrent(DateField.this.getOwner());
                    ( (Form) DateField.this.getOwner()).notifyItemStateListener();
                }
            } else if (c == cancelComm) {
                // Cancel puts cal back to the backed-up date, but init and the text are left
                // unchanged.
                restoreDate();
                display.setCurrent(DateField.this.getOwner());
                ( (Form) DateField.this.getOwner()).notifyItemStateListener();
            }
        }
    }

}
