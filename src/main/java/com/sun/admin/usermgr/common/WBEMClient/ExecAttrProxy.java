/*
 * Creates, modifies and reads the command entries of rights held by the object manager. Each entry
 * is addressed by four keys (profile, policy, type and ID) added to the scope's path. Writes build
 * an instance from the class, copy those keys into it and add the entry's attribute string. Lists
 * are read by enumerating every instance and filtering on the client.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.ExecAttrObj;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The commands of rights (exec_attr) of the scope through the object manager's
 * Solaris_ExecutionProfile.
 */
public class ExecAttrProxy extends ProxyBase {

    static final String CLASS = "Solaris_ExecutionProfile";

    /**
     * Package-visible so ProfileAttrProxy can address an entry for deletion; the argument order is
     * profile, policy, type, ID.
     */
    CIMObjectPath execPath(String prof, String policy, String type, String id) {
	CIMObjectPath p = path(CLASS);
	p.addKey("ProfileName", new CIMValue(prof));
	p.addKey("PolicyName", new CIMValue(policy));
	p.addKey("Type", new CIMValue(type));
	p.addKey("ExecID", new CIMValue(id));
	return p;
    }

    /**
     * Only the attribute string is written beyond the keys newInstance copies from the path; a
     * null string leaves the property unset.
     */
    CIMInstance toInstance(CIMObjectPath p, ExecAttrObj x) throws Exception {
	CIMInstance ci = newInstance(p);
	set(ci, "SolarisAttrKeyValue", x.getAttributeString());
	return ci;
    }

    static ExecAttrObj fromInstance(CIMInstance ci) {
	ExecAttrObj x = new ExecAttrObj(str(ci, "ProfileName"));
	x.setPolicy(str(ci, "PolicyName"));
	x.setType(str(ci, "Type"));
	x.setId(str(ci, "ExecID"));
	x.putAttributeString(str(ci, "SolarisAttrKeyValue"));
	return x;
    }

    public void createExecAttr(ExecAttrObj x) throws ClientProxyException {
	try {
	    CIMObjectPath p = execPath(x.getProfName(), x.getPolicy(), x.getType(), x.getId());
	    cimClient.createInstance(p, toInstance(p, x));
	} catch (Exception e) {
	    throw failed(e, x.getProfName() + ":" + x.getId());
	}
    }

    public void modifyExecAttr(ExecAttrObj x) throws ClientProxyException {
	try {
	    CIMObjectPath p = execPath(x.getProfName(), x.getPolicy(), x.getType(), x.getId());
	    cimClient.setInstance(p, toInstance(p, x));
	} catch (Exception e) {
	    throw failed(e, x.getProfName() + ":" + x.getId());
	}
    }

    /** The entries of a right, of one type and policy (any for null). */
    public ExecAttrObj[] readExecAttrs(String prof, String type, String policy)
	    throws ClientProxyException {
	try {
	    Vector v = new Vector();
	    for (Enumeration e = cimClient.enumerateInstances(path(CLASS), false, false);
		    e.hasMoreElements();) {
		ExecAttrObj x = fromInstance((CIMInstance) e.nextElement());
		// A null filter matches any value, and a non-null filter never matches an entry whose
		// property is missing; for example prof "A" with type and policy null keeps every entry of
		// A.
		if ((prof == null || prof.equals(x.getProfName()))
			&& (type == null || type.equals(x.getType()))
			&& (policy == null || policy.equals(x.getPolicy())))
		    v.addElement(x);
	    }
	    ExecAttrObj[] a = new ExecAttrObj[v.size()];
	    v.copyInto(a);
	    return a;
	} catch (Exception e) {
	    throw failed(e, prof);
	}
    }

    public ExecAttrObj readExecAttr(String prof, String type, String id, String policy)
	    throws ClientProxyException {
	try {
	    // The parameters arrive as profile, type, ID, policy and are reordered here to execPath's
	    // profile, policy, type, ID.
	    return fromInstance(cimClient.getInstance(execPath(prof, policy, type, id), false));
	} catch (Exception e) {
	    throw failed(e, prof + ":" + id);
	}
    }
}
