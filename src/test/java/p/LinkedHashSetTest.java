/*
 * Tests that LinkedHashSet yields its elements in first-insertion order through add, remove,
 * re-add, copy and clear, and that its iterator follows the rules for remove, fail-fast checks and
 * the end of iteration. Orders are checked as strings built by HashMapTest.walk.
 */
package p;

import static org.junit.Assert.*;

import org.junit.Test;

public class LinkedHashSetTest {
  @Test
  public void keepsInsertionOrderThroughAddRemoveAndCopy() {
    LinkedHashSet set = new LinkedHashSet();
    String[] words = {"pear", "fig", "apple", "kiwi", "date"};
    for (int i = 0; i < words.length; i++)
      assertTrue(set.add(words[i]));
    // Adding an element already present returns false and leaves fig in its first place.
    assertFalse(set.add("fig"));
    assertEquals("pear fig apple kiwi date ", HashMapTest.walk(set));
    assertTrue(set.contains("kiwi"));
    assertFalse(set.contains("plum"));

    assertTrue(set.remove("apple"));
    assertFalse(set.remove("apple"));
    set.add("apple");
    // apple, removed and then added again, goes to the end.
    assertEquals("pear fig kiwi date apple ", HashMapTest.walk(set));
    assertEquals(5, set.size());

    LinkedHashSet copy = new LinkedHashSet(set);
    assertEquals("pear fig kiwi date apple ", HashMapTest.walk(copy));
    // The copy gets a lock of its own rather than the source's, yet it compares equal by elements.
    assertNotSame(set.getLock(), copy.getLock());
    assertEquals(set, copy);
  }

  @Test
  public void iteratorRemovesFailsFastAndEnds() {
    LinkedHashSet set = new LinkedHashSet();
    for (int i = 0; i < 4; i++)
      set.add(Integer.valueOf(i));
    Iterator it = set.iterator();
    it.next();
    it.next();
    // remove drops 1, the element next last returned.
    it.remove();
    try {
      // A second remove with no next between them is refused.
      it.remove();
      fail("second remove without next");
    } catch (IllegalStateException expected) {
    }
    // After the removal the cursor goes on with 2.
    assertEquals(Integer.valueOf(2), it.next());
    assertEquals("0 2 3 ", HashMapTest.walk(set));

    // The add goes through the set, not the iterator, so the open iterator must fail.
    set.add(Integer.valueOf(9));
    try {
      it.next();
      fail("set changed behind the iterator");
    } catch (ConcurrentModificationException expected) {
    }

    it = set.iterator();
    for (int i = 0; i < 4; i++)
      it.next();
    // The four elements 0, 2, 3 and 9 are used up after four calls to next.
    assertFalse(it.hasNext());
    try {
      it.next();
      fail("past the end");
    } catch (NoSuchElementException expected) {
    }

    set.clear();
    assertTrue(set.isEmpty());
    set.add("z");
    assertEquals("z ", HashMapTest.walk(set));
  }
}
