package javax.wbem.query;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMProperty;

/**
 * A property named in a query ("*" in a select list stands for all of them).
 */
public class AttributeExp extends ValueExp {

    private final String name;

    public AttributeExp(String name) {
	this.name = name;
    }

    public String getAttributeName() {
	return name;
    }

    /** The property's value in the instance; null when it lacks the property or a value. */
    Object valueFor(CIMInstance ci) {
	CIMProperty p = ci.getProperty(name);
	return p == null || p.getValue() == null ? null : p.getValue().getValue();
    }

    public String toString() {
	return name;
    }
}
