package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;
import com.braberex.lcdui.XEventHandler;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletMan;

/**
 * Display 类代表着设备的显示屏。通过该类可获得与显示屏相关的信息，并且还可以访问显示屏设备。MIDlet的实现必须提供一对一的映射，即一个 Display 仅映射给一个 MIDlet ，反之亦然。
 * @see MIDlet
 */
public class Display {

    /**
     * Graphics
     */
    private static Graphics graphics = Toolkit.graphics;

    /**
     * XEventHandler
     */
    private static XEventHandler xeventHandler = null;

    /**
     * 表示当前显示的 Displayable 实例。
     */
    private Displayable current;

    /**
     * 使用alert时的下一个 Displayable 。
     */
    private Displayable next;

    /**
     * 表示当前显示的 Alert 实例。
     */
    private Alert alert;

    /**
     * 显示屏的宽度，以像素为单位。
     */
    static int width = XDisplay.width;

    /**
     * 显示屏的高度，以像素为单位。
     */
    static int height = XDisplay.height;

    /**
     * 显示屏的除了底部命令区域的高度，以像素为单位
     */
    static int height2 = XDisplay.height2;

    /**
     * 显示屏宽度的中点，以像素为单位。
     */
    static int center = XDisplay.width / 2;

    /**
     * alert 延迟
     */
    private int alertDelay;

    /**
     * 是否键盘被按下。当值为 true 时，表示键盘处于被按下状态。初始化值为 false。
     */
    private boolean isKeyPressed;

    /**
     * 是否按下笔。当值为 true 时表示笔处于被按下状态。初始化值为 false。
     */
    private boolean isPenPointed;

    /**
     * 是否暂停绘制。当值为 true 时表示绘制被暂停，否则则相又。初始值为 false。
     * @see Display#suspendPainting()
     * @see Display#resumePainting()
     */
    private boolean paintSuspended;

    /**
     * 待重绘区域的坐标
     */
    private int x1, y1, x2, y2;

    /**
     * Set by a switch in timerEvent(1); timerEvent(2) then does the hide and show work.
     */
    private boolean switchPending;

    /**
     * 用于线程之间的同步机制的锁。
     */
    private Object mutex = new Object();

    /**
     * The Runnable given to callSerially, not yet run.
     */
    private Runnable serialCall;

    /**
     * 应用是否启动。
     */
    private boolean startAppMode;

    /**
     * The screen shown before the last switch; it gets hideNotify.
     */
    Displayable previous = null;

    /**
     * 重绘的互斥
     */
    Object repaintMutex = new Object();

    /**
     * 是否需要重绘
     */
    boolean hasRepaint = false;

    /**
     * 是否显示
     */
    boolean isShown;

    /**
     * 构造函数。
     */
    public Display() {
        // The handler is static and shared by every Display, so it is fetched only once, by
        // whichever instance is built first.
        if (xeventHandler == null)
            xeventHandler = XEventHandler.eventHandler;
    }

    /**
     * 构造函数。
     */
    public Display(boolean isShown) {
        this();
        // The argument is ignored: this constructor always marks the display as shown.
        this.isShown = true;
    }

    /**
     * 显示alert。
     * <p>把指定的 alert 安排给显示并安排下一个 Displayable 实例显示替代。在 nextDisplayable 中的 Alert 类型会抛出异常。
     * 当 alert 被显示，如果它有非空的 timeout 值，那么这个值会用来在keepCurrent显示，替代nextDisplayable，当timeout值到达时将显示nextDisplayable的中止时间。
     * @param alert 要显示的 Alert
     * @param nextDisplayable 下一个 Displayable 实例显示替代
     * @throws NullPointerException alert或nextDisplayable为null
     * @throws IllegalArgumentException nextDisplayable是个Alert
     */
    public void setCurrent(Alert alert, Displayable nextDisplayable) {
        // Both arguments must be non-null; a null in either throws NullPointerException, matching
        // the documented contract.
        if (alert != null && nextDisplayable != null) {
            if (nextDisplayable instanceof Alert)
                throw new IllegalArgumentException("nextDisplayable is an Alert");

            this.alert = alert;
            this.next = nextDisplayable;
            // The switch happens later, in timerEvent type 1, which shows the alert first and
            // leaves next queued behind it.
            xeventHandler.setCurrent(this, 0);
        } else
            throw new NullPointerException("alert or nextDisplayable is null");
    }

