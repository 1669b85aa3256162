/*
 * Keeps an ordered, growable list of items for a scrolling screen, tracks which one has focus, and
 * lays out and paints them top to bottom. Consecutive StringItem and ImageItem entries share a
 * MultiLayout so they flow together and are measured and painted as one block; any other item
 * stands alone and breaks such a group through split. Insertions and removals go through
 * insertItem or delete, which keep ownership, focus and grouping in step and then call
 * layoutChanged. layoutContent sums heights into contentHeight, paintContent draws from the scroll
 * offset contentY, and keyPressed moves focus and contentY among the items that are not StringItem
 * or ImageItem.
 */
package javax.microedition.lcdui;

import com.braberex.lcdui.MultiLayout;
import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XDisplay;

public class Form extends Screen {
   
  /**
   * Backing array: only the first itemCount slots are in use, and it grows four slots at a time.
   */
  private Item[] items;
  private ItemStateListener iListener;
  /**
   * focusIndex stays -1 while the form is empty; otherwise it indexes the focused item.
   */
  private int focusIndex = -1, itemCount;      
       
  public Form(String title) {
    super(title);
    items = new Item[4];
  }
  
  public Form(String title, Item[] items) {
    super(title);
    
    // Every element is checked before any is added, so a bad element leaves no item attached to
    // this form. A null or empty array gives an empty form with no focus.
    if ((items != null) && (items.length != 0)) {
        // Verify that all items are valid
		for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                throw new NullPointerException("an element of the items array is null");
    		}
            if (items[i].getOwner() != null) {
                throw new IllegalStateException("one of the items is already owned by another container");
            }
    	} 
        // create space for items inside the form
        this.items = new Item[4];

