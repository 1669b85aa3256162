/*
 * Five shared constants tell alert kinds apart by identity alone; none plays a sound here.
 */
package javax.microedition.lcdui;

/**
 * Alert的类型，决定显示时的提示音。
 */
public class AlertType
{
    public static final AlertType INFO = new AlertType();
    public static final AlertType WARNING = new AlertType();
    public static final AlertType ERROR = new AlertType();
    public static final AlertType ALARM = new AlertType();
    public static final AlertType CONFIRMATION = new AlertType();

    /**
     * Protected, so new kinds come only from subclasses.
     */
    protected AlertType()
    {
    }

    /**
     * 播放此类型的提示音。此手机没有提示音，返回false。
     */
    public boolean playSound(Display display)
    {
	return false;
    }
}
