/*
 * Checked exception with an optional message, which MIDletMan.run catches from startApp.
 */
package javax.microedition.midlet;

/**
 * 表示MIDlet的状态改变失败：startApp抛出时，MIDlet进入暂停状态。
 */
public class MIDletStateChangeException extends Exception
{
    public MIDletStateChangeException()
    {
    }

    public MIDletStateChangeException(String s)
    {
	super(s);
    }
}
