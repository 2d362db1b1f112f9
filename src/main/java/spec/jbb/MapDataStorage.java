/*
 * Implements the keyed store over a HashMap or TreeMap from package p, and gives that map the same
 * OrderedLock the store holds. Each plain-named method synchronizes on that lock and forwards to
 * its _internal twin, which reads or changes the map directly, so code that already holds the lock
 * can call the _internal forms.
 */
package spec.jbb;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

import p.HashMap;
import p.Iterator;
import p.Map;
import p.TreeMap;

public class MapDataStorage implements JBBDataStorage, Atomic
{
private static final long serialVersionUID = 1L;
static final String COPYRIGHT = "SPECjbb2005," +
                                        "Copyright (c) 2005 Example " +
					"Benchmark Consortium " +
					"(EBC),All rights reserved," +
					"(C) Copyright Sample Vendor Ltd., 1996 - 2005" +
					"All rights reserved," +
					"Licensed Materials - Property of EBC";
	protected Map data;
	protected final OrderedLock $lock_L;
public final atomicsets.OrderedLock getLockForL() { return $lock_L; }
/**
 * getLock returns the same object as getLockForL.
 */
public final OrderedLock getLock() { return getLockForL(); }	
	protected MapDataStorage( boolean sorted )
{
// With no lock given, a fresh OrderedLock is made, so this store shares its lock with no other
// object.
this( sorted, new OrderedLock( ) );
}
	protected MapDataStorage( boolean sorted, OrderedLock L )
{
	$lock_L = L;
		// The map is built with the store's own lock object; true picks a TreeMap, false a
		// HashMap.
		if ( sorted )
			data = new TreeMap( $lock_L );
		else
			data = new HashMap( $lock_L );
	}

	public Iterator elements_internal( ) {
		return	data.values( ).iterator_internal( );
	}

	public Iterator elements( ) {
synchronized($lock_L)
{
		return	data.values( ).iterator_internal( );
}
	}

	public boolean containsKey_internal( Object key )
	{
		return data.containsKey( key) ;
	}

	public boolean containsKey( Object key )
	{
synchronized($lock_L)
{
		return containsKey_internal( key );
}
	}

	public Object get_internal( Object key )
	{
		return data.get( key ) ;
	}

	public Object get( Object key )
	{
synchronized($lock_L)
{
		return get_internal( key );
}
	}

	public Object put_internal( Object key, Object value )
	{
		// Returns whatever data.put returns for this key.
		return data.put( key, value ) ;
	}

	public Object put( Object key, Object value )
	{
synchronized($lock_L)
{
		return put_internal( key, value );
}
	}

	public Object remove_internal( Object key )
	{
		// Returns whatever data.remove returns for this key.
		return data.remove( key ) ;
	}

	public Object remove( Object key )
	{
synchronized($lock_L)
{
		return remove_internal( key );
}
	}

	public int size_internal( )
	{
		return data.size( ) ;
	}

	public int size( )
	{
synchronized($lock_L)
{
		return size_internal( );
}
	}
}
