package com.sun.wbem.snmpprovider;

/**
 * Definitions the SNMP provider shares.
 */
public class SnmpDefn
{
    /**
     * The first 5 chars of a string denoting an OID in ASCII format
     */
    public static final String OID_PREFIX = "snmp:";

    /**
     * 5, the length of "snmp:".
     */
    public static final int OID_PREFIX_LEN = OID_PREFIX.length();
}
