package com.sun.wbem.client;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A simple servlet for accepting xml-rpc requests.  It is the abstract
 * superclass of various implementations.  After a request is parsed correctly,
 * a hook is given to the users for processing the request, using the rpc
 * method; this returns the method's result in another XmlDocument.<p>
 *
 * Since threading is difficult, the servlet
 * object is only accessed from a single thread.
 */
public abstract class XmlRpcServlet
extends HttpServlet
implements SingleThreadModel
{
    /**
     * Defaults to validating. CIMHttpServlet turns it off in its constructor.
     */
    private transient boolean checkTypes = true;
    private transient SimpleElementFactory factory;
    private transient boolean trustDocuments = false;
    private transient EntityResolver resolver;

    /**
     * <b>SERVERS:</b> always call this constructor.
     */
    protected XmlRpcServlet() { }

    /**
     * <b>SERVERS:</b>
     * If you know exactly how an XML parser should process
     * the document somehow (character encodings, namespace hooks, ...)
     * you can register the server's handling of that here.
     * <b>CLIENTS DON'T NEED TO CALL THIS</b>, unless they're
     * both clients and servers.  A server or reflector servlet might
     * call this exactly once.
     *
     * @param e the factory used to create document nodes
     * @param trust assume that document content is valid
     */
    protected void customizeDocument(
	SimpleElementFactory e,
	boolean trust
    ) {
	factory = e;
	trustDocuments = trust;
    }

    /**
     * <b>SERVERS:</b>
     * If your DTDs aren't on your xml-rpc server, and it gets
     * requests with non-null documents, then you can register your
     * own EntityResolver here.  This is particularly useful on
     * servers that do type checking.
     * <b>CLIENTS DON'T NEED TO CALL THIS</b>, unless they're
     * both clients and servers.  A server or reflector servlet might
     * call this exactly once.
     *
     * @param r the resolver to use when parsing document subsets
     */
    protected void customizeResolver(EntityResolver r)
		{ resolver = r; }

//////////////////////////////////////////////////////////////////////////////

    /**
     * <b>SERVERS:</b> Application developers should implement
     * this method to process a request.
     * Implementations of this method should catch all exceptions, and
     * return them as xml-rpc result values.
     *
     * @param methodName the path info of the request
     * @param request the request being processed
     * @return a document with the XML-RPC result data
     */
    protected abstract XmlDocument rpc (String methodName,
	XmlDocument request);

//////////////////////////////////////////////////////////////////////////////

    public void doPost (
	HttpServletRequest request,
	HttpServletResponse response
    ) throws IOException {
	XmlDocument rpcDoc;

	// A SAXException or IOException from any of the three steps is answered with an XML error
	// document, not an HTTP error status. Other exceptions propagate to the container.
	try {
	    // get arguments
	    rpcDoc = getRequestDocument (request);
	    // do what they want
	    rpcDoc = rpc (request.getPathInfo(), rpcDoc);
	    // encode response
	    sendResponseDocument (rpcDoc, response);

	} catch (SAXException e) {
	    String s = "Parse Error with Request:\n";
	    // Reports the wrapped exception when there is one, so the stack trace shows the underlying
	    // cause.
	    Exception xe = e.getException ();
	    if (xe == null) xe = e;

	    // Only parse exceptions carry a location, so URI and line are added just for them.
	    if (e instanceof SAXParseException) {
		SAXParseException spe = (SAXParseException) e;

		s += "** URI: " + spe.getSystemId() + "\n";
		s += "** Line: " + spe.getLineNumber () + "\n";
	    }
	    sendError (response, xe, s);

	} catch (IOException e) {
	    sendError (response, e, "I/O error");
	}
    }

    /**
     * Returns the value of the checkTypes property.
     */
    public boolean getCheckTypes() { return checkTypes; }

    /**
     * Parses the request data, creating an XmlDocument that represents it
     * and saving it for later processing by the rpc method.
     */
    protected XmlDocument getRequestDocument (HttpServletRequest request)
	throws IOException, SAXException
    {
	Parser parser;

	if (checkTypes) {
	    // if types are checked,
	    // then use the validating parser

	    parser = new ValidatingParser ();
	    parser.setErrorHandler (Errors.instance);
	} else {
	    // if types aren't checked, we can use a
	    //  faster non-validating parser

	    parser = new Parser ();
	    (parser).setFastStandalone (true);
	}

	XmlDocumentBuilder builder = new XmlDocumentBuilder ();

	// factory stays null unless customizeDocument was called.
	builder.setElementFactory (factory);
	builder.setDisableNamespaces (false);
	parser.setDocumentHandler (builder);

	// Created on the first request and then kept for later ones.
	if (resolver == null)
	    resolver = new Resolver ();
	// Wrapped so that only catalog entries are resolved (see catalogOnly).
	parser.setEntityResolver (catalogOnly (resolver));

	InputSource	input;
	
	input = Resolver.createInputSource (request.getContentType (),
		request.getInputStream (), true, request.getScheme ());

	parser.parse (input);
	return builder.getDocument ();
    }

    // Resolves entities only through the registered catalog (by public ID);
    // any other external entity or DTD is replaced by empty content.
    private static EntityResolver catalogOnly (final EntityResolver catalog)
    {
	// The system ID is never handed to the catalog, and a non-null source is always returned. So
	// lookups go by public ID only, and the parser never opens a system ID itself.
	return new EntityResolver () {
	    public InputSource resolveEntity (String publicId, String systemId)
		throws SAXException, IOException
	    {
		InputSource source = null;
		if (publicId != null)
		    source = catalog.resolveEntity (publicId, null);
		if (source == null) {
		    source = new InputSource (new StringReader (""));
		    // Keeps the system ID so parse errors still name the entity they came from.
		    source.setSystemId (systemId);
		}
		return source;
	    }
	};
    }

//////////////////////////////////////////////////////////////////////////////

    private void sendError (
	HttpServletResponse response,
	Exception	e,		// error
	String		msg		// diagnostic
    ) throws IOException
    {
	XmlDocument xml = new XmlDocument ();

	// <!ELEMENT error (#PCDATA)>...
	Node node = xml.createElement ("error");

	StringWriter sw = new StringWriter ();
	PrintWriter pw;

	// A PrintWriter on a StringWriter writes straight through without buffering, so the message
	// lands before the stack trace even though this first writer is never flushed.
	pw = new PrintWriter (sw);
	pw.println (msg);
	pw = new PrintWriter (sw);
	e.printStackTrace (pw);
	pw.println ("\n");
	pw.flush ();

	xml.appendChild (node);
	node.appendChild (xml.createTextNode (sw.toString ()));

	// The internal subset declares the element and makes xml:space default to preserve, so the
	// stack trace keeps its line breaks and indentation.
	xml.setDoctype (null, null, "<!ELEMENT error (#PCDATA)>\n"
	    + "<!ATTLIST error xml:space (default|preserve) 'preserve'>\n");

	// send as though response is not a fault
	sendResponseDocument (xml, response);
    }

    /**
     * Sends the results of this request to the client who made it,
     * as a "text/xml" document in UTF-8.
     *
     * @param doc the document being returned to the client
     * @param response used to hold the data stream being returned
     */
    protected void sendResponseDocument (
	XmlDocument	doc,
	HttpServletResponse response
    ) throws IOException {
	// Must come before getWriter(). The writer encodes with the charset set here, and setting it
	// afterwards has no effect.
	response.setContentType("text/xml;charset=UTF-8");
	doc.write(response.getWriter());

    }

    /**
     * <b>SERVERS:</b> set this to true/on before accepting
     * clients that aren't trustworthy, so that requests are parsed
     * with a validating parser.
     *
     * <b>CLIENTS:</b> Ignore this unless you make a LOT of XML-RPC
     * calls to the same server.
     */
    public void setCheckTypes(boolean value)
		{ checkTypes = value; }
}