    /**
     * clearDisplayable
     */
    public void clearDisplayable() {
        if (current != null) {
            current.hideNotify(this);
            current = null;
        }
    }

    /**
     * 显示特定的替换当前的 Displayable 。
     * @param nextDisplayable 将显示当前的 Displayable 的替换 displayable
     */
    public void setCurrent(Displayable nextDisplayable) {
        // An Alert passed here is shown over the current screen, which becomes the screen to
        // return to when the alert ends.
        if (nextDisplayable instanceof Alert)
            this.setCurrent((Alert) nextDisplayable, this.current);
        else {
            // Clearing alert makes timerEvent show next directly instead of the alert.
            this.alert = null;
            this.next = nextDisplayable;
            xeventHandler.setCurrent(this, 0);
        }
    }

    /**
     * 返回当前屏幕显示的 Displayable 。
     * @return 当前的 Displayable
     */
    public Displayable getCurrent() {
        return current;
    }

    /**
     * 返回下一个屏幕显示的 Displayable 。
     * @return 下一个的 Displayable
     */
    Displayable getNext() {
        return next;
    }

    /**
     * 清除正在显示的 alert 。
     */
    protected void clearAlert() {
        this.alert = null;
        // Re-requests a screen switch so that a pending next, if any, replaces the alert.
        xeventHandler.setCurrent(this, 0);
    }

    /**
     * 获得指定 MIDlet 的实例的Display类。若正在执行显示，则当前的 Display 对象会被返回，否则，将为 null 。
     * @param m 指定的拥有该显示的 MIDlet 
     * @return 当前为 null 或当前的 Display 对象
     * @exception NullPointerException m 为 null
     */
    public static Display getDisplay(MIDlet m) {
        if (m == null)
            throw new NullPointerException("m is null");
        else
            return MIDletMan.getDisplay(m);
    }

    /**
     * 设备屏幕是否可以显示彩色。显示可选地包括灰度显示，在这个背景下灰度指的是至少 4 种灰度的显示，否则只是黑白的。如果显示可以显示色彩或灰度值至少为 4 ，则返回 true ，否则返回 false 。
     * @return 设备屏幕是否可以显示彩色
     */
    public boolean isColor() {
        return XDisplay.is_color;
    }

    /**
     * 返回为着色的像素的数目。对于单色返回 2 ，对于 4 阶灰度返回 4 ，深色返回 16 等等。
     * @return 彩色的数目
     */
    public int numColors() {
        // Depth is bits per pixel, so a depth of 4 gives 1 << 4 = 16 colors and a depth of 1 gives
        // 2.
        return 1 << XDisplay.depth;
    }

    /**
     * 以图形方式放置显示对象。为了优化，该调用根据‘dirty’设置进行更改而集合到一个区域，且将来会导致绘制被执行，即使只是对象的一部分需要被绘制出来。当 current 不匹配显示的时，该调用被忽略。
     * @param d 须显示的Displayable
     * @param x1 区域中需要重画的最小x值
     * @param y1 区域中需要重画的最小y值
     * @param w 区域的宽
     * @param h 区域的高
     */
    void repaint(Displayable d, int x1, int y1, int w, int h, int interval) {
        // Requests from a screen that is not current are dropped, so a hidden screen cannot paint
        // over the visible one.
        if (d != current)
            return;

        synchronized (repaintMutex) {
            // While a request is pending, the dirty rectangle grows to cover both areas. For
            // example, (0,0,10,10) merged with (5,5,10,10) gives corners (0,0)-(14,14).
            if (hasRepaint) {
                if (x1 < this.x1)
                    this.x1 = x1;
                if (y1 < this.y1)
                    this.y1 = y1;
                // Corners are inclusive, so a width of w ends at x1 + w - 1.
                int x2 = x1 + (w - 1);
                int y2 = y1 + (h - 1);
                if ((x2) > (this.x2))
                    this.x2 = x2;
                if ((y2) > (this.y2))
                    this.y2 = y2;
            } else {
                // The first request of a batch is accepted only when it has a positive size; later
                // ones are merged without this check.
                if (w > 0 && h > 0) {
                    this.x1 = x1;
                    this.y1 = y1;
                    this.x2 = x1 + w - 1;
                    this.y2 = y1 + h - 1;
                    hasRepaint = true;
                }
            }
        }

        // The handler is notified even when nothing was recorded; paint then returns early because
        // hasRepaint is false.
        xeventHandler.repaint(this, 0);
    }

