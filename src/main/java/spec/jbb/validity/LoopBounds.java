/*
 * Builds a vector holding the Doubles 0.0 through 9.0, at indexes 0 to 9.
 */
package spec.jbb.validity;

import java.util.Vector;

/**
 * Holds the vector LoopBounds2 reads and inserts into, filled with ten Double elements.
 */
class LoopBounds
{
	Vector v = new Vector();

	LoopBounds()
	{
		for (int i = 0; i < 10; i++)
		{
			v.addElement(new Double(i));
		}
	}
}
