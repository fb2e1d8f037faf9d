package javax.wbem.cim;

import com.sun.wbem.cim.XmlElement;
import com.sun.wbem.cim.XmlGenericId;

import org.w3c.dom.Node;

/**
 * A qualifier: a name with an optional value.
 */
public class CIMQualifier extends CIMElement implements Cloneable {

    private CIMValue value;

    public CIMQualifier() {
	this("");
    }

    public CIMQualifier(String name) {
	super(name);
    }

    public CIMQualifier(String name, CIMValue value) {
	super(name);
	this.value = value;
    }

    /**
     * Reads a QUALIFIER element: its NAME, and its VALUE or VALUE.ARRAY read as its TYPE. The
     * value element is taken out of the tree as it is read.
     */
    public CIMQualifier(Node node) throws CIMException {
	this(new XmlElement().getAttrValue("NAME", node.getAttributes()));
	String type = new XmlElement().getAttrValue("TYPE", node.getAttributes());
	for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
	    if (n.getNodeName().startsWith(XmlGenericId.VALUE)) {
		value = new CIMValue(n, type);
		if (n.getParentNode() == node) {
		    node.removeChild(n);
		}
		break;
	    }
	}
    }

    public CIMValue getValue() {
	return value;
    }

    /** Whether the qualifier holds a value (one that is not empty). */
    public boolean hasValue() {
	return value != null && value.getValue() != null;
    }

    public void setValue(CIMValue value) {
	this.value = value;
    }

    public Object clone() {
	return new CIMQualifier(name, value);
    }

    public String toMOF() {
	return new MOFFormatter().toString(this);
    }


    public String toString() {
	return toMOF();
    }
}
