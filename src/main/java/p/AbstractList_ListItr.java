/*
 * The cursor sits between elements: next returns the element at the cursor and steps forward,
 * while previous steps back and returns that element. lastRet records which element set and remove
 * act on. Every move and write first compares the list's modCount with the expected count. The
 * iterator's own add and remove resync that count afterward.
 */
package p;

import atomicsets.OrderedLock;

/**
 * List iterator over an AbstractList's get, set, add and remove by index. It fails fast when the
 * list's modCount moves away from the count it expects.
 */
class AbstractList_ListItr implements ListIterator {
  private final AbstractList list;
  /**
   * Ranges over 0..size: with cursor 2, next returns index 2 and previous returns index 1.
   */
  private int cursor;
  // Index of the element last returned by next or previous; -1 after add or remove.
  private int lastRet = -1;
  private int expectedModCount;
  protected final OrderedLock $lock_I;
  
  public final OrderedLock getLockForI() {
    return $lock_I;
  }
  
  public final OrderedLock getLock() {
    return getLockForI();
  }
  
  public AbstractList_ListItr(AbstractList l, int index) {
    // This form gets a fresh lock that is not shared with the list.
    this(l, index, new OrderedLock());
  }
  
  public AbstractList_ListItr(AbstractList l, int index, OrderedLock lock) {
    $lock_I = lock;
    list = l;
    cursor = index;
    // The snapshot taken here is what checkForComodification compares against.
    expectedModCount = list.getModCount();
  }
  
  private void checkForComodification() {
    if (list.getModCount() != expectedModCount)
      throw new ConcurrentModificationException();
  }
  
  public boolean hasNext_internal() {
    // hasNext does not check for comodification; only the moves and writes do.
    return cursor < list.size_internal();
  }
  
  public boolean hasNext() {
    synchronized ($lock_I) {
      return hasNext_internal();
    }
  }
  
  public Object next_internal() {
    checkForComodification();
    if (!hasNext_internal())
      throw new NoSuchElementException();
    // From cursor 0 this sets lastRet 0 and cursor 1.
    lastRet = cursor++;
    return list.get_internal(lastRet);
  }
  
  public Object next() {
    synchronized ($lock_I) {
      return next_internal();
    }
  }
  
  public boolean hasPrevious_internal() {
    return cursor > 0;
  }
  
  public boolean hasPrevious() {
    synchronized ($lock_I) {
      return hasPrevious_internal();
    }
  }
  
  public Object previous_internal() {
    checkForComodification();
    if (!hasPrevious_internal())
      throw new NoSuchElementException();
    // From cursor 3 this sets cursor 2 and lastRet 2, so the same element is returned twice across
    // a next and a previous.
    lastRet = --cursor;
    return list.get_internal(lastRet);
  }
  
  public Object previous() {
    synchronized ($lock_I) {
      return previous_internal();
    }
  }
  
  public int nextIndex_internal() {
    return cursor;
  }
  
  public int nextIndex() {
    synchronized ($lock_I) {
      return nextIndex_internal();
    }
  }
  
  public int previousIndex_internal() {
    return cursor - 1;
  }
  
  public int previousIndex() {
    synchronized ($lock_I) {
      return previousIndex_internal();
    }
  }
  
  public void remove_internal() {
    // Calling remove without a prior next or previous, or twice in a row, throws here.
    if (lastRet < 0)
      throw new IllegalStateException();
    checkForComodification();
    list.remove_internal(lastRet);
    // After next the cursor was past the removed element, so it moves back one; after previous
    // it already stood there.
    if (lastRet < cursor)
      cursor--;
    lastRet = -1;
    // Resynced so this iterator's own removal is not taken as a concurrent change.
    expectedModCount = list.getModCount();
  }
  
  public void remove() {
    synchronized ($lock_I) {
      remove_internal();
    }
  }
  
  public void set_internal(Object o) {
    if (lastRet < 0)
      throw new IllegalStateException();
    checkForComodification();
    // lastRet is kept, so set may repeat, and expectedModCount is not resynced because set changes
    // no size.
    list.set_internal(lastRet, o);
  }
  
  public void set(Object o) {
    synchronized ($lock_I) {
      set_internal(o);
    }
  }
  
  public void add_internal(Object o) {
    checkForComodification();
    // The insert happens at the cursor, which then moves past it, so a following next returns the
    // element that came after; lastRet -1 blocks set and remove until the next move.
    list.add_internal(cursor++, o);
    lastRet = -1;
    expectedModCount = list.getModCount();
  }
  
  public void add(Object o) {
    synchronized ($lock_I) {
      add_internal(o);
    }
  }
}
