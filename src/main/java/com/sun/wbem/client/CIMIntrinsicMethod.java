package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Description: CIMIntrinsicMethod is used for delegation by Sun Java
 * WBEM SDK or application developer to a class in the com.sun.wbem.client
 * package that perfoms CIM operations.
 */
class CIMIntrinsicMethod {
    /**
     * Handler chosen by the most recent operation. Every public method overwrites it before
     * calling through, so it carries nothing from one call to the next.
     */
    private CIMIntrinsicMethod im;
    /**
     * Looks up the CIMIntrinsicMethod that carries out a named operation.
     */
    private CIMMethodSpecification cms = new CIMMethodSpecification();
    /**
     * The call parameters below are static, so every instance and every subclass shares one copy.
     * setDefaults and setUpCall for one request replace what an earlier request left. A parameter
     * absent from a request keeps its previous value unless setDefaults cleared it.
     */
    static String AssocClass = null;
    static CIMObjectPath ClassName = null;
    /**
     * DeepInheritance starts false and LocalOnly starts true until setDefaults or an IPARAMVALUE
     * changes them.
     */
    static boolean DeepInheritance = false;
    static CIMObjectPath InstanceName;
    /**
     * Namespace path from the last LOCALNAMESPACEPATH seen. The object paths built for NewClass,
     * ModifiedClass and NewInstance take it as their namespace.
     */
    static String LocalNameSpacePath = null;
    static boolean LocalOnly = true;
    static CIMClass ModifiedClass;
    static CIMInstance ModifiedInstance;
    static CIMClass NewClass;
    static CIMInstance NewInstance;
    static CIMObjectPath ObjectName;
    static CIMValue NewValue;
    static String PropertyName = null;
    static String QueryLanguage = null;
    static String Query = null;
    static String ResultClass = null;
    static String Role = null;
    static String ResultRole = null;

     public CIMIntrinsicMethod() {
    }


    /**
     * Processes an intrinsic CIM method (createClass) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMObjectPath   of the CIMNameScope of the class creation
     * @param  CIMClass   representing the new class being created
     * @param  SecurityToken credentials of the entity requesting the createClass
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument CreateClass(
        String methodName,
        CIMObjectPath path,
        CIMClass cc,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        // Each operation resolves its handler by operation name and forwards every argument
        // unchanged. The handler's result or exception is passed straight back to the caller.
        im = cms.getFunctionalGroup("CreateClass");
        return im.CreateClass(methodName, path, cc,token);
    }

    /**
     * Processes an intrinsic CIM method (createInstance) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMObjectPath   of the CIMNameScope of the instance creation
     * @param  CIMInstance representing the new instance being created
     * @param  SecurityToken credentials of the entity requesting the createInstance
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument CreateInstance(
        String methodName,
        CIMObjectPath op,
        CIMInstance ci,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("CreateInstance");
        return im.CreateInstance(methodName, op, ci,token);
    }

    /**
     * Builds the request that creates the namespace ns under parent: CreateInstance of
     * __Namespace, which the functional group for namespaces answers.
     */
    public XmlDocument CreateNamespace(
        String methodName,
        CIMNameSpace parent,
        CIMNameSpace ns,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("CreateNamespace");
        return im.CreateNamespace(methodName, parent, ns, token);
    }

    /**
     * Processes an intrinsic CIM method (DeleteClass) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMObjectPath   of the class
     * @param  SecurityToken credentials of the entity requesting the DeleteClass
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument containing the data retrieved from the the
     * CIMOM
     */
    public XmlDocument DeleteClass(
        String methodName,
        CIMObjectPath op,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("DeleteClass");
        return im.DeleteClass(methodName,op,token);
    }

