/*
 * Carries out the CIM SetProperty write, either as an XML request built from a path, property name
 * and value, or by serving an incoming request node through the CIMClient. A request is the three
 * parameter elements wrapped with call, request, message and root, then parsed into an
 * XmlDocument.
 */
package com.sun.wbem.cim;

import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CIMBasicWrite extends CIMIntrinsicMethod {

	private Hashtable	defaults = new Hashtable (7);
	private String		Xml = new String ();

	public  CIMBasicWrite() throws CIMException, MalformedURLException
	{
	}
	public CIMBasicWrite(Hashtable param) throws CIMException, MalformedURLException
	{
		this();
		this.defaults = param;
	}

    /**
     * Parse failures are swallowed silently, leaving the empty document as the result.
     */
    public XmlDocument SetProperty(
        String namespace,
        CIMNameSpace ns,
        CIMObjectPath path,
        String propName,
        CIMValue val,
		SecurityToken st)
    {
		XmlMessage msg = new XmlMessage();
		XmlDocument rc = new XmlDocument();
			
		Xml = msg.localNameSpacePath(ns);

		Xml += msg.iParamValue(path);
		Xml += msg.iParamValue("PropertyName", propName);
		Xml += msg.iParamValue(val);

		Xml = msg.call("SetProperty", Xml);
		Xml = msg.request(Xml);
		Xml = msg.message(Xml);
		Xml = msg.root(Xml);
		try {
			rc = msg.pcdata2Xml(Xml);
		} catch (IOException ioe) {}
		catch (SAXException saxe) {}

		return (rc);
    }

	/**
	 * A successful write returns an empty string, since nothing is appended; on failure it returns
	 * the ERROR element, with the code chosen the same way as in the read operations.
	 */
	String SetProperty(Node param) throws IOException {
		CIMClient client;
		Xml = new String();
		XmlMessage msg = new XmlMessage();
		setDefaults(defaults);
		try {
			setUpCall(param);
			client = client();
			client.setProperty(InstanceName, PropertyName, NewValue);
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
     * Only SetProperty is recognised, ignoring case; any other name, or an IOException, yields
     * null.
     */
    public String imethodResponse(Node param, String nodeName) {
		try {
			if (nodeName.equalsIgnoreCase("SetProperty"))
				return (SetProperty(param));
		} catch (IOException ioe) {}
        return null;
    }
}
