/*
 * Stores each element as a key of a LinkedHashMap mapped to one shared marker value, so every set
 * operation becomes a lookup, put or remove on that map. Iteration follows the map's insertion
 * order.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Set kept as the key set of a backing map that shares the set's lock.
 */
public class HashSet extends AbstractSet implements Set {
  /**
   * The value every key of the backing map is mapped to.
   */
  private static final Object PRESENT = new Object();
  
  private final HashMap map;
  
  /**
   * Backs the set with a LinkedHashMap, so it iterates in insertion order; dummy only tells this
   * constructor apart.
   */
  HashSet(int initialCapacity, float loadFactor, boolean dummy, OrderedLock lock) {
    super(lock);
    map = new LinkedHashMap(initialCapacity, loadFactor, lock);
  }
  
  public Iterator iterator_internal() {
    return map.keySet_internal().iterator_internal();
  }
  
  public int size_internal() {
    return map.size_internal();
  }
  
  public boolean contains_internal(Object o) {
    return map.containsKey_internal(o);
  }
  
  /**
   * Returns false, leaving the set as it was, when e is already present.
   */
  public boolean add_internal(Object e) {
    // put returns the old value, PRESENT, for a key already there and null for a new one; this
    // works because no key is ever mapped to null.
    return map.put_internal(e, PRESENT) == null;
  }
  
  public boolean remove_internal(Object o) {
    // An absent element gives null from the map, which never equals PRESENT.
    return map.remove_internal(o) == PRESENT;
  }
  
  public void clear_internal() {
    map.clear_internal();
  }
}
