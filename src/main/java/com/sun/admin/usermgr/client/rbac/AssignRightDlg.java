/*
 * Shows a modal dialog, titled with the account's name, that edits which rights profiles are
 * assigned to a user or role. RightsPanel supplies the profile list. The OK button is enabled only
 * when the user manager reports write authorization, and it is handed to okCancelButtons with
 * update as its handler. update writes a changed copy of the account and returns true on success,
 * or false after reporting the error.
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
 * Assigns rights to a user or role: the rights panel over the account's profiles; OK writes the
 * new list.
 */
public class AssignRightDlg extends JDialog {
    private VUserMgr theApp;
    private UserObj user;
    private RightsPanel rightsPanel;

    public AssignRightDlg(VUserMgr theApp, JFrame frame, UserObj user, boolean isRole) {
	super(frame, user.getUserName(), true);
	this.theApp = theApp;
	this.user = user;
	ResourceBundle bundle = theApp.getResourceBundle();
	GenInfoPanel infoPanel = new GenInfoPanel(this);
	rightsPanel = new RightsPanel(theApp, infoPanel, isRole, user);
	JButton ok = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	ok.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
	JPanel buttons = theApp.okCancelButtons(this, ok, this::update);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(rightsPanel, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(frame);
    }

    private boolean update() {
	// Works on a clone so that user stays unchanged as the old value passed to modifyUser.
	UserObj changed = (UserObj) user.clone();
	// An account without security attributes gets a fresh UserAttrObj carrying its name and type.
	// Otherwise the attributes are cloned so the original's profile list is not altered.
	UserAttrObj attrs = user.getSolAuthAttrs() == null
	    ? new UserAttrObj(user.getUserName(), user.getUserType())
	    : (UserAttrObj) user.getSolAuthAttrs().clone();
	attrs.setProfNamesVector(rightsPanel.getAssignedProfs());
	changed.setSolAuthAttrs(attrs);
	try {
	    theApp.getUserMgr().modifyUser(changed, user);
	    return true;
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	    return false;
	}
    }
}
