package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Review Step for AdminMultiUserWiz
 */

public class AdminMultiUserReviewStep
    extends VWizardCard
{
    /**
     * theApp and bundle are set in the constructor before constructStep(), which reads bundle for
     * every label.
     */
    VUserMgr        theApp = null;
    ResourceBundle  bundle = null;

    private AdminMultiUserWiz   wiz;

    private SelectableLabel numUsersLbl;
    private SelectableLabel logonShellLbl;
    private SelectableLabel acctAvailLbl;
    private SelectableLabel uidLbl;
    private SelectableLabel groupLbl;
    private SelectableLabel homeDirServerLbl;
    private SelectableLabel homeDirPathLbl;
    private SelectableLabel mailServerLbl;

    /**
     * Used to set labels and mnemonics for elements
     */
    private ActionString actionString;

    private GenInfoPanel infoPanel;

    /**
     * Overview help listener
     */
    private UMgrContextHelpListener overviewHelpListener;

    /**
     * Constant defining the size of the help cache
     */
    public static final int HELP_CACHE_SIZE = 1;


    /**
     * Constructor
     */
    public AdminMultiUserReviewStep(VUserMgr application, AdminMultiUserWiz Wiz)
    {
        theApp = application;
        bundle  = theApp.getResourceBundle();
        wiz     = Wiz;
        super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_review_step"));

        constructStep();
    }

    /**
     * The method called to construct the pane
     */
    public void constructStep()
    {
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

        FlowArea explainReview = new FlowArea(
            ResourceStrings.getString(bundle, "mu_wiz_review_explain"));

        Constraints.constrain(
            this,
            explainReview,
            0, 0, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 5, 5); // insets

        JPanel reviewPanel = new JPanel();
        // reviewPanel shares the card's GridBagLayout instance. Constraints are stored per
        // component, so the two grids do not clash.
        reviewPanel.setLayout(gridBag);

        Constraints.constrain(
            this,
            reviewPanel,
            0, 1, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            10, 10, 0, 5); // insets

        ///////////////////////////////////////////////////////////
        // Number of Users
        ///////////////////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_num_lbl")),
              0, 0, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              0, 5, 0, 0); // insets

        // Each value starts empty and is filled in start() on every visit, so changes made on
        // earlier steps show up when the user returns here.
        numUsersLbl = new SelectableLabel( "", GridBagConstraints.EAST);
        numUsersLbl.removeFocusBorder();
        // Caption cells use weightx 0.0 with EAST anchor and value cells use 1.0, so captions stay
        // right-aligned in a narrow column and values take the spare width. Only this first row
        // has a top inset of 0; the later rows use 5.
        Constraints.constrain(
            reviewPanel,
            numUsersLbl,
            1, 0, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            0, 5, 0, 0); // insets


        ///////////////////////////////////////////////
        // Login shell
        ///////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_logon_shell_lbl")),
              0, 1, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        logonShellLbl = new SelectableLabel("", GridBagConstraints.EAST);
        logonShellLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            logonShellLbl,
            1, 1, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets


        /////////////////////////////////////////////////////////
        // Account available
        ////////////////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_acc_avail_lbl")),
              0, 2, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        acctAvailLbl = new SelectableLabel("", GridBagConstraints.EAST);
        acctAvailLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            acctAvailLbl,
            1, 2, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        ///////////////////////////////////////////////
        // first UID
        //////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_start_uid_lbl")),
              0, 3, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        uidLbl = new SelectableLabel("", GridBagConstraints.EAST);
        uidLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            uidLbl,
            1, 3, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        ///////////////////////////////////////////////
        // Primary Group
        //////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_group_lbl")),
              0, 4, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        groupLbl = new SelectableLabel("", GridBagConstraints.EAST);
        groupLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            groupLbl,
            1, 4, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        ///////////////////////////////////////////////////
        // Home dir server
        //////////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_homedir_server_lbl")),
              0, 5, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        homeDirServerLbl = new SelectableLabel("", GridBagConstraints.EAST);
        homeDirServerLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            homeDirServerLbl,
            1, 5, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        //////////////////////////////////////////////////////////////
        // Home dir path
        /////////////////////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_homedir_path_lbl")),
              0, 6, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        homeDirPathLbl = new SelectableLabel("", GridBagConstraints.EAST);
        homeDirPathLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            homeDirPathLbl,
            1, 6, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        //////////////////////////////////////////////////////////////
        // Mail server
        ////////////////////////////////////////////////////////////
        Constraints.constrain(reviewPanel,
              new JLabel(ResourceStrings.getString(bundle, "mu_wiz_review_mail_server_lbl")),
              0, 7, // x, y
              1, 1, // w, h
              GridBagConstraints.NONE,
              GridBagConstraints.EAST,
              0.0, 0.0, // weightx, weighty
              5, 5, 0, 0); // insets

        mailServerLbl = new SelectableLabel("", GridBagConstraints.EAST);
        mailServerLbl.removeFocusBorder();
        Constraints.constrain(
            reviewPanel,
            mailServerLbl,
            1, 7, // x, y
            1, 1, // w, h
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,
            1.0, 0.0, // weightx, weighty
            5, 5, 0, 0); // insets

        //////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////

        // Dummy JPanel
        Constraints.constrain(
            this,
            new JPanel(),
            0, 2, // x, y
            1, 1, // w, h
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            1.0, 1.0, // weightx, weighty
            0, 0, 0, 0); // insets
    }

    /**
     * Load help context
     */
    public void loadHelp() {
        // Instantiate array with size for help listeners
        Vector helpListeners = new Vector(HELP_CACHE_SIZE);

        // The general InfoPanel that displays the help text
        infoPanel = wiz.getInfoPanel();

        // The overview help listener
        overviewHelpListener = new UMgrContextHelpListener(
            theApp, helpListeners, infoPanel, "uadd_multi_wiz_review_step");

        // load the help listeners
        ContextHelpListener.loadHelp(helpListeners);
    }


    public void start()
    {
        super.start();

        // start() runs each time the card is shown, and every value is reread from the wizard
        // here.
        int nuser = wiz.getNumUsers();
        numUsersLbl.setText(Integer.toString(nuser));
        // Setting the caret to 0 each time keeps the value shown from its start on every visit.
        numUsersLbl.setCaretPosition(0);
        numUsersLbl.moveCaretPosition(0);

        // login shell
        logonShellLbl.setText(wiz.getShellPath());
        logonShellLbl.setCaretPosition(0);
        logonShellLbl.moveCaretPosition(0);

        // account available
        String acctAvail = null;
        String acctState = wiz.getAcctState();
        // acctState must not be null here. Only "acct_never_expires" and "acct_expires" are
        // recognised; any other state leaves acctAvail null for the label.
        if (acctState.equals("acct_never_expires")) {
            acctAvail = ResourceStrings.getString(bundle, "mu_wiz_acc_always");
        } else if (acctState.equals("acct_expires")) {
            // The date follows the localised caption after one space, e.g. caption "Expires" and
            // date "12/31" give "Expires 12/31".
            acctAvail = ResourceStrings.getString(bundle, "mu_wiz_acc_date") +
                        " " + wiz.getExpirationDate();
        }

        acctAvailLbl.setText(acctAvail);
        acctAvailLbl.setCaretPosition(0);
        acctAvailLbl.moveCaretPosition(0);

        // first UID
        uidLbl.setText(wiz.getUID());
        uidLbl.setCaretPosition(0);
        uidLbl.moveCaretPosition(0);

        // group
        groupLbl.setText(wiz.getPrimaryGroup());
        groupLbl.setCaretPosition(0);
        groupLbl.moveCaretPosition(0);

        // home dir server
        homeDirServerLbl.setText(wiz.getHomeDirServer());
        homeDirServerLbl.setCaretPosition(0);
        homeDirServerLbl.moveCaretPosition(0);

        // home dir path
        homeDirPathLbl.setText(wiz.getHomeDirPath());
        homeDirPathLbl.setCaretPosition(0);
        homeDirPathLbl.moveCaretPosition(0);

        // mail server
        mailServerLbl.setText(wiz.getMailServer());
        mailServerLbl.setCaretPosition(0);
        mailServerLbl.moveCaretPosition(0);

        // Set the navigation buttons
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate",  "vwp.true");

        // Set the overview help text
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Leaves the review step: going back clears the finish state,
     * going forward finishes the wizard.
     *
     * @param forward true when moving forward (Finish)
     * @return always true
     */
    public boolean stop(boolean forward)
    {
        // Determine which navigation button is asserted
        if (!forward) {
            // Back button
            setProperty("vwp.finishstate",  "vwp.false");
        } else {
            // Finish button
            wiz.doFinish();
        }

        // True is returned on both paths, including after doFinish(), so this card never blocks
        // leaving. Going back first clears finishstate so the earlier card does not keep Finish
        // enabled.
        return true;
    }

    public boolean isSubStep()
    {
        return false;
    }

    public void reset()
    {
    }


}