    	for (int i = 0; i < items.length; i++) {
            // insertItem already increments itemCount per item, so after this loop itemCount equals
            // items.length and the assignment below only restates it.
            insertItem(itemCount, items[i]);
        }
        itemCount = items.length;
        // make the first item focused      
        focusIndex = 0;
        // This refers to the parameter array, not the field. The items were stored in order
        // starting at index 0, so this is the same object insertItem already focused.
        items[0].setFocus(true);
    } else {
        this.items = new Item[4];
    }
  }
  
  /**
   * Wraps the immutable image in an unlabelled ImageItem, so it joins the neighbouring text and
   * image group like any other ImageItem.
   */
  public int append(Image img) {
    if (img == null) {
        throw new NullPointerException("item is null");
    }
    if (img.isMutable()) {
        throw new IllegalArgumentException("the image is mutable");
    }
    insertItem(itemCount, new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null));
    // insertItem has already incremented itemCount, so the new item's index is itemCount - 1. For
    // example, with 3 items before the call this returns 3.
    return itemCount - 1;        
  }
  
  public int append(Item item) {
    if (item == null) {
        throw new NullPointerException("item is null");
    }
    if (item.getOwner() != null) {
        throw new IllegalStateException("the item is already owned by a container");
    }
    insertItem(itemCount, item);
    return itemCount - 1;        
  }
  
  public int append(String str) {
    if (str == null) {
        throw new NullPointerException("string is null");
    }
    insertItem(itemCount, new StringItem(null, str));
    return itemCount - 1;        
  }
      
  public void insert(int itemNum, Item item) {
    // itemNum equal to itemCount is allowed and appends at the end.
    if (itemNum > itemCount) {
      throw new IndexOutOfBoundsException("itemNum is invalid");
    }
    if (item == null) {
      throw new NullPointerException("item is null");
    }
    if (item.getOwner() != null) {
      throw new IllegalStateException("the item is already owned by a container");
    }
    insertItem(itemNum, item);
  }
  
  /**
   * Shared by the constructor, the append methods, and insert; the callers have already checked
   * the index, null and ownership.
   */
  private void insertItem(int itemNum, Item item) {
    // Grows by four when full. For example, a fifth item turns a 4-slot array into an 8-slot one.
    if (itemCount >= items.length) {
      Item[] newItems = new Item[items.length + 4];
      System.arraycopy(items, 0, newItems, 0, items.length);
      items = newItems;
    }
    if (itemNum != itemCount) { 
      // Shifts the tail right one slot to open position itemNum.
      System.arraycopy(items, itemNum, items, itemNum + 1, itemCount - itemNum);
    }
    items[itemNum] = item;
    items[itemNum].setOwner(this);
    // The first item into an empty form takes focus. A later insert at or before the focused item
    // moves focusIndex with that item.
    if (itemCount == 0) {
      items[itemNum].setFocus(true);
      focusIndex = itemNum;            
    } else if (itemNum <= focusIndex) {
      focusIndex++;
    }
    itemCount++;
    if (focusIndex == -1) {
      focusIndex = 0;
    }
    MultiLayout mLayout = null;
    // A text or image item joins its left neighbour's group just after that neighbour. If the left
    // neighbour has no group, it joins the right neighbour's group just before it. Failing both,
    // it starts a group of its own.
    if ((item instanceof StringItem) || (item instanceof ImageItem)) {
      if (itemNum > 0) {
        mLayout = items[itemNum - 1].getMultiLayout();
        if(mLayout != null) {
          mLayout.insert(mLayout.getIndex(items[itemNum-1]) + 1, item);
        } else {
          if(itemNum < (itemCount - 1)) {
            mLayout = items[itemNum + 1].getMultiLayout();
            if(mLayout != null)
              mLayout.insert(mLayout.getIndex(items[itemNum + 1]), item);
          }
        }
      }
      if(mLayout == null) {
        mLayout = new MultiLayout();
        mLayout.append(item);
      }
      item.setMultiLayout(mLayout);
    } else split(itemNum);
    layoutChanged();        
  }
  
  public void delete(int itemNum) {
    if (itemNum < 0 || itemNum >= itemCount) {
      throw new IndexOutOfBoundsException("itemNum is invalid");
    }
    Item item = items[itemNum];    
    items[itemNum] = null;
    // The item leaves its group before the array is compacted, while its index in that group is
    // still valid.
    if ((item instanceof StringItem) || (item instanceof ImageItem)) {
      MultiLayout mLayout = item.getMultiLayout();
      mLayout.delete(mLayout.getIndex(item)); 
    }
    item.setOwner(null);
    item.setFocus(false);
    if (itemNum != (itemCount - 1)) {
      System.arraycopy(items, itemNum + 1, items, itemNum, itemCount - itemNum - 1); 
    }
    itemCount--;
    
    // Focus shifts down one when an item before it, or the focused last item, is removed. When the
    // form becomes empty, focus drops to -1.
    if (itemNum < focusIndex || focusIndex == itemCount) {
      focusIndex--;
    }    
    
    // Focus then moves forward to the first item at or after focusIndex that is not text or image.
    // If there is none, it stays where it is. For example, deleting index 1 of four items with
    // focus at 2 sets focusIndex to 1, which is the same item.
    if (focusIndex >= 0) {
      for (int i = focusIndex; i < itemCount; i++) {
          if (!(items[i] instanceof StringItem || items[i] instanceof ImageItem)) {
              focusIndex = i; break;
          }
        }
    }   
    
    if (focusIndex >= 0) {
      items[focusIndex].setFocus(true);
    } 
    layoutChanged();
  }
          
  public Item get(int itemNum) {
    if (itemNum < 0 || itemNum >= itemCount) {
      throw new IndexOutOfBoundsException("itemNum is invalid");
    }
    return items[itemNum];  
  }
  
  public void set(int itemNum, Item item) {
    if (itemNum < 0 || itemNum >= itemCount) {
      throw new IndexOutOfBoundsException("itemNum is invalid");
    }
    if (item == null) {
      throw new NullPointerException("item is null");
    }
    if (item.getOwner() != null) {
      throw new IllegalStateException("the item is already owned by a container");
    }
    MultiLayout mLayout = null;
    int index = 0;
    // Records the old item's position in its group, so a text or image replacement can take
    // exactly that spot.
    if(items[itemNum] instanceof StringItem || items[itemNum] instanceof ImageItem) {
      mLayout = items[itemNum].getMultiLayout();
      index = mLayout.getIndex(items[itemNum]);
      mLayout.delete(index);
    }
    items[itemNum].setOwner(null);
    items[itemNum].setFocus(false);
        
    items[itemNum] = item;
    items[itemNum].setOwner(this);
    // The replacement takes focus only in place of the focused item; focusIndex is left unchanged.
    items[itemNum].setFocus(itemNum == focusIndex);
    
    // A replacement that is neither text nor image stands alone and splits the group at this
    // index.
    if (items[itemNum] instanceof StringItem || items[itemNum] instanceof ImageItem) {
        if (mLayout != null) {
            mLayout.insert(index, items[itemNum]);
        } else {
            mLayout = new MultiLayout();
            mLayout.append(items[itemNum]);
        }
        items[itemNum].setMultiLayout(mLayout);
    } else split(itemNum);
    layoutChanged();
  }

  /**
   * A non-text item placed inside one MultiLayout's run splits it: the members after the item go
   * to a new MultiLayout, so they paint below the item.
   */
  private void split(int itemNum) {
    // Only a group carried over from the left neighbour can be split; at index 0 nothing changes.
    MultiLayout old = itemNum > 0 ? items[itemNum - 1].getMultiLayout() : null;
    MultiLayout after = new MultiLayout();
    // Walks right while items still share the old group, moving each one, in order, into the new
    // group.
    for (int i = itemNum + 1; old != null && i < itemCount && items[i].getMultiLayout() == old; i++) {
      old.delete(old.getIndex(items[i]));
      after.append(items[i]);
      items[i].setMultiLayout(after);
    }
  }
              
  /**
   * Each group counts once toward contentHeight, even when several consecutive items share it.
   * Every block gets the width minus a 2-pixel margin on each side; for example, a width of 240
   * gives 236.
   */
  synchronized void layoutContent(int width, int height) {
    MultiLayout prevLayout = null;
    contentHeight = 0;
    for (int i = 0; i < itemCount; i++) {
      if ((items[i] instanceof StringItem) || (items[i] instanceof ImageItem)) {
        MultiLayout curLayout = items[i].getMultiLayout();        
        if(prevLayout != curLayout) {
          curLayout.setWidth(width - 2 - 2);
          contentHeight += curLayout.getHeight();
        }
        prevLayout = curLayout;
      } else {
        items[i].setWidth(width - 2 - 2);  
        contentHeight += items[i].getHeight();
      }
    }
    viewPortWidth = width;
    viewPortHeight = height;
    pageHeight = height;
  }
  
  /**
   * Walks the items top to bottom with the Graphics origin at the top of the current block, and
   * stops once the painted length reaches the viewport bottom. A block is painted only when its
   * bottom lies below contentY. For example, with contentY 30 and two 20-pixel items, itemY goes
   * to 10 and then to -10, so only the second item is painted.
   */
  synchronized void paintContent(Graphics g) {
    int contentLen = 0;
    int viewPortBottom = contentY + viewPortHeight;
    int itemY = contentY;
    
    g.setColor(0xffffff);
    g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    // Shifts right past the 2-pixel margin and up by the scroll offset, so content coordinates map
    // into the viewport.
    g.translate(2, -contentY);
    
    MultiLayout prevLayout = null;
    MultiLayout curLayout = null;
    
    g.setColor(0);
    for (int i = 0; i < itemCount && (contentLen < viewPortBottom); i++) {
      if ((items[i] instanceof StringItem) || (items[i] instanceof ImageItem)) {
        curLayout = items[i].getMultiLayout();
        if(prevLayout != curLayout) {
          int height = curLayout.getHeight();
          contentLen = contentLen + height;
          itemY -= height;
          if (itemY < 0) {
            curLayout.paint(g);
          }
          g.translate(0, height);
        }
        prevLayout = curLayout;
      } else {
        int itemHeight = items[i].getHeight();
        contentLen += itemHeight;
        itemY -= itemHeight;
        if (itemY < 0) {
          // The negative itemY passed here is minus the distance from contentY down to this item's
          // bottom edge.
          items[i].paint(g, itemY);
        }
        g.translate(0, itemHeight);
      }
    }
    // Undoes every translation made above: the 2-pixel shift, and the net vertical move of
    // contentLen minus contentY.
    g.translate(-2, (contentY - contentLen));
  }

  void repaintContent() {
    repaintContent(0, 0, Display.width, viewPortHeight);    
  }
  
  /**
   * Finds the item's top by summing the heights of the items before it, then converts it to
   * viewport coordinates by subtracting contentY and adding y. If the item is not in the form, the
   * sum covers every item.
   */
  void repaintItem(Item item, int x, int y, int width, int height) {
    int itemY = 0;
    int i = 0;
    for (i = 0; i < itemCount; i++) {
      if(items[i] == item) break;
      itemY += items[i].getHeight();
    }
    itemY = itemY - contentY + y;
    repaintContent(x, itemY, width, height);
  }
                
  void pointerDragged(int x, int y) {  
  }
    
  void pointerPressed(int x, int y) {  
  }
  
  void pointerReleased(int x, int y) {
  }
  
  void scrollUpPage(int amount) {
    if (contentY == 0) return;
    contentY -= amount;
    if (contentY< 0) contentY =0;
    updateScrollBar();
  }
  
  void scrollDownPage(int amount) {
    // The furthest scroll puts the end of the content at the viewport bottom. For example, 300
    // pixels of content in a 200-pixel viewport gives 100, and content that fits gives 0.
    int maxContentY = (contentHeight > viewPortHeight) ? (contentHeight - viewPortHeight) : 0;  

    if(maxContentY == contentY)
        return;    
    
    contentY += amount;    
        
    if(contentY > maxContentY) contentY = maxContentY;  
    updateScrollBar();
  }
  
  void keyPressed(int keyCode) {
    if (focusIndex == -1) return;
    
    int gameCode = XDisplay.getGameAction(keyCode);

    switch (gameCode) {
      case Canvas.UP:
        // itemY becomes the top edge of the focused item in content coordinates.
        int itemY = 0;
        for (int i = 0; i < focusIndex; i++) {
          itemY += items[i].getHeight();
        }
        // A ChoiceGroup may handle UP itself: 0 means it used the key without scrolling, any other
        // value except -1 is an amount to scroll up, and -1 lets focus move to an earlier item.
        if (items[focusIndex] instanceof ChoiceGroup) {
          int val = items[focusIndex].action(gameCode, contentY, itemY, viewPortHeight);
          if(val == 0) {
            break;
          }
          if(val != -1) {
            contentY -= val;
            repaintContent();
            break;
          }
        }
        boolean scroll = false;
        int origY = contentY;
        int currFocus = focusIndex;
        // Steps back over text and image items, which key navigation passes over, to the nearest
        // earlier item of another kind. When the loop stops on such an item, itemY is that item's
        // bottom edge. If every earlier item is text or image, the walk ends at index 0.
        for(int i = currFocus - 1; i >= 0; i--) {
          currFocus = i;
          if(items[i] instanceof StringItem || items[i] instanceof ImageItem) {
            itemY -= items[i].getHeight();
          } else break;
        }
        if (currFocus != focusIndex) {
          items[focusIndex].setFocus(false);
          focusIndex = currFocus;
          items[focusIndex].setFocus(true);
          // If the new item's bottom is at or above contentY, the item is out of view: a
          // taller-than-viewport item scrolls one font line, and others scroll so their top meets
          // the viewport top. Otherwise only a top cut off above contentY is brought into view.
          if(itemY <= contentY) { 
            if(items[focusIndex].getHeight() > viewPortHeight) {
              contentY -= Toolkit.FONT_HEIGHT;
            }
            else {
              contentY = itemY - items[focusIndex].getHeight();
            }
          }
          else {
            if(itemY - items[focusIndex].getHeight() < contentY) {
              contentY = itemY - items[focusIndex].getHeight();
            }
          }
          scroll = true;
        } else {
          // With no earlier item to focus, the view scrolls up one font line; the clamp below
          // stops it at 0.
          contentY -= Toolkit.FONT_HEIGHT;
        }
        if (contentY < 0) {
          contentY = 0;
        }
        // Nothing is repainted when neither focus nor offset changed.
        if (scroll || origY != contentY) {
          updateScrollBar();    
          repaintContent();    
        }
        break;
        
      case Canvas.DOWN: 
        itemY = 0;
        
        for (int i = 0; i < focusIndex; i++) {
          itemY += items[i].getHeight();
        }
        // A ChoiceGroup may handle DOWN itself: a positive value scrolls down by that amount, 0
        // uses the key without scrolling, and a negative value lets focus move on.
        if (items[focusIndex] instanceof ChoiceGroup) {
          int val = items[focusIndex].action(gameCode, contentY, itemY, viewPortHeight);
          if(val > 0) {
            contentY += val;
            repaintContent();
            break;
          }
          if(val == 0) {
            break;            
          }
        }
        
        scroll = false;
        origY = contentY;
        int height = viewPortHeight;
        int step = Toolkit.FONT_HEIGHT;
        // Focus may move to an item that starts up to one font line past the viewport bottom. For
        // example, with contentY 0, a 100-pixel viewport and 10-pixel lines, the limit is 110: an
        // item starting at 105 can take focus, and one starting at 110 cannot.
        int limit = contentY + height + step;

        currFocus = focusIndex;
        // candidateY tracks the top of item i, starting at the focused item's bottom. Text and
        // image items are passed over by adding their heights.
        int candidateY = itemY + items[currFocus].getHeight();
        for(int i = currFocus + 1; i < itemCount && candidateY < limit; ) {
            if(candidateY <= limit && !(items[i] instanceof StringItem || items[i] instanceof ImageItem)) {
                currFocus = i;
                break;
            }
            candidateY += items[i++].getHeight();
        }
        if (currFocus != focusIndex) {
            items[focusIndex].setFocus(false);
            focusIndex = currFocus;
            items[focusIndex].setFocus(true);
            scroll = true;
            // When the new item starts below the viewport, the view first steps one line. If the
            // item's bottom is still below, the view moves to show that bottom, or to show its top
            // when the item is taller than the viewport.
            if(candidateY > contentY + height)
              contentY += step;
            int focusBottom = candidateY + items[focusIndex].getHeight();
            if(focusBottom > contentY + height) {
              contentY = items[focusIndex].getHeight() > height ? focusBottom - items[focusIndex].getHeight() : focusBottom - height;
            }
        } else if(contentHeight > height) {
          contentY += step;
        }
        // Clamps so the view never scrolls past the end of the content.
        if(contentHeight > height && contentY + height > contentHeight) {
          contentY = contentHeight - height;
        }
        
        if (scroll || origY != contentY) {
          updateScrollBar();    
          repaintContent();    
        }
        break;

      case Canvas.LEFT:
      case Canvas.RIGHT:
      case Canvas.FIRE:
        if (focusIndex == -1) {
          break;
        }
        // Any result other than -1 counts as a change and is reported to the listener. The item's
        // top is passed as 0 here.
        if (items[focusIndex].action(gameCode, contentY, 0, viewPortHeight) != -1) {
          if (iListener != null) {
            iListener.itemStateChanged(items[focusIndex]);
          }            
        }
        break;        

      default:
        if (focusIndex == -1) {
            return;
        }
        // Other keys reach only a focused TextField, which gets the raw key code rather than the
        // game action.
        if (items[focusIndex] instanceof TextField) {
          items[focusIndex].keyPressed(keyCode);
          return;
        }        
    }
  }
	
	/**
	 * Only the four directions repeat, each by replaying keyPressed. FIRE and other keys are not
	 * repeated.
	 */
	void keyRepeated( int keyCode )
    {
		int gameAction = XDisplay.getGameAction(keyCode);

		switch( gameAction )
        {
		case Canvas.UP:
		case Canvas.DOWN:
		case Canvas.LEFT:
		case Canvas.RIGHT:
			keyPressed( keyCode );
		}
	}
  
  public void setItemStateListener(ItemStateListener iListener) {
    this.iListener = iListener;
  }
  
  /**
   * Reports a change to the focused item. A focused TextField also triggers a new layout at the
   * last viewport size, so contentHeight picks up its current height.
   */
  void notifyItemStateListener() {
    if (focusIndex == -1)return;
    if (iListener != null) {
      iListener.itemStateChanged(items[focusIndex]);
    }
    if(items[focusIndex] instanceof TextField) {
      layoutContent(viewPortWidth, viewPortHeight);
    }
  }
  
  void showNotify() {
    super.showNotify();
  }
  
  void hideNotify() {
    super.hideNotify();
  }
  
  public int size() {
    return itemCount;    
  }
}
