/*
 * Maps the basic CIM read operations onto XML in both directions. Each public method, given a
 * namespace and object path, builds a request by appending parameter elements and then wrapping
 * them with call, request, message and root, in that order. It then parses the text into an
 * XmlDocument. Each package-level method taking a Node serves one request. It applies the stored
 * defaults, lets setUpCall fill the inherited request fields, queries the CIMClient and returns
 * XML text: either an IRETURNVALUE element or an ERROR element. imethodResponse picks the serving
 * method by operation name.
 */
package com.sun.wbem.cim;

import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CIMBasicRead extends CIMIntrinsicMethod {
    /**
     * Defaults handed to setDefaults at the start of every Node-based method; the Hashtable
     * constructor replaces this seven-slot empty table with the caller's table.
     */
    private Hashtable defaults = new Hashtable (7);
	/**
	 * Shared buffer that every method overwrites at its start, so it only reflects the most recent
	 * call on this instance.
	 */
	private String Xml = new String ();

	public  CIMBasicRead() throws CIMException, MalformedURLException
	{
	}
	/**
	 * Chains to the no-argument constructor, then keeps the caller's table as the defaults for
	 * later calls.
	 */
	public CIMBasicRead(Hashtable param) throws CIMException, MalformedURLException
	{
		this();
		this.defaults = param;
	}

    /**
     * The wrapping steps must run in this order, because each one encloses the text produced by
     * the step before it.
     */
    public XmlDocument EnumerateClassNames(String namespace, CIMNameSpace ns,
					CIMObjectPath path, boolean deep, SecurityToken st) {
		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);

		Xml += msg.iParamValue(path);
		// DeepInheritance is sent only when deep is true; with deep false the element is omitted
		// entirely.
		if (deep)
			Xml += msg.iParamValue("DeepInheritance", deep);

		Xml = msg.call("EnumerateClassNames", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);
		// If parsing fails, the stack trace goes to standard output and the empty document created
		// above is returned instead of null.
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}

		return (rc);
	}
	/**
	 * Declares IOException, but CIMException is converted into ERROR XML rather than thrown.
	 */
	String EnumerateClassNames(Node param) throws IOException {
		CIMClient client;
		Enumeration classNames;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		// Order matters here: setDefaults first, then setUpCall on the request node, and only then
		// client(), which uses the resulting fields.
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			classNames = client.enumClass(ClassName, DeepInheritance);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			// Each returned path becomes one class-name element holding only its object name; an
			// empty enumeration yields an empty IRETURNVALUE pair.
			while (classNames.hasMoreElements()) {
				CIMObjectPath p = (CIMObjectPath)classNames.nextElement();
				Xml += msg.className(p.getObjectName());
			}
			Xml += msg.etag(XmlGenericId.IRETURNVALUE);
		} catch (CIMException cException) {
			// Exceptions whose ID has an XML code keep that code; any other ID is reported with
			// code 1, keeping the ID as text.
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			// On failure the output is the error element alone, because the failing call happens
			// before any IRETURNVALUE tag is appended.
			Xml += msg.otag(XmlGenericId.ERROR);
		}
		return (Xml);
    }

    public XmlDocument EnumerateClasses(String namespace, CIMNameSpace ns,
									CIMObjectPath path, boolean deep, boolean local, SecurityToken st)
							throws CIMException, MalformedURLException {
		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);
		if (deep)
		Xml += msg.iParamValue("DeepInheritance", deep);
		// LocalOnly is sent only when local is false; for example deep=true, local=true produces
		// just the path and DeepInheritance.
		if (!local)
		Xml += msg.iParamValue("LocalOnly", local);

		Xml = msg.call("EnumerateClasses", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}

		return (rc);
	}
	String EnumerateClasses(Node param) throws IOException {
		CIMClient client;
		Enumeration classNames;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			classNames = client.enumClass(ClassName, DeepInheritance, LocalOnly);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			while (classNames.hasMoreElements()) {
				CIMClass p = (CIMClass)classNames.nextElement();
				Xml += msg.cimClass(p);
			}
			Xml += msg.etag(XmlGenericId.IRETURNVALUE);
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}

		return (Xml);
    }

    /**
     * The deep flag is accepted but never read; only the namespace path and object path are sent.
     */
    public XmlDocument EnumerateInstanceNames(String namespace, CIMNameSpace ns,
					CIMObjectPath path, boolean deep, SecurityToken st) {
		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);

		Xml = msg.call("EnumerateInstanceNames", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}

		return (rc);
	}
	/**
	 * Uses the same default, setup and error pattern as the methods above, except that setDefaults
	 * sits inside the try block here.
	 */
	String EnumerateInstanceNames(Node param) throws IOException {
		CIMClient client;
		Enumeration instanceNames;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		try {
			setDefaults(defaults);
			setUpCall(param);
			client = client();
			// The second argument is fixed at true rather than taken from DeepInheritance; each
			// result is cast to CIMObjectPath.
			instanceNames = client.enumInstances(ClassName, true);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			while (instanceNames.hasMoreElements()) {
				CIMObjectPath instance = (CIMObjectPath)instanceNames.nextElement();
				Xml += msg.instanceName(instance);
			}
			Xml += msg.etag(XmlGenericId.IRETURNVALUE);
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}
		return (Xml);
    }

    public XmlDocument EnumerateInstances(String namespace, CIMNameSpace ns,
					CIMObjectPath path, boolean deep, boolean local, SecurityToken st)
							throws CIMException, MalformedURLException {
		XmlDocument rc = new XmlDocument();
		XmlMessage msg = new XmlMessage();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);
		// Both flags are sent only when false; for example deep=true, local=true sends neither,
		// while deep=false, local=false sends both.
		if (!local)
			Xml += msg.iParamValue("LocalOnly", local);
		if (!deep)
			Xml += msg.iParamValue("DeepInheritance", deep);

		Xml = msg.call("EnumerateInstances", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}
		return (rc);
	}
	String EnumerateInstances(Node param) throws IOException {
		CIMClient client;
		Enumeration instances;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			// Unlike the name-only variant, this passes both inherited flags and casts each result
			// to CIMInstance for the named-instance element.
			instances = client.enumInstances(ClassName, DeepInheritance, LocalOnly);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			while (instances.hasMoreElements()) {
				CIMInstance instance = (CIMInstance)instances.nextElement();
				Xml += msg.valueNamedInstance(instance);
			}
			Xml += msg.etag(XmlGenericId.IRETURNVALUE);
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}

		return (Xml);
	}

    /**
     * Only the object path and, when local is false, LocalOnly go into the request.
     */
    public XmlDocument GetClass(String namespace, CIMNameSpace ns,
							CIMObjectPath path, boolean local, SecurityToken st) {

		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);
		if (!local)
			Xml += msg.iParamValue("LocalOnly", local);

		Xml = msg.call("GetClass", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);

		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}
		
		return (rc);
	}
	String GetClass(Node param) throws IOException {
		CIMClient client;
		CIMClass cimClass;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			// Returns a single class, so the IRETURNVALUE element wraps exactly one class element.
			cimClass = client.getClass(ClassName, LocalOnly);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			Xml += msg.cimClass(cimClass);
			Xml += msg.etag();
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}

		return (Xml);
    }

    public XmlDocument GetInstance(String namespace, CIMNameSpace ns,
					CIMObjectPath path, boolean local, SecurityToken st) {

		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);
		if (!local)
			Xml += msg.iParamValue("LocalOnly", local);

		Xml = msg.call("GetInstance", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);

		try {
		    rc = msg.pcdata2Xml(Xml);
		} catch (MalformedURLException me) {
			me.printStackTrace(System.out);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		} catch (SAXException saxe) {
			saxe.printStackTrace(System.out);
		}
		
		return (rc);
    }

	String GetInstance(Node param) throws IOException {
		CIMClient client;
		CIMInstance instance;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			// Looks up by InstanceName from setUpCall, not by ClassName as the class methods do.
			instance = client.getInstance(InstanceName, LocalOnly);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			Xml += msg. instance(instance);
			Xml += msg.etag();
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}

		return (Xml);
    }

    public XmlDocument GetProperty(String namespace, CIMNameSpace ns,
					CIMObjectPath path, String propName, SecurityToken st)
							throws CIMException, MalformedURLException {

		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);
		Xml += msg.iParamValue(path);
		Xml += msg.iParamValue("PropertyName", propName);

		Xml = msg.call("GetProperty", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);

		// Both parse failures are swallowed without output here, so the caller only sees the empty
		// document.
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {
		} catch (SAXException saxe) {
		}
		
		return (rc);
    }

	String GetProperty(Node param) throws IOException {
		CIMClient client;
		CIMValue val;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			// Reads one property from the instance; the value element is the whole IRETURNVALUE
			// content.
			val = client.getProperty(InstanceName, PropertyName);

			Xml += msg.stag(XmlGenericId.IRETURNVALUE);
			Xml += msg.value(val);
			Xml += msg.etag();
		} catch (CIMException cException) {
			if (cException.isXmlCode(cException.getID()))
				msg.setError(cException.getXmlCode(cException.getID()), cException.getID());
			else
				msg.setError(1, cException.getID());
			Xml += msg.otag(XmlGenericId.ERROR);
		}

		return (Xml);
    }

    /**
     * The name match ignores case; a null nodeName throws NullPointerException, which this try
     * does not catch.
     */
    public String imethodResponse(Node n, String nodeName) {
		try {
			if (nodeName.equalsIgnoreCase("GetClass"))
				return (GetClass(n));
			else if (nodeName.equalsIgnoreCase("EnumerateClasses"))
				return (EnumerateClasses(n));
			else if (nodeName.equalsIgnoreCase("EnumerateClassNames"))
				return (EnumerateClassNames(n));
			else if (nodeName.equalsIgnoreCase("GetInstance"))
				return (GetInstance(n));
			else if (nodeName.equalsIgnoreCase("EnumerateInstances"))
				return (EnumerateInstances(n));
			else if (nodeName.equalsIgnoreCase("EnumerateInstanceNames"))
				return (EnumerateInstanceNames(n));
			else if (nodeName.equalsIgnoreCase("GetProperty"))
				return (GetProperty(n));
		} catch (IOException ioe) {}
        // Reached for an unrecognised operation name or after an IOException, so callers must
        // handle a null result.
        return null;
    }
}
