package com.braberex.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletMan;

/**
 * 事件线程：所有对Display的调用（定时器、按键、笔事件）和所有绘制都在这一个线程上执行。
 * 手机（XDisplay）把按键和笔事件投递到keyEvent、pointerEvent和resumeEvent。
 */
public class XEventHandler implements Runnable
{
    public static final XEventHandler eventHandler = new XEventHandler();

    private static final int KEY = 1, POINTER = 2, SERVICE = 3, RESUME = 4;

    private Thread thread;

    /**
     * 接收按键、笔事件、serviceRepaints和timerEvent(4)的Display
     */
    private Display listener;

    /**
     * 系统屏幕（选项菜单）显示时保存的应用Display
     */
    private Display saved;

    /**
     * 系统屏幕所用的Display
     */
    private Display system;

    /**
     * 每个Display一个：待切换的时间和待重绘标志
     */
    private final Vector pending = new Vector();

    /**
     * 按顺序的输入事件：{种类, 类型, x或键码, y}
     */
    private final Vector events = new Vector();

    private int posted, served;

    private boolean confirming;

    private int answer, swallow;

    static class Pending
    {
	Display d;
	long switchAt = -1;
	boolean repaint;
    }

    private XEventHandler()
    {
    }

    /**
     * 启动事件线程（只启动一次）
     */
    public synchronized void start()
    {
	if (thread == null)
	{
	    thread = new Thread(this);
	    thread.start();
	}
    }

    private Pending find(Display d)
    {
	for (int i = 0; i < pending.size(); i++)
	{
	    Pending p = (Pending) pending.elementAt(i);
	    if (p.d == d)
		return p;
	}
	Pending p = new Pending();
	p.d = d;
	pending.addElement(p);
	return p;
    }

    /**
     * delay毫秒后切换d的屏幕：先timerEvent(1)再timerEvent(2)。新的切换取代未执行的旧切换。
     */
    public synchronized void setCurrent(Display d, int delay)
    {
	find(d).switchAt = System.currentTimeMillis() + delay;
	notifyAll();
    }

    /**
     * 尽快执行d.timerEvent(2)；未执行的请求合并为一个。只入队，从不阻塞。
     */
    public synchronized void repaint(Display d, int delay)
    {
	find(d).repaint = true;
	notifyAll();
    }

    /**
     * 立即执行监听者的重绘；在其他线程上则投递并等待（有时间限制）。
     */
    public void serviceRepaints()
    {
	if (Thread.currentThread() == thread)
	{
	    Display d = listener;
	    if (d != null)
		d.timerEvent(2);
	    return;
	}
	synchronized (this)
	{
	    int ticket = ++posted;
	    events.addElement(new int[] { SERVICE, ticket, 0, 0 });
	    notifyAll();
	    // startApp may hold the event thread at Display's start gate, so the wait is limited.
	    long end = System.currentTimeMillis() + 1000;
	    while (served < ticket)
	    {
		long w = end - System.currentTimeMillis();
		if (w <= 0)
		    break;
		try
		{
		    wait(w);
		} catch (InterruptedException e)
		{
		}
	    }
	}
    }

    /**
     * 在系统自己的Display上显示d（选项菜单），应用的Display保持不动，直到restoreDisplay。
     */
    public void setSystemCurrent(Displayable d)
    {
	Display s;
	synchronized (this)
	{
	    if (system == null)
		system = new Display(true);
	    if (saved == null)
		saved = listener;
	    listener = system;
	    s = system;
	}
	s.setCurrent(d);
    }

    /**
     * 关闭系统屏幕，让应用的Display重新接收事件并全部重绘。
     */
    public void restoreDisplay()
    {
	Display d;
	synchronized (this)
	{
	    if (saved != null)
		listener = saved;
	    saved = null;
	    d = listener;
	    notifyAll();
	}
	if (system != null)
	    system.clearDisplayable();
	if (d != null)
	    d.resumePainting();
    }

    /**
     * 只更换接收事件的Display
     */
    public synchronized void setEventListener2(Display d)
    {
	listener = d;
    }

