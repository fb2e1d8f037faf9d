/*
 * Reads authorizations from the object manager: the ones a user holds, through a call of the
 * class's getUserAuths method, and every authorization entry, by enumerating the class's instances
 * under the scope's keys. Both turn any error into a ClientProxyException naming what was asked.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.AuthAttrObj;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;

/**
 * Authorizations (auth_attr) of the scope through the object manager's
 * Solaris_AuthorizationAttribute.
 */
public class AuthAttrProxy extends ProxyBase {

    private static final String CLASS = "Solaris_AuthorizationAttribute";

    /** The authorizations the user holds. */
    public String[] getUserAuths(String user) throws ClientProxyException {
	try {
	    return outStrings(invoke(path(CLASS), "getUserAuths", new Object[] {user}));
	} catch (Exception e) {
	    throw failed(e, user);
	}
    }

    /**
     * Copies each instance's name, descriptions and key=value attribute string into an
     * AuthAttrObj; an instance lacking a property passes null for it.
     */
    public AuthAttrObj[] listAuthAttrs() throws ClientProxyException {
	try {
	    Vector v = new Vector();
	    for (Enumeration e = cimClient.enumerateInstances(path(CLASS), false, false);
		    e.hasMoreElements();) {
		CIMInstance ci = (CIMInstance) e.nextElement();
		AuthAttrObj a = new AuthAttrObj(str(ci, "authName"));
		a.setShortDesc(str(ci, "shortDesc"));
		a.setLongDesc(str(ci, "longDesc"));
		a.putAttributeString(str(ci, "SolarisAttrKeyValue"));
		v.addElement(a);
	    }
	    AuthAttrObj[] a = new AuthAttrObj[v.size()];
	    v.copyInto(a);
	    return a;
	} catch (Exception e) {
	    throw failed(e, "list authorizations");
	}
    }
}
