package javax.wbem.client;

import java.util.EventObject;

import javax.wbem.cim.CIMInstance;

/**
 * An indication delivered to a client: the indication instance and where it came from.
 */
public class CIMEvent extends EventObject {

    private final CIMInstance indication;

    public CIMEvent(Object source, CIMInstance indication) {
	super(source);
	this.indication = indication;
    }

    public CIMInstance getIndication() {
	return indication;
    }
}