    /**
     * 等待用户回答Toolkit.paintPopup画出的提示：左软键或选择键为是，右软键、清除或结束键为否。
     * 所用的按键不会到达Display。之后重绘屏幕。
     */
    public boolean confirm()
    {
	int a;
	synchronized (this)
	{
	    answer = 0;
	    confirming = true;
	    while (answer == 0)
	    {
		try
		{
		    wait();
		} catch (InterruptedException e)
		{
		}
	    }
	    a = answer;
	}
	Display d = listener;
	if (d != null)
	    d.resumePainting();
	return a == 1;
    }

    /**
     * 手机的按键：type 1按下、2释放、3重复、4字符
     */
    public void keyEvent(int type, int keyCode)
    {
	synchronized (this)
	{
	    if (confirming)
	    {
		if (type == 1)
		{
		    if (keyCode == 129 || keyCode == XDisplay.KEY_SELECT)
			answer = 1;
		    else if (keyCode == 131 || keyCode == XDisplay.KEY_CLEAR || keyCode == XDisplay.KEY_END)
			answer = 2;
		    if (answer != 0)
		    {
			confirming = false;
			swallow = keyCode;
			notifyAll();
		    }
		}
		return;
	    }
	    if (type == 2 && keyCode == swallow)
	    {
		swallow = 0;
		return;
	    }
	    if (!(type == 1 && keyCode == XDisplay.KEY_END))
	    {
		events.addElement(new int[] { KEY, type, keyCode, 0 });
		notifyAll();
		return;
	    }
	}
	// The end key asks the system to destroy the MIDlet.
	MIDletMan.exitRequest();
    }

    /**
     * 手机的笔：type 1按下、2抬起、3拖动
     */
    public synchronized void pointerEvent(int type, int x, int y)
    {
	events.addElement(new int[] { POINTER, type, x, y });
	notifyAll();
    }

    /**
     * 从后台返回：监听者的timerEvent(4)
     */
    public synchronized void resumeEvent()
    {
	events.addElement(new int[] { RESUME, 0, 0, 0 });
	notifyAll();
    }

    public void run()
    {
	for (;;)
	{
	    Display d = null;
	    int what = 0;
	    int[] ev = null;
	    synchronized (this)
	    {
		while (what == 0)
		{
		    long now = System.currentTimeMillis();
		    long wait = 0;
		    // A switch due now runs before any repaint of its Display.
		    for (int i = 0; i < pending.size() && what == 0; i++)
		    {
			Pending p = (Pending) pending.elementAt(i);
			// While a system screen is up, the other Displays keep their work.
			if (saved != null && p.d != system)
			    continue;
			if (p.switchAt >= 0 && p.switchAt <= now)
			{
			    p.switchAt = -1;
			    d = p.d;
			    what = 1;
			} else if (p.switchAt >= 0 && (wait == 0 || p.switchAt - now < wait))
			    wait = p.switchAt - now;
		    }
		    // Input goes before repaints, so a screen that keeps asking for repaints still gets
		    // its keys.
		    if (what == 0 && events.size() > 0)
		    {
			ev = (int[]) events.elementAt(0);
			events.removeElementAt(0);
			d = listener;
			what = 3;
		    }
		    for (int i = 0; i < pending.size() && what == 0; i++)
		    {
			Pending p = (Pending) pending.elementAt(i);
			if (saved != null && p.d != system)
			    continue;
			if (p.repaint)
			{
			    p.repaint = false;
			    d = p.d;
			    what = 2;
			    if (p.switchAt < 0)
				pending.removeElementAt(i);
			}
		    }
		    if (what == 0)
		    {
			try
			{
			    wait(wait);
			} catch (InterruptedException e)
			{
			}
		    }
		}
	    }
	    try
	    {
		if (what == 1)
		{
		    d.timerEvent(1);
		    d.timerEvent(2);
		} else if (what == 2)
		    d.timerEvent(2);
		else if (d != null)
		{
		    switch (ev[0])
		    {
			case KEY:
			    d.keyEvent(ev[1], ev[2]);
			    break;
			case POINTER:
			    d.pointerEvent(ev[1], ev[2], ev[3]);
			    break;
			case SERVICE:
			    d.timerEvent(2);
			    break;
			case RESUME:
			    d.timerEvent(4);
			    break;
		    }
		}
	    } catch (Throwable t)
	    {
		// MIDlet code runs here; its faults must not stop the event thread.
		t.printStackTrace();
	    }
	    if (ev != null && ev[0] == SERVICE)
	    {
		synchronized (this)
		{
		    served = ev[1];
		    notifyAll();
		}
	    }
	}
    }
}
