package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP Integer32 value. */
public class SnmpInt extends SnmpValue {

    private final long value;

    public SnmpInt(long v) {
	value = v;
    }

    public int intValue() {
	return (int) value;
    }

    public long longValue() {
	return value;
    }

    public Integer toInteger() {
	return Integer.valueOf((int) value);
    }

    public String getTypeName() {
	return "Integer32";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.Integer32((int) value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}
