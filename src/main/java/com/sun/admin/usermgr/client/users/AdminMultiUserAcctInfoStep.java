package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.EtcShellComboPanel;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Wizard card that collects the login shell and the account expiry shared by every user added in
 * one multi-user run. Moving forward checks both, stores them in the wizard and points the deck at
 * the password card.
 */
public class AdminMultiUserAcctInfoStep extends VWizardCard {

    // general usermgr app info
    VUserMgr theApp;
    ResourceBundle bundle;

    // reference to wizard
    private AdminMultiUserWiz wiz;

    // GUI components this step
    private JPanel loginPanel;
    private JPanel acctExpPanel;
    private ShellPanel shellCombo;
    private JRadioButton alwaysRBtn, untilRBtn;
    private JTextField otherShellField;
    private DateWidget dateField;
    private ActionString actionString;

    // general help
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    // help
    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserAcctInfoStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        this.wiz = wiz;

        super.setTitle(ResourceStrings.getString(bundle,
            "mu_wiz_acctinfo_step"));

        constructStep();
    }

    public void constructStep() {

        // panel for overall step GUI
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        //
        // login shell section
        //
        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(
                      bundle, "mu_wiz_acctinfo_explain")), 0, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 5, 5, 5, 5);

        loginPanel = new JPanel();
        // The card and both sub-panels share one GridBagLayout. GridBagLayout keeps constraints
        // per component, so each child still gets its own cell.
        loginPanel.setLayout(gbl);

        Constraints.constrain(this, loginPanel, 0, 1, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 10, 10, 5, 5);

        actionString = new ActionString(bundle, "mu_wiz_login_shell");

        JLabel shellLbl = new JLabel(actionString.getString());
        shellLbl.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(loginPanel, shellLbl, 0, 0, 1, 1,
                      GridBagConstraints.NONE, GridBagConstraints.WEST,
                      0.0, 0.0, 5, 10, 0, 0);

        // The shell widget depends on whether the system shell list exists. loadHelp tests the
        // same condition to pick the matching help key, so the two branches must stay in step.
        if (theApp.doesEtcShellsExist()) {
            ArrayList etcShellList = theApp.getEtcShellsList();
            shellCombo = new EtcShellComboPanel(bundle, "", etcShellList);
        } else {
            // get default shells, leave other null
            shellCombo = new ShellComboPanel(bundle, "", null);
        }
        shellLbl.setLabelFor(shellCombo.getShellCombo());
        Constraints.constrain(loginPanel, shellCombo, 1, 0, 1, 1,
                      GridBagConstraints.NONE, GridBagConstraints.WEST,
                      0.0, 0.0, 5, 10, 0, 5);

        //
        // account status section
        //
        acctExpPanel = new JPanel();
        acctExpPanel.setLayout(gbl);

        Constraints.constrain(this, acctExpPanel, 0, 2, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 5, 10, 5, 5);

        alwaysRBtn = new JRadioButton();
        setButtonMnemonic(alwaysRBtn, "sol_gen_props_accAvail");
        alwaysRBtn.setSelected(true);
        Constraints.constrain(acctExpPanel, alwaysRBtn, 0, 0, 1, 1,
                       GridBagConstraints.NONE, GridBagConstraints.WEST,
                       1.0, 0.0, 5, 10, 0, 5);

        untilRBtn = new JRadioButton();
        setButtonMnemonic(untilRBtn, "sol_gen_props_accLock");
        Constraints.constrain(acctExpPanel, untilRBtn, 0, 1, 1, 1,
                       GridBagConstraints.NONE, GridBagConstraints.WEST,
                       1.0, 0.0, 5, 10, 0, 5);

        dateField = new DateWidget((JFrame)null);
        // Starts disabled to match the initially selected always button. RadioBtnListener keeps
        // the two in step afterwards.
        dateField.setEnabled(false);
        Constraints.constrain(acctExpPanel, dateField, 0, 2, 1, 1,
                       GridBagConstraints.NONE, GridBagConstraints.WEST,
                       1.0, 0.0,  0, 25, 0, 5);

        // add radio button listener
        RadioBtnListener rbListener = new RadioBtnListener();
        alwaysRBtn.addActionListener(rbListener);
        untilRBtn.addActionListener(rbListener);

        // put radio buttons in exclusive button group
        ButtonGroup group = new ButtonGroup();
        // The group makes the two buttons mutually exclusive, and one starts selected. So stop()
        // always finds exactly one selected and sets both the expiration date and the account
        // state.
        group.add(alwaysRBtn);
        group.add(untilRBtn);

        // expand with empty panel
        JPanel expandPanel = new JPanel();
        Constraints.constrain(this, expandPanel, 0, 3, 1, 1,
                      GridBagConstraints.BOTH, GridBagConstraints.WEST,
                      1.0, 1.0, 0, 0, 0, 0);
    }

    // load help and/or errors messges
    public void loadHelp() {

        // array to hold help listeners
        Vector helpListeners =
            new Vector(HELP_CACHE_SIZE);

        // get general help reference
        infoPanel = wiz.getInfoPanel();

        // create help/focus listeners
        UMgrContextHelpListener aListener = new UMgrContextHelpListener(
            theApp,
            helpListeners,
            infoPanel,
            "utemp_add_gen_available");  // help key
        // The three expiry widgets share one help key, so focusing any of them shows the same help
        // text.
        alwaysRBtn.addFocusListener(aListener);
        untilRBtn.addFocusListener(aListener);
        dateField.addFocusListener(aListener);

        // This must branch exactly as constructStep does. The free-text shell field is looked up
        // only for the default-shell panel, and gets help only when it is non-null.
        if (theApp.doesEtcShellsExist()) {
            UMgrContextHelpListener shListener = new UMgrContextHelpListener(
                theApp,
                helpListeners,
                infoPanel,
                "uadd_multi_wiz_etc_shell");  // help key
            theApp.addHelpListener(shellCombo.getShellCombo(), shListener);
        } else {
            UMgrContextHelpListener shListener = new UMgrContextHelpListener(
                theApp,
                helpListeners,
                infoPanel,
                "utemp_add_gen_shell");  // help key
            theApp.addHelpListener(shellCombo.getShellCombo(), shListener);

            if (shellCombo.getShellTextField() != null) {
                theApp.addHelpListener(
                    shellCombo.getShellTextField(), shListener);
            }
        }

        // The overview listener goes into the same help list but is attached to no widget. start()
        // hands it to the info panel when the card becomes current.
        overviewHelpListener = new UMgrContextHelpListener(
            theApp,
            helpListeners,
            infoPanel,
            "uadd_multi_wiz_acct_info_step");  // key of overview help/errors

        // record for all sub-step help listeners
        ContextHelpListener.loadHelp(helpListeners);
    }

    /**
    * Called when step becomes the current step.
    *
    * <p>Override so the Wiz can reset its buttons
    */
    @Override
    public void start() {

        // infoPanel and overviewHelpListener are set by loadHelp, which has to run before the
        // first start().
        super.start();

        // Forward is always allowed here. The inputs are checked only in stop(), not while the
        // user types.
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // show overview help
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Called when the card is about to stop being the active card.
     * When moving forward, validates the input, stores it in the wizard
     * and sets the next card; returns false to keep this card active.
     */
    public boolean stop(boolean forward) {

        boolean stoppedOK = false;

        // Moving backward neither validates nor stores anything. The wizard keeps whatever an
        // earlier forward move stored.
        if (forward) {

            // check expiration date
            if (!isExpireDateSyntaxOK()) {
                return false;
            }

            // check shell path
            if (!isShellSyntaxOK()) {
                new ErrorDialog(null, ResourceStrings.getString(bundle,
                    "er_invalid_shell"));
                return false;
            }

            // set user info
            wiz.setShellPath(shellCombo.getShellPath());

            // set account expiration
            if (alwaysRBtn.isSelected()) {
                // An empty expiration date always goes with the never-expires state. The date
                // string from the widget goes with the expires state.
                wiz.setExpirationDate("");
                wiz.setAcctState("acct_never_expires");
            } else if (untilRBtn.isSelected()) {
                wiz.setExpirationDate(dateField.getDateString());
                wiz.setAcctState("acct_expires");
            }

            stoppedOK = true;

            // change deck state
            VDeckManager deckManager = wiz.getManager();
            String currentStep = getManager().getCurrent();
            deckManager.setNext(currentStep, "passwdCard");
        } else {
            stoppedOK = true;
        }
        return stoppedOK;
    }

    /**
     * @return  false, this card is not a sub-step
     */
    public boolean isSubStep() {
        return false;
    }

    /**
     * Nothing to reset for this step.
     */
    public void reset() {
    }

    /**
     * Verifies that the expiration date, if one is chosen, is a valid
     * date that is not in a past year.
     */
    public boolean isExpireDateSyntaxOK() {

        // Returns true whenever the always option is selected. With until selected, both
        // DateWidget checks must pass; failing either makes stop() keep this card active.
        boolean retVal = true;

        // check only if an expiration date is chosen
        if (untilRBtn.isSelected()) {

            // check year and date validity
            if (dateField.isYearNotPast() && dateField.isValidDate()) {
                retVal = true;
            } else {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Verifies that shell format is correct
     */
    public boolean isShellSyntaxOK() {
        boolean retVal = true;

        // check if blank
        if (shellCombo.getShellPath().equals("")) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Gets an <code>ActionString</code> for a bundle and a resource key
     * and initializes <code>abstractButon</code>'s action string and
     * mnemonic.
     * @param abstractButton
     * @param resourceKey
     */
    private void setButtonMnemonic(AbstractButton abstractButton,
        String resourceKey) {
        // This overwrites the shared actionString field, which afterwards holds only the last
        // string loaded.
        actionString = new ActionString(bundle, resourceKey);
        abstractButton.setText(actionString.getString());
        abstractButton.setMnemonic(actionString.getMnemonic());
    }

    ////////////////////////////////////////////////
    // class(es) to handle our GUI's action events
    ////////////////////////////////////////////////

    // RadioBtnListener
    // This handles the radio button actions
    class RadioBtnListener implements ActionListener {

        /**
         * The date widget is editable only while an expiry date is chosen.
         */
        public void actionPerformed(ActionEvent event) {

            // enable disable date widgets
            // if user clicked on the always button
            if (event.getSource() == alwaysRBtn) {
                dateField.setEnabled(false);

            // if user clicked until button
            } else if (event.getSource() == untilRBtn) {
                dateField.setEnabled(true);
            }

            acctExpPanel.repaint();
        }
    }
}
