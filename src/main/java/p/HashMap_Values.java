/*
 * Exposes a HashMap's values: size comes from the map, membership from containsValue_internal, and
 * iteration from the newValueIterator hook; everything else comes from AbstractCollection.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Values view of a HashMap: a Collection, not a Set, since values may repeat.
 */
class HashMap_Values extends AbstractCollection {
  private final HashMap hashMap;
  
  HashMap_Values(HashMap hm, OrderedLock lock) {
    super(lock);
    hashMap = hm;
  }
  
  public Iterator iterator_internal() {
    return hashMap.newValueIterator($lock_L);
  }
  
  public int size_internal() {
    return hashMap.size_internal();
  }
  
  public boolean contains_internal(Object o) {
    return hashMap.containsValue_internal(o);
  }
}
