/*
 * Holds one key-value pair and the link to the next entry in its bucket. Each read and write has
 * an unlocked _internal form for callers already holding the lock and a plain form that
 * synchronizes on it. The map relinks entries through the package-private next accessors.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Link in a HashMap bucket chain that is also the Map_Entry handed out by the entry iterator, so
 * setValue on it changes the map. All fields are guarded by $lock_F, the map's lock.
 */
class HashMap_Entry implements Map_Entry, Atomic {
  /**
   * The key never changes, so the bucket indexFor picks for an entry holds until the table is
   * resized.
   */
  private final Object key;
  private Object value;
  private HashMap_Entry next;
  protected final OrderedLock $lock_F;
  
  public final OrderedLock getLockForF() {
    return $lock_F;
  }
  
  public final OrderedLock getLock() {
    return getLockForF();
  }
  
  HashMap_Entry(Object key, Object value, HashMap_Entry next, OrderedLock lock) {
    $lock_F = lock;
    this.key = key;
    this.value = value;
    this.next = next;
  }
  
  /**
   * The next entry in the same bucket, or null.
   */
  HashMap_Entry getNext_internal() {
    return next;
  }
  
  void setNext_internal(HashMap_Entry n) {
    next = n;
  }
  
  public Object getKey_internal() {
    return key;
  }
  
  public Object getKey() {
    synchronized ($lock_F) {
      return getKey_internal();
    }
  }
  
  public Object getValue_internal() {
    return value;
  }
  
  public Object getValue() {
    synchronized ($lock_F) {
      return getValue_internal();
    }
  }
  
  public Object setValue_internal(Object value) {
    Object oldValue = this.value;
    this.value = value;
    return oldValue;
  }
  
  public Object setValue(Object value) {
    synchronized ($lock_F) {
      return setValue_internal(value);
    }
  }
  
  /**
   * Equal to any Map_Entry with an equal key and an equal value.
   */
  public boolean equals_internal(Object o) {
    if (!(o instanceof Map_Entry))
      return false;
    Map_Entry e = (Map_Entry) o;
    return HashMap.valEquals(key, e.getKey_internal()) &&
           HashMap.valEquals(value, e.getValue_internal());
  }
  
  /**
   * Holds both entries' locks, the one with the higher index first, to avoid deadlock.
   */
  public boolean equals(Object o) {
    if (!(o instanceof Map_Entry))
      return false;
    OrderedLock other = ((Map_Entry) o).getLock();
    // Example: index 3 here and 7 on the other entry lock the other entry's lock first. When both
    // entries share one lock, the inner synchronized simply reenters it.
    OrderedLock first = other.getIndex() > $lock_F.getIndex() ? other : $lock_F;
    OrderedLock second = first == other ? $lock_F : other;
    synchronized (first) {
      synchronized (second) {
        return equals_internal(o);
      }
    }
  }
  
  /**
   * Key hash XOR value hash, with null counting as 0.
   */
  public int hashCode_internal() {
    int keyHash = (key == null ? 0 : key.hashCode());
    int valueHash = (value == null ? 0 : value.hashCode());
    // Example: key hash 5 and value hash 3 give 6; a null key with a null value gives 0.
    return keyHash ^ valueHash;
  }
  
  public int hashCode() {
    synchronized ($lock_F) {
      return hashCode_internal();
    }
  }
}
