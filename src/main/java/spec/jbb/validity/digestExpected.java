/*
 * Holds a fixed ten-byte expected digest and hands it out through getArray.
 */
package spec.jbb.validity;

public class digestExpected {

	static final String COPYRIGHT =
		"Benchmark2005,"
		+"Copyright (c) 2005 Example Benchmark Consortium,"
		+"All rights reserved,"
		+"Copyright (c) 2005 Example Hardware Company,"
		+"All rights reserved,"
		+"Copyright (c) 1997-2005 Example Systems, Inc."
		+"All rights reserved,"
		+"Licensed Materials - Property of Example Benchmark Consortium";


	// expected digest bytes
	byte[] digest = new byte[] { (byte) 0x88, 0x26,
										(byte) 0xf0, (byte) 0x86,
										0x08, (byte) 0xba,
										(byte) 0x94, 0x21,
										(byte) 0x90, 0x7d };
	
	/**
	 * Returns the stored array itself rather than a copy, so any write by a caller changes what
	 * later calls see.
	 */
	public byte[] getArray() {
		return digest;
	}

}
