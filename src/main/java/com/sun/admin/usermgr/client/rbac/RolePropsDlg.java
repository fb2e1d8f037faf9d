/*
 * Edits one role in two tabs, RoleGenProps for general settings and RightsPanel for rights, which
 * share one context-help panel. OK runs update, which validates the general tab and builds a
 * changed copy of the role with the chosen rights. It then asks the user manager to replace the
 * unchanged copy with it. When update returns false, the dialog stays open.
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
 * A role's properties: its general tab (name, full name, description, shell) and its rights.
 * OK writes what changed and closes the dialog; a refused change keeps it open.
 */
public class RolePropsDlg extends JDialog {
    private VUserMgr theApp;
    private UserObj role;
    private RoleGenProps genProps;
    private RightsPanel rightsPanel;

    public RolePropsDlg(VUserMgr theApp, JFrame frame, UserObj role) {
	// The dialog's title is the role's user name.
	super(frame, role.getUserName(), false);
	this.theApp = theApp;
	this.role = role;
	ResourceBundle bundle = theApp.getResourceBundle();
	GenInfoPanel infoPanel = new GenInfoPanel(this);
	genProps = new RoleGenProps(theApp, role, infoPanel);
	rightsPanel = new RightsPanel(theApp, infoPanel, true, role);
	JTabbedPane tabs = new JTabbedPane();
	tabs.addTab(ResourceStrings.getString(bundle, "au_tabs_general"), genProps);
	tabs.addTab(ResourceStrings.getString(bundle, "au_tabs_rights"), rightsPanel);
	JButton ok = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	// OK can be pressed only with user-manager write authorization.
	ok.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
	// update is the check okCancelButtons runs when OK is pressed.
	JPanel buttons = theApp.okCancelButtons(this, ok, this::update);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(tabs, BorderLayout.CENTER);
	getContentPane().add(infoPanel, BorderLayout.EAST);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(frame);
    }

    private boolean update() {
	// The name is checked before the description, and only the first failing check reports.
	if (!genProps.isUserNameSyntaxOK() || !genProps.isDescriptionSyntaxOK())
	    return false;
	// old is a clone taken before any edit and passed as the baseline. changed starts from a
	// second clone, so neither edit touches the role object itself.
	UserObj old = (UserObj) role.clone();
	UserObj changed = genProps.updateGenProps((UserObj) role.clone());
	// A role without these attributes gets a new SOLARIS_ROLE entry named after the possibly
	// edited user name. Otherwise a clone of the existing entry is edited.
	UserAttrObj attrs = changed.getSolAuthAttrs() == null
	    ? new UserAttrObj(changed.getUserName(), UserAttrObj.SOLARIS_ROLE)
	    : (UserAttrObj) changed.getSolAuthAttrs().clone();
	// The assigned rights replace the role's whole list of profile names.
	attrs.setProfNamesVector(rightsPanel.getAssignedProfs());
	changed.setSolAuthAttrs(attrs);
	try {
	    theApp.getUserMgr().modifyUser(changed, old);
	    return true;
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	    return false;
	}
    }
}
