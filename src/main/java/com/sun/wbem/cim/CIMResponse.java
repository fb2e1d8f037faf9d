package com.sun.wbem.cim;

import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parses a CIM-XML response document in its constructor. A document without a named METHODRESPONSE
 * leaves method_name null, and the final Hashtable.put then throws NullPointerException.
 */
public class CIMResponse {

	private Vector responses = new Vector();
	/**
	 * Only records that a MULTIRSP element was seen. Objects from all method responses are still
	 * merged into one table.
	 */
	private boolean multirsp = false;	// set to true if we have one

	public CIMResponse(XmlDocument xdoc) throws CIMException
	{
		Vector vobjs;
		Hashtable mresp;
		Node cnode;
		String tmp;
		XmlElement xelm;
		String tmp_type = null;
		String method_name = null;
		TreeWalker twalker;

		xelm = new XmlElement();
		vobjs = new Vector();
		mresp = new Hashtable(2);
		twalker = new TreeWalker(xdoc);
		// getNextElement(null) steps to the next element of any name.
		for (cnode = twalker.getCurrent(); cnode != null; cnode = twalker.getNextElement(null)) {

			tmp = cnode.getNodeName();
			if (tmp.equals(XmlGenericId.MULTIRSP)) {
				multirsp = true;
			} else if (tmp.endsWith(XmlGenericId.METHODRESPONSE)) {
				NamedNodeMap attrs;
	
				attrs = cnode.getAttributes();
				method_name = xelm.getAttrValue("NAME", attrs);
			} else if (tmp.equals(XmlGenericId.ERROR)) {
				NamedNodeMap attrs;
	
				attrs = cnode.getAttributes();
				// A non-numeric CODE throws NumberFormatException. An ERROR element aborts the
				// whole parse, discarding objects collected so far.
				int cim_exc_code =
					Integer.parseInt(xelm.getAttrValue("CODE", attrs));
				throw new CIMException((new CIMException()).getXmlCode(cim_exc_code));
			} else if (tmp.equals(XmlGenericId.CLASS)) {
				Node vobj_node;
	
				// Consumes this element and each following element of the same name before the
				// outer loop continues.
				vobj_node = twalker.getCurrent();
				while (vobj_node != null) {
					CIMClass cls = new CIMClass(vobj_node);
					vobjs.addElement(cls);
					vobj_node = twalker.getNextElement(tmp);
				}
			} else if (tmp.equals(XmlGenericId.INSTANCE) ||
					   tmp.equals(XmlGenericId.VALUE_NAMEDINSTANCE)) {

				Node vobj_node;
	
				vobj_node = twalker.getCurrent();
				while (vobj_node != null) {
					CIMInstance instance = new CIMInstance(vobj_node);
					
					vobjs.addElement(instance);
					vobj_node = twalker.getNextElement(tmp);
				}
			} else if (tmp.equals(XmlGenericId.CLASSNAME) ||
					   tmp.equals(XmlGenericId.INSTANCENAME)) {

				Node vobj_node;
	
				vobj_node = twalker.getCurrent();
				while (vobj_node != null) {
					CIMObjectPath opath = new CIMObjectPath(vobj_node);
					
					vobjs.addElement(opath);
					vobj_node = twalker.getNextElement(tmp);
				}
			} else if (tmp.equals(XmlGenericId.VALUE) ||
					   tmp.equals(XmlGenericId.VALUE_ARRAY) ||
					   tmp.equals(XmlGenericId.VALUE_REFERENCE)) {
				Node vobj_node;
	
				vobj_node = twalker.getCurrent();
				while (vobj_node != null) {
					CIMValue pvalue = new CIMValue(vobj_node, tmp_type);
					
					vobjs.addElement(pvalue);
					vobj_node = twalker.getNextElement(tmp);
				}
			}
		}
		// Map the method name to all the objects collected
		// from the response and store that single table.
		mresp.put(method_name, vobjs);
		// After construction, responses always holds exactly one table.
		responses.addElement(mresp);
	}

	/*
	 *  Returns a Vector holding a Hashtable containing one of
	 *  the following:
	 *
	 *  {"methodname"=>Vector of CIMClass}
	 *  {"methodname"=>Vector of CIMInstance}
	 *  {"methodname"=>Vector of CIMObjectPath}
	 *  {"methodname"=>Vector of CIMValue}
	 * 
	 */
	public Vector getResponse()
	{
		return responses;
	}

	/*
	 *  Returns true if this CIM operation response is from a
	 *  multi rsp sent by server. Otherwise returns false.
	 */
	public boolean isMultiRsp()
	{
		return multirsp;
	}
}
