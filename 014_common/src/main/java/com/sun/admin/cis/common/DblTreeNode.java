package com.sun.admin.cis.common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of SelPanel's two trees. It is in conflict when its object stands
 * in the other tree too.
 */
public class DblTreeNode extends DefaultMutableTreeNode {

    private boolean conflict = false;

    public DblTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isConflict() {
        return conflict;
    }

    void setConflict(boolean conflict) {
        this.conflict = conflict;
    }
}
