/*
 * Sends CIM operations to a server as XML over HTTP and turns the replies back into CIM objects.
 * An operation method builds a request document with im (invokeMethod uses a CIMExtrinsicMethod),
 * stores it in the request field and calls getFirstResponse. getFirstResponse posts the request
 * through call, keeps the reply in response, checks it and extracts the vector filed under the
 * method's name. call opens a fresh connection per request and falls back once from M-POST to
 * plain POST after an I/O failure. The debug level and the M-POST flags are static, so all
 * instances share them.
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

class CIMHttpClient extends XmlRpcClient {
  /**
   * Builds the request documents for the intrinsic operations; it is created once in the
   * constructor and reused by every operation.
   */
  CIMIntrinsicMethod im;
  private Hashtable sessionMap = new Hashtable();
  /**
   * Connection of the most recent call; close disconnects only this one.
   */
  private HttpURLConnection conn;
  /** The login this client's requests answer an HTTP 401 with. */
  Authenticator authenticator;
  /**
   * An operation sets request and getFirstResponse then reads it back, storing the reply in
   * response, so overlapping operations on one instance would see each other's documents.
   */
  private XmlDocument request = null;
  private XmlDocument response = null;
  /**
   * Static, so the last client constructed sets it for all. Levels 1 and 3 trace the connection
   * and print requests, 2 and above print responses, and only 0 turns on validating parsing and
   * makes a bad reply throw.
   */
  private static int debug = 0;
  /**
   * useMPost chooses the HTTP method for new connections, and retryPost allows one fallback from
   * M-POST to POST; both are shared by every instance.
   */
  private static boolean retryPost = true;
  private static boolean useMPost = true;
  Resolver resolver = new Resolver();

  CIMHttpClient(String user, String pass, URL someUrl, int debugIn)
  	throws MalformedURLException, CIMException {
    super(someUrl);
    authenticator = new HttpAuthenticator2(user, pass);
    debug = debugIn;
    // Type checking, and with it the validating parser in call, is on only at debug level 0.
    setCheckTypes(debug == 0);
    im = new CIMIntrinsicMethod();

    XmlNameSpace xns = new XmlNameSpace();
    // Maps the public id of the CIM DTD to the cim20.dtd resource found through this class's
    // loader, so a reply naming that DTD is resolved from the classpath; the resolver is then
    // passed to customizeResolver.
    resolver.registerCatalogEntry(xns.getPublicId(),
	"com/sun/wbem/client/cim20.dtd", getClass().getClassLoader());
    customizeResolver(resolver);
  }

  void setCIMElement(String sessionId,
      CIMNameSpace cimns, CIMObjectPath cimop, CIMClass cimc,
      SecurityToken token)
	throws CIMException {
  }

  void addCIMElement(String sessionId,
      CIMNameSpace cimns, CIMObjectPath path, CIMClass cimc,
      SecurityToken token) throws CIMException {
  }

  void setCIMElement(String sessionId,
      CIMNameSpace cimns, CIMObjectPath path, CIMQualifierType cimqt,
      SecurityToken token) throws CIMException {
  }

  void addCIMElement(String sessionId,
      CIMNameSpace cimns, CIMObjectPath path, CIMQualifierType cimqt,
      SecurityToken token) throws CIMException {
  }

  void setCIMElement(
		String sessionId, CIMNameSpace cimns,
		CIMObjectPath path, CIMInstance instance,
		SecurityToken token) throws CIMException {
  }

  void addCIMElement(
		String sessionId, CIMNameSpace cimns,
		CIMObjectPath cimop, CIMInstance cimi, SecurityToken token)
      			throws CIMException {
  }

  void createNameSpace(String sessionId,
    CIMNameSpace parent, CIMNameSpace ns, SecurityToken token)
    	throws CIMException {
  }

  void deleteQualifierType(
	String sessionId, CIMNameSpace ns,
	CIMObjectPath name, SecurityToken token)
			throws CIMException {
  }

  public void close(String sessionId, SecurityToken token) {
    if(conn != null)
      conn.disconnect();
  }

  void deleteInstance(String sessionId, CIMNameSpace ns,
	CIMObjectPath name, SecurityToken token)
			throws CIMException, IOException {
    // Deletion has no result, so the vector returned by getFirstResponse is discarded.
    request = im.DeleteInstance(sessionId, ns, name, token);
    getFirstResponse("DeleteInstance");
  }

  public void deleteNameSpace(String sessionId,
								  CIMNameSpace parent,
								  CIMNameSpace ns,
								  SecurityToken token)
				      throws CIMException
  {
  }

  CIMInstance getInstance(String sessionId,
	CIMNameSpace ns, CIMObjectPath name,
	boolean localOnly, SecurityToken token)
			throws CIMException, IOException {
    request = im.GetInstance(sessionId, ns, name, localOnly, token);
    // Takes the first element of the vector filed under GetInstance; an empty vector makes
    // firstElement throw NoSuchElementException.
    return (CIMInstance)getFirstResponse("GetInstance").firstElement();
  }

  Vector enumInstances(String sessionId,
      CIMNameSpace ns, CIMObjectPath op, boolean recursive,
      boolean localOnly, SecurityToken token)
    	throws CIMException, IOException {
    request = im.EnumerateInstances(sessionId, ns, op,
      				recursive, localOnly, token);
    return getFirstResponse("EnumerateInstances");
  }

  Vector enumClass(String sessionId,
      CIMNameSpace ns, CIMObjectPath op, boolean recursive,
      boolean localOnly, SecurityToken token)
      		throws CIMException, IOException, MalformedURLException{
    request = im.EnumerateClasses(sessionId, ns, op,
        			recursive, localOnly, token);
    return getFirstResponse("EnumerateClasses");
  }

  Vector enumNameSpace(String sessionId,
      CIMNameSpace ns, CIMObjectPath op, boolean recursive,
      SecurityToken token)
			throws CIMException, MalformedURLException, IOException {
    request = im.EnumerateNamespaceNames(sessionId, ns, op,
					 recursive, token);
    return getFirstResponse("EnumerateInstanceNames");
  }

  Vector enumInstances( String sessionId,
      CIMNameSpace ns, CIMObjectPath op, boolean classNamesOnly,
      SecurityToken token)
    	throws CIMException, MalformedURLException, IOException {
    request = im.EnumerateInstanceNames(sessionId, ns, op,
      					classNamesOnly, token);
    return getFirstResponse("EnumerateInstanceNames");
  }

  Vector enumClass(String sessionId,
      CIMNameSpace ns, CIMObjectPath op,
      boolean classNamesOnly, SecurityToken token)
	throws CIMException, MalformedURLException, IOException {
    request = im.EnumerateClassNames(sessionId, ns,
                                      op, classNamesOnly, token);
    return getFirstResponse("EnumerateClassNames");
  }

  void setInstance(  String  sessionId,
          CIMObjectPath  objectPath,
          CIMInstance    instance,
          SecurityToken  aToken )
      throws CIMException
      , MalformedURLException
      , IOException {
    request = im.ModifyInstance(sessionId, objectPath,
                                  instance, aToken);
    getFirstResponse("ModifyInstance");
  }

  void setProperty( String			sessionId,
		    CIMNameSpace		ns,
		    CIMObjectPath		path,
		    String			propertyName,
		    CIMValue			value,
		    SecurityToken	token )
  	throws  CIMException, MalformedURLException, IOException {
    request = im.SetProperty(sessionId, ns, path,
                                   propertyName, value, token);
    getFirstResponse("SetProperty");
  }

  CIMClass getClass(String sessionId,
      CIMNameSpace ns, CIMObjectPath path, boolean localOnly,
      SecurityToken token)
  		throws CIMException, IOException, SAXException {
    request = im.GetClass(sessionId, ns, path, localOnly, token);
    return (CIMClass)getFirstResponse("GetClass").firstElement();
  }

  void setClass(  String   sessionId,
          CIMObjectPath aPath,
          CIMClass    aClass,
          SecurityToken    aToken )
	throws  CIMException, MalformedURLException, IOException {
    request = im.ModifyClass(sessionId, aPath, aClass,
				aToken);
    getFirstResponse("ModifyClass");
  }

  void deleteClass(String sessionId, CIMObjectPath path,
                            SecurityToken token)
      throws CIMException, IOException {
    request = im.DeleteClass(sessionId, path, token);
    getFirstResponse("DeleteClass");
  }

  void createClass(String sessionId, CIMObjectPath path,
      CIMClass cls, SecurityToken token)
  		throws CIMException, MalformedURLException, IOException {
    request = im.CreateClass(sessionId, path, cls, token);
    getFirstResponse("CreateClass");
  }

  CIMObjectPath createInstance(
  	String sessionId, CIMObjectPath path, CIMInstance instance,
	SecurityToken token)
      			throws CIMException, MalformedURLException, IOException {
    request = im.CreateInstance(sessionId, path, instance, token);
    return (CIMObjectPath)getFirstResponse("CreateInstance").firstElement();
  }

  CIMValue getProperty(String sessionId,
      CIMNameSpace ns, CIMObjectPath path, String propertyName,
      SecurityToken token)
			throws CIMException, MalformedURLException, IOException {
    request = im.GetProperty(sessionId, ns, path, propertyName, token);
    return (CIMValue)getFirstResponse("GetProperty").firstElement();
  }

  Vector invokeMethod(String sessionId,
		CIMNameSpace ns, CIMObjectPath path,
		String method, Vector inParams,
		SecurityToken token)
				throws CIMException, IOException {
    // Extrinsic calls are built by a fresh CIMExtrinsicMethod instead of im, and the whole result
    // vector is returned.
    request = new CIMExtrinsicMethod().InvokeMethod(sessionId, ns, path,
    			 method, inParams, token);
    return getFirstResponse("InvokeMethod");
  }

  CIMQualifierType getQualifierType(String sessionId,
					   CIMNameSpace ns,
					   CIMObjectPath name,
					   SecurityToken  token)
					       throws CIMException {
    CIMQualifierType q = new CIMQualifierType();
    return  q;
  }

  Vector enumQualifierTypes(String sessionId,
      CIMNameSpace ns, CIMObjectPath name,
      SecurityToken token)
			throws CIMException {
    Vector v = new Vector();
    return v;
  }

  XmlDocument call(XmlDocument doc)
			throws CIMException, IOException {
    // Fails with IllegalStateException when no URL is configured, before any connection is opened.
    URL url = getUrl();
    if(url == null)
      throw new IllegalStateException("URL is not set");
    
    // A new connection for each call replaces conn; the static useMPost decides whether it sends
    // M-POST.
    conn = new HttpURLConnection(url, useMPost);
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    conn.setAuthenticator(authenticator);
    conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
    conn.setRequestProperty("Accept", "text/xml, application/xml");

    conn.encapsulate(doc);

    if(debug == 1 || debug == 3)
      conn.setDebug(true);

    // The request is written as UTF-8 to match the charset declared in Content-Type, and the
    // writer is closed before the response is read.
    Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF8");
    doc.write(writer);
    writer.flush();
    writer.close();

    // now deal with response
    Parser parser;
    // With type checking on, the reply is validated against the DTD and errors go to
    // Errors.instance; otherwise a non-validating parser in fast standalone mode is used.
    if(getCheckTypes()) {
      parser = new ValidatingParser();
      parser.setErrorHandler(Errors.instance);
    } else {
      parser = new Parser();
      parser.setFastStandalone(true);
    }
    XmlDocumentBuilder builder = new XmlDocumentBuilder();
    parser.setDocumentHandler(builder);
    // A null resolver is replaced by a fresh one, which lacks the catalog entry added in the
    // constructor.
    if(resolver == null)
      resolver = new Resolver();
    parser.setEntityResolver(resolver);
    
    try {
    InputSource is = Resolver.createInputSource(conn.getContentType(),
	conn.getInputStream(), (debug == 0),
	url.getProtocol());

    if(debug == 1 || debug == 3)
      dumpRequest();

    // treat HTTP error statuses (400 and above) as I/O failures
    if(conn.getResponseCode() >= 400)
      throw new IOException();

    try {
      parser.parse(is);
    } catch (SAXException e) {
      // At debug 0 a parse error becomes CIMException XMLERROR. At higher levels the raw reply
      // text and the parser message are printed instead, and call goes on to return the builder's
      // document.
      if(debug <= 0)
	throw new CIMException("XMLERROR", e);
      StringBuffer sb = new StringBuffer();
      Reader r = is.getCharacterStream();
      for(int i = r.read(); i >= 0; i = r.read())
	sb.append((char)i);
      System.out.println(sb.toString());
      System.out.println(e.getMessage());
      if(debug >= 2)
        dumpResponse();
    }
    } catch (IOException e) {
      if(debug >= 2)
        dumpResponse();
      // An HTTP status of 400 or more arrives here as the IOException thrown above; 401 is
      // reported as CIM_ERR_ACCESS_DENIED without a retry.
      if(conn.getResponseCode() == 401)
	throw new CIMException("CIM_ERR_ACCESS_DENIED");
      // retry once with a plain POST
      if(retryPost && useMPost) {
	// Clearing the static flag makes the recursive call use plain POST and blocks a second retry,
	// because the condition now fails. For example, an M-POST answered with 405 is resent once as
	// POST, and if that returns 500 the IOException becomes CIMException XMLERROR. Later calls
	// from every instance keep using POST.
	useMPost = false;
	return call(doc);
      }
      throw new CIMException("XMLERROR", e);
    }

    return builder.getDocument();
  }

