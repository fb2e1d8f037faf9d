/*
 * Holds a subnet number and mask as given to the constructor, with an address type that starts at
 * 1 and that no method here changes.
 */
package com.sun.wbem.solarisprovider.network;

public class IPSubnetData {
String subnetNumber = null;
String subnetMask = null;
int addressType = 1;
public IPSubnetData(String number, String mask) {
subnetNumber = number;
subnetMask = mask;
}
public int getAddressType() {
return addressType;
}
public String getSubnetMask() {
return subnetMask;
}
public String getSubnetNumber() {
return subnetNumber;
}
}
