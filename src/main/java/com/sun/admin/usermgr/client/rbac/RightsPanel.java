/*
 * Assigns rights to a user or role with a two-tree selector. Every right in the scope is placed on
 * the left, and the rights already assigned to the given user are moved to the right.
 * getAssignedProfs reads the right-hand tree back as names. The constructor fetches the rights
 * once, and the trees are not rebuilt later.
 */
package com.sun.admin.usermgr.client.rbac;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.table.*;
import javax.swing.event.*;
import com.sun.admin.cis.common.*;
import com.sun.admin.usermgr.common.*;
import com.sun.admin.usermgr.client.*;
import com.sun.management.viper.*;
import com.sun.management.viper.console.*;
import com.sun.management.viper.util.*;
import com.sun.management.viper.console.gui.*;
import com.sun.management.viper.console.gui.wizard.*;
import com.sun.management.viper.console.gui.deck.*;
import javax.wbem.client.CIMClient;
import com.sun.admin.usermgr.server.*;
import com.sun.trustedsolaris.*;
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * The rights (profiles) of a user or role: every right of the scope on the left, the assigned
 * ones on the right, moved between them with the selector's buttons.
 */
public class RightsPanel extends JPanel {
    /**
     * profPanel is static, so it always refers to the selector of the most recently built
     * RightsPanel. ownProfPanel keeps this instance's own selector for getAssignedProfs.
     */
    public static SelPanel profPanel;
    private SelPanel ownProfPanel;

    public RightsPanel(VUserMgr theApp, GenInfoPanel infoPanel, boolean isRole, UserObj user) {
	ResourceBundle bundle = theApp.getResourceBundle();
	profPanel = ownProfPanel = new SelPanel(ResourceStrings.getString(bundle, "rights_available"),
	    ResourceStrings.getString(bundle, "rights_granted"));
	// One renderer serves both trees, so a right looks the same on either side.
	ProfileRenderer renderer = new ProfileRenderer(this, theApp);
	profPanel.srcTree.setCellRenderer(renderer);
	profPanel.dstTree.setCellRenderer(renderer);
	DblTreeNode src = (DblTreeNode) profPanel.srcTree.getModel().getRoot();
	Vector rights = new Vector();
	// If fetching fails, the error is reported and the left tree stays empty, so nothing can be
	// assigned.
	try {
	    rights = theApp.getUserMgr().getAllRights();
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	}
	for (int i = 0; i < rights.size(); i++)
	    src.add(new DblTreeNode(new ProfTreeNode((RightObj) rights.elementAt(i))));
	((DefaultTreeModel) profPanel.srcTree.getModel()).reload();
	// A null user, or a user without these attributes, has no assigned rights, so every right
	// stays on the left.
	UserAttrObj attrs = user == null ? null : user.getSolAuthAttrs();
	String[] assigned = attrs == null ? null : attrs.getProfNames();
	// Only the first node with a matching name moves. An assigned name missing from the scope's
	// rights is not shown and is not returned by getAssignedProfs.
	for (int i = 0; assigned != null && i < assigned.length; i++) {
	    for (int j = 0; j < src.getChildCount(); j++) {
		DblTreeNode n = (DblTreeNode) src.getChildAt(j);
		if (n.toString().equals(assigned[i])) {
		    profPanel.initLeaf(profPanel.srcTree, profPanel.dstTree, n);
		    break;
		}
	    }
	}
	profPanel.srcTree.expandRow(0);
	profPanel.dstTree.expandRow(0);
	setLayout(new BorderLayout());
	add(profPanel, BorderLayout.CENTER);
    }

    /** The names of the assigned rights, in their order. */
    public Vector getAssignedProfs() {
	// Returns a new vector each call, holding the right-hand tree's children in their shown order.
	Vector v = new Vector();
	DblTreeNode dst = (DblTreeNode) ownProfPanel.dstTree.getModel().getRoot();
	for (int i = 0; i < dst.getChildCount(); i++)
	    v.addElement(dst.getChildAt(i).toString());
	return v;
    }
}
