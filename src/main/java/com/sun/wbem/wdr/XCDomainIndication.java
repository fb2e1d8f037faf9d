/*
 * Supplies one DomainID property from the first character of the event text, taken as an offset
 * from 'A'. Text starting "C" gives domain 2, and the text must be non-empty.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Vector;

class XCDomainIndication
    extends WDRIndication {

    protected Vector getLocalProperties(XCEvent event) {
	char domainLetter = event.getText().charAt(0);
	int domainID = domainLetter - 'A'; // starts at zero
	CIMProperty cp = new CIMProperty("DomainID",
	    new CIMValue(new UnsignedInt32(domainID)));
	Vector propertyVec = new Vector();
	propertyVec.add(cp);
	return propertyVec;
    }
}
