package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

public interface SortedSet extends Set, Atomic {
  /**
   * Stores the reentrant lock for method group L.
   * @return  The value of $lock_L.
   */
  public OrderedLock getLockForL();
  
  /**
   * Returns the comparator used to order the elements in this set, or null
   * if this set uses the natural ordering of its elements.
   * @return The comparator used to order the elements in this set, or null
   * if this set uses the natural ordering of its elements.
   */
  public Comparator comparator_internal();
  
  /**
   * Returns the comparator used to order the elements in this set, or null
   * if this set uses the natural ordering of its elements.
   * @return The comparator used to order the elements in this set, or null
   * if this set uses the natural ordering of its elements.
   */
  public Comparator comparator();
  
  /**
   * Returns a view of the portion of this set whose elements range from
   * fromElement, inclusive, to toElement, exclusive.
   * @param fromElement - low endpoint (inclusive) of the subSet.
   * @param toElement - high endpoint (exclusive) of the subSet.
   * @return A view of the portion of this set whose elements range from
   * fromElement, inclusive, to toElement, exclusive.
   * @throws ClassCastException - If fromElement or toElement cannot be
   * compared to one another using this set's comparator (or, if the set
   * has no comparator, using natural ordering).
   * @throws IllegalArgumentException - If fromElement is greater than
   * toElement.
   * @throws NullPointerException - If fromElement or toElement is null
   * and this set uses natural ordering, or its comparator does not permit
   * null elements.
   */
  public SortedSet subSet_internal(Object fromElement, Object toElement);
  
  /**
   * Returns a view of the portion of this set whose elements range from
   * fromElement, inclusive, to toElement, exclusive.
   * @param fromElement - low endpoint (inclusive) of the subSet.
   * @param toElement - high endpoint (exclusive) of the subSet.
   * @return A view of the portion of this set whose elements range from
   * fromElement, inclusive, to toElement, exclusive.
   * @throws ClassCastException - If fromElement or toElement cannot be
   * compared to one another using this set's comparator (or, if the set
   * has no comparator, using natural ordering).
   * @throws IllegalArgumentException - If fromElement is greater than
   * toElement.
   * @throws NullPointerException - If fromElement or toElement is null
   * and this set uses natural ordering, or its comparator does not permit
   * null elements.
   */
  public SortedSet subSet(Object fromElement, Object toElement);
  
  /**
   * Returns a view of the portion of this set whose elements are strictly
   * less than toElement.
   * @param toElement - high endpoint (exclusive) of the headSet.
   * @return A view of the portion of this set whose elements are strictly
   * less than toElement.
   * @throws ClassCastException - If toElement is not compatible with this
   * set's comparator (or, if the set has no comparator, if toElement does
   * not implement Comparable).
   * @throws NullPointerException - If toElement is null and this set uses
   * natural ordering, or its comparator does not permit null elements.
   */
  public SortedSet headSet_internal(Object toElement);
  
  /**
   * Returns a view of the portion of this set whose elements are strictly
   * less than toElement.
   * @param toElement - high endpoint (exclusive) of the headSet.
   * @return A view of the portion of this set whose elements are strictly
   * less than toElement.
   * @throws ClassCastException - If toElement is not compatible with this
   * set's comparator (or, if the set has no comparator, if toElement does
   * not implement Comparable).
   * @throws NullPointerException - If toElement is null and this set uses
   * natural ordering, or its comparator does not permit null elements.
   */
  public SortedSet headSet(Object toElement);
  
  /**
   * Returns a view of the portion of this set whose elements are greater
   * than or equal to fromElement.
   * @param fromElement - low endpoint (inclusive) of the tailSet.
   * @return A view of the portion of this set whose elements are greater
   * than or equal to fromElement.
   * @throws ClassCastException - If fromElement is not compatible with
   * this set's comparator (or, if the set has no comparator, if fromElement
   * does not implement Comparable).
   * @throws NullPointerException - If fromElement is null and this set uses
   * natural ordering, or its comparator does not permit null elements.
   */
  public SortedSet tailSet_internal(Object fromElement);
  
  /**
   * Returns a view of the portion of this set whose elements are greater
   * than or equal to fromElement.
   * @param fromElement - low endpoint (inclusive) of the tailSet.
   * @return A view of the portion of this set whose elements are greater
   * than or equal to fromElement.
   * @throws ClassCastException - If fromElement is not compatible with
   * this set's comparator (or, if the set has no comparator, if fromElement
   * does not implement Comparable).
   * @throws NullPointerException - If fromElement is null and this set uses
   * natural ordering, or its comparator does not permit null elements.
   */
  public SortedSet tailSet(Object fromElement);
  
  /**
   * Returns the first (lowest) element currently in this sorted set.
   * @return The first (lowest) element currently in this sorted set.
   * @throws NoSuchElementException - This set is empty.
   */
  public Object first_internal();
  
  /**
   * Returns the first (lowest) element currently in this sorted set.
   * @return The first (lowest) element currently in this sorted set.
   * @throws NoSuchElementException - This set is empty.
   */
  public Object first();
  
  /**
   * Returns the last (highest) element currently in this sorted set.
   * @return The last (highest) element currently in this sorted set.
   * @throws NoSuchElementException - This set is empty.
   */
  public Object last_internal();
  
  /**
   * Returns the last (highest) element currently in this sorted set.
   * @return The last (highest) element currently in this sorted set.
   * @throws NoSuchElementException - This set is empty.
   */
  public Object last();
}
