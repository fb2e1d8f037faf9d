package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

/** The communities of a peer (read for get and get-next, write for set) and the version. */
public class SnmpParameters {

    private final String rdCommunity;
    private final String wrCommunity;
    private int protocolVersion = 0;

    public SnmpParameters(String rdCommunity, String wrCommunity) {
	this.rdCommunity = rdCommunity;
	this.wrCommunity = wrCommunity;
    }

    public String getRdCommunity() {
	return rdCommunity;
    }

    public String getWrCommunity() {
	return wrCommunity;
    }

    /** 0 for SNMPv1 (the default), 1 for SNMPv2c. */
    public int getProtocolVersion() {
	return protocolVersion;
    }

    public void setProtocolVersion(int v) {
	protocolVersion = v;
    }
}
