package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Cursor over a collection under lock group I. The plain methods synchronize on that lock; the
 * _internal forms expect the caller to hold it already. next throws NoSuchElementException past
 * the end, and remove deletes the element last returned by next.
 */
public interface Iterator extends Atomic {
  /**
   * Stores the reentrant lock for method group I.
   * @return The value of $lock_I.
   */
  public OrderedLock getLockForI();
  
  /**
   * Returns true if the iteration has more elements.
   * @return True if the iteration has more elements.
   */
  public boolean hasNext_internal();
  
  /**
   * Returns true if the iteration has more elements.
   * @return True if the iteration has more elements.
   */
  public boolean hasNext();
  
  /**
   * Returns the next element in the iteration.
   * @return The next element in the iteration.
   */
  public Object next_internal();
  
  /**
   * Returns the next element in the iteration.
   * @return The next element in the iteration.
   */
  public Object next();
  
  /**
   * Removes from the underlying collection the last element returned by next.
   */
  public void remove_internal();
  
  /**
   * Removes from the underlying collection the last element returned by next.
   */
  public void remove();
}
