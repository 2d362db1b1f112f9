/*
 * Iterates a HashMap's keys, taking each key from the shared entry cursor.
 */
package p;

import atomicsets.OrderedLock;

class HashMap_KeyIterator extends HashMap_HashIterator {
  HashMap_KeyIterator(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Object next_internal() {
    return nextEntry_internal().getKey_internal();
  }
}
