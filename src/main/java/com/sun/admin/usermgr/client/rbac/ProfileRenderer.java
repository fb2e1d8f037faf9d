/*
 * Renders rows of the rights profile trees, whose nodes are DblTreeNode objects. Top-level nodes
 * show their own text, while nodes holding a ProfTreeNode show its name, trigger its context help
 * when selected and get a warning leaf icon when they are in conflict in the destination tree.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for profiles tree
 */

class ProfileRenderer extends DefaultTreeCellRenderer {

	private boolean selected;
	ImageIcon warningIcon;
	static RightsPanel rightsPanel;
	private VUserMgr theApp;

	public ProfileRenderer(RightsPanel rPanel, VUserMgr ta) {
		// rightsPanel is static, so each new renderer replaces the value that all instances see.
		rightsPanel = rPanel;
		theApp = ta;
		setClosedIcon(null);
		setOpenIcon(null);
		setLeafIcon(null);
		warningIcon = theApp.loadImageIcon("small_warning_icon.gif", "");
	}

    public Component getTreeCellRendererComponent( JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, 
			boolean hasFocus ) {
		FocusEvent fE = null;

		selected = sel;

		DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)tree.getCellRenderer();
		// Cleared on every call because the renderer persists between rows, so a warning icon set
		// for one conflicting row would otherwise carry over to later rows.
		r.setLeafIcon(null);
		
		DblTreeNode dblNode = (DblTreeNode)value;
		if (dblNode.getParent() == null) {
			this.setText(dblNode.toString());
		} else if (dblNode.getUserObject() instanceof ProfTreeNode) {
            ProfTreeNode pTN = (ProfTreeNode)dblNode.getUserObject();
			this.setText(pTN.toString());
			// A selected row pushes its help text to the help panel as if it had gained focus,
			// passing a null event.
			if ((selected) && pTN.getContextHelp() != null)
				pTN.getContextHelp().focusGained(fE);
			if (dblNode.isConflict() && 
				(tree == RightsPanel.profPanel.dstTree)) {
				r.setLeafIcon(warningIcon);
			}
		}
		// Called last so the icons and selection colours set up above apply to the returned
		// component.
		super.getTreeCellRendererComponent( tree, value, sel, expanded,
										    leaf, row, hasFocus );
		return this;
	}
}
