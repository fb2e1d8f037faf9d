package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An IPv4 address. */
public class SnmpIpAddress extends SnmpValue {

    private final org.snmp4j.smi.IpAddress address;

    public SnmpIpAddress(String dotted) {
	address = new org.snmp4j.smi.IpAddress(dotted);
    }

    /** The address in dotted form. */
    public String stringValue() {
	return address.toString();
    }

    public String getTypeName() {
	return "IpAddress";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.IpAddress(address.getInetAddress());
    }

    public String toString() {
	return stringValue();
    }
}
