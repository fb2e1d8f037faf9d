package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard card that picks the primary group for every user in the run. When no group list can be
 * read, it shows only an explanation and stores a fixed value instead.
 */
public class AdminMultiUserGroupStep extends VWizardCard {

    // general usermgr app info
    VUserMgr theApp;
    ResourceBundle bundle;

    // reference to wizard
    private AdminMultiUserWiz wiz;

    // flag for which gui to use
    private boolean offerPrimaryGroupChoice = true;

    // GUI components this step
    private JComboBox groupCombo;
    private ActionString actionString;

    // general help
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    // help
    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserGroupStep(VUserMgr theApp,
        AdminMultiUserWiz wiz) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        this.wiz = wiz;

        super.setTitle(ResourceStrings.getString(bundle,
            "mu_wiz_group_step"));

        constructStep();
    }

    public void constructStep() {

        // to offer or not to offer ...
        Vector groups = null;
        try {
            // An AdminException or a null result both switch to the no-choice layout. loadHelp and
            // stop read the same flag, so it must not change after construction.
            groups = theApp.getUserMgr().getAllGroups();
        } catch (AdminException admex) {

            // groups unavailable, disable
            offerPrimaryGroupChoice = false;
        }

        if (groups == null) {
            offerPrimaryGroupChoice = false;
        }

        // conditionally create gui
        if (offerPrimaryGroupChoice) {
            createGUIWithChoice(groups);
        } else {
            createGUIWithNoChoice();
        }
    }

    // conditional panel methods
    private void createGUIWithChoice(Vector groups) {
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // explanation
        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(
                      bundle, "mu_wiz_group_explain")), 0, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 5, 5, 5, 5);

        JPanel groupPanel = new JPanel();
        groupPanel.setLayout(gbl);

        Constraints.constrain(this, groupPanel, 0, 1, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 25, 20, 0, 5);

        actionString = new ActionString(bundle, "mu_wiz_user_group");

        JLabel groupLbl = new JLabel(actionString.getString());
        groupLbl.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(groupPanel, groupLbl, 0, 0, 1, 1,
                  GridBagConstraints.BOTH, GridBagConstraints.WEST,
                  0.0, 0.0, 0, 10, 0, 0);

        // get list of groups names from group objs
        String groupStr[] = new String[groups.size()];
        // Names are copied out of the GroupObj list and sorted, so the combo lists them in sorted
        // order.
        for (int i = 0; i < groupStr.length; i++) {
            GroupObj group = (GroupObj)groups.elementAt(i);
            groupStr[i] = new String(group.getGroupName());
        }
        Sort.sort(groupStr);

        groupCombo = new JComboBox(groupStr);
        // If no group of this name is in the list, the non-editable combo ignores the call. It
        // then keeps its first entry, which is the first name after sorting.
        groupCombo.setSelectedItem("staff");
        groupLbl.setLabelFor(groupCombo);

        Constraints.constrain(groupPanel, groupCombo, 1, 0, 1, 1,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,
                  1.0, 0.0, 0, 5, 0, 0);

        // expand with empty panel
        JPanel expandPanel = new JPanel();
        Constraints.constrain(this, expandPanel, 0, 2, 1, 1,
                      GridBagConstraints.BOTH, GridBagConstraints.WEST,
                      1.0, 1.0, 0, 0, 0, 0);
    }

    private void createGUIWithNoChoice() {

        // panel for overall step GUI
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(
                      bundle, "mu_wiz_group_explain_no_groups")), 0, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL,
                      GridBagConstraints.NORTHWEST,
                      0.0, 0.0, 5, 5, 5, 5);

        // expand with empty panel
        JPanel expandPanel = new JPanel();
        Constraints.constrain(this, expandPanel, 0, 1, 1, 1,
                      GridBagConstraints.BOTH, GridBagConstraints.WEST,
                      1.0, 1.0, 0, 0, 0, 0);
    }

    // load help and/or errors messges
    public void loadHelp() {

        // array to hold help listeners
        Vector helpListeners = new Vector(HELP_CACHE_SIZE);

        // get general help reference
        infoPanel = wiz.getInfoPanel();

        // groupCombo exists only in the choice layout, so the group help key is attached only
        // then.
        if (offerPrimaryGroupChoice) {
            UMgrContextHelpListener gListener = new UMgrContextHelpListener(
                theApp,
                helpListeners,
                infoPanel,
                "utemp_add_groups_primary");  // help key
            theApp.addHelpListener(groupCombo, gListener);

            overviewHelpListener = new UMgrContextHelpListener(
                theApp,
                helpListeners,
                infoPanel,
                "uadd_multi_wiz_group_step");  // key of overview help/errors
        } else {
            overviewHelpListener = new UMgrContextHelpListener(
                theApp,
                helpListeners,
                infoPanel,
                "uadd_multi_wiz_group_step_no_groups");  // overview help
        }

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

        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // show overview help
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Called when the card is about to stop being the active card.
     * When moving forward, stores the primary group in the wizard and
     * sets the next card.
     */
    public boolean stop(boolean forward) {

        boolean stoppedOK = false;

        if (forward) {

            // set primary group
            if (offerPrimaryGroupChoice)  {
                // The cast holds because the combo was built from a String array.
                String primaryGroup = (String)groupCombo.getSelectedItem();
                wiz.setPrimaryGroup(primaryGroup);
            } else {
                // Without a group list, this fixed value is stored as the primary group.
                wiz.setPrimaryGroup("10");
            }

            stoppedOK = true;

            // change deck state
            VDeckManager deckManager = wiz.getManager();
            String currentStep = getManager().getCurrent();
            // Forward always leads to the home directory card.
            deckManager.setNext(currentStep, "homeDirCard");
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
}
