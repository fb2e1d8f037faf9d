package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP Gauge32 value. */
public class SnmpGauge extends SnmpValue {

    private final long value;

    public SnmpGauge(long v) {
	value = v;
    }

    public int intValue() {
	return (int) value;
    }

    public long longValue() {
	return value;
    }

    public String getTypeName() {
	return "Gauge32";
    }

    public org.snmp4j.smi.Variable toVariable() {
	return new org.snmp4j.smi.Gauge32(value & 0xffffffffL);
    }

    public String toString() {
	return String.valueOf(value);
    }
}
