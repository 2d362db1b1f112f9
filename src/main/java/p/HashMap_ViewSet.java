/*
 * Holds the backing HashMap for its subclasses and forwards size_internal and clear_internal to it
 * unlocked, so the caller must already hold the lock.
 */
package p;

import atomicsets.OrderedLock;

/**
 * What the key set and the entry set of a HashMap share: their size is the map's, and removing or
 * clearing here changes the map itself. Each supplies iterator, contains and remove.
 */
abstract class HashMap_ViewSet extends AbstractSet {
  protected final HashMap hashMap;
  
  HashMap_ViewSet(HashMap hm, OrderedLock lock) {
    super(lock);
    hashMap = hm;
  }
  
  public int size_internal() {
    return hashMap.size_internal();
  }
  
  public void clear_internal() {
    hashMap.clear_internal();
  }
}
