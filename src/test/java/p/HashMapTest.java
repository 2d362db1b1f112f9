/*
 * Black-box tests of the package's HashMap and LinkedHashMap. They cover put, get, remove and
 * clear including a null key, growth with collision chains, entry, key and value views writing
 * through to the map, fail-fast iterators, and insertion order in the linked map. walk is shared
 * with LinkedHashSetTest to print any Collection in iteration order. Every map gets its own
 * OrderedLock.
 */
package p;

import static org.junit.Assert.*;

import atomicsets.OrderedLock;
import org.junit.Test;

public class HashMapTest {
  /**
   * The elements of c in iteration order, each followed by a space.
   */
  static String walk(Collection c) {
    StringBuilder s = new StringBuilder();
    Iterator it = c.iterator();
    while (it.hasNext())
      s.append(it.next()).append(' ');
    return s.toString();
  }

  @Test
  public void keepsEveryKeyPastGrowthAndChainRemoval() {
    HashMap map = new HashMap(new OrderedLock());
    // Multiples of 16 share a few buckets, so chains form and survive each doubling.
    for (int i = 0; i < 40; i++)
      assertNull(map.put(Integer.valueOf(i * 16), "v" + i));
    // All 40 keys, 0, 16, ... up to 624, survive every resize.
    assertEquals(40, map.size());
    // remove returns the value it dropped.
    assertEquals("v7", map.remove(Integer.valueOf(7 * 16)));
    for (int i = 0; i < 40; i++)
      assertEquals(i == 7 ? null : "v" + i, map.get(Integer.valueOf(i * 16)));
    int seen = 0;
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      assertTrue(map.containsKey(it.next()));
      seen++;
    }
    // The key view yields each remaining key once: 40 - 1 = 39.
    assertEquals(39, seen);
  }

  @Test
  public void putGetRemoveAndClearFollowMapRules() {
    HashMap map = new HashMap(new OrderedLock());
    assertNull(map.put("a", "1"));
    assertEquals("1", map.put("a", "2"));
    // A null key is an ordinary key; put returns null because there was no earlier mapping.
    assertNull(map.put(null, "n"));
    assertEquals("n", map.get(null));
    assertTrue(map.containsKey(null));
    assertTrue(map.containsValue("2"));
    // After the replacement the old value 1 is gone.
    assertFalse(map.containsValue("1"));
    assertNull(map.get("b"));
    // Two keys remain: "a" and null.
    assertEquals(2, map.size());
    assertEquals("n", map.remove(null));
    // A second remove of the same key finds nothing and returns null.
    assertNull(map.remove(null));
    map.clear();
    assertTrue(map.isEmpty());
    assertNull(map.get("a"));
  }

  @Test
  public void viewsReadAndChangeTheMap() {
    HashMap map = new HashMap(new OrderedLock());
    map.put("k", "x");
    Map_Entry e = (Map_Entry) map.entrySet().iterator().next();
    // An entry's hash is the key's hash XOR the value's hash, taken here while the value is x.
    assertEquals("k".hashCode() ^ "x".hashCode(), e.hashCode());
    // setValue on an entry taken from the view writes through to the map.
    e.setValue("z");
    assertEquals("z", map.get("k"));
    HashMap other = new HashMap(new OrderedLock());
    other.put("k", "z");
    Map_Entry same = (Map_Entry) other.entrySet().iterator().next();
    // Entries from different maps are equal when both key and value match.
    assertEquals(e, same);
    Set entries = map.entrySet();
    assertTrue(entries.contains(same));
    other.put("k", "w");
    // same is other's live entry, so it now reads (k, w), which no longer matches (k, z) in map.
    assertFalse(entries.contains(same));
    assertFalse(entries.remove(same));
    other.put("k", "z");
    // Put back to (k, z), the entry matches again and its removal empties map.
    assertTrue(entries.remove(same));
    assertTrue(map.isEmpty());

    map.put("j", "y");
    map.put("i", "y");
    assertTrue(map.values().contains("y"));
    // The values view counts duplicates: both keys map to y.
    assertEquals(2, map.values().size());
    assertTrue(map.keySet().remove("j"));
    // Removing a key that is no longer present returns false.
    assertFalse(map.keySet().remove("j"));
    assertEquals(1, map.size());
    // Clearing the key view clears the map.
    map.keySet().clear();
    assertEquals(0, map.size());
  }

  @Test
  public void viewIteratorsRemoveAndFailFast() {
    HashMap map = new HashMap(new OrderedLock());
    for (int i = 0; i < 5; i++)
      map.put(Integer.valueOf(i), Integer.valueOf(i * 10));
    Iterator it = map.entrySet().iterator();
    it.next();
    // The iterator's own remove drops the entry it last returned and leaves the iterator usable,
    // as the next call shows.
    it.remove();
    it.next();
    // Five puts, minus one removed through the iterator.
    assertEquals(4, map.size());
    Iterator values = map.values().iterator();
    values.next();
    // A put made through the map, not through an iterator, makes every open iterator of every view
    // stale.
    map.put("new", "v");
    try {
      it.next();
      fail("entry iterator after put");
    } catch (ConcurrentModificationException expected) {
    }
    try {
      // remove checks for a change made behind the iterator, not only next.
      values.remove();
      fail("values iterator after put");
    } catch (ConcurrentModificationException expected) {
    }
  }

  @Test
  public void linkedMapKeepsInsertionOrderAcrossChanges() {
    // A small initial capacity of 2, so the five puts grow the table while order must still hold.
    LinkedHashMap map = new LinkedHashMap(2, .75f, new OrderedLock());
    String[] keys = {"e", "b", "d", "a", "c"};
    for (int i = 0; i < keys.length; i++)
      map.put(keys[i], Integer.valueOf(i));
    assertEquals("e b d a c ", walk(map.keySet()));
    // Replacing b's value keeps b in place, while removing and re-adding d moves d to the end.
    map.put("b", "B");
    map.remove("d");
    map.put("d", "D");
    assertEquals("e b a c d ", walk(map.keySet()));
    // Values follow key order: e 0, b B, a 3, c 4, d D.
    assertEquals("0 B 3 4 D ", walk(map.values()));
    assertEquals("e", ((Map_Entry) map.entrySet().iterator().next()).getKey());
    // Clearing through the entry view also empties the order, so a later key is alone in the walk.
    map.entrySet().clear();
    map.put("z", "Z");
    assertEquals("z ", walk(map.keySet()));
  }
}
