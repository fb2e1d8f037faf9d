/*
 * Tree node for an xclient-provider element. doneChild stores the trimmed text of provider-class,
 * help-base and api-version children in fields and collects every xclient-type into a Vector.
 * doneParse turns that Vector into the xclientTypes array that ComponentElement reads. Any other
 * child name reaches only the superclass.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XCProviderElement extends ElementNode {

    String classname = null;
    String[] xclientTypes = null;
    String helpBase = null;
    String APIversion = null;

    private Vector xclientTypes0 = new Vector();

    public void doneChild(NodeEx child, ParseContext content) throws SAXException {
        String name = child.getNodeName();

        String value = null;
        Node firstChild = child.getFirstChild();
        if (firstChild != null) {
            value = firstChild.getNodeValue();
        }
        if (value != null) {
            value = value.trim();
        }

        // Repeatable; the order of appearance is kept, and an empty element adds null.
        if (name.equals("xclient-type")) {
            xclientTypes0.add(value);
        } else if (name.equals("provider-class")) {
            // A repeated single-valued child overwrites the earlier one, so the last one wins.
            classname = value;
        } else if (name.equals("help-base")) {
            helpBase = value;
        } else if (name.equals("api-version")) {
            APIversion = value;
        }
        super.doneChild(child, content);
    }

    public void doneParse(ParseContext content) throws SAXException {
        String [] empty = new String[0];
        // The array stays null until doneParse; afterwards it is empty rather than null when no
        // type was given.
        xclientTypes = (String[]) xclientTypes0.toArray(empty);
        super.doneParse(content);
    }
}
