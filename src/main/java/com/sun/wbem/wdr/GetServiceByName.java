package com.sun.wbem.wdr;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Looks a network service up by name in the services database (/etc/services), as
 * getservbyname(3) does: "name port/protocol [aliases]" lines, '#' starting a comment.
 */
class GetServiceByName {

    static final String SERVICES = "/etc/services";

    /**
     * @param name service name or alias
     * @param proto protocol, e.g. "udp"
     * @return the port of the service, or -1 when the database has no such service
     */
    static int getServiceByName(String name, String proto) {
	try (BufferedReader in = new BufferedReader(new FileReader(SERVICES))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		int hash = line.indexOf('#');
		StringTokenizer st = new StringTokenizer(hash < 0 ? line : line.substring(0, hash));
		if (st.countTokens() < 2) {
		    continue;
		}
		String service = st.nextToken();
		String portProto = st.nextToken();
		int slash = portProto.indexOf('/');
		if (slash < 0 || !portProto.substring(slash + 1).equals(proto)) {
		    continue;
		}
		boolean match = service.equals(name);
		while (!match && st.hasMoreTokens()) {
		    match = st.nextToken().equals(name);
		}
		if (match) {
		    return Integer.parseInt(portProto.substring(0, slash));
		}
	    }
	} catch (IOException | NumberFormatException e) {
	    Logger.logErr("GetServiceByName: " + e);
	}
	return -1;
    }
}
