/*
 * Adds the CIM-over-HTTP request headers to an HTTP connection before an XML CIM request is sent.
 * encapsulate picks M-POST or POST; for M-POST it first draws a two-digit prefix, then
 * setRequestProperties walks the request tree. That walk sets a Man header and prefixed
 * CIMProtocolVersion, CIMBatch, CIMOperation, CIMMethod and CIMObject headers from the elements it
 * meets. objectPath turns the first local path element into a URL-encoded object path, recursing
 * for reference key values.
 */
package com.sun.wbem.client.http;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.w3c.dom.Node;

/**
 * This class adds DMTF CIM Over HTTP headers to HttpExURLConnection
 *
 */

public class HttpURLConnection extends HttpExURLConnection 
{

	/**
	 * The public one-argument constructor keeps this true, so M-POST is used unless the
	 * two-argument constructor passes false.
	 */
	private boolean useMPost = true;	/* default is to use M-POST */
	private static final String ns = "http://www.dmtf.org/cim/mapping/http/v1.0";
	/**
	 * Stays empty for POST, so header names carry no prefix; for M-POST it holds two digits such
	 * as "07", and later gains a hyphen, giving names like "07-CIMMethod".
	 */
	private String prefix = "";

	public HttpURLConnection(URL url) throws IOException
	{
		this(url, new Handler(), true);
	}

	private HttpURLConnection(URL url, Handler handler, boolean useMPost)
		throws IOException 
	{
		super(url, handler);
		// should we use the M-POST method
		this.useMPost = useMPost;
	}

	public HttpURLConnection(URL url, boolean useMPost)
		throws IOException 
	{
		this(url, new Handler(), useMPost);
	}

	/**
	 * This function will  encapsulate the request message as a CIM operation
	 */

	public void encapsulate(XmlDocument request)
		throws CIMException
	{
		// setPrefix must run before setRequestProperties so the Man header's ns value and the
		// header-name prefixes use the same digits.
		if (useMPost) {
			try {
				setRequestMethod("M-POST");
			} catch(ProtocolException pe) {
				throw new CIMException("XMLERROR", pe);
			}
			setPrefix();
		} else {
			try {
				setRequestMethod("POST");
			} catch(ProtocolException pe) {
				throw new CIMException("XMLERROR", pe);
			}
		}
		setRequestProperties(request);
	}

	/**
	 * This function will return The string version of the object path.
	 */

	private String objectPath(Node node) throws CIMException 
	{
		// Path elements are appended as they are met, e.g. namespaces root and cimv2, instance
		// class X and key Name with string value a give root/cimv2:X.Name="a" before encoding.
		String path = "";
		String temp;
		boolean firstKey = true;
		boolean isLocal = false;
		CIMProperty cp = null;


		TreeWalker tw = new TreeWalker(node);
		Node n = tw.getCurrent();
		while (n != null)
		{
			String name = n.getNodeName();
			if (
				(name.equals(XmlGenericId.NAMESPACEPATH)) ||
				(name.equals(XmlGenericId.LOCALNAMESPACEPATH)) ||
				(name.equals(XmlGenericId.CLASSPATH)) ||
				(name.equals(XmlGenericId.LOCALCLASSPATH)) ||
				(name.equals(XmlGenericId.INSTANCEPATH)) 
			) {
			} else if (name.equals(XmlGenericId.LOCALINSTANCEPATH)) {
				// A local instance path with no key bindings ends up with "=@" appended; any key
				// element met later clears this flag.
				isLocal = true;
			} else if (name.equals(XmlGenericId.NAMESPACE)) {
				temp = (path.length() > 0)?(path+"/"):path;
				temp = temp + ((ElementNode)n).getAttribute("NAME");
				path = temp;
			} else if (name.equals(XmlGenericId.CLASSNAME)) {
				temp = path + ":" + ((ElementNode)n).getAttribute("NAME");
				path = temp;
			} else if (name.equals(XmlGenericId.INSTANCENAME)) {
				temp = path + ":" + ((ElementNode)n).getAttribute("CLASSNAME");
				path = temp;
			} else if (name.equals(XmlGenericId.KEYBINDING)) {
			    isLocal = false;
			    temp = path + ((firstKey)?".":",");
			    firstKey = false;
			    temp = temp + ((ElementNode)n).getAttribute("NAME");
			    path = temp;
			    // The key's property is kept here so the following KEYVALUE element can read its
			    // value.
			    cp = new CIMProperty(n);
			} else if (name.equals(XmlGenericId.KEYVALUE)) {
			    isLocal = false;
			    temp = path + "=";
			    String valueType = 
				((ElementNode)n).getAttribute("VALUETYPE");

			    // Double quotes inside the value are escaped with a backslash, e.g. say "hi"
			    // becomes say \"hi\", and only string-typed values are wrapped in quotes.
			    String value = cp.getValue().getValue().toString();
			    StringBuffer sb = new StringBuffer(value.length());
			    for (int i = 0; i < value.length(); i++)
			    {
				if (value.charAt(i) == '"')
				    sb.append("\\");
				sb.append(value.charAt(i));
			    }
			    temp = temp + 
				(valueType.equals("string")
				 ?('"' + sb.toString() + '"')
				 :sb.toString());
			    path = temp;
			} else if (name.equals(XmlGenericId.VALUE_REFERENCE)) {
			    isLocal = false;
			    Node ref = n;
			    // The nested path comes back URL-encoded from the recursive call, so it is decoded
			    // here and encoded only once at the outer return.
			    temp = path + "=" + URLDecoder.decode(objectPath(tw.getNextElement(null)));
			    path = temp;
			    // The reference's own nodes were rendered above, so the walk resumes after them.
			    do {
				n = tw.getNext();
			    } while (n != null && isWithin(n, ref));
			    continue;
			}
			n = tw.getNext();
		}
		return URLEncoder.encode(path + ((isLocal)?"=@":""));
	}

