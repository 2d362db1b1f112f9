package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * A group of elements under lock group L, the group Set and Queue share. The plain methods
 * synchronize on that lock; the _internal forms expect the caller to hold it already. A map's
 * values view is a Collection that is not a Set.
 */
public interface Collection extends Atomic {
  /**
   * Stores the reentrant lock for method group L.
   * @return  The value of $lock_L.
   */
  public OrderedLock getLockForL();
  
  /**
   * Returns the number of elements in this collection.
   * @return The number of elements in this collection.
   */
  public int size_internal();
  
  /**
   * Returns the number of elements in this collection.
   * @return The number of elements in this collection.
   */
  public int size();
  
  /**
   * Returns true if this collection contains the specified element.
   * @param o - element whose presence in this collection is to be tested
   * @return True if this collection contains the specified element.
   */
  public boolean contains_internal(Object o);
  
  /**
   * Returns true if this collection contains the specified element.
   * @param o - element whose presence in this collection is to be tested
   * @return True if this collection contains the specified element.
   */
  public boolean contains(Object o);
  
  /**
   * Returns an iterator over the elements in this collection.
   * @return An iterator over the elements in this collection.
   */
  public Iterator iterator_internal();
  
  /**
   * Returns an iterator over the elements in this collection.
   * @return An iterator over the elements in this collection.
   */
  public Iterator iterator();
}
