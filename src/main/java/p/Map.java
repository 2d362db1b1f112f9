package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Map whose operations share one lock group, M, returned by getLockForM. Every operation comes in
 * two forms. In the classes shown here, the plain form synchronizes on the group lock and the
 * _internal form runs the same body without locking. An _internal method may therefore only be
 * called while the caller already holds that lock; otherwise its reads and writes can interleave
 * with other threads. Java monitors are reentrant, so a plain method may call other plain methods
 * on the same map without blocking itself. keySet, values and entrySet return views, not copies:
 * changes through a view show in the map, and the reverse. get returns null both for a missing key
 * and for a key mapped to null, so containsKey is needed to tell them apart. Both calls must run
 * under one hold of the lock for the answer to still be true when acted on. equals and hashCode
 * are declared here too, so each has an _internal partner like the other operations.
 */
public interface Map extends Atomic {
  /**
   * Stores the reentrant lock for method group M.
   * @return The value of $lock_M.
   */
  public OrderedLock getLockForM();
  
  /**
   * Returns the number of key-value mappings in this map.
   * @return The number of key-value mappings in this map.
   */
  public int size_internal();
  
  /**
   * Returns the number of key-value mappings in this map.
   * @return The number of key-value mappings in this map.
   */
  public int size();
  
  /**
   * Returns true if this map contains no key-value mappings.
   * @return True if this map contains no key-value mappings.
   */
  public boolean isEmpty_internal();
  
  /**
   * Returns true if this map contains no key-value mappings.
   * @return True if this map contains no key-value mappings.
   */
  public boolean isEmpty();
  
  /**
   * Returns true if this map contains a mapping for the specified key.
   * @param key - key whose presence in this map is to be tested
   * @return True if this map contains a mapping for the specified key.
   */
  public boolean containsKey_internal(Object key);
  
  /**
   * Returns true if this map contains a mapping for the specified key.
   * @param key - key whose presence in this map is to be tested
   * @return True if this map contains a mapping for the specified key.
   */
  public boolean containsKey(Object key);
  
  /**
   * Returns true if this map maps one or more keys to the specified value.
   * @param value - value whose presence in this map is to be tested
   * @return True if this map maps one or more keys to the specified value.
   */
  public boolean containsValue_internal(Object value);
  
  /**
   * Returns true if this map maps one or more keys to the specified value.
   * @param value - value whose presence in this map is to be tested
   * @return True if this map maps one or more keys to the specified value.
   */
  public boolean containsValue(Object value);
  
  /**
   * Returns the value to which the specified key is mapped, or null if
   * this map contains no mapping for the key.
   * @param key - key whose associated value is to be returned
   * @return The value to which the specified key is mapped, or null if
   * this map contains no mapping for the key.
   */
  public Object get_internal(Object key);
  
  /**
   * Returns the value to which the specified key is mapped, or null if
   * this map contains no mapping for the key.
   * @param key - key whose associated value is to be returned
   * @return The value to which the specified key is mapped, or null if
   * this map contains no mapping for the key.
   */
  public Object get(Object key);
  
  /**
   * Associates the specified value with the specified key in this map.
   * @param key - key with which the specified value is to be associated
   * @param value - value to be associated with the specified key
   * @return The previous value associated with key, or null.
   */
  public Object put_internal(Object key, Object value);
  
  /**
   * Associates the specified value with the specified key in this map.
   * @param key - Key with which the specified value is to be associated
   * @param value - value to be associated with the specified key.
   * @return The previous value associated with key, or null.
   */
  public Object put(Object key, Object value);
  
  /**
   * Removes the mapping for this key from this map if present.
   * @param key - key whose mapping is to be removed from the map
   * @return The previous value associated with key, or null.
   */
  public Object remove_internal(Object key);
  
  /**
   * Removes the mapping for this key from this map if present.
   * @param key - key whose mapping is to be removed from the map
   * @return The previous value associated with key, or null.
   */
  public Object remove(Object key);
  
  /**
   * Copies all the mappings from the specified map to this map.
   * @param m - mappings to be stored in this map
   */
  public void putAll_internal(Map m);
  
  /**
   * Copies all the mappings from the specified map to this map.
   * @param m - mappings to be stored in this map
   */
  public void putAll(Map m);
  
  /**
   * Removes all mappings from this map.
   */
  public void clear_internal();
  
  /**
   * Removes all mappings from this map.
   */
  public void clear();
  
  /**
   * Returns a Set view of the keys contained in this map.
   * @return A Set view of the keys contained in this map.
   */
  public Set keySet_internal();
  
  /**
   * Returns a Set view of the keys contained in this map.
   * @return A Set view of the keys contained in this map.
   */
  public Set keySet();
  
  /**
   * Returns a Collection view of the values contained in this map.
   * @return A Collection view of the values contained in this map.
   */
  public Collection values_internal();
  
  /**
   * Returns a Collection view of the values contained in this map.
   * @return A Collection view of the values contained in this map.
   */
  public Collection values();
  
  /**
   * Returns a Set view of the mappings contained in this map.
   * @return A Set view of the mappings contained in this map.
   */
  public Set entrySet_internal();
  
  /**
   * Returns a Set view of the mappings contained in this map.
   * @return A Set view of the mappings contained in this map.
   */
  public Set entrySet();
  
  /**
   * Compares the specified object with this map for equality.
   * @param o - Object to compare for equality with this map
   * @return True if the specified object is equal to this map.
   */
  public boolean equals_internal(Object o);
  
  /**
   * Compares the specified object with this map for equality.
   * @param o - Object to compare for equality with this map
   * @return True if the specified object is equal to this map.
   */
  public boolean equals(Object o);
  
  /**
   * Returns the hash code value for this map.
   * @return The hash code value for this map.
   */
  public int hashCode_internal();
  
  /**
   * Returns the hash code value for this map.
   * @return The hash code value for this map.
   */
  public int hashCode();
}
