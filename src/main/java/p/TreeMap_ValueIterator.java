/*
 * Walks a TreeMap's entries but returns only each entry's value; the public next wraps
 * next_internal in synchronized($lock_I).
 */
package p;

import atomicsets.OrderedLock;

class TreeMap_ValueIterator extends TreeMap_PrivateEntryIterator {
  public TreeMap_ValueIterator(TreeMap tm, OrderedLock lock) {
    super(tm, lock);
  }
  
  public Object next_internal() {
    return nextEntry_internal().getValue();
  }
  
  public Object next() {
    synchronized ($lock_I) {
      return next_internal();
    }
  }
}
