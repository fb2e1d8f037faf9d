package javax.wbem.cim;

import com.sun.wbem.cim.XmlElement;
import com.sun.wbem.cim.XmlGenericId;

import org.w3c.dom.Node;

/**
 * A qualifier declaration: the qualifier's name, its type and its default value.
 */
public class CIMQualifierType extends CIMElement {

    private CIMDataType type;
    private CIMValue defaultValue;

    public CIMQualifierType() {
	this("");
    }

    public CIMQualifierType(String name) {
	super(name);
    }

    /**
     * Reads a QUALIFIER.DECLARATION: NAME, TYPE, ISARRAY and the default value. The value
     * element is taken out of the tree as it is read.
     */
    public CIMQualifierType(Node node) throws CIMException {
	this(new XmlElement().getAttrValue("NAME", node.getAttributes()));
	XmlElement xe = new XmlElement();
	String typeName = xe.getAttrValue("TYPE", node.getAttributes());
	boolean array = "true".equalsIgnoreCase(xe.getAttrValue("ISARRAY", node.getAttributes()));
	type = new CIMDataType(CIMDataType.findType(typeName, array));
	for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
	    if (n.getNodeName().startsWith(XmlGenericId.VALUE)) {
		defaultValue = new CIMValue(n, typeName);
		if (n.getParentNode() == node) {
		    node.removeChild(n);
		}
		break;
	    }
	}
    }

    public CIMDataType getType() {
	return type;
    }

    public CIMValue getDefaultValue() {
	return defaultValue;
    }

    public String toMOF() {
	return new MOFFormatter().toString(this);
    }


    public String toString() {
	return toMOF();
    }
}