    /**
     * Processes an intrinsic CIM method (DeleteInstance) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace of the instance
     * @param  CIMObjectPath   of the instance
     * @param  SecurityToken credentials of the entity requesting the DeleteInstance
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument DeleteInstance(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath op,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("DeleteInstance");
        return im.DeleteInstance(methodName, ns, op,token);
    }

    /**
     * Processes an intrinsic CIM method (EnumerateClassNames) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace  of  the enumeration
     * @param  CIMObjectPath   of the class
     * @param DeepInheritance.
     * @param SecurityToken credentials of the entity requesting the EnumerateClassNames
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument EnumerateClassNames(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath op,
        boolean DeepInheritance,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("EnumerateClassNames");
        return im.EnumerateClassNames(methodName, ns, op, DeepInheritance,token);
    }

    /**
     * Processes an intrinsic CIM method (EnumerateClasses) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace  of  the enumeration
     * @param  CIMObjectPath   of the class
     * @param DeepInheritance.
     * @param LocalOnly.
     * @param SecurityToken credentials of the entity requesting the EnumerateClasses
     * @exception  CIMException on errors
     * @exception  MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument EnumerateClasses(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean DeepInheritance,
        boolean LocalOnly,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("EnumerateClasses");
        return im.EnumerateClasses(methodName,ns,cm,DeepInheritance,
        LocalOnly,token);
    }

    /**
     * Processes an intrinsic CIM method (EnumerateInstanceNames) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace  of  the enumeration
     * @param  CIMObjectPath   of the class
     * @param DeepInheritance.
     * @param token SecurityToken credentials of the entity requesting the
     * EnumerateInstanceNames
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument EnumerateInstanceNames(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean DeepInheritance,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("EnumerateInstanceNames");
        return im.EnumerateInstanceNames(methodName,ns,cm,DeepInheritance,
        token);
    }


    /**
     * Processes an intrinsic CIM method (EnumerateInstances) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace  of  the enumeration
     * @param  CIMObjectPath   of the class
     * @param DeepInheritance.
     * @param Local Only.
     * @param token SecurityToken credentials of the entity requesting the
     * EnumerateInstances
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument EnumerateInstances(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean DeepInheritance,
        boolean LocalOnly,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("EnumerateInstances");
        return im.EnumerateInstances(methodName,
        ns,cm,DeepInheritance,
        LocalOnly,token);
    }


    /**
     * Processes an intrinsic CIM method (EnumerateNamespaceNames) according to the
     * requirements of the CIM Operations Over HTTP. The call is delegated to
     * EnumerateInstanceNames of the selected functional group.
     * <p>
     * 
     *
     * @param  String representing the CIM method
     * @param  CIMNameSpace  of  the enumeration
     * @param  CIMObjectPath   of the namespace
     * @param DeepInheritance.
     * @param token SecurityToken credentials of the entity requesting the
     * EnumerateNamespaceNames
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument EnumerateNamespaceNames(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean DeepInheritance,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        // The handler is found under the name EnumerateNamespaceNames, but the call it receives is
        // EnumerateInstanceNames, so that is the method the selected handler must implement.
        im = cms.getFunctionalGroup("EnumerateNamespaceNames");
        return im.EnumerateInstanceNames(methodName,ns,cm,DeepInheritance,token);
    }

    /**
     * Builds the request of the intrinsic method ExecQuery: the query in its language, run in
     * the namespace ns.
     */
    public XmlDocument ExecQuery(
        String methodName,
        CIMNameSpace ns,
        String query,
        String queryLanguage,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("ExecQuery");
        return im.ExecQuery(methodName, ns, query, queryLanguage, token);
    }

