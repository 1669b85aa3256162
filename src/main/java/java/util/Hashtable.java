/*
 * Maps non-null keys to values using separate chaining: each bucket holds a singly linked list of
 * Slot nodes, and a key's bucket is its hash code modulo capacity. put prepends new slots and
 * grows the table once the entry count exceeds capacity, relinking every slot into a larger array.
 * The key and value enumerations walk the buckets in index order and each chain front to back.
 */
package java.util;

/**
 * A simple Hashtable If the number of objects in the table is higher then the
 * capacity, the table gets a new size and each object gets a new place.
 */
public class Hashtable {

  /**
   * Chain node; next links to the following slot in the same bucket and is null at the chain's
   * end.
   */
  private class Slot {

    public Object key;
    public Object value;
    public Slot next;

    public Slot() {
      this(null, null);
    }

    public Slot(Object key, Object value) {
      this.key = key;
      this.value = value;
      next = null;
    }

  }
  private static final int DEFAULT_CAPACITY=11;
  /**
   * Matches buckets.length; getHashNum and the enumerations read this field, so it must change
   * together with the array, as rehash does.
   */
  private int capacity;
  private Slot[] buckets;
  /**
   * Number of stored pairs; put increments it only for new keys and remove decrements it.
   */
  private int count;

  public Hashtable() {
    this(DEFAULT_CAPACITY);
  }

  public Hashtable(int initialCapacity) {
    // Zero is rejected too, because getHashNum divides by capacity.
    if (initialCapacity <= 0) {
      throw new IllegalArgumentException("initial capacity is negative");
    }
    buckets = new Slot[initialCapacity];
    capacity = initialCapacity;
  }

  public synchronized int size() {
    return count;
  }

  public synchronized boolean isEmpty() {
    return (count == 0);
  }

  public synchronized Enumeration keys() {
    return new Enumeration() {

      // set by findFirstSlot, so it must not be re-initialized afterwards
      private int index;
      // Field initializers run in order, so index starts at zero before findFirstSlot advances it
      // to the first non-empty bucket.
      private Slot current = findFirstSlot();

      private Slot findFirstSlot() {
        if (count <= 0) {
          return null;
        } else {
          // The scan stops at the last bucket, keeping index in range; with count positive some
          // bucket is non-null, and the first one found is returned.
          while ((buckets.length - 1 > index) && (buckets[index] == null)) {
            index++;
          }
          return buckets[index];
        }
      }

      private Slot nextSlot() {
        // Finish the current chain before moving on to later buckets.
        if (current.next != null) {
          return current.next;
        }
        index++;
        while (index < capacity) {
          if (buckets[index] != null) {
            return buckets[index];
          }
          index++;
        }
        return null;
      }

      public boolean hasMoreElements() {
        if (current == null) {
          return false;
        } else {
          return true;
        }
      }

      public Object nextElement() {
        if (current == null) {
          throw new NoSuchElementException("NO next element");
        }
        Object object = current.key;
        current = nextSlot();
        return object;
      }

    };
  }

  public synchronized Enumeration elements() {
    return new Enumeration() {

      // set by findFirstSlot, so it must not be re-initialized afterwards
      private int index;
      private Slot current = findFirstSlot();

      private Slot findFirstSlot() {
        if (count <= 0) {
          return null;
        } else {
          while ((buckets.length - 1 > index) && (buckets[index] == null)) {
            index++;
          }
          return buckets[index];
        }
      }

      private Slot nextSlot() {
        if (current.next != null) {
          return current.next;
        }
        index++;
        while (index < capacity) {
          if (buckets[index] != null) {
            return buckets[index];
          }
          index++;
        }
        return null;
      }

      public boolean hasMoreElements() {
        if (current == null) {
          return false;
        } else {
          return true;
        }
      }

      public Object nextElement() {
        if (current == null) {
          throw new NoSuchElementException("NO next element");
        }
        // Same walk as keys(), so the n-th value returned here belongs to the n-th key returned
        // there.
        Object object = current.value;
        current = nextSlot();
        return object;
      }

    };
  }

