package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Queue operations under lock group L, the same group name Set uses; the _internal forms expect
 * that lock to be held already. Each access comes in two variants. poll and peek return null on an
 * empty queue, while remove and element throw NoSuchElementException. Because null also signals
 * emptiness, poll and peek cannot tell a stored null from an empty queue. offer reports a capacity
 * refusal by returning false.
 */
public interface Queue extends Collection, Atomic {
  /**
   * Stores the reentrant lock for method group L.
   * @return  The value of $lock_L.
   */
  public OrderedLock getLockForL();
  
  /**
   * Inserts the specified element into this queue if it is possible to do
   * so immediately without violating capacity restrictions.
   * @param e - The element to add.
   * @return True if the element was added to this queue, else false
   */
  public boolean offer_internal(Object e);
  
  /**
   * Inserts the specified element into this queue if it is possible to do
   * so immediately without violating capacity restrictions.
   * @param e - The element to add.
   * @return True if the element was added to this queue, else false
   */
  public boolean offer(Object e);
  
  /**
   * Retrieves and removes the head of this queue, or returns null.
   * @return The first element or null if this queue is empty.
   */
  public Object poll_internal();
  
  /**
   * Retrieves and removes the head of this queue, or returns null.
   * @return The first element or null if this queue is empty.
   */
  public Object poll();
  
  /**
   * Retrieves and removes the head of this queue.
   * @return The first element.
   * @throws NoSuchElementException - If this queue is empty.
   */
  public Object remove_internal();
  
  /**
   * Retrieves and removes the head of this queue.
   * @return The first element.
   * @throws NoSuchElementException - If this queue is empty.
   */
  public Object remove();
  
  /**
   * Retrieves, but does not remove, the head of this queue, or returns
   * null if this queue is empty.
   * @return The first element or null if this queue is empty.
   */
  public Object peek_internal();
  
  /**
   * Retrieves, but does not remove, the head of this queue, or returns
   * null if this queue is empty.
   * @return The first element or null if this queue is empty.
   */
  public Object peek();
  
  /**
   * Retrieves, but does not remove, the head of this queue.
   * @return The first element.
   * @throws NoSuchElementException - If this queue is empty.
   */
  public Object element_internal();
  
  /**
   * Retrieves, but does not remove, the head of this queue.
   * @return The first element.
   * @throws NoSuchElementException - If this collection is empty.
   */
  public Object element();
}
