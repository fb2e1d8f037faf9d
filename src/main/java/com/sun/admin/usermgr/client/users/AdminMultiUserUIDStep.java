/*
 * Builds one labelled field for the first user ID. The field is filled when the card is
 * constructed with the next free ID from the user manager, or left empty if that lookup throws.
 * start checks infoPanel for null, so loadHelp has to run first for the help listener to be
 * attached. A forward stop checks the trimmed text with CheckSyntax.isUIDOK. If it passes, the
 * text goes to the wizard and groupCard becomes the next card; if it fails, the error from
 * CheckSyntax is shown and stop returns false.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.CheckSyntax;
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
 * Wizard card for the user ID of the first new user; the others take the next free IDs. Going forward, it sends the wizard to "groupCard".
 */
public class AdminMultiUserUIDStep extends VWizardCard {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private AdminMultiUserWiz wiz;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    private JTextField uidField;

    /**
     * The next free grid row; the constructor and field() each take the current row and then
     * advance it.
     */
    private int row = 0;

    public AdminMultiUserUIDStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	setTitle(ResourceStrings.getString(bundle, "mu_wiz_uid_step"));
	setLayout(new GridBagLayout());
	Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_uid_explain")),
	    0, row++, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0.0, 5, 5, 5, 5);
	// The lookup happens once, when the card is built; any exception is ignored, so the user then
	// sees an empty field and must type an ID.
	String uid = "";
	try {
	    uid = theApp.getUserMgr().getNextAvailableUID();
	} catch (Exception e) {
	}
	uidField = field("mu_wiz_uid_lbl", uid);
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

    private static int number(JTextField f) {
	try {
	    return Integer.parseInt(f.getText().trim());
	} catch (NumberFormatException e) {
	    return -1;
	}
    }

    /**
     * Takes the info panel from the wizard and builds the help listener for the
     * "uadd_multi_wiz_uid" topic, then loads the help list; start depends on infoPanel having been
     * set here.
     */
    public void loadHelp() {
	Vector helpList = new Vector(1);
	infoPanel = wiz.getInfoPanel();
	overviewHelpListener = new UMgrContextHelpListener(theApp, helpList, infoPanel, "uadd_multi_wiz_uid");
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
	// The same trimmed text is checked here and then stored below, so surrounding spaces never
	// reach the wizard.
	if (!CheckSyntax.isUIDOK(uidField.getText().trim())) {
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	wiz.setUID(uidField.getText().trim());
	// Makes groupCard the card that follows this one.
	getManager().setNext(getManager().getCurrent(), "groupCard");
	return true;
    }

    /**
     * Nothing is cleared, so the field keeps its entry.
     */
    public void reset() {
    }
}
