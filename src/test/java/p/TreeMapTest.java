/*
 * Tests the package's TreeMap both as a red-black tree and as a map with views. They cover sorted
 * iteration through the key, value and entry views, removal through the views and through an
 * iterator, write-through of setValue, fail-fast iterators, and a randomized run checked against
 * java.util.TreeMap. checkTree takes the first entry from an iterator, climbs parent links to the
 * root and then checks the tree rules at every node.
 */
package p;

import static org.junit.Assert.*;

import atomicsets.OrderedLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import org.junit.Test;

public class TreeMapTest {
  /** Keys 0..n-1 put in shuffled order, each mapped to key * 10. */
  private static TreeMap filled(int n) {
    List keys = new ArrayList();
    for (int i = 0; i < n; i++)
      keys.add(i);
    // Seeding the shuffle with n makes each fill order the same on every run.
    Collections.shuffle(keys, new Random(n));
    TreeMap m = new TreeMap(new OrderedLock());
    for (Object k : keys)
      assertNull(m.put(k, (Integer) k * 10));
    return m;
  }

  private static List list(Iterator it) {
    List l = new ArrayList();
    while (it.hasNext())
      l.add(it.next());
    return l;
  }

  private static List range(int from, int to, int step) {
    List l = new ArrayList();
    for (int i = from; i < to; i += step)
      l.add(i);
    return l;
  }

  /** Checks parent links, order, no red node with a red child, equal black counts; returns size. */
  private static int checkTree(TreeMap m) {
    Iterator it = m.entrySet().iterator();
    // An empty map has no root and nothing to check.
    if (!it.hasNext())
      return 0;
    TreeMap_Entry root = (TreeMap_Entry) it.next();
    while (root.getParent() != null)
      root = root.getParent();
    // getColor true stands for black, which check's black-height count also assumes.
    assertTrue("root is black", root.getColor());
    // The one-element array lets the recursive check add to a shared node count.
    int[] count = new int[1];
    check(root, null, null, count);
    return count[0];
  }

  /**
   * Returns the subtree's black height, counting the null leaf as 1; for example, a lone black
   * node with two null children gives 1 + 1 = 2.
   */
  private static int check(TreeMap_Entry e, Integer lo, Integer hi, int[] count) {
    if (e == null)
      return 1;
    count[0]++;
    int k = (Integer) e.getKey();
    // Each key must lie strictly between the bounds handed down from its ancestors, so the order
    // holds across the whole subtree, and strictness also rules out duplicate keys.
    assertTrue("in order", (lo == null || k > lo) && (hi == null || k < hi));
    for (TreeMap_Entry c : new TreeMap_Entry[] {e.getLeft(), e.getRight()})
      if (c != null) {
        assertSame(e, c.getParent());
        // A red parent, with getColor false, may not have a red child.
        assertFalse("red under red", !e.getColor() && !c.getColor());
      }
    int l = check(e.getLeft(), lo, k, count);
    // Both sides must reach the same black count.
    assertEquals("black height", l, check(e.getRight(), k, hi, count));
    return l + (e.getColor() ? 1 : 0);
  }

  @Test
  public void viewsIterateSorted() {
    TreeMap m = filled(50);
    assertEquals(50, m.size());
    assertEquals(range(0, 50, 1), list(m.keySet().iterator()));
    // iterator_internal takes no lock; the values are 0, 10, ... up to 490.
    assertEquals(range(0, 500, 10), list(m.values().iterator_internal()));
    Iterator it = m.entrySet().iterator();
    for (int i = 0; i < 50; i++) {
      Map_Entry e = (Map_Entry) it.next();
      assertEquals(i, e.getKey());
      assertEquals(i * 10, e.getValue());
    }
    assertFalse(it.hasNext());
    assertEquals(50, m.values().size());
    assertTrue(m.values().contains(490));
    assertFalse(m.values().contains(491));
    // The key view shares the map's M lock.
    assertEquals(m.getLockForM(), m.keySet().getLockForL());
  }

