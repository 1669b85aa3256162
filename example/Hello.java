/*
 * Runs one full-screen canvas that paints the application property "Hello-Text" near the top and a
 * red dot below it. The arrow game actions move the dot 8 pixels, and a pointer press moves it to
 * the touched point. startApp adds the Exit command to the canvas and shows it, and any command
 * ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The README's example: a Canvas that shows a greeting from the JAD and moves a dot with the arrows. */
public class Hello extends MIDlet implements CommandListener {
  private final Command exit = new Command("Exit", Command.EXIT, 1);
  /**
   * Centre of the dot in canvas pixels, written by the key and pointer handlers and read by paint.
   */
  private int x = 120, y = 150;

  private final Canvas canvas = new Canvas() {
    protected void paint(Graphics g) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0x000080);
      g.drawString(getAppProperty("Hello-Text"), getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
      g.setColor(0xc00000);
      g.fillArc(x - 8, y - 8, 16, 16, 0, 360);
    }

    protected void keyPressed(int key) {
      switch (getGameAction(key)) {
        case UP: y -= 8; break;
        case DOWN: y += 8; break;
        case LEFT: x -= 8; break;
        case RIGHT: x += 8; break;
      }
      // repaint only schedules paint, which then draws the moved dot.
      repaint();
    }

    protected void pointerPressed(int px, int py) {
      x = px;
      y = py;
      repaint();
    }
  };

  protected void startApp() {
    canvas.addCommand(exit);
    canvas.setCommandListener(this);
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void commandAction(Command c, Displayable d) {
    notifyDestroyed();
  }
}
