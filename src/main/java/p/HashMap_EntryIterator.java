/*
 * Walks a HashMap in bucket order, using the shared cursor's nextEntry_internal as its next step.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Returns the map's own entries, so setValue on one writes into the map.
 */
class HashMap_EntryIterator extends HashMap_HashIterator {
  HashMap_EntryIterator(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Map_Entry next_internal() {
    return nextEntry_internal();
  }
}
