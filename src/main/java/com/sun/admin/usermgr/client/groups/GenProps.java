/*
 * Builds the general tab for a group, checks its fields and copies edits back into a GroupObj. The
 * constructor fills the name, ID and members fields from the group, asking the user manager for
 * the next free group ID when a new group has none. Name and ID are editable only for a new group.
 * isUpdateOK validates and shows an error dialog, while updateGen writes the trimmed fields
 * without checks, so the check comes first.
 */
package com.sun.admin.usermgr.client.groups;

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
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * The group's general tab: its name, group ID (a new group gets the next free one) and members,
 * a comma-separated list of user names.
 */
public class GenProps extends UMgrPropsPanel {

    private VUserMgr theApp;
    private JTextField nameField = new JTextField(16);
    private JTextField idField = new JTextField(8);
    private JTextField membersField = new JTextField(30);

    public GenProps(VUserMgr theApp, GroupObj group, GenInfoPanel infoPanel,
	    GroupContent content, boolean isNew) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	// helpName selects the help topic for adding a group or for editing an existing one.
	helpName = isNew ? "groups_add_group" : "groups_prop";
	String id = group.getGroupID();
	if (isNew && (id == null || id.length() == 0)) {
	    try {
		// If the lookup fails, the exception is dropped and the ID stays null or empty, shown as
		// "". isUpdateOK then rejects it, because "" does not parse as an int.
		id = theApp.getUserMgr().getNextAvailableGID();
	    } catch (AdminException e) {
	    }
	}
	nameField.setText(group.getGroupName() == null ? "" : group.getGroupName());
	nameField.setEditable(isNew);
	idField.setText(id == null ? "" : id);
	idField.setEditable(isNew);
	String[] users = group.getGroupUsers();
	StringBuffer sb = new StringBuffer();
	// Joins member names with commas; for example, {"ann", "bob"} shows as "ann,bob", and a null
	// array shows as "".
	for (int i = 0; users != null && i < users.length; i++)
	    sb.append(i == 0 ? "" : ",").append(users[i]);
	membersField.setText(sb.toString());
	setLayout(new GridBagLayout());
	row(bundle, "group_gen_name", nameField, 0);
	row(bundle, "table_group_id", idField, 1);
	row(bundle, "group_gen_members", membersField, 2);
	// An empty panel at row 3 with both weights 1.0 takes the spare space, keeping the three rows
	// at the top left.
	Constraints.constrain(this, new JPanel(), 0, 3, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    private void row(ResourceBundle bundle, String key, JTextField f, int y) {
	JLabel l = new JLabel(ResourceStrings.getString(bundle, key));
	l.setLabelFor(f);
	Constraints.constrain(this, l, 0, y, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, f, 1, y, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
    }

    /** The name must be a valid name and the ID a number. */
    public boolean isUpdateOK() {
	if (!CheckSyntax.isNameOK(nameField.getText().trim())) {
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	try {
	    // Only checks that the text parses as an int, so a negative value such as "-5" passes.
	    Integer.parseInt(idField.getText().trim());
	} catch (NumberFormatException e) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
		theApp.getResourceBundle(), "table_group_id") + ": " + idField.getText());
	    return false;
	}
	return true;
    }

    public GroupObj updateGen(GroupObj group) {
	group.setGroupName(nameField.getText().trim());
	group.setGroupID(idField.getText().trim());
	Vector v = new Vector();
	// Commas and spaces are both delimiters and empty tokens are skipped; for example, "ann,
	// bob,,carl" gives {"ann", "bob", "carl"}, and a blank field gives an empty array.
	StringTokenizer t = new StringTokenizer(membersField.getText(), ", ");
	while (t.hasMoreTokens())
	    v.addElement(t.nextToken());
	String[] users = new String[v.size()];
	v.copyInto(users);
	group.setGroupUsers(users);
	return group;
    }
}
