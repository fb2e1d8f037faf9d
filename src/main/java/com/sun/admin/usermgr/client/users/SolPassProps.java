/*
 * Takes a new password typed twice and hands it to the user manager. isPasswdSyntaxOK validates
 * the pair and records the outcome in passwordGood. updateSolPassProps passes a non-empty password
 * to setUpPassword and marks it changed. getPasswordGood reports the last outcome. Run the check
 * before the update, since the update writes whatever is in the first field without checking it.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The user's password tab: a new password typed twice (left empty, the password stays).
 */
public class SolPassProps extends UMgrPropsPanel {

    private VUserMgr theApp;
    private JPasswordField pw = new JPasswordField(16);
    private JPasswordField conf = new JPasswordField(16);
    /**
     * Reset to true at the start of each check and cleared only on failure, so it reflects the
     * latest call alone.
     */
    private boolean passwordGood = true;

    public SolPassProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	helpName = "uprop_passwd";
	setLayout(new GridBagLayout());
	Constraints.constrain(this, new JLabel(ResourceStrings.getString(bundle, "au_wiz_user_pw1_lbl")),
	    0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, pw, 1, 0, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	Constraints.constrain(this, new JLabel(ResourceStrings.getString(bundle, "au_wiz_user_pw2_lbl")),
	    0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, conf, 1, 1, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	Constraints.constrain(this, new JPanel(), 0, 2, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /** An empty pair keeps the password; else both must match and be long enough. */
    public boolean isPasswdSyntaxOK() {
	String p = new String(pw.getPassword());
	String c = new String(conf.getPassword());
	passwordGood = true;
	// Both fields empty counts as keeping the old password and passes. One empty and one filled
	// goes on to the checks below.
	if (p.length() == 0 && c.length() == 0)
	    return true;
	// The length is checked first and || stops there, so the confirmation check runs only when the
	// length passes.
	if (!CheckSyntax.isPasswordLenOK(p) || !CheckSyntax.isPasswordConf(p, c)) {
	    passwordGood = false;
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	return true;
    }

    public UserObj updateSolPassProps(UserObj user) {
	String p = new String(pw.getPassword());
	// Decided by the first field alone; the confirmation field is not consulted here.
	if (p.length() == 0)
	    return user;
	// The user returned by setUpPassword replaces the argument, and it is this object's password
	// attribute that gets the flag.
	user = theApp.getUserMgr().setUpPassword(p, user);
	// The object manager writes a modified user's password only when told it changed.
	user.getSolPasswordAttr().setChangePassword(true);
	return user;
    }

    /** Whether the password typed last passed its checks. */
    public boolean getPasswordGood() {
	return passwordGood;
    }
}
