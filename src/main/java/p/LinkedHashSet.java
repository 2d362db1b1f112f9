/*
 * Builds a set on HashSet, passing true and an OrderedLock up to it; each constructor given no
 * lock creates a fresh one, and missing sizes default to capacity 16 and load factor .75.
 */
package p;

import atomicsets.OrderedLock;

import java.io.Serializable;

public class LinkedHashSet extends HashSet implements Set, Cloneable, Serializable
{
    public LinkedHashSet(int initialCapacity, float loadFactor)
    {
    	this(initialCapacity, loadFactor, new OrderedLock());
    }
    
    public LinkedHashSet(int initialCapacity, float loadFactor, OrderedLock lock)
    {        super(initialCapacity, loadFactor, true, lock);    }
    public LinkedHashSet(int initialCapacity)
    {    	this(initialCapacity, new OrderedLock());    }
    public LinkedHashSet(int initialCapacity, OrderedLock lock)
    {        super(initialCapacity, .75f, true, lock);    }
    public LinkedHashSet()
    {    	this(new OrderedLock());    }
    public LinkedHashSet(OrderedLock lock)
    {        super(16, .75f, true, lock);    }
    public LinkedHashSet(Collection c)
    { this(c, new OrderedLock()); }
    public LinkedHashSet(Collection c, OrderedLock lock)
    {
        // Capacity is twice the source size but at least 11: 3 elements give 11, while 10 elements
        // give 20.
        super(Math.max(2*c.size_internal(), 11), .75f, true, lock);
        // The source collection is copied while holding the lock it returns from getLockForL.
        synchronized (c.getLockForL()){
        	addAll_internal(c);        	
        }
    }

	   private static final long serialVersionUID = -2851667679971038690L;
}
