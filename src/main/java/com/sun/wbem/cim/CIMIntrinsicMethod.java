/*
 * Dispatches CIM-XML intrinsic operations and reads their request parameters. Each public
 * operation method asks cms for the handler registered under the operation's name, keeps it in im
 * and calls the same method on it with the caller's arguments. setUpCall walks a request node: a
 * LOCALNAMESPACEPATH yields a slash-terminated namespace path, and each IPARAMVALUE sets one
 * static parameter field or a static flag on XmlInstance. client() then opens a CIMClient on that
 * path, so setUpCall must run first for the namespace to apply. All parameter state is static,
 * shared by every instance and kept until overwritten.
 */
package com.sun.wbem.cim;

import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CIMIntrinsicMethod {
	// parameters for intrinsic operations
	static String AssocClass = null;
	/**
	 * Request parameters live in static fields, so one set is shared across all instances; a value
	 * set by one request stays for the next unless setIParamValue or setDefaults writes it again.
	 */
	static CIMObjectPath ClassName = null;

	static boolean DeepInheritance = false;
	static CIMObjectPath InstanceName;
	static String LocalNameSpacePath = null;
	static boolean LocalOnly = true;

	static CIMClass ModifiedClass;

	static CIMInstance ModifiedInstance;
	static CIMClass NewClass;
	static CIMInstance NewInstance;
	static CIMObjectPath ObjectName;
	static CIMValue NewValue;

	static String PropertyName = null;
	static String QueryLanguage = null;
	static String Query = null;
	static String ResultClass = null;
	static String Role = null;
	static String ResultRole = null;
	private CIMIntrinsicMethod im;
	private CIMMethodSpecification cms = new CIMMethodSpecification();

	// master intrinsic operation for EnumerateClassNames
	public XmlDocument EnumerateClassNames(String Xml, CIMNameSpace cimNamespace, CIMObjectPath ClassName,
			boolean DeepInheritance, SecurityToken secobj) throws CIMException, MalformedURLException {
		// Every operation method below follows this pattern: look up the handler by the
		// operation's name, replace im with it, then pass the arguments through unchanged.
		im = cms.getFunctionalGroup("EnumerateClassNames");
		return im.EnumerateClassNames(Xml, cimNamespace, ClassName, DeepInheritance, secobj);
	}

	// master intrinsic operation for EnumerateClasses
	public XmlDocument EnumerateClasses(String Xml, CIMNameSpace cimNamespace, CIMObjectPath ClassName,
			boolean DeepInheritance, boolean LocalOnly, SecurityToken secobj) throws CIMException,
			MalformedURLException {
		im = cms.getFunctionalGroup("EnumerateClasses");
		return im.EnumerateClasses(Xml, cimNamespace, ClassName, DeepInheritance, LocalOnly, secobj);
	}

	// master intrinsic operation for EnumerateInstanceNames
	public XmlDocument EnumerateInstanceNames(String Xml, CIMNameSpace cimNamespace, CIMObjectPath ClassName,
			boolean DeepInheritance, SecurityToken secobj) throws CIMException, MalformedURLException {
		im = cms.getFunctionalGroup("EnumerateInstanceNames");
		return im.EnumerateInstanceNames(Xml, cimNamespace, ClassName, DeepInheritance, secobj);
	}

	// master intrinsic operation for EnumerateInstances
	public XmlDocument EnumerateInstances(String Xml, CIMNameSpace cimNamespace, CIMObjectPath ClassName,
			boolean DeepInheritance, boolean LocalOnly, SecurityToken secobj) throws CIMException,
			MalformedURLException {
		im = cms.getFunctionalGroup("EnumerateInstances");
		return im.EnumerateInstances(Xml, cimNamespace, ClassName, DeepInheritance, LocalOnly, secobj);
	}

	// master intrinsic operation for GetClass
	public XmlDocument GetClass(String Xml, CIMNameSpace cimNamespace, CIMObjectPath ClassName, boolean LocalOnly,
			SecurityToken secobj) throws CIMException, MalformedURLException {
		im = cms.getFunctionalGroup("GetClass");
		return im.GetClass(Xml, cimNamespace, ClassName, LocalOnly, secobj);
	}

	// master intrinsic operation for GetInstance
	public XmlDocument GetInstance(String Xml, CIMNameSpace cimNamespace, CIMObjectPath InstanceName,
			boolean LocalOnly, SecurityToken secobj) throws CIMException, MalformedURLException {
		im = cms.getFunctionalGroup("GetInstance");
		return im.GetInstance(Xml, cimNamespace, InstanceName, LocalOnly, secobj);
	}

	// master intrinsic operation for GetProperty
	public XmlDocument GetProperty(String Xml, CIMNameSpace cimNamespace, CIMObjectPath InstanceName,
			String propertyName, SecurityToken secobj) throws CIMException, MalformedURLException {
		im = cms.getFunctionalGroup("GetProperty");
		return im.GetProperty(Xml, cimNamespace, InstanceName, propertyName, secobj);
	}

	// master intrinsic operation to set a property value
	public XmlDocument SetProperty(String Xml, CIMNameSpace cimNamespace, CIMObjectPath InstanceName, String propertyName,
			CIMValue NewValue, SecurityToken secobj) throws CIMException, MalformedURLException {
		im = cms.getFunctionalGroup("SetProperty");
		return im.SetProperty(Xml, cimNamespace, InstanceName, propertyName, NewValue, secobj);
	}

	// method to parse XML-based IMETHODRESPONSE
	public String imethodResponse(Node Xml, String iOperation) throws CIMException, MalformedURLException {
		// Here the lookup key is the caller's iOperation rather than a fixed name.
		im = cms.getFunctionalGroup(iOperation);
		return im.imethodResponse(Xml, iOperation);
	}

	// sets up defaults for internal use
	void setDefaults(Hashtable hashtable) {
		// Keys are matched case-sensitively and unknown keys are skipped. AssocClass, ClassName,
		// PropertyList, ResultClass, ResultRole and Role reset their field to null whatever the
		// value; DeepInheritance, IncludeClassOrigin, IncludeQualifiers and LocalOnly become true
		// only when the value equals "true" ignoring case, so "yes" gives false. Keys and values
		// must be Strings, or the casts throw ClassCastException.
		for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			String s1 = (String) hashtable.get(s);
			if (s.equals("AssocClass"))
				AssocClass = null;
			if (s.equals("ClassName"))
				ClassName = null;
			if (s.equals("PropertyList"))
				XmlInstance.PropertyList = null;
			if (s.equals("ResultClass"))
				ResultClass = null;
			if (s.equals("ResultRole"))
				ResultRole = null;
			if (s.equals("Role"))
				Role = null;
			if (s.equals("DeepInheritance"))
				DeepInheritance = s1.equalsIgnoreCase("true");
			if (s.equals("IncludeClassOrigin"))
				XmlInstance.IncludeClassOrigin = s1.equalsIgnoreCase("true");
			if (s.equals("IncludeQualifiers"))
				XmlInstance.IncludeQualifiers = s1.equalsIgnoreCase("true");
			if (s.equals("LocalOnly"))
				LocalOnly = s1.equalsIgnoreCase("true");
		}
	}

	/**
	 * Each attribute whose value names a parameter, ignoring case, sets that parameter from the
	 * node's content; an IPARAMVALUE with NAME="LocalOnly" sets LocalOnly from its boolean
	 * content. The checks are separate ifs, so every attribute is tested against every name, and a
	 * parameter name not listed here changes nothing.
	 */
	void setIParamValue(Node Xml) throws CIMException {
		XmlElement xe = new XmlElement();
		NamedNodeMap namednodemap = Xml.getAttributes();
		TreeWalker t = new TreeWalker(Xml);
		// DOM gives null attributes for nodes that are not elements; such a node sets nothing.
		if (namednodemap == null)
			return;
		for (int s = 0; s < namednodemap.getLength(); s++) {
			Node attr_i_param = namednodemap.item(s);
			if (attr_i_param != null) {
				if (attr_i_param.getNodeValue().equalsIgnoreCase("LocalOnly"))
					LocalOnly = xe.getBooleanValue(Xml);
				if (attr_i_param.getNodeValue().equalsIgnoreCase("IncludeQualifiers"))
					XmlInstance.IncludeQualifiers = xe.getBooleanValue(Xml);
				if (attr_i_param.getNodeValue().equalsIgnoreCase("IncludeClassOrigin"))
					XmlInstance.IncludeClassOrigin = xe.getBooleanValue(Xml);
				if (attr_i_param.getNodeValue().equalsIgnoreCase("ClassName"))
					ClassName = new CIMObjectPath(xe.getFirstChildElement(Xml));
				if (attr_i_param.getNodeValue().equalsIgnoreCase("InstanceName"))
					InstanceName = new CIMObjectPath(xe.getFirstChildElement(Xml));
				if (attr_i_param.getNodeValue().equalsIgnoreCase("DeepInheritance"))
					DeepInheritance = xe.getBooleanValue(Xml);
				if (attr_i_param.getNodeValue().equalsIgnoreCase("NewValue"))
					NewValue = new CIMValue(t.getNextElement(null), "string");
				if (attr_i_param.getNodeValue().equalsIgnoreCase("PropertyName"))
					PropertyName = xe.getStringValue(Xml).trim();
				if (attr_i_param.getNodeValue().equalsIgnoreCase("PropertyList")) {
					// A fresh list replaces any earlier one, then gathers the string of each VALUE
					// element the walker finds in turn; with no VALUE elements the list stays
					// empty rather than null.
					XmlInstance.PropertyList = new Vector();
					// walks the VALUE children, reusing the parameter variable
					for (Xml = t.getNextElement(XmlGenericId.VALUE); Xml != null;) {
						XmlInstance.PropertyList.addElement(xe.getStringValue(Xml));
						Xml = t.getNextElement(XmlGenericId.VALUE);
					}

				}
			}
		}
	}

	/**
	 * Appends each NAME attribute followed by "/": NAMESPACE elements named root and cimv2 give
	 * "root/cimv2/". Nodes without NAME add nothing. With no names at all the path is empty, which
	 * client() takes as the default namespace.
	 */
	void setLocalNameSpacePath(Node Xml) {
		XmlElement xe = new XmlElement();
		TreeWalker t = new TreeWalker(Xml);
		String s = "";
		for (Node LocalNameSpacePath_child = t.getCurrent(); LocalNameSpacePath_child != null;) {
			String s1 = xe.getAttrValue("NAME", LocalNameSpacePath_child.getAttributes());
			s = s + (s1 != null ? s1 + "/" : "");
			LocalNameSpacePath_child = t.getNextElement(XmlGenericId.NAMESPACE);
		}

		LocalNameSpacePath = s;
	}

	void setUpCall(Node Xml) throws IOException, CIMException {
		Object obj = null;
		TreeWalker t = new TreeWalker(Xml);
		// Visits nodes one by one with getNext, so a later IPARAMVALUE of the same name overwrites
		// the value an earlier one set.
		for (Node generic_child = t.getCurrent(); generic_child != null;) {
			String child_name = generic_child.getNodeName();
			if (child_name.equals(XmlGenericId.LOCALNAMESPACEPATH))
				setLocalNameSpacePath(generic_child);
			if (child_name.equals(XmlGenericId.IPARAMVALUE))
				setIParamValue(generic_child);
			generic_child = t.getNext();
		}
	}

	/**
	 * The client a handler answers through: the object manager on the local host, in the
	 * namespace the request's LOCALNAMESPACEPATH names (the default one without).
	 */
	com.sun.wbem.client.CIMClient client() throws CIMException {
		if (LocalNameSpacePath == null || LocalNameSpacePath.length() == 0)
			return new com.sun.wbem.client.CIMClient();
		// Drops the trailing slash the path was built with, so "root/cimv2/" becomes "root/cimv2",
		// and takes the host from a new default CIMNameSpace.
		return new com.sun.wbem.client.CIMClient(new CIMNameSpace(new CIMNameSpace().getHost(),
			LocalNameSpacePath.substring(0, LocalNameSpacePath.length() - 1)));
	}
}