    /**
     * Processes an intrinsic CIM method (GetClass) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMNameSpace  of  the class
     * @param  CIMObjectPath   of the class
     * @param DeepInheritance.
     * @param token SecurityToken credentials of the entity requesting the GetClass
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument GetClass(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean DeepInheritance,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("GetClass");
        return im.GetClass(methodName,ns,cm,DeepInheritance,token);
    }

    /**
     * Processes an intrinsic CIM method (GetInstance) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMNameSpace  of  the instance
     * @param  CIMObjectPath   of the instance
     * @param LocalOnly
     * @param token SecurityToken credentials of the entity requesting the GetInstance
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument GetInstance(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        boolean LocalOnly,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("GetInstance");
        return im.GetInstance(methodName,ns,cm,LocalOnly,token);
    }

    /**
     * Processes an intrinsic CIM method (GetProperty) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMNameSpace  of  the instance
     * @param  CIMObjectPath   of the instance
     * @param  String the name of the property
     * @param token SecurityToken credentials of the entity requesting the GetProperty
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument GetProperty(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        String propertyName,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("GetProperty");
        return im.GetProperty(methodName,ns,cm,propertyName, token);
    }

    /**
     * Processes an intrinsic CIM method (ModifyClass) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMOBjectPath
     * @param  CIMClass   representing the modified class
     * @param token SecurityToken credentials of the entity requesting the ModifyClass
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument ModifyClass(
        String methodName,
        CIMObjectPath cm,
        CIMClass cc,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("ModifyClass");
        return im.ModifyClass(methodName,cm,cc,token);
    }

    /**
     * Processes an intrinsic CIM method (ModifyInstance) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMOBjectPath
     * @param  CIMInstance   representing the modified instance
     * @param token SecurityToken credentials of the entity requesting the ModifyInstance
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument ModifyInstance(
        String methodName,
        CIMObjectPath op ,
        CIMInstance ci ,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("ModifyInstance");
        return im.ModifyInstance(methodName,op,ci,token);
    }

    /**
     * Processes an intrinsic CIM method (SetProperty) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  String representing the non-extrinsic CIM method
     * @param  CIMNameSpace of the instance
     * @param  CIMOBjectPath
     * @param  String name of the property
     * @param  CIMValue new value of the property
     * @param token SecurityToken credentials of the entity requesting the SetProperty
     * @exception CIMException on errors
     * @exception MalformedURLException on errors
     * @return  XmlDocument representing the data retrieved from the the
     * underlying cimom
     */
    public XmlDocument SetProperty(
        String methodName,
        CIMNameSpace ns,
        CIMObjectPath cm,
        String name,
        CIMValue cv,
        SecurityToken token
    )
    throws CIMException, MalformedURLException {
        im = cms.getFunctionalGroup("SetProperty");
        return im.SetProperty(methodName,ns,cm,name,cv, token);
    }


    /**
     * Processes an intrinsic CIM method (all) according to the
     * requirements of the CIM Operations Over HTTP.
     * <p>
     * 
     *
     * @param  Node  methodname
     * @param  String representing the CIM method
     * @return  String containing the data retrieved from the the
     * CIMOM
     */
    public String imethodResponse(
        org.w3c.dom.Node node,
        String methodName
    )
    throws CIMException, MalformedURLException {
        // Unlike the request builders above, this lookup also receives the response node, and the
        // node is passed on untouched.
        im = cms.getFunctionalGroup(node, methodName);
        try {
            return im.imethodResponse(node, methodName);
        } finally {
            im.closeClients();
        }
    }

