/*
 * A tree node holding one key and one value, plus left, right and parent links and a boolean color
 * that starts true. Every field has a pair of accessors: the _internal one reads or writes the
 * field directly, and the plain one does the same inside synchronized on $lock_F. Equality and
 * hashing look only at key and value, so two nodes at different places in a tree can be equal.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

class TreeMap_Entry implements Map_Entry, Atomic {
  private Object key;
  private Object value;
  
  public final OrderedLock getLockForF() {
    return $lock_F;
  }
  
  /**
   * Both getLock and getLockForF return the same lock, so a caller that only knows the Atomic
   * type, such as equals on another entry, locks this node's fields.
   */
  public final OrderedLock getLock() {
    return getLockForF();
  }
  
  private TreeMap_Entry left = null;
  private TreeMap_Entry right = null;
  private TreeMap_Entry parent;
  private boolean color = true;
  protected final OrderedLock $lock_F;
  
  public TreeMap_Entry getLeft_internal() {
    return left;
  }
  
  public TreeMap_Entry getLeft() {
    synchronized ($lock_F) {
      return left;
    }
  }
  
  public void setLeft_internal(TreeMap_Entry l) {
    left = l;
  }
  
  public void setLeft(TreeMap_Entry l) {
    synchronized ($lock_F) {
      left = l;
    }
  }
  
  public TreeMap_Entry getRight_internal() {
    return right;
  }
  
  public TreeMap_Entry getRight() {
    synchronized ($lock_F) {
      return right;
    }
  }
  
  public void setRight_internal(TreeMap_Entry r) {
    right = r;
  }
  
  public void setRight(TreeMap_Entry r) {
    synchronized ($lock_F) {
      right = r;
    }
  }
  
  public TreeMap_Entry getParent_internal() {
    return parent;
  }
  
  public TreeMap_Entry getParent() {
    synchronized ($lock_F) {
      return parent;
    }
  }
  
  public void setParent_internal(TreeMap_Entry parentEntry) {
    parent = parentEntry;
  }
  
  public void setParent(TreeMap_Entry parentEntry) {
    synchronized ($lock_F) {
      parent = parentEntry;
    }
  }
  
  public boolean getColor_internal() {
    return color;
  }
  
  public boolean getColor() {
    synchronized ($lock_F) {
      return color;
    }
  }
  
  public void setColor_internal(boolean c) {
    color = c;
  }
  
  public void setColor(boolean c) {
    synchronized ($lock_F) {
      color = c;
    }
  }
  
  /**
   * Gives the node a fresh lock of its own; use the four-argument form to share a lock with other
   * objects.
   */
  TreeMap_Entry(Object key, Object value, TreeMap_Entry parent) {
    this(key, value, parent, new OrderedLock());
  }
  
  TreeMap_Entry(Object key, Object value, TreeMap_Entry parent, OrderedLock lock) {
    $lock_F = lock;
    this.key = key;
    this.value = value;
    this.parent = parent;
  }
  
  public Object getKey_internal() {
    return key;
  }
  
  public Object getKey() {
    synchronized ($lock_F) {
      return key;
    }
  }
  
  public void setKey_internal(Object k) {
    key = k;
  }
  
  public void setKey(Object k) {
    synchronized ($lock_F) {
      key = k;
    }
  }
  
  public Object getValue_internal() {
    return value;
  }
  
  public Object getValue() {
    synchronized ($lock_F) {
      return value;
    }
  }
  
  /**
   * Returns the value being replaced, so callers can report what the entry held before.
   */
  public Object setValue_internal(Object value) {
    Object oldValue = this.value;
    this.value = value;
    return oldValue;
  }
  
  public Object setValue(Object value) {
    synchronized ($lock_F) {
      Object oldValue = this.value;
      this.value = value;
      return oldValue;
    }
  }
  
  public boolean equals_internal(Object o) {
    if (!(o instanceof Map_Entry))
      return false;
    Map_Entry e = (Map_Entry) o;
    if (TreeMap.valEquals(key, e.getKey_internal()) &&
        TreeMap.valEquals(value, e.getValue_internal()))
      return true;
    return false;
  }
  
  public boolean equals(Object o) {
    if (!(o instanceof Map_Entry))
      return false;
    OrderedLock l1 = null;
    OrderedLock l2 = null;
    // The instanceof check above guarantees o is a Map_Entry, which extends Atomic, so this cast
    // cannot fail.
    OrderedLock l3 = ((Atomic) o).getLock();
    OrderedLock l4 = $lock_F;
    // Acquire both locks in index order to avoid deadlock
    if (l3.getIndex() > l4.getIndex()) {
      l1 = l3;
      l2 = l4;
    }
    else {
      l1 = l4;
      l2 = l3;
    }
    // With both locks held, other synchronized accessors cannot change either entry while it is
    // compared. Example: if o's lock has index 7 and this one has 3, lock 7 is taken first, and
    // the reverse call o.equals(this) also takes 7 first. If o is this entry, both are the same
    // lock, which synchronized simply re-enters.
    synchronized (l1) { synchronized (l2) {
      if (!(o instanceof Map_Entry))
        return false;
      Map_Entry e = (Map_Entry) o;
      return TreeMap.valEquals(key, e.getKey_internal()) &&
             TreeMap.valEquals(value, e.getValue_internal());
    }}
  }
  
  public int hashCode_internal() {
    // XOR of the key and value hashes, with null counting as 0; for example, a key hash of 5 and a
    // null value give 5, and equal key and value hashes give 0.
    int keyHash = (key == null ? 0 : key.hashCode());
    int valueHash = (value == null ? 0 : value.hashCode());
    return keyHash ^ valueHash;
  }
  
  public int hashCode() {
    synchronized ($lock_F) {
      int keyHash = (key == null ? 0 : key.hashCode());
      int valueHash = (value == null ? 0 : value.hashCode());
      return keyHash ^ valueHash;
    }
  }
  
  public String toString_internal() {
    // StringBuffer.append writes a null key or value as the text null, so a node with neither
    // prints null=null.
    return (new StringBuffer()).append(key).append("=").append(value).toString();
  }
  
  public String toString() {
    synchronized ($lock_F) {
      return (new StringBuffer()).append(key).append("=").append(value).toString();
    }
  }
 }
