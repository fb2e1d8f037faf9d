package javax.wbem.query;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMInstance;

/**
 * A quoted literal in the CIM date and time form.
 */
public class DateTimeExp extends ValueExp {

    private final CIMDateTime value;

    public DateTimeExp(CIMDateTime value) {
	this.value = value;
    }

    public CIMDateTime getValue() {
	return value;
    }

    Object valueFor(CIMInstance ci) {
	return value;
    }

    public String toString() {
	return "\"" + value + "\"";
    }
}
