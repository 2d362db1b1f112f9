/*
 * Deepest class: inherits x1 and x2, adds x3, and implements C3intf.
 */
package spec.jbb.validity;

class C3 extends C2 implements C3intf
{
    int x3;
}
