package com.sun.prodreg.swing;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.core.ComponentDescriptionLookup;
import com.sun.prodreg.core.ComponentReference;
import com.sun.prodreg.core.ProdReg;
import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Adapts a ProdRegTreeNode to the Swing tree model. Children are built on first query by verify
 * and then cached. The mutating methods do nothing, so the tree only changes through refresh.
 */
class JTreeComponentDescriptionWrapper 
	implements MutableTreeNode {
    /**
     * The parent node.
     */
    private TreeNode parent = null;

    private ProdRegTreeNode node = null;

    /**
     * Cache of all children, sorted.
     */
    private Vector childCache = null;

    public JTreeComponentDescriptionWrapper(ProdRegTreeNode n,
	    TreeNode parent) {
	node = n;
	this.parent = parent;
    }

    public Enumeration children() {
	verify();
	return childCache.elements();
    }

    public boolean getAllowsChildren() {
	verify();
	// A node with no resolved children allows none, which also makes isLeaf true.
	return (childCache.size() > 0);
    }

    public TreeNode getChildAt(int i) {
	verify();
	return (TreeNode)childCache.elementAt(i);
    }

    public int getChildCount() {
	verify();
	return childCache.size();
    }

    public int getIndex(TreeNode n) {
	verify();
	return childCache.indexOf(n);
    }

    public TreeNode getParent() {
	return parent;
    }

    public ProdRegTreeNode getTreeNode() {
	return node;
    }

    public void insert(MutableTreeNode node, int index) { }

    public boolean isLeaf() {
	verify();
	return !getAllowsChildren();
    }

    /**
     * Refresh this item with any changes that might have
     * occured since the "verify" method was executed.
     */
    public void refresh(Vector alreadyFound, Vector toBeFound) {

	// easy fix: nuke whole list & rebuild it
	for(int i=0; i<getChildCount(); i++) {
	    remove(i);
	}
	// Dropping the cache makes verify rebuild the children from current lookup data, as new
	// wrapper objects.
	childCache = null;
	verify();

	// let's ask the children if they are the chosen ONE.
	for(int i=0, count=childCache.size(); i<count; i++) {
	    JTreeComponentDescriptionWrapper c =
		(JTreeComponentDescriptionWrapper)childCache.elementAt(i);

	    c.refresh(alreadyFound, toBeFound);
	}

	// it's me!  woohoo!
	String myID = node.getComponentDescription().getID();
	// The node is added once per matching entry, so a duplicate ID in toBeFound adds it twice; a
	// null ID never matches.
	for(int i=0; i<toBeFound.size(); i++) {
	    if(myID != null && myID.equals(toBeFound.elementAt(i))) {
		alreadyFound.addElement(this);
	    }
	}
    }

    public void remove(int index) {
	// modification is not supported
    }

    public void remove(MutableTreeNode node) {
	// modification is not supported
    }

    public void removeFromParent() {
	// modification is not supported
    }

    public void setParent(MutableTreeNode node) {
	// modification is not supported
    }

    public void setUserObject(Object o) {
    }

    public String toString() {
	return node.toString();
    }

    /**
     * childCache is set to an empty Vector before the early returns, so a node without description
     * or children stays a leaf and is not rebuilt until refresh.
     */
    private void verify() {
	if(childCache == null) {

	    childCache = new Vector();

	    // create a list & sort the roots
	    Vector children1 = new Vector();

	    if(node.getComponentDescription() == null) {
		return;
	    }

	    ComponentReference[] children = 
		node.getComponentDescription().getChildren();

	    if(children == null) {
		return;
	    }

	    for(int i=0; i<children.length; i++) {
		// IDs that do not resolve are dropped, so child indexes count resolved children only.
		ComponentDescription child = 
		    ComponentDescriptionLookup.get(children[i].getID());

		// if it's null, something's gone wrong.
		// so, we'll just ignore it :)
		if(child != null) {
		    children1.addElement(child);
		} else if(ProdReg.debug) {
		    String me = node.getComponentDescription().getID();
		    System.out.println(
			"warning: could not find" +
			"child of " + me + " with id " +
			children[i].getID() +
			" could not be found");
		}
	    }

	    // now do the sorting
	    Vector children2 = Utils.alphaCache(children1);

	    // add them to the data structure we're using
	    for(int i=0, count=children2.size(); i<count; i++) {

		ComponentDescription desc = 
		    (ComponentDescription)children2.elementAt(i);
		ProdRegTreeNode n = new ProdRegTreeNode(desc);

		JTreeComponentDescriptionWrapper w =
		    new JTreeComponentDescriptionWrapper(n, this);

		childCache.addElement(w);
	    }
	}
    }
}
