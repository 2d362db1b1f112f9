/*
 * Presents a TreeMap's mappings as a set of entries. Membership and removal first look up the key
 * with getEntry, then compare values with TreeMap.valEquals. Removal deletes the node that was
 * found with deleteEntry, while size and clear forward to the map. Each operation has two forms:
 * the _internal one takes no lock, and the public one does the same steps inside
 * synchronized($lock_L). Iterators receive that same $lock_L.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Entry-set view of a TreeMap; membership and removal require both key and value to match.
 */
class TreeMap_EntrySet extends AbstractSet {
  private final TreeMap treeMap;
  
  public TreeMap_EntrySet(TreeMap tm) {
    // Gives the view a new OrderedLock of its own, so its public methods exclude only other users
    // of that new lock.
    this(tm, new OrderedLock());
  }
  
  public TreeMap_EntrySet(TreeMap tm, OrderedLock lock) {
    super(lock);
    treeMap = tm;
  }
  
  /**
   * The iterator shares this view's lock and yields the tree's own nodes.
   */
  public Iterator iterator_internal() {
    return new TreeMap_EntryIterator(treeMap, $lock_L);
  }
  
  public Iterator iterator() {
    // Builds the same iterator as iterator_internal; creating it takes no lock here.
    return new TreeMap_EntryIterator(treeMap, $lock_L);
  }
  
  public boolean contains_internal(Object o) {
    // Anything that is not a Map_Entry, including null, is never a member.
    if (!(o instanceof Map_Entry))
      return false;
    Map_Entry entry = (Map_Entry) o;
    Object value = entry.getValue();
    // The lookup uses the key only; the value check follows.
    TreeMap_Entry treeEntry = treeMap.getEntry(entry.getKey());
    // A present key mapped to a different value counts as absent.
    return treeEntry != null && TreeMap.valEquals(treeEntry.getValue(), value);
  }
  
  public boolean contains(Object o) {
    // Holding $lock_L across both the lookup and the compare keeps the two steps together for
    // everyone else synchronizing on this lock.
    synchronized ($lock_L) {
      if (!(o instanceof Map_Entry))
        return false;
      Map_Entry entry = (Map_Entry) o;
      Object value = entry.getValue();
      TreeMap_Entry treeEntry = treeMap.getEntry(entry.getKey());
      return treeEntry != null && TreeMap.valEquals(treeEntry.getValue(), value);
    }
  }
  
  public boolean remove_internal(Object o) {
    if (!(o instanceof Map_Entry))
      return false;
    Map_Entry entry = (Map_Entry) o;
    Object value = entry.getValue();
    TreeMap_Entry treeEntry = treeMap.getEntry(entry.getKey());
    // Removing (k, 2) while the map holds (k, 1) leaves the map unchanged and returns false.
    if (treeEntry != null && TreeMap.valEquals(treeEntry.getValue(), value)) {
      // The node already found is deleted directly, with no second search by key.
      treeMap.deleteEntry(treeEntry);
      return true;
    }
    return false;
  }
  
  public boolean remove(Object o) {
    // Lookup, compare and delete run under one hold of the lock, so no other holder of $lock_L can
    // change the entry between the match and the deletion.
    synchronized ($lock_L) {
      if (!(o instanceof Map_Entry))
        return false;
      Map_Entry entry = (Map_Entry) o;
      Object value = entry.getValue();
      TreeMap_Entry treeEntry = treeMap.getEntry(entry.getKey());
      if (treeEntry != null && TreeMap.valEquals(treeEntry.getValue(), value)) {
        treeMap.deleteEntry(treeEntry);
        return true;
      }
      return false;
    }
  }
  
  public int size_internal() {
    // Every mapping is one entry, so the map's size is the view's size.
    return treeMap.size();
  }
  
  public int size() {
    synchronized ($lock_L) {
      return treeMap.size();
    }
  }
  
  public void clear_internal() {
    treeMap.clear();
  }
  
  public void clear() {
    synchronized ($lock_L) {
      // Clearing the view empties the whole backing map.
      treeMap.clear();
    }
  }
}
