/*
 * Hands back each map entry in linked order from the shared advance step; next holds the
 * iterator's lock, while next_internal leaves locking to a caller already holding it.
 */
package p;

import atomicsets.OrderedLock;

class LinkedHashMap_EntryIterator extends LinkedHashMap_LinkedHashIterator
{
	
    public LinkedHashMap_EntryIterator(LinkedHashMap lhm, LinkedHashMap_Entry h)
    {
    	this(lhm, h, new OrderedLock());
    }

    public Map_Entry next_internal() { return nextEntry_internal(); }
    public Map_Entry next() { synchronized($lock_I) { return nextEntry_internal(); } }
    
	public LinkedHashMap_EntryIterator(LinkedHashMap lhm,
			LinkedHashMap_Entry h, OrderedLock lock) {
		super(lhm, h, lock);
	}
}
