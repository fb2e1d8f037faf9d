/*
 * Serves seven CIM read operations in two directions. The public builders wrap a namespace path
 * and parameters into nested call, request, message and root XML text and parse it into an
 * XmlDocument. The package-private Node overloads run the operation through a CIMClient and write
 * the result as IRETURNVALUE XML or as an ERROR element. imethodResponse picks the Node overload
 * by method name. Each overload hands the shared defaults table to setDefaults, passes the request
 * node to setUpCall, then obtains the client and reads inherited fields such as ClassName,
 * DeepInheritance and LocalOnly.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Provides basic CIM read operations.
 *
 */
class CIMBasicRead extends CIMIntrinsicMethod {

    /**
     * Defaults table given to setDefaults before setUpCall in every Node overload; the second
     * constructor replaces it by reference with the caller's table.
     */
    private Hashtable defaults = new Hashtable(7);

    public CIMBasicRead() throws CIMException, MalformedURLException {
    }


    /**
     * Runs the no-argument constructor, then keeps the given table in place of the empty one made
     * by the field initializer.
     */
    public CIMBasicRead(Hashtable defaults) throws CIMException, MalformedURLException {
        this();
        this.defaults = defaults;
    }


////////////////////////////////////////////////////////////////////////////////
///  Intrinsic Method  Entry Points

////////////////////////////////////////////////////////////////////////////////
    public XmlDocument EnumerateClassNames(
        String version,
        CIMNameSpace NameSpace,
        CIMObjectPath ClassName,
        boolean DeepInheritance,
        com.sun.wbem.security.SecurityToken st) {
        // The namespace path and class name form the body, which call, request, message and root
        // wrap in turn before pcdata2Xml parses the finished text into a document.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(ClassName);
        // DeepInheritance is written only when true, so with false the body holds just the path
        // and the class name.
        if (DeepInheritance) {
            xml += msg.iParamValue("DeepInheritance", DeepInheritance);
        }
        String call = msg.call("EnumerateClassNames", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        // If parsing throws IOException or SAXException, the trace goes to standard output and the
        // empty document made at the start is returned instead.
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    /**
     * The client enumerates object paths for the inherited ClassName and DeepInheritance, and each
     * path contributes only its object name, written as a class name element inside one
     * IRETURNVALUE element.
     */
    String EnumerateClassNames(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            Enumeration e;
            e = agent.enumClass(ClassName, DeepInheritance);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE);
            while (e.hasMoreElements()) {
                CIMObjectPath path = (CIMObjectPath) e.nextElement();
                Xml += msg.className(path.getObjectName());
            }
            Xml += msg.etag(XmlGenericId.IRETURNVALUE);
        } catch (CIMException err) {
            // A CIMException whose ID maps to an XML error code is reported with that code; any
            // other ID is reported with code 1. The ID goes along as the description in both
            // cases.
            if (err.isXmlCode(err.getID())) {
                msg.setError(err.getXmlCode(err.getID()), err.getID());
            } else {
                msg.setError(1, err.getID());
            }
            // The error element is appended to Xml and the method returns normally, so a failed
            // operation still yields a string rather than an exception.
            Xml += msg.otag(XmlGenericId.ERROR);
        }
        return Xml;
    }



