package spec.jbb;

/**
 * A store whose elements come back in key order.
 */
public interface JBBSortedStorage extends JBBDataStorage {
}
