/*
 * Empty interface, implemented by C2 and extended by C3intf.
 */
package spec.jbb.validity;

interface C2intf {
}
