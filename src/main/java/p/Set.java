package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Set operations under lock group L. In the implementations shown, each plain method synchronizes
 * on the group lock, and its _internal partner assumes the caller already holds it. Duplicates are
 * never stored. add returns false and leaves the set unchanged when an equal element is present,
 * and remove returns false when nothing matched. addAll, removeAll and retainAll report whether
 * the set changed, not whether every element was affected. For example, adding {1, 2} to {2, 3}
 * returns true and yields {1, 2, 3}, while adding only {2} returns false. toArray(a) fills a when
 * it is large enough and otherwise allocates a new array of a's runtime type, so the caller must
 * use the returned array rather than a. The key and entry sets of TreeMap implement this interface
 * as views: remove and clear on them change the map. An iterator obtained from them synchronizes
 * on the same lock object as the view. equals and hashCode are declared with _internal partners
 * like the other operations.
 */
public interface Set extends Collection, Atomic {
  /**
   * Stores the reentrant lock for method group L.
   * @return  The value of $lock_L.
   */
  public OrderedLock getLockForL();
  
  /**
   * Returns the number of elements in this set (its cardinality).
   * @return The number of elements in this set (its cardinality).
   */
  public int size_internal();
  
  /**
   * Returns the number of elements in this set (its cardinality).
   * @return The number of elements in this set (its cardinality).
   */
  public int size();
  
  /**
   * Returns true if this set contains no elements.
   * @return True if this set contains no elements.
   */
  public boolean isEmpty_internal();
  
  /**
   * Returns true if this set contains no elements.
   * @return True if this set contains no elements.
   */
  public boolean isEmpty();
  
  /**
   * Returns true if this set contains the specified element.
   * @param o - element whose presence in this set is to be tested
   * @return True if this set contains the specified element.
   */
  public boolean contains_internal(Object o);
  
  /**
   * Returns true if this set contains the specified element.
   * @param o - element whose presence in this set is to be tested
   * @return True if this set contains the specified element.
   */
  public boolean contains(Object o);
  
  /**
   * Returns an iterator over the elements in this set.
   * @return An iterator over the elements in this set.
   */
  public Iterator iterator_internal();
  
  /**
   * Returns an iterator over the elements in this set.
   * @return An iterator over the elements in this set.
   */
  public Iterator iterator();
  
  /**
   * Returns an array containing all of the elements in this set.
   * @return An array containing all of the elements in this set.
   */
  public Object[] toArray_internal();
  
  /**
   * Returns an array containing all of the elements in this set.
   * @return An array containing all of the elements in this set.
   */
  public Object[] toArray();
  
  /**
   * Returns an array containing all of the elements in this set; the
   * runtime type of the returned array is that of the specified array.
   * @param a - the array into which the elements of this set are to be
   * stored, if it is big enough; otherwise, a new array of the same
   * runtime type is allocated for this purpose.
   * @return An array containing the elements of this set.
   */
  public Object[] toArray_internal(Object[] a);
  
  /**
   * Returns an array containing all of the elements in this set; the
   * runtime type of the returned array is that of the specified array.
   * @param a - the array into which the elements of this set are to be
   * stored, if it is big enough; otherwise, a new array of the same
   * runtime type is allocated for this purpose.
   * @return An array containing the elements of this set.
   */
  public Object[] toArray(Object[] a);
  
  /**
   * Adds the specified element to this set if it is not already present.
   * @param e - element to be added to this set
   * @return True if this set did not already contain the specified element.
   */
  public boolean add_internal(Object e);
  
  /**
   * Adds the specified element to this set if it is not already present.
   * @param e - element to be added to this set
   * @return True if this set did not already contain the specified element.
   */
  public boolean add(Object e);
  
  /**
   * Removes the specified element from this set if it is present.
   * @param o - object to be removed from this set, if present
   * @return True if the set contained the specified element.
   */
  public boolean remove_internal(Object o);
  
  /**
   * Removes the specified element from this set if it is present.
   * @param o - object to be removed from this set, if present
   * @return True if the set contained the specified element.
   */
  public boolean remove(Object o);
  
  /**
   * Returns true if this set contains all of the elements of the specified
   * collection.
   * @param c - collection to be checked for containment in this set
   * @return True if this set contains all of the elements of the specified
   * collection.
   */
  public boolean containsAll_internal(Collection c);
  
  /**
   * Returns true if this set contains all of the elements of the specified
   * collection.
   * @param c - collection to be checked for containment in this set
   * @return True if this set contains all of the elements of the specified
   * collection.
   */
  public boolean containsAll(Collection c);
  
  /**
   * Adds all of the elements in the specified collection to this set if
   * they're not already present.
   * @param c - collection containing elements to be added to this set
   * @return True if this set changed as a result of the call.
   */
  public boolean addAll_internal(Collection c);
  
  /**
   * Adds all of the elements in the specified collection to this set if
   * they're not already present.
   * @param c - collection containing elements to be added to this set
   * @return True if this set changed as a result of the call.
   */
  public boolean addAll(Collection c);
  
  /**
   * Retains only the elements in this set that are contained in the
   * specified collection.
   * @param c - collection that defines which elements this set will retain
   * @return	True if this collection changed as a result of the call.
   */
  public boolean retainAll_internal(Collection c);
  
  /**
   * Retains only the elements in this set that are contained in the
   * specified collection.
   * @param c - collection that defines which elements this set will retain
   * @return True if this collection changed as a result of the call.
   */
  public boolean retainAll(Collection c);
  
  /**
   * Removes from this set all of its elements that are contained in
   * the specified collection.
   * @param c - collection containing elements to be removed from this set
   * @return True if this set changed as a result of the call.
   */
  public boolean removeAll_internal(Collection c);
  
  /**
   * Removes from this set all of its elements that are contained in
   * the specified collection.
   * @param c - collection containing elements to be removed from this set
   * @return True if this set changed as a result of the call.
   */
  public boolean removeAll(Collection c);
  
  /**
   * Removes all of the elements from this set.
   */
  public void clear_internal();
  
  /**
   * Removes all of the elements from this set.
   */
  public void clear();
  
  /**
   * Compares the specified object with this set for equality.
   * @param o- Object to be compared for equality with this set.
   * @return True if the specified Object is equal to this set.
   */
  public boolean equals_internal(Object o);
  
  /**
   * Compares the specified object with this set for equality.
   * @param o- Object to be compared for equality with this set.
   * @return True if the specified Object is equal to this set.
   */
  public boolean equals(Object o);
  
  /**
   * Returns the hash code value for this set.
   * @return The hash code value for this set.
   */
  public int hashCode_internal();
  
  /**
   * Returns the hash code value for this set.
   * @return The hash code value for this set.
   */
  public int hashCode();
}
