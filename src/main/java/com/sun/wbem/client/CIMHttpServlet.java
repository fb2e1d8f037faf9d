package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.wbem.cim.XmlNameSpace;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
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
    String code = "1";
    String description = null;
    try {
      response = (new XmlResponder(request)).getResponse();
    } catch (MalformedURLException me) {
      me.printStackTrace();
      description = me.toString();
    } catch (IOException ie) {
      ie.printStackTrace();
      description = ie.toString();
    } catch (SAXException se) {
      se.printStackTrace();
      description = se.toString();
    } catch (CIMException ce) {
      ce.printStackTrace();
      if (ce.isXmlCode(ce.getID()))
        code = String.valueOf(ce.getXmlCode(ce.getID()));
      description = ce.getID();
    }
    // If XmlResponder throws, the exception is printed and answered with an ERROR element, as a
    // call that fails is. The CIM doctype is attached to the answer.
    if (description != null)
      response = error(request, code, description);
    response.setDoctype(ns.getPublicId(), ns.getSystemId().toString(), null);
    return response;
  }

  /**
   * The reply to the request's message and intrinsic call, holding only an ERROR element with
   * the code and description.
   */
  private XmlDocument error(XmlDocument request, String code, String description) {
    XmlInstance ins = new XmlInstance();
    NodeList m = request.getElementsByTagName(XmlGenericId.MESSAGE);
    NodeList c = request.getElementsByTagName(XmlGenericId.IMETHODCALL);
    ins.setAttr("CIMVERSION", "2.0");
    ins.setAttr("DTDVERSION", "2.0");
    String xml = ins.stag(XmlGenericId.CIM);
    ins.setAttr("ID", m.getLength() > 0 ? ((Element) m.item(0)).getAttribute("ID") : "0");
    ins.setAttr("PROTOCOLVERSION", "1.0");
    xml += ins.stag(XmlGenericId.MESSAGE) + ins.stag(XmlGenericId.SIMPLERSP);
    ins.setCIMName(c.getLength() > 0 ? ((Element) c.item(0)).getAttribute("NAME") : null);
    xml += ins.stag(XmlGenericId.IMETHODRESPONSE);
    ins.setAttr("CODE", code);
    ins.setAttr("DESCRIPTION", description);
    xml += ins.otag(XmlGenericId.ERROR) + ins.etag(XmlGenericId.CIM);
    try {
      return ins.pcdata2Xml(xml);
    } catch (IOException | SAXException e) {
      // the text is made of escaped attribute values, so it always parses
      throw new IllegalStateException(e);
    }
  }
}
