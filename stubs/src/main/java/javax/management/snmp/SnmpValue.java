package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP value; toVariable gives its snmp4j form, of(...) the value of an snmp4j variable. */
public abstract class SnmpValue implements java.io.Serializable {

    /** The SMI type name (Integer32, Counter32, OctetString, ...). */
    public abstract String getTypeName();

    /** The value as snmp4j has it (for the manager package). */
    public abstract org.snmp4j.smi.Variable toVariable();

    public static SnmpValue of(org.snmp4j.smi.Variable v) {
	switch (v.getSyntax()) {
	case org.snmp4j.smi.SMIConstants.SYNTAX_INTEGER:
	    return new SnmpInt(v.toLong());
	case org.snmp4j.smi.SMIConstants.SYNTAX_COUNTER32:
	    return new SnmpCounter(v.toLong());
	case org.snmp4j.smi.SMIConstants.SYNTAX_GAUGE32:
	    return new SnmpGauge(v.toLong());
	case org.snmp4j.smi.SMIConstants.SYNTAX_TIMETICKS:
	    return new SnmpTimeticks(v.toLong());
	case org.snmp4j.smi.SMIConstants.SYNTAX_COUNTER64:
	    return new SnmpCounter64(v.toLong());
	case org.snmp4j.smi.SMIConstants.SYNTAX_OCTET_STRING:
	    return new SnmpString(((org.snmp4j.smi.OctetString) v).getValue());
	case org.snmp4j.smi.SMIConstants.SYNTAX_OPAQUE:
	    return new SnmpOpaque(((org.snmp4j.smi.Opaque) v).getValue());
	case org.snmp4j.smi.SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
	    return new SnmpOid(v.toString());
	case org.snmp4j.smi.SMIConstants.SYNTAX_IPADDRESS:
	    return new SnmpIpAddress(v.toString());
	default:
	    return new SnmpNull(v.getSyntax());
	}
    }
}
