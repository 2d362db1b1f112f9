package p;

/**
 * Declares no lock accessor, unlike the atomic collection interfaces here.
 */
public interface RandomAccess {
  // Marker Interface. No Atomicity Implications.
}
