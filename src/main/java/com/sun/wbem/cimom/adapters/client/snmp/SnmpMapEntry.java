package com.sun.wbem.cimom.adapters.client.snmp;

/**
 * One line of an SNMP map table: the SNMP object (its full identifier, as a request names it)
 * and the CIM class and property whose value answers for it, sent as the given SNMP type
 * (SnmpString, SnmpInt, SnmpCounter, SnmpGauge, SnmpTimeticks, SnmpOid, SnmpIpAddress,
 * SnmpOpaque).
 */
public class SnmpMapEntry {

    public String oid;
    public String className;
    public String propertyName;
    public String asn1Type;

    public SnmpMapEntry(String oid, String className, String propertyName, String asn1Type) {
	this.oid = oid;
	this.className = className;
	this.propertyName = propertyName;
	this.asn1Type = asn1Type;
    }

    public String toString() {
	return oid + " " + className + "." + propertyName + " " + asn1Type;
    }
}
