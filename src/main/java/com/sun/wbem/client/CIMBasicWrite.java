/*
 * Serves the SetProperty CIM write operation in both directions. The public builder wraps the
 * instance path, property name and new value into nested call, request, message and root XML and
 * parses it into a document. The Node overload applies the change through a CIMClient, and
 * imethodResponse dispatches to it by method name. setDefaults gets the shared table before
 * setUpCall sees the node, and both run before the client and the inherited fields are used.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Provides basic CIM write operations.
 *
 */
class CIMBasicWrite extends CIMIntrinsicMethod {

    /**
     * Defaults table passed to setDefaults on each request; the second constructor replaces it by
     * reference with the caller's table.
     */
    private Hashtable defaults = new Hashtable(7);

    public CIMBasicWrite() throws CIMException, MalformedURLException {
    }


    public CIMBasicWrite(Hashtable defaults) throws CIMException, MalformedURLException {
        this();
        this.defaults = defaults;
    }


////////////////////////////////////////////////////////////////////////////////
///  Intrinsic Method  Entry Points

////////////////////////////////////////////////////////////////////////////////
    public XmlDocument SetProperty(
        String version,
        CIMNameSpace NameSpace,
        CIMObjectPath InstanceName,
        String PropertyName,
        CIMValue newValue,
        com.sun.wbem.security.SecurityToken st) {
        XmlMessage msg = new XmlMessage();
        XmlDocument xmlDoc = new XmlDocument();
        String xml = msg.localNameSpacePath(NameSpace);
        xml += msg.iParamValue(InstanceName);
        xml += msg.iParamValue("PropertyName", PropertyName);
        // The new value is appended as the last parameter inside the call, after the path and the
        // property name.
        String call = msg.call("SetProperty", xml + msg.iParamValue(newValue));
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

    String SetProperty(Node n) throws IOException {
        String Xml = "";
        XmlMessage msg = new XmlMessage();
        setDefaults(defaults);
        try {
            setUpCall(n);
            CIMClient agent = client();
            // On success nothing is written, so the method returns an empty string; only a failure
            // produces text.
            agent.setProperty(InstanceName, PropertyName, NewValue);
        } catch (CIMException err) {
            // The error code is the XML code when the ID has one, otherwise 1, as in the read
            // operations.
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
            // Only SetProperty is recognised, compared case-insensitively; any other name falls
            // through to return null.
            if (Method.equalsIgnoreCase("SetProperty")) {
                return SetProperty(RequestNode);
            }
        }
        catch (IOException e) {
            // An IOException becomes an ERROR element with code 1 and the exception's text.
            XmlMessage msg = new XmlMessage();
            msg.setError(1, e.toString());
            return msg.otag(XmlGenericId.ERROR);
        }
        ;
        return null;
    }
}
