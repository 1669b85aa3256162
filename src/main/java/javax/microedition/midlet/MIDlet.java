package javax.microedition.midlet;

import com.braberex.util.XProperties;

/**
 * 这是一个抽象类，定义了一个MIDlet 所需要的基本方法，每一个MIDlet 实现必须继承实现此抽象类中定义的方法。
 */
public abstract class MIDlet
{
    /**
     * The MIDlet has been constructed but is not yet running.
     */
    public static final int NEW = 0;

    /**
     * The MIDlet is paused.
     */
    public static final int PAUSED = 1;

    /**
     * The MIDlet is active.
     */
    public static final int ACTIVE = 2;

    /**
     * The MIDlet is being destroyed.
     */
    public static final int DESTROYING = 3;

    /**
     * The MIDlet has been destroyed.
     */
    public static final int DESTROYED = 4;

    private int state;

    static XProperties prop;

    final static String jarPropFilename = "META-INF/MANIFEST.MF";

    static XProperties jarProp;

    /**
     * 当MIDlet 启动时，MIDlet 管理器会调用此方法。
     */
    protected abstract void startApp()
	    throws MIDletStateChangeException;

    /**
     * 当MIDlet 正在被销毁时，MIDlet 管理器会调用destroyApp 来通知MIDlet 即将销毁。
     */
    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * 应用管理器调用这个函数来通知MIDlet进入暂停状态。
     */
    protected abstract void pauseApp();

    /**
     * 恢复时的回调，默认不做任何事
     */
    public void resumeApp()
    {

    }

    /**
     * 告诉应用管理者应用程序已经准备销毁。
     */
    public final void notifyDestroyed()
    {
	// Every state change happens under MIDletMan.mutex and wakes the waiter, so the manager sees
	// each transition.
	synchronized (MIDletMan.mutex)
	{
	    state = DESTROYING;
	    MIDletMan.mutex.notify();
	}
    }

    /**
     * 告诉应用管理者，应用已经准备进入暂停状态了。这个方法只在处于活动状态有效
     */
    public final void notifyPaused()
    {
	synchronized (MIDletMan.mutex)
	{
	    // Pause is ignored unless the MIDlet is active, but the manager is still notified.
	    if (state == ACTIVE)
		state = PAUSED;
	    MIDletMan.mutex.notify();
	}
    }

    /**
     * 请求恢复此MIDlet：若处于暂停状态则将状态置为NEW，并通知应用管理器。
     */
    public final void resumeRequest()
    {
	synchronized (MIDletMan.mutex)
	{
	    // A paused MIDlet goes back to NEW, so the manager starts it again through startApp.
	    if (state == PAUSED)
		state = NEW;
	    MIDletMan.mutex.notify();
	}
    }

    /**
     * 获取此MIDlet 当前状态的信息.
     */
    public final int getMIDletState()
    {
	return state;
    }

    /**
     * 设置MIDlet 的状态.
     */
    final void setMIDletState(int state)
    {
	synchronized (MIDletMan.mutex)
	{
	    this.state = state;
	}
    }
    
    /**
     * 检索应用属性值。先查找已设置的属性表，找不到时再从jar的清单文件中查找。
     */
    public final String getAppProperty(String key)
    {
	if (key == null)
	    throw new NullPointerException();
	// With no attribute table set, the manifest is never consulted and every key returns null.
	if (prop == null)
	    return null;
	String v = prop.getProperty(key);
	if (v != null)
	    return v;
	// The manifest is loaded lazily once and shared by all MIDlets through the static field.
	if (jarProp == null)
	{
	    jarProp = new XProperties();
	    jarProp.loadJarFile(jarPropFilename);
	}
	return jarProp.getProperty(key);
    }

    /**
     * Set the attribute table for this MIDlet
     */
    static final void setProperties(XProperties prop)
    {
	MIDlet.prop = prop;
    }
}
