/*
 * Synchronized methods add their argument to the shared field x, which starts at 5; main calls the
 * two methods in order on one instance.
 */
package spec.jbb.validity;

class syncTest
{

	static final String COPYRIGHT =
		"Benchmark2005,"
		+"Copyright (c) 2005 Example Benchmark Consortium,"
		+"All rights reserved,"
		+"Copyright (c) 1997-2005 Example Systems, Inc."
		+"All rights reserved,"
		+"Licensed Materials - Property of Example Benchmark Consortium";


	int x = 5;
	synchronized int syncMethod(int y)
	{
		x += y;
		return x;
	}

	synchronized int syncMethod2(int y) throws ArithmeticException
	{
		x += y;
		// Throws only when the new total is exactly 99; in main x goes 5, 9, 13, so it never
		// throws.
		if (x == 99)
		{
			throw new ArithmeticException("fisk");
		}
		return x;
	}

	public static void main (String[] args)
	{
		syncTest sy = new syncTest();
		int xx = sy.syncMethod(4);
		xx = sy.syncMethod2(4);
	}
}
