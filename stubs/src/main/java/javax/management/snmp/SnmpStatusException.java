package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

/** An SNMP error status (and the index of the variable it is about). */
public class SnmpStatusException extends Exception {

    private final int status;
    private final int index;

    public SnmpStatusException(String message) {
	super(message);
	status = 5;
	index = 0;
    }

    public SnmpStatusException(int status, int index) {
	super("SNMP status " + status + " at " + index);
	this.status = status;
	this.index = index;
    }

    public int getStatus() {
	return status;
    }

    public int getErrorIndex() {
	return index;
    }
}
