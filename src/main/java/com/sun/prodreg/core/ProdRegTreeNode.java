/*
 * Wraps one ComponentDescription as a node for a tree view, answering every child question by
 * reading the description's child references again on each call instead of caching them. A node
 * starts selectable unless the description's isSelectable data says false.
 */
package com.sun.prodreg.core;

import com.sun.prodreg.util.Utils;

import java.io.Serializable;

/**
 * Tree node container for ComponentDescription objects.
 *
 * <BR>INTERNAL USE ONLY
 */
public class ProdRegTreeNode implements Serializable {
    private ComponentDescription desc = null;
    private boolean selectable = true;

    public ProdRegTreeNode(ComponentDescription desc) {
	this.desc = desc;
	String prop = desc.getData("isSelectable");
	// Only the text false, in any letter case, turns selection off; a missing value or any other
	// text leaves the node selectable.
	if (prop != null && prop.equalsIgnoreCase("false")) {
	    setSelectable(false);
	}
    }

    public boolean getAllowsChildren() {
	// A null child array and an empty one both mean the node has no children, so getAllowsChildren
	// and isLeaf agree.
	ComponentReference[] c = getComponentDescription().getChildren();
	if (c == null) {
	    return false;
	}
	if (c.length > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    public int getChildCount() {
	ComponentReference[] c = getComponentDescription().getChildren();
	if (c == null) {
	    return 0;
	}
	return c.length;
    }

    /** Get the component description associated with this node **/
    public ComponentDescription getComponentDescription() {
	return desc;
    }

    public boolean isLeaf() {
	if (getChildCount() > 0) {
	    return false;
	}
	return true;
    }

    /** Checks to see if this component can be selected **/

    public boolean isSelectable() {
	return selectable;
    }

    public void setSelectable(boolean value) {
	selectable = value;
    }

    public String toString() {
	return Utils.getDisplayName(desc);
    }
}
