/*
 * Base class for every screen: it keeps the commands added to it, lays them out on the left and
 * right soft keys, and builds a menu list when there are more than two. It also paints the bottom
 * command bar and the input-method indicator, and passes repaint requests to the Display it is
 * attached to. The display field is set in showNotify(Display) and cleared in hideNotify(Display),
 * so repaints and isShown only take effect between those calls. updateCommandSet must run before
 * paintBottom, because it sets the soft-key commands and the label lengths that paintCommand
 * reads.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.TextComponentHandler;
import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;
import com.braberex.lcdui.XEventHandler;

/**
 * 能够显示在屏幕上的对象的分类。
 */
public abstract class Displayable {

    /**
     * comListener 命令的监听者
     */
    CommandListener comListener;

    /**
     * 命令对象的数组。
     */
    Command[] commands = new Command[5];

    /**
     * 命令个数
     */
    int comCount;

    /**
     * 要使用的 Display 对象。当该对象不为 null 时表示 Displayable 正在使用 display 。
     */
    Display display;

    /**
     * 选项命令
     */
    private static final Command OPTION_COMMAND = new Command(
        Toolkit.MIDP_RES.CMD_MENU, Command.MENU, 1, true);

    /**
     * 回退命令
     */
    private static final Command BACK_COMMAND = new Command(
        Toolkit.MIDP_RES.CMD_BACK, Command.BACK, 1);

    /**
     * 命令的中点
     */
    private static final int COMM_CENTER = XDisplay.width / 2;

    /**
     * 菜单选项做列表
     */
    private MenuList menu;

    /**
     * 按优先权排序的命令
     */
    private Command[] sortedCmd;

    /**
     * 左软件按钮的命令
     */
    private Command leftSoftButton;

    /**
     * 右软件按钮的命令
     */
    private Command rightSoftButton;

    /**
     * 左软件标签的长度
     */
    private int leftLen;

    /**
     * 右软件标签的长度
     */
    private int rightLen;

    /**
     * 命令 set 的任何变更是否已经发生的标志。
     */
    private boolean updatedCommand;

    /**
     * 显示菜单
     */
    final void showMenu() {
        // The menu exists only after updateCommandSet has seen three or more commands, and that is
        // also the only case in which the left key holds OPTION_COMMAND and can reach this method.
        XEventHandler.eventHandler.setSystemCurrent(this.menu);
    }

    /**
     * 隐藏菜单
     */
    final void hideMenu() {
        // Fills the screen with white before the event handler restores the owner's display.
        XDisplay.clear(Toolkit.graphics, null, 0xffffff, 0);
        XEventHandler.eventHandler.restoreDisplay();
    }

    /**
     * 处理软键对应的命令。
     * @param keyCode 键码
     * @return 命令是否被处理
     */
    final boolean processCommand(int keyCode) {
        // Key code 129 selects the left soft key and 131 the right one. Display.keyEvent calls
        // this only for those two codes and only when comCount > 0; on a false result it falls
        // back to keyPressed.
        Command command = null;

        switch (keyCode) {
            case 129:
                command = leftSoftButton;
                break;
            case 131:
                command = rightSoftButton;
                break;
            default:
                break;
        }

        // A plain command with no listener returns false, so the key still reaches keyPressed. The
        // options command always opens the menu and returns true.
        if (command != null) {
            if (command == OPTION_COMMAND)
                this.showMenu();
            else if (this.comListener != null)
                this.comListener.commandAction(command, this);
            else
                return false;

            return true;
        }

        // Reached when the code is not a soft key, or when that soft key has no command.
        return false;
    }

    /**
     * 处理命令区域的笔点击，总是返回 true 。
     */
    final boolean processCommand(int x, int y) {
        // The tap coordinates are ignored.
        return true;
    }

