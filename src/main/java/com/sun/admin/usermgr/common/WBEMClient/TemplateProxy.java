/*
 * Reads and writes user templates as Solaris_Template instances, each addressed by its name
 * through templPath. The settings are not mapped one by one: settings() introspects TemplateObj,
 * toInstance copies each readable and writable bean property into the CIM property of the same
 * name, and fromInstance copies them back with type checks. Name and Description are handled
 * outside that loop. Every public method turns a failure into the exception built by failed(...),
 * and copyTemplate is just getTemplate followed by createTemplate.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.TemplateObj;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * User templates of the scope through the object manager's Solaris_Template: the template's
 * name (Name) and description (Description), and each of its settings as the property of the
 * same name as the template's bean property (homeDirServer, initialShell, ...).
 */
public class TemplateProxy extends ProxyBase {

    private static final String CLASS = "Solaris_Template";

    /**
     * Get, create, delete and modify all address a template by this path, keyed by
     * CreationClassName and the template name only.
     */
    private CIMObjectPath templPath(String name) {
	CIMObjectPath p = path(CLASS);
	p.addKey("CreationClassName", new CIMValue(CLASS));
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    /**
     * Object.class is the stop class, so getClass is not a setting. The descriptors are
     * introspected again on every conversion.
     */
    private static PropertyDescriptor[] settings() throws Exception {
	BeanInfo info = Introspector.getBeanInfo(TemplateObj.class, Object.class);
	return info.getPropertyDescriptors();
    }

    private CIMInstance toInstance(CIMObjectPath p, TemplateObj t) throws Exception {
	CIMInstance ci = newInstance(p);
	set(ci, "Name", t.getTName());
	set(ci, "Description", t.getTDescription());
	PropertyDescriptor[] pd = settings();
	for (int i = 0; i < pd.length; i++) {
	    // Only properties with both a getter and a setter are written, matching the setter that
	    // fromInstance needs to read them back.
	    if (pd[i].getReadMethod() == null || pd[i].getWriteMethod() == null)
		continue;
	    Object v = pd[i].getReadMethod().invoke(t);
	    // A null setting is left out of the instance instead of being written as an empty value.
	    if (v == null)
		continue;
	    String n = pd[i].getName();
	    // Vectors go out as string arrays, Dates as CIM date-times, and any other value as a
	    // CIMValue of the object itself.
	    if (v instanceof Vector)
		ci.setProperty(n, new CIMValue((Vector) v,
		    new CIMDataType(CIMDataType.STRING_ARRAY)));
	    else if (v instanceof Date)
		ci.setProperty(n, new CIMValue(new CIMDateTime((Date) v)));
	    else
		ci.setProperty(n, new CIMValue(v));
	}
	return ci;
    }

    private static TemplateObj fromInstance(CIMInstance ci) throws Exception {
	TemplateObj t = new TemplateObj(str(ci, "Name"));
	PropertyDescriptor[] pd = settings();
	for (int i = 0; i < pd.length; i++) {
	    if (pd[i].getWriteMethod() == null)
		continue;
	    Object v = value(ci, pd[i].getName());
	    if (v == null)
		continue;
	    // A value of the wrong type is skipped rather than failing the read. For example, a String
	    // setting takes toString() of any value, so 755 becomes "755", while a boolean setting is
	    // filled only from a Boolean.
	    Class type = pd[i].getPropertyType();
	    if (type == Date.class && v instanceof CIMDateTime)
		v = ((CIMDateTime) v).getCalendar().getTime();
	    if (type == boolean.class) {
		if (!(v instanceof Boolean))
		    continue;
	    } else if (type == String.class) {
		v = v.toString();
	    } else if (!type.isInstance(v)) {
		continue;
	    }
	    pd[i].getWriteMethod().invoke(t, v);
	}
	// The description is set last, from Description, after the settings loop.
	t.setTDescription(str(ci, "Description"));
	return t;
    }

    public TemplateObj getTemplate(String name) throws ClientProxyException {
	try {
	    return fromInstance(cimClient.getInstance(templPath(name), false));
	} catch (Exception e) {
	    throw failed(e, name);
	}
    }

    public Vector getAllTemplates() throws ClientProxyException {
	try {
	    Vector v = new Vector();
	    // A failure converting any single instance aborts the whole listing.
	    for (Enumeration e = cimClient.enumerateInstances(path(CLASS), false, false);
		    e.hasMoreElements();)
		v.addElement(fromInstance((CIMInstance) e.nextElement()));
	    return v;
	} catch (Exception e) {
	    throw failed(e, "list templates");
	}
    }

    public void createTemplate(TemplateObj t) throws ClientProxyException {
	try {
	    // Only an unset modification date is stamped here. modifyTemplate always stamps, and it
	    // changes the caller's object even when the write then fails.
	    if (t.getModDateTime() == null)
		t.setModDateTime(new Date());
	    CIMObjectPath p = templPath(t.getTName());
	    cimClient.createInstance(p, toInstance(p, t));
	} catch (Exception e) {
	    throw failed(e, t.getTName());
	}
    }

    public void deleteTemplate(String name) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(templPath(name));
	} catch (Exception e) {
	    throw failed(e, name);
	}
    }

    /** A new template "to" with the settings of "from" and the description given. */
    public TemplateObj copyTemplate(String from, String to, String description)
	    throws ClientProxyException {
	// The source object is renamed, re-described and re-dated in place, then created. Failures are
	// already wrapped by getTemplate and createTemplate.
	TemplateObj t = getTemplate(from);
	t.setTName(to);
	t.setTDescription(description);
	t.setModDateTime(new Date());
	createTemplate(t);
	return t;
    }

    public void modifyTemplate(TemplateObj t) throws ClientProxyException {
	try {
	    t.setModDateTime(new Date());
	    CIMObjectPath p = templPath(t.getTName());
	    cimClient.setInstance(p, toInstance(p, t));
	} catch (Exception e) {
	    throw failed(e, t.getTName());
	}
    }
}
