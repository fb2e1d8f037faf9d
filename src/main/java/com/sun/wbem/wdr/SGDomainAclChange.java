/*
 * Holds a domain number and its available-boards bitmask and publishes them as a
 * Solaris_SGDomainAclChange CIM indication. raiseIndication builds an instance whose DomainID and
 * AvailableBoards properties are unsigned 32-bit values and delivers it through the provider's
 * CIMOM handle into the inherited m_NameSpace.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.util.Vector;

class SGDomainAclChange extends SGEventChange {
                                                                                                                                     
    protected int           domain;
    /**
     * Bitmask of boards open to the domain; it is copied into AvailableBoards unchanged.
     */
    protected int           domainAclSet;
                                                                                                                                     
    SGDomainAclChange(
        int           domain,
        int           domainAclSet
    ) {
	this.domain = domain;
        this.domainAclSet = domainAclSet;
    }

    /**
     * Builds the instance from a new class object by name and sets both properties together before
     * delivery.
     */
    void raiseIndication(
	ProviderCIMOMHandle cimomHandle
    ) {
	logDebug("raiseIndication");
        CIMClass cc = new CIMClass("Solaris_SGDomainAclChange");
        CIMInstance ci = cc.newInstance();
        Vector propList = new Vector();
                                                                                                                                     
        propList.add(new CIMProperty("DomainID", 
		new CIMValue(new UnsignedInt32(domain))));
        propList.add(new CIMProperty("AvailableBoards", 
		new CIMValue(new UnsignedInt32(domainAclSet))));
                                                                                                                                     
        ci.setProperties(propList);
        logDebug("ci = " + ci);
 
	cimomHandle.deliverEvent(m_NameSpace, ci);
    }
    /**
     * Shows the mask in binary and hex, for example 5 gives "101 (0x5)"; the domain number runs
     * straight into the next label.
     */
    public String toString() {
	return new String(
		"\n" +
		this.getClass().getName() + ":\n" +
		"-----------------------------\n" +
		"domain: "       + domain +
		"domainAclSet:" + Integer.toBinaryString(domainAclSet) + " (0x" +
		Integer.toHexString(domainAclSet) + ")"
		);
    }
}