    /**
     * 该方法被添加到 Displayable 实例中。 命令的布局策略是由实现强制的， Command 是给应用代码在检测到其已被激活后提供的。
     * @param cmd 要添加的命令
     * @throws NullPointerException 如果 cmd 为 null
     */
    public void addCommand(Command cmd) {
        // A null is rejected before any state changes.
        if (cmd == null)
            throw new NullPointerException("cmd is null");

        int i;
        // Duplicates are found by identity, so adding the same instance again does nothing, but
        // two separate Command objects with equal labels are both added.
        for (i = 0; i < comCount; i++) {
            if (commands[i] == cmd)
                return;
        }

        // Marks the soft-key layout as stale, so showNotify(Display) rebuilds it when the screen
        // is not visible right now.
        this.updatedCommand = true;

        // A full array grows by five slots. For example, comCount 5 with length 5 gives a new
        // array of 10 holding the first 5.
        if (commands == null || comCount == commands.length) {
            Command[] tempCom = new Command[comCount + 5];
            System.arraycopy(commands, 0, tempCom, 0, comCount);
            commands = tempCom;
        }

        commands[comCount++] = cmd;

        // Only a visible screen re-lays out and repaints now; any other screen waits for
        // showNotify.
        if (this.isShown())
            this.updateCommandSet(true);
    }

    /**
     * 命令被取消，如果指定命令不存在就等于从未发生过，没有异常发生。
     * @param cmd 要取消的命令
     */
    public void removeCommand(Command cmd) {
        // Removal matches by identity and moves the last command into the gap, so order is not
        // kept. Removing A from [A,B,C] leaves [C,B], and that order decides which key gets which
        // command when two priorities tie.
        for (int i = 0; i < comCount; i++) {
            if (commands[i] == cmd) {
                this.updatedCommand = true;
                commands[i] = commands[--comCount];
                commands[comCount] = null;

                if (this.isShown())
                    this.updateCommandSet(true);

                // Only the first match is removed, and a command that is absent is silently
                // ignored.
                return;
            }
        }
    }

    /**
     * CommandListener 负责处理到这个 Displayable 的命令。取消在该 Displayable 上的设置 CommandListener 。
     * @param comListener 负责处理命令的 CommandListener
     */
    public void setCommandListener(CommandListener comListener) {
        // A null listener is allowed. Plain soft-key commands then return false, and menu
        // selections call nothing.
        this.comListener = comListener;
    }

    /**
     * 更新命令集
     * @param repaintNow 是否立刻重绘
     */
    final synchronized void updateCommandSet(boolean repaintNow) {
        // Synchronized with paintCommandSet, so painting never sees a half-updated pair of soft
        // keys.
        this.leftSoftButton = null;
        this.rightSoftButton = null;

        this.updatedCommand = false;

        Command[] commands = this.commands;
        int comCount = this.comCount;
        int menuStart = -1;

        Command command = null;
        // With no commands both soft keys stay empty; the repaint below clears the old labels.
        if (comCount == 1) {
            // With a single command, an OK command goes on the right key and any other type goes
            // on the left.
            if (commands[0].getCommandType() == Command.OK)
                this.rightSoftButton = commands[0];
            else
                this.leftSoftButton = commands[0];
        } else if (comCount == 2)
            if (commands[0].getPriority() <= commands[1].getPriority()) {
                // With two commands, the lower priority number goes left, and a tie keeps array
                // order. For example, priorities 2 and 1 put commands[1] on the left.
                this.leftSoftButton = commands[0];
                this.rightSoftButton = commands[1];
            } else {
                this.leftSoftButton = commands[1];
                this.rightSoftButton = commands[0];
            }
        else if (comCount > 2) {
            // With three or more, the left key opens the menu; menuStart 1 marks that the right key
            // takes the top-priority command.
            this.leftSoftButton = OPTION_COMMAND;
            menuStart = 1;
        }

        int k;
        int min;
        if (menuStart != -1) {
            // The commands are copied so the selection sort by ascending priority leaves the
            // commands array untouched. For example, priorities [3,1,2] become [1,3,2] and then
            // [1,2,3].
            this.sortedCmd = new Command[comCount];
            System.arraycopy(commands, 0, this.sortedCmd, 0, comCount);

            for (int i = 0; i < comCount - 1; i++) {
                min = i;
                for (int j = i + 1; j < comCount; j++)
                    if (this.sortedCmd[min].getPriority() > this.sortedCmd[j]
                        .getPriority())
                        min = j;
                command = this.sortedCmd[i];
                this.sortedCmd[i] = this.sortedCmd[min];
                this.sortedCmd[min] = command;
            }

            if (menuStart == 1)
                this.rightSoftButton = this.sortedCmd[0];

            // The menu list is reused across rebuilds: it is emptied and then filled again.
            if (this.menu == null)
                this.menu = new MenuList(this);
            else
                this.menu.deleteAll();

            // The menu starts at index menuStart, skipping sortedCmd[0], which already sits on the
            // right soft key.
            for (k = menuStart; k < comCount; k++)
                this.menu.append(this.sortedCmd[k]);
        }

        if (this.leftSoftButton != null) {
            // A SCREEN command gets half the width minus one pixel, and other types lose 16 more
            // pixels for the icon. The result is the number of leading characters that
            // drawSubstring later draws.
            int labelWidth = this.leftSoftButton.getCommandType() == Command.SCREEN ? Display.center - 1
                : Display.center - 1 - 16;
            this.leftLen = Toolkit.splitString(leftSoftButton.getLabel(), labelWidth);
        }

        if (this.rightSoftButton != null) {
            int labelWidth = this.rightSoftButton.getCommandType() == Command.SCREEN ? Display.center - 1
                : Display.center - 1 - 16;
            this.rightLen = Toolkit.splitString(rightSoftButton.getLabel(),
                labelWidth);
        }

        // The region runs down to XDisplay.height2. When that extends past XDisplay.height, the
        // soft-key bar is repainted too through paint(Graphics,int,int,int,int).
        if (repaintNow)
            repaint(0, 0, Display.width, XDisplay.height2);
    }

