/*
 * Gives last-in-first-out access on top of Vector, treating its last element as the top; pop and
 * peek throw EmptyStackException when empty.
 */
package java.util;

public class Stack extends Vector {

  public boolean empty() {
    return isEmpty();
  }

  public synchronized Object peek() {
    
    if(size() == 0 ) {
      throw new EmptyStackException();
    }
    return lastElement();
  }

  public synchronized Object pop() {
    if(size() == 0 ) {
      throw new EmptyStackException();
    }
    Object obj = lastElement();
    removeElementAt(size()-1);
    return obj;
  }

  public Object push(Object obj) {
    addElement(obj);
    return obj;
  }

  public synchronized int search(Object obj) {
    int lastIndex = lastIndexOf(obj);
    if (lastIndex == -1) {
      return -1;
    }
    // The distance is counted from the top starting at one: with a, b, c pushed, searching a
    // returns 3.
    return size()-lastIndex;
  }

}
