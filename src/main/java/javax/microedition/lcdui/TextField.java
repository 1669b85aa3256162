/*
 * Keeps a form item's text in an inner TextBox that does all storage and editing, and shows the
 * TextBox's echo data in a single-line layout drawn in a bordered box below the label. Each
 * mutator checks its arguments and passes the change to the TextBox. It then calls updateLayout,
 * which refreshes the layout and recomputes the height through contentChanged. Last, it tells the
 * owning screen that the layout changed so the items can be laid out again. Editing starts from
 * keyPressed or a FIRE action. When Toolkit.IM_WIDTH is zero, the key is fed to the TextBox in
 * place. Otherwise the TextBox is shown as its own screen, and its done command returns to the
 * parent form and notifies the form's item state listener.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.SingleLayout;
import com.braberex.lcdui.Toolkit;

/**
 * 表单中的可编辑文本字段。
 * TextField类包含对文本内容的操作：插入、删除、设置和获取文本内容以及获取当前大小。
 * 实际编辑由内部的TextBox完成。
 */
public class TextField extends Item
{

    static final char ECHO_CHAR = '*';// 回显字符

    /**
     * 任意文本约束
     */
    public final static int ANY = 0;

    /**
     * 电子邮件地址约束
     */
    public final static int EMAILADDR = 1;

    /**
     * 数字约束
     */
    public final static int NUMERIC = 2;

    /**
     * 电话号码约束
     */
    public final static int PHONENUMBER = 3;

    /**
     * URL约束
     */
    public final static int URL = 4;

    /**
     * 表示应模糊文本字段的内容，以便它们不易被人阅读。
     */
    public static int PASSWORD = 65536;

    /**
     * 约束类型掩码
     */
    public static int CONSTRAINT_MASK = 65535;


    /**
     * 约束
     */
    int constraints;

    /**
     * 要显示的最大字符数
     */
    int maxSize;

    /**
     * 单列布局
     */
    private SingleLayout layout;

    /**
     * TextField所属的屏幕
     */
    Screen parent;

    /**
     * 目标文本框
     */
    TextBox textbox;

    /**
     * 确认键命令，用于退出TextBox
     */
    static Command done = new Command(
	    Toolkit.MIDP_RES.CMD_OK, Command.OK, 1);

    /**
     * TextField的构造函数
     */
    public TextField(String label, String text, int maxSize, int constraints)
    {
	// The same label is passed to Item and to the inner TextBox, so the full-screen editor is
	// created with it too.
	super(label);
	// Null text is accepted and treated as empty, so the length check below sees 0.
	if (text == null)
	    text = "";
	if (maxSize <= 0)
	    throw new IllegalArgumentException("maxSize is zero or less");
	// Text longer than the capacity is rejected before anything is built; for example, maxSize 5
	// with a 7-character string throws.
	if (text.length() > maxSize)
	    throw new IllegalArgumentException(
		    "the length of the string exceeds the requested maximum capacity or the maximum capacity actually assigned");
	this.maxSize = maxSize;
	this.constraints = constraints;
	// The TextBox must exist before updateLayout, because that method reads the TextBox's echo
	// data and size.
	this.textbox = new TextBox(label, text, maxSize, constraints);
	// parent is taken from getOwner at this moment. It is read again on every key press and FIRE
	// action, because each of those paths calls setupTextBox.
	setupTextBox();
	// The first updateLayout call creates the layout; later calls only replace its text.
	updateLayout();
    }

    /**
     * 将数组的子字符串插入到TextField指定位置的绝对索引。
     */
    public void insert(char data[], int offset, int length, int position)
    {
	if (data == null)
	    throw new NullPointerException("data is null");
	// The range check matches the array bounds: offset 2 and length 3 on a 4-character array fail
	// because 2 + 3 > 4. position is passed on to the TextBox without a check here.
	if (offset < 0 || length < 0 || offset + length > data.length)
	    throw new ArrayIndexOutOfBoundsException(
		    "offset and length do not specify a valid range within the data array");
	textbox.insert(data, offset, length, position);
	// The layout and height are refreshed before the owner is told, so the owner re-lays items
	// using the new height.
	updateLayout();
	if (owner != null)
	    owner.layoutChanged();
    }

    /**
     * 将字符串插入到TextField指定位置position的绝对索引。 此方法功能相同，如insert(str.toCharArray(), 0, (str.length()), position)。 
     * 
     * @参数str，要插入的字符串
     * @参数position要放置数组元素的位置的索引
     */
    public void insert(String text, int position)
    {
	// A null string fails here with a NullPointerException from toCharArray, before the array
	// overload runs.
	insert(text.toCharArray(), 0, text.length(), position);
    }

