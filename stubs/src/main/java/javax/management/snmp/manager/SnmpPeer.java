package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

/** An agent: host and UDP port, with the parameters its requests use. */
public class SnmpPeer {

    private final String host;
    private final java.net.InetAddress address;
    private final int port;
    private SnmpParameters params = new SnmpParameters("public", "private");

    public SnmpPeer(String host, int port) throws java.net.UnknownHostException {
	this.host = host;
	this.address = java.net.InetAddress.getByName(host);
	this.port = port;
    }

    public String getDestAddrName() {
	return host;
    }

    public java.net.InetAddress getDestAddr() {
	return address;
    }

    public int getDestPort() {
	return port;
    }

    public void setSnmpParam(SnmpParameters p) {
	params = p;
    }

    public SnmpParameters getParams() {
	return params;
    }
}
