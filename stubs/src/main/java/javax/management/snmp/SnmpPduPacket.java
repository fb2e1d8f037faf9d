package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/**
 * A PDU as it travels in a community message: its type (160 get, 161 get-next, 162 response,
 * 163 set, 164 v1 trap, 167 v2 trap, ...), the message's version (0 v1, 1 v2c) and community,
 * the request id and the bindings.
 */
public abstract class SnmpPduPacket implements java.io.Serializable {

    public int type;
    public int version;
    public byte[] community;
    public int requestId;
    public SnmpVarBind[] varBindList;
}
