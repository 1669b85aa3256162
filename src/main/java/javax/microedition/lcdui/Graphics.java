package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;

/**
 * Drawing context for the screen or for a mutable image.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	private int transX, transY; // X,Y translations
	private int clip_x1, clip_y1, clip_x2, clip_y2; // clip rectangle, inclusive corners

	private int rgbColor; // current RGB color
	private int gray; // current gray level
	private int strokeStyle;
	private int maxWidth;
	private int maxHeight;
	
	private Font font = Toolkit.DEFAULT_FONT;
	private Image image;
	
	public static int clip_val = 1;
	/**
	 * Create a context drawing on the given image, or on the screen if it is null.
	 */
	public Graphics(Image img) {
		image = img;
		if (image == null) {
			maxWidth = XDisplay.width;
			maxHeight = XDisplay.height2;
		} else {
			maxWidth = image.getWidth();
			maxHeight = image.getHeight();
		}
		reset();
	}

	/**
	 * @return the image this context draws on, or null for the screen.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Reset the graphics to the default state.
	 */
	public void reset() {
		transX = transY = 0;
		clip_x1 = clip_y1 = 0;
		// The clip keeps inclusive corners, so with clip_val 1 a 240-wide target clips to x
		// 0..239.
		clip_x2 = maxWidth - clip_val;
		clip_y2 = maxHeight - clip_val;
		rgbColor = gray = 0;
		font = Toolkit.DEFAULT_FONT;
	}
	
	/**
	 * Draw arc on the screen.
	 */
	public void drawArc(int x_left, int y_top, int width, int height, int startAngle, int arcAngle) {
		// Every draw call adds the current translation here, so the backend only ever sees
		// absolute coordinates.
		XDisplay.drawArc(this, image, x_left + transX, y_top + transY, width, height, startAngle, arcAngle, false);
	}

	/**
	 * Draw image on the screen.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) {
			throw new NullPointerException("img is null");
		}
		XDisplay.drawImage(this, image, x+transX, y+transY, img, anchor);
	}

	/**
	 * Draw line on the screen.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		XDisplay.drawLine(this, image, x1+transX, y1+transY, x2+transX, y2+transY);
	}

	/**
	 * Draw rectangle on the screen.
	 */
	public void drawRect(int x, int y, int width, int height) {
		XDisplay.drawRect(this, image, x+transX, y+transY, width, height, false);
	}

	/**
	 * Draw round rectangle on the screen.
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		XDisplay.drawRoundRect(this, image, x+transX, y+transY, width, height, arcWidth, arcHeight, false);
	}

	/**
	 * Display a string on the screen.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		if (str == null) {
			throw new NullPointerException("str is null");
		}
		// A length of -1 asks the backend to draw the whole string from offset 0.
		XDisplay.drawString(this, image, x+transX, y+transY, str, 0, -1, anchor);
	}

	/**
	 * Display a substring on the screen.
	 */
	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		if (str == null) {
			throw new NullPointerException("str is null");
		}
		// Negative offset or length, or a range past the end, is rejected before anything reaches
		// the backend.
		if (offset<0 || len<0 || offset+len>str.length()) {
			throw new StringIndexOutOfBoundsException("offset and length do not specify a valid range within the String str");
		}
		XDisplay.drawString(this, image, x+transX, y+transY, str, offset, len, anchor);
	}
	
	/**
	 * Display a character on the screen.
	 */	
	public void drawChar(char ch, int x, int y, int anchor) {
		XDisplay.drawChar(this, image, x+transX, y+transY, ch, anchor);
	}

	/**
	 * Display some characters on the screen.
	 */
	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		if (data == null) {
			throw new NullPointerException("data is null");
		}
		if (offset<0 || length<0 || offset+length>data.length) {
			throw new ArrayIndexOutOfBoundsException("offset and length do not specify a valid range within the data array");
		}
		XDisplay.drawChars(this, image, x+transX, y+transY, data, offset, length, anchor);
	}

	/**
	 * Fill arc on the screen.
	 */
	public void fillArc(int x_left, int y_top, int width, int height, int startAngle, int arcAngle) {
		XDisplay.drawArc(this, image, x_left+transX, y_top+transY, width, height, startAngle, arcAngle, true);
	}
	/**
	 * Fill rectangle on the screen.
	 */
	public void fillRect(int x, int y, int width, int height) {
		XDisplay.drawRect(this, image, x+transX, y+transY, width, height, true);
	}

	/**
	 * Fill round rectangle on the screen.
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		XDisplay.drawRoundRect(this, image, x+transX, y+transY, width, height, arcWidth, arcHeight, true);
	}

	/**
	 * Set current font.
	 */
	public void setFont(Font font) {
		// A null font falls back to the default font rather than leaving the field null.
		this.font = font != null ? font : Font.getDefaultFont();
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Set current stroke style.
	 */
	public void setStrokeStyle(int style) {
		if (style==SOLID || style==DOTTED) {
			strokeStyle = style;
		} else {
			throw new IllegalArgumentException("the style is illegal");
		}
	}

	public int getStrokeStyle() {
		return strokeStyle;
	}

	/**
	 * Set the x,y translations.
	 */
	public void translate(int x, int y) {
		// Translations accumulate; callers that translate temporarily must undo it by translating
		// back.
		transX += x;
		transY += y;
	}

	public int getTranslateX() {
		return transX;
	}
	
	public int getTranslateY() {
		return transY;
	}
	
	public void setColor(int RGB) {
		int red = (RGB>>16)&0x0ff;
		int green = (RGB>>8)&0x0ff;
		int blue = RGB&0x0ff;
		// The top byte is dropped, so 0xFF123456 is stored as 0x123456.
		rgbColor = RGB&0x00FFFFFF;
		gray = grayVal(red, green, blue);
	}

	public void setColor(int red, int green, int blue) {
		if ((red<0 || red>255) || (green<0 || green>255) || (blue<0 || blue>255)) {
			throw new IllegalArgumentException("any of the color components are outside of range 0-255");
		}
		rgbColor = (red<<16)|(green<<8)|blue;
		gray = grayVal(red, green, blue);		
	}
	private static int grayVal(int r, int g, int b) {
		// Weights 76, 150 and 29 sum to 255, so white (255,255,255) gives 65025>>8 = 254, not 255.
		return (r*76+g*150+b*29)>>8;
	}
	public int getColor() {
		return rgbColor;
	}
	public int getRedComponent() {
		return((rgbColor>>16)&0x0ff);
	}
	public int getGreenComponent() {
		return((rgbColor>>8)&0x0ff);
	}
	public int getBlueComponent() {
		return (rgbColor&0x0ff);
	}
	public void setGrayScale(int val) {
		if (val<0 || val>255) {
			throw new IllegalArgumentException("the gray value is out of range");
		}
		setColor(val, val, val);
		// Overrides the weighted value so getGrayScale returns exactly what was set, e.g. 255
		// rather than 254.
		gray = val;
	}

	public int getGrayScale() {
		return gray;
	}

	/**
	 * Create clip region with specified coordinate and size.
	 */
	public void setClip(int x, int y, int width, int height) {
		int x1 = x+transX;
		int y1 = y+transY;
		// A rectangle starting past the right or bottom edge, or with no size, collapses the clip
		// to the single point 0,0.
		if (x1 < maxWidth && width > 0 &&
			y1 < maxHeight && height > 0) {
			clip_x1 = x1>0 ? x1 : 0;
			clip_y1 = y1>0 ? y1 : 0;
			// Converts width to an inclusive right edge, e.g. x1 10 and width 20 give clip_x2 29.
			clip_x2 = x1+width-clip_val;
			if (clip_x2 >= maxWidth) {
				clip_x2 = maxWidth-1;
			}
			clip_y2 = y1+height-clip_val;
			if (clip_y2 >= maxHeight) {
				clip_y2 = maxHeight-1;
			}
			// Keeps the corners ordered so the clip never has negative extent.
			if (clip_x2 < clip_x1) {
				clip_x2 = clip_x1;
			}
			if (clip_y2 < clip_y1) {
				clip_y2 = clip_y1;
			}			
		} else {			
			clip_x1 = clip_y1 = clip_x2 = clip_y2 = 0;
		}		
	}

	/**
	 * Clip region with specified coordinate and size by current one.
	 */
	public void clipRect(int x, int y, int width, int height) {
		x += transX;
		y += transY;
		// Intersects with the current clip: corners only move inward, never outward.
		if (x > clip_x1) {
			clip_x1 = x;
		}
		if (y > clip_y1) {
			clip_y1 = y;
		}
		int right = x + (width-clip_val);
		int bottom = y + (height-clip_val);
		if (right < clip_x2) {
			clip_x2 = right;
		}
		if (bottom < clip_y2) {
			clip_y2 = bottom;
		}		
		// An empty intersection leaves a zero-extent clip at clip_x1/clip_y1 instead of inverted
		// corners.
		if (clip_x2 < clip_x1) {
			clip_x2 = clip_x1;
		}
		if (clip_y2 < clip_y1) {
			clip_y2 = clip_y1;
		}
	}

	public int getClipX() {
		// Clip is stored in absolute coordinates, so the getters subtract the translation back
		// out.
		return clip_x1 - transX;
	}
	public int getClipY() {
		return clip_y1 - transY;
	}
	public int getClipWidth() {
		int w = clip_x2 - clip_x1;
		// A clip with equal corners reports width 0, even though inclusive corners would cover one
		// pixel.
		return w > 0 ? (w+clip_val) : 0;
	}
	public int getClipHeight() {
		int h = clip_y2 - clip_y1;
		return h > 0 ? (h+clip_val) : 0;
	}
}
