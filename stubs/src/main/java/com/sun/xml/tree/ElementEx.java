/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An element that takes part in its own parsing. XmlDocumentBuilder calls, in document order:
 * startParse once the element has its attributes and sits in the tree, doneChild after each
 * child node is complete, and doneParse at the end tag (before the parent's doneChild for it).
 */
public interface ElementEx extends Element, NodeEx {

    void startParse(ParseContext context) throws SAXException;

    void doneChild(NodeEx child, ParseContext context) throws SAXException;

    void doneParse(ParseContext context) throws SAXException;
}
