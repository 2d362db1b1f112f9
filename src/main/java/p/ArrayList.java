/*
 * Keeps list elements in an array, guarded by the lock passed to AbstractList, and reads,
 * replaces, inserts and removes them by index. Slots from size upward hold nothing: insertion
 * shifts the tail right after growing the array if needed, and removal shifts it left and nulls
 * the slot it frees.
 */
package p;

import atomicsets.OrderedLock;

/**
 * List kept in an array that grows by half when full; adding or removing counts in modCount.
 */
public class ArrayList extends AbstractList implements RandomAccess {
  private Object[] elementData;
  private int size;
  
  public ArrayList() {
    this(new OrderedLock());
  }
  
  public ArrayList(OrderedLock lock) {
    super(lock);
    // Starts with room for ten elements; the eleventh add grows the array to 10 * 3 / 2 + 1 = 16
    // slots.
    elementData = new Object[10];
  }
  
  /**
   * Throws IndexOutOfBoundsException unless index is below size; slots past size hold no element.
   */
  private void rangeCheck(int index) {
    if (index >= size)
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
  }
  
  public int size_internal() {
    return size;
  }
  
  public Object get_internal(int index) {
    rangeCheck(index);
    return elementData[index];
  }
  
  public Object set_internal(int index, Object element) {
    rangeCheck(index);
    Object old = elementData[index];
    elementData[index] = element;
    return old;
  }
  
  /**
   * Shifts the elements from index on one place right; index may equal size to append.
   */
  public void add_internal(int index, Object element) {
    modCount++;
    // Growth happens only when every slot is full, so one copy always leaves room for the
    // one-place shift below.
    if (size == elementData.length)
      elementData = java.util.Arrays.copyOf(elementData, size * 3 / 2 + 1);
    // Moves size - index elements, which is 0 on an append. Example: size 3 and index 1 move
    // elements 1 and 2 into slots 2 and 3.
    System.arraycopy(elementData, index, elementData, index + 1, size - index);
    elementData[index] = element;
    size++;
  }
  
  /**
   * Shifts the elements after index one place left and clears the freed slot.
   */
  public Object remove_internal(int index) {
    rangeCheck(index);
    modCount++;
    Object old = elementData[index];
    System.arraycopy(elementData, index + 1, elementData, index, size - index - 1);
    // Nulls the old last slot so the array no longer refers to the element that moved out of it.
    elementData[--size] = null;
    return old;
  }
}
