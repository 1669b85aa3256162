/*
 * Holds a bounded integer value and draws it as a labelled bar. The constructor and setMaxValue
 * keep maxValue positive, and setValue clamps the value into 0 to maxValue and refreshes its text
 * before repainting. paint relies on those cached strings and on labelWidth, which updateText
 * sets. When interactive, LEFT and RIGHT step the value by one through action, and a containing
 * Form turns that result into a listener notification.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.Toolkit;

public class Gauge extends Item {
    
  /**
   * currValue stays within 0 to maxValue, and maxValue stays positive once constructed.
   */
  private int maxValue, currValue; 
  private boolean interactive;
  /**
   * maxStr and valueString cache the text of the maximum and current values for paint.
   */
  private String currStr, maxStr, label, valueString; 
  private int labelWidth;
  boolean isValueChanged;

  public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
    super(null);
    if(maxValue <= 0) 
      throw new IllegalArgumentException("maxValue is invalid");
    
    this. interactive = interactive;
    this.label = label;
    updateText(); 
    
    if(maxValue > 0) {
      this.maxValue = maxValue;
      
      if(currValue > maxValue) 
        setValue(maxValue);
      
      maxStr = String.valueOf(maxValue);
      
      // The initial value is clamped into range: with maxValue 10, 15 becomes 10 and -3 becomes 0.
      if(initialValue > maxValue) {
        this.currValue = maxValue;
      } else if(initialValue < 0) {
        this.currValue = 0;
      } else {
        this.currValue = initialValue;
      }
      valueString = String.valueOf(this.currValue);
    } else {
      throw new IllegalArgumentException("maxValue is invalid");
    }
  }

  public String getLabel() {
    return label;
  }
  
  public void setLabel(String label) {
    this.label = label;
    updateText(); 
    repaint();
  }
  
  public void setMaxValue(int maxValue) {
    if(maxValue > 0) {
      this.maxValue = maxValue;
      
      // Lowering the maximum below the current value pulls the value down to the new maximum.
      if(currValue > maxValue) 
        setValue(maxValue);
      
      maxStr = String.valueOf(maxValue);
      
      repaint();
    } else {
      throw new IllegalArgumentException("maxValue is invalid");
    }
  }

  public int getMaxValue() {
    return maxValue;
  }
    
  public void setValue(int value) {     
    if(value > maxValue) {
    	currValue = maxValue;
    } else if(value < 0) {
    	currValue = 0;
    } else {
    	currValue = value; 
    }
    valueString = String.valueOf(currValue);
    repaint();
  }  
  
  public int getValue() {
    return currValue;
  }
    
  public int setWidth(int width) {
    this.width = width;
    // The height is fixed at three font lines: the label and value row, the bar, and the row
    // showing 0 and the maximum.
    height = Toolkit.FONT_HEIGHT * 3;
    return height;
  }

  void paint(Graphics g, int lastItemY) {
    g.setColor(0x000000);  
    
    if(label != null) {
      // Right-to-left labels are right-aligned at the item's width.
      if(Toolkit.IS_R2L_LANG && Toolkit.isR2LChar(label.toCharArray())) {
        g.drawString(label, width, 0, Graphics.RIGHT | Graphics.TOP);
      } else {
        g.drawString(label, 0, 0, Graphics.LEFT | Graphics.TOP);
      }
    }
    
    // The value is drawn 10 pixels after the label's measured width, so labelWidth must be refreshed
    // by updateText whenever the label changes.
    g.drawString(valueString, labelWidth + 10, 0, Graphics.LEFT | Graphics.TOP);
    
    g.translate(0, Toolkit.FONT_HEIGHT);
    
    paintBar(g);
    
    g.setColor(0);
    
    g.drawString("0", 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawString(maxStr, width, 0, Graphics.RIGHT | Graphics.TOP);

    // Restores the origin by undoing the font-line shift made here and the bar-image shift made in
    // paintBar.
    g.translate(0, -(Toolkit.FONT_HEIGHT + Toolkit.gForeImg().getHeight()));
        
  }
  
  private void paintBar(Graphics g) {
    int clipX = g.getClipX();
    int clipWidth = g.getClipWidth();
    int clipY = g.getClipY();
    int clipHeight = g.getClipHeight();
    
    // Centres the background bar image; for example, a 120-pixel width and a 110-pixel image give
    // xPos 5.
    int xPos = (width - Toolkit.gBackImg().getWidth()) >> 1;
    
    g.drawImage(Toolkit.gBackImg(), xPos, 0, Graphics.LEFT | Graphics.TOP);
    
    // clip the foreground image to the filled fraction of the bar
    g.clipRect(xPos, 0, (currValue * 109)/maxValue, Toolkit.gForeImg().getHeight());    

    // The clip limits this drawing to the filled part: with currValue 5 and maxValue 10 it is (5 *
    // 109) / 10 = 54 pixels wide. Because maxValue is positive, the division is never by zero.
    g.drawImage(Toolkit.gForeImg(), xPos, 0, Graphics.LEFT | Graphics.TOP);
                
    // Restores the clip saved on entry, so later drawing is not cut to the bar.
    g.setClip(clipX, clipY, clipWidth, clipHeight);

    // Leaves the origin below the bar; paint undoes this shift at its end.
    g.translate(0, Toolkit.gForeImg().getHeight());
    
  }

  int getHeight() {
    return height;
  }

  void updateText() {
    labelWidth = (label == null) ? 0 : Toolkit.DEFAULT_FONT.stringWidth(label);
  }

  public boolean isInteractive() {
    return interactive;
  }

  int action(int keyCode, int upLimitHeight ) {
    return -1;
  }

  int action(int gameAction, int viewPortYPos, int upLimitHeight, int viewPortHeight) {
    // A non-interactive gauge reports every key as unused, so a Form never notifies its listener.
    if(!interactive) return -1;
    // Each press moves the value by one and is clamped by setValue. The method then returns 0,
    // which the Form treats as a change, even when the value was already at a limit.
    switch(gameAction) {
      case Canvas.LEFT:
        setValue(currValue - 1);        
        break;
      case Canvas.RIGHT:    
        setValue(currValue + 1);
        break;
      default:
        return -1;
    }
    return 0;    
  }  

}
