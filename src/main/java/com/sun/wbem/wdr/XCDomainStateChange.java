/*
 * Replaces the inherited parsing with four colon-separated fields from the event text: domain
 * letter, signature, state and substate. Each becomes an UnsignedInt32 property.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.StringTokenizer;
import java.util.Vector;

class XCDomainStateChange
    extends XCDomainIndication {

    protected Vector getLocalProperties(XCEvent event) {
	int numOfProperties = 4;
	String delimiter = ":";
	StringTokenizer tokenizer = new StringTokenizer(event.getText(),
	    delimiter);
	String token[] = new String[numOfProperties];
	int i = 0;
	// Tokens past the fourth are ignored, while fewer than four leave null slots that make the
	// parsing below throw.
	while (tokenizer.hasMoreTokens() && (i < numOfProperties)) {
	    token[i++] = tokenizer.nextToken();
	}
	char domainLetter = token[0].charAt(0);
	int domainID = domainLetter - 'A'; // starts at zero
	// trim allows padded numbers: text "B: 7 :2:0" gives DomainID 1, Signature 7, State 2 and
	// SubState 0.
	int signature = Integer.parseInt(token[1].trim());
	int state = Integer.parseInt(token[2].trim());
	int subState = Integer.parseInt(token[3].trim());

        Vector propertyVec = new Vector();
	CIMProperty cp =
	    new CIMProperty("DomainID", new CIMValue(new UnsignedInt32(domainID)));
	propertyVec.add(cp);
	cp = new CIMProperty("Signature", new CIMValue(new UnsignedInt32(signature)));
	propertyVec.add(cp);
	cp = new CIMProperty("State", new CIMValue(new UnsignedInt32(state)));
	propertyVec.add(cp);
	cp = new CIMProperty("SubState", new CIMValue(new UnsignedInt32(subState)));
	propertyVec.add(cp);
	return propertyVec;
    }
}
