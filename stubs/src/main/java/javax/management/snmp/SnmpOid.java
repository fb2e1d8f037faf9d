package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An object identifier, in dotted form. */
public class SnmpOid extends SnmpValue implements Cloneable {

    final org.snmp4j.smi.OID oid;

    public SnmpOid(String dotted) {
	oid = new org.snmp4j.smi.OID(dotted.startsWith(".") ? dotted.substring(1) : dotted);
    }

    public String getTypeName() {
	return "ObjectIdentifier";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.OID(oid);
    }

    public Object clone() {
	return new SnmpOid(toString());
    }

    public boolean equals(Object o) {
	return o instanceof SnmpOid && ((SnmpOid) o).oid.equals(oid);
    }

    public int hashCode() {
	return oid.hashCode();
    }

    public String toString() {
	return oid.toDottedString();
    }
}
