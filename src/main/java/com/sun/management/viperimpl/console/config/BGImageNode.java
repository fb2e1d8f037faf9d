/*
 * An XML element describing a background image: its text content is the image URL and its
 * "Location" attribute is a placement value. startParse copies the attribute into location, and
 * doneParse copies the first text child into url. The two setters update both the field and the
 * DOM, so a later write of the tree reflects what was set.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class BGImageNode extends ElementNode {
    protected String    url = null;
    protected String    location = null;
    public BGImageNode() {
	}
    public boolean getAllowsChildren() {
        return false;
    }
    public String getLocation() {
        return location;
    }
    public String getURL() {
        return url;
    }
    public void setLocation(String loc) {
        location = loc;
        // A null or empty location removes the attribute instead of writing an empty one, and
        // removal happens only when a non-empty attribute is present.
        if (loc != null && !loc.equals(""))
            setAttribute("Location", loc);
        else if (getAttribute("Location") != null && !getAttribute("Location").equals(""))
            removeAttribute("Location");
    }
    public void setURL(String u) {
        url = u;
        // Only the first child is removed before the new text node is appended, so the element is
        // expected to hold at most one text child.
        Node c = getFirstChild();
        if (c != null)
            removeChild(c);
        appendChild(getOwnerDocument().createTextNode(u));
    }
    public void doneParse(ParseContext context)
	throws SAXException {
        super.doneParse(context);
        Node child = getFirstChild();
        // The URL is taken only when the first child is a Text node; otherwise url keeps its
        // earlier value.
        if (child != null && (child instanceof Text)) {
            Text textNode = (Text)child;
            url = textNode.getData();
        }
    }
    public void startParse(ParseContext context)
	throws SAXException {
        super.startParse(context);
        NamedNodeMap attrs = getAttributes();
        if (attrs == null)
            // No Attributes specified in the config file.
            return;
	for (int i = 0; i < attrs.getLength(); i++) {
	    String name = attrs.item(i).getNodeName();
	    String value = attrs.item(i).getNodeValue();
	    if (name.equals("Location"))
                location = value;
        }
    }
}
