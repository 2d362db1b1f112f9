/*
 * Iterates a HashMap's values, taking each from the shared entry cursor, so a repeated value
 * appears once per entry.
 */
package p;

import atomicsets.OrderedLock;

class HashMap_ValueIterator extends HashMap_HashIterator {
  HashMap_ValueIterator(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Object next_internal() {
    return nextEntry_internal().getValue_internal();
  }
}
