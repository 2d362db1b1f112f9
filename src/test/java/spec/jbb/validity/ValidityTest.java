/*
 * Runs syncTest.main, checks the sequence that successive LoopBounds2.size() calls return and what
 * they leave in v, and checks that a StringAndInt clone is a new object.
 */
package spec.jbb.validity;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValidityTest {
  @Test
  public void validityClassesRun() {
    syncTest.main(new String[0]);

    LoopBounds2 bounds = new LoopBounds2();
    int[] expected = {10, 9, 8, 7, 6, 6, 5, 5, 4, 4};
    for (int i = 0; i < expected.length; i++)
      assertEquals("call " + i, expected[i], bounds.size());
    // n = 5, 7 and 9 each inserted one element at index 6.
    assertEquals(13, bounds.v.size());
    // The tolerance of 0 requires the stored Double to equal 1./9 exactly.
    assertEquals(1. / 9, ((Double) bounds.v.elementAt(6)).doubleValue(), 0);

    StringAndInt original = new StringAndInt();
    original.s = "forty-two";
    original.i = 42;
    StringAndInt copy = (StringAndInt) original.clone();
    assertNotSame(original, copy);
    // The clone shares its string reference with the original, so the copy is shallow.
    assertSame(original.s, copy.s);
    assertEquals(42, copy.i);
  }
}
