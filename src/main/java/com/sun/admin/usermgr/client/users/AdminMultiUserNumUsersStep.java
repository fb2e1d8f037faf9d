/*
 * Builds four labelled text fields, one row each. The row counter is shared between the
 * constructor and field(), so rows stack in the order they are created. start checks infoPanel for
 * null, so loadHelp has to run first for the help listener to be attached. start runs each time
 * the card is shown; it enables both directions and keeps Finish off. Only a forward stop checks
 * the entries. If they pass, it copies the four values into the AdminMultiUserWiz and makes
 * acctInfoCard the next card. If they fail, it shows an error and returns false.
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
 * Wizard card for users named from a prefix and a number: how many users, the name prefix, the first number and the step between numbers. Going forward, it sends the wizard to "acctInfoCard".
 */
public class AdminMultiUserNumUsersStep extends VWizardCard {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private AdminMultiUserWiz wiz;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    private JTextField numField;
    private JTextField prefixField;
    private JTextField suffixField;
    private JTextField incrField;

    /**
     * The next free grid row; each constrain call in the constructor or in field() takes the
     * current row and then advances it.
     */
    private int row = 0;

    public AdminMultiUserNumUsersStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	setTitle(ResourceStrings.getString(bundle, "mu_wiz_num_users_step"));
	setLayout(new GridBagLayout());
	Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_num_users_explain")),
	    0, row++, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0.0, 5, 5, 5, 5);
	// Defaults are one user, a first number of 1 and a step of 1; the prefix starts empty and must
	// be typed.
	numField = field("mu_wiz_num_users_lbl", "1");
	prefixField = field("mu_wiz_prefix_lbl", "");
	suffixField = field("mu_wiz_suffix_lbl", "1");
	incrField = field("mu_wiz_incr_lbl", "1");
	// This filler panel has weight 1.0 in both directions, so it takes the spare space and keeps
	// the field rows at the top.
	Constraints.constrain(this, new JPanel(), 0, row++, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Puts the label right-aligned in column 0 and the field in column 1 on the current row, ties
     * the two together with setLabelFor, and moves to the next row.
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
     * Returns -1 for text that is not an int, so callers treat it like a negative entry. For
     * example, " 12 " gives 12, while "abc" and "99999999999" (too large for an int) both give -1.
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
     * "uadd_multi_wiz_num_users" topic, then loads the help list; start depends on infoPanel
     * having been set here.
     */
    public void loadHelp() {
	Vector helpList = new Vector(1);
	infoPanel = wiz.getInfoPanel();
	overviewHelpListener = new UMgrContextHelpListener(theApp, helpList, infoPanel, "uadd_multi_wiz_num_users");
	ContextHelpListener.loadHelp(helpList);
    }

    public void start() {
	super.start();
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	if (infoPanel != null)
	    infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /** Going back saves nothing; going forward checks the entries and hands them on. */
    public boolean stop(boolean forward) {
	if (!forward)
	    return true;
	// Accepts a count of 1 or more, a first number of 0 or more and a step of 1 or more, with a
	// prefix that is not blank. For example, 3, "stu", 0, 2 passes, but a count of 0, a step of 0
	// or an empty prefix shows the error.
	int n = number(numField), suffix = number(suffixField), incr = number(incrField);
	String prefix = prefixField.getText().trim();
	if (n < 1 || suffix < 0 || incr < 1 || prefix.length() == 0) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle, "mu_wiz_num_users_bad"));
	    return false;
	}
	wiz.setNumUsers(n);
	wiz.setPrefix(prefix);
	wiz.setSuffix(suffix);
	wiz.setIncrement(incr);
	// Makes acctInfoCard the card that follows this one, whatever order the wizard would otherwise
	// use.
	getManager().setNext(getManager().getCurrent(), "acctInfoCard");
	return true;
    }

    /**
     * Nothing is cleared, so the fields keep their entries.
     */
    public void reset() {
    }
}
