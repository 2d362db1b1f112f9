/*
 * Forwards size and membership to the map and iterates with a TreeMap_ValueIterator on this view's
 * $lock_L; none of the methods shown takes a lock itself.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Values view of a TreeMap in key order: a Collection, not a Set, since values may repeat.
 */
class TreeMap_Values extends AbstractCollection {
  private final TreeMap treeMap;
  
  public TreeMap_Values(TreeMap tm, OrderedLock lock) {
    super(lock);
    treeMap = tm;
  }
  
  public Iterator iterator_internal() {
    return new TreeMap_ValueIterator(treeMap, $lock_L);
  }
  
  public int size_internal() {
    return treeMap.size();
  }
  
  public boolean contains_internal(Object o) {
    return treeMap.containsValue(o);
  }
}