  public synchronized boolean contains(Object value) {
    if (value == null) {
      throw new NullPointerException();
    }
    int c = capacity;
    Slot[] b = buckets;
    for (int n = 0; n < c; n++) {
      for (Slot slot = b[n]; slot != null; slot = slot.next) {
        // A null argument is rejected before the scan, so this comparison always has a value to
        // match.
        if (slot.value.equals(value)) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean containsKey(Object key) {
    int i = getHashNum(key);
    for (Slot slot = buckets[i]; slot != null; slot = slot.next) {
      if (slot.key.equals(key)) {
        return true;
      }
    }
    return false;
  }

  public synchronized Object get(Object key) {
    if (key == null) {
      throw new NullPointerException();
    }
    int num = getHashNum(key);
    for (Slot slot = buckets[num]; slot != null; slot = slot.next) {
      if (slot.key.equals(key)) {
        return slot.value;
      }
    }
    return null;
  }

  protected synchronized void rehash() {
    // Capacity is updated before relinking so getHashNum below places each slot by the new size;
    // for example, 11 becomes 23.
    capacity = capacity + capacity + 1;
    Slot[] newBuckets = new Slot[capacity];
    int i = buckets.length;
    int num;
    Slot slot;
    Slot tempSlot;
    while (i-- > 0) {
      slot = buckets[i];
      while (slot != null) {
        tempSlot = slot;
        slot = slot.next;

        // Each slot is detached and pushed onto the front of its new bucket, so order within a
        // chain can change.
        tempSlot.next = null;
        num = getHashNum(tempSlot.key);

        if (newBuckets[num] == null) {
          newBuckets[num] = tempSlot;
        } else {
          tempSlot.next = newBuckets[num];
          newBuckets[num] = tempSlot;
        }
      }
    }

    buckets = newBuckets;
  }

  public synchronized Object put(Object key, Object value) {
    if ((key == null) || (value == null)) {
      throw new NullPointerException("key or value is null");
    }

    Object oldValue = null;
    Slot slot;

    int num = getHashNum(key);

    // When the key exists, its value is replaced and the old one returned; slot stays non-null
    // after the break, so no new slot is added.
    for (slot = buckets[num]; slot != null; slot = slot.next) {
      if (slot.key.equals(key)) {
        oldValue = slot.value;
        slot.value = value;
        break;
      }
    }

    // A null slot means the chain held no equal key, so a new slot is prepended.
    if (slot == null) {
      Slot tempSlot = new Slot(key, value);
      tempSlot.next = buckets[num];
      buckets[num] = tempSlot;
      count++;
    }
    
    // With capacity 11, adding the twelfth key makes count 12 and triggers a rehash to 23 buckets.
    if (count > capacity) {
      rehash();
    }

    return oldValue;
  }

  public synchronized Object remove(Object key) {
    int num = getHashNum(key);
    Slot lastSlot = null;
    // lastSlot trails one node behind so the match can be unlinked; a null lastSlot means the
    // match is the bucket head.
    for (Slot slot = buckets[num]; slot != null; slot = slot.next) {
      if (slot.key.equals(key)) {
        if (lastSlot == null) {
          buckets[num] = slot.next;
        } else {
          lastSlot.next = slot.next;
        }
        count--;
        return slot.value;
      }
      lastSlot = slot;
    }
    return null;
  }

  public synchronized void clear() {
    // Capacity stays as grown; only the slots are dropped.
    buckets = new Slot[capacity];
    count = 0;
  }

  public synchronized String toString() {
    Enumeration keys = keys();
    Enumeration values = elements();
    String str = "Hashtable[";
    // Both enumerations follow the same order, so advancing them together prints matching pairs.
    while (keys.hasMoreElements()) {
      str += keys.nextElement().toString() + ":"
          + values.nextElement().toString() + ",";
    }
    str += "]";
    return str;
  }

  private int getHashNum(Object key) {
    // The remainder lies strictly between minus capacity and capacity, so its absolute value is a
    // valid index; a hash of -25 with capacity 11 gives -3, then 3.
    return (Math.abs(key.hashCode() % capacity));
  }
}
