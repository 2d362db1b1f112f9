/*
 * Holds the backing list, the offset and the view's current size. Its iterator reads these through
 * the package-private getters. Its own adds and removes write back through the setters and
 * incrementModCount. Only listIterator is offered, and it checks for outside changes when the
 * iterator is made.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * View of the range [fromIndex, toIndex) of a backing list, walked through
 * AbstractList_SubList_ListIterator, which keeps size and the mod counts here in step with its own
 * adds and removes.
 */
public class AbstractList_SubList implements Atomic {
  private final AbstractList l;
  private final int offset;
  /**
   * Starts at toIndex - fromIndex: [1, 4) gives 3.
   */
  private int size;
  // The backing list's modCount as of this view's last own change.
  private int expectedModCount;
  /**
   * Counts the changes made through this view's iterators.
   */
  private int modCount = 0;
  protected final OrderedLock $lock_L;
  
  public final OrderedLock getLockForL() {
    return $lock_L;
  }
  
  public final OrderedLock getLock() {
    return getLockForL();
  }
  
  public AbstractList_SubList(AbstractList list, int fromIndex, int toIndex) {
    // This form gets a fresh lock, so the view does not share the backing list's monitor.
    this(list, fromIndex, toIndex, new OrderedLock());
  }
  
  public AbstractList_SubList(AbstractList list, int fromIndex, int toIndex, OrderedLock lock) {
    $lock_L = lock;
    l = list;
    offset = fromIndex;
    size = toIndex - fromIndex;
    expectedModCount = l.getModCount();
  }
  
  AbstractList getL() {
    return l;
  }
  
  int getOffSet() {
    return offset;
  }
  
  int getSize() {
    return size;
  }
  
  void setSize(int size) {
    this.size = size;
  }
  
  void setExpectedModCount(int expectedModCount) {
    this.expectedModCount = expectedModCount;
  }
  
  void incrementModCount() {
    modCount++;
  }
  
  /**
   * Refuses with ConcurrentModificationException once the backing list changed other than through
   * this view; the iterator starts before the view's element at index and holds this view's lock.
   */
  public ListIterator listIterator_internal(int index) {
    if (l.getModCount() != expectedModCount)
      throw new ConcurrentModificationException();
    // index counts from the view's start, not the backing list's.
    return new AbstractList_SubList_ListIterator(this, index, $lock_L);
  }
  
  public ListIterator listIterator(int index) {
    synchronized ($lock_L) {
      return listIterator_internal(index);
    }
  }
}
