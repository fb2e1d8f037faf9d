package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/**
 * No value; with a tag, one of the exceptions of SNMPv2 (128 noSuchObject, 129 noSuchInstance,
 * 130 endOfMibView).
 */
public class SnmpNull extends SnmpValue {

    private final int tag;

    public SnmpNull() {
	this(org.snmp4j.smi.SMIConstants.SYNTAX_NULL);
    }

    public SnmpNull(int tag) {
	this.tag = tag;
    }

    public int getTag() {
	return tag;
    }

    public String getTypeName() {
	return "Null";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.Null(tag);
    }

    public String toString() {
	return tag == org.snmp4j.smi.SMIConstants.SYNTAX_NULL ? "Null" : new org.snmp4j.smi.Null(tag).toString();
    }
}