    /**
     * 图形的实现方法。该调用根据‘dirty’设置进行更改而集合到一个区域，且将来会导致绘制被执行，即使只是对象的一部分需要被绘制出来。
     */
    protected void paint() {
        if (paintSuspended)
            return;

        int x, y, w, h;
        // The rectangle is copied and cleared under the lock so that requests arriving during
        // painting start a new batch instead of being lost.
        synchronized (repaintMutex) {
            if (hasRepaint == false)
                return;

            x = x1;
            y = y1;
            w = x2 - x1 + 1;
            h = y2 - y1 + 1;
            hasRepaint = false;
        }

        // current is read twice without a lock because other calls can set it to null between the
        // checks.
        if (w > 0 && h > 0 && current != null) {
            graphics.reset();
            graphics.setClip(x, y, w, h);
            if (current == null)
                return;
            current.paint(graphics, x, y, w, h);
            XDisplay.refresh(x, y, w, h);
        }
    }

    /**
     * 挂起绘制操作。suspendPainting 被调用时，setCurrent 要确保暂停绘制的内容是显示给用户看的 根据当前情况。resumePainting 被调用前，不必进行绘制。resumePainting 被调用时，必须有一个 Displayable 重画。
     */
    public void suspendPainting() {
        this.paintSuspended = true;
    }

    /**
     * 重新开始绘制操作。
     */
    public void resumePainting() {
        this.paintSuspended = false;
        // Resuming repaints everything above the command area, since requests made while painting
        // was suspended were consumed without drawing.
        this.repaint(current, 0, 0, XDisplay.width, height2, 0);
    }

