package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP OctetString value (bytes). */
public class SnmpString extends SnmpValue {

    final byte[] value;

    public SnmpString(byte[] v) {
	value = v.clone();
    }

    public SnmpString(String v) {
	this(v.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** The bytes, boxed. */
    public Byte[] toByte() {
	Byte[] b = new Byte[value.length];
	for (int i = 0; i < b.length; i++) {
	    b[i] = Byte.valueOf(value[i]);
	}
	return b;
    }

    public String getTypeName() {
	return "OctetString";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.OctetString(value);
    }

    public String toString() {
	return new String(value, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
