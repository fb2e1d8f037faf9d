package com.sun.admin.hostmgr.common;

/**
 * An entry of the Trusted Extensions tnrhdb table: an address (with its prefix length) and the
 * template assigned to it.
 */
public class TnrhdbData implements java.io.Serializable {

    private String ipAddress = "";
    private String prefixLen = "";
    private String templateType = "";
    private String hostName = "";

    public TnrhdbData() {
    }

    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String s) { ipAddress = (s == null) ? "" : s.trim(); }
    public String getPrefixLen() { return prefixLen; }
    public void setPrefixLen(String s) { prefixLen = (s == null) ? "" : s.trim(); }
    public String getTemplateType() { return templateType; }
    public void setTemplateType(String s) { templateType = (s == null) ? "" : s.trim(); }
    public String getHostName() { return hostName; }
    public void setHostName(String s) { hostName = (s == null) ? "" : s.trim(); }

    public static boolean isIPv6Address(String addr) {
	return addr != null && addr.indexOf(':') >= 0;
    }

    /**
     * An IPv4 address with trailing 0 octets (or fewer octets) stands for all the addresses it
     * begins.
     */
    public boolean isWildCardIPAddress() {
	if (isIPv6Address(ipAddress))
	    return false;
	int[] o = HostData.octets(ipAddress);
	return o != null && (o.length < 4 || o[3] == 0);
    }

    public static void validateIPAddress(String addr) throws HostException {
	boolean ok;
	if (isIPv6Address(addr)) {
	    try {
		ok = java.net.InetAddress.getByName(addr) instanceof java.net.Inet6Address;
	    } catch (Exception e) {
		ok = false;
	    }
	} else {
	    int[] o = HostData.octets(addr);
	    ok = o != null && o.length == 4;
	}
	if (!ok)
	    throw new HostException("EXM_HST_BAD_IP_ADDRESS", (addr == null) ? "" : addr);
    }

    /**
     * The prefix length is a number of bits of the address: up to 32 for IPv4, 128 for IPv6.
     */
    public void validatePrefixLen() throws HostException {
	if (prefixLen.length() == 0)
	    return;
	int max = isIPv6Address(ipAddress) ? 128 : 32;
	try {
	    int n = Integer.parseInt(prefixLen);
	    if (n >= 0 && n <= max)
		return;
	} catch (NumberFormatException e) {
	}
	throw new HostException("EXM_HST_BAD_PREFIX_LEN", prefixLen);
    }
}
