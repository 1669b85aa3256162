/*
 * One callback, handed the item whose state changed.
 */
package javax.microedition.lcdui;

/**
 * 接收Form中交互项目状态改变的通知。
 */
public interface ItemStateListener
{
    void itemStateChanged(Item item);
}
