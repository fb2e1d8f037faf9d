package com.sun.admin.hostmgr.common;

/**
 * A network or subnet: an entry of the networks table (name, number, aliases, comment) with its
 * netmask from the netmasks table. A network's number is that of its address class; a subnet's
 * is longer and takes its network's netmask.
 */
public class NetworkData extends HostData {

    public NetworkData() {
    }

    public NetworkData(String networkAddress) {
	setNetworkAddress(networkAddress);
    }

    public NetworkData(String networkAddress, String netmask) {
	setNetworkAddress(networkAddress);
	setNetmask(netmask);
    }

    /**
     * A network number: one to four octets of 0 to 255.
     */
    public static void validateIPAddress(String addr) throws HostException {
	if (octets(addr) == null)
	    throw new HostException("EXM_HST_BAD_IP_ADDRESS", (addr == null) ? "" : addr);
    }

    public static void validateNetworkName(String name) throws HostException {
	if (name == null || name.trim().length() == 0 || !validName(name.trim()))
	    throw new HostException("EXM_HST_BAD_NETWORK_NAME", (name == null) ? "" : name);
    }

    private static boolean validName(String s) {
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (!(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.'))
		return false;
	}
	return true;
    }

    /**
     * A netmask: four octets whose ones are all on the left.
     */
    public static void validateNetmask(String mask) throws HostException {
	int[] o = octets(mask);
	boolean ok = (o != null && o.length == 4);
	if (ok) {
	    long m = addressToLong(mask);
	    long inv = (~m) & 0xffffffffL;
	    ok = (inv & (inv + 1)) == 0;
	}
	if (!ok)
	    throw new HostException("EXM_HST_BAD_NETMASK", (mask == null) ? "" : mask);
    }

    /**
     * A comment may not hold the table's comment sign or a line end.
     */
    public static void validateDescription(String s) throws HostException {
	if (s != null && (s.indexOf('#') >= 0 || s.indexOf('\n') >= 0))
	    throw new HostException("EXM_HST_BAD_DESCRIPTION", s);
    }

    public static void validateAliasNames(String s) throws HostException {
	if (s == null)
	    return;
	java.util.StringTokenizer st = new java.util.StringTokenizer(s, " \t,");
	while (st.hasMoreTokens()) {
	    String a = st.nextToken();
	    if (!validName(a))
		throw new HostException("EXM_HST_BAD_ALIAS", a);
	}
    }

    /**
     * The number of the network of the address's class, in its short form.
     */
    public String getNetId() {
	return convertLongToAddress(getNetIdLong());
    }

    public long getNetIdLong() {
	long a = getNetworkAddressLong();
	return a & classMask(a);
    }

    public long getNetmaskLong() {
	return addressToLong(netmask);
    }

    /**
     * The number of ones of the netmask (of the address's class where there is none).
     */
    public int getPrefixLen() {
	long m = (netmask.length() > 0) ? getNetmaskLong() : classMask(getNetworkAddressLong());
	return Long.bitCount(m & 0xffffffffL);
    }

    /**
     * The number of host bits under the netmask.
     */
    public int getNetmaskShiftCount() {
	return 32 - getPrefixLen();
    }

    /**
     * A subnet is given its network's netmask.
     */
    public void setNetmaskForSubnet(String networkNetmask) {
	setNetmask(networkNetmask);
    }

    /**
     * Orders by the networks of the addresses' classes.
     */
    public int netIdCompare(NetworkData other) {
	return Long.compare(getNetIdLong(), other.getNetIdLong());
    }

    /**
     * Orders by the addresses.
     */
    public int netAddrCompare(NetworkData other) {
	return Long.compare(getNetworkAddressLong(), other.getNetworkAddressLong());
    }

    /**
     * Whether an address lies in this network: a network of its class holds its class's
     * addresses (its subnetworks among them), a subnetwork those under its netmask (its class's
     * where it has none).
     */
    public boolean belongsNetwork(String addr) {
	if (octets(addr) == null)
	    return false;
	long m = (netmask.length() > 0 && !isNetwork()) ? getNetmaskLong()
	    : classMask(getNetworkAddressLong());
	return (addressToLong(addr) & m) == (getNetworkAddressLong() & m);
    }

    /**
     * A network of the networks table (it has a name), not one made up from the hosts' addresses.
     */
    public boolean isStaticNetwork() {
	return networkName.length() > 0;
    }

    public String toString() {
	return networkName + " " + networkAddress;
    }
}
