package p;

import atomicsets.OrderedLock;

class HashMap_KeyIterator extends HashMap_HashIterator {
  HashMap_KeyIterator(HashMap hm, OrderedLock lock) {
    super(hm, lock);
  }
  
  public Object next_internal() {
    return nextEntry_internal().getKey_internal();
  }
  
  public Object next() {
    synchronized ($lock_I) {
      return next_internal();
    }
  }
}
