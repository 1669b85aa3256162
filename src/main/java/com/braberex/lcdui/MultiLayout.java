package com.braberex.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Flows a run of consecutive StringItems and ImageItems of a Form as one block. A label and a
 * StringItem's text start a new row and take the full width; images sit side by side while they
 * fit, except that LEFT, RIGHT and CENTER images and the NEWLINE directives take a row of their own.
 */
public class MultiLayout
{
	private static final int GAP = 2;

	private Vector items = new Vector();

	/** what setWidth placed: a SingleLayout or an Image at (partX, partY) */
	private Vector parts = new Vector();
	/**
	 * partX[i] and partY[i] go with parts[i]; both grow by 8 together in add.
	 */
	private int[] partX = new int[8];
	private int[] partY = new int[8];

	private int width;
	private int height;

	/** the row being filled: its x, top and height */
	private int x, y, rowHeight;

	public void append(Item item)
	{
		items.addElement(item);
	}

	public void insert(int index, Item item)
	{
		items.insertElementAt(item, index);
	}

	public void delete(int index)
	{
		items.removeElementAt(index);
	}

	public int getIndex(Item item)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.elementAt(i) == item)
				return i;
		}
		return -1;
	}

	public void setWidth(int width)
	{
		this.width = width;
		// Each call lays out every item afresh, so it must run again after items or their content
		// change.
		parts.removeAllElements();
		x = y = rowHeight = 0;
		for (int i = 0; i < items.size(); i++)
		{
			Item item = (Item) items.elementAt(i);
			// A label takes its own full-width row above its item.
			if (item.getLabel() != null)
			{
				newRow();
				SingleLayout label = new SingleLayout(item.getLabel());
				label.setWidth(width);
				add(label, 0, label.getHeight());
			}
			if (item instanceof StringItem)
			{
				// The StringItem is wrapped to the full width before its layout is read.
				item.setWidth(width);
				SingleLayout text = item.getSingleLayout();
				if (text != null)
				{
					newRow();
					add(text, 0, text.getHeight());
				}
			}
			else
			{
				// Every item that is not a StringItem is cast to ImageItem.
				layoutImage((ImageItem) item);
			}
		}
		// Closes the last row so its height is counted.
		newRow();
		height = y;
	}

	private void layoutImage(ImageItem item)
	{
		Image img = item.getImage();
		int layout = item.getLayout();
		// The low byte holds the alignment; the NEWLINE flags lie above it.
		int align = layout & 0x00FF;
		boolean ownRow = align != ImageItem.LAYOUT_DEFAULT;
		// No image places nothing, though a label may already have been added.
		if (img == null)
			return;
		int w = img.getWidth();
		// An image that would overrun wraps unless it starts the row, so one wider than the block
		// still gets a row.
		if (ownRow || (layout & ImageItem.LAYOUT_NEWLINE_BEFORE) != 0 || (x > 0 && x + w > width))
			newRow();
		if (align == ImageItem.LAYOUT_RIGHT)
			x = width - w;
		else if (align == ImageItem.LAYOUT_CENTER)
			x = (width - w) / 2;
		// RIGHT or CENTER with an image wider than the block would go negative: width 100, image
		// 120, CENTER gives -10, then 0.
		if (x < 0)
			x = 0;
		// The item's position is relative to the block.
		item.setPosX(x);
		item.setPosY(y);
		// GAP leaves 2 pixels after each image in a row.
		add(img, w + GAP, img.getHeight());
		if (ownRow || (layout & ImageItem.LAYOUT_NEWLINE_AFTER) != 0)
			newRow();
	}

	/** Places part at the row's x and moves x on by w. */
	private void add(Object part, int w, int h)
	{
		int n = parts.size();
		if (n == partX.length)
		{
			int[] nx = new int[n + 8];
			int[] ny = new int[n + 8];
			System.arraycopy(partX, 0, nx, 0, n);
			System.arraycopy(partY, 0, ny, 0, n);
			partX = nx;
			partY = ny;
		}
		parts.addElement(part);
		partX[n] = x;
		partY[n] = y;
		x += w;
		if (h > rowHeight)
			rowHeight = h;
		// text takes the whole row
		if (part instanceof SingleLayout)
			newRow();
	}

	private void newRow()
	{
		// The next row starts below the tallest part of this one.
		y += rowHeight;
		x = rowHeight = 0;
	}

	public int getHeight()
	{
		return height;
	}

	/** Draws the block within [0,width) x [0,height) from the current origin. */
	public void paint(Graphics g)
	{
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// Parts are clipped to the block; the caller's clip is put back after.
		g.clipRect(0, 0, width, height);
		g.setColor(0);
		for (int i = 0; i < parts.size(); i++)
		{
			Object part = parts.elementAt(i);
			if (part instanceof Image)
			{
				g.drawImage((Image) part, partX[i], partY[i], Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				// A SingleLayout paints at its own origin, so the origin moves to the part and
				// back.
				g.translate(partX[i], partY[i]);
				((SingleLayout) part).paint(g);
				g.translate(-partX[i], -partY[i]);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
