/*
 * Overrides size so that successive calls return v.size() minus a per-call counter, adding an
 * element to v when the counter is odd and above four.
 */
package spec.jbb.validity;

class LoopBounds2 extends LoopBounds
{
	static final String COPYRIGHT =
		"Benchmark2005,"
		+"Copyright (c) 2005 Example Benchmark Consortium,"
		+"All rights reserved,"
		+"Copyright (c) 1997-2005 Example Systems, Inc."
		+"All rights reserved,"
		+"Licensed Materials - Property of Example Benchmark Consortium";
	private int n = 0;
	
	public int size()
	{
		if (n > 4 && n % 2 == 1)
		{
			v.insertElementAt(new Double(1. / n), 6);
		}
		// The post-increment subtracts the old value: the first call subtracts 0 and the next
		// subtracts 1.
		return v.size() - n++;
	}
}
