package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
* Parses the XML Document Response to return
* to the CIMClient
 */
class CIMResponse {
  /**
   * After construction this always holds exactly one Hashtable, mapping the method name to the
   * list of parsed objects.
   */
  private Vector responses = new Vector();  //the real response to be returned
  private boolean multirsp = false; //is this method a multi-status method

  /**
   * Constructor constructs a CIMResponse from the DOM structure
   * @param XmlDocument
   * @exception CIMException
   */
   CIMResponse(XmlDocument doc)
       throws CIMException {
    Vector irsp = new Vector(); //list of return objects from parsing
    Hashtable rsp = new Hashtable(2);
    String rname = null; //method name
    String rtype = null; //type of objects returned from invokeMethod

    TreeWalker tw = new TreeWalker(doc);
    Node n = tw.getCurrent();
    while (n != null) {
      String nodeName = n.getNodeName();
      if (nodeName.equals(XmlGenericId.MULTIRSP)) { //multistatus
        multirsp = true;
        n = tw.getNextElement(null);
      } else if (nodeName.endsWith(XmlGenericId.METHODRESPONSE)) { //simplrsp
        rname = ((ElementNode) n).getAttribute("NAME");
        n = tw.getNextElement(null);
      } else if (nodeName.equals(XmlGenericId.ERROR)) {
        // An ERROR element stops parsing. Its CODE must be an integer or parseInt throws
        // NumberFormatException, and the code is mapped through getXmlCode before being thrown.
        int errorCode = Integer.parseInt(((ElementNode) n).getAttribute("CODE"));
        CIMException ce = new CIMException();
        throw new CIMException(ce.getXmlCode(errorCode));
      } else if (nodeName.equals(XmlGenericId.CLASS)) {
        irsp.addElement(new CIMClass(n));
        // Passing the current name jumps to the next element of the same kind. Once a CLASS is
        // found, only further CLASS elements are collected, and elements of other kinds are not
        // visited.
        n = tw.getNextElement(nodeName);
      } else if (nodeName.equals(XmlGenericId.INSTANCE) || nodeName.equals(XmlGenericId.VALUE_NAMEDINSTANCE)) {
        irsp.addElement(new CIMInstance(n));
        n = tw.getNextElement(nodeName);
      } else if (nodeName.equals(XmlGenericId.CLASSNAME) || nodeName.equals(XmlGenericId.INSTANCENAME)) {
        irsp.addElement(new CIMObjectPath(n));
        n = tw.getNextElement(nodeName);
      } else if (nodeName.equals(XmlGenericId.VALUE)) {
        irsp.addElement(new CIMValue(n, rtype));
        n = tw.getNextElement(nodeName);
      } else if (nodeName.equals(XmlGenericId.VALUE_ARRAY)
          || nodeName.equals(XmlGenericId.VALUE_REFERENCE)) {
        irsp.addElement(new CIMValue(n, rtype));
        // An array or reference value ends the walk, so nothing after it is parsed.
        break;
      } else {
        n = tw.getNextElement(null);
      }
    }
    // Hashtable rejects null keys, so a response with no METHODRESPONSE element throws
    // NullPointerException here.
    rsp.put(rname,irsp);
    responses.addElement(rsp);
    return;
  }

  /**
   * return the CIM response
   */
  Vector getResponse() {
    return responses;
  }

  /**
   * is this a multistatus response
   */
  boolean isMultiRsp() {
    return multirsp;
  }
}
