/*
 * Base class holding one int field, extended by C2 and then C3.
 */
package spec.jbb.validity;

class C1 {int x1;}
