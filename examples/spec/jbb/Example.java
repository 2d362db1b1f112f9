/*
 * Drives the p collections and the two JBB stores from a caller's side and prints each result to
 * standard output. A LinkedHashSet gets four adds, one of them a repeat, and three NewOrder
 * entries go into both stores under Integer keys. A six-item ArrayList is then walked through a
 * sub-list's list iterator. print and printIds each drain an iterator, and printIds casts every
 * element to NewOrder.
 */
package spec.jbb;

import p.ArrayList;
import p.Iterator;
import p.LinkedHashSet;
import p.ListIterator;

/**
 * The library as a caller uses it: a LinkedHashSet, the unsorted and the sorted store holding
 * NewOrder entries, and a sub-list of an ArrayList walked with its list iterator. It sits in
 * spec.jbb because Infrastructure is not public.
 */
public class Example {
	public static void main( String[] args ) {
		LinkedHashSet set = new LinkedHashSet( );
		set.add( "pears" );
		set.add( "apples" );
		set.add( "plums" );
		set.add( "apples" );
		print( "set, in insertion order:", set.iterator( ) );

		JBBDataStorage store = Infrastructure.createStorage( );
		JBBSortedStorage sorted = Infrastructure.createSortedStorage( );
		int[] ids = { 42, 7, 19 };
		for ( int i = 0; i < ids.length; i++ ) {
			NewOrder order = new NewOrder( new Order( ), ids[i], (byte) 1, (short) 1 );
			store.put( new Integer( ids[i] ), order );
			sorted.put( new Integer( ids[i] ), order );
		}
		// Only the unsorted store loses order 7; the sorted store still holds all three entries
		// when its elements are printed.
		store.remove( new Integer( 7 ) );
		System.out.println( "store holds " + store.size( ) + " orders, order 19: "
				+ ( (NewOrder) store.get( new Integer( 19 ) ) ).getId( ) );
		printIds( "sorted store, in key order:", sorted.elements( ) );

		ArrayList list = new ArrayList( );
		for ( int i = 0; i < 6; i++ )
			list.add( "item" + i );
		// Through AbstractList's sub-list the iterator starts at backing index 1, and nextIndex
		// reports positions within the view. The loop therefore prints 0 to 2 with item1 to item3
		// and stops before item4.
		ListIterator it = list.subList( 1, 4 ).listIterator( 0 );
		System.out.println( "sub-list [1, 4) of " + list.size( ) + " items:" );
		while ( it.hasNext( ) )
			System.out.println( "  " + it.nextIndex( ) + ": " + it.next( ) );
	}

	private static void print( String title, Iterator it ) {
		System.out.println( title );
		while ( it.hasNext( ) )
			System.out.println( "  " + it.next( ) );
	}

	private static void printIds( String title, Iterator it ) {
		System.out.println( title );
		while ( it.hasNext( ) )
			System.out.println( "  order " + ( (NewOrder) it.next( ) ).getId( ) );
	}
}
