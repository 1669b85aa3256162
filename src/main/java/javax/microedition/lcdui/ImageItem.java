/*
 * Wraps an optional immutable image with alternate text, a layout value and a stored position.
 * Each setter stores its value and then calls the owning screen's layoutChanged if the item has an
 * owner. The height comes from a shared multi layout instead of from the image itself.
 */
package javax.microedition.lcdui;

/**
 * An item which can contain an Image and a label
 *
 */
public class ImageItem extends Item {
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE = 0x0100;
	public static final int LAYOUT_NEWLINE_AFTER = 0x0200;

	private Image img;
	private String altText;
	private int layout;
	/**
	 * Position values only read back through the accessors here; the constructor starts them at
	 * zero.
	 */
	private int posX, posY;
	
	public ImageItem(String label, Image img, int layout, String altText) {
		super(label);
		setImage(img);
		setLayout(layout);
		setAltText(altText);
		posX = posY = 0;
	}

	public void setImage(Image img) {
		// Mutable images are rejected, but null is accepted, so the item can hold no image.
		if (img != null && img.isMutable()) {
			throw new IllegalArgumentException("the image is mutable");
		} else {
			this.img = img;
			if (owner != null) {
				owner.layoutChanged();
			}
		}
	}

	public void setAltText(String altText) {
		this.altText = altText;
		if (owner != null) {				
			owner.layoutChanged();
		}
	}

	public void setLayout(int layout) {
		// The low byte must be 0 to LAYOUT_CENTER, and the 0x0F00 bits may be at most both newline
		// flags. For example, 0x0102 (RIGHT with NEWLINE_BEFORE) passes, while 0x0400 is rejected
		// because 0x400 is greater than 0x300.
		if ((layout&0x00FF)<0 || (layout&0x00FF)>LAYOUT_CENTER || (layout&0x0F00)>(LAYOUT_NEWLINE_BEFORE|LAYOUT_NEWLINE_AFTER)) {
			throw new IllegalArgumentException("the value of layout is not a valid combination of layout directives");
		} else {
			this.layout = layout;
			if (owner != null) {				
				owner.layoutChanged();
			}
		}
	}

	public Image getImage() {
		return img;
	}

	public String getAltText() {
		return altText;
	}

	public int getLayout() {
		return layout;
	}

	// Only the first item of a multi layout reports the layout's height; all others return 0
	public int getHeight() {
		// Items sharing one multi layout are stacked so that only index 0 carries the height; an
		// item with no multi layout contributes nothing.
		if (multiLayout != null && multiLayout.getIndex(this) == 0) {
			return multiLayout.getHeight();
		} else {
			return 0;
		}
	}

	public void setPosX(int posx) {
		this.posX = posx;
	}

	public void setPosY(int posy) {
		this.posY = posy;
	}

	public int getPosX() {
		return this.posX;
	}

	public int getPosY() {
		return this.posY;
	}
}
