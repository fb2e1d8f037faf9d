package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An encoded message that does not fit the room it is given. */
public class SnmpTooBigException extends Exception {

    public SnmpTooBigException(String message) {
	super(message);
    }
}
