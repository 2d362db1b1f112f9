package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * A Map whose keys are kept in order by comparator(), or by the keys' natural ordering when
 * comparator() is null. In that case keys must be mutually comparable, and a null key causes
 * NullPointerException. It declares the same lock group M as Map, so sorted and plain operations
 * on one map are guarded by a single lock. Range views are half-open: the low endpoint is included
 * and the high endpoint is not. With keys 1, 2, 3, 4, 5, subMap(2, 4) holds 2 and 3, headMap(3)
 * holds 1 and 2, tailMap(3) holds 3, 4 and 5, and subMap(3, 3) is empty. A fromKey above toKey
 * throws IllegalArgumentException instead of yielding an empty view. The results are views of the
 * backing map, so a key later added inside the range appears in them. firstKey and lastKey throw
 * NoSuchElementException on an empty map rather than returning null. If the map is shared, an
 * isEmpty check and the call that follows must run under one hold of the lock.
 */
public interface SortedMap extends Map, Atomic {
  /**
   * Stores the reentrant lock for method group M.
   * @return  The value of $lock_M.
   */
  public OrderedLock getLockForM();
  
  /**
   * Returns the comparator used to order the keys in this map, or null if
   * this map uses the natural order of its keys.
   * @return The comparator used to order the keys in this map, or null if
   * this map uses the natural order of its keys.
   */
  public Comparator comparator_internal();
  
  /**
   * Returns the comparator used to order the keys in this map, or null if
   * this map uses the natural order of its keys.
   * @return The comparator used to order the keys in this map, or null if
   * this map uses the natural order of its keys.
   */
  public Comparator comparator();
  
  /**
   * Returns a view of the portion of this map whose keys range from
   * fromKey, inclusive, to toKey, exclusive.
   * @param fromKey - low endpoint (inclusive) of the subMap
   * @param toKey - high endpoint (exclusive) of the subMap
   * @return A view of the portion of this map whose keys range from
   * fromKey, inclusive, to toKey, exclusive.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap subMap_internal(Object fromKey, Object toKey);
  
  /**
   * Returns a view of the portion of this map whose keys range from
   * fromKey, inclusive, to toKey, exclusive.
   * @param fromKey - low endpoint (inclusive) of the subMap
   * @param toKey - high endpoint (exclusive) of the subMap
   * @return A view of the portion of this map whose keys range from
   * fromKey, inclusive, to toKey, exclusive.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap subMap(Object fromKey, Object toKey);
  
  /**
   * Returns a view of the portion of this map whose keys are strictly
   * less than toKey.
   * @param toKey - high endpoint (exclusive) of the headMap
   * @return A view of the portion of this map whose keys are strictly
   * less than toKey.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap headMap_internal(Object toKey);
  
  /**
   * Returns a view of the portion of this map whose keys are strictly
   * less than toKey.
   * @param toKey - high endpoint (exclusive) of the headMap
   * @return A view of the portion of this map whose keys are strictly
   * less than toKey.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap headMap(Object toKey);
  
  /**
   * Returns a view of the portion of this map whose keys are greater than
   * or equal to fromKey.
   * @param fromKey - low endpoint (inclusive) of the tailMap
   * @return A view of the portion of this map whose keys are greater than
   * or equal to fromKey.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap tailMap_internal(Object fromKey);
  
  /**
   * Returns a view of the portion of this map whose keys are greater than
   * or equal to fromKey.
   * @param fromKey - low endpoint (inclusive) of the tailMap
   * @return A view of the portion of this map whose keys are greater than
   * or equal to fromKey.
   * @throws ClassCastException - If fromKey and toKey cannot be compared
   * to one another using this map's comparator (or, if the map has no
   * comparator, using natural ordering).
   * @throws NullPointerException - If fromKey or toKey is null and this map
   * uses natural ordering, or its comparator does not tolerate null keys.
   * @throws IllegalArgumentException - If fromKey is greater than toKey.
   */
  public SortedMap tailMap(Object fromKey);
  
  /**
   * Returns the first (lowest) key currently in this sorted map.
   * @return The first (lowest) key currently in this sorted map.
   * @throws NoSuchElementException - This map is empty.
   */
  public Object firstKey_internal();
  
  /**
   * Returns the first (lowest) key currently in this sorted map.
   * @return The first (lowest) key currently in this sorted map.
   * @throws NoSuchElementException - This map is empty.
   */
  public Object firstKey();
  
  /**
   * Returns the last (highest) key currently in this sorted map.
   * @return The last (highest) key currently in this sorted map.
   * @throws NoSuchElementException - This map is empty.
   */
  public Object lastKey_internal();
  
  /**
   * Returns the last (highest) key currently in this sorted map.
   * @return The last (highest) key currently in this sorted map.
   * @throws NoSuchElementException - This map is empty.
   */
  public Object lastKey();
}
