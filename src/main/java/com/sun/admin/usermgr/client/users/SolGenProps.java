/*
 * Copies a UserObj into the general tab's widgets and back. The constructor fills the name, full
 * name, description, shell, expiry date and lock widgets and lays them out one per grid row. The
 * is...SyntaxOK methods each test one widget and raise an error dialog on failure. updateGenProps
 * writes every widget into the user. The checks and the update share only the widgets, so the
 * caller sets the order; running all checks first keeps unchecked text out of the user.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The user's general tab: name, full name, description, login shell, account expiry and lock.
 */
public class SolGenProps extends UMgrPropsPanel {

    private VUserMgr theApp;
    private JTextField name = new JTextField(16);
    private JTextField fullName = new JTextField(24);
    private JTextField desc = new JTextField(24);
    private ShellPanel shell;
    private DateWidget expires;
    private JCheckBox locked;
    /**
     * Next free grid row. row() uses it and then advances it, so rows appear in call order and the
     * filler panel lands below the last one.
     */
    private int row = 0;

    /** @param passwdTab whether the dialog has a password tab (the account lock is there then) */
    public SolGenProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel, boolean passwdTab) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	helpName = "uprop_gen";
	setLayout(new GridBagLayout());
	name.setText(user.getUserName());
	fullName.setText(user.getUserFullName());
	desc.setText(user.getUserDescription());
	// The shell panel starts from an empty string. The stored shell replaces that only when both
	// the services attribute and its shell are non-null.
	shell = new ShellComboPanel(bundle, "", null);
	SolServicesAttr s = user.getSolServicesAttr();
	if (s != null && s.getInitialShell() != null)
	    shell.setShellPath(s.getInitialShell());
	SolAccountAttr a = user.getSolAccountAttr();
	// With no account attribute, the date widget starts from an empty string and the lock box
	// starts unchecked.
	expires = new DateWidget(theApp.getFrame(), (a == null) ? "" : a.getAccountExpires());
	locked = new JCheckBox(ResourceStrings.getString(bundle, "sol_gen_props_accLock"),
	    a != null && a.isAccountLocked());
	row(bundle, "au_wiz_user_name", name);
	row(bundle, "au_wiz_full_name", fullName);
	row(bundle, "au_wiz_description", desc);
	row(bundle, "sol_gen_props_loginShell", shell);
	row(bundle, "sol_gen_props_accAvail", expires);
	// A null key skips the label, so the lock box sits alone in column 1. It is added whatever
	// passwdTab is.
	row(bundle, null, locked);
	// A filler spanning both columns with weight 1.0 in both directions takes the spare space,
	// which keeps the rows packed at the top left.
	Constraints.constrain(this, new JPanel(), 0, row, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Adds an optional right-aligned label in column 0 and the component left-aligned in column 1,
     * then advances row. For example, the first call puts the name label and field in row 0 and
     * leaves row at 1.
     */
    private void row(ResourceBundle bundle, String key, Component c) {
	if (key != null)
	    Constraints.constrain(this, new JLabel(ResourceStrings.getString(bundle, key)), 0, row,
		1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, c, 1, row++, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
    }

    /**
     * When good is false, shows an ErrorDialog with CheckSyntax's current error string. It returns
     * good unchanged, so each check reports and answers in one call.
     */
    private boolean ok(boolean good) {
	if (!good)
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	return good;
    }

    public boolean isUserNameSyntaxOK() {
	// Checks the trimmed name, which is the same text updateGenProps stores.
	return ok(CheckSyntax.isNameOK(name.getText().trim()));
    }

    public boolean isDescriptionSyntaxOK() {
	// Only the length is tested, on the untrimmed text.
	return ok(CheckSyntax.isDescLenOK(desc.getText()));
    }

    public boolean isShellSyntaxOK() {
	String p = shell.getShellPath();
	// Passes only a non-null path starting with a slash: "/bin/sh" passes, while "sh" and "" fail.
	return ok(p != null && p.startsWith("/"));
    }

    public boolean isExpireDateSyntaxOK() {
	return ok(expires.isValidDate());
    }

    /**
     * A missing services or account attribute is created fresh, so the returned user always has
     * both. Existing attributes are reused, which keeps any values this tab doesn't show. The
     * argument itself is modified and returned.
     */
    public UserObj updateGenProps(UserObj user) {
	user.setUserName(name.getText().trim());
	user.setUserFullName(fullName.getText().trim());
	user.setUserDescription(desc.getText().trim());
	SolServicesAttr s = user.getSolServicesAttr();
	if (s == null)
	    s = new SolServicesAttr();
	s.setInitialShell(shell.getShellPath());
	user.setSolServicesAttr(s);
	SolAccountAttr a = user.getSolAccountAttr();
	if (a == null)
	    a = new SolAccountAttr();
	a.setAccountExpires(expires.getDateString());
	a.setAccountIsLocked(locked.isSelected());
	user.setSolAccountAttr(a);
	return user;
    }
}
