/*
 * Splits the event text at its first space into a numeric FRU id and a component id, producing
 * ComponentID and FRUID properties.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Vector;

class XCEnvironmentalIndication
    extends WDRIndication {

    protected Vector getLocalProperties(XCEvent event) {
	char delimChar = ' ';
	String text = event.getText();
	UnsignedInt32 fruID = null;

	int fieldIndex = text.indexOf(delimChar);

	String componentID;
	// With no space, the whole text is the component id and FRUID holds a null value, whereas "12
	// fan0" gives FRUID 12 and ComponentID "fan0".
	if (fieldIndex == -1) {
	    componentID = text;
	} else {
	    String fruIDStr = text.substring(0,fieldIndex);
	    fruID = new UnsignedInt32(Integer.parseInt(fruIDStr));
	    componentID = text.substring(fieldIndex + 1);
	}

        Vector propertyVec = new Vector();
        CIMProperty cp = new CIMProperty("ComponentID",
            new CIMValue(componentID));
        propertyVec.add(cp);
        cp = new CIMProperty("FRUID", new CIMValue(fruID));
        propertyVec.add(cp);
	return propertyVec;
    }
}
