package com.sun.admin.hostmgr.common;

import java.util.StringTokenizer;

/**
 * A host of the hosts table (address, name, aliases, comment) with its ethernet address from
 * the ethers table. Addresses are IPv4 in dotted form; a shorter form ("10", "192.168.1") is
 * the network part of an address, its octets on the left.
 */
public class HostData implements java.io.Serializable {

    protected String hostName = "";
    protected String networkAddress = "";
    protected String ethernetAddress = "";
    protected String aliases = "";
    protected String description = "";
    protected String netmask = "";
    protected String networkName = "";

    public HostData() {
    }

    public HostData(String hostName) {
	setHostName(hostName);
    }

    private static String nz(String s) {
	return (s == null) ? "" : s.trim();
    }

    public String getHostName() { return hostName; }
    public void setHostName(String s) { hostName = nz(s); }
    public String getNetworkAddress() { return networkAddress; }
    public void setNetworkAddress(String s) { networkAddress = nz(s); }
    public String getEthernetAddress() { return ethernetAddress; }
    public void setEthernetAddress(String s) { ethernetAddress = nz(s); }
    public String getAliases() { return aliases; }
    public void setAliases(String s) { aliases = nz(s); }
    public String getDescription() { return description; }
    public void setDescription(String s) { description = nz(s); }
    public String getNetmask() { return netmask; }
    public void setNetmask(String s) { netmask = nz(s); }
    public String getNetworkName() { return networkName; }
    public void setNetworkName(String s) { networkName = nz(s); }

    /**
     * The octets of an address, one to four of them, or null where it is none.
     */
    static int[] octets(String addr) {
	if (addr == null || addr.length() == 0 || addr.startsWith(".") || addr.endsWith(".")
		|| addr.indexOf("..") >= 0)
	    return null;
	StringTokenizer st = new StringTokenizer(addr, ".");
	int n = st.countTokens();
	if (n < 1 || n > 4)
	    return null;
	int[] o = new int[n];
	for (int i = 0; i < n; i++) {
	    String t = st.nextToken();
	    if (t.length() == 0 || t.length() > 3)
		return null;
	    for (int k = 0; k < t.length(); k++)
		if (!Character.isDigit(t.charAt(k)))
		    return null;
	    o[i] = Integer.parseInt(t);
	    if (o[i] > 255)
		return null;
	}
	return o;
    }

    /**
     * A host's address: four octets of 0 to 255.
     */
    public static void validateIPAddress(String addr) throws HostException {
	int[] o = octets(addr);
	if (o == null || o.length != 4)
	    throw new HostException("EXM_HST_BAD_IP_ADDRESS", (addr == null) ? "" : addr);
    }

    /**
     * The address as a number, its octets from the left; 0 where it is none.
     */
    public long getNetworkAddressLong() {
	return addressToLong(networkAddress);
    }

    static long addressToLong(String addr) {
	int[] o = octets(addr);
	long l = 0;
	if (o == null)
	    return 0;
	for (int i = 0; i < 4; i++)
	    l = (l << 8) | (i < o.length ? o[i] : 0);
	return l;
    }

    /**
     * The number of leading octets of an address's class (A 1, B 2, C 3).
     */
    static int classOctets(long addr) {
	int first = (int) ((addr >> 24) & 0xff);
	if (first < 128)
	    return 1;
	if (first < 192)
	    return 2;
	return 3;
    }

    /**
     * The address of a number: the octets of its class and those after them up to the last
     * one that isn't 0.
     */
    public String convertLongToAddress(long addr) {
	addr &= 0xffffffffL;
	int n = 4;
	int min = classOctets(addr);
	while (n > min && ((addr >> (8 * (4 - n))) & 0xff) == 0)
	    n--;
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < n; i++) {
	    if (i > 0)
		sb.append('.');
	    sb.append((addr >> (8 * (3 - i))) & 0xff);
	}
	return sb.toString();
    }

    /**
     * Whether the address is the number of a network of its class (no host part).
     */
    public boolean isNetwork() {
	if (octets(networkAddress) == null)
	    return false;
	long a = getNetworkAddressLong();
	return (a & classMask(a)) == a;
    }

    static long classMask(long addr) {
	return (0xffffffffL << (8 * (4 - classOctets(addr)))) & 0xffffffffL;
    }

    public String toString() {
	return hostName + " " + networkAddress;
    }
}
