/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.Node;

/**
 * A DOM node of this tree: every node the stand-in creates implements it, so parse hooks
 * receive their children as NodeEx.
 */
public interface NodeEx extends Node {

    /**
     * Returns the value of the named attribute on the nearest element at or above this node
     * that has it, or null when none has it.
     */
    String getInheritedAttribute(String name);
}
