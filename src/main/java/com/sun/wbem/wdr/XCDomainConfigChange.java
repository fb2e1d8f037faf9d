/*
 * Builds one DomainID property from the event code minus one, so code 1 yields domain 0 and code 3
 * yields domain 2.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Vector;

class XCDomainConfigChange
    extends WDRIndication {

    protected Vector getLocalProperties(XCEvent event) {
	int domainID = event.getCode() - 1;
	CIMProperty cp = new CIMProperty("DomainID",
	    new CIMValue(new UnsignedInt32(domainID)));
	Vector propertyVec = new Vector();
	propertyVec.add(cp);
	return propertyVec;
    }
}
