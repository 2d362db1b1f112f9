/*
 * Wraps a backing-list iterator started at offset plus index. Indices are translated by
 * subtracting the offset, and forward moves are bounded by the view's size. Each add or remove
 * goes to the wrapped iterator first, then updates the view's size and mod counts. Public methods
 * lock this iterator's lock and call the wrapped iterator's _internal forms. That iterator also
 * checks the backing list for outside changes.
 */
package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

class AbstractList_SubList_ListIterator
    implements
    ListIterator,
    Atomic
{
    public final OrderedLock getLockForI() {return this.lock;}
    public final OrderedLock getLock(){return getLockForI();}
private final int						index;
private final AbstractList_SubList abstractListSubList;
/**
 * Works in backing-list positions; every index read from it is turned back into a view position.
 */
private ListIterator		iterator;
protected final OrderedLock lock;

						public AbstractList_SubList_ListIterator(AbstractList_SubList subList,
										         int index){this(subList,index,new OrderedLock());}

						public AbstractList_SubList_ListIterator(AbstractList_SubList subList,
										         int index,OrderedLock lock) {
	this.lock=lock;
	
	this.abstractListSubList = subList;
	this.index = index;

	// The wrapped iterator walks the backing list, so it starts at index plus the sub-list offset.
	// With offset 3 and index 2 it starts at backing position 5, and nextIndex reports 5 - 3 = 2.
	this.iterator = this.abstractListSubList.getL().listIterator(index +
							    this.abstractListSubList.getOffSet());
};

/**
 * The _internal variants take no lock; the public ones wrap the same logic in synchronized(lock).
 */
public  boolean hasNext_internal(){
    boolean result=false;
    // The end is the sub-list size, not the end of the backing list, so iteration stops at the
    // sub-list boundary.
    if(this.nextIndex_internal() < this.abstractListSubList.getSize()) {
	result=true;
    }
    return result;

}
    /**
     * The same test as hasNext_internal, taken under the lock.
     */
    public  boolean hasNext() {
    boolean result=false;
    synchronized(lock){
	if(this.nextIndex_internal() < this.abstractListSubList.getSize()) {
	    result=true;
	}
    }
    return result;
    };

						public  Object next_internal() {
						    Object result;
						    // For the view [1, 4), after three next calls nextIndex is 3, which
						    // equals the size, so a fourth next throws even though the backing
						    // list holds item4.
						    if(this.hasNext_internal()) {
							// The wrapped next_internal checks the backing list for outside
							// changes before reading.
							result=this.iterator.next_internal();
						    }
						    else{
							throw new NoSuchElementException();
						    }
						    return result;
						}

    public  Object next() {
	Object result;
	synchronized (lock){
	    if(!this.hasNext_internal()){
		throw new NoSuchElementException();
	    }
	    result=this.iterator.next_internal();
	}
	return result;
    };
    

    public  boolean hasPrevious_internal(){
	boolean result=false;
	// A previous index below zero means the cursor is at the sub-list start, even if the backing
	// list has earlier elements.
	if(this.previousIndex_internal() >= 0) {
	    result=true;
	}
	return result;

    }
    public  boolean hasPrevious() {
	boolean result=false;
    	synchronized(lock) {
	    if(this.previousIndex_internal() >= 0) {
		result=true;
	    }
	}
	return result;
    };

    public  Object previous_internal() {
	Object result;
	if(this.hasPrevious_internal()) {
	    // At the view start the backing cursor equals the offset, so previousIndex is -1 and
	    // previous throws.
	    result=this.iterator.previous_internal();
	}
	else{
	    throw new NoSuchElementException();
	}
	return result;
    };

    public  Object previous() {
	Object result;
        synchronized(lock){
	    if(!this.hasPrevious_internal()){
		throw new NoSuchElementException();
	    }
	    result=this.iterator.previous_internal();
	}
	return result;
    };
    

    public  int nextIndex_internal() {
	// For the view [1, 4) with the backing cursor at 2, this gives 2 - 1 = 1.
	return this.iterator.nextIndex_internal() - this.abstractListSubList.getOffSet();
    };
    public  int nextIndex() {
	int result;
        synchronized(lock) {
	    result=this.iterator.nextIndex_internal() - this.abstractListSubList.getOffSet();
	}
	return result;

    };
    
    public  int previousIndex_internal() {
	// At the view start the backing previousIndex is offset - 1, which yields -1 here.
	return this.iterator.previousIndex_internal() - this.abstractListSubList.getOffSet();
    };

    public  int previousIndex() {
	int result;
        synchronized(lock) {
	    result=this.iterator.previousIndex_internal() - this.abstractListSubList.getOffSet();
	}
	return result;
    };
    
						public  void remove_internal() {
						    this.iterator.remove_internal(); //代理模式
						    // The backing call has just changed the backing mod count, so it is
						    // copied after that call. This keeps the sub-list from treating its
						    // own change as a concurrent one.
						    this.abstractListSubList.setExpectedModCount(this.abstractListSubList.getL().getModCount());
						    // Size goes down by one, e.g. from 3 to 2, so hasNext's bound shrinks
						    // with the view.
						    this.abstractListSubList.setSize(this.abstractListSubList.getSize() - 1);
						    this.abstractListSubList.incrementModCount();
						};

						public  void remove() {
						    synchronized(lock){
							this.iterator.remove_internal(); //代理模式
							// Size and mod count move by exactly one per remove, just as add does.
							this.abstractListSubList.setExpectedModCount(this.abstractListSubList.getL().getModCount());
							this.abstractListSubList.setSize(this.abstractListSubList.getSize() - 1);
							this.abstractListSubList.incrementModCount();
						    }
						}
    
						public  void set_internal(Object o) {
						    // Set replaces an element in place, so size and mod counts stay
						    // unchanged.
						    this.iterator.set_internal(o);
						};
						public  void set(Object o) {
						    synchronized (lock){
							// The same in-place replacement as set_internal, taken under the lock.
							this.iterator.set_internal(o);
						    }
						};
						public  void add_internal(Object o) {
						    this.iterator.add_internal(o);
						    this.abstractListSubList.setExpectedModCount(this.abstractListSubList.getL().getModCount());
						    // The insert lands at the backing cursor inside the view, so size goes
						    // up, e.g. from 3 to 4, and the new end bound covers it.
						    this.abstractListSubList.setSize(this.abstractListSubList.getSize() + 1);
						    this.abstractListSubList.incrementModCount();
						}
						public  void add(Object o) {
						    synchronized(lock){
							// The same steps as add_internal, in the same order, under the lock.
							this.iterator.add_internal(o);
							this.abstractListSubList.setExpectedModCount(this.abstractListSubList.getL().getModCount());
							this.abstractListSubList.setSize(this.abstractListSubList.getSize() + 1);
							this.abstractListSubList.incrementModCount();
						    }

						}
}
