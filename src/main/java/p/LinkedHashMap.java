/*
 * Keeps the HashMap buckets for lookup and also threads each entry onto a ring: newEntry appends
 * to it, entryRemoved unlinks from it, and cleared empties it. The three iterator hooks pass the
 * header to iterators that follow the ring.
 */
package p;

import atomicsets.OrderedLock;

/**
 * HashMap that also keeps its entries on a ring through a header entry in insertion order, and
 * hands out iterators that walk that ring.
 */
class LinkedHashMap extends HashMap {
  private final LinkedHashMap_Entry header;
  
  LinkedHashMap(int initialCapacity, float loadFactor, OrderedLock lock) {
    super(initialCapacity, loadFactor, lock);
    // The header holds no key and is never put in a bucket. It is built after the super
    // constructor, which makes no entries, so newEntry always finds it set.
    header = new LinkedHashMap_Entry(null, null, null, lock);
  }
  
  /**
   * A new entry goes last in the ring, just before the header.
   */
  HashMap_Entry newEntry(Object key, Object value, HashMap_Entry next) {
    LinkedHashMap_Entry e = new LinkedHashMap_Entry(key, value, next, $lock_M);
    e.addBefore_internal(header);
    return e;
  }
  
  void entryRemoved(HashMap_Entry e) {
    ((LinkedHashMap_Entry) e).unlink_internal();
  }
  
  void cleared() {
    header.reset_internal();
  }
  
  Iterator newKeyIterator(OrderedLock lock) {
    return new LinkedHashMap_KeyIterator(this, header, lock);
  }
  
  Iterator newValueIterator(OrderedLock lock) {
    return new LinkedHashMap_ValueIterator(this, header, lock);
  }
  
  Iterator newEntryIterator(OrderedLock lock) {
    return new LinkedHashMap_EntryIterator(this, header, lock);
  }
}
