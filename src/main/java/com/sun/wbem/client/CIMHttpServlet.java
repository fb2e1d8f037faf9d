package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.XmlNameSpace;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;

import org.xml.sax.SAXException;

/**
 * CIMHttpServlet is the HTTP Servlet for CIM client-server
 * communication.
 */
public class CIMHttpServlet
  extends XmlRpcServlet {

  //document dump
  XmlDocument response = new XmlDocument();

  public CIMHttpServlet() 
    throws IOException, SAXException {

    // we know the document has correct xml
    // produced by our client so it is not
    // necessary to validate.
    setCheckTypes(false);
    Resolver resolver = new Resolver();
    XmlNameSpace ns = new XmlNameSpace();
    resolver.registerCatalogEntry(ns.getPublicId(), 
                "com/sun/wbem/client/cim20.dtd",
                getClass().getClassLoader());
    customizeResolver(resolver);
    
  }

  /**
   * namespace receives the request path info and is not used here.
   */
  protected XmlDocument rpc(String namespace, XmlDocument request) {
    XmlNameSpace ns = new XmlNameSpace();
    XmlDocument response = new XmlDocument();
    try {
      response = (new XmlResponder(request)).getResponse();
    } catch (MalformedURLException me) {
      me.printStackTrace();
    } catch (IOException ie) {
      ie.printStackTrace();
    } catch (SAXException se) {
      se.printStackTrace();
    } catch (CIMException ce) {
      ce.printStackTrace();
    }
    // If XmlResponder throws, the exception is only printed. An empty document is returned with
    // the CIM doctype attached.
    response.setDoctype(ns.getPublicId(), ns.getSystemId().toString(), null);
    return response;
  }
}
