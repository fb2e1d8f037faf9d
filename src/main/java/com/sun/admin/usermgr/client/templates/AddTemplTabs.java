/*
 * Edits a user template in five tabs. The general and scripts tabs are TemplGenProps and
 * TemplCreateProps, and the group, home-directory and mail tabs are plain forms built here. The
 * constructor seeds defaults into a new template before building the sub-panels, then fills this
 * class's fields from the template. isUpdateOK validates the sub-panels, then the home server and
 * path. Only when every check passes does it write the sub-panels' settings and this class's
 * fields into the template. The template object passed in is shared with the sub-panels and
 * changed in place.
 */
package com.sun.admin.usermgr.client.templates;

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
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * The settings of a user template, in tabs: general (shell, account expiry), group, home
 * directory, mail server and the scripts run when a user is made from it. A new template
 * starts with the management server for home directories and mail, /home for the path and the
 * default primary group.
 */
public class AddTemplTabs extends JTabbedPane {
    private VUserMgr theApp;
    /**
     * The caller's template, filled with defaults here when new and changed by isUpdateOK.
     */
    private TemplateObj templObj;
    private TemplGenProps genProps;
    private TemplCreateProps createProps;
    private JTextField primaryGroup = new JTextField(16);
    private JTextField secondaryGroups = new JTextField(30);
    private JTextField homeServer = new JTextField(16);
    private JTextField homePath = new JTextField(24);
    private JCheckBox userNameInPath = new JCheckBox();
    private JCheckBox autoMount = new JCheckBox();
    private JTextField skelDir = new JTextField(24);
    private JTextField mailServer = new JTextField(16);

    public AddTemplTabs(VUserMgr theApp, TemplateObj templObj, GenInfoPanel infoPanel,
	    AddTemplDlg dlg, boolean isNew) {
	this.theApp = theApp;
	this.templObj = templObj;
	ResourceBundle bundle = theApp.getResourceBundle();
	// The defaults go into templObj before the sub-panels are built, so those sub-panels see them.
	// Home directories and mail both default to the application's management server.
	if (isNew) {
	    String server = theApp.getApplicationContext().getMgmtServer();
	    templObj.setPrimaryGroup(UserObj.DEFAULT_PRIMARY_GROUP_NAME);
	    templObj.setHomeDirServer(server);
	    templObj.setHomeDirPath("/home");
	    templObj.setUseUserNameInPath(true);
	    templObj.setMailServer(server);
	}
	genProps = new TemplGenProps(theApp, templObj, infoPanel, isNew);
	createProps = new TemplCreateProps(theApp, templObj, infoPanel, isNew);
	primaryGroup.setText(text(templObj.getPrimaryGroup()));
	Vector sec = templObj.getSecondaryGroups();
	// Shows the groups comma-joined: [staff, sys] becomes "staff,sys". A null list shows empty.
	secondaryGroups.setText(sec == null ? "" : String.join(",", sec));
	homeServer.setText(text(templObj.getHomeDirServer()));
	homePath.setText(text(templObj.getHomeDirPath()));
	userNameInPath.setSelected(templObj.getUseUserNameInPath());
	autoMount.setSelected(templObj.getAutoMountHomeDir());
	skelDir.setText(text(templObj.getDirToCopyFilesFrom()));
	mailServer.setText(text(templObj.getMailServer()));

	addTab(ResourceStrings.getString(bundle, "au_tabs_general"), genProps);
	// Each form gets one label key per field, paired by index.
	addTab(ResourceStrings.getString(bundle, "au_tabs_grp"), form(bundle,
	    new String[] {"sol_grp_props_primary", "sol_grp_props_secondary"},
	    new JComponent[] {primaryGroup, secondaryGroups}));
	addTab(ResourceStrings.getString(bundle, "au_tabs_hdir"), form(bundle,
	    new String[] {"templ_hdir_server", "templ_hdir_path", "templ_hdir_username",
		"au_wiz_user_automount", "templ_hdir_skel"},
	    new JComponent[] {homeServer, homePath, userNameInPath, autoMount, skelDir}));
	addTab(ResourceStrings.getString(bundle, "au_tabs_mail"), form(bundle,
	    new String[] {"templ_mail_server"}, new JComponent[] {mailServer}));
	addTab(ResourceStrings.getString(bundle, "templ_scripts"), createProps);
    }

    private static String text(String s) {
	return s == null ? "" : s;
    }

    /**
     * keys and fields are parallel arrays, and keys sets the row count. Fields use fill NONE, so
     * they keep their preferred width, and the empty panel after the last row takes up the spare
     * space.
     */
    private static JPanel form(ResourceBundle bundle, String[] keys, JComponent[] fields) {
	JPanel p = new JPanel(new GridBagLayout());
	for (int i = 0; i < keys.length; i++) {
	    JLabel l = new JLabel(ResourceStrings.getString(bundle, keys[i]));
	    l.setLabelFor(fields[i]);
	    Constraints.constrain(p, l, 0, i, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	    Constraints.constrain(p, fields[i], 1, i, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	}
	// The filler sits one row below the last field, at row keys.length.
	Constraints.constrain(p, new JPanel(), 0, keys.length, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
	return p;
    }

    /**
     * Checks the tabs and copies their settings into the template; false (after saying why)
     * when a setting is wrong.
     */
    public boolean isUpdateOK() {
	// The sub-panels' checks run first and stop at the first failure. Nothing is written by this
	// method until every check has passed.
	if (!genProps.isUpdateGenOK() || !createProps.isUpdateOnCreateOK())
	    return false;
	String server = homeServer.getText().trim();
	String path = homePath.getText().trim();
	// Server and path are checked in trimmed form, the same form they are stored in. A failure
	// shows CheckSyntax's own message.
	if (!CheckSyntax.isHomeDirServerOK(server) || !CheckSyntax.isHomeDirPathnameOK(path)) {
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	// The general settings are written first, then the scripts into whatever object that returned.
	// This tab's fields are written last, onto the same result.
	TemplateObj t = genProps.updateGen(templObj);
	t = createProps.updateOnCreate(t);
	t.setPrimaryGroup(primaryGroup.getText().trim());
	Vector sec = new Vector();
	// Commas and spaces both separate names, and empty tokens are dropped: "staff, sys" and "staff
	// sys" each give [staff, sys], and an empty field gives an empty list.
	StringTokenizer st = new StringTokenizer(secondaryGroups.getText(), ", ");
	while (st.hasMoreTokens())
	    sec.addElement(st.nextToken());
	t.setSecondaryGroups(sec);
	t.setHomeDirServer(server);
	t.setHomeDirPath(path);
	t.setUseUserNameInPath(userNameInPath.isSelected());
	t.setAutoMountHomeDir(autoMount.isSelected());
	// An empty skeleton directory is allowed and stored as "".
	t.setDirToCopyFilesFrom(skelDir.getText().trim());
	t.setMailServer(mailServer.getText().trim());
	return true;
    }
}
