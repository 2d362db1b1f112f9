/*
 * Factory methods that build storage objects, each given its own newly created OrderedLock.
 */
package spec.jbb;

import atomicsets.OrderedLock;

class Infrastructure {
	static final String COPYRIGHT = "SPECjbb2005," +
                                        "Copyright (c) 2005 Example " +
					"Benchmark Consortium " +
					"(EBC),All rights reserved," +
					"(C) Copyright Sample Vendor Ltd., 1996 - 2005" +
					"All rights reserved," +
					"Licensed Materials - Property of EBC";

	public static JBBDataStorage createStorage( ) {
		// Passing false selects the unsorted HashMap backing inside MapDataStorage.
		return new MapDataStorage( false, new OrderedLock( ) );
	}

	public static JBBSortedStorage createSortedStorage( ) {
		return new TreeMapDataStorage( new OrderedLock( ) );
	}
}