    public XmlDocument EnumerateClasses(
        String version,
        CIMNameSpace NameSpace,
        CIMObjectPath ClassName,
        boolean DeepInheritance,
        boolean LocalOnly,
        com.sun.wbem.security.SecurityToken st)
    throws CIMException, MalformedURLException {
        // Like the EnumerateClassNames builder, but with two flags: DeepInheritance is written
        // only when true, and LocalOnly only when false. With both true the body is the path,
        // class name and DeepInheritance; with both false it is the path, class name and
        // LocalOnly.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(ClassName);
        if (DeepInheritance) {
            xml += msg.iParamValue("DeepInheritance", DeepInheritance);
        }
        if (!LocalOnly) {
            xml += msg.iParamValue("LocalOnly", LocalOnly);
        }
        String call = msg.call("EnumerateClasses", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    String EnumerateClasses(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        // Only the two class-returning overloads, this one and GetClass, turn on setShowImplied
        // before serializing CIMClass objects.
        msg.setShowImplied(true);
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            CIMClass c;
            Enumeration e;
            // Unlike EnumerateClassNames, the client is asked for whole classes and also given
            // LocalOnly; each class is written in full by cimClass.
            e = agent.enumClass(ClassName, DeepInheritance, LocalOnly);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE);
            while (e.hasMoreElements()) {
                c = (CIMClass) e.nextElement();
                Xml += msg.cimClass(c);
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



    public XmlDocument EnumerateInstanceNames(
        java.lang.String version,
        CIMNameSpace NameSpace,
        CIMObjectPath ClassName,
        boolean DeepInheritance,
        com.sun.wbem.security.SecurityToken st) {
        // Only the namespace path and the class name go into the body; the DeepInheritance
        // parameter is not written.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(ClassName);
        String call = msg.call("EnumerateInstanceNames", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    String EnumerateInstanceNames(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        try {
            // setDefaults sits inside the try here, but it still runs before setUpCall, as in the
            // other overloads.
            setDefaults(defaults);
            setUpCall(n);
            CIMClient agent = client();
            Enumeration e;
            // The second argument to enumInstances is the constant true; each returned object path
            // is written as an instanceName element.
            e = agent.enumInstances(ClassName, true);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE);
            while (e.hasMoreElements()) {
                CIMObjectPath oname = (CIMObjectPath) e.nextElement();
                Xml += msg.instanceName(oname);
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



    public XmlDocument EnumerateInstances(
        java.lang.String version,
        CIMNameSpace NameSpace,
        CIMObjectPath ClassName,
        boolean DeepInheritance,
        boolean LocalOnly,
        com.sun.wbem.security.SecurityToken st)
    throws CIMException, MalformedURLException {
        // The flag rule differs from EnumerateClasses: LocalOnly and DeepInheritance are each
        // written only when false, so with both true the body is just the path and the class name.
        XmlDocument xmlDoc = new XmlDocument();
        XmlMessage msg = new XmlMessage();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(ClassName);
        if (!LocalOnly) {
            xml += msg.iParamValue("LocalOnly", LocalOnly);
        }
        if (!DeepInheritance) {
            xml += msg.iParamValue("DeepInheritance", DeepInheritance);
        }
        String call = msg.call("EnumerateInstances", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    String EnumerateInstances(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            CIMInstance i;
            Enumeration e;
            // Each returned CIMInstance is written with valueNamedInstance, all inside one
            // IRETURNVALUE element.
            e = agent.enumInstances(ClassName, DeepInheritance, LocalOnly);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE);
            while (e.hasMoreElements()) {
                i = (CIMInstance) e.nextElement();
                Xml += msg.valueNamedInstance(i);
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




    public XmlDocument GetClass(
        java.lang.String version,
        CIMNameSpace NameSpace,
        CIMObjectPath ClassName,
        boolean LocalOnly,
        com.sun.wbem.security.SecurityToken st) {
        // LocalOnly is written only when false. IncludeClassOrigin is written unconditionally,
        // which no other builder in this class does.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(ClassName);
        if (!LocalOnly) {
            xml += msg.iParamValue("LocalOnly", LocalOnly);
        }
        // The class origins, so that an instance made from the class names each property's
        // class as the object manager does.
        xml += msg.iParamValue("IncludeClassOrigin", true);
        String call = msg.call("GetClass", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    String GetClass(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        msg.setShowImplied(true);
        setDefaults(defaults);
        try {
            // Returns a single class, so IRETURNVALUE is opened, holds one cimClass element and is
            // closed by the argument-less etag in the same expression.
            setUpCall(n);
            CIMClient agent = client();
            CIMClass c = agent.getClass(ClassName, LocalOnly);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE) + msg.cimClass(c) + msg.etag();
        } catch (CIMException err) {
            // Errors are mapped as in the other overloads: the XML code when isXmlCode accepts the
            // ID, otherwise code 1.
            if (err.isXmlCode(err.getID())) {
                msg.setError(err.getXmlCode(err.getID()), err.getID());
            } else {
                msg.setError(1, err.getID());
            }
            Xml += msg.otag(XmlGenericId.ERROR);
        }
        return Xml;
    }



    public XmlDocument GetInstance(
        java.lang.String version,
        CIMNameSpace NameSpace,
        CIMObjectPath InstanceName,
        boolean LocalOnly,
        com.sun.wbem.security.SecurityToken st) {
        // Same shape as the GetClass builder without IncludeClassOrigin: the instance path, plus
        // LocalOnly only when it is false.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(InstanceName);
        if (!LocalOnly) {
            xml += msg.iParamValue("LocalOnly", LocalOnly);
        }
        String call = msg.call("GetInstance", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        // MalformedURLException is a subclass of IOException, so its catch must come before the
        // IOException one or the IOException catch would make it unreachable and the code would
        // not compile.
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (MalformedURLException e) {
            e.printStackTrace(System.out);
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace(System.out);
        }
        return xmlDoc;
    }


    String GetInstance(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            // The instance is written with instance, not with valueNamedInstance as in
            // EnumerateInstances.
            CIMInstance i = agent.getInstance(InstanceName, LocalOnly);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE) + msg.instance(i) + msg.etag();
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




    public XmlDocument GetProperty(
        java.lang.String version, CIMNameSpace NameSpace,
        CIMObjectPath InstanceName,
        java.lang.String PropertyName,
        com.sun.wbem.security.SecurityToken st)
    throws CIMException, MalformedURLException {
        // The body carries the instance path and the property name as separate parameters.
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(InstanceName);
        xml += msg.iParamValue("PropertyName", PropertyName);
        String call = msg.call("GetProperty", xml);
        String request = msg.request(call);
        String message = msg.message(request);
        String root = msg.root(message);
        // On IOException or SAXException nothing is printed, and the empty document made at the
        // start is returned.
        try {
            xmlDoc = msg.pcdata2Xml(root);
        }
        catch (IOException e) {
        }
        catch (org.xml.sax.SAXException e) {
        }
        return xmlDoc;
    }


    String GetProperty(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            // The property's CIMValue is written with value, wrapped in IRETURNVALUE and the
            // argument-less etag.
            CIMValue v = agent.getProperty(InstanceName, PropertyName);
            Xml += msg.stag(XmlGenericId.IRETURNVALUE) +
                    msg.value(v) +
                    msg.etag();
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


    ////////////////////////////////////////////////////////////////////////
    /// public
    ////////////////////////////////////////////////////////////////////////
    public String imethodResponse(Node RequestNode, String Method) {
        try {
            // Method is compared case-insensitively against the seven names, so getclass and
            // GETCLASS both reach GetClass.
            if (Method.equalsIgnoreCase("GetClass")) {
                return GetClass(RequestNode);
            }
            if (Method.equalsIgnoreCase("EnumerateClasses")) {
                return EnumerateClasses(RequestNode);
            }
            if (Method.equalsIgnoreCase("EnumerateClassNames")) {
                return EnumerateClassNames(RequestNode);
            }
            if (Method.equalsIgnoreCase("GetInstance")) {
                return GetInstance(RequestNode);
            }
            if (Method.equalsIgnoreCase("EnumerateInstances")) {
                return EnumerateInstances(RequestNode);
            }
            if (Method.equalsIgnoreCase("EnumerateInstanceNames")) {
                return EnumerateInstanceNames(RequestNode);
            }
            if (Method.equalsIgnoreCase("GetProperty")) {
                return GetProperty(RequestNode);
            }
        }
        catch (IOException e) {
            // An IOException from any handler becomes an ERROR element with code 1 and the
            // exception's text, in place of the handler's result.
            XmlMessage msg = new XmlMessage();
            msg.setError(1, e.toString());
            return msg.otag(XmlGenericId.ERROR);
        }
        ;
        // Reached only when the name matches none of the seven operations; the caller then gets
        // null rather than XML.
        return null;
    }
}
