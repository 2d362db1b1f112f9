/*
 * Extends C1 with a second int field and implements the C2intf interface.
 */
package spec.jbb.validity;

class C2 extends C1 implements C2intf
{
    int x2;
}