    /**
     * 设置TextField显示的String内容。
     */
    public void setString(String text)
    {
	// No argument check is done here; the text goes straight to the TextBox.
	textbox.setString(text);
	updateLayout();
	if (owner != null)
	    owner.layoutChanged();
    }

    /**
     * 获取在TextField文本
     */
    public String getString()
    {
	return textbox.getString();
    }

    /**
     * 将字符数组设置复制到TextField作为其内容的一部分。
     *  
     * @参数数据数组中的字符被复制到TextField中。
     * @参数偏移偏移到索引数组的值。
     * @参数长度复制的字符数。
     */
    public void setChars(char[] data, int offset, int length)
    {
	textbox.setChars(data, offset, length);
	updateLayout();
	if (owner != null)
	    owner.layoutChanged();
    }

    /**
     * 将TextField内容复制到字符数组。 use size（）方法确定数组的最小长度以接收完整的内容。
     * @exception NullPointerException如果数据为null
     * @ return相关联的方法返回的字符数。
     */
    public int getChars(char[] data)
    {
	if (data == null)
	    throw new NullPointerException("data is null");
	// The array is checked against size(), the current character count, not against maxSize; for
	// example, 3 stored characters need data.length >= 3.
	if (data.length < size())
	    throw new ArrayIndexOutOfBoundsException(
		    "the array is too short for the contents");
	return textbox.getChars(data);
    }

    /**
     * 从TextBox中删除由偏移和长度指定的字符子字符串。
     */
    public void delete(int offset, int length)
    {
	// Only negative values are rejected here; ranges past the end are left to the TextBox.
	if (offset < 0 || length < 0)
	{
	    throw new StringIndexOutOfBoundsException(
		    "offset and length do not specify a valid range within the contents of the TextBox");
	}

	textbox.delete(offset, length);
	updateLayout();
	if (owner != null)
	    owner.layoutChanged();
    }

    /**
     * 返回TextField允许的最大大小（以字符为单位）。
     */
    public int getMaxSize()
    {
	return maxSize;
    }

    /**
     * 将TextField的最大大小设置为TextField可容纳的最大字符数，并返回该大小。
     */
    public int setMaxSize(int maxSize) throws IllegalArgumentException
    {
	if (maxSize <= 0)
	    throw new IllegalArgumentException("maxSize is zero or less");
	this.maxSize = maxSize;
	textbox.setMaxSize(maxSize);
	updateLayout();
	if (owner != null)
	    owner.layoutChanged();
	// Returns the value as requested, not a value read back from the TextBox.
	return maxSize;
    }

    /**
     * 设置Item组件的允许宽度
     * 
     * @param参数width一个int类型的值，指定宽度（以像素为单位）。
     * @返回组件的高度 int类型。
     */
    public int setWidth(int width)
    {
	this.width = width;
	// The height is the label height from Item.setWidth, plus the layout height at an inner width
	// 4 px narrower (a 2 px inset on each side, matching translate(2, 2) in paint), plus 4 px; for
	// example, label 14 and layout 16 give 34.
	height = super.setWidth(width);// setWidth的标签
	if (layout != null)
	    height += layout.setWidth(width - 4);
	height += 4;
	return height;
    }

    /**
     * 获取文本字段项的高度
     */
    int getHeight()
    {
	return height;
    }

    /**
     * 文本字段项的高度
     */
    private int getFieldHeight()
    {
	// Gives the height of the bordered box alone, without the label: the layout height plus 4 px,
	// or 0 before a layout exists.
	if (layout != null)
	    return layout.getHeight() + 4;
	return 0;
    }

    /**
     * 设置TextField类对象的输入模式。 若要得到本TextField类对象的输入模式，
     * 请使用getConstraints()方法
     */
    public void setConstraints(int constraints)
    {
	// Only the low 16 bits select the constraint type; higher bits such as PASSWORD (65536) are
	// flags kept in the stored value. For example, PASSWORD|NUMERIC = 65538 masks to 2 and is
	// accepted, while a type of 5 is rejected.
	int constraintType = constraints & CONSTRAINT_MASK;
	if (constraintType < 0 || constraintType > URL)
	    throw new IllegalArgumentException(
		    "the value of the constraints parameter is invalid");

	this.constraints = constraints;
	// The TextBox gets the new constraints first, so updateLayout reads echo data produced under
	// them.
	textbox.setConstraints(constraints);
	updateLayout();
    }

