/*
 * Tree node for a descriptor's component root element, built by the XML document builder. As each
 * child element finishes, doneChild records its trimmed text or keeps the child node itself.
 * doneParse reads the version and id attributes once the element is complete. getComponentInfo
 * then turns whichever kind of child was seen (library, tool, service or external-client provider)
 * into the matching info object. It pulls the kind-specific fields from that child element and
 * adds the shared bundle, properties, version and id.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Properties;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ComponentElement extends ElementNode {

    /**
     * Defaults only; doneParse overwrites version and id with the element's attributes.
     */
    String version = "0.0";
    String id = null;
    String resourceBundle = null;
    Properties props = new Properties();

    NodeEx lib = null;
    ServiceElement service = null;
    ToolElement tool = null;
    XCProviderElement xcprovider = null;

    /**
     * Called once per finished child; any unrecognised child name reaches only the superclass
     * call.
     */
    public void doneChild(NodeEx child, ParseContext content) throws SAXException {
        String name = child.getNodeName();

        // Uses only the child's first node, trimmed; for example, an empty <resource-bundle/>
        // leaves resourceBundle null.
        String value = null;
        Node firstChild = child.getFirstChild();
        if (firstChild != null) {
            value = firstChild.getNodeValue();
        }
        if (value != null) {
            value = value.trim();
        }

        if (name.equals("resource-bundle")) {
            resourceBundle = value;
        } else if (name.equals("property")) {
            String key = child.getInheritedAttribute("name");
            // A property with no text is stored as an empty string, since Properties rejects null
            // values; a repeated name overwrites the earlier value.
            props.setProperty(key, value == null ? "" : value);
        } else if (name.equals("service")) {
            // These casts need the element factory to map each name to its element class.
            // DescriptorManager adds those mappings in both modes.
            service = (ServiceElement) child;
        } else if (name.equals("tool")) {
            tool = (ToolElement) child;
        } else if (name.equals("library")) {
            // The library child is kept without a cast because getComponentInfo only checks that
            // it is present.
            lib = child;
        } else if (name.equals("xclient-provider")) {
            xcprovider = (XCProviderElement) child;
        }
        super.doneChild(child, content);
    }

    public void doneParse(ParseContext content) throws SAXException {
        // The attributes are read here, after all children are done, so getComponentInfo can use
        // them together with the child data.
        version = getAttribute("version");
        id = getAttribute("id");
        super.doneParse(content);
    }

    /**
     * Returns null when no library, tool, service or xclient-provider child was seen.
     */
    public ComponentInfo getComponentInfo() {
        LibInfoImpl result = null;

        // Checked in a fixed order, so if several kinds appear, library wins over tool, tool over
        // service, and service over provider; every result type is assignable to LibInfoImpl.
        if (lib != null) {
            result = new LibInfoImpl(version, resourceBundle, props, id);
        } else if (tool != null) {
            result = new ToolInfoImpl(tool.classname, resourceBundle, 
                    tool.helpBase, version, tool.APIversion, 
                    tool.parameterList, props, tool.scopeList, 
                    tool.contextList, tool.prefConfigTypes, id);
        } else if (service != null) {
            result = new ServiceInfoImpl(service.classname, 
                    service.implType, service.interfaces,
                    resourceBundle, service.helpBase, version, 
                    service.APIversion, service.parameterList, props, 
                    service.singleton, service.scopeList, 
                    service.dependency, id);
        } else if (xcprovider != null) {
            result = new ExternalClientProviderInfoImpl(
                    xcprovider.classname, 
                    xcprovider.xclientTypes, resourceBundle, 
                    xcprovider.helpBase, 
                    version, xcprovider.APIversion, props, id);
        }
        return result;
    }

}
