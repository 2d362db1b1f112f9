/*
 * Walks a TreeMap's entries in order by repeatedly asking the map for the successor of the pending
 * entry. It is fail-fast: the map's modCount is captured at construction, and next or remove
 * throws ConcurrentModificationException if the count has since moved. lastReturned links next to
 * remove, which deletes that node through the map.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

abstract class TreeMap_PrivateEntryIterator implements Iterator {
  /**
   * Entry the next call will return; null means the walk is finished.
   */
  private TreeMap_Entry next;
  /**
   * Set by each next and cleared by remove, so calling remove twice in a row throws
   * IllegalStateException.
   */
  private TreeMap_Entry lastReturned = null;
  private final TreeMap treeMap;
  private int expectedModCount;
  protected final OrderedLock $lock_I;
  
  public final OrderedLock getLockForI() {
    return $lock_I;
  }
  
  public final OrderedLock getLock() {
    return getLockForI();
  }
  
  public TreeMap_Entry getNext_internal() {
    return next;
  }
  
  public TreeMap_Entry getNext() {
    synchronized ($lock_I) {
      return next;
    }
  }
  
  TreeMap_PrivateEntryIterator(TreeMap tm) {
    this(tm, new OrderedLock());
  }
  
  /**
   * Starts at the map's firstEntry; the three-argument form starts at a given entry instead.
   */
  TreeMap_PrivateEntryIterator(TreeMap tm, OrderedLock lock) {
    $lock_I = lock;
    treeMap = tm;
    expectedModCount = treeMap.getModCount();
    next = treeMap.firstEntry();
  }
  
  TreeMap_PrivateEntryIterator(TreeMap tm, TreeMap_Entry first) {
    this(tm, first, new OrderedLock());
  }
  
  TreeMap_PrivateEntryIterator(TreeMap tm, TreeMap_Entry first, OrderedLock lock) {
    $lock_I = lock;
    treeMap = tm;
    expectedModCount = treeMap.getModCount();
    next = first;
  }
  
  public boolean hasNext_internal() {
    if (next != null) return true;
    return false;
  }
  
  public boolean hasNext() {
    synchronized ($lock_I) {
      return next != null;
    }
  }
  
  final TreeMap_Entry nextEntry_internal() {
    if (next == null)
      throw new NoSuchElementException();
    if (treeMap.getModCount() != expectedModCount)
      throw new ConcurrentModificationException();
    lastReturned = next;
    next = treeMap.successor(next);
    return lastReturned;
  }
  
  /**
   * Identical to nextEntry_internal and takes no lock itself.
   */
  final TreeMap_Entry nextEntry() {
    if (next == null)
      throw new NoSuchElementException();
    if (treeMap.getModCount() != expectedModCount)
      throw new ConcurrentModificationException();
    lastReturned = next;
    next = treeMap.successor(next);
    return lastReturned;
  }
  
  public void remove_internal() {
    if (lastReturned == null)
      throw new IllegalStateException();
    if (treeMap.getModCount() != expectedModCount)
      throw new ConcurrentModificationException();
    // An entry with two children is replaced by its successor, so revisit it
    if (lastReturned.getLeft() != null && lastReturned.getRight() != null)
      next = lastReturned;
    treeMap.deleteEntry(lastReturned);
    // The iterator's own deletion is counted, so later calls pass the check only if the map's
    // count rose by exactly one.
    expectedModCount++;
    lastReturned = null;
  }
  
  public void remove() {
    synchronized ($lock_I) {
      if (lastReturned == null)
        throw new IllegalStateException();
      if (treeMap.getModCount() != expectedModCount)
        throw new ConcurrentModificationException();
      // Same two-child rule as remove_internal, checked before deleteEntry runs.
      if (lastReturned.getLeft() != null && lastReturned.getRight() != null)
        next = lastReturned;
      treeMap.deleteEntry(lastReturned);
      expectedModCount++;
      lastReturned = null;
    }
  }
}