  @Test
  public void removeThroughKeyAndEntrySets() {
    TreeMap m = filled(10);
    Set keys = m.keySet();
    assertTrue(keys.remove(3));
    assertFalse(keys.remove(3));
    assertFalse(m.containsKey(3));
    // Key 20 has a null value, yet the size-based check in the key view still reports its removal.
    m.put(20, null);
    assertTrue("a null value still counts as removed", keys.remove(20));

    Set entries = m.entrySet();
    assertTrue(entries.contains(new TreeMap_Entry(4, 40, null)));
    // Probe entries match on key and value: (4, 40) is present and (4, 41) is not.
    assertFalse(entries.contains(new TreeMap_Entry(4, 41, null)));
    // A value mismatch leaves the mapping in place, as the next line checks.
    assertFalse(entries.remove(new TreeMap_Entry(4, 41, null)));
    assertEquals(40, m.get(4));
    assertTrue(entries.remove(new TreeMap_Entry(4, 40, null)));
    assertNull(m.get(4));
    // The 10 keys lose 3 and 4, and 20 was added and removed again, so 8 remain.
    assertEquals(8, m.size());
    // checkTree counts the nodes, so its count must equal the size.
    assertEquals(8, checkTree(m));

    keys.clear();
    assertEquals(0, m.size());
    // After clearing through the key view, its iterator is empty.
    assertFalse(keys.iterator().hasNext());
  }

  @Test
  public void iteratorRemoveAtTwoChildNodeKeepsIterating() {
    TreeMap m = filled(64);
    Iterator it = m.entrySet().iterator();
    List seen = new ArrayList();
    int twoChildRemovals = 0;
    while (it.hasNext()) {
      TreeMap_Entry e = (TreeMap_Entry) it.next();
      int k = (Integer) e.getKey();
      seen.add(k);
      if (k % 2 == 0) {
        // Counts removals of nodes that have two children; the assert after the loop makes sure
        // this case was hit.
        if (e.getLeft() != null && e.getRight() != null)
          twoChildRemovals++;
        it.remove();
      }
    }
    assertTrue(twoChildRemovals > 0);
    // Every key was still visited once and in order, despite the removals.
    assertEquals(range(0, 64, 1), seen);
    assertEquals(range(1, 64, 2), list(m.keySet().iterator()));
    // The 32 odd keys remain and the tree rules still hold.
    assertEquals(32, checkTree(m));
  }

  @Test
  public void entrySetValueWritesIntoMap() {
    TreeMap m = filled(5);
    Iterator it = m.entrySet().iterator();
    it.next();
    // The second entry has key 1; setValue returns the old value 10 and writes x into the map.
    assertEquals(10, ((Map_Entry) it.next()).setValue("x"));
    assertEquals("x", m.get(1));
    assertTrue(m.containsValue("x"));
  }

  @Test
  public void changeBehindIteratorThrows() {
    TreeMap m = filled(5);
    Iterator keys = m.keySet().iterator();
    keys.next();
    // Adding a new key is a structural change, so the key iterator fails.
    m.put(9, 90);
    try {
      keys.next();
      fail();
    } catch (ConcurrentModificationException expected) {
    }
    Iterator values = m.values().iterator();
    // clear also counts as a change behind the values iterator.
    m.clear();
    try {
      values.next();
      fail();
    } catch (ConcurrentModificationException expected) {
    }
    m.put(9, 90);
    Iterator entries = m.entrySet().iterator();
    m.put(9, 91);
    entries.next(); // replacing a value is no structural change
  }

  @Test
  public void treeRulesHoldUnderInsertsAndDeletes() {
    // The fixed seed 7 makes the sequence of operations repeatable.
    Random r = new Random(7);
    TreeMap m = new TreeMap(new OrderedLock());
    // java.util.TreeMap is the reference: every put and remove must return what it returns.
    java.util.TreeMap ref = new java.util.TreeMap();
    for (int i = 0; i < 3000; i++) {
      Integer k = r.nextInt(300);
      // About a third of the steps remove; the rest put key k with value i.
      if (r.nextInt(3) == 0)
        assertEquals(ref.remove(k), m.remove(k));
      else
        assertEquals(ref.put(k, i), m.put(k, i));
      assertEquals(ref.size(), m.size());
      // A full tree check, which walks every node, runs every 100 steps.
      if (i % 100 == 0)
        assertEquals(ref.size(), checkTree(m));
    }
    // Keys and values come out in the same order as in the reference.
    assertEquals(new ArrayList(ref.keySet()), list(m.keySet().iterator()));
    assertEquals(new ArrayList(ref.values()), list(m.values().iterator()));
    // The key list is copied before removing, since removing while walking ref.keySet directly
    // would throw ConcurrentModificationException.
    for (Object k : new ArrayList(ref.keySet()))
      if ((Integer) k % 3 != 0) {
        assertEquals(ref.remove(k), m.remove(k));
        assertEquals(ref.size(), checkTree(m));
      }
    for (int k = 0; k < 300; k++)
      assertEquals(ref.get(k), m.get(k));
    m.clear();
    // An empty map checks as zero nodes.
    assertEquals(0, checkTree(m));
    assertNull(m.get(3));
  }
}
