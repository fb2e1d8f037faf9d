/*
 * Holds one network interface's settings as strings, taken by position from the field array that
 * the ifconfig output parser fills, and exposes each through a getter.
 */
package com.sun.wbem.solarisprovider.network;

public class NetworkConfigData {
String interfaceName = null;
String addressType = null;
String ipAddress = null;
String netmask = null;
String mtu = null;
String index = null;
String description = null;
String broadcast = null;
String optionsEnabled = null;


/**
 * Needs at least eight entries in this order: name, flags, address, netmask, broadcast, index,
 * MTU, full text; entries the parser never found stay null, and the address type is set to IPv4
 * whatever the array holds.
 */
public NetworkConfigData(String[] values) {
    interfaceName = values[0];
    optionsEnabled = values[1];
    addressType = "IPv4";
    ipAddress = values[2];
    netmask = values[3];
    broadcast = values[4];
    index = values[5];
    mtu = values[6];
    description = values[7];

}
public String getAddressType() {
return addressType;
}
public String getBroadcast() {
return broadcast;
}

public String getDescription() {
return description;
}
public String getIPAddress() {
return ipAddress;
}
public String getIndex() {
return index;
}
public String getInterfaceName() {
return interfaceName;
}
public String getMtu() {
return mtu;
}
public String getNetmask() {
return netmask;
}
public String getOptionsEnabled() {
return optionsEnabled;
}
}
