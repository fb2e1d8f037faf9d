package com.sun.prodreg.swing;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.event.ExpansionEvent;
import com.sun.prodreg.event.ExpansionListener;
import com.sun.prodreg.event.NoExpansionException;

import java.util.Vector;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

public class ProdRegTreeWillExpandListener 
	implements TreeWillExpandListener {

    private Vector eListeners = new Vector();

    /**
     * Adds an ExpansionListener.
     */
    public void addExpansionListener(ExpansionListener el) {
	if(!eListeners.contains(el)) {
	    eListeners.addElement(el);
	}
    }

    /**
     * Removes an ExpansionListener.
     */
    public void removeExpansionListener(ExpansionListener el) {
	if(eListeners.contains(el)) {
	    eListeners.removeElement(el);
	}
    }

    public void treeWillCollapse(TreeExpansionEvent ev)
	throws ExpandVetoException {
    }

    /**
     * Vetoes the expansion of non-selectable nodes, otherwise
     * notifies all ExpansionListeners, any of which may veto it.
     *
     * The ExpansionEvent source will be the node's ComponentDescription.
     */
    public void treeWillExpand(TreeExpansionEvent ev)
	throws ExpandVetoException {

	JTreeComponentDescriptionWrapper wrapper = 
	    (JTreeComponentDescriptionWrapper)ev.getPath().getLastPathComponent();

	// Non-selectable nodes are vetoed before any ExpansionListener sees an event.
	if(!wrapper.getTreeNode().isSelectable()) {
	    throw new ExpandVetoException(ev);
	}

	ComponentDescription desc = 
	    wrapper.getTreeNode().getComponentDescription();

	ExpansionEvent ev2 = new ExpansionEvent(desc, true);

	// this will throw a NoExpansionException which is no real
	// exception, but rather denotes the rejection of this expansion
	try {
	    // The first listener that throws ends the loop; listeners after it are not asked.
	    for(int i=0; i<eListeners.size(); i++) {
		ExpansionListener lis = (ExpansionListener)eListeners.elementAt(i);
		lis.expanding(ev2);
	    }
	} catch(NoExpansionException ex) {
	    // Swing honours a veto only as ExpandVetoException, so the listener's exception is
	    // translated here.
	    throw new ExpandVetoException(ev);
	}
    }
}