	/**
	 * True when n is the ancestor itself or lies beneath it, found by climbing parent links.
	 */
	private static boolean isWithin(Node n, Node ancestor) {
		for (Node p = n; p != null; p = p.getParentNode())
			if (p == ancestor)
				return true;
		return false;
	}

	/**
	 * Create a new 2-digit prefix 
	 */

	private void setPrefix() {
		Random ran = new Random();
		// nextInt()%100 lies in -99..99, so abs gives 0..99, and a single digit is padded, e.g. 7
		// becomes "07".
		prefix = Integer.toString(Math.abs(ran.nextInt()%100));
		prefix = (prefix.length() == 1)?("0" + prefix):prefix;
	}

	/**
	 * This function will set the HTTP properities on the HTTP header
	 */

	private void setRequestProperties(XmlDocument request) throws CIMException
	{
		// set the Man header and the prefix if an M-POST request
		if (useMPost) {
			setRequestProperty("Man", ns+";ns="+prefix);
			// The Man header uses the bare digits, while the other header names need the hyphen
			// appended here.
			prefix = prefix + "-";
		}

		// local variables
		boolean batch = false;
		XmlInstance xmlInst = new XmlInstance();

		// walk the tree until we hit the first local path
		TreeWalker tw = new TreeWalker(request);
		Node n = tw.getCurrent();
		String cim  = XmlGenericId.CIM;
		String multicall = null;
		String operation = null;
		while (n != null)
		{
			String name = n.getNodeName();
			if (name.equals(cim)) {
			} else if (name.equals(XmlGenericId.MESSAGE)) {
				String version = ((ElementNode)n).getAttribute("PROTOCOLVERSION");
				setRequestProperty(prefix + "CIMProtocolVersion", version);
			} else if (name.equals(XmlGenericId.MULTIREQ)) {
				setRequestProperty(prefix + "CIMBatch", "CIMBatch");
				// Once batch is set, per-call CIMMethod and CIMObject headers are skipped, since a
				// multi-request holds several calls.
				batch = true;
			} else if (name.equals(XmlGenericId.SIMPLEREQ)) {
			} else if (
			    (name.equals(XmlGenericId.IMETHODCALL)) ||
			    (name.equals(XmlGenericId.METHODCALL))
			) {
			    setRequestProperty(prefix + "CIMOperation", "MethodCall");
			    if (!batch) 
				setRequestProperty(
				    prefix + "CIMMethod", 
				    ((ElementNode)n).getAttribute("NAME"));
			} else if (name.startsWith("LOCAL")) {
			    // The first element whose name starts with LOCAL supplies the object path, and the
			    // walk stops there.
			    if (!batch)
				setRequestProperty(
				    prefix + "CIMObject", objectPath(n));
			    break;
			}
			n = tw.getNext();
		}
	}	// end setRequestProperties
}