    /**
     * Displayable 是否有显示
     * @return Displayable 是否有显示
     */
    public boolean isShown() {
        // Detached screens are never shown, because display is only set between
        // showNotify(Display) and hideNotify(Display).
        if (this.display == null)
            return false;

        return display.isShown(this);
    }

    /**
     * 键被按下
     */
    void keyPressed(int keyCode) {
    }

    /**
     * 键被释放
     */
    void keyReleased(int keyCode) {
    }

    /**
     * 键被重复
     */
    void keyRepeated(int keyCode) {
    }

    /**
     * 笔被拖动
     */
    void pointerDragged(int x, int y) {
    }

    /**
     * 笔被按下
     */
    void pointerPressed(int x, int y) {
    }

    /**
     * 笔被释放
     */
    void pointerReleased(int x, int y) {
    }

    /**
     * 输入处理
     */
    void inputChar(char c) {
    }

    /**
     * 显示
     */
    void showNotify() {
    }

    /**
     * 显示
     * @param display Display
     */
    void showNotify(Display display) {
        // No repaint is needed here. Display.timerEvent(2) calls paint right after showNotify,
        // using the region that was queued in case 1.
        this.display = display;
        if (this.updatedCommand)
            updateCommandSet(false);
        showNotify();
    }

    /**
     * 隐藏
     */
    void hideNotify() {
    }

    /**
     * 隐藏
     * @param display Display
     */
    void hideNotify(Display display) {
        // After detaching, repaint and serviceRepaints do nothing and isShown returns false.
        this.display = null;
        hideNotify();
    }

    /**
     * 绘制
     * @param g Graphics
     */
    void paint(Graphics g, int x1, int y1, int w, int h) {
        // The content is drawn first, then the overlays. The bar is drawn when the region reaches
        // below XDisplay.height, and the input-method hint when it starts within the top 14 rows.
        // A full-screen region from y1 0 gets both.
        paint(g);

        if (y1 + h > XDisplay.height)
            paintBottom(g);

        if (y1 < 14)
            paintIM(g);
    }

    /**
     * 绘制
     */
    abstract void paint(Graphics g);

    /**
     * 显示立刻被刷新。
     */
    void repaint() {
        // Display.repaint drops the request unless this screen is its current one.
        if (this.display != null)
            this.repaint(0, 0, Display.width, Display.height);
    }

    /**
     * 请求重绘相对区域中的显示。
     * @param x 需要被重画的区域中的左上角 x 坐标
     * @param y 需要被重画的区域中的左上角 y 坐标 
     * @param w 需要被重画的区域的宽度
     * @param h 需要被重画的区域的高度
     */
    void repaint(int x, int y, int w, int h) {
        // Display merges this rectangle into its pending dirty area, and painting happens later.
        if (this.display != null)
            this.display.repaint(this, x, y, w, h, 0);
    }

