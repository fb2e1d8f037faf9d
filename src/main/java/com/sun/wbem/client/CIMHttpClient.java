/*
 * Sends CIM operations to a server as XML documents over HTTP and turns the replies into CIM
 * objects. Each implemented operation has the builder im produce a request document into the
 * request field. getFirstResponse then sends that document through getResponse and call, stores
 * the parsed reply in response, and pulls out the result vector filed under the operation's name.
 * The two document fields carry state from one step to the next, so each operation must assign
 * request before calling getFirstResponse. call opens a new connection per request, writes the
 * document as UTF-8, parses the reply with a validating or a fast parser, and turns HTTP and parse
 * failures into CIMException.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlNameSpace;
import com.sun.wbem.client.http.HttpAuthenticator2;
import com.sun.wbem.client.http.HttpURLConnection;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * CIM_HTTP client implementation of CIM_Operations
 */

public class CIMHttpClient 
  extends XmlRpcClient {

	/**
	 * Builds the request document for each operation; one builder serves every call made on this
	 * client.
	 */
	CIMIntrinsicMethod im;
	private CIMOMUtils cu = null ;

	private Hashtable sessionMap = new Hashtable();
	private HttpURLConnection conn;
	/** The login this client's requests answer an HTTP 401 with (null: the default one). */
	Authenticator authenticator;

	//document dumps
	private XmlDocument request = new XmlDocument(); 
	/**
	 * Holds the last parsed reply: getResponse sets it from call's result, and getFirstResponse
	 * and dumpResponse read it.
	 */
	private XmlDocument response = new XmlDocument(); 
	/**
	 * Static, so a value set by either debug-taking constructor applies to every client in the
	 * JVM, including clients already built.
	 */
	private static int debug = 0;

	//debug: 1 to print request; 2 to print response; 
	//3 to print both; 0 (default) to print nothing. 
	private static final int PRINT_REQUEST = 1;
	private static final int PRINT_RESPONSE = 2;
	private static final int PRINT_BOTH = 3;
	/**
	 * Maps the CIM DTD's public ID to a copy on the class path; call hands it to the parser so the
	 * reply's DTD reference resolves from there.
	 */
	Resolver resolver = new Resolver();
	
	private static boolean verbose = false;
	/**
	 * retryPost and useMPost are static, so a change made by any client applies to every
	 * client in the JVM.
	 */
	private static boolean retryPost = true;
	/**
	 * Once a failed call clears this flag, every later connection opened by any client in the JVM
	 * is built with false.
	 */
	private static boolean useMPost = true;
	
	public CIMHttpClient(URL u) 
		throws MalformedURLException, CIMException {
	    
		super(u);
		// Replies are parsed with the fast non-validating parser unless setCheckTypes is called
		// later.
		setCheckTypes(false);
		im = new CIMIntrinsicMethod();

		// register DTD with resolver
		XmlNameSpace ns = new XmlNameSpace();
		// Registers the DTD by public ID, so the parser reads the packaged cim20.dtd through the
		// class loader.
		resolver.registerCatalogEntry(ns.getPublicId(),
			"com/sun/wbem/client/cim20.dtd",
			getClass().getClassLoader());
		customizeResolver(resolver);
	}

	CIMHttpClient(URL u, int d) 
		throws MalformedURLException, CIMException {
	    
		this(u);
		// Set after this(u) has run, so the check-types choice made there (false) stays whatever d
		// is.
		debug = d;
	}

	CIMHttpClient(String user, String pass, URL someUrl, int debugIn)
		throws MalformedURLException, CIMException {
		super(someUrl);
		// The credentials go into the authenticator that call attaches to every connection this
		// client opens.
		authenticator = new HttpAuthenticator2(user, pass);
		debug = debugIn;
		// Validation is on only without debugging: debugIn 0 selects the validating parser, and
		// any other value selects the fast one.
		setCheckTypes(debug == 0);
		im = new CIMIntrinsicMethod();

		XmlNameSpace xns = new XmlNameSpace();
		resolver.registerCatalogEntry(xns.getPublicId(),
			"com/sun/wbem/client/cim20.dtd", getClass().getClassLoader());
		customizeResolver(resolver);
	}

	public void addCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMClass c, SecurityToken st)

		throws CIMException, IOException {
		// A path with no namespace of its own is placed in the session namespace ns before the
		// request is built.
		request = im.CreateClass(namespace, in(ns, op), c, st);
		getFirstResponse("CreateClass");
	}

	public CIMObjectPath addCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMInstance c, SecurityToken st) 
		throws CIMException, IOException {
		request = im.CreateInstance(namespace, in(ns, op), c, st);
		// Takes the first element of the CreateInstance result as the returned path.
		return (CIMObjectPath) getFirstResponse("CreateInstance").firstElement();
	}

	public void addCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMQualifierType q, SecurityToken st) 
		throws CIMException {
	}

	public void createNameSpace(String namespace, CIMNameSpace ns, 
															CIMNameSpace createNs, SecurityToken st) 
		throws CIMException, IOException {
		request = im.CreateNamespace(namespace, ns, createNs, st);
		getFirstResponse("CreateInstance");
	}

	public void deleteClass(String namespace, CIMNameSpace ns,                                     
													CIMObjectPath op, SecurityToken st)
		throws CIMException, IOException {
		request = im.DeleteClass(namespace, in(ns, op), st);
		getFirstResponse("DeleteClass");
	}
    
	public void deleteInstance(String namespace, CIMNameSpace ns, 
														 CIMObjectPath op, SecurityToken st) 
		throws CIMException, IOException {
		request = im.DeleteInstance(namespace, ns, op, st);
		getFirstResponse("DeleteInstance");
	}

	public void deleteNameSpace(String namespace, CIMNameSpace createNs, 
															CIMNameSpace ns, SecurityToken st) 
		throws CIMException {
	}

	public void deleteQualifierType(String namespace, CIMNameSpace ns,                                      
																	CIMObjectPath op, SecurityToken st) 
		throws CIMException {
	}

	public Vector enumClass(String namespace, CIMNameSpace ns, 
													CIMObjectPath op, boolean deep, SecurityToken st)
		throws CIMException, MalformedURLException, IOException {

		request = im.EnumerateClassNames(namespace, ns, op, deep, st); 
		return getFirstResponse("EnumerateClassNames");
	}

	public Vector enumClass(String namespace, CIMNameSpace ns, 
													CIMObjectPath op, boolean deep, boolean localOnly, 
													SecurityToken st)
		throws CIMException, IOException, MalformedURLException {
	    
		request = im.EnumerateClasses(namespace, ns, op, deep, localOnly, st);
		return getFirstResponse("EnumerateClasses");
	}

	public Vector enumInstances(String namespace, CIMNameSpace ns, 
															CIMObjectPath op, boolean deep, SecurityToken st)
		throws CIMException, MalformedURLException, IOException {

		request = im.EnumerateInstanceNames(namespace,ns,op,deep,st);
		return getFirstResponse("EnumerateInstanceNames");
	}

	public Vector enumInstances(String namespace, CIMNameSpace ns, 
															CIMObjectPath op, boolean deep, boolean localOnly, 
															SecurityToken st)
		throws CIMException, IOException {
	    
		request = im.EnumerateInstances(namespace,ns,op,deep,localOnly,st);
		return getFirstResponse("EnumerateInstances");
	}

	public Vector enumNameSpace(String namespace, CIMNameSpace ns, 
															CIMObjectPath op, boolean deep, SecurityToken st)
		throws CIMException {
		// unsupported operation
		return new Vector();
	}

	public Vector enumQualifierTypes(String namespace, CIMNameSpace ns, 
																	 CIMObjectPath op, SecurityToken st)
		throws CIMException {
		// unsupported operation
		return new Vector();
	}

	public CIMClass getClass(String namespace, CIMNameSpace ns, 
													 CIMObjectPath op, boolean localOnly, SecurityToken st)
		throws CIMException, IOException, SAXException {

		request = im.GetClass(namespace,ns,op,localOnly, st);
		// Only the first element is returned; an empty result vector makes firstElement throw
		// NoSuchElementException.
		return (CIMClass) getFirstResponse("GetClass").firstElement();
	}

	// sends the current request and returns the result vector stored
	// under methodType in the first response
	private Vector getFirstResponse(String methodType)
		throws MalformedURLException, CIMException, IOException {
	    
		// Assigns the response field, which the checker and CIMResponse below read, so it has to
		// run first.
		getResponse();

		XmlResponseChecker crc = new XmlResponseChecker(request,response);
		crc.checkResponse();

                CIMResponse cr = new CIMResponse(response);

                // Only the first response in the message is used; its table maps a method name to
                // the vector of returned values.
                Hashtable firstResponse = (Hashtable)
                    cr.getResponse().firstElement();

                // Yields null when the table has no entry under methodType.
                return (Vector) firstResponse.get(methodType);
		
	}

	public CIMInstance getInstance(String namespace, CIMNameSpace ns, 
																 CIMObjectPath op, boolean localOnly, SecurityToken st)
		throws CIMException, IOException {

		request = im.GetInstance(namespace,ns,op,localOnly, st);
		return (CIMInstance) getFirstResponse("GetInstance").firstElement();
	}

	public CIMValue getProperty(String namespace, CIMNameSpace ns, 
															CIMObjectPath op, String p, 
															SecurityToken st)
		throws CIMException, MalformedURLException, IOException {

		request = im.GetProperty(namespace,ns,op,p, st);
		return (CIMValue) getFirstResponse("GetProperty").firstElement();
	}

	public CIMQualifierType getQualifierType(String namespace, 
																					 CIMNameSpace ns, 
																					 CIMObjectPath op, 
																					 SecurityToken st)
		throws CIMException {
		// unsupported operation
		return new com.sun.wbem.cim.CIMQualifierType();
	}

	private void getResponse()
	    throws CIMException, MalformedURLException, IOException {
	    
		// Modes 1 to 3 also dump to standard output, and any other value, including 0, only sends.
		switch (debug) {
		case PRINT_REQUEST:
			request.write(System.out);
			response = call(request);
			break;
		case PRINT_RESPONSE:
			response = call(request);
			response.write(System.out);
			break;
		case PRINT_BOTH:
			request.write(System.out);
			response = call(request);
			response.write(System.out);
			break;
		default:
			response = call(request);
			break;
		}
	}

	public Vector invokeMethod(String namespace, CIMNameSpace ns, 
														 CIMObjectPath op, String methodName, 
														 Vector inParams, SecurityToken st)
		throws CIMException {
		// unsupported operation
		return new Vector();
	}

	public void setCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMClass c, SecurityToken st)
		throws CIMException {
	}

	public void setCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMInstance c, SecurityToken st)
		throws CIMException, IOException {
		// As in addCIMElement, a path without a namespace is given the session namespace first.
		request = im.ModifyInstance(namespace, in(ns, op), c, st);
		getFirstResponse("ModifyInstance");
	}

	/**
	 * The WQL query's instances, in the namespace ns. 0 stands for WQL, as in the RMI protocol.
	 */
	public Vector execQuery(String namespace, CIMNameSpace ns, String query, int language,
														SecurityToken st)
		throws CIMException, IOException {
		// Any other language number is sent as its decimal text, so 3 becomes "3".
		request = im.ExecQuery(namespace, ns, query, language == 0 ? "WQL" : "" + language, st);
		return getFirstResponse("ExecQuery");
	}

	/** The path in the session's namespace ns, where it names none of its own. */
	private static CIMObjectPath in(CIMNameSpace ns, CIMObjectPath op) {
		// A null or empty namespace counts as none; for example, an op whose namespace is "" is
		// rebuilt from its object name and keys with ns's namespace.
		if (op.getNameSpace() != null && op.getNameSpace().length() > 0)
			return op;
		// A new path is built, so the caller's op is left unchanged.
		CIMObjectPath p = new CIMObjectPath(op.getObjectName(), op.getKeys());
		p.setNameSpace(ns.getNameSpace());
		return p;
	}

	public void setCIMElement(String namespace, CIMNameSpace ns, 
														CIMObjectPath op, CIMQualifierType q, SecurityToken st)
		throws CIMException {
	}

	public void setProperty(String namespace, CIMNameSpace ns, 
													CIMObjectPath op, String p, 
													CIMValue v, SecurityToken st)
		throws CIMException, MalformedURLException, IOException {
	    
		request = im.SetProperty(namespace,ns,op,p,v,st);
		getFirstResponse("SetProperty");
	}

  /**
   * Sends one document and parses the reply into a new document. A fresh connection is opened on
   * every call and kept in `conn` for the dumps.
   */
  XmlDocument call(XmlDocument doc)
			throws CIMException, IOException {
    // getUrl comes from the superclass; a client whose URL is unset fails here, before any
    // connection opens.
    URL url = getUrl();
    if(url == null)
      throw new IllegalStateException("URL is not set");
    
    // useMPost is read on every call, so once the fallback below clears it, all later connections
    // are built with false.
    conn = new HttpURLConnection(url, useMPost);
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    conn.setAuthenticator(authenticator);
    conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
    conn.setRequestProperty("Accept", "text/xml, application/xml");

    conn.encapsulate(doc);

    if(debug == PRINT_REQUEST || debug == PRINT_BOTH)
      conn.setDebug(true);

    // Writes in UTF-8 to match the charset declared in Content-Type; closing the writer ends the
    // request body before the reply is read.
    Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF8");
    doc.write(writer);
    writer.flush();
    writer.close();

    // now deal with response
    Parser parser;
    // Validating parser with the shared error handler when type checking is on, otherwise the fast
    // non-validating one.
    if(getCheckTypes()) {
      parser = new ValidatingParser();
      parser.setErrorHandler(Errors.instance);
    } else {
      parser = new Parser();
      parser.setFastStandalone(true);
    }
    XmlDocumentBuilder builder = new XmlDocumentBuilder();
    parser.setDocumentHandler(builder);
    // A replacement Resolver has no catalog entry for the CIM DTD that the constructors
    // registered.
    if(resolver == null)
      resolver = new Resolver();
    parser.setEntityResolver(resolver);
    
    try {
    InputSource is = Resolver.createInputSource(conn.getContentType(),
	conn.getInputStream(), (debug == 0),
	url.getProtocol());

    if(debug == PRINT_REQUEST || debug == PRINT_BOTH)
      dumpRequest();

    // treat HTTP error statuses (400 and above) as I/O failures
    if(conn.getResponseCode() >= 400)
      throw new IOException();

    // With debug at 0, a malformed reply becomes CIMException XMLERROR; above 0, the raw reply and
    // the parser message are printed and whatever the builder collected is returned.
    try {
      parser.parse(is);
    } catch (SAXException e) {
      if(debug <= 0)
	throw new CIMException("XMLERROR", e);
      StringBuffer sb = new StringBuffer();
      Reader r = is.getCharacterStream();
      for(int i = r.read(); i >= 0; i = r.read())
	sb.append((char)i);
      System.out.println(sb.toString());
      System.out.println(e.getMessage());
      if(debug >= PRINT_RESPONSE)
        dumpResponse();
    }
    } catch (IOException e) {
      // Reached for HTTP status 400 or above as well as for transport failures.
      if(debug >= PRINT_RESPONSE)
        dumpResponse();
      // For example, status 401 ends the call with CIM_ERR_ACCESS_DENIED and no retry, while
      // status 500 with retryPost and useMPost both true leads to one more attempt.
      if(conn.getResponseCode() == 401)
	throw new CIMException("CIM_ERR_ACCESS_DENIED");
      // retry once with a plain POST
      if(retryPost && useMPost) {
	// Cleared before recursing, so the nested call cannot retry again, and a second failure
	// reaches the XMLERROR throw below.
	useMPost = false;
	return call(doc);
      }
      throw new CIMException("XMLERROR", e);
    }

    // Returns the document the builder assembled from the parsed reply.
    return builder.getDocument();
  }

private void dumpRequest() throws IOException {
  // Prints the headers, then the stored request field rather than the doc argument; for calls made
  // through getResponse, these are the same object.
  System.out.println(conn.getRequestHeaders());
  if(request != null)
    request.write(System.out);
  System.out.println("=-=-=-=-=-=-=-=-=-=-=-= END OF REQUEST  "
      + "=-=-=-=-=-=-=-=-=-=-=-=");
}
private void dumpResponse() throws IOException {
  String key;
  String value = null;
  // Prints field 0 on its own, then each field from index 1 as "key: value" until the connection
  // returns a null key.
  System.out.println(conn.getHeaderField(0));
  for(int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++)
	  System.out.println(key + ": " + conn.getHeaderField(key));
  System.out.println("\n");
  if(response != null)
    response.write(System.out);
  System.out.println("=-=-=-=-=-=-=-=-=-=-=-= END OF RESPONSE "
      + "=-=-=-=-=-=-=-=-=-=-=-=");
}
}
