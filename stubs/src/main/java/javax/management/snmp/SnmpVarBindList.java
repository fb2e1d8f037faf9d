package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

import java.util.Vector;

/** A named list of variable bindings. */
public class SnmpVarBindList extends Vector {

    private final String name;

    public SnmpVarBindList(String name) {
	this.name = name;
    }

    public SnmpVarBindList(int initialCapacity) {
	super(initialCapacity);
	this.name = "";
    }

    /** Adds a binding of the identifier (dotted) with no value, as a request carries. */
    public void addVarBind(String oid) {
	addElement(new SnmpVarBind(new SnmpOid(oid)));
    }

    public void addVarBind(SnmpVarBind vb) {
	addElement(vb);
    }

    /** The index of the first binding whose identifier is the binding's, or -1. */
    public int indexOfOid(SnmpVarBind vb) {
	for (int i = 0; i < size(); i++) {
	    if (((SnmpVarBind) elementAt(i)).oid.equals(vb.oid)) {
		return i;
	    }
	}
	return -1;
    }

    public SnmpVarBind[] toVarBindArray() {
	return (SnmpVarBind[]) toArray(new SnmpVarBind[size()]);
    }

    public SnmpVarBind getVarBindAt(int pos) {
	return (SnmpVarBind) elementAt(pos);
    }

    public java.util.Enumeration getVarBindList() {
	return elements();
    }

    /** One binding a line. */
    public String varBindListToString() {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < size(); i++) {
	    b.append(elementAt(i)).append('\n');
	}
	return b.toString();
    }

    public String getName() {
	return name;
    }
}