    /**
     * Sets the defaults for the CIM intrinsic Method
     * <p>
     * 
     *
     * @param  Hashtable default values
     */
    void setDefaults(Hashtable defaults) {
        // Only the keys tested below have an effect, and other keys are ignored. Keys and values
        // are cast to String, so any other type throws ClassCastException.
        Enumeration key = defaults.keys();

        while (key.hasMoreElements()) {
            String k = (String) key.nextElement();

            String v = (String) defaults.get(k);
            // For the name-valued keys the table's value is never read. The key's presence alone
            // resets the parameter to null, dropping any value left by an earlier request.
            if (k.equals("AssocClass"))
                AssocClass = null;
            if (k.equals("ClassName"))
                ClassName = null;
            if (k.equals("PropertyList"))
                XmlInstance.PropertyList = null;
            if (k.equals("ResultClass"))
                ResultClass = null;
            if (k.equals("ResultRole"))
                ResultRole = null;
            if (k.equals("Role"))
                Role = null;
            // A boolean key becomes true only for a value equal to true ignoring case. Any other
            // text, such as yes or 1, gives false.
            if (k.equals("DeepInheritance"))
                DeepInheritance = v.equalsIgnoreCase("true");
            if (k.equals("IncludeClassOrigin"))
                XmlInstance.setIncludeClassOrigin(v.equalsIgnoreCase("true"));
            if (k.equals("IncludeQualifiers"))
                XmlInstance.setIncludeQualifiers(v.equalsIgnoreCase("true"));
            if (k.equals("LocalOnly"))
                LocalOnly = v.equalsIgnoreCase("true");
        }
    }

    /**
     * Extracts the value of an IPARAMVALUE element into the call parameters
     * <p>
     * 
     *
     * @param  Node
     */
    void setIParamValue(Node node) throws CIMException {
        // Parameter names are matched ignoring case and each test is independent. An unrecognised
        // NAME leaves every parameter unchanged.
        String name = ((ElementNode) node).getAttribute("NAME");
        XmlInstance xi = new XmlInstance();
        if (name.equalsIgnoreCase("LocalOnly")) {
            LocalOnly = xi.getBooleanValue(node);
        }
        if (name.equalsIgnoreCase("IncludeQualifiers")) {
            XmlInstance.setIncludeQualifiers(xi.getBooleanValue(node));
        }
        if (name.equalsIgnoreCase("IncludeClassOrigin")) {
            XmlInstance.setIncludeClassOrigin(xi.getBooleanValue(node));
        }
        // ClassName and InstanceName are parsed from the first child element of the IPARAMVALUE.
        if (name.equalsIgnoreCase("ClassName")) {
            ClassName = new CIMObjectPath(xi.getFirstChildElement(node));
        }
        if (name.equalsIgnoreCase("InstanceName")) {
            InstanceName = new CIMObjectPath(xi.getFirstChildElement(node));
        }
        if (name.equalsIgnoreCase("DeepInheritance")) {
            DeepInheritance = xi.getBooleanValue(node);
        }
        // NewValue is the first child element, always parsed with the type name string.
        if (name.equalsIgnoreCase("NewValue")) {
            Node child = xi.getFirstChildElement(node);
            NewValue = new CIMValue(child, "string");
        }
        if (name.equalsIgnoreCase("PropertyName")) {
            PropertyName = xi.getStringValue(node).trim();
        }
        if (name.equalsIgnoreCase("QueryLanguage")) {
            QueryLanguage = xi.getStringValue(node).trim();
        }
        if (name.equalsIgnoreCase("Query")) {
            Query = xi.getStringValue(node).trim();
        }
        // Each PropertyList parameter replaces the shared list with a new Vector. Strings are
        // appended in document order as the walker moves through the VALUE elements under this
        // node.
        if (name.equalsIgnoreCase("PropertyList")) {
            XmlInstance.PropertyList = new Vector();
            TreeWalker tw = new TreeWalker(node);
            Node n = tw.getNextElement(XmlGenericId.VALUE);
            while (n != null) {
                XmlInstance.PropertyList.addElement(xi.getStringValue(n));
                n = tw.getNextElement(XmlGenericId.VALUE);
            }
        }
        // ClassName is built from LocalNameSpacePath, so LOCALNAMESPACEPATH must be processed
        // before this parameter. Otherwise the path carries the namespace of a previous request,
        // or null if none was ever set.
        if (name.equalsIgnoreCase("NewClass")) {
            NewClass = new CIMClass(xi.getFirstChildElement(node));
            ClassName =
                new CIMObjectPath(NewClass.getName(), LocalNameSpacePath);
        }
        if (name.equalsIgnoreCase("ModifiedClass")) {
            ModifiedClass = new CIMClass(xi.getFirstChildElement(node));
            ClassName =
                new CIMObjectPath(ModifiedClass.getName(), LocalNameSpacePath);
        }
        // NewInstance derives InstanceName the same way, so the same ordering rule applies.
        if (name.equalsIgnoreCase("NewInstance")) {
            NewInstance = new CIMInstance(xi.getFirstChildElement(node));
            InstanceName =
                new CIMObjectPath(NewInstance.getClassName(), LocalNameSpacePath);
        }
        // INSTANCENAME and INSTANCE elements are picked up wherever the walk reaches them. If
        // either occurs more than once, the last one wins.
        if (name.equalsIgnoreCase("ModifiedInstance")) {
            TreeWalker tw = new TreeWalker(node);
            Node n = tw.getCurrent();
            while (n != null) {
                String nodeName = n.getNodeName();
                if (nodeName.equals(XmlGenericId.INSTANCENAME))
                    InstanceName = new CIMObjectPath(n);
                if (nodeName.equals(XmlGenericId.INSTANCE))
                    ModifiedInstance = new CIMInstance(n);
                n = tw.getNextElement(null);
            }
        }
    }

