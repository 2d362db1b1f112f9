/*
 * Declares a keyed store guarded by an OrderedLock, where each operation comes in two forms, a
 * plain name and a name ending in _internal. In MapDataStorage the plain form synchronizes on the
 * lock from getLockForL and then calls the _internal form, which takes no lock itself.
 */
package spec.jbb;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

import p.Iterator;

public interface JBBDataStorage extends Atomic {
  public static final String COPYRIGHT = "SPECjbb2005," +
                                        "Copyright (c) 2005 Example " +
                                        "Benchmark Consortium " +
                                        "(EBC),All rights reserved," +
                                        "(C) Copyright Sample Vendor Ltd., 1996 - 2005" +
                                        "All rights reserved," +
                                        "Licensed Materials - Property of EBC";
  public OrderedLock getLockForL();

  public boolean containsKey_internal( Object key );

  public boolean containsKey( Object key );

  public Object get_internal( Object key );

  public Object get( Object key );

  public Object put_internal( Object key, Object value );

  public Object put( Object key, Object value );

  public Object remove_internal( Object key );

  public Object remove( Object key );

  public int size_internal( );

  public int size( );

  /**
   * Stored values are reached only through these iterators; no method here returns the keys.
   */
  public Iterator elements_internal( );

  public Iterator elements( );
}
