/*
 * Same walk as the entry iterator but returns each node's key; next() holds the iterator lock
 * while getKey takes the node's lock.
 */
package p;

import atomicsets.OrderedLock;

class TreeMap_KeyIterator extends TreeMap_PrivateEntryIterator {
  public TreeMap_KeyIterator(TreeMap tm) {
    this(tm, new OrderedLock());
  }
  
  public TreeMap_KeyIterator(TreeMap tm, OrderedLock lock) {
    super(tm, lock);
  }
  
  public Object next_internal() {
    return nextEntry_internal().getKey();
  }
  
  public Object next() {
    synchronized ($lock_I) {
      return nextEntry_internal().getKey();
    }
  }
}
