/*
 * Adds the locked remove and clear on top of AbstractCollection, with equals and hashCode written
 * over the _internal forms. The subclass supplies remove_internal and clear_internal.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Adds to AbstractCollection the locked remove and clear over the subclass's _internal forms, and a
 * Set's equality: equal when o is a Set of the same size holding every element of this one; the
 * hash is the sum of the elements' hashes, null counting as 0.
 */
abstract class AbstractSet extends AbstractCollection implements Set {
  protected AbstractSet(OrderedLock lock) {
    super(lock);
  }
  
  public boolean remove(Object o) {
    synchronized ($lock_L) {
      return remove_internal(o);
    }
  }
  
  public void clear() {
    synchronized ($lock_L) {
      clear_internal();
    }
  }
  
  public boolean equals_internal(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Set))
      return false;
    Set s = (Set) o;
    // For {a, b} against {a, c} the sizes match, but c is missing from this set, so the result is
    // false.
    return s.size_internal() == size_internal() && containsAll_internal(s);
  }
  
  public boolean equals(Object o) {
    // The check comes before locking, because the cast in the inner lock needs a Set.
    if (!(o instanceof Set))
      return false;
    synchronized ($lock_L) {
      synchronized (((Set) o).getLockForL()) {
        return equals_internal(o);
      }
    }
  }
  
  public int hashCode_internal() {
    int h = 0;
    Iterator it = iterator_internal();
    while (it.hasNext_internal()) {
      Object e = it.next_internal();
      // null adds nothing: elements hashing 2, null and 7 give 9.
      if (e != null)
        h += e.hashCode();
    }
    return h;
  }
  
  public int hashCode() {
    synchronized ($lock_L) {
      return hashCode_internal();
    }
  }
}
