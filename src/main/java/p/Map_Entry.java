package p;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

/**
 * One key-value pair guarded by its own lock, group F, separate from a map's group M. The
 * _internal forms assume that lock is held. Comparing two entries reads fields of both, so the
 * locking equals must hold both locks. TreeMap_Entry takes them in a fixed order by lock index, so
 * two threads comparing the same pair cannot wait on each other.
 */
public interface Map_Entry extends Atomic {
  /**
   * Stores the reentrant lock for method group F.
   * @return  The value of $lock_F.
   */
  public OrderedLock getLockForF();
  
  /**
   * Returns the key corresponding to this entry.
   * @return The key corresponding to this entry.
   */
  public Object getKey_internal();
  
  /**
   * Returns the key corresponding to this entry.
   * @return The key corresponding to this entry.
   */
  public Object getKey();
  
  /**
   * Returns the value corresponding to this entry.
   * @return The value corresponding to this entry.
   */
  public Object getValue_internal();
  
  /**
   * Returns the value corresponding to this entry.
   * @return The value corresponding to this entry.
   */
  public Object getValue();
  
  /**
   * Replaces the value corresponding to this entry with the specified value.
   * @param value New value to be stored in this entry.
   * @return Old value corresponding to the entry.
   */
  public Object setValue_internal(Object value);
  
  /**
   * Replaces the value corresponding to this entry with the specified value.
   * @param value New value to be stored in this entry.
   * @return Old value corresponding to the entry.
   */
  public Object setValue(Object value);
  
  /**
   * Compares the specified object with this entry for equality.
   * @param o Object to be compared for equality with this map entry.
   * @return True if the specified object is equal to this map entry.
   */
  public boolean equals_internal(Object o);
  
  /**
   * Compares the specified object with this entry for equality.
   * @param o Object to be compared for equality with this map entry.
   * @return True if the specified object is equal to this map entry.
   */
  public boolean equals(Object o);
  
  /**
   * Returns the hash code value for this map entry.
   * @return The hash code value for this map entry.
   */
  public int hashCode_internal();
  
  /**
   * Returns the hash code value for this map entry.
   * @return The hash code value for this map entry.
   */
  public int hashCode();
}