    /**
     * 立刻处理挂起的重绘请求
     */
    void serviceRepaints() {
        // Works only while attached, though the handler call itself does not involve this screen.
        if (this.display != null)
            XEventHandler.eventHandler.serviceRepaints();
    }

    /**
     * 绘制输入法图形
     */
    public void repaintIM() {
        // An IM_WIDTH of 0 means no indicator. Otherwise a strip IM_WIDTH wide and 16 pixels high
        // is repainted at the top-right corner.
        if (Toolkit.IM_WIDTH == 0)
            return;

        this.repaint(Display.width - Toolkit.IM_WIDTH, 0, Toolkit.IM_WIDTH, 16);
    }

    /**
     * 绘制底端
     * @param g Graphics
     */
    final void paintBottom(Graphics g) {
        // The bar is cleared even with no soft keys, so a removed command's label goes too.
        if (this instanceof Canvas) {
            // For a Canvas, any translation left by its paint is undone and the clip is limited to
            // the bar.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, Display.height, Display.width,
                XDisplay.commandHeight);
        }

        g.translate(0, Display.height);
        g.setColor(0xffffff);
        g.fillRect(0, 0, Display.width, XDisplay.commandHeight);
        g.setColor(0x000000);
        g.setFont(Toolkit.DEFAULT_FONT);
        paintCommandSet(g);
        g.translate(0, -Display.height);
    }

    /**
     * 绘制输入法图形
     */
    void paintIM(Graphics g) {
        if (Toolkit.IM_WIDTH == 0)
            return;

        // Nothing is drawn unless a text component handler is loaded and currently has a text
        // component.
        if (!TextComponentHandler.isLoaded())
            return;

        TextComponentHandler instance = TextComponentHandler
            .getTextComponentHandler();

        if (instance.getTextComponent() == null)
            return;

        Image img = null;

        // Input modes 4, 1, 2, 16 and 8 each pick an image, and any other value falls back to the
        // same image as 16.
        switch (instance.getInputMode()) {
            case 4:
                img = Toolkit.nimImg();
                break;
            case 1:
                img = Toolkit.ueimImg();
                break;
            case 2:
                img = Toolkit.leimImg();
                break;
            case 16:
                img = Toolkit.kimImg();
                break;
            case 8:
                img = Toolkit.simImg();
                break;
            default:
                img = Toolkit.kimImg();
                break;
        }

        // This replaces the dirty-region clip set by Display.paint, so the indicator is drawn
        // whole.
        g.setClip(0, 0, Display.width, Display.height2);
        // The hint image ends at half of IM_WIDTH left of the edge, and the mode image ends at the
        // edge. For example, width 240 and IM_WIDTH 32 put the hint's right edge at 224.
        g.drawImage(Toolkit.imHintImg(), Display.width - Toolkit.IM_WIDTH / 2,
            0, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(img, Display.width, 0, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * 绘制命令组
     * @param g Graphics
     */
    final synchronized void paintCommandSet(Graphics g) {
        // The TOP|LEFT and TOP|RIGHT anchors make the buttons hug opposite edges.
        if (this.leftSoftButton != null)
            paintCommand(g, this.leftSoftButton, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (this.rightSoftButton != null)
            paintCommand(g, this.rightSoftButton, Display.width, 0, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * 绘制命令
     * @param g Graphics
     */
    final void paintCommand(Graphics g, Command cmd, int x, int y, int anchor) {
        // The LEFT bit of the anchor picks the left background image; anything else gets the right
        // one.
        if ((anchor & Graphics.LEFT) > 0)
            g.drawImage(Toolkit.buttonBackLeftImg(), x, y, anchor);
        else
            g.drawImage(Toolkit.buttonBackRightImg(), x, y, anchor);

        // The icon sits 2 pixels lower and 1 pixel in from its edge. The y offset is undone before
        // the label is placed FONT_GAP lower.
        y += 2;

        if (cmd == leftSoftButton)
            x++;
        else if (cmd == rightSoftButton)
            x--;

        Image img = null;

        // Types without a case here, SCREEN among them, draw no icon.
        switch (cmd.getCommandType()) {
            case Command.OK:
                img = Toolkit.okIconImg();
                break;
            case Command.CANCEL:
                img = Toolkit.cancelIconImg();
                break;
            case Command.BACK:
                img = Toolkit.backIconImg();
                break;
            case Command.STOP:
                img = Toolkit.stopIconImg();
                break;
            case Command.EXIT:
                img = Toolkit.exitIconImg();
                break;
            case Command.ITEM:
                img = Toolkit.itemIconImg();
                break;
            // MENU is the type given to the options command, so it gets the menu icon.
            case Command.MENU:
                img = Toolkit.menuIconImg();
            default:
                break;
        }

        if (img != null)
            g.drawImage(img, x, y, anchor);

        y -= 2;
        y += Toolkit.FONT_GAP;

        // The label is drawn in white, cut to the character count worked out in updateCommandSet.
        // Text starts 15 pixels in for non-SCREEN types and 1 for SCREEN, so a left OK label at x
        // 1 starts at 16.
        String s = cmd.getLabel();
        if (s != null) {
            g.setColor(0xffffff);
            if (cmd == this.leftSoftButton)
                g
                    .drawSubstring(
                        s,
                        0,
                        this.leftLen,
                        (cmd.getCommandType() == Command.SCREEN ? x + 1
                                                               : x + 15), y,
                        anchor);
            else if (cmd == this.rightSoftButton)
                g.drawSubstring(s, 0, this.rightLen,
                    (cmd.getCommandType() == Command.SCREEN ? x - 1 : x - 15),
                    y, anchor);
        }
    }

    /**
     * 选项命令的菜单列表
     */
    static class MenuList extends List implements CommandListener {

        /**
         * 确定命令
         */
        private final Command OK_COMMAND = new Command(Toolkit.MIDP_RES.CMD_OK, Command.OK, 2);

        /**
         * The screen whose sortedCmd and listener the menu selections are mapped back to.
         */
        private final Displayable owner;

        /**
         * 构造函数
         * @param d 所有者
         */
        MenuList(Displayable d) {
            // Being IMPLICIT, selecting an item fires SELECT_COMMAND into commandAction.
            super(Toolkit.MIDP_RES.CMD_MENU, List.IMPLICIT);
            this.owner = d;

            // Through this list's own addCommand these two make a two-command layout. BACK has
            // priority 1 and goes on the left key, and OK has priority 2 and goes on the right.
            this.addCommand(BACK_COMMAND);
            this.addCommand(OK_COMMAND);
            this.setCommandListener(this);
        }

        /**
         * 添加命令
         * @param cmd Command
         */
        public void append(Command cmd) {
            // Only the label and image are stored, so a selection is mapped back to its command by
            // index.
            super.append(cmd.getLabel(), cmd.getImage());
        }

        /**
         * 处理菜单命令
         */
        public void commandAction(Command cmd, Displayable d) {
            Displayable owner = this.owner;
            // Event dispatch points at the owner's display while the owner's listener runs.
            XEventHandler.eventHandler.setEventListener(owner.display);

            if (cmd == OK_COMMAND || cmd == List.SELECT_COMMAND) {
                if (owner.comListener != null) {
                    // The top-priority command is on the right soft key and was left out of the
                    // menu, so the index shifts by one. For example, with 4 commands the menu has
                    // 3 items, and selecting 0 gives sortedCmd[1].
                    if (owner.sortedCmd.length > this.size())
                        owner.comListener.commandAction(owner.sortedCmd[this
                            .getSelectedIndex() + 1], owner);
                    else
                        owner.comListener.commandAction(owner.sortedCmd[this
                            .getSelectedIndex()], owner);
                }
            } else if (cmd == BACK_COMMAND) {
                // BACK needs no action beyond the hiding step below.
                ;
            }

            // 动作命令可以改变这个
            XEventHandler.eventHandler.setEventListener(this.display);
            // The menu is hidden only while it is still current and no switch is pending. If the
            // listener queued a new screen, next is non-null and that switch replaces the menu
            // instead.
            if (this.display.getCurrent() == this
                && this.display.getNext() == null)
                owner.hideMenu();
        }

    }

}
