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
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class presents the primary group selection for adding users in a Wizard.
 */
public class AdminUserGroupStep extends VWizardCard {

    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminUserWizard wiz;
    private ServiceWrapper userMgrClient;
    /**
     * Cleared in constructStep when the group list cannot be read. stop and loadHelp branch on
     * this flag, and groupCombo exists only while it stays true.
     */
    private boolean offerPrimaryGroupChoice = true;
    private JComboBox groupCombo;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    /**
     * Initial capacity for the help id vector. loadHelp creates at most two listeners: one for the
     * combo and one for the overview.
     */
    public static final int HELP_CACHE_SIZE = 2;
    
    /**
     * This is the constructor for this card.
     *
     * @param theApp The VUserMgr theApp
     * @param wiz The AdminUserWizard where this card is displayed
     */
    public AdminUserGroupStep(VUserMgr theApp, AdminUserWizard wiz) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        super.setTitle(ResourceStrings.getString(bundle, "au_wiz_group"));
        this.userMgrClient = theApp.getUserMgr();
        constructStep();
    }
    
    /**
     * This sets up the basic Components for this card
     */
    public void constructStep() {

        // try and get the groups for this domain..
        Vector temp = null;
        // Only a failed lookup or a null result falls back to the no-choice layout. An empty list
        // still takes the choice path and gives a combo with no items.
        try {
            temp = userMgrClient.getAllGroups();
        } catch (AdminException e) {
            // just use the default group if we cant get any from the server
            this.offerPrimaryGroupChoice = false;
        }
        if (temp == null) {
            this.offerPrimaryGroupChoice = false;
        }
        if (this.offerPrimaryGroupChoice)
            createGUIWithChoice(temp);
        else
            createGUIWithNoChoice();
    }
    

    /**
     * Creates the GUI with a drop down list of the groups
     * from the server.
     * @param groups a vector of GroupObj
     */
    private void createGUIWithChoice(Vector groups) {
        
        setLayout(new GridBagLayout());        

        JLabel groupLabel = new JLabel();
        setUpLabel(groupLabel,"au_wiz_user_group");
        Constraints.constrain(this, groupLabel, 0, 0, 1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.0,0.0,29,12,0,0);
            
        // User group drop down list
        // fill in selection strings
        String selection[] = new String[groups.size()];
        for (int i = 0; i < selection.length; i++) {
            GroupObj gobj = (GroupObj)groups.elementAt(i);
            selection[i] = new String(gobj.getGroupName());
        }
        // Sorted before the combo is built, so the list reads alphabetically and its first entry
        // is the smallest name.
        Sort.sort(selection);
        groupCombo = new JComboBox(selection);
        // A non-editable JComboBox ignores an item that is not in its list. If no group is named
        // staff, the first sorted name stays selected.
        groupCombo.setSelectedItem("staff");
        groupLabel.setLabelFor(groupCombo);
        // Now constrain the grouCombo to the right of the groupLabel
        Constraints.constrain(this, groupCombo,1, 0, 1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,1.0,1.0,24,12,0,0);
    }
    
    /**
     * Creates the GUI if we cant use a group that is valid
     * on the server, so just present the text info about this card..
     *
     */
    private void createGUIWithNoChoice() {
        
        // if cant get the groups from the server, use group 10 as
        // the default value
      
        setLayout(new GridBagLayout());        

        FlowArea groupInfo = new FlowArea(ResourceStrings.getString(bundle, "au_wiz_user_group_no_groups"));
        Constraints.constrain(this, groupInfo, 0, 0, 1, 1,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
                                0.0, 0.0, 29, 12, 0,0);
        JPanel pad = new JPanel();
        Constraints.constrain(this, pad, 0, 1, 1, 1,
                                GridBagConstraints.BOTH, GridBagConstraints.WEST, 
                                1.0, 1.0, 0, 0, 0,0);    
    }

    /**
     * Sets the button states and the overview help listener.
     *
     */
    @Override
    public void start() {

        super.start();

        // Set the state for the buttons.  
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");        
        setProperty("vwp.finishstate", "vwp.false");

        // infoPanel and overviewHelpListener are set only in loadHelp, so this relies on loadHelp
        // having run before the card starts.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Saves the chosen primary group in the wizard.
     *
     * @param movingNext This parameter is ignored
     */
    public boolean stop(boolean movingNext) {

        // if the group drop down chooser is used, then put 
        // the value in the magic field 
        if (this.offerPrimaryGroupChoice) 
            wiz.setGroup((String)groupCombo.getSelectedItem());
        else {
            // if the group drop down is not used, then just put the value 10 
            // into the magic field
            wiz.setGroup("10");
        }
        
        // Always lets the wizard leave this card. The selected name, or the literal string "10"
        // when no list was offered, has already been stored with wiz.setGroup.
        return true;
    }

    /**
     * This method determines if this card is a sub step of another Wizard.
     * @return boolean true if a sub card ,false otherwise
     */ 
    public boolean isSubStep() {
        return false;
    }

    /**
     * This method resets this card to it's default values.
     */
    public void reset() {
    }   

    /**
     * Loads help from external file.
     */ 
    public void loadHelp() {

        Vector ids = new Vector(HELP_CACHE_SIZE);
        infoPanel = wiz.getInfoPanel();

        if (this.offerPrimaryGroupChoice) {
            // groupCombo exists only on this path, so the combo help is registered only when a
            // choice is offered.
            UMgrContextHelpListener h = new UMgrContextHelpListener(theApp, ids, infoPanel, "uadd_wiz_group_primary");
            theApp.addHelpListener(groupCombo, h);
        
            overviewHelpListener = new UMgrContextHelpListener(theApp, ids, infoPanel, "uadd_wiz_group_step");        
        } else {
            // no choice is offered
            overviewHelpListener = new UMgrContextHelpListener(theApp, ids, infoPanel, "uadd_wiz_group_step_no_groups");        
        }
        // Called after every listener has been created with ids, so all topics of this card load
        // together.
        ContextHelpListener.loadHelp(ids);
    }

    private void setUpLabel(JLabel comp,String key) {
        ActionString a = new ActionString(bundle, key);
        comp.setText(a.getString());
        comp.setDisplayedMnemonic(a.getMnemonic());
    }
}