/**
 * Prints the request headers and the request document to stdout, followed by a marker line.
 */
private void dumpRequest() throws IOException {
  System.out.println(conn.getRequestHeaders());
  if(request != null)
    request.write(System.out);
  System.out.println("=-=-=-=-=-=-=-=-=-=-=-= END OF REQUEST  "
      + "=-=-=-=-=-=-=-=-=-=-=-=");
}
private void dumpResponse() throws IOException {
  String key;
  String value = null;
  // Field 0 is printed on its own because it carries no key; the loop then prints each numbered
  // key with its value until a key comes back null.
  System.out.println(conn.getHeaderField(0));
  for(int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++)
	  System.out.println(key + ": " + conn.getHeaderField(key));
  System.out.println("\n");
  if(response != null)
    response.write(System.out);
  System.out.println("=-=-=-=-=-=-=-=-=-=-=-= END OF RESPONSE "
      + "=-=-=-=-=-=-=-=-=-=-=-=");
}
private Vector getFirstResponse(String method)
throws MalformedURLException, CIMException, IOException {
  // Relies on the calling operation having set request just before; the reply is kept in response
  // so that dumpResponse can print it.
  response = call(request);
  if(debug >= 2)
    dumpResponse();
  // The reply is checked against the request before CIMResponse parses it.
  XmlResponseChecker rc = new XmlResponseChecker(request, response);
  rc.checkResponse();
  Vector v = new CIMResponse(response).getResponse();
  // The first element of the parsed reply is a table keyed by method name; a name missing from it
  // yields null, and an empty reply makes firstElement throw NoSuchElementException.
  Hashtable h = (Hashtable)v.firstElement();
  return (Vector)h.get(method);
}

  /** 
   * Allows turning off the use of the "M-" on the HTTP command line.
   */ 
  void setUseMPost(boolean use) {
    // Because retryPost is cleared too, setting either method here turns off the fallback in call
    // for every instance.
    useMPost = use;
    // don't try M-POST twice
    retryPost = false;
  }

  boolean getUseMPost() {
    // Can read false without this setter being called, once call has fallen back from M-POST.
    return useMPost;
  }
}
