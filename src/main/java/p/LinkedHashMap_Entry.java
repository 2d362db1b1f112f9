/*
 * Adds before and after links to a HashMap entry so the map's entries also form a doubly linked
 * ring that the map relinks through the _internal methods.
 */
package p;

import atomicsets.OrderedLock;

/**
 * A LinkedHashMap entry, also on the map's ring of entries in insertion order. A new entry is a
 * ring of its own until linked in.
 */
class LinkedHashMap_Entry extends HashMap_Entry {
  private LinkedHashMap_Entry before;
  private LinkedHashMap_Entry after;
  
  LinkedHashMap_Entry(Object key, Object value, HashMap_Entry next, OrderedLock lock) {
    super(key, value, next, lock);
    reset_internal();
  }
  
  public LinkedHashMap_Entry getAfter_internal() {
    return after;
  }
  
  public LinkedHashMap_Entry getAfter() {
    synchronized ($lock_F) {
      return getAfter_internal();
    }
  }
  
  /**
   * Makes this entry a ring of its own; on the header this empties the ring.
   */
  void reset_internal() {
    before = after = this;
  }
  
  /**
   * Links this entry into the ring just before existing.
   */
  void addBefore_internal(LinkedHashMap_Entry existing) {
    after = existing;
    before = existing.before;
    before.after = this;
    existing.before = this;
  }
  
  /**
   * Takes this entry out of the ring.
   */
  void unlink_internal() {
    // Joins the neighbours to each other; this entry's own links are left unchanged.
    before.after = after;
    after.before = before;
  }
}
