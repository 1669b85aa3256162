/*
 * One callback, handed the triggered command and the screen it belongs to.
 */
package javax.microedition.lcdui;

/**
 * 接收Displayable上命令被触发的通知。
 */
public interface CommandListener
{
    void commandAction(Command c, Displayable d);
}
