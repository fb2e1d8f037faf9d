/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

/**
 * Chooses the element class for a tag. A document with a factory creates its elements through
 * it (XmlDocument.createElement / createElementEx), and so does the builder while parsing.
 */
public interface ElementFactory {

    /**
     * Returns a new element with the given tag, or null to let the document make a plain
     * ElementNode.
     */
    ElementEx createElementEx(String tag);
}