    /**
     * 获取TextField类对象的输入模式，如SetConstraints（）方法中所述。
     */
    public int getConstraints()
    {
	return constraints;
    }

    /**
     * 更新显示内容
     */
    private void updateLayout()
    {
	// The echo data, not the string from getString, is what gets drawn; only the first size()
	// characters are used.
	char[] data = textbox.getEchoData();
	int size = textbox.size() ;
	if (layout == null)
	{
	    layout = new SingleLayout(data, size );
	    // Applies a width that was already set before the layout existed.
	    if (width != 0)
		layout.setWidth(width);
	}
	else
	    layout.setText(data, size );
	// Recomputes the height so that getHeight is current before callers notify the owner.
	contentChanged();
    }

    /**
     * 文本字段内容改变，重新计算高度
     */
    protected void contentChanged()
    {
	getHeight();
	// Uses the same sum as setWidth: label height, plus layout height, plus 4 px.
	height = super.getHeight();
	if (layout != null)
	    height += layout.getHeight();
	height += 4;
    }

    /**
     * 获取当前输入插入符号的位置
     */
    public int getCaretPosition()
    {
	if (textbox != null)
	    return textbox.getCaretPosition();
	return 0;
    }

    /**
     * 获取TextField的当前使用大小（以字符数为单位）
     */
    public int size()
    {
	return textbox.size();
    }

    /**
     * 按键事件
     */
    void keyPressed(int keyCode)
    {
	// Refreshes parent and installs the done command before either branch uses parent.
	setupTextBox();
	// When IM_WIDTH is zero, the key is edited in place: the TextBox gets showNotify, then the key
	// as a release, then hideNotify. After that the item relays out and the form's listener is
	// notified.
	if (Toolkit.IM_WIDTH == 0)
	{
	    textbox.firstKeyCode = -1;
	    textbox.showNotify();
	    textbox.keyReleased(keyCode);
	    textbox.hideNotify();
	    updateLayout();
	    parent.layoutChanged();
	    ((Form) parent).notifyItemStateListener();
	}
	else
	{
	    // The key is stored on the TextBox before it becomes current; the done listener set up in
	    // setupTextBox brings control back.
	    textbox.firstKeyCode = keyCode;
	    parent.display.setCurrent(textbox);
	}
    }

    /**
     * 绘图文本框在Form类对象中
     */
    void paint(Graphics g, int y)
    {
	// Item draws the label at y, then the origin moves below it. The final translate undoes both
	// shifts.
	super.paint(g, y);
	g.translate(0, super.getHeight());
	if (layout == null)
	    return;

	// The border colour shows focus; colour 0 is set before the text is drawn.
	if (hasFocus())
	    g.setColor(Toolkit.selected);
	else
	    g.setColor(5526612);

	// The border covers the full width and getFieldHeight, so layout content drawn at the 2 px
	// inset fits inside it.
	g.drawRect(0, 0, width - 1, getFieldHeight() - 1);
	g.translate(2, 2);
	g.setColor(0);
	layout.paint(g);
	g.translate(-2, -2 - super.getHeight());
    }

    /**
     * 操作
     */
    int action(int cmd, int key)
    {
	// Returns -1 for every command and key.
	return -1;
    }

    /**
     * 操作
     */
    int action(int gameAction, int visibleY, int y, int visibleHeight)
    {
	// Only FIRE opens editing; on the direct-input path '0' is passed as the key.
	if (gameAction == Canvas.FIRE)
	{
	    if (Toolkit.IM_WIDTH == 0)
	    {
		keyPressed('0');
	    }
	    else
	    {
		// This branch opens the editor with firstKeyCode set to -1, so no key is carried in,
		// unlike keyPressed.
		setupTextBox();
		textbox.firstKeyCode = -1;
		parent.display.setCurrent(textbox);
	    }
	}
	// Every game action returns -1, whether or not it is FIRE.
	return -1;
    }

    /**
     * 设置文本框
     */
    private void setupTextBox()
    {
	parent = getOwner();
	if (Toolkit.IM_WIDTH != 0)
	{
	    // Each call adds done again and installs a new listener; setCommandListener keeps only the
	    // latest one.
	    textbox.addCommand(done);
	    textbox.setCommandListener(new CommandListener()
	    {
		public void commandAction(Command c, Displayable d)
		{
		    if (c == done)
		    {
			// The item is refreshed from the edited TextBox before switching back, so the form is
			// shown with the new text.
			updateLayout();
			d.display.setCurrent(parent);
			((Form) parent).notifyItemStateListener();
		    }
		}
	    });
	}
    }
}
