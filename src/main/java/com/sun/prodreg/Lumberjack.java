/*
 * Relays JTree events to a LabelBlock: each selection change deselects the old lead node, then
 * selects the new one, through itemStateChanged. Expanding, collapsing or selecting also scrolls
 * the tree back to its left edge.
 */
package com.sun.prodreg;

import javax.swing.tree.TreePath;

class Lumberjack
	implements

	    javax.swing.event.TreeSelectionListener,
	    javax.swing.event.TreeExpansionListener
{
    LabelBlock alterego;
    Lumberjack(LabelBlock alterego) {
	this.alterego = alterego;
    }


    private void kickScrollBar()
    {
	    alterego.jscrollpane.getHorizontalScrollBar().setValue(0);
    }



    public void treeCollapsed(javax.swing.event.TreeExpansionEvent tee)
    {
	kickScrollBar();
    }



    public void treeExpanded(javax.swing.event.TreeExpansionEvent tee)
    {
	kickScrollBar();
    }

    // ----- TreeSelectionListener


    public void valueChanged(javax.swing.event.TreeSelectionEvent t)
    {
	// Either path may be null, for example on the first selection or when the selection is
	// cleared.
	TreePath old = t.getOldLeadSelectionPath();

	if (old != null)
	{
	    SwingTreeNode oldy = (SwingTreeNode) old.getLastPathComponent();
	    ViewableNode oldd = (ViewableNode) oldy.equivalent;
	    alterego.itemStateChanged(false, oldd);
	}

	TreePath newptr = t.getNewLeadSelectionPath();
	if (newptr != null)
	{
	    SwingTreeNode newc = (SwingTreeNode)newptr.getLastPathComponent();
	    ViewableNode newe = (ViewableNode) newc.equivalent;
	    alterego.itemStateChanged(true, newe);
	}

	kickScrollBar();
    }
}
