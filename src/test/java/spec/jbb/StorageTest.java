/*
 * Checks the unsorted and sorted storages made by Infrastructure, with Integer keys and NewOrder
 * values. The first test covers insert, replacement, lookup, removal and iteration over the stored
 * values. The second test checks that the sorted storage iterates in ascending key order after a
 * removal.
 */
package spec.jbb;

import static org.junit.Assert.*;

import java.util.HashSet;

import org.junit.Test;

import p.Iterator;

public class StorageTest {
  /**
   * Builds a NewOrder whose getId() gives id; the other constructor arguments are the same for
   * every order.
   */
  private static NewOrder order(int id) {
    return new NewOrder(new Order(), id, (byte) 1, (short) 1);
  }

  @Test
  public void storeKeepsFindsRemovesAndListsNewOrders() {
    JBBDataStorage store = Infrastructure.createStorage();
    NewOrder first = order(1);
    assertNull(store.put(new Integer(1), first));
    store.put(new Integer(2), order(2));
    store.put(new Integer(3), order(3));
    NewOrder replaced = order(30);
    // Replacing key 3 gives back the earlier value and leaves the size at 3, as the next assertion
    // checks.
    assertNotNull(store.put(new Integer(3), replaced));
    assertEquals(3, store.size());
    assertSame(first, store.get(new Integer(1)));
    assertSame(replaced, store.get(new Integer(3)));
    assertTrue(store.containsKey(new Integer(2)));
    assertFalse(store.containsKey(new Integer(9)));

    assertEquals(2, ((NewOrder) store.remove(new Integer(2))).getId());
    assertNull(store.remove(new Integer(2)));
    assertFalse(store.containsKey(new Integer(2)));
    assertEquals(2, store.size());

    HashSet ids = new HashSet();
    Iterator it = store.elements();
    while (it.hasNext())
      ids.add(new Integer(((NewOrder) it.next()).getId()));
    // After key 2 is removed, the ids left are 1 and 30, because key 3 now holds the replacing
    // order. A set is used, so the iteration order does not matter.
    assertEquals(new HashSet(java.util.Arrays.asList(new Integer[] {1, 30})), ids);
  }

  @Test
  public void sortedStoreHandsBackValuesInKeyOrder() {
    JBBSortedStorage store = Infrastructure.createSortedStorage();
    int[] keys = {7, 2, 9, 4, 1};
    for (int i = 0; i < keys.length; i++)
      store.put(new Integer(keys[i]), order(keys[i] * 10));
    store.remove(new Integer(9));
    StringBuilder seen = new StringBuilder();
    Iterator it = store.elements();
    while (it.hasNext())
      seen.append(((NewOrder) it.next()).getId()).append(' ');
    // Keys 1, 2, 4 and 7 remain once 9 is removed, and each value's id is its key times 10, giving
    // "10 20 40 70 ".
    assertEquals("10 20 40 70 ", seen.toString());
  }
}
