/*
 * Turns JTree selection changes into componentSelected notifications for registered listeners.
 * valueChanged takes the new lead path, reads the component description from its last node, and
 * passes it to componentSelected. That method calls each listener in order of registration, with
 * this adapter as the source.
 */
package com.sun.prodreg.swing;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentSelectableViewListener;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class JTreeComponentSelectableViewAdapter
    implements ComponentSelectableView, TreeSelectionListener {

    private JTree tree;
    private Vector listeners = new Vector();

    public JTreeComponentSelectableViewAdapter(JTree tree) {
	this.tree=tree;
    }

    public void addComponentSelectableViewListener(ComponentSelectableViewListener l) {
	// A listener that is already registered is not added again, so it is called at most once for
	// each selection.
	if(!listeners.contains(l)) {
	    listeners.addElement(l);
	}
    }

    public void componentSelected(ComponentDescription desc) {
	for(int i=0; i<listeners.size(); i++) {
	    ComponentSelectableViewListener lis = 
		(ComponentSelectableViewListener)listeners.elementAt(i);
	    lis.componentSelected(this, desc);
	}
    }

    public void removeComponentSelectableViewListener(ComponentSelectableViewListener l) {
	listeners.removeElement(l);
	}

    /**
     * The selection was changed.  Notify listeners.
     */
    public void valueChanged(TreeSelectionEvent e) {
	TreePath path=e.getNewLeadSelectionPath();
	// The lead path is null when the selection is cleared, and then no listener is told.
	if(path==null) {
	    return;
	}
	// This cast assumes that every node in the tree is a JTreeComponentDescriptionWrapper, as the
	// model built in SwingTreeView provides.
	JTreeComponentDescriptionWrapper w = 
	    (JTreeComponentDescriptionWrapper)path.getLastPathComponent();
	if(w == null) {
	    return;
	}
	componentSelected(w.getTreeNode().getComponentDescription());
    }
}
