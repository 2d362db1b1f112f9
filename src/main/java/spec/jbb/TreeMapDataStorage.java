/*
 * Adds no members; all its behaviour comes from MapDataStorage, called with true and the given
 * lock.
 */
package spec.jbb;

import atomicsets.OrderedLock;

/**
 * The sorted store: a MapDataStorage backed by a TreeMap that shares the store's lock.
 */
public class TreeMapDataStorage extends MapDataStorage implements JBBSortedStorage
{
	public TreeMapDataStorage( OrderedLock L )
{
		super( true, L );
	}
}
