package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Description: Handles WB Query Execution
 */
class CIMQueryExecution extends CIMIntrinsicMethod {
  /**
   * Option defaults. The Hashtable constructor replaces this table with the caller's own, held by
   * reference.
   */
  private Hashtable defaults=new Hashtable(7);
  private String Xml="";

  /**
   * Constructs CIMQueryExecution object.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQueryExecution() throws CIMException,
                                          MalformedURLException{
  }
  /**
   * Constructs CIMQueryExecution object with option defaults.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQueryExecution(Hashtable ht) throws CIMException,
                                          MalformedURLException{
    // The no-argument constructor does nothing beyond the field initialisers.
    this();
    defaults=ht;
  }
  /**
   * Builds the ExecQuery request: the query and its language, in the namespace ns.
   */
  public XmlDocument ExecQuery(String methodName, CIMNameSpace ns, String query,
                               String queryLanguage, SecurityToken token) {
    XmlMessage msg = new XmlMessage();
    XmlDocument doc = new XmlDocument();
    String call = msg.call("ExecQuery", msg.localNameSpacePath(ns)
      + msg.iParamValue("QueryLanguage", queryLanguage) + msg.iParamValue("Query", query));
    try {
      doc = msg.pcdata2Xml(msg.root(msg.message(msg.request(call))));
    } catch (IOException e) {
      e.printStackTrace(System.out);
    } catch (SAXException e) {
      e.printStackTrace(System.out);
    }
    return doc;
  }

  /**
   * Executes Query: the instances it selects in the request's namespace, each with its name,
   * or the error. WQL is the only language the object manager knows.
   */
  public String ExecQuery(String ql, String Q, boolean param, boolean param2){
    XmlMessage msg = new XmlMessage();
    String Xml = "";
    try {
      Enumeration e = client().execQuery(new CIMObjectPath(), Q,
        "WQL".equalsIgnoreCase(ql) ? 0 : -1);
      Xml += msg.stag(XmlGenericId.IRETURNVALUE);
      while (e.hasMoreElements()) {
        Xml += msg.valueNamedInstance((CIMInstance) e.nextElement());
      }
      Xml += msg.etag(XmlGenericId.IRETURNVALUE);
    } catch (CIMException err) {
      if (err.isXmlCode(err.getID())) {
        msg.setError(err.getXmlCode(err.getID()), err.getID());
      } else {
        msg.setError(1, err.getID());
      }
      Xml += msg.otag(XmlGenericId.ERROR);
    }
    return Xml;
  }

  /**
   * Sets the call up from the request and executes its query.
   */
  String ExecQuery(Node node) throws IOException, CIMException {
    setDefaults(defaults);
    setUpCall(node);
    return ExecQuery(QueryLanguage, Query, DeepInheritance, LocalOnly);
  }

  public String imethodResponse(Node node, String methodName) throws CIMException {
    try {
      if (methodName.equalsIgnoreCase("ExecQuery"))
        return ExecQuery(node);
    } catch (IOException e) {
      XmlMessage msg = new XmlMessage();
      msg.setError(1, e.getMessage());
      return msg.otag(XmlGenericId.ERROR);
    }
    return null;
  }
}
