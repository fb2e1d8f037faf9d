/*
 * Holds the domain number, domain state and keyswitch position from one domain state event, and
 * turns them into a Solaris_SGDomainStateChange indication for the CIMOM.
 * SGEventProvider.raiseSolarisSGDomainStateChange builds one only while the domain state bit is in
 * its active set, then calls raiseIndication once. Delivery uses the namespace shared through
 * SGEventChange.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.util.Vector;

/**
 * Indication raised when the state of a domain changes.
 */
class SGDomainStateChange extends SGEventChange
{
//=======================================================================
// instance variables
//=======================================================================
    protected int domain;
    protected int domainState;
    protected int domainKeyswitchPosition;

//=======================================================================
// method definition
//=======================================================================
    SGDomainStateChange(int domain,
                        int domainState,
                        int domainKeyswitchPosition)  {
        // The three codes are stored as given, with no range check; they become UnsignedInt32
        // values only when the indication is raised.
        this.domain = domain;
        this.domainState = domainState;
        this.domainKeyswitchPosition = domainKeyswitchPosition;
    }

    void raiseIndication(ProviderCIMOMHandle cimomHandle) {

        Logger.logDebug("raiseIndication");

        // create the CIM Class
        CIMClass cc = new CIMClass("Solaris_SGDomainStateChange");

        // create an inst of the CIM Class
        CIMInstance ci = cc.newInstance();

        // create a propList to set instance properties
        Vector propList = new Vector();
        // The domain number goes out under the property name "DomainID", while the state and
        // keyswitch codes go out under "State" and "KeyswitchPosition".
        propList.add(new CIMProperty("DomainID", new CIMValue(new UnsignedInt32(domain))));
        propList.add(new CIMProperty("KeyswitchPosition", new CIMValue(new UnsignedInt32(domainKeyswitchPosition))));
        propList.add(new CIMProperty("State", new CIMValue(new UnsignedInt32(domainState))));

        ci.setProperties(propList);
        Logger.logDebug("ci = " + ci);

        // invoke the deliverEvent method of cimomHandle!
        cimomHandle.deliverEvent(m_NameSpace, ci);
    }

    /**
     * The state and keyswitch codes pass through the SGEventChange helpers, so the output shows
     * labels such as "Running Solaris(9)" in place of the bare number.
     */
    public String  toString() {
        return (new String( 
                             "\n" + this.getClass().getName() 		 + ":\n" +
 	                     "-----------------------------\n" 		 +
                      	     "domain: " 		+ domain		 +
 	                     "domainState: "		+ domainStateToString(domainState) +
                             "domainKeyswitchPosition: " +
                                keyswitchPositionToString(domainKeyswitchPosition)
 			  )); 
    }
}
