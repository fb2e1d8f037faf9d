package com.sun.wbem.solarisprovider.network;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The IP subnets of the netmasks table (/etc/inet/netmasks): one line per network,
 * "network-number netmask", '#' starting a comment.
 */
public class IPSubnetInfo {

    private static final String NETMASKS = "/etc/inet/netmasks";

    /**
     * Returns the subnets keyed by subnet number, each an IPSubnetData.
     */
    public Hashtable getNetmasksData() throws Exception {
	Hashtable h = new Hashtable();
	BufferedReader in = new BufferedReader(new FileReader(NETMASKS));
	try {
	    String line;
	    while ((line = in.readLine()) != null) {
		int c = line.indexOf('#');
		if (c >= 0) {
		    line = line.substring(0, c);
		}
		StringTokenizer st = new StringTokenizer(line);
		if (st.countTokens() < 2) {
		    continue;
		}
		String number = st.nextToken();
		h.put(number, new IPSubnetData(number, st.nextToken()));
	    }
	} finally {
	    in.close();
	}
	return h;
    }
}
