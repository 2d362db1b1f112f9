/*
 * Holds an order reference together with its order id, district id and warehouse id, all final
 * fields set once in the constructor, plus an OrderedLock exposed through getLockForN and getLock.
 * Both getter forms read the fields without locking, and destroy and destroy_internal do nothing.
 */
package spec.jbb;

import atomicsets.Atomic;
import atomicsets.OrderedLock;

public class NewOrder implements Atomic
{
  static final String COPYRIGHT = "SPECjbb2005," +
                                        "Copyright (c) 2005 Example " +
					"Benchmark Consortium " +
					"(EBC),All rights reserved," +
					"(C) Copyright Sample Vendor Ltd., 1996 - 2005" +
					"All rights reserved," +
					"Licensed Materials - Property of EBC";

	private final Order orderPtr;
	private final int orderId;
	private final byte districtId;
	private final short warehouseId;
  protected final OrderedLock $lock_N;
public final OrderedLock getLockForN() { return $lock_N; }
public final OrderedLock getLock() { return getLockForN (); }
	public void destroy_internal() { return; }
	public void destroy() { return; }
	public NewOrder (Order inOrderPtr, int inOrderId, byte inDistrictId, short inWarehouseId ) {
		// This constructor makes a new OrderedLock; the other one takes a lock from the caller,
		// which other objects may also hold.
		this (inOrderPtr, inOrderId, inDistrictId, inWarehouseId, new OrderedLock ());
	}
	public NewOrder (Order inOrderPtr, int inOrderId, byte inDistrictId, short inWarehouseId, OrderedLock N ) {
    $lock_N = N;
		orderPtr = inOrderPtr;
		orderId = inOrderId;
		districtId = inDistrictId;
		warehouseId = inWarehouseId;
	}
	public int getId_internal() {
		return orderId;
	}
	public int getId() {
		return orderId;
	}
	public Order getOrderPtr_internal() {
		return orderPtr;
	}
	public Order getOrderPtr() {
		return orderPtr;
	}
}
