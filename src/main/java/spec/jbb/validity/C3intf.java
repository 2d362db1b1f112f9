/*
 * Empty interface combining C2intf and SideIntf, so C3 is typed as both.
 */
package spec.jbb.validity;

interface C3intf extends C2intf,SideIntf {
}
