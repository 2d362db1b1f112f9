/*
 * Each public method takes $lock_M and calls its _internal partner. The derived methods,
 * containsValue, putAll, equals and hashCode, walk the entry set only through _internal calls, so
 * they run within the lock already held. A method reading a second map locks this map first, then
 * the other.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Base of HashMap and TreeMap: the locked form of each Map method whose _internal form the subclass
 * supplies, and the Map methods that read only size, get, containsKey, put and the entry set,
 * written once here. A method that reads another map holds that map's lock inside this one's.
 */
abstract class AbstractMap implements Map {
  protected final OrderedLock $lock_M;
  
  public final OrderedLock getLockForM() {
    return $lock_M;
  }
  
  public final OrderedLock getLock() {
    return getLockForM();
  }
  
  protected AbstractMap(OrderedLock lock) {
    $lock_M = lock;
  }
  
  public int size() {
    synchronized ($lock_M) {
      return size_internal();
    }
  }
  
  public boolean containsKey(Object key) {
    synchronized ($lock_M) {
      return containsKey_internal(key);
    }
  }
  
  public Object get(Object key) {
    synchronized ($lock_M) {
      return get_internal(key);
    }
  }
  
  public Object put(Object key, Object value) {
    synchronized ($lock_M) {
      return put_internal(key, value);
    }
  }
  
  public Object remove(Object key) {
    synchronized ($lock_M) {
      return remove_internal(key);
    }
  }
  
  public void clear() {
    synchronized ($lock_M) {
      clear_internal();
    }
  }
  
  public Set keySet() {
    synchronized ($lock_M) {
      return keySet_internal();
    }
  }
  
  public Collection values() {
    synchronized ($lock_M) {
      return values_internal();
    }
  }
  
  public Set entrySet() {
    synchronized ($lock_M) {
      return entrySet_internal();
    }
  }
  
  /**
   * equals that takes null: two nulls are equal.
   */
  static boolean valEquals(Object a, Object b) {
    // valEquals(null, null) is true, and valEquals(null, x) is false without calling x.equals.
    return (a == null ? b == null : a.equals(b));
  }
  
  public boolean isEmpty_internal() {
    return size_internal() == 0;
  }
  
  public boolean isEmpty() {
    synchronized ($lock_M) {
      return isEmpty_internal();
    }
  }
  
  public boolean containsValue_internal(Object value) {
    // Linear scan over the entries: an empty map gives false, and a null value matches an entry
    // whose value is null.
    Iterator it = entrySet_internal().iterator_internal();
    while (it.hasNext_internal())
      if (valEquals(value, ((Map_Entry) it.next_internal()).getValue_internal()))
        return true;
    return false;
  }
  
  public boolean containsValue(Object value) {
    synchronized ($lock_M) {
      return containsValue_internal(value);
    }
  }
  
  public void putAll_internal(Map m) {
    // Each entry of m is written through this map's own put_internal, so this map's put rules
    // apply to it.
    Iterator it = m.entrySet_internal().iterator_internal();
    while (it.hasNext_internal()) {
      Map_Entry e = (Map_Entry) it.next_internal();
      put_internal(e.getKey_internal(), e.getValue_internal());
    }
  }
  
  public void putAll(Map m) {
    synchronized ($lock_M) {
      // Lock order is this map, then m.
      synchronized (m.getLockForM()) {
        putAll_internal(m);
      }
    }
  }
  
  /**
   * Equal when o is a Map of the same size that maps each key of this map to an equal value.
   */
  public boolean equals_internal(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Map))
      return false;
    Map m = (Map) o;
    // Sizes are compared first, so a map with extra keys cannot pass the per-key check below.
    if (m.size_internal() != size_internal())
      return false;
    Iterator it = entrySet_internal().iterator_internal();
    while (it.hasNext_internal()) {
      Map_Entry e = (Map_Entry) it.next_internal();
      Object key = e.getKey_internal();
      // containsKey is tested first, so a key missing from m fails even when this map's value for
      // it is null.
      if (!m.containsKey_internal(key) || !valEquals(e.getValue_internal(), m.get_internal(key)))
        return false;
    }
    return true;
  }
  
  public boolean equals(Object o) {
    // The check comes before locking, because the cast in the inner lock needs a Map.
    if (!(o instanceof Map))
      return false;
    synchronized ($lock_M) {
      synchronized (((Map) o).getLockForM()) {
        return equals_internal(o);
      }
    }
  }
  
  /**
   * The sum of the entries' hashes.
   */
  public int hashCode_internal() {
    // A plain sum, so entry order does not matter and overflow wraps: entries hashing 3 and 5 give
    // 8.
    int h = 0;
    Iterator it = entrySet_internal().iterator_internal();
    while (it.hasNext_internal())
      h += ((Map_Entry) it.next_internal()).hashCode_internal();
    return h;
  }
  
  public int hashCode() {
    synchronized ($lock_M) {
      return hashCode_internal();
    }
  }
}
