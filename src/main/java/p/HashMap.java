/*
 * Maps keys to values through an array of singly linked buckets, choosing a bucket from the key's
 * hash masked by the table length. The _internal methods run without locking, expecting the caller
 * to hold $lock_M, and bump modCount when entries come or go. Iterators walk the buckets in index
 * order through firstFrom and successor. Every removal, whether from the map or from a view, ends
 * in deleteEntry. Hook methods run as entries are made, unlinked or cleared, so a subclass can
 * keep extra links in step.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Hash table of chained HashMap_Entry buckets under lock group M; the table doubles once the size
 * passes capacity times the load factor. Its entries, views and iterators get the map's lock.
 * LinkedHashMap overrides newEntry, entryRemoved, cleared and the new*Iterator hooks.
 */
public class HashMap extends AbstractMap implements Map {
  private HashMap_Entry[] table;
  private int size;
  /**
   * Size above which put doubles the table; 16 buckets with load factor .75 give 12.
   */
  private int threshold;
  private final float loadFactor;
  
  /**
   * Counts changes in the map's structure, so iterators can fail fast.
   */
  private int modCount;
  
  /**
   * Capacity 16, load factor .75, guarded by lock.
   */
  public HashMap(OrderedLock lock) {
    this(16, .75f, lock);
  }
  
  /**
   * The capacity is initialCapacity rounded up to a power of two.
   */
  HashMap(int initialCapacity, float loadFactor, OrderedLock lock) {
    super(lock);
    int capacity = 1;
    // Example: initialCapacity 10 gives 16, and 0 or 1 gives 1. A power of two lets indexFor mask
    // with table.length - 1.
    while (capacity < initialCapacity)
      capacity <<= 1;
    this.loadFactor = loadFactor;
    threshold = (int) (capacity * loadFactor);
    table = new HashMap_Entry[capacity];
  }
  
  public int getModCount_internal() {
    return modCount;
  }
  
  public int getModCount() {
    synchronized ($lock_M) {
      return getModCount_internal();
    }
  }
  
  /**
   * The bucket of key in the current table; a null key hashes to 0.
   */
  private int indexFor(Object key) {
    int h = (key == null ? 0 : key.hashCode());
    // Folding the high 16 bits into the low ones lets them affect the bucket, since the mask keeps
    // only the low bits; with 16 buckets the mask is 15.
    return (h ^ (h >>> 16)) & (table.length - 1);
  }
  
  /**
   * The entry for key, or null.
   */
  HashMap_Entry getEntry(Object key) {
    for (HashMap_Entry e = table[indexFor(key)]; e != null; e = e.getNext_internal())
      if (valEquals(key, e.getKey_internal()))
        return e;
    return null;
  }
  
  /**
   * The first entry in bucket i or a later one, or null.
   */
  HashMap_Entry firstFrom(int i) {
    for (; i < table.length; i++)
      if (table[i] != null)
        return table[i];
    return null;
  }
  
  /**
   * The entry after e in table order, or null.
   */
  HashMap_Entry successor(HashMap_Entry e) {
    if (e.getNext_internal() != null)
      return e.getNext_internal();
    // Recomputes e's bucket from its key, then scans the buckets after it.
    return firstFrom(indexFor(e.getKey_internal()) + 1);
  }
  
  /**
   * Makes the entry put will place at the head of a bucket.
   */
  HashMap_Entry newEntry(Object key, Object value, HashMap_Entry next) {
    return new HashMap_Entry(key, value, next, $lock_M);
  }
  
  /**
   * Called after e left the table.
   */
  void entryRemoved(HashMap_Entry e) {
  }
  
  /**
   * Called after clear emptied the table.
   */
  void cleared() {
  }
  
  Iterator newKeyIterator(OrderedLock lock) {
    return new HashMap_KeyIterator(this, lock);
  }
  
  Iterator newValueIterator(OrderedLock lock) {
    return new HashMap_ValueIterator(this, lock);
  }
  
  Iterator newEntryIterator(OrderedLock lock) {
    return new HashMap_EntryIterator(this, lock);
  }
  
  /**
   * Moves every entry into a table twice as large.
   */
  private void resize() {
    HashMap_Entry[] old = table;
    // The new table is installed before rehashing because indexFor masks with the current table's
    // length.
    table = new HashMap_Entry[old.length * 2];
    threshold = (int) (table.length * loadFactor);
    for (int j = 0; j < old.length; j++) {
      HashMap_Entry e = old[j];
      while (e != null) {
        // The link is read before e is relinked, since relinking overwrites it. Each entry goes to
        // the head of its new bucket, so order within a bucket can flip.
        HashMap_Entry next = e.getNext_internal();
        int i = indexFor(e.getKey_internal());
        e.setNext_internal(table[i]);
        table[i] = e;
        e = next;
      }
    }
  }
  
  /**
   * Unlinks e from its bucket chain.
   */
  void deleteEntry(HashMap_Entry e) {
    int i = indexFor(e.getKey_internal());
    if (table[i] == e)
      table[i] = e.getNext_internal();
    else {
      HashMap_Entry prev = table[i];
      while (prev.getNext_internal() != e)
        prev = prev.getNext_internal();
      prev.setNext_internal(e.getNext_internal());
    }
    modCount++;
    size--;
    entryRemoved(e);
  }
  
  public int size_internal() {
    return size;
  }
  
  public boolean containsKey_internal(Object key) {
    return getEntry(key) != null;
  }
  
  /**
   * The value for key, or null when key is absent.
   */
  public Object get_internal(Object key) {
    HashMap_Entry e = getEntry(key);
    return (e == null ? null : e.getValue_internal());
  }
  
  /**
   * Replaces the value of a present key, returning the old value; otherwise adds an entry and
   * returns null.
   */
  public Object put_internal(Object key, Object value) {
    HashMap_Entry e = getEntry(key);
    // A present key only gets its value replaced: size and modCount stay as they were, so open
    // iterators keep going.
    if (e != null)
      return e.setValue_internal(value);
    int i = indexFor(key);
    table[i] = newEntry(key, value, table[i]);
    modCount++;
    // Example: with threshold 12, the 13th distinct key makes size 13 and doubles the table to 32
    // buckets with threshold 24.
    if (++size > threshold)
      resize();
    return null;
  }
  
  /**
   * Returns the removed value, or null when key was absent.
   */
  public Object remove_internal(Object key) {
    HashMap_Entry e = getEntry(key);
    if (e == null)
      return null;
    deleteEntry(e);
    return e.getValue_internal();
  }
  
  public void clear_internal() {
    // Counted even when the map is already empty, so a HashMap_HashIterator opened earlier fails
    // on its next call.
    modCount++;
    java.util.Arrays.fill(table, null);
    size = 0;
    cleared();
  }
  
  /**
   * Each call builds a new view over this map, handed the map's lock.
   */
  public Set keySet_internal() {
    return new HashMap_KeySet(this, $lock_M);
  }
  
  public Collection values_internal() {
    return new HashMap_Values(this, $lock_M);
  }
  
  public Set entrySet_internal() {
    return new HashMap_EntrySet(this, $lock_M);
  }
}
