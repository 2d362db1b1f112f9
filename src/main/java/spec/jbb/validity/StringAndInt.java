/*
 * Holds a string and an int, and clone copies both fields through Object.clone.
 */
package spec.jbb.validity;

class StringAndInt implements Cloneable
{
    String s;
    int i;

	public Object clone()
	{	
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException exc)
		{	return null;
		}
	}
}
