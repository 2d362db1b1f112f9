/*
 * Hands back each entry's key in linked order; next holds the iterator's lock around the shared
 * advance step, while next_internal leaves locking to a caller already holding it.
 */
package p;

import atomicsets.OrderedLock;

class LinkedHashMap_KeyIterator extends LinkedHashMap_LinkedHashIterator
{
    public LinkedHashMap_KeyIterator(LinkedHashMap lhm, LinkedHashMap_Entry h)
    {
    	this(lhm, h, new OrderedLock());
    }

    public Object next_internal() { return nextEntry_internal().getKey(); }
    public Object next() { synchronized($lock_I) { return nextEntry_internal().getKey(); } }
    
	public LinkedHashMap_KeyIterator(LinkedHashMap lhm,
			LinkedHashMap_Entry h, OrderedLock lock) {
		super(lhm, h, lock);
	}
}
