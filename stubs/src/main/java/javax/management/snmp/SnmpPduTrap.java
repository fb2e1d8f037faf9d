package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** A version 1 trap PDU. */
public class SnmpPduTrap extends SnmpPduPacket {

    public SnmpOid enterprise;
    public SnmpIpAddress agentAddr;
    public int genericTrap;
    public int specificTrap;
    /** Hundredths of a second since the agent started. */
    public long timeStamp;
}
