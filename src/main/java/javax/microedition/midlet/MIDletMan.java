/*
 * Runs one MIDlet from its JAD: main loads the properties, starts the event thread, creates the
 * MIDlet by class name and drives its lifecycle in run, which sleeps on mutex until a state change
 * or exitRequest wakes it.
 */
package javax.microedition.midlet;

import com.braberex.lcdui.XEventHandler;
import com.braberex.util.XProperties;

import javax.microedition.lcdui.Display;

/**
 * MIDlet管理器：程序的入口。读取JAD，启动事件线程，创建MIDlet并在调用main的线程上运行其生命周期，
 * MIDlet销毁后返回。
 */
public class MIDletMan
{
    /**
     * MIDlet状态改变的锁；管理器的循环是唯一的等待者。
     */
    public static final Object mutex = new Object();

    private static MIDlet midlet;

    private static Display display;

    /**
     * 系统要求销毁MIDlet（结束键）
     */
    private static boolean exitRequested;

    /**
     * 返回唯一的应用Display，第一次使用时创建（MIDlet的构造函数中也可用）。
     */
    public static synchronized Display getDisplay(MIDlet m)
    {
	if (display == null)
	{
	    display = new Display();
	    // The new Display becomes the event thread's listener, so keys and pen events reach it.
	    XEventHandler.eventHandler.setEventListener(display);
	}
	return display;
    }

    /**
     * 若d是运行中MIDlet的Display，返回该MIDlet，否则返回null。
     */
    public static MIDlet getMIDlet(Display d)
    {
	return (d != null && d == display) ? midlet : null;
    }

    /**
     * 系统要求销毁运行中的MIDlet：destroyApp(true)，然后DESTROYED。
     */
    public static void exitRequest()
    {
	// The flag is set under mutex, so run, which reads and clears it under the same lock, cannot
	// miss it.
	synchronized (mutex)
	{
	    exitRequested = true;
	    mutex.notify();
	}
    }

    /**
     * 程序的入口：args[0]是MIDlet套件的JAD路径，MIDlet-1的第三个字段是类名。
     */
    public static void main(String[] args)
    {
	XProperties prop = new XProperties();
	if (args != null && args.length > 0)
	    prop.loadFile(args[0]);
	MIDlet.setProperties(prop);

	String name = prop.getProperty("MIDlet-1");
	if (name == null)
	{
	    System.out.println("MIDletMan: no MIDlet-1 in the JAD");
	    return;
	}
	// Keeps the text after the last comma: "Game, /icon.png, com.x.Game" gives "com.x.Game".
	name = name.substring(name.lastIndexOf(',') + 1).trim();

	XEventHandler.eventHandler.start();
	synchronized (MIDletMan.class)
	{
	    display = null;
	}
	synchronized (mutex)
	{
	    exitRequested = false;
	}

	MIDlet m;
	try
	{
	    // The class needs a public no-argument constructor; any failure ends main.
	    m = (MIDlet) Class.forName(name).newInstance();
	} catch (Throwable t)
	{
	    System.out.println("MIDletMan: cannot create " + name + ": " + t);
	    return;
	}
	midlet = m;
	Display d = getDisplay(m);
	run(m, d);
	midlet = null;
	d.clearDisplayable();
    }

    /**
     * 生命周期的循环，直到MIDlet被销毁。
     */
    private static void run(MIDlet m, Display d)
    {
	for (;;)
	{
	    int state;
	    boolean exit;
	    synchronized (mutex)
	    {
		state = m.getMIDletState();
		exit = exitRequested;
		exitRequested = false;
		// ACTIVE and PAUSED need no action, so the loop waits and re-reads the state when woken.
		if (!exit && (state == MIDlet.ACTIVE || state == MIDlet.PAUSED))
		{
		    try
		    {
			mutex.wait();
		    } catch (InterruptedException e)
		    {
		    }
		    continue;
		}
	    }
	    // An exit request runs destroyApp(true) unless already destroying; its faults are printed
	    // and the state is forced to DESTROYING.
	    if (exit && state != MIDlet.DESTROYING)
	    {
		try
		{
		    m.destroyApp(true);
		} catch (Throwable t)
		{
		    t.printStackTrace();
		}
		state = MIDlet.DESTROYING;
	    }
	    switch (state)
	    {
		case MIDlet.NEW:
		    // State is ACTIVE before startApp runs; a MIDletStateChangeException makes it PAUSED,
		    // any other throwable DESTROYING, and startPaint runs however startApp ends.
		    m.setMIDletState(MIDlet.ACTIVE);
		    d.setShowFlag(true);
		    try
		    {
			m.startApp();
		    } catch (MIDletStateChangeException e)
		    {
			m.setMIDletState(MIDlet.PAUSED);
		    } catch (Throwable t)
		    {
			t.printStackTrace();
			m.setMIDletState(MIDlet.DESTROYING);
		    } finally
		    {
			d.startPaint();
		    }
		    break;
		default:
		    // DESTROYING: notifyDestroyed needs no destroyApp.
		    m.setMIDletState(MIDlet.DESTROYED);
		    return;
	    }
	}
    }
}
