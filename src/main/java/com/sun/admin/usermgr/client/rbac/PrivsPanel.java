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
 * One privilege set of a command's security attributes (inherited "privs" or limit
 * "limitprivs"): its label and value, on the given row of the container the dialog lays out,
 * and a button that edits the value. Only a user the permission adapter allows may change it.
 */
public class PrivsPanel extends JPanel {
    private VUserMgr theApp;
    private JTextField privs = new JTextField(30);
    private JButton edit = new JButton();
    private PermissionAdapter permission;
    private String deflt = "";

    public PrivsPanel(VUserMgr theApp, GenInfoPanel infoPanel, RightCmdAttrDlg dlg,
	    JPanel container, int row, PrivsFormatter listFormatter, PrivsFormatter textFormatter,
	    PermissionAdapter permission, String labelKey, final String titleKey, String helpName) {
	this.theApp = theApp;
	this.permission = permission;
	final ResourceBundle bundle = theApp.getResourceBundle();
	JLabel l = new JLabel(ResourceStrings.getString(bundle, labelKey));
	l.setLabelFor(privs);
	privs.addFocusListener(new UMgrContextHelpListener(theApp, new Vector(4), infoPanel,
	    helpName));
	edit.setText(ResourceStrings.getString(bundle, "right_privilege_btn"));
	edit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		String v = (String) JOptionPane.showInputDialog(PrivsPanel.this,
		    ResourceStrings.getString(bundle, titleKey), ResourceStrings.getString(bundle,
		    titleKey), JOptionPane.PLAIN_MESSAGE, null, null, privs.getText());
		if (v != null)
		    privs.setText(v.trim());
	    }
	});
	setLayout(new FlowLayout(FlowLayout.LEFT));
	add(privs);
	add(edit);
	Constraints.constrain(container, l, 0, row, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.EAST, 0.0, 0.0, 5, 5, 0, 0);
	Constraints.constrain(container, this, 1, row, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 5);
    }

    public void setEditButtonText(String key) {
	edit.setText(ResourceStrings.getString(theApp.getResourceBundle(), key));
    }

    /** Shows the command's value of key, or deflt when it has none. */
    public void loadPrivs(ExecAttrObj execAttr, String key, String deflt) {
	this.deflt = deflt;
	String[] v = execAttr == null ? null : execAttr.getAttributeArray(key);
	privs.setText(v == null || v.length == 0 ? deflt : String.join(",", v));
	boolean allowed = permission.hasPermission();
	privs.setEditable(allowed);
	edit.setEnabled(allowed);
    }

    /**
     * Puts the value shown into the command's attribute key; a blank value or the default leaves
     * the command without one.
     */
    public void updatePrivs(ExecAttrObj execAttr, String key) {
	String v = privs.getText().trim();
	execAttr.clearAttribute(key);
	if (v.length() > 0 && !v.equals(deflt))
	    execAttr.setAttribute(key, v.split("\\s*,\\s*"));
    }

    public void resetPrivs(String deflt) {
	this.deflt = deflt;
	privs.setText(deflt);
    }
}
