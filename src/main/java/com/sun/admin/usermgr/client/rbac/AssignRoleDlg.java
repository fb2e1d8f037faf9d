/*
 * Shows a modal dialog for assigning roles to one user. The constructor lists every role of the
 * scope as a disabled check box. Entering a name calls loadUser, which reads that user, enables
 * the boxes and checks the roles the user already has. OK runs update, which writes the checked
 * role names into a changed copy of the loaded user. canDisplayDialog reports when there are no
 * roles to offer.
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
 * Assigns roles to a user: the user's name, then a check box for each role of the scope (those
 * the user has already checked once the name is entered); OK writes the checked roles.
 */
public class AssignRoleDlg extends JDialog {
    private VUserMgr theApp;
    private JTextField userName = new JTextField(16);
    /**
     * Holds one JCheckBox per role, in getAllRoles order. Each box's text is the role name, used
     * both for display and as the name written back.
     */
    private Vector boxes = new Vector();
    /**
     * The user last read by loadUser; it is null before any name is entered or after a failed
     * read.
     */
    private UserObj user;

    public AssignRoleDlg(VUserMgr theApp, JFrame frame) {
	super(frame, ResourceStrings.getString(theApp.getResourceBundle(), "assign_role_title"),
	    true);
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	JPanel roles = new JPanel(new GridLayout(0, 1));
	try {
	    Vector v = theApp.getUserMgr().getAllRoles();
	    for (int i = 0; i < v.size(); i++) {
		JCheckBox b = new JCheckBox(((UserObj) v.elementAt(i)).getUserName());
		b.setEnabled(false);
		boxes.addElement(b);
		roles.add(b);
	    }
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	}
	// Pressing Enter in the name field loads that user.
	userName.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		loadUser();
	    }
	});
	JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel l = new JLabel(ResourceStrings.getString(bundle, "assign_role_user"));
	l.setLabelFor(userName);
	top.add(l);
	top.add(userName);
	JButton ok = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	ok.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
	JPanel buttons = theApp.okCancelButtons(this, ok, this::update);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(top, BorderLayout.NORTH);
	getContentPane().add(new JScrollPane(roles), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(frame);
    }

    /** There is something to assign only when the scope has roles. */
    public boolean canDisplayDialog() {
	if (boxes.isEmpty()) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
		theApp.getResourceBundle(), "assign_role_none"));
	    return false;
	}
	return true;
    }

    /** Reads the named user and checks the roles it has. */
    private void loadUser() {
	try {
	    user = theApp.getUserMgr().getFullAttributes(new UserObj(userName.getText().trim()));
	} catch (AdminException e) {
	    user = null;
	    theApp.reportErrorException(e);
	}
	// has is null when no user was loaded or the user has no security attributes, which leaves
	// every box unchecked.
	String[] has = (user == null || user.getSolAuthAttrs() == null) ? null
	    : user.getSolAuthAttrs().getRoleNames();
	for (int i = 0; i < boxes.size(); i++) {
	    JCheckBox b = (JCheckBox) boxes.elementAt(i);
	    b.setEnabled(user != null);
	    // For example, with has = {"admin", "ops"} only the boxes labelled admin and ops are
	    // checked; the match is exact and case-sensitive.
	    b.setSelected(has != null && Arrays.asList(has).contains(b.getText()));
	}
    }

    private boolean update() {
	// If nothing was loaded, or the name was edited after the last load, OK loads the typed name
	// and returns false without writing. For example, after loading "ann" and typing "bob", the
	// first OK only loads bob.
	if (user == null || !user.getUserName().equals(userName.getText().trim())) {
	    loadUser();
	    return false;
	}
	Vector roles = new Vector();
	for (int i = 0; i < boxes.size(); i++) {
	    JCheckBox b = (JCheckBox) boxes.elementAt(i);
	    if (b.isSelected())
		roles.addElement(b.getText());
	}
	// A clone keeps user as the old value for modifyUser. Missing attributes are created from name
	// and type; existing ones are cloned before their role list is replaced.
	UserObj changed = (UserObj) user.clone();
	UserAttrObj attrs = user.getSolAuthAttrs() == null
	    ? new UserAttrObj(user.getUserName(), user.getUserType())
	    : (UserAttrObj) user.getSolAuthAttrs().clone();
	attrs.setRoleNamesVector(roles);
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
