/*
 * Builds the client transport for a protocol code. The XML client is given the namespace and the
 * timeout, and the RMI client is given only the namespace. Any other code raises a CIMException.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;

import java.net.MalformedURLException;

class CIMClientFactory
{
    /**
     * Static factory method: 0 selects XML, 1 selects RMI.
     */
    public static CIMClientAPI getClientAPI(int protocol, CIMNameSpace lns, 
	String namespace, int timeout) 
	throws CIMException, MalformedURLException
    {
	CIMClientAPI retval = null;
	switch (protocol) {
	case 0:
            retval = new CIMClientXML(lns, namespace, timeout);
	    break;

	case 1:
	    retval = new CIMClientRMI(lns, namespace);
	    break;

	default:
	    throw new CIMException("CIMClient: Invalid Protocol " + protocol);
	}
	return retval;
    }
}
