/*
 * Every public method takes $lock_L and calls its _internal partner, and the _internal methods
 * call only other _internal methods, so code already holding the lock can compose them. The lock
 * object comes from the subclass, which lets a view share its backing collection's monitor.
 * Methods reading a second collection lock this one first, then the other.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Base of the collections and views here: every method below is written over the _internal forms
 * of iterator, size and contains, which the subclass supplies. A method that reads another collection holds that
 * collection's lock inside this one's, as LinkedHashSet's copy constructor does.
 */
abstract class AbstractCollection implements Collection {
  protected final OrderedLock $lock_L;
  
  public final OrderedLock getLockForL() {
    return $lock_L;
  }
  
  public final OrderedLock getLock() {
    return getLockForL();
  }
  
  /**
   * The subclass supplies the lock, so a view and its backing collection can be given one monitor.
   */
  protected AbstractCollection(OrderedLock lock) {
    $lock_L = lock;
  }
  
  public int size() {
    synchronized ($lock_L) {
      return size_internal();
    }
  }
  
  public boolean contains(Object o) {
    synchronized ($lock_L) {
      return contains_internal(o);
    }
  }
  
  public Iterator iterator() {
    synchronized ($lock_L) {
      return iterator_internal();
    }
  }
  
  public boolean isEmpty_internal() {
    return size_internal() == 0;
  }
  
  public boolean isEmpty() {
    synchronized ($lock_L) {
      return isEmpty_internal();
    }
  }
  
  public Object[] toArray_internal() {
    // The array is sized exactly, so the filler writes no trailing null.
    return toArray_internal(new Object[size_internal()]);
  }
  
  public Object[] toArray() {
    synchronized ($lock_L) {
      return toArray_internal();
    }
  }
  
  /**
   * Fills a when it is large enough, putting null after the last element; otherwise allocates an
   * array of a's runtime type.
   */
  public Object[] toArray_internal(Object[] a) {
    // With size 3 and a.length 5, elements go to 0..2, a[3] becomes null and a[4] is left alone.
    // With a.length 2, a new array of length 3 and the same component type is filled instead.
    int size = size_internal();
    if (a.length < size)
      a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size);
    Iterator it = iterator_internal();
    // The loop runs exactly size times and trusts the iterator to yield that many elements.
    for (int i = 0; i < size; i++)
      a[i] = it.next_internal();
    if (a.length > size)
      a[size] = null;
    return a;
  }
  
  public Object[] toArray(Object[] a) {
    synchronized ($lock_L) {
      return toArray_internal(a);
    }
  }
  
  /**
   * A view cannot add: it refuses with UnsupportedOperationException.
   */
  public boolean add_internal(Object e) {
    throw new UnsupportedOperationException();
  }
  
  public boolean add(Object e) {
    synchronized ($lock_L) {
      return add_internal(e);
    }
  }
  
  /**
   * An empty c gives true.
   */
  public boolean containsAll_internal(Collection c) {
    Iterator it = c.iterator_internal();
    while (it.hasNext_internal())
      if (!contains_internal(it.next_internal()))
        return false;
    return true;
  }
  
  public boolean containsAll(Collection c) {
    synchronized ($lock_L) {
      // Lock order is this collection, then c.
      synchronized (c.getLockForL()) {
        return containsAll_internal(c);
      }
    }
  }
  
  /**
   * With the refusing add_internal above, any non-empty c throws on its first element, while an
   * empty c returns false.
   */
  public boolean addAll_internal(Collection c) {
    boolean changed = false;
    Iterator it = c.iterator_internal();
    while (it.hasNext_internal())
      if (add_internal(it.next_internal()))
        changed = true;
    return changed;
  }
  
  public boolean addAll(Collection c) {
    synchronized ($lock_L) {
      synchronized (c.getLockForL()) {
        return addAll_internal(c);
      }
    }
  }
  
  /**
   * Removes through this collection's own iterator each element whose presence in c equals keep.
   */
  private boolean removeWhere(Collection c, boolean keep) {
    boolean changed = false;
    Iterator it = iterator_internal();
    while (it.hasNext_internal()) {
      // For this {a, b, c} and c {b}: retainAll (keep false) removes a and c, while removeAll
      // (keep true) removes b.
      if (c.contains_internal(it.next_internal()) == keep) {
        // The removal goes through the iterator, so the walk can go on past it.
        it.remove_internal();
        changed = true;
      }
    }
    return changed;
  }
  
  public boolean retainAll_internal(Collection c) {
    return removeWhere(c, false);
  }
  
  public boolean retainAll(Collection c) {
    synchronized ($lock_L) {
      synchronized (c.getLockForL()) {
        return retainAll_internal(c);
      }
    }
  }
  
  public boolean removeAll_internal(Collection c) {
    return removeWhere(c, true);
  }
  
  public boolean removeAll(Collection c) {
    synchronized ($lock_L) {
      synchronized (c.getLockForL()) {
        return removeAll_internal(c);
      }
    }
  }
}
