package p;

/**
 * Iterator that also walks backwards and changes the list at its cursor. The cursor sits between
 * elements: nextIndex is the index next would return, previousIndex one less. set replaces the
 * element last returned by next or previous; add inserts before the cursor.
 */
public interface ListIterator extends Iterator {
  /**
   * Returns true if previous would return an element.
   * @return True if there is an element before the cursor.
   */
  public boolean hasPrevious_internal();
  
  /**
   * Returns true if previous would return an element.
   * @return True if there is an element before the cursor.
   */
  public boolean hasPrevious();
  
  /**
   * Returns the element before the cursor and moves the cursor back.
   * @return The previous element in the list.
   */
  public Object previous_internal();
  
  /**
   * Returns the element before the cursor and moves the cursor back.
   * @return The previous element in the list.
   */
  public Object previous();
  
  /**
   * Returns the index of the element next would return.
   * @return The index after the cursor.
   */
  public int nextIndex_internal();
  
  /**
   * Returns the index of the element next would return.
   * @return The index after the cursor.
   */
  public int nextIndex();
  
  /**
   * Returns the index of the element previous would return.
   * @return The index before the cursor, -1 at the start.
   */
  public int previousIndex_internal();
  
  /**
   * Returns the index of the element previous would return.
   * @return The index before the cursor, -1 at the start.
   */
  public int previousIndex();
  
  /**
   * Replaces the element last returned by next or previous with o.
   * @param o - the new element
   */
  public void set_internal(Object o);
  
  /**
   * Replaces the element last returned by next or previous with o.
   * @param o - the new element
   */
  public void set(Object o);
  
  /**
   * Inserts o before the cursor, so a following next is unaffected.
   * @param o - the element to insert
   */
  public void add_internal(Object o);
  
  /**
   * Inserts o before the cursor, so a following next is unaffected.
   * @param o - the element to insert
   */
  public void add(Object o);
}
