package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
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
 * Description: Handles __Namespace intrinsic methods
 */
class CIMNamespaceManipulation extends CIMIntrinsicMethod {
    /**
     * Option defaults applied before each request. The Hashtable constructor replaces this table
     * with the caller's own, held by reference.
     */
    private Hashtable defaults = new Hashtable(7);
    private CIMClass ns_class;

    /**
     * Constructs CIMNamespaceManipulation object.
     * <p>
     * 
     *
     * @exception  CIMException on errors
     * @exception MalformedURLException on errors
     */

    public CIMNamespaceManipulation() throws CIMException, MalformedURLException {
    }

    /**
     * Constructs CIMNamespaceManipulation object with option defaults.
     * <p>
     * 
     *
     * @param Hashtable
     * @exception  CIMException on errors
     * @exception MalformedURLException on errors
     */

    public CIMNamespaceManipulation(Hashtable ht) throws CIMException,
    MalformedURLException {
        this();
        defaults = ht;
        // Only this constructor builds ns_class. An object made with the no-argument constructor
        // has none, and getInstance then throws NullPointerException.
        ns_class = new CIMClass("__Namespace");
        CIMProperty p = new CIMProperty("LocalNameSpacePath");
        // Both properties carry the key qualifier, so both appear in an instance name.
        p.addQualifier(new CIMQualifier("key"));
        ns_class.addProperty(p);
        CIMProperty p2 = new CIMProperty("NameSpace");
        p2.addQualifier(new CIMQualifier("key"));
        ns_class.addProperty(p2);
    }

    /**
     * Builds the EnumerateInstanceNames request for the instances of
     * __Namespace.
     * <p>
     * 
     *
     * @param CIMNameSpace ns, CIMObject path, boolean deepInheritance,
     * SecurityToken
     */
    public XmlDocument EnumerateInstanceNames(
        String imethod,
        CIMNameSpace ns,
        CIMObjectPath op,
        boolean deepInheritance,
        SecurityToken token
    ) {
        XmlMessage msg = new XmlMessage();
        XmlDocument e = new XmlDocument();
        String localNameSpace = msg.localNameSpacePath(ns);
        // Renames the caller's object path in place to __Namespace before it is written as a
        // parameter.
        op.setObjectName("__Namespace");
        String inst = msg.message(msg.request(msg.call("EnumerateInstanceNames", localNameSpace + msg.iParamValue(op))));
        String outstr = msg.root(inst);
        // On an IO or SAX failure the trace is printed and an empty XmlDocument is returned
        // instead of an exception.
        try {
            e = msg.pcdata2Xml(outstr); //the InstanceNames
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
        } catch (SAXException saxe) {
            saxe.printStackTrace(System.out);
        }
        return e;
    }


    /**
     * Enumerate the Instances (InstanceNames) of this namespace by
     * calling enumNameSpace on a CIMClient.
     * <p>
     * 
     *
     * @param Node
     * @return String
     */
    String EnumerateInstanceNames(Node node)
    throws IOException {
        String cc = "";
        XmlMessage msg = new XmlMessage();
        try {
            // Defaults are applied first so that parameters read by setUpCall override them.
            // ClassName is used right after, so a request without a ClassName parameter uses
            // whatever the shared field holds, possibly null.
            setDefaults(defaults);
            setUpCall(node);
            CIMClient cli = new CIMClient(
                new CIMNameSpace(ClassName.getHost(), LocalNameSpacePath));
            try {
                Enumeration iNames = cli.enumNameSpace(ClassName, true);
                cc += msg.stag(XmlGenericId.IRETURNVALUE);
                while (iNames.hasMoreElements()) {
                    Object o = iNames.nextElement();
                    String name = o.toString();
                    cc += (name != null && !name.equals("")) ? msg.instanceName(getInstance(name)) : "";
                }
                cc += msg.etag(XmlGenericId.IRETURNVALUE);
            } finally {
                cli.close();
            }
        } catch (CIMException ce) {
            // An error with an XML equivalent is sent as that code, and anything else becomes code
            // 1. The ERROR tag is appended to whatever was already built.
            if (ce.isXmlCode(ce.getID()))
                msg.setError(ce.getXmlCode(ce.getID()), ce.getID());
            else
                msg.setError(1, ce.getID());
            cc += msg.otag(XmlGenericId.ERROR);
            return cc;
        }
        return cc;
    }

