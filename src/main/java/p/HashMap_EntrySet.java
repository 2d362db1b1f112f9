/*
 * Presents a HashMap's entries as a set whose iterator comes from the map's newEntryIterator hook,
 * so a LinkedHashMap supplies its own iteration order.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Entry-set view of a HashMap; membership and removal require both key and value to match.
 */
class HashMap_EntrySet extends HashMap_ViewSet {
  HashMap_EntrySet(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Iterator iterator_internal() {
    return hashMap.newEntryIterator($lock_L);
  }
  
  /**
   * The map's entry with o's key when it also holds o's value, else null.
   */
  private HashMap_Entry matching(Object o) {
    if (!(o instanceof Map_Entry))
      return null;
    Map_Entry entry = (Map_Entry) o;
    // o's key and value are read through its plain, locking accessors, while the map's own entry
    // is read unlocked.
    HashMap_Entry e = hashMap.getEntry(entry.getKey());
    if (e != null && HashMap.valEquals(e.getValue_internal(), entry.getValue()))
      return e;
    return null;
  }
  
  public boolean contains_internal(Object o) {
    return matching(o) != null;
  }
  
  public boolean remove_internal(Object o) {
    HashMap_Entry e = matching(o);
    if (e == null)
      return false;
    // deleteEntry bumps modCount, so a HashMap_HashIterator that is open fails on its next call.
    hashMap.deleteEntry(e);
    return true;
  }
}
