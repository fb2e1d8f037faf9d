package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * What the user manager's proxies share: the client connection and the management scope, the
 * scope's keys on every object path, reading and writing instance properties, method calls,
 * and the object manager's errors turned into the proxies' exceptions.
 */
abstract class ProxyBase implements WbemClientProxy {

    protected CIMClient cimClient = null;
    protected WbemMgmtScope scope = null;

    public void init(CIMClient client, WbemMgmtScope scope) throws AdminException {
	this.cimClient = client;
	this.scope = scope;
    }

    /** The path of a class with the scope's keys (none without a scope). */
    protected CIMObjectPath path(String className) {
	CIMObjectPath p = new CIMObjectPath(className);
	if (scope != null) {
	    p.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    p.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}
	return p;
    }

    /** A new instance of the path's class holding the path's keys. */
    protected CIMInstance newInstance(CIMObjectPath p) throws CIMException {
	CIMInstance ci = cimClient.getClass(new CIMObjectPath(p.getObjectName()), false)
	    .newInstance();
	for (Enumeration e = p.getKeys().elements(); e.hasMoreElements();) {
	    CIMProperty k = (CIMProperty) e.nextElement();
	    ci.setProperty(k.getName(), k.getValue());
	}
	return ci;
    }

    protected static void set(CIMInstance ci, String name, String value) {
	if (value != null)
	    ci.setProperty(name, new CIMValue(value));
    }

    protected static void set(CIMInstance ci, String name, boolean value) {
	ci.setProperty(name, new CIMValue(Boolean.valueOf(value)));
    }

    protected static void set(CIMInstance ci, String name, String[] values) {
	Vector v = new Vector();
	for (int i = 0; values != null && i < values.length; i++)
	    v.addElement(values[i]);
	ci.setProperty(name, new CIMValue(v, new CIMDataType(CIMDataType.STRING_ARRAY)));
    }

    protected static Object value(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	return (p == null || p.getValue() == null) ? null : p.getValue().getValue();
    }

    protected static String str(CIMInstance ci, String name) {
	Object v = value(ci, name);
	return (v == null) ? null : v.toString();
    }

    protected static boolean bool(CIMInstance ci, String name) {
	Object v = value(ci, name);
	return (v instanceof Boolean) && ((Boolean) v).booleanValue();
    }

    protected static String[] strings(CIMInstance ci, String name) {
	Object v = value(ci, name);
	if (!(v instanceof Vector))
	    return new String[0];
	Vector vec = (Vector) v;
	String[] a = new String[vec.size()];
	for (int i = 0; i < a.length; i++)
	    a[i] = String.valueOf(vec.elementAt(i));
	return a;
    }

    /** A ddMMyyyy date as the object manager's date. */
    protected static CIMDateTime date(String ddMMyyyy) {
	Calendar c = Calendar.getInstance();
	c.clear();
	c.set(Integer.parseInt(ddMMyyyy.substring(4, 8)),
	    Integer.parseInt(ddMMyyyy.substring(2, 4)) - 1,
	    Integer.parseInt(ddMMyyyy.substring(0, 2)));
	return new CIMDateTime(c);
    }

    /** The object manager's date as ddMMyyyy, "" for none. */
    protected static String date(CIMInstance ci, String name) {
	Object v = value(ci, name);
	if (!(v instanceof CIMDateTime))
	    return "";
	Calendar c = ((CIMDateTime) v).getCalendar();
	return String.format("%02d%02d%04d", c.get(Calendar.DAY_OF_MONTH),
	    c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /** Calls a method of the class; its output values. */
    protected Vector invoke(CIMObjectPath p, String method, Object[] in) throws CIMException {
	Vector inParams = new Vector();
	for (int i = 0; in != null && i < in.length; i++)
	    inParams.addElement(new CIMValue(in[i]));
	Vector out = new Vector();
	cimClient.invokeMethod(p, method, inParams, out);
	return out;
    }

    /** The first output value of a method as strings. */
    protected static String[] outStrings(Vector out) {
	if (out.size() == 0)
	    return new String[0];
	Object v = ((CIMValue) out.elementAt(0)).getValue();
	if (!(v instanceof Vector))
	    return new String[0];
	Vector vec = (Vector) v;
	String[] a = new String[vec.size()];
	for (int i = 0; i < a.length; i++)
	    a[i] = String.valueOf(vec.elementAt(i));
	return a;
    }

    protected static String outString(Vector out) {
	if (out.size() == 0)
	    return null;
	Object v = ((CIMValue) out.elementAt(0)).getValue();
	return (v == null) ? null : v.toString();
    }

    /**
     * The object manager's error as the proxies' exception: refused (EXM_NOT_AUTHORIZED), name
     * in use (a ClientProxyDupNameException), the provider's own message (EXM_REMOTE), or the
     * error's id (EXM_CIM_FAILED), each naming what was being done.
     */
    protected static ClientProxyException failed(Exception e, String what) {
	if (e instanceof ClientProxyException)
	    return (ClientProxyException) e;
	if (e instanceof CIMSecurityException)
	    return new ClientProxyException("EXM_NOT_AUTHORIZED", what);
	if (e instanceof CIMException) {
	    CIMException ce = (CIMException) e;
	    if (CIMException.CIM_ERR_ALREADY_EXISTS.equals(ce.getID()))
		return new ClientProxyDupNameException("EXM_DUP_NAME", what);
	    if (CIMException.CIM_ERR_ACCESS_DENIED.equals(ce.getID()))
		return new ClientProxyException("EXM_NOT_AUTHORIZED", what);
	    Object[] params = ce.getParams();
	    if (params != null && params.length > 0 && params[0] != null)
		return new ClientProxyException("EXM_REMOTE", what, String.valueOf(params[0]));
	    return new ClientProxyException("EXM_CIM_FAILED", what, ce.getID());
	}
	return new ClientProxyException("EXM_CIM_FAILED", what, String.valueOf(e));
    }
}