    /**
     * Builds the CreateInstance request of a __Namespace instance that names the new namespace
     * ns, in the namespace parent. The ClassName parameter tells the server it is a namespace.
     */
    public XmlDocument CreateNamespace(
        String imethod,
        CIMNameSpace parent,
        CIMNameSpace ns,
        SecurityToken token
    ) {
        XmlMessage msg = new XmlMessage();
        XmlDocument e = new XmlDocument();
        CIMInstance instance = ns_class.newInstance();
        instance.setProperty("LocalNameSpacePath",
            new CIMValue(parent.getNameSpace(), new CIMDataType(CIMDataType.STRING)));
        instance.setProperty("NameSpace", new CIMValue(ns.getNameSpace(), new CIMDataType(CIMDataType.STRING)));
        String inst = msg.message(msg.request(msg.call("CreateInstance",
            msg.localNameSpacePath(parent)
            + msg.iParamValue(new CIMObjectPath("__Namespace"))
            + msg.iParamValue(instance))));
        try {
            e = msg.pcdata2Xml(msg.root(inst));
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
        } catch (SAXException saxe) {
            saxe.printStackTrace(System.out);
        }
        return e;
    }

    /**
     * Creates the namespace the __Namespace instance names, under the request's namespace, by
     * calling createNameSpace on a CIMClient.
     */
    String CreateInstance(Node node) throws IOException {
        String cc = "";
        XmlMessage msg = new XmlMessage();
        try {
            setDefaults(defaults);
            setUpCall(node);
            client().createNameSpace(new CIMNameSpace("", (String)
                NewInstance.getProperty("NameSpace").getValue().getValue()));
        } catch (CIMException ce) {
            if (ce.isXmlCode(ce.getID()))
                msg.setError(ce.getXmlCode(ce.getID()), ce.getID());
            else
                msg.setError(1, ce.getID());
            cc += msg.otag(XmlGenericId.ERROR);
        }
        return cc;
    }

    /**
     * Gets an instance object of __Namespace with namespace set parameter
     * <p>
     * 
     *
     * @param String
     * @return CIMInstance
     */
    CIMInstance getInstance(String ns) {
        // Each result carries the shared LocalNameSpacePath of the current request together with
        // the enumerated namespace name.
        CIMInstance instance = ns_class.newInstance();
        instance.setProperty(
            "LocalNameSpacePath",
            new CIMValue(LocalNameSpacePath, new CIMDataType(CIMDataType.STRING)));
        instance.setProperty(
            "NameSpace",
            new CIMValue(ns, new CIMDataType(CIMDataType.STRING)));
        return instance;
    }

    /**
     * Processes an intrinsic CIM method (all) according to the requirements
     * of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  Node
     * @param  String representing the CIM method
     * @return  String containing the data retrieved from the the
     * CIMOM
     */
    public String imethodResponse(Node node, String methodName) {
        // Only EnumerateInstanceNames and CreateInstance are answered. Any other method name
        // yields null; an IOException is answered with an ERROR element.
        try {
            if (methodName.equalsIgnoreCase("EnumerateInstanceNames"))
                return EnumerateInstanceNames(node);
            if (methodName.equalsIgnoreCase("CreateInstance"))
                return CreateInstance(node);
        } catch (IOException ioe) {
            XmlMessage msg = new XmlMessage();
            msg.setError(1, ioe.toString());
            return msg.otag(XmlGenericId.ERROR);
        };
        return null;
    }

}
