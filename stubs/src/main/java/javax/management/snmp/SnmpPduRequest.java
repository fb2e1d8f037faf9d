package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** A get, get-next, set, response or v2 trap PDU, with its error status and index. */
public class SnmpPduRequest extends SnmpPduPacket {

    public int errorStatus;
    public int errorIndex;
}
