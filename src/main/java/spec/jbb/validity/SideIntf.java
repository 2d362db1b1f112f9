/*
 * Empty interface that C3intf extends alongside C2intf.
 */
package spec.jbb.validity;

interface SideIntf {
}
