/*
 * Wraps an LCDUI Graphics so that pixel-level work goes to native XDisplay routines: composed
 * image drawing, rectangle inversion, and per-pixel colour and mask reads and writes. Each
 * instance method adds the wrapped Graphics' translation to x and y and passes that Graphics'
 * target image along. Two static helpers build a new Image, either filled from an LCD region or
 * made maskable.
 */
package com.skt.m;

import com.braberex.lcdui.XDisplay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics2D class supports pixel-level commands such as
composed image drawing, inversion, masking and LCD capture
that are frequently used for the graphics
used in mobile environments.
 */
public class Graphics2D {

	/**
	 * The composition rules are the contiguous values 0 to 3, and drawImage rejects anything
	 * outside that range, so a new rule must extend the range or change the check.
	 */
	public static final int DRAW_COPY = 0;
	public static final int DRAW_AND = 1;
	public static final int DRAW_OR = 2;
	public static final int DRAW_XOR = 3;

	private Graphics g;
	
	private Graphics2D(Graphics graphics){
		this.g = graphics;
	}

	public static Graphics2D getGraphics2D(Graphics graphics){
		if(graphics==null) {
			throw new NullPointerException();
		}
		return new Graphics2D(graphics);
		
	}

	public void drawImage(int x, int y, Image image,
	int clipX, int clipY, int clipWidth, int clipHeight,
	int compositionRuleMode){

		if (image == null) {
			throw new NullPointerException();
		}
		if (compositionRuleMode < DRAW_COPY || compositionRuleMode > DRAW_XOR) {
			throw new IllegalArgumentException();
		}
		// The offset is translation plus argument: with translation (10, 5), x=3 and y=4 draw at
		// (13, 9).
		XDisplay.drawImageEx(g, g.getImage(), g.getTranslateX() + x,
				g.getTranslateY() + y, image, clipX, clipY, clipWidth,
				clipHeight, compositionRuleMode);
	}

	public void invertRect(int x, int y, int width, int height){

		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		XDisplay.invertImage(g, g.getImage(), g.getTranslateX() + x,
				g.getTranslateY() + y, width, height);
	}

	public int getPixel(int x, int y){
		return XDisplay.getPixel(g, g.getImage(), g.getTranslateX() + x,
				g.getTranslateY() + y);

	}

	public void setPixel(int x, int y, int pixelColor){

		XDisplay.setPixel(
			g, g.getImage(), g.getTranslateX()+x, g.getTranslateY()+y, pixelColor, 0);
		}

	public boolean getPixelMask(int x, int y){

		return XDisplay.getPixelMask(g, g.getImage(), g.getTranslateX()+x, g.getTranslateY()+y);
	}
	public void setPixelMask(int x,int y,boolean pixelMask){

		XDisplay.setPixelMask(g, g.getImage(), g.getTranslateX()+x, g.getTranslateY()+y, pixelMask);
	}
	public static Image captureLCD(int x, int y, int width, int height){

		// Zero is allowed for x and y, but width and height must be at least 1.
		if (x < 0 || y < 0 || width <= 0 || height <= 0) {
			throw new IllegalArgumentException("x, y, w, h is invalid");
		}
		// The blank image is created first so that copyLCD has a sized buffer and Graphics to copy
		// the LCD pixels into.
		Image im = Image.createImage(width, height);
		XDisplay.copyLCD(im.getGraphics(), im, x, y, width, height);

		return im;
	}
	public static Image createMaskableImage(int width, int height){

		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		Image im = Image.createImage(width, height);
		XDisplay.createMaskableImage(width, height, im);

		return im;
	}
}
