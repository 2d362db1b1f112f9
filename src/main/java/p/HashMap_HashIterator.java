/*
 * Walks a HashMap's entries bucket by bucket, holding both the entry to return next and the one
 * last returned. Subclasses turn each entry into the value next yields. All checks against the
 * map's modCount happen in nextEntry_internal and remove_internal. The plain methods only
 * synchronize on the lock handed in by the view.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Cursor over a HashMap's entries in table order that fails fast when the map's modCount moves
 * away from the count it expects.
 */
abstract class HashMap_HashIterator implements Iterator {
  private final HashMap hashMap;
  private HashMap_Entry next;
  private HashMap_Entry lastReturned = null;
  private int expectedModCount;
  protected final OrderedLock $lock_I;
  
  public final OrderedLock getLockForI() {
    return $lock_I;
  }
  
  public final OrderedLock getLock() {
    return getLockForI();
  }
  
  HashMap_HashIterator(HashMap hm, OrderedLock lock) {
    $lock_I = lock;
    hashMap = hm;
    expectedModCount = hashMap.getModCount_internal();
    // The first entry is found at construction, so hasNext needs no scan.
    next = hashMap.firstFrom(0);
  }
  
  public boolean hasNext_internal() {
    return next != null;
  }
  
  public boolean hasNext() {
    synchronized ($lock_I) {
      return hasNext_internal();
    }
  }
  
  /**
   * Locked form of the subclass's next_internal.
   */
  public Object next() {
    synchronized ($lock_I) {
      return next_internal();
    }
  }
  
  final HashMap_Entry nextEntry_internal() {
    // The change check comes before the end check, so a changed map is reported even when the walk
    // has finished.
    if (hashMap.getModCount_internal() != expectedModCount)
      throw new ConcurrentModificationException();
    if (next == null)
      throw new NoSuchElementException();
    lastReturned = next;
    next = hashMap.successor(next);
    return lastReturned;
  }
  
  /**
   * Removes the entry last returned; a second remove without next in between throws
   * IllegalStateException.
   */
  public void remove_internal() {
    if (lastReturned == null)
      throw new IllegalStateException();
    if (hashMap.getModCount_internal() != expectedModCount)
      throw new ConcurrentModificationException();
    // next was already moved past lastReturned, and a removal never moves other entries between
    // buckets, so the walk goes on where it was.
    hashMap.deleteEntry(lastReturned);
    lastReturned = null;
    // Counts this iterator's own removal, so its next call is not taken as a concurrent change.
    expectedModCount = hashMap.getModCount_internal();
  }
  
  public void remove() {
    synchronized ($lock_I) {
      remove_internal();
    }
  }
}
