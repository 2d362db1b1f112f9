/*
 * Exposes a HashMap's keys as a set, iterating through the map's newKeyIterator hook.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Key-set view of a HashMap.
 */
class HashMap_KeySet extends HashMap_ViewSet {
  HashMap_KeySet(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Iterator iterator_internal() {
    return hashMap.newKeyIterator($lock_L);
  }
  
  public boolean contains_internal(Object o) {
    return hashMap.containsKey_internal(o);
  }
  
  public boolean remove_internal(Object o) {
    // Looks up the entry instead of calling the map's remove_internal, whose null result could not
    // tell an absent key from one mapped to null.
    HashMap_Entry e = hashMap.getEntry(o);
    if (e == null)
      return false;
    hashMap.deleteEntry(e);
    return true;
  }
}
