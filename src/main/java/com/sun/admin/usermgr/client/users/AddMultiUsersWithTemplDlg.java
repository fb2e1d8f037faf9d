/*
 * The constructor fills the template combo box from the back end, lays out a form with one
 * labelled row per input, and passes addUsers to okCancelButtons as the OK action. addUsers checks
 * the password and the template choice first, then adds the users one at a time in the order they
 * were typed. It stops at the first name that fails the syntax check or that the back end refuses.
 * Users that were already added are handed to the users view when that view is current. The dialog
 * keeps no state between runs other than its fields.
 */
package com.sun.admin.usermgr.client.users;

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
import com.sun.admin.usermgr.client.rbac.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * Adds several users from one template: their names (separated by commas or spaces), the
 * template and one password for them all. Each gets the next free user ID; a user refused stops
 * the adding, with those added before it kept and shown.
 */
public class AddMultiUsersWithTemplDlg extends JDialog {
    private VUserMgr theApp;
    private JComboBox templates = new JComboBox();
    private JTextField names = new JTextField(30);
    private JPasswordField password = new JPasswordField(16);
    private JPasswordField confirm = new JPasswordField(16);

    public AddMultiUsersWithTemplDlg(VUserMgr theApp) {
	super(theApp.getFrame(), ResourceStrings.getString(theApp.getResourceBundle(),
	    "add_multi_templ_title"), true);
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	// If the templates cannot be loaded, the error is reported and the combo box stays empty;
	// addUsers then refuses, because no item is selected.
	try {
	    Vector v = theApp.getUserMgr().getAllTemplates();
	    for (int i = 0; i < v.size(); i++)
		templates.addItem(((TemplateObj) v.elementAt(i)).getTName());
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	}
	JPanel form = new JPanel(new GridBagLayout());
	// keys and fields are parallel arrays: row i gets the label for keys[i] in column 0 and
	// fields[i] in column 1.
	String[] keys = {"multi_templ_names", "multi_templ_template", "multi_templ_password",
	    "multi_templ_confirm"};
	JComponent[] fields = {names, templates, password, confirm};
	for (int i = 0; i < keys.length; i++) {
	    JLabel l = new JLabel(ResourceStrings.getString(bundle, keys[i]));
	    l.setLabelFor(fields[i]);
	    Constraints.constrain(form, l, 0, i, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	    Constraints.constrain(form, fields[i], 1, i, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	}
	JButton ok = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	// OK is enabled only when the current user has write authorization for user management.
	ok.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
	JPanel buttons = theApp.okCancelButtons(this, ok, this::addUsers);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(form, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(theApp.getFrame());
    }

    /**
     * Returns false when the input is refused or when any user fails, and true otherwise. An empty
     * names field adds nobody and returns true.
     */
    private boolean addUsers() {
	String pw = new String(password.getPassword());
	if (!CheckSyntax.isPasswordConf(pw, new String(confirm.getPassword()))
		|| templates.getSelectedItem() == null) {
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	ServiceWrapper userMgr = theApp.getUserMgr();
	Vector added = new Vector();
	boolean ok = true;
	// StringTokenizer treats each comma and each space as a delimiter and skips runs of them, so
	// no empty names come out. For example, "user1, user2  user3" gives user1, user2, user3.
	StringTokenizer st = new StringTokenizer(names.getText(), ", ");
	// Once ok is false the loop ends, so no name after the first failure is tried.
	while (ok && st.hasMoreTokens()) {
	    String name = st.nextToken();
	    try {
		// A bad name is turned into an AdminException so that it is reported and stops the loop
		// the same way a back-end refusal does.
		if (!CheckSyntax.isNameOK(name))
		    throw new AdminException(CheckSyntax.getErrorString());
		UserObj user = new UserObj(name);
		user.setUserType("normal");
		user.setUserFullName("");
		user.setUserDescription("");
		// The next free ID is asked for only after the previous user has been added, so each user
		// gets a different ID.
		user.setUserID(userMgr.getNextAvailableUID());
		// setUpPassword returns the user object that is added, so the returned value replaces the
		// local one.
		user = userMgr.setUpPassword(pw, user);
		user.setTemplateName((String) templates.getSelectedItem());
		user.setSolAccountAttr(new SolAccountAttr());
		userMgr.addUser(user);
		added.addElement(user);
	    } catch (AdminException e) {
		theApp.reportErrorException(e);
		ok = false;
	    }
	}
	// Runs whenever at least one user was added, even if a later one failed, so partial work still
	// shows up.
	if (!added.isEmpty()) {
	    // Drops the cached list of all users so that it is not reused once these users have been
	    // added.
	    theApp.setAllUsersCache(null);
	    Content content = theApp.getTree().getCurrentContent();
	    // The new users are appended only when the users view is the current content; in any other
	    // view nothing is shown.
	    if (content instanceof UserContent)
		((UserContent) content).appendToResultsPane(added);
	}
	return ok;
    }
}
