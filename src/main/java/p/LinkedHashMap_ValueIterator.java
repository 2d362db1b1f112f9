/*
 * Hands back each entry's value in linked order; next holds the iterator's lock around the shared
 * advance step, while next_internal leaves locking to a caller already holding it.
 */
package p;

import atomicsets.OrderedLock;

class LinkedHashMap_ValueIterator extends LinkedHashMap_LinkedHashIterator
{
    public LinkedHashMap_ValueIterator(LinkedHashMap lhm, LinkedHashMap_Entry h)
    {
    	this(lhm, h, new OrderedLock());
    }

    public Object next_internal() { return nextEntry_internal().getValue(); }
    public Object next() { synchronized($lock_I) { return nextEntry_internal().getValue(); } }
    
	public LinkedHashMap_ValueIterator(LinkedHashMap lhm,
			LinkedHashMap_Entry h, OrderedLock lock) {
		super(lhm, h, lock);
	}
}
