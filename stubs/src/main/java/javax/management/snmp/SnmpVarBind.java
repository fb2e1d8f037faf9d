package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** A variable binding: an object identifier and its value (or the exception in its place). */
public class SnmpVarBind implements Cloneable, java.io.Serializable {

    /** Value status: none yet; a value; no such object, no such instance, end of the MIB view. */
    public static final int stValueUnspecified = 1, stValueOk = 2, stValueNoSuchObject = 3, stValueNoSuchInstance = 4,
	stValueEndOfMibView = 5;

    public SnmpOid oid;
    public SnmpValue value;
    /** The value status (getValueStatus) of the value given, stValueUnspecified without one. */
    public int status = stValueUnspecified;

    public SnmpVarBind(SnmpOid oid) {
	this(oid, new SnmpNull());
	status = stValueUnspecified;
    }

    public SnmpVarBind(SnmpOid oid, SnmpValue value) {
	this.oid = oid;
	this.value = value;
	status = getValueStatus();
    }

    /** The value as text. */
    public String getStringValue() {
	return value == null ? null : value.toString();
    }

    public SnmpOid getOid() {
	return oid;
    }

    public SnmpValue getSnmpValue() {
	return value;
    }

    public SnmpInt getSnmpIntValue() {
	return (SnmpInt) value;
    }

    public SnmpCounter getSnmpCounterValue() {
	return (SnmpCounter) value;
    }

    public SnmpGauge getSnmpGaugeValue() {
	return (SnmpGauge) value;
    }

    public SnmpTimeticks getSnmpTimeticksValue() {
	return (SnmpTimeticks) value;
    }

    public SnmpCounter64 getSnmpCounter64Value() {
	return (SnmpCounter64) value;
    }

    public SnmpString getSnmpStringValue() {
	return (SnmpString) value;
    }

    public SnmpStringFixed getSnmpStringFixedValue() {
	return (SnmpStringFixed) value;
    }

    public SnmpOpaque getSnmpOpaqueValue() {
	return (SnmpOpaque) value;
    }

    public SnmpOid getSnmpOidValue() {
	return (SnmpOid) value;
    }

    public SnmpIpAddress getSnmpIpAddressValue() {
	return (SnmpIpAddress) value;
    }

    public void setSnmpStringValue(String v) {
	value = new SnmpString(v);
    }

    public void setSnmpIntValue(long v) {
	value = new SnmpInt(v);
    }

    public void setSnmpCounterValue(long v) {
	value = new SnmpCounter(v);
    }

    public void setSnmpGaugeValue(long v) {
	value = new SnmpGauge(v);
    }

    public void setSnmpTimeticksValue(long v) {
	value = new SnmpTimeticks(v);
    }

    public void setSnmpCounter64Value(long v) {
	value = new SnmpCounter64(v);
    }

    public void setSnmpOidValue(String v) {
	value = new SnmpOid(v);
    }

    public void setSnmpIpAddressValue(String v) {
	value = new SnmpIpAddress(v);
    }

    public void setSnmpOpaqueValue(byte[] v) {
	value = new SnmpOpaque(v);
    }

    /** stValueOk, or the exception the value stands for. */
    public int getValueStatus() {
	if (value instanceof SnmpNull) {
	    switch (((SnmpNull) value).getTag()) {
	    case org.snmp4j.smi.SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
		return stValueNoSuchObject;
	    case org.snmp4j.smi.SMIConstants.EXCEPTION_NO_SUCH_INSTANCE:
		return stValueNoSuchInstance;
	    case org.snmp4j.smi.SMIConstants.EXCEPTION_END_OF_MIB_VIEW:
		return stValueEndOfMibView;
	    }
	}
	return stValueOk;
    }

    public String getValueStatusLegend() {
	switch (getValueStatus()) {
	case stValueNoSuchObject:
	    return "noSuchObject";
	case stValueNoSuchInstance:
	    return "noSuchInstance";
	case stValueEndOfMibView:
	    return "endOfMibView";
	}
	return "value";
    }

    public boolean hasVarBindException() {
	return getValueStatus() != stValueOk;
    }

    public Object clone() {
	return new SnmpVarBind((SnmpOid) oid.clone(), value);
    }

    public org.snmp4j.smi.VariableBinding toVariableBinding() {
	return new org.snmp4j.smi.VariableBinding(oid.oid, value.toVariable());
    }

    public static SnmpVarBind of(org.snmp4j.smi.VariableBinding vb) {
	return new SnmpVarBind(new SnmpOid(vb.getOid().toDottedString()), SnmpValue.of(vb.getVariable()));
    }

    public String toString() {
	return oid + " = " + value;
    }
}