    /**
     * Get the LocalNamespacePath from XML document
     * <p>
     * 
     *
     * @param  Node The Namescape node
     */
    void setLocalNameSpacePath(Node node) {
        // The walk starts at the given node and then visits NAMESPACE elements, appending each
        // NAME after a / separator. Namespaces root then cimv2 give a path ending in root/cimv2.
        TreeWalker tw = new TreeWalker(node);
        Node n = tw.getCurrent();
        String path = "";
        while (n != null) {
            String nameSpace = ((ElementNode) n).getAttribute("NAME");
            path = (path == "") ? nameSpace : (path + "/" + nameSpace);
            n = tw.getNextElement(XmlGenericId.NAMESPACE);
        }
        // Replaces the shared path outright, so only the most recent LOCALNAMESPACEPATH counts.
        LocalNameSpacePath = path;
    }

    /**
     * Places XML data into instance variables for use in non-intrinsic
     * operations.
     * <p>
     * 
     *
     * @param  Node data from HTTPServlet request
     */
    void setUpCall(Node node) throws IOException, CIMException {
        Node n = null;
        // Visits every node in document order. A LOCALNAMESPACEPATH that precedes the IPARAMVALUE
        // elements, where a CIM-XML IMETHODCALL places it, is therefore recorded before any
        // parameter that builds a path from it.
        TreeWalker tw = new TreeWalker(node);
        n = tw.getCurrent();
        while (n != null) {
            String nodeName = n.getNodeName();
            if (nodeName.equals(XmlGenericId.LOCALNAMESPACEPATH)) {
                setLocalNameSpacePath(n);
            }
            if (nodeName.equals(XmlGenericId.IPARAMVALUE)) {
                setIParamValue(n);
            }
            // getNext also descends into the children of the nodes just handled. Those children
            // match neither name, so nothing is done for them.
            n = tw.getNext();
        }
    }

    /**
     * The client a handler answers through: the object manager on the local host, in the
     * namespace the request's LOCALNAMESPACEPATH names (the default one without).
     */
    CIMClient client() throws CIMException {
        CIMClient c = (LocalNameSpacePath == null || LocalNameSpacePath.length() == 0)
            ? new CIMClient() : new CIMClient(
            new CIMNameSpace(new CIMNameSpace().getHost(), LocalNameSpacePath));
        clients.addElement(c);
        return c;
    }

    /** The clients client() opened for the request being answered; closed once it is answered. */
    private Vector clients = new Vector();

    void closeClients() {
        for (Enumeration e = clients.elements(); e.hasMoreElements();) {
            try {
                ((CIMClient) e.nextElement()).close();
            } catch (CIMException ce) {
            }
        }
        clients.removeAllElements();
    }
}
