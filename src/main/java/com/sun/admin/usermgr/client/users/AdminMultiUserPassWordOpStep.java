/*
 * Builds four labelled day fields, all empty at first, one row each. The row counter is shared
 * between the constructor and field(). start checks infoPanel for null, so loadHelp has to run
 * first for the help listener to be attached. Only a forward stop checks the entries: each field
 * may be blank or hold a non-negative whole number. The four trimmed texts, not parsed numbers,
 * are passed to the wizard through setPassOps, and then uidCard becomes the next card. A bad entry
 * shows an error and returns false, so nothing is passed on.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard card for the password rules of the new users: days before a change is required, days of warning, days before an old password may be used again, and days an unused account stays open. Going forward, it sends the wizard to "uidCard".
 */
public class AdminMultiUserPassWordOpStep extends VWizardCard {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private AdminMultiUserWiz wiz;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    private JTextField mustField;
    private JTextField alertField;
    private JTextField reuseField;
    private JTextField expireField;

    /**
     * The next free grid row; the constructor and field() each take the current row and then
     * advance it.
     */
    private int row = 0;

    public AdminMultiUserPassWordOpStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	setTitle(ResourceStrings.getString(bundle, "mu_wiz_passwd_op_step"));
	setLayout(new GridBagLayout());
	Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_passwd_op_explain")),
	    0, row++, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0.0, 5, 5, 5, 5);
	// Every field starts empty, and empty is accepted when moving forward.
	mustField = field("mu_wiz_passwd_must_lbl", "");
	alertField = field("mu_wiz_passwd_alert_lbl", "");
	reuseField = field("mu_wiz_passwd_reuse_lbl", "");
	expireField = field("mu_wiz_passwd_expire_lbl", "");
	// This filler panel takes all the spare space, so the rows stay at the top of the card.
	Constraints.constrain(this, new JPanel(), 0, row++, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Puts the label right-aligned in column 0 and the field in column 1 on the current row, then
     * advances the row.
     */
    private JTextField field(String labelKey, String value) {
	JLabel label = new JLabel(ResourceStrings.getString(bundle, labelKey));
	JTextField f = new JTextField(value, 10);
	label.setLabelFor(f);
	Constraints.constrain(this, label, 0, row, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.EAST, 0.0, 0.0, 5, 10, 0, 0);
	Constraints.constrain(this, f, 1, row++, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 0);
	return f;
    }

    /**
     * Returns -1 for text that is not an int, including text too large for an int, so that text
     * fails the same test as a negative number.
     */
    private static int number(JTextField f) {
	try {
	    return Integer.parseInt(f.getText().trim());
	} catch (NumberFormatException e) {
	    return -1;
	}
    }

    /**
     * Takes the info panel from the wizard and builds the help listener for the
     * "uadd_multi_wiz_passwd_op" topic, then loads the help list; start depends on infoPanel
     * having been set here.
     */
    public void loadHelp() {
	Vector helpList = new Vector(1);
	infoPanel = wiz.getInfoPanel();
	overviewHelpListener = new UMgrContextHelpListener(theApp, helpList, infoPanel, "uadd_multi_wiz_passwd_op");
	ContextHelpListener.loadHelp(helpList);
    }

    public void start() {
	super.start();
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	// Before loadHelp has run, infoPanel is null and no focus listener is set.
	if (infoPanel != null)
	    infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /** Going back saves nothing; going forward checks the entries and hands them on. */
    public boolean stop(boolean forward) {
	if (!forward)
	    return true;
	// The fields are checked in screen order, and the first bad one stops the check.
	JTextField[] days = {mustField, alertField, reuseField, expireField};
	for (int i = 0; i < days.length; i++) {
	    // A blank field passes without parsing. For example, "0" and "30" pass, while "-3", "7d"
	    // and "1.5" give -1 or less and are refused.
	    if (days[i].getText().trim().length() > 0 && number(days[i]) < 0) {
		new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle, "mu_wiz_passwd_op_bad"));
		return false;
	    }
	}
	// The values are passed as trimmed text, so a blank field arrives as an empty string rather
	// than a number.
	wiz.setPassOps(mustField.getText().trim(), alertField.getText().trim(),
	    reuseField.getText().trim(), expireField.getText().trim());
	// Makes uidCard the card that follows this one.
	getManager().setNext(getManager().getCurrent(), "uidCard");
	return true;
    }

    /**
     * Nothing is cleared, so the fields keep their entries.
     */
    public void reset() {
    }
}
