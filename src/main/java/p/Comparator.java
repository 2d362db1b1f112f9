/*
 * Declares one comparison of two objects that returns an int.
 */
package p;

/**
 * Orders two objects; only its name is used, as the type SortedMap and SortedSet return.
 */
public interface Comparator {
  public int compare(Object o1, Object o2);
}
