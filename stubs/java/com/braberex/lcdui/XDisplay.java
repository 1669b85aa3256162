/*
 * Stand-in for the phone: its LCD, keypad and pen, and the natives that draw on the LCD and on
 * images. Written on Java SE (AWT). The LCD is a back buffer of width x height2 pixels; when a
 * display exists, an AWT window shows it and turns keys and clicks into events for
 * XEventHandler. Like the phone VM's natives, it reads the fields of Graphics and Image by
 * reflection. Compiled with the tree's java.* classes: only members both declare are used.
 */
package com.braberex.lcdui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletMan;

public class XDisplay {
  /** Content area; the soft-key bar of commandHeight lies below it; height2 is the whole LCD. */
  public static final int width = 240, height = 300, commandHeight = 20;
  public static final int height2 = height + commandHeight;
  public static final int depth = 16;
  public static final boolean is_color = true;

  /** Key codes of the keys that are not digits, '*', '#' or soft keys (129 left, 131 right). */
  public static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4,
      KEY_SELECT = -5, KEY_CLEAR = -8, KEY_END = -11;

  /** The LCD's back buffer. */
  public static final BufferedImage lcd = new BufferedImage(width, height2, BufferedImage.TYPE_INT_RGB);

  /** Pixels of each Image, as the phone keeps them behind the Image's handle. */
  private static final Map<Object, BufferedImage> images = new WeakHashMap<Object, BufferedImage>();
  private static int handles;

  private static final Field CLIP_X1 = field(Graphics.class, "clip_x1");
  private static final Field CLIP_Y1 = field(Graphics.class, "clip_y1");
  private static final Field CLIP_X2 = field(Graphics.class, "clip_x2");
  private static final Field CLIP_Y2 = field(Graphics.class, "clip_y2");
  private static final Field IMG_W = field(Image.class, "width");
  private static final Field IMG_H = field(Image.class, "height");
  private static final Field IMG_HANDLE = field(Image.class, "handle");

  private static final Map<Integer, java.awt.Font> fonts = new HashMap<Integer, java.awt.Font>();
  private static final Graphics2D measure = hints(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());

  private static final int SCALE = 2;
  private static java.awt.Canvas window;

