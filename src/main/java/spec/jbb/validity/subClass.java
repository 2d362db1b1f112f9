/*
 * Subclass of superClass: getVal returns its own val (2), and className returns "subClass".
 */
package spec.jbb.validity;

class subClass extends superClass
{
	public int val = 2;
	public int subval = 4;

	public int getVal()
	{
		return val;
	}

	public String className()
	{
		return "subClass";
	}
}
