package atomicsets;

/**
 * Stand-in for the atomic-sets runtime's Atomic interface, which no registry serves: an object
 * that names the lock guarding its state. Only what package p and spec.jbb call is here.
 */
public interface Atomic {
  public OrderedLock getLock();
}
