/*
 * Tests of ArrayList.subList views and list iterators. They cover positions inside a sub-range,
 * edits through a sub-list iterator that write into the backing list and resize the view, refusal
 * once the backing list has changed size, and the state rules of ListIterator for remove, set and
 * add. Lists hold the Integers 0 to n-1, and str joins them with no separator.
 */
package p;

import static org.junit.Assert.*;

import org.junit.Test;

public class SubListTest {
  private static ArrayList list(int n) {
    ArrayList l = new ArrayList();
    for (int i = 0; i < n; i++)
      l.add(Integer.valueOf(i));
    return l;
  }
  
  private static String str(ArrayList l) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < l.size(); i++)
      b.append(l.get(i));
    return b.toString();
  }
  
  @Test
  public void walksInsideRange() {
    ArrayList l = list(12); // grows past its first array
    assertEquals("01234567891011", str(l));
    ListIterator it = l.subList(3, 6).listIterator(0);
    // The sub-list iterator uses the backing list's L lock, not a new one.
    assertSame(l.getLockForL(), it.getLock());
    assertFalse(it.hasPrevious());
    // Indexes are relative to the view: view index 0 is element 3 of l.
    assertEquals(0, it.nextIndex());
    assertEquals(-1, it.previousIndex());
    assertEquals(3, it.next());
    assertEquals(4, it.next());
    assertEquals(5, it.next());
    // The view ends before 6, so 5 is its last element.
    assertFalse(it.hasNext());
    assertEquals(3, it.nextIndex());
    try { it.next(); fail(); } catch (NoSuchElementException e) { }
    assertEquals(5, it.previous());
    assertEquals(4, it.previous());
    assertEquals(3, it.previous());
    try { it.previous(); fail(); } catch (NoSuchElementException e) { }
    // Starting at view index 2 puts the cursor just before element 5.
    ListIterator mid = l.subList(3, 6).listIterator(2);
    assertEquals(1, mid.previousIndex());
    assertEquals(5, mid.next());
    assertFalse(mid.hasNext());
  }
  
  @Test
  public void changesThroughSubListIterator() {
    ArrayList l = list(6);
    AbstractList_SubList sub = l.subList(1, 4);
    ListIterator it = sub.listIterator(0);
    it.next();
    it.add("a");            // 0 1 a 2 3 4 5
    assertEquals("01a2345", str(l));
    // The view grew by one element, from 3 to 4.
    assertEquals(4, sub.getSize());
    // After add the cursor sits past the new element, since view index 0 holds 1 and view index 1
    // holds a.
    assertEquals(2, it.nextIndex());
    assertEquals(2, it.next());
    it.set("s");            // 0 1 a s 3 4 5
    it.next();
    it.remove();            // 0 1 a s 4 5
    assertEquals("01as45", str(l));
    assertEquals(3, sub.getSize());
    assertFalse(it.hasNext());
    // previous returns s, so the following remove deletes s, the element just passed going
    // backwards.
    it.previous();
    it.remove();            // 0 1 a 4 5
    assertEquals("01a45", str(l));
    assertEquals(2, sub.getSize());
    // Removing after previous leaves the cursor where that element was: view index 2, now the end
    // of a two-element view.
    assertEquals(2, it.nextIndex());
    // The view's own changes do not count as concurrent ones.
    ListIterator again = sub.listIterator(0);
    assertEquals(1, again.next());
    assertEquals("a", again.next());
    assertFalse(again.hasNext());
  }
  
  @Test
  public void refusesAfterBackingListChanged() {
    ArrayList l = list(5);
    AbstractList_SubList sub = l.subList(1, 3);
    l.set(0, "x"); // set changes no size and is allowed
    sub.listIterator(0);
    // An add changes the size, so the earlier sub-list is stale and its listIterator throws.
    l.add("y");
    try { sub.listIterator(0); fail(); } catch (ConcurrentModificationException e) { }
    // other is made after the add, so only the remove that follows makes it stale.
    AbstractList_SubList other = l.subList(0, 2);
    l.remove(5);
    try { other.listIterator(0); fail(); } catch (ConcurrentModificationException e) { }
  }
  
  @Test
  public void listIteratorRules() {
    ArrayList l = list(4);
    ListIterator it = l.listIterator(0);
    // Before any next or previous there is no last element, so remove and set are refused.
    try { it.remove(); fail(); } catch (IllegalStateException e) { }
    try { it.set("x"); fail(); } catch (IllegalStateException e) { }
    try { it.previous(); fail(); } catch (NoSuchElementException e) { }
    it.next();
    it.remove();            // 1 2 3
    // remove clears the last element, so another next or previous is needed before the next
    // remove.
    try { it.remove(); fail(); } catch (IllegalStateException e) { }
    it.add("a");            // a 1 2 3
    // add clears the last element too, so set right after add is refused.
    try { it.set("x"); fail(); } catch (IllegalStateException e) { }
    // The cursor is after a, so next returns 1.
    assertEquals(1, it.next());
    assertEquals(1, it.previous());
    it.set("b");            // a b 2 3
    it.remove();            // a 2 3, cursor stays before 2
    assertEquals(1, it.nextIndex());
    assertEquals("a23", str(l));
    assertEquals(2, it.next());
    ListIterator end = l.listIterator(3);
    // Starting at index 3 of the three-element list a 2 3, next has nothing left.
    try { end.next(); fail(); } catch (NoSuchElementException e) { }
    l.add("z");             // change behind both iterators
    // Every iterator method, including add and previous on the untouched end iterator, checks for
    // the change made behind it.
    try { it.next(); fail(); } catch (ConcurrentModificationException e) { }
    try { it.remove(); fail(); } catch (ConcurrentModificationException e) { }
    try { it.add("q"); fail(); } catch (ConcurrentModificationException e) { }
    try { end.previous(); fail(); } catch (ConcurrentModificationException e) { }
    // Index 4 is past the end of the four-element list a 2 3 z.
    try { l.get(4); fail(); } catch (IndexOutOfBoundsException e) { }
  }
}