  static {
    Graphics2D g = lcd.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height2);
    g.dispose();
    if (!GraphicsEnvironment.isHeadless())
      openWindow();
  }

  private static Field field(Object cls, String name) {
    try {
      // The tree's own Class declares no getDeclaredField, so it is called by name.
      Field f = (Field) new java.beans.Expression(cls, "getDeclaredField", new Object[] { name }).getValue();
      f.setAccessible(true);
      return f;
    } catch (Exception e) {
      throw new Error(e.toString());
    }
  }

  private static int get(Field f, Object o) {
    try {
      return f.getInt(o);
    } catch (IllegalAccessException e) {
      throw new Error(e.toString());
    }
  }

  private static void set(Field f, Object o, int v) {
    try {
      f.setInt(o, v);
    } catch (IllegalAccessException e) {
      throw new Error(e.toString());
    }
  }

  private static Graphics2D hints(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    return g;
  }

  // ---- the window: LCD, keypad and pen ----

  private static void openWindow() {
    final java.awt.Frame frame = new java.awt.Frame("phone");
    window = new java.awt.Canvas() {
      public void paint(java.awt.Graphics g) {
        g.drawImage(lcd, 0, 0, width * SCALE, height2 * SCALE, null);
      }

      public void update(java.awt.Graphics g) {
        paint(g);
      }
    };
    window.setPreferredSize(new java.awt.Dimension(width * SCALE, height2 * SCALE));
    window.setFocusTraversalKeysEnabled(false);
    window.addKeyListener(new KeyAdapter() {
      // Held keys by their window key code, with the phone code chosen at the press ('*' stays
      // '*' even if Shift goes up first).
      private final java.util.Map<Integer, Integer> down = new java.util.HashMap<Integer, Integer>();

      public void keyPressed(KeyEvent e) {
        int code = keyCode(e);
        if (code != 0)
          XEventHandler.eventHandler.keyEvent(down.put(e.getKeyCode(), code) == null ? 1 : 3, code);
      }

      public void keyReleased(KeyEvent e) {
        Integer code = down.remove(e.getKeyCode());
        if (code != null)
          XEventHandler.eventHandler.keyEvent(2, code);
      }

      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127 && !isKeypad(c))
          XEventHandler.eventHandler.keyEvent(4, c);
      }
    });
    MouseAdapter pen = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        window.requestFocus();
        XEventHandler.eventHandler.pointerEvent(1, e.getX() / SCALE, e.getY() / SCALE);
      }

      public void mouseReleased(MouseEvent e) {
        XEventHandler.eventHandler.pointerEvent(2, e.getX() / SCALE, e.getY() / SCALE);
      }

      public void mouseDragged(MouseEvent e) {
        XEventHandler.eventHandler.pointerEvent(3, e.getX() / SCALE, e.getY() / SCALE);
      }
    };
    window.addMouseListener(pen);
    window.addMouseMotionListener(pen);
    frame.add(window);
    frame.setResizable(false);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        MIDletMan.exitRequest();
      }

      public void windowDeiconified(WindowEvent e) {
        XEventHandler.eventHandler.resumeEvent();
      }
    });
    frame.pack();
    frame.setVisible(true);
    window.requestFocus();
  }

  private static boolean isKeypad(char c) {
    return (c >= '0' && c <= '9') || c == '*' || c == '#';
  }

  /** The phone's key code for a window key, 0 for keys the keypad lacks. */
  static int keyCode(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP: return KEY_UP;
      case KeyEvent.VK_DOWN: return KEY_DOWN;
      case KeyEvent.VK_LEFT: return KEY_LEFT;
      case KeyEvent.VK_RIGHT: return KEY_RIGHT;
      case KeyEvent.VK_ENTER: return KEY_SELECT;
      case KeyEvent.VK_F1: return 129;
      case KeyEvent.VK_F2: return 131;
      case KeyEvent.VK_BACK_SPACE: return KEY_CLEAR;
      case KeyEvent.VK_ESCAPE: return KEY_END;
    }
    char c = e.getKeyChar();
    return isKeypad(c) ? c : 0;
  }

  /** Game action of a key code: the arrows and select; 0 for any other key. */
  public static int getGameAction(int keyCode) {
    switch (keyCode) {
      case KEY_UP: return Canvas.UP;
      case KEY_DOWN: return Canvas.DOWN;
      case KEY_LEFT: return Canvas.LEFT;
      case KEY_RIGHT: return Canvas.RIGHT;
      case KEY_SELECT: return Canvas.FIRE;
    }
    return 0;
  }

  /** Copies a part of the back buffer to the window. */
  public static void refresh(int x, int y, int w, int h) {
    if (window != null)
      window.repaint(x * SCALE, y * SCALE, w * SCALE, h * SCALE);
  }

  /** True when the LCD contents were lost while in the background: never here. */
  public static boolean resume() {
    return false;
  }

  // ---- fonts ----

  private static java.awt.Font awtFont(Font f) {
    int key = f.getFace() << 16 | f.getStyle() << 8 | f.getSize();
    synchronized (fonts) {
      java.awt.Font a = fonts.get(key);
      if (a == null) {
        int size = f.getSize() == Font.SIZE_SMALL ? 10 : f.getSize() == Font.SIZE_LARGE ? 16 : 12;
        int style = (f.isBold() ? java.awt.Font.BOLD : 0) | (f.isItalic() ? java.awt.Font.ITALIC : 0);
        a = new java.awt.Font(f.getFace() == Font.FACE_MONOSPACE ? "Monospaced" : "SansSerif", style, size);
        fonts.put(key, a);
      }
      return a;
    }
  }

  private static FontMetrics metrics(Font f) {
    synchronized (measure) {
      return measure.getFontMetrics(awtFont(f));
    }
  }

  public static int fontHeight(Font f) {
    return metrics(f).getHeight();
  }

  public static int charsWidth(Font f, char[] ch, int offset, int length) {
    return metrics(f).charsWidth(ch, offset, length);
  }

  // ---- drawing ----

  /** The pixels a Graphics draws on: the LCD for a null image. */
  static BufferedImage pixels(Image img) {
    if (img == null)
      return lcd;
    synchronized (images) {
      return images.get(img);
    }
  }

  private static void attach(Image img, BufferedImage b) {
    synchronized (images) {
      images.put(img, b);
      set(IMG_HANDLE, img, ++handles);
    }
    set(IMG_W, img, b.getWidth());
    set(IMG_H, img, b.getHeight());
  }

  /** A Graphics2D on the target with the Graphics' colour, stroke and clip (inclusive corners). */
  private static Graphics2D begin(Graphics g, Image img) {
    Graphics2D g2 = hints(pixels(img).createGraphics());
    int x1 = get(CLIP_X1, g), y1 = get(CLIP_Y1, g);
    g2.clipRect(x1, y1, get(CLIP_X2, g) - x1 + 1, get(CLIP_Y2, g) - y1 + 1);
    g2.setColor(new Color(g.getColor()));
    if (g.getStrokeStyle() == Graphics.DOTTED)
      g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 1, 1 }, 0));
    return g2;
  }

  public static void clear(Graphics g, Image img, int rgb, int unused) {
    BufferedImage b = pixels(img);
    Graphics2D g2 = b.createGraphics();
    g2.setColor(new Color(rgb));
    g2.fillRect(0, 0, b.getWidth(), b.getHeight());
    g2.dispose();
  }

  public static void drawLine(Graphics g, Image img, int x1, int y1, int x2, int y2) {
    Graphics2D g2 = begin(g, img);
    g2.drawLine(x1, y1, x2, y2);
    g2.dispose();
  }

  public static void drawRect(Graphics g, Image img, int x, int y, int w, int h, boolean fill) {
    if (w < 0 || h < 0)
      return;
    Graphics2D g2 = begin(g, img);
    if (fill)
      g2.fillRect(x, y, w, h);
    else
      g2.drawRect(x, y, w, h);
    g2.dispose();
  }

  public static void drawRoundRect(Graphics g, Image img, int x, int y, int w, int h, int aw, int ah, boolean fill) {
    if (w < 0 || h < 0)
      return;
    Graphics2D g2 = begin(g, img);
    if (fill)
      g2.fillRoundRect(x, y, w, h, aw, ah);
    else
      g2.drawRoundRect(x, y, w, h, aw, ah);
    g2.dispose();
  }

  public static void drawArc(Graphics g, Image img, int x, int y, int w, int h, int start, int arc, boolean fill) {
    if (w < 0 || h < 0)
      return;
    Graphics2D g2 = begin(g, img);
    if (fill)
      g2.fillArc(x, y, w, h, start, arc);
    else
      g2.drawArc(x, y, w, h, start, arc);
    g2.dispose();
  }

  /** Moves an anchor point (MIDP anchors; 0 is TOP|LEFT) to the top left of a w x h box. */
  private static int left(int x, int w, int anchor) {
    if ((anchor & Graphics.HCENTER) != 0)
      return x - w / 2;
    if ((anchor & Graphics.RIGHT) != 0)
      return x - w;
    return x;
  }

  private static int top(int y, int h, int baseline, int anchor) {
    if ((anchor & Graphics.VCENTER) != 0)
      return y - h / 2;
    if ((anchor & Graphics.BOTTOM) != 0)
      return y - h;
    if ((anchor & Graphics.BASELINE) != 0)
      return y - baseline;
    return y;
  }

  public static void drawImage(Graphics g, Image img, int x, int y, Image src, int anchor) {
    BufferedImage b = pixels(src);
    if (b == null)
      return;
    Graphics2D g2 = begin(g, img);
    g2.setComposite(AlphaComposite.SrcOver);
    g2.drawImage(b, left(x, b.getWidth(), anchor), top(y, b.getHeight(), 0, anchor), null);
    g2.dispose();
  }

  public static void drawString(Graphics g, Image img, int x, int y, String str, int offset, int len, int anchor) {
    char[] c = str.toCharArray();
    drawChars(g, img, x, y, c, offset, len < 0 ? c.length - offset : len, anchor);
  }

  public static void drawChar(Graphics g, Image img, int x, int y, char ch, int anchor) {
    char[] c = { ch };
    drawChars(g, img, x, y, c, 0, 1, anchor);
  }

  public static void drawChars(Graphics g, Image img, int x, int y, char[] data, int offset, int length, int anchor) {
    Font f = g.getFont();
    FontMetrics m = metrics(f);
    int w = m.charsWidth(data, offset, length);
    int base = m.getAscent();
    x = left(x, w, anchor);
    y = top(y, m.getHeight(), base, anchor) + base;
    Graphics2D g2 = begin(g, img);
    g2.setFont(awtFont(f));
    g2.drawChars(data, offset, length, x, y);
    if (f.isUnderlined())
      g2.drawLine(x, y + 1, x + w - 1, y + 1);
    g2.dispose();
  }

  // ---- images ----

  /** A mutable image of white pixels. */
  public static void createMutableImage(int w, int h, Image img) {
    BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = b.createGraphics();
    g2.setColor(Color.WHITE);
    g2.fillRect(0, 0, w, h);
    g2.dispose();
    attach(img, b);
  }

  /** dst becomes a copy of src; its size is set. */
  public static void createImmutableImage(int w, int h, Image src, Image dst) {
    BufferedImage s = pixels(src);
    BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = b.createGraphics();
    g2.setComposite(AlphaComposite.Src);
    g2.drawImage(s, 0, 0, null);
    g2.dispose();
    attach(dst, b);
  }

  /** Decodes PNG (or any format ImageIO reads) into img. */
  public static void decodeImage(byte[] data, int offset, int length, Image img) throws IOException {
    BufferedImage r;
    try {
      r = ImageIO.read(new java.io.ByteArrayInputStream(data, offset, length));
    } catch (RuntimeException e) {
      r = null;
    }
    if (r == null)
      throw new IOException("cannot decode the image");
    BufferedImage b = new BufferedImage(r.getWidth(), r.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = b.createGraphics();
    g2.setComposite(AlphaComposite.Src);
    g2.drawImage(r, 0, 0, null);
    g2.dispose();
    attach(img, b);
  }

  // ---- com.skt.m.Graphics2D: pixel access, composition, masks, LCD capture ----

  /** Images made by createMaskableImage; a masked pixel of one has alpha 0 (its RGB kept). */
  private static final Map<Object, Boolean> maskable = new WeakHashMap<Object, Boolean>();

  /** True when (x, y) lies in the target and inside the Graphics' clip. */
  private static boolean inClip(Graphics g, BufferedImage b, int x, int y) {
    return x >= 0 && y >= 0 && x < b.getWidth() && y < b.getHeight() && x >= get(CLIP_X1, g)
        && y >= get(CLIP_Y1, g) && x <= get(CLIP_X2, g) && y <= get(CLIP_Y2, g);
  }

  /** Replaces the RGB of a pixel, keeping its alpha (the mask). */
  private static void putRGB(BufferedImage b, int x, int y, int rgb) {
    b.setRGB(x, y, (b.getRGB(x, y) & 0xff000000) | (rgb & 0xffffff));
  }

  /**
   * Draws the part (sx, sy, w, h) of src at (x, y), combining each pixel with the target's:
   * 0 COPY, 1 AND, 2 OR, 3 XOR. Masked (transparent) source pixels are skipped.
   */
  public static void drawImageEx(Graphics g, Image img, int x, int y, Image src, int sx, int sy, int w, int h, int mode) {
    BufferedImage d = pixels(img), s = pixels(src);
    if (d == null || s == null)
      return;
    for (int j = 0; j < h; j++)
      for (int i = 0; i < w; i++) {
        int px = sx + i, py = sy + j;
        if (px < 0 || py < 0 || px >= s.getWidth() || py >= s.getHeight() || !inClip(g, d, x + i, y + j))
          continue;
        int c = s.getRGB(px, py);
        if ((c >>> 24) == 0)
          continue;
        int o = d.getRGB(x + i, y + j);
        putRGB(d, x + i, y + j, mode == com.skt.m.Graphics2D.DRAW_AND ? o & c
            : mode == com.skt.m.Graphics2D.DRAW_OR ? o | c
            : mode == com.skt.m.Graphics2D.DRAW_XOR ? o ^ c : c);
      }
  }

  /** Inverts the colours of a rectangle. */
  public static void invertImage(Graphics g, Image img, int x, int y, int w, int h) {
    BufferedImage b = pixels(img);
    for (int j = y; j < y + h; j++)
      for (int i = x; i < x + w; i++)
        if (inClip(g, b, i, j))
          putRGB(b, i, j, ~b.getRGB(i, j));
  }

  /** The RGB of a pixel of the target; 0 outside it. */
  public static int getPixel(Graphics g, Image img, int x, int y) {
    BufferedImage b = pixels(img);
    if (x < 0 || y < 0 || x >= b.getWidth() || y >= b.getHeight())
      return 0;
    return b.getRGB(x, y) & 0xffffff;
  }

  public static void setPixel(Graphics g, Image img, int x, int y, int rgb, int unused) {
    BufferedImage b = pixels(img);
    if (inClip(g, b, x, y))
      putRGB(b, x, y, rgb);
  }

  /** True when the pixel is masked (not drawn when the image is drawn). */
  public static boolean getPixelMask(Graphics g, Image img, int x, int y) {
    BufferedImage b = pixels(img);
    if (img == null || x < 0 || y < 0 || x >= b.getWidth() || y >= b.getHeight())
      return false;
    return (b.getRGB(x, y) >>> 24) == 0;
  }

  /** Masks or unmasks a pixel of a maskable image; other targets have no mask. */
  public static void setPixelMask(Graphics g, Image img, int x, int y, boolean mask) {
    BufferedImage b = pixels(img);
    synchronized (maskable) {
      if (img == null || !maskable.containsKey(img) || !inClip(g, b, x, y))
        return;
    }
    b.setRGB(x, y, (mask ? 0 : 0xff000000) | (b.getRGB(x, y) & 0xffffff));
  }

  /** Copies the LCD part (x, y, w, h) into img at its top left. */
  public static void copyLCD(Graphics g, Image img, int x, int y, int w, int h) {
    BufferedImage b = pixels(img);
    for (int j = 0; j < h && y + j < height2 && j < b.getHeight(); j++)
      for (int i = 0; i < w && x + i < width && i < b.getWidth(); i++)
        b.setRGB(i, j, lcd.getRGB(x + i, y + j) | 0xff000000);
  }

  /** img (a new mutable image of w x h) gets a mask: no pixel is masked at first. */
  public static void createMaskableImage(int w, int h, Image img) {
    synchronized (maskable) {
      maskable.put(img, Boolean.TRUE);
    }
  }
}
