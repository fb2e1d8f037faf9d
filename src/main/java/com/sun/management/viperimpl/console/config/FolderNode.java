/*
 * A Folder element of a toolbox configuration. The constructor sets the tag, assigns the slot
 * indices used by the base class and sizes slots for six children. As each child element finishes
 * parsing, doneChild copies its text into the matching field and keeps the child node in its slot.
 * startParse reads the TreeDisplay attribute, and printNode adds the folder fields to the base
 * output.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Folder Configuration
 */
public class FolderNode extends VBaseNode implements VConfigurationNode {

    public FolderNode() {
	super();
	setTag("Folder");
	SLOT_NAME = 0;
	SLOT_DESCRIPTION = 1;
	SLOT_BGIMAGE = 2;
	SLOT_ICON = 3;
	SLOT_LARGEICON = 4;
	SLOT_SCOPE = 5;
	slots = new Node[6];
    }
    public void doneChild(NodeEx child, ParseContext context)
	throws SAXException {
	super.doneChild(child, context);
	String nodeName = child.getNodeName();
	Node firstChild = child.getFirstChild();
	// A child element with no content gives a null value instead of an error.
	String nodeValue = (firstChild == null) ? null : firstChild.getNodeValue();
        try {
	    if (nodeName.equals("Name")) {
		name = nodeValue;
		slots[SLOT_NAME] = (Node)child;
	    } else if (nodeName.equals("Description")) {
		description = nodeValue;
		slots[SLOT_DESCRIPTION] = (Node)child;
	    } else if (nodeName.equals("Scope")) {
		scope = nodeValue;
		slots[SLOT_SCOPE] = (Node)child;
	    } else if (nodeName.equals("Icon")) {
		smallIcon = nodeValue;
		slots[SLOT_ICON] = (Node)child;
	    } else if (nodeName.equals("LargeIcon")) {
		largeIcon = nodeValue;
		slots[SLOT_LARGEICON] = (Node)child;
	    } else if (nodeName.equals("BackgroundImage")) {
		// A BackgroundImage child is cast to BGImageNode, and its URL and Location are taken from
		// that node's fields.
		bgImage = ((BGImageNode)child).getURL();
		bgImageLoc = ((BGImageNode)child).getLocation();
                slots[SLOT_BGIMAGE] = (Node)child;
	    }
        } catch (Exception e) {
            Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
        }
    }
    protected void printNode(int indentLevel) {
	super.printNode(indentLevel);
	String indent = indent(indentLevel + 1);
	System.out.println(indent + "Description: " + description);
	System.out.println(indent + "Small Icon: " + smallIcon);
	System.out.println(indent + "Large Icon: " + largeIcon);
	System.out.println(indent + (treeDisplay ? "Displayed in Nav Panel" : "Hidden from Nav Panel"));
    }
    public void startParse(ParseContext context)
	throws SAXException {
	super.startParse(context);
	NamedNodeMap attrs = getAttributes();
	if (attrs == null)
	    // No attributes specified in the config file.
	    return;
	for (int i = 0; i < attrs.getLength(); i++) {
	    String name = attrs.item(i).getNodeName();
	    String value = attrs.item(i).getNodeValue();
	    // Attributes other than TreeDisplay are ignored.
	    if (name.equals("TreeDisplay"))
		treeDisplay = isTrueValue(value);
	}
    }
}