    /**
     * 定时器事件。
     * @param type 定时器类型
     */
    public void timerEvent(int type) {
        // Type 1 swaps the current screen, type 2 finishes the switch and paints, and type 4
        // handles returning from the background.
        switch (type) {
            case 1:
                if (next == null)
                    break;

                // The previous screen is saved so that type 2 can send it hideNotify once the new
                // one is in place.
                previous = current;
                if (alert == null) {
                    // When an alert is active, next is kept so the alert's timeout can later show
                    // it.
                    current = next == null ? current : next;
                    next = null;
                } else
                    current = alert;

                switchPending = true;
                this.repaint(current, 0, 0, width, height2, 0);
                break;
            case 2:
                if (switchPending) {
                    // After setShowFlag, the switch blocks here until startPaint clears the flag;
                    // flag test and wait are under the lock, so a startPaint in between is not lost.
                    synchronized (mutex) {
                        while (startAppMode) {
                            try {
                                mutex.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    if (previous != current) {
                        if (previous != null) {
                            previous.hideNotify(this);
                        }

                        if (current != null) {
                            current.showNotify(this);
                            isKeyPressed = false;
                            isPenPointed = false;
                        }

                        // 防止乱屏
                        graphics.reset();
                        graphics.setColor(0xffffff);
                        graphics.setClip(0, 0, XDisplay.width, height2);
                        graphics.fillRect(0, 0, XDisplay.width, height2);
                    }

                    switchPending = false;
                    this.isShown = true;
                }

                if (this.alert != null) {
                    // The timeout is consumed once. FOREVER schedules no timer, so the alert
                    // stays until something else changes the screen; any other value triggers a
                    // type 1 event after that delay to show next.
                    this.alertDelay = this.alert.getTimeout();
                    this.alert = null;
                    if (alertDelay != Alert.FOREVER)
                        xeventHandler.setCurrent(this, alertDelay);
                }

                this.paint();
                // A queued Runnable runs only after painting, on the event thread.
                this.serviceCallSerially();
                break;
            case 4:
                MIDlet midlet = MIDletMan.getMIDlet(this);
                boolean needRepaint = XDisplay.resume();
                if (midlet != null)
                    midlet.resumeApp();
                if (needRepaint)
                    this.repaint(current, 0, 0, width, height2, 0);
                break;
        }
    }

    /**
     * 执行在 Runnable 中的 run 方法。
     */
    void serviceCallSerially() {
        if (this.serialCall != null) {
            Runnable call = this.serialCall;
            // Cleared before run so that a callSerially from inside run is kept for the next cycle
            // instead of being wiped.
            this.serialCall = null;
            call.run();
        }
    }

    /**
     * 指定的 Runnable 能让一些执行会在重要的情况下发生或出现多线程的约束阶段。
     * @param r 包含执行的对象
     */
    public void callSerially(Runnable r) {
        // Only one Runnable is held; a second call before servicing replaces the first. The
        // handler is told, so a timerEvent(2) comes and runs it.
        this.serialCall = r;
        xeventHandler.repaint(this, 0);
    }

    /**
     * 键盘事件。
     * @param type 键盘事件
     * @param keyCode 键码
     */
    public void keyEvent(int type, int keyCode) {
        if (current == null)
            return;

        switch (type) {
            case 1:
                this.isKeyPressed = true;

                // Codes 129 and 131 are soft keys. The screen sees them as ordinary key presses
                // only when no command consumes them.
                if (current.comCount > 0) {
                    switch (keyCode) {
                        case 129:
                        case 131:
                            if (!current.processCommand(keyCode))
                                current.keyPressed(keyCode);
                            return;
                        default:
                            current.keyPressed(keyCode);
                            return;
                    }

                } else
                    current.keyPressed(keyCode);

                break;
            case 2:
                // Release and repeat are passed on only after a press seen by this Display, so a
                // key held across a screen switch gives no stray release.
                if (this.isKeyPressed)
                    current.keyReleased(keyCode);
                this.isKeyPressed = false;
                break;
            case 3:
                if (this.isKeyPressed)
                    current.keyRepeated(keyCode);
                break;
            case 4:
                current.inputChar((char) keyCode);
                break;
        }
    }

    /**
     * 笔事件。
     * @param type 笔事件类型
     * @param x 笔的 X 坐标
     * @param y 笔的 Y 坐标
     */
    public void pointerEvent(int type, int x, int y) {
        if (current == null)
            return;

        switch (type) {
            case 1:
                this.isPenPointed = true;

                // Taps below the content area fall in the command area when commands exist.
                // processCommand(int,int) always returns true, so such taps never reach
                // pointerPressed.
                if (current.comCount > 0 && y >= XDisplay.height)
                    if (current.processCommand(x, y))
                        break;

                current.pointerPressed(x, y);
                break;

            case 2:
                if (this.isPenPointed)
                    current.pointerReleased(x, y);
                this.isPenPointed = false;
                break;

            case 3:
                if (this.isPenPointed)
                    current.pointerDragged(x, y);
                break;
        }
    }

    /**
     * 是否显示
     * @return 是否显示
     */
    boolean isShown(Displayable d) {
        // A screen counts as shown only while it is current and painting is not suspended.
        return this.isShown && !this.paintSuspended && this.current == d;
    }

    /**
     * 设置显示标志，并让切换屏幕的绘制等待 startPaint 被调用。
     */
    public void setShowFlag(boolean b) {
        this.isShown = b;
        this.startAppMode = true;
    }

    /**
     * 唤醒等待中的绘制。
     */
    public void startPaint() {
        synchronized (this.mutex) {
            this.startAppMode = false;
            this.mutex.notify();
        }
    }

}
