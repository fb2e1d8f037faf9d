/*
 * Collects IPv4 interface settings by running ifconfig and parsing its text. initData runs
 * "ifconfig -au4", GetNetworkInterfaces pulls the interface names from that listing, and
 * NetworkInterfaceData runs ifconfig once per name and hands the outputs to ParseInterfaceData.
 * ParseInterfaceData stores one NetworkConfigData per name in the shared table that initData
 * returns, so a second initData call on the same object overwrites entries by name.
 */
package com.sun.wbem.solarisprovider.network;

import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetworkConfigInfo {
    private final String netconfig = "/usr/sbin/ifconfig ";
    private final int NUM_FIELDS = 8;

    Hashtable netConfigData = new Hashtable();
    private ProviderUtility provUtil = null;
    public NetworkConfigInfo(ProviderUtility utility) {
	provUtil = utility;
    }

    private Vector GetNetworkInterfaces (String configInfo) {
	Vector ifs = new Vector();
	StringTokenizer tokens = new StringTokenizer(configInfo, "\n");
	while (tokens.hasMoreTokens()) {
	    String line = tokens.nextToken();
	    int index = line.indexOf(": ", 0);
	    if (index > 0) {

		ifs.addElement(line.substring(0, index));
	    }
	}

	return ifs;
    }

    private void NetworkInterfaceData (Vector ifs) {
	try {
	    int j = 0;
	    int k = 0;
	    Process p = null;
	    InputStream stream = null;
	    StringBuffer iconfig = null;
	    int ifIndex = ifs.size();

	    if ( ifIndex > 0 ){
		String ifConfigData[] = new String[ifIndex];
		for (int i = 0; i < ifIndex; i++) {

		    Runtime rtime = Runtime.getRuntime();
		    p = rtime.exec(new StringBuffer("/usr/sbin/ifconfig ")
			.append(ifs.elementAt(i).toString())
			.toString());

		    stream = p.getInputStream();

		    iconfig = new StringBuffer();
		    try {
		    // Reads one byte at a time and casts each to char, so output is treated as single-byte
		    // text; the finally block closes the process streams and destroys it even if reading
		    // fails.
		    while ((j = stream.read()) != -1) {
			iconfig.append((char) j);
		    }
		    } finally {
			stream.close();
			p.getOutputStream().close();
			p.getErrorStream().close();
			p.destroy();
		    }
		    ifConfigData[i] = iconfig.toString();
		}
		ParseInterfaceData(ifConfigData, ifIndex);
	    }
	} catch (java.io.IOException ioe) {
	    provUtil.writeLog(2, ioe);
	    throw new RuntimeException(ioe.toString());
	}

    }
    private void ParseInterfaceData(String[] data, int count) {
	try {
	    String subToken = null;
	    String[] fields = new String[8];
	    String lineData = null;
	    for ( int i = 0; i < count; i++) {
		fields = new String[8];
		lineData = data[i];
		// Delimiter sets passed to nextToken persist for later calls: after skipping the name,
		// reading up to "<" and then up to " " makes fields[1] the bracketed flag list, e.g.
		// "<UP,LOOPBACK>".
		StringTokenizer tokens = new StringTokenizer(lineData, ": ");
		tokens.nextToken();
		fields[0] = lineData.substring(0, lineData.indexOf(": "));
		subToken = tokens.nextToken("<");
		fields[1] = tokens.nextToken(" ");

		while (tokens.hasMoreTokens() &&
		    (subToken = tokens.nextToken(" \t")) != null) {


			if (subToken.equalsIgnoreCase("inet")) {
			    fields[2] = tokens.nextToken(" \n");
			} else if (subToken.equalsIgnoreCase("netmask")) {
			    fields[3] = tokens.nextToken("   \n");
			} else if (subToken.equalsIgnoreCase("broadcast")) {
			    fields[4] = tokens.nextToken("   \n");
			} else if (subToken.equalsIgnoreCase("index")) {
			    fields[5] = tokens.nextToken("   \n");
			} else if (subToken.equalsIgnoreCase("mtu")) {
			    fields[6] = tokens.nextToken(" \n");
			}
		}
		fields[7] = data[i];
		NetworkConfigData config_data = new NetworkConfigData(fields);
		netConfigData.put(fields[0], config_data);
	    }

	} catch (Exception ie) {
	    // Any parse error abandons the remaining interfaces and surfaces as a RuntimeException.
	    throw new RuntimeException(ie.toString());
	}

    }
   /**
    * An IOException from the listing run is logged and rethrown as CIMProviderException, while
    * failures in the helpers arrive as RuntimeException.
    */
   public Hashtable initData() throws Exception {
	try {
	    int j = 0;
	    Process p = null;
	    InputStream stream = null;
	    StringBuffer iconfig = null;

	    Runtime rtime = Runtime.getRuntime();
	    p = rtime.exec(new StringBuffer("/usr/sbin/ifconfig ")
	    .append("-au4").toString());
	    stream = p.getInputStream();
	    iconfig = new StringBuffer();
	    try {
	    while ((j = stream.read()) != -1) {
		iconfig.append((char) j);
	    }
	    } finally {
		stream.close();
		p.getOutputStream().close();
		p.getErrorStream().close();
		p.destroy();
	    }

	    Vector vector = GetNetworkInterfaces(iconfig.toString());
	    if (vector == null) {
		return null;
	    }
	    NetworkInterfaceData(vector);

	} catch (IOException ex) {
	    provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}
	return netConfigData;
   }

}
