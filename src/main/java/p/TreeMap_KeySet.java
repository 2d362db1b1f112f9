/*
 * Presents a TreeMap's keys as a set in which every operation forwards to the map: contains to
 * containsKey, remove to the map's remove with success read from getSize, and size and clear
 * directly. Each operation has an unsynchronized _internal form and a public form wrapped in
 * synchronized($lock_L).
 */
package p;

import atomicsets.OrderedLock;

/**
 * Key-set view of a TreeMap; removing or clearing here changes the map itself.
 */
class TreeMap_KeySet extends AbstractSet {
  private final TreeMap treeMap;
  
  public TreeMap_KeySet(TreeMap tm) {
    // Gives the view a new lock of its own.
    this(tm, new OrderedLock());
  }
  
  public TreeMap_KeySet(TreeMap tm, OrderedLock lock) {
    super(lock);
    treeMap = tm;
  }
  
  /**
   * The iterator synchronizes on this set's own lock object.
   */
  public Iterator iterator_internal() {
    return new TreeMap_KeyIterator(treeMap, $lock_L);
  }
  
  public Iterator iterator() {
    return new TreeMap_KeyIterator(treeMap, $lock_L);
  }
  
  public int size_internal() {
    return treeMap.size();
  }
  
  public int size() {
    synchronized ($lock_L) {
      return treeMap.size();
    }
  }
  
  public boolean contains_internal(Object o) {
    // Membership is key presence alone, whatever value the key maps to.
    return treeMap.containsKey(o);
  }
  
  public boolean contains(Object o) {
    synchronized ($lock_L) {
      return treeMap.containsKey(o);
    }
  }
  
  public boolean remove_internal(Object o) {
    // Success is judged by size, since the removed value may itself be null and so tells nothing.
    int oldSize = treeMap.getSize();
    treeMap.remove(o);
    // With keys 1 and 2, removing 3 leaves the size at 2 and returns false, while removing 2 drops
    // the size to 1 and returns true.
    if (treeMap.getSize() != oldSize) return true;
    return false;
  }
  
  public boolean remove(Object o) {
    synchronized ($lock_L) {
      int oldSize = treeMap.getSize();
      treeMap.remove(o);
      if (treeMap.getSize() != oldSize) return true;
      return false;
    }
  }
  
  public void clear_internal() {
    treeMap.clear();
  }
  
  public void clear() {
    synchronized ($lock_L) {
      treeMap.clear();
    }
  }
}
