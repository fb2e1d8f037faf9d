package com.sun.admin.cis.common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of SelPanel's two trees. A node marked as a conflict (one that clashes with another
 * entry of the destination) is shown with a warning by the trees' renderers.
 */
public class DblTreeNode extends DefaultMutableTreeNode {

    private boolean conflict = false;
    private boolean enabled = true;

    public DblTreeNode(Object userObject) {
	super(userObject);
    }

    public boolean isConflict() {
	return conflict;
    }

    public boolean isEnabled() {
	return enabled;
    }

    /** A node that is not enabled is shown greyed and is not chosen. */
    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public void setConflict(boolean conflict) {
	this.conflict = conflict;
    }
}
