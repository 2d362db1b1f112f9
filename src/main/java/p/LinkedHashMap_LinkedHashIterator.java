/*
 * Walks a LinkedHashMap's entries by following getAfter links from a header entry until the chain
 * comes back to it, failing fast when the map's mod count drifts from the snapshot taken at
 * construction. Subclasses turn each entry into a key, value or entry. Each public method takes
 * $lock_I, and its _internal twin does the same work for a caller already holding that lock.
 * remove deletes the last returned entry through the map itself.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

abstract class LinkedHashMap_LinkedHashIterator implements Iterator
{
    private final LinkedHashMap linkedHashMap;
    private final LinkedHashMap_Entry header;

    private LinkedHashMap_Entry nextEntry;
	public final OrderedLock getLockForI() { return $lock_I; }
	public final OrderedLock getLock() { return getLockForI(); }
    
    public LinkedHashMap_LinkedHashIterator(LinkedHashMap lhm, LinkedHashMap_Entry h)
    {
    	this(lhm, h, new OrderedLock());
    }
    
    public LinkedHashMap_LinkedHashIterator(LinkedHashMap lhm, LinkedHashMap_Entry h, OrderedLock lock)
    {
    	$lock_I = lock;
    	header = h;
    	linkedHashMap = lhm;
        // Iteration starts after the header, so when header.getAfter() is the header itself,
        // hasNext is false at once.
        nextEntry = header.getAfter();
        expectedModCount = linkedHashMap.getModCount();
    }
    private LinkedHashMap_Entry lastReturned = null;

    private int expectedModCount;    // For fail-fast

    public boolean hasNext_internal() { 
    	if (nextEntry != header) return true;
    	else return false;
    	}
    public boolean hasNext() { 
    	synchronized ($lock_I){
    	if (nextEntry != header) return true;
    	else return false;
    	}
    }

    public void remove_internal() {
        // lastReturned is cleared after each removal, so a second remove without a next in between
        // throws here.
        if (lastReturned == null) throw new IllegalStateException();
        if (linkedHashMap.getModCount() != expectedModCount) throw new ConcurrentModificationException();

        linkedHashMap.remove(lastReturned.getKey());
        lastReturned = null;
        // The map's own remove changes its mod count, and taking a fresh snapshot keeps this
        // iterator's following next call from throwing.
        expectedModCount = linkedHashMap.getModCount();
    }

    public void remove() {
    	synchronized($lock_I){    	
	        if (lastReturned == null) throw new IllegalStateException();
	        if (linkedHashMap.getModCount() != expectedModCount) throw new ConcurrentModificationException();
	
	        linkedHashMap.remove(lastReturned.getKey());
	        lastReturned = null;
	        expectedModCount = linkedHashMap.getModCount();
       }
    }

    protected final OrderedLock $lock_I;
    
	LinkedHashMap_Entry nextEntry_internal() {
        if (linkedHashMap.getModCount() != expectedModCount) throw new ConcurrentModificationException();
        if (nextEntry == header) throw new NoSuchElementException();

        // The entry is remembered so that remove can delete it, and the cursor advances before the
        // entry is returned.
        LinkedHashMap_Entry e = lastReturned = nextEntry;
        nextEntry = e.getAfter();
        return e;
	}
	
    LinkedHashMap_Entry nextEntry() {
    	if (linkedHashMap.getModCount() != expectedModCount) throw new ConcurrentModificationException();
    	
    	if (nextEntry == header) throw new NoSuchElementException();        

    	LinkedHashMap_Entry e = lastReturned = nextEntry;
    	nextEntry = e.getAfter();
    	return e; 	
    }
}
