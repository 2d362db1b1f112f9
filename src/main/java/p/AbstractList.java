/*
 * Each public method takes $lock_L and calls its _internal partner; the subclass writes the
 * abstract index operations without locking. Iterators and sub-lists are built on the same lock
 * object, so their synchronized blocks use the list's own monitor.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * Index-based list under lock group L: the subclass supplies size, get, set, add and remove by
 * index; add, the list iterator and sub-lists are written over them. modCount counts the changes
 * of size, so iterators can fail fast.
 */
public abstract class AbstractList implements Atomic {
  protected final OrderedLock $lock_L;
  /**
   * Nothing in this class changes it; iterators and sub-lists take a snapshot through getModCount
   * and compare it later.
   */
  protected int modCount = 0;
  
  public final OrderedLock getLockForL() {
    return $lock_L;
  }
  
  public final OrderedLock getLock() {
    return getLockForL();
  }
  
  protected AbstractList(OrderedLock lock) {
    $lock_L = lock;
  }
  
  int getModCount() {
    return modCount;
  }
  
  public abstract int size_internal();
  
  public int size() {
    synchronized ($lock_L) {
      return size_internal();
    }
  }
  
  public abstract Object get_internal(int index);
  
  public Object get(int index) {
    synchronized ($lock_L) {
      return get_internal(index);
    }
  }
  
  /**
   * Returns the element that was at index.
   */
  public abstract Object set_internal(int index, Object element);
  
  public Object set(int index, Object element) {
    synchronized ($lock_L) {
      return set_internal(index, element);
    }
  }
  
  public abstract void add_internal(int index, Object element);
  
  public void add(int index, Object element) {
    synchronized ($lock_L) {
      add_internal(index, element);
    }
  }
  
  /**
   * Returns the element removed.
   */
  public abstract Object remove_internal(int index);
  
  public Object remove(int index) {
    synchronized ($lock_L) {
      return remove_internal(index);
    }
  }
  
  /**
   * Appends e at the end; always returns true.
   */
  public boolean add_internal(Object e) {
    // The append index is the current size: a list of 4 inserts at index 4.
    add_internal(size_internal(), e);
    return true;
  }
  
  public boolean add(Object e) {
    synchronized ($lock_L) {
      return add_internal(e);
    }
  }
  
  /**
   * The iterator starts before the element at index and holds this list's lock.
   */
  public ListIterator listIterator_internal(int index) {
    // Handing over $lock_L makes the iterator's public methods synchronize on the list's monitor.
    return new AbstractList_ListItr(this, index, $lock_L);
  }
  
  public ListIterator listIterator(int index) {
    synchronized ($lock_L) {
      return listIterator_internal(index);
    }
  }
  
  /**
   * View of the elements from fromIndex up to but not including toIndex, under this list's lock.
   */
  public AbstractList_SubList subList_internal(int fromIndex, int toIndex) {
    // fromIndex and toIndex are passed on as given; the view snapshots the mod count when it is
    // built.
    return new AbstractList_SubList(this, fromIndex, toIndex, $lock_L);
  }
  
  public AbstractList_SubList subList(int fromIndex, int toIndex) {
    synchronized ($lock_L) {
      return subList_internal(fromIndex, toIndex);
    }
  }
}
