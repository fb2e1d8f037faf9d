/*
 * Builds the server's answer to a CIM request document in one pass during construction, so
 * getResponse only returns the stored result. respond walks the request's nodes and copies the CIM
 * and MESSAGE start tags with their attributes. It turns each request wrapper into the matching
 * response wrapper, and each method call into a response element whose body comes from the
 * intrinsic-method handler. The text collects in a UTF-8 buffer and is parsed back into a
 * document.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlResponder {
    
  CIMClient comp;
  private Writer out;
  private ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private XmlDocument request;
  private XmlDocument response;

  public XmlResponder(XmlDocument request)
  throws MalformedURLException, CIMException, IOException, SAXException {
    comp = new CIMClient();
    // A writer over buf; respond flushes it before reading buf, because characters still held in
    // the writer would be missing from the parsed text.
    out = new OutputStreamWriter(buf, "UTF8");
    this.request = request;
    respond();
  }
    
  public XmlDocument getResponse() 
      throws IOException, SAXException {
    return response;
  }
    
  private void respond() 
      throws IOException, SAXException {
    XmlInstance ins = new XmlInstance();
    CIMIntrinsicMethod im = new CIMIntrinsicMethod();
    //parse the document
    TreeWalker walker = new TreeWalker(request);
    Node cur = walker.getCurrent();
    String cimTag = XmlGenericId.CIM;
    String methodName = null;
    // Visits nodes in the walker's order; only the names matched below produce output, and all
    // other nodes are skipped.
    while (cur != null) {
      String s = cur.getNodeName();
      if (s.equals(cimTag) || s.equals(XmlGenericId.MESSAGE)) {
	NamedNodeMap map = cur.getAttributes();
	if (map != null) {
	  for (int i=0; i<map.getLength(); i++) {
	    Node attr = map.item(i);
	    String nodeName = attr.getNodeName();
	    String nodeValue = attr.getNodeValue();
	    ins.setAttr(nodeName, nodeValue);
	  }
	}
	out.write(ins.stag(s));
	//<!ELEMENT MESSAGE ( SIMPLEREQ | MULTIREQ | SIMPLERSP | MULTIRSP )>
      } else if (s.equals(XmlGenericId.MULTIREQ)) {
	out.write(ins.stag(XmlGenericId.MULTIRSP));
      } else if (s.equals(XmlGenericId.SIMPLEREQ)) {
	out.write(ins.stag(XmlGenericId.SIMPLERSP));
	//<!ELEMENT METHODCALL ( LOCALINSTANCEPATH |
	//LOCALCLASSPATH |
	//EXPPARAMVALUE* )>
	//<!ATTLIST METHODCALL %CIMName;>
      } else if (s.equals(XmlGenericId.IMETHODCALL) || 
	  s.equals(XmlGenericId.METHODCALL)) {
	NamedNodeMap map = cur.getAttributes();
	if (map != null) {
	  for (int i=0; i<map.getLength(); i++) {
	    Node attr = map.item(i);
	    String nodeName = attr.getNodeName();
	    ins.setAttr(nodeName, attr.getNodeValue());
	    // methodName persists across call elements, so one without a NAME attribute uses the last
	    // name seen.
	    methodName = nodeName.equals("NAME") ? attr.getNodeValue() : methodName;
	  }
	}
	// Keeps the text before CALL, so a name of the form XCALL yields XRESPONSE.
	String name = s.substring(0, s.indexOf("CALL"));
	out.write(ins.stag(name+"RESPONSE"));
	if (methodName!= null) {
	  try  {
	    // A CIMException here is answered with an ERROR element, as the handlers answer theirs,
	    // and the walk continues.
	    out.write(im.imethodResponse(cur,methodName));
	  } catch (CIMException ce) {
	    // An ID with a known XML code sends that code; any other ID sends code 1.
	    if (ce.isXmlCode(ce.getID()))
		ins.setAttr("CODE", String.valueOf(ce.getXmlCode(ce.getID())));
	    else
		ins.setAttr("CODE", "1");
	    ins.setAttr("DESCRIPTION", ce.getID());
	    out.write(ins.otag(XmlGenericId.ERROR));
	  }
        }
      }
      cur = walker.getNext();
    } // end while (cur != null)
    // Closing the outer CIM element closes every element still open inside it.
    out.write(ins.etag(cimTag));
    out.flush();
    response = ins.pcdata2Xml(buf.toString("UTF8"));
  }
}
