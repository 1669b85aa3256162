package com.braberex.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletMan;

/**
 * The event thread: every call into Display (timers, keys, pen events) and all painting run on this
 * one thread. The phone (XDisplay) posts key and pen events to keyEvent, pointerEvent and
 * resumeEvent.
 */
public class XEventHandler implements Runnable
{
	public static final XEventHandler eventHandler = new XEventHandler();

	/**
	 * The kinds that head each events entry. A SERVICE entry carries its ticket number in the
	 * second slot.
	 */
	private static final int KEY = 1, POINTER = 2, SERVICE = 3, RESUME = 4;

	private Thread thread;

	/**
	 * The Display that gets keys, pen events, serviceRepaints and timerEvent(4)
	 */
	private Display listener;

	/**
	 * The application's Display, kept while a system screen (the options menu) is shown
	 */
	private Display saved;

	/**
	 * The Display that system screens use
	 */
	private Display system;

	/**
	 * One for each Display: the time of a pending switch and a pending repaint flag
	 */
	private final Vector pending = new Vector();

	/**
	 * Input events in order: {kind, type, x or key code, y}
	 */
	private final Vector events = new Vector();

	/**
	 * Tickets for serviceRepaints from other threads. posted counts the requests. served is the
	 * ticket the event thread last finished. A caller waits until served reaches its own ticket.
	 */
	private int posted, served;

	private boolean confirming;

	/**
	 * answer is 0 while confirm waits, 1 for yes and 2 for no. swallow is the key code whose next
	 * release is dropped, or 0 for none.
	 */
	private int answer, swallow;

	static class Pending
	{
		Display d;
		/**
		 * -1 means no switch is pending for this Display.
		 */
		long switchAt = -1;
		boolean repaint;
	}

	private XEventHandler()
	{
	}

	/**
	 * Starts the event thread (once only)
	 */
	public synchronized void start()
	{
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Returns d's entry and adds one if it has none. All callers hold this object's lock, because
	 * run walks and removes entries.
	 */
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
	 * Switches d's screen after delay ms: timerEvent(1), then timerEvent(2). A new switch replaces
	 * an old one not yet run.
	 */
	public synchronized void setCurrent(Display d, int delay)
	{
		find(d).switchAt = System.currentTimeMillis() + delay;
		notifyAll();
	}

	/**
	 * Runs d.timerEvent(2) as soon as it can; requests not yet run merge into one. It only queues
	 * and never blocks.
	 */
	public synchronized void repaint(Display d, int delay)
	{
		find(d).repaint = true;
		notifyAll();
	}

	/**
	 * Runs the listener's repaint at once; from another thread, posts it and waits (for a limited
	 * time).
	 */
	public void serviceRepaints()
	{
		// On the event thread, posting a ticket and waiting for it could never succeed, because
		// only this thread serves tickets. So it paints at once instead.
		if (Thread.currentThread() == thread)
		{
			Display d = listener;
			if (d != null)
				d.timerEvent(2);
			return;
		}
		synchronized (this)
		{
			// Tickets rise by one, so served >= ticket also holds when a later ticket was served
			// first.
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
	 * Shows d (the options menu) on the system's own Display; the application's Display stays as it
	 * is until restoreDisplay.
	 */
	public void setSystemCurrent(Displayable d)
	{
		Display s;
		synchronized (this)
		{
			if (system == null)
				system = new Display(true);
			// Only the first of nested system screens records the application's Display. A second
			// call would otherwise save the system Display as the application's.
			if (saved == null)
				saved = listener;
			listener = system;
			s = system;
		}
		s.setCurrent(d);
	}

	/**
	 * Closes the system screen: the application's Display gets the events again and repaints in
	 * full.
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
			// Wakes run so that switches and repaints held back for the application's Display
			// while the system screen was up are done now.
			notifyAll();
		}
		if (system != null)
			system.clearDisplayable();
		if (d != null)
			d.resumePainting();
	}

	/**
	 * Changes only the Display that gets the events
	 */
	public synchronized void setEventListener(Display d)
	{
		listener = d;
	}

	/**
	 * Waits for the user's answer to the message Toolkit.paintPopup drew: the left soft key or
	 * select is yes; the right soft key, clear or end is no. The key used does not reach the
	 * Display. The screen is repainted afterwards.
	 */
	public boolean confirm()
	{
		int a;
		synchronized (this)
		{
			answer = 0;
			confirming = true;
			// While confirming, keyEvent consumes every key, including releases and keys that give
			// no answer.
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
	 * The phone's keys: type 1 pressed, 2 released, 3 repeated, 4 a character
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
						// The release of the answer key comes after confirming has ended. Dropping
						// it keeps the Display from seeing a release without a press.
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
			// Only a press of the end key leaves the lock. The exit request is made outside it, so
			// this lock is never held while taking MIDletMan.mutex.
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
	 * The phone's pen: type 1 down, 2 up, 3 dragged
	 */
	public synchronized void pointerEvent(int type, int x, int y)
	{
		events.addElement(new int[] { POINTER, type, x, y });
		notifyAll();
	}

	/**
	 * Back from the background: the listener's timerEvent(4)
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
					// A wait of 0 means no switch is timed, and wait(0) sleeps until notified.
					// Switches due at now+30 and now+10 give a wait of 10.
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
							// The entry is kept while a switch is still timed. Removing an entry
							// during the loop is harmless, because what = 2 ends the loop at once.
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
			// served is set even when the repaint threw or had no Display, so the waiting caller
			// is not held for the full second.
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
