package p;

import atomicsets.OrderedLock;

/**
 * Values view of a TreeMap in key order: a Collection, not a Set, since values may repeat.
 */
class TreeMap_2 extends AbstractCollection {
  private final TreeMap treeMap;
  
  public TreeMap_2(TreeMap tm, OrderedLock lock) {
    super(lock);
    treeMap = tm;
  }
  
  public Iterator iterator_internal() {
    return new TreeMap_ValueIterator(treeMap, $lock_L);
  }
  
  public Iterator iterator() {
    synchronized ($lock_L) {
      return iterator_internal();
    }
  }
  
  public int size_internal() {
    return treeMap.size();
  }
  
  public int size() {
    synchronized ($lock_L) {
      return size_internal();
    }
  }
  
  public boolean contains_internal(Object o) {
    return treeMap.containsValue(o);
  }
  
  public boolean contains(Object o) {
    synchronized ($lock_L) {
      return contains_internal(o);
    }
  }
}
