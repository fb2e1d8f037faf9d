package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP Counter64 value. */
public class SnmpCounter64 extends SnmpValue {

    private final long value;

    public SnmpCounter64(long v) {
	value = v;
    }

    public int intValue() {
	return (int) value;
    }

    public long longValue() {
	return value;
    }

    public long toLong() {
	return value;
    }

    public String getTypeName() {
	return "Counter64";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.Counter64(value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}
