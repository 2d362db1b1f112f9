/*
 * Iterator over tree entries that hands out each node itself; next() advances through the shared
 * base walk while holding the iterator lock.
 */
package p;

import atomicsets.OrderedLock;

class TreeMap_EntryIterator extends TreeMap_PrivateEntryIterator {
  public TreeMap_EntryIterator(TreeMap tm) {
    this(tm, new OrderedLock());
  }
  
  public TreeMap_EntryIterator(TreeMap tm, OrderedLock lock) {
    super(tm, lock);
  }
  
  public Map_Entry next_internal() {
    return nextEntry_internal();
  }
  
  public Map_Entry next() {
    synchronized ($lock_I) {
      return nextEntry_internal();
    }
  }
}
