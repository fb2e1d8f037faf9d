/*
 * Chooses the other rights a right includes, using a two-tree selector: every right in the scope
 * on the left, the included ones on the right. loadRight rebuilds both trees for one right, and
 * updateRightSubProps reads the right-hand tree back into the right's prof_attr entry. The panel
 * holds only the current right's name between calls, so loadRight must run for a right before its
 * update.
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
 * A right's supplementary rights tab: the other rights it includes (the "profiles" of its
 * prof_attr entry), chosen from the scope's rights.
 */
public class RightSubProps extends UMgrPropsPanel {
    private VUserMgr theApp;
    private SelPanel subPanel;
    /**
     * The name of the right loaded last, kept so it can be left out of its own list of choices.
     */
    private String rightName;

    public RightSubProps(VUserMgr theApp, GenInfoPanel infoPanel) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	helpName = "rtprop_sub";
	focusListener = new UMgrContextHelpListener(theApp, new Vector(4), infoPanel, helpName);
	subPanel = new SelPanel(ResourceStrings.getString(bundle, "rights_available"),
	    ResourceStrings.getString(bundle, "rights_granted"));
	setLayout(new BorderLayout());
	add(subPanel, BorderLayout.CENTER);
    }

    /** Every right but r itself on the left, those r includes on the right. */
    public void loadRight(RightObj r, boolean isNew) {
	rightName = r.getRightName();
	DblTreeNode src = (DblTreeNode) subPanel.srcTree.getModel().getRoot();
	DblTreeNode dst = (DblTreeNode) subPanel.dstTree.getModel().getRoot();
	// Both roots are emptied so a reload for another right does not keep the previous right's
	// entries.
	src.removeAllChildren();
	dst.removeAllChildren();
	Vector rights = new Vector();
	// On an AdminException the error is reported and rights stays empty, so the left tree is empty
	// and no included right can be placed.
	try {
	    rights = theApp.getUserMgr().getAllRights();
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	}
	for (int i = 0; i < rights.size(); i++) {
	    String name = ((RightObj) rights.elementAt(i)).getRightName();
	    // Leaving the right itself out means it can never be chosen as its own supplementary
	    // right.
	    if (!name.equals(rightName))
		src.add(new DblTreeNode(name));
	}
	((DefaultTreeModel) subPanel.srcTree.getModel()).reload();
	((DefaultTreeModel) subPanel.dstTree.getModel()).reload();
	// A right with no prof_attr entry, or no profile names, starts with nothing on the right-hand
	// side.
	String[] subs = r.getProfAttr() == null ? null : r.getProfAttr().getProfNames();
	for (int i = 0; subs != null && i < subs.length; i++) {
	    // Each included name moves the first left-hand node with the same text. A name not among
	    // the scope's rights is not shown, and the update drops it: with subs {A, Z} and scope
	    // rights A and B, only A is written back.
	    for (int j = 0; j < src.getChildCount(); j++) {
		DblTreeNode n = (DblTreeNode) src.getChildAt(j);
		if (n.toString().equals(subs[i])) {
		    subPanel.initLeaf(subPanel.srcTree, subPanel.dstTree, n);
		    break;
		}
	    }
	}
	// Expanding row 0, the root, shows its children in each tree.
	subPanel.srcTree.expandRow(0);
	subPanel.dstTree.expandRow(0);
    }

    public RightObj updateRightSubProps(RightObj r) {
	Vector v = new Vector();
	DblTreeNode dst = (DblTreeNode) subPanel.dstTree.getModel().getRoot();
	// The names are kept in the right-hand tree's order.
	for (int i = 0; i < dst.getChildCount(); i++)
	    v.addElement(dst.getChildAt(i).toString());
	// Creates a new entry named after the right when it has none, otherwise edits a clone, and
	// then installs it on r.
	ProfAttrObj p = r.getProfAttr() == null ? new ProfAttrObj(r.getRightName())
	    : (ProfAttrObj) r.getProfAttr().clone();
	p.setProfNamesVector(v);
	r.setProfAttr(p);
	return r;
    }
}
