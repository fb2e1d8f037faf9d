/*
 * Builds the tabbed property sheet used to edit an existing user and applies the edits when asked.
 * The constructor reads scope, authorization and policy settings and adds only the tabs they
 * allow, all sharing one user object and one info panel. A change listener, also fired again by a
 * focus listener, records which tabs the user has opened. isUpdatePropsOK then checks and collects
 * the changes from the visited tabs into a clone of the user and sends them to the user manager.
 * After that it refreshes the selected tree node, or shows partial-failure dialogs.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each tab is a property panel built on the same UserObj; the visited flags below decide which
 * panels are validated and read back in isUpdatePropsOK.
 */
public class AdminUserTabs extends JTabbedPane 
{
    /**
     * The UserObj object for the user
     */
    private UserObj userObj = null;

    /**
     * Shared with every tab panel so that each tab can show its context help in the same place.
     */
    private GenInfoPanel infoPanel;
    //GenProps
    private SolGenProps solGenProps;
    //GrpProps
    private SolGrpProps solGrpProps;
    //ProjProps
    private SolProjProps solProjProps;
    //PassProps
    private SolPassProps solPassProps;
    //LabelProps
    private TsolUserLabelProps tsolLabelProps;
    //TsolAuditProps
    private AuditProps auditProps;
    //PassOpProps
    private SolPassOpProps solPassOpProps;
    //HdirProps
    private SolHdirProps solHdirProps;
    //MailProps
    private SolMailProps solMailProps;
    //RightsProps
    private RightsProps rightsProps;
    //SolRoleProps
    private SolRoleProps solRoleProps;

    /**
     * One flag per tab, set by AdminUserTabsListener when that tab is selected; isUpdatePropsOK
     * skips the panels whose flag is still false.
     */
    private boolean isGenVisited;
    private boolean isPassVisited;
    private boolean isPassOpVisited;
    private boolean isGrpVisited;
    private boolean isHdirVisited;
    private boolean isMailVisited;
    private boolean isRightsVisited;
    private boolean isRoleVisited;
    private boolean isProjVisited;
    /**
     * Decided in adminUserTabsInit; when false, solProjProps is never created and the project
     * update step is skipped.
     */
    private boolean showProjectTab;
    /**
     * When false, neither password panel is created, so solPassProps and solPassOpProps stay null.
     */
    private boolean showPasswdTab;


    private VUserMgr theApp;
    private ResourceBundle bundle;

    private boolean isLabelVisited;
    private boolean isAuditVisited;
    private boolean isTsol = false;
    
    /**
     * Constructor for AdminUserTabs
     */
    public AdminUserTabs(VUserMgr theApp, UserObj userObj, GenInfoPanel infoPanel, boolean showPasswdTab) 
    {

        this.theApp = theApp;
        this.userObj = userObj;
	this.infoPanel = infoPanel;
        this.bundle = theApp.getResourceBundle();
        // The general tab counts as visited from the start, so its syntax checks and updates run
        // on every save even if the user never clicks it.
        this.isGenVisited = true;
        this.isPassVisited = false;
        this.isPassOpVisited = false;
        this.isGrpVisited = false;
        this.isHdirVisited = false;
        this.isMailVisited = false;
        this.isRightsVisited = false;
        this.isRoleVisited = false;
        // Placeholder value only; adminUserTabsInit overwrites it before any tab is built.
        this.showProjectTab = true;
        this.isLabelVisited = false;
        this.isAuditVisited = false;

        // Read before adminUserTabsInit runs because setupSolTabs uses it to decide whether the
        // label and audit tabs are added.
        isTsol = theApp.getApplicationContext().
	    getPolicy().isTsol();

	// Must be assigned before adminUserTabsInit, since setupSolTabs and SolGenProps both depend on
	// it.
	this.showPasswdTab = showPasswdTab;

        adminUserTabsInit();
    }
    
    /**
     * This method initialises the user tab
     */
    private void adminUserTabsInit() 
    {

        // The change listener is registered before any tab is added, so it already sees the
        // selection changes caused by adding the first tab.
        AdminUserTabsListener changeListener = new AdminUserTabsListener();
        this.addChangeListener(changeListener);
        // The focus listener wraps the same change listener, so focus returning to the pane
        // repeats the tab-selected handling.
        TabPaneFocusListener THandler = new TabPaneFocusListener(changeListener);
        this.addFocusListener(THandler);

        ServiceWrapper m = theApp.getUserMgr();
        // The project tab appears only when the MOF reports project support and the current scope
        // is not "nisplus".
        showProjectTab = (m.MOFContainsProject() && !m.isEqualScope("nisplus"));

        setupSolTabs(userObj);

    }
    /**
     * This sets up the tabs for a solaris scope.
     */ 
    private void setupSolTabs(UserObj userObj) {

        // Tabs are added in a fixed order: general, groups, optional project, home directory,
        // optional password pair, mail, then the tabs that depend on authorizations.
        solGenProps = new SolGenProps(this.theApp, userObj, infoPanel, showPasswdTab);
        this.addTab(ResourceStrings.getString(bundle, "au_tabs_general"), null, solGenProps);

        solGrpProps = new SolGrpProps(this.theApp, userObj, infoPanel);
        this.addTab(ResourceStrings.getString(bundle, "au_tabs_grp"), null, solGrpProps);

	// A tab that is skipped leaves its field null. A null field never matches the selected
	// component in the listener, so its visited flag stays false.
	if (showProjectTab) {
            solProjProps = new SolProjProps(this.theApp, userObj, infoPanel);
            this.addTab(ResourceStrings.getString(bundle, "au_tabs_proj"), null, solProjProps);
	}

        solHdirProps = new SolHdirProps(this.theApp, userObj, infoPanel);
        this.addTab(ResourceStrings.getString(bundle, "au_tabs_hdir"), null, solHdirProps);

	// Both password panels are added together or not at all, controlled by the constructor
	// argument.
	if (showPasswdTab) {
	    solPassProps = new SolPassProps(this.theApp, userObj, infoPanel);
	    this.addTab(ResourceStrings.getString(bundle, "au_tabs_passwd"), null, solPassProps);

	    solPassOpProps = new SolPassOpProps(this.theApp, userObj, infoPanel);
	    this.addTab(ResourceStrings.getString(bundle, "au_tabs_passwd_op"), null, solPassOpProps);
	}

        solMailProps = new SolMailProps(this.theApp, userObj, infoPanel);
        this.addTab(ResourceStrings.getString(bundle, "au_tabs_mail"), null, solMailProps);

	// The rights tab needs either the assign or the delegate profile authorization; the roles tab
	// below follows the same rule with the role authorizations.
	if (theApp.getUserMgr().hasProfMgrAssignAuth() ||
	    theApp.getUserMgr().hasProfMgrDelegateAuth()) {
            rightsProps = new RightsProps(this.theApp, userObj, infoPanel);
            this.addTab(ResourceStrings.getString(bundle, "au_tabs_rights"), null, rightsProps);
	}

	if (theApp.getUserMgr().hasRoleMgrAssignAuth() ||
	    theApp.getUserMgr().hasRoleMgrDelegateAuth()) {
	    solRoleProps = new SolRoleProps(this.theApp, userObj, infoPanel);
	    this.addTab(ResourceStrings.getString(bundle, "au_tabs_roles"), null, solRoleProps);
	}
        // Label and audit tabs exist only under a Tsol policy, and each one also needs its own
        // admin authorization.
        if (isTsol == true) {

	    if (theApp.getUserMgr().hasLabelAdminAuth()) {
                tsolLabelProps = new TsolUserLabelProps(this.theApp, userObj, infoPanel);
                this.addTab(ResourceStrings.getString(bundle, "au_tabs_labels"), null, tsolLabelProps);
	    }

	    if (theApp.getUserMgr().hasAuditAdminAuth()) {
                auditProps = new AuditProps(this.theApp, userObj, infoPanel);
                this.addTab(ResourceStrings.getString(bundle, "au_tabs_audit"), null, auditProps);
	    }
        }
    }

 

    /**
     * Check syntax of user's input, then get updated UserObj
     * from each tab and update.
     */
    public boolean isUpdatePropsOK(UserObj userObj) {

        ServiceWrapper userMgr = theApp.getUserMgr();

        // pc_orig keeps the caller's object as the baseline. Each update method takes pc and
        // returns the object to pass to the next step, so all changes build up on the clone.
        UserObj pc_orig = userObj;
        UserObj pc = (UserObj)userObj.clone();

        // Set by any visited tab that adds changes; if it stays false, the method returns false at
        // the end without contacting the server.
        boolean needToUpdate = false;

        //see if needed to update
        if(isGenVisited) {

            //check syntax
            if ( solGenProps.isUserNameSyntaxOK() 
                && solGenProps.isDescriptionSyntaxOK()
                && solGenProps.isShellSyntaxOK()
                && solGenProps.isExpireDateSyntaxOK()) { 
                needToUpdate = true;

                //update change
                pc = solGenProps.updateGenProps(pc);

            } else {
                // The first syntax failure returns false at once. Later tabs are not checked and
                // nothing is sent to the server.
                return false;
            }
        }

        if(isGrpVisited) {

            //check syntax
            if(solGrpProps.checkNumberSecondaryGroups()) { 
                needToUpdate = true;

                //update change
                pc = solGrpProps.updateGrpProps(pc);
            } else {
                return false;
            }
        }

        if(isPassVisited) {

            //check syntax
            if(solPassProps.isPasswdSyntaxOK()){
                needToUpdate = true;

                //update pass change
                pc = solPassProps.updateSolPassProps(pc);
                // The password is copied into pc first, then getPasswordGood decides whether the
                // save stops; a rejected password aborts the whole update.
                if(! solPassProps.getPasswordGood()){
                    return false;
                }
            } else {
                return false;
            }

        }

        if(isPassOpVisited) {

            //check syntax
            if(solPassOpProps.isPasswdSyntaxOK()) { 
                needToUpdate = true;

                //update passOp change
                pc = solPassOpProps.updateSolPassOpProps(pc);
            } else {
                return false;
            }
        }

        if(isHdirVisited) {

            //check syntax
            if(solHdirProps.isHdirSyntaxOK()) { 
                needToUpdate = true;

                //update hdir change
                pc = solHdirProps.updateSolHdirProps(pc);
            } else {
                return false;
            }
        }

        if(isMailVisited) {

            //check syntax
            if(solMailProps.isMailSyntaxOK()) { 
                needToUpdate = true;

                //update mail change
                pc = solMailProps.updateSolMailProps(pc);
            } else {
                return false;
            }

        }

        // Rights and roles have no syntax check; visiting either tab is enough to apply its
        // values.
        if(isRightsVisited) {

            needToUpdate = true;

            //update rights change
            pc = rightsProps.updateRightsProps(pc);

        }

        if(isRoleVisited) {

            needToUpdate = true;

            //update role change
            pc = solRoleProps.updateSolRoleProps(pc);

        }

        // Labels are copied into pc first and then checked for invalid data, so a bad label stops
        // the save after the earlier tabs were already read.
        if(isLabelVisited) {

            needToUpdate = true;

            //load the labels
            pc = tsolLabelProps.updateTsolUserLabelProps(pc);

            //do not continue if there is invalid data
            boolean invalidData = tsolLabelProps.hasInvalidData();

            if(invalidData)
                return false;

        }

        // Audit changes are written right here, apart from modifyUser, by comparing whether the
        // user had audit rules before and after the edit. This block does not set needToUpdate.
        if (isAuditVisited) {
            boolean rulesBefore = false;
            boolean rulesAfter = false;

            // audit rules before the update
            AuditUserObj audit = pc.getTsolAudit();

            // A missing audit object counts as having no rules.
            if (audit != null) {
                    AuditClassObj [] alwaysList = audit.getAlwaysListArray();
                    AuditClassObj [] neverList = audit.getNeverListArray();

                    // Either a non-empty always list or a non-empty never list counts as having
                    // rules.
                    if (alwaysList.length > 0) {
                        rulesBefore = true;
                    } else if (neverList.length > 0) {
                        rulesBefore = true;
                    }
            }
            //update audit change
            pc = auditProps.updateAuditProps(pc);

            
            AuditUserObj auditNew = pc.getTsolAudit();

            if (auditNew != null) {
                AuditClassObj [] alwaysList = auditNew.getAlwaysListArray();
                AuditClassObj [] neverList = auditNew.getNeverListArray();

                if (alwaysList.length > 0) {
                    rulesAfter = true;
                } else if (neverList.length > 0) {
                    rulesAfter = true;
                }
            }

            // Example: before, the always list holds 1 class; after, both lists are empty.
            // rulesBefore is true and rulesAfter is false, so the user's audit entry is deleted.
            // If both are false, nothing is written.
            if ((rulesBefore == true) || (rulesAfter == true)) {
                try {
                    if (rulesAfter == true) {
                        theApp.getUserMgr().writeAuditUser(auditNew);
                    } else if ((rulesBefore == true) && (rulesAfter == false)) {
                        theApp.getUserMgr().deleteAuditUser(auditNew.getUserName());
                    }
                } catch (Exception e) {
                    // Audit failures are only reported; the method goes on with the rest of the
                    // update.
                    theApp.reportErrorException(e);
                }            
            }            
        }

        // isGenVisited starts true and is never cleared here, so project values are applied on
        // every save while the project tab exists. solProjProps is never null in that case.
        if((showProjectTab) && (isProjVisited || isGenVisited)) {

            needToUpdate = true;

            //update project change
            pc = solProjProps.updateProjProps(pc);

        }

        if( needToUpdate){

            // Example: the name changes from "user1" to "user2" while the description stays the
            // same. The flag becomes true, so the tree node is refreshed and the policy key is
            // renamed.
            boolean doesNameAndDescChange = false;
            String userName1 = pc_orig.getUserName();
            String realUserName1 = pc.getUserName();
            String desc1 = pc_orig.getUserDescription();
            String realDesc1 = pc.getUserDescription();

            if(!userName1.equals(realUserName1) || !desc1.equals(realDesc1))
                doesNameAndDescChange = true;

            try {

                // The server call is made only if the object asks to be modified or differs from
                // the baseline. Otherwise nothing is sent, yet the method still returns true.
                if (pc.requireModify() || ! pc.equals(pc_orig)) {

                    // The edited and original objects are both passed, and the returned user
                    // becomes the tree node's payload below.
                    UserObj modUser = userMgr.modifyUser(pc, pc_orig);

                    if(doesNameAndDescChange) {
                        Content content = 
                        (theApp.getTree().getCurrentContent());
                        content.getTreeNode();

                        // Takes the first selected node of the current tree content as the user
                        // being edited, and rewrites its label, description, columns and payload.
                        VScopeNode node = (VScopeNode) content.getSelected().elementAt(0);
                        node.setText(realUserName1);
                        node.setDescription(realDesc1);
                        node.setColumnValues(UserContent.getColumnValues(bundle, pc));
                        node.setPayload(modUser);
                        // Makes the console redraw the scope so the list view shows the new
                        // values.
                        updateResultsView(content);

                    }

                    // The policy key follows the user name; a change to the description alone
                    // leaves it as it is.
                    if(!userName1.equals(realUserName1))
                         UserPoliciesDlg.renameUserPolicyKey(userName1,
                             realUserName1);

                }

            } catch (SolServerPartialSuccessException ex) { // is partial success

                // In a partial success the modification went through but a side task failed. A
                // home directory failure is reported first, so a mailbox failure is shown only
                // when the home directory step worked.
                PartialSuccessObject pso = ex.getPartialSuccessObject();
                if(pso != null) {
                    if(pso.getHomedirFailed()) {
                        Exception e = pso.getHomedirException();
                        if(e != null) {

                            ErrorDialog er = new ErrorDialog(
                                theApp.getFrame(), 
                                ResourceStrings.getString(bundle, "er_information"), 
                                e.getLocalizedMessage(),
                                true);

                        }
                    } else if(pso.getMailboxFailed()) {
                        Exception e = pso.getMailboxException();
                        if(e != null) {

                            ErrorDialog er = new ErrorDialog(
                                theApp.getFrame(),
                                ResourceStrings.getString(bundle, "er_information"),
                                e.getLocalizedMessage(),
                                true);

                        }
                    } else {
                        String errString = ex.getLocalizedMessage();

                        // A null or empty message shows no dialog.
                        if( ( errString != null ) && ( ! errString.equals("") ) ) { //print error
                            ErrorDialog er = new ErrorDialog(
                                theApp.getFrame(),
                                ResourceStrings.getString(bundle, "er_information"), 
                                errString,
                                true);
                        }
                    }
                }

                //test for name change
                if(! pc_orig.getUserName().equals(pc.getUserName())) { 

                    // After a partial success the node is refreshed only when the name changed.
                    // Its payload is the local pc, because modifyUser did not return a user.
                    Content content = 
                    (theApp.getTree().getCurrentContent());

                    VScopeNode node = 
                    (VScopeNode) content.getSelected().elementAt(0);
                    node.setText(realUserName1);
                    node.setDescription(realDesc1);
                    node.setColumnValues(UserContent.getColumnValues(bundle, pc));
                    node.setPayload(pc);
                    updateResultsView(content);
                    if(!userName1.equals(realUserName1))
                        UserPoliciesDlg.renameUserPolicyKey(userName1, realUserName1);

                }

            } catch (UserMgrNameAlreadyInUseException ex) { 

                // A name clash is shown to the user and the save counts as failed, so the caller
                // can keep the sheet open.
                ErrorDialog er = new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
                return false;

            } catch (Exception ex) { 

                // Other failures are shown, and the method returns false.
                String errString = ex.getLocalizedMessage();
                if( ( errString != null ) && ( ! errString.equals("") ) ) { //print error
                    ErrorDialog er = new ErrorDialog(theApp.getFrame(), errString);
                } 
                // Any other failure returns false after an optional dialog; messages that are null
                // or empty are not shown.
                return false;
            }
            // Reached after a full success or a partial one; both count as saved.
            return true;
        }
        return false;
    }

    /**
     * Updates results view to reflect new content
     */
    private void updateResultsView(Content content){
        // Fires the "vconsole.updatescope" console event for the content's tree node on the Swing
        // event thread. invokeAndWait blocks the calling thread until it has fired, and any
        // exception from that wait is ignored. The node is final so the inner Runnable can capture
        // it.
        final VScopeNode treeNode = content.getTreeNode();
        if (!SwingUtilities.isEventDispatchThread()) {
            try{
                SwingUtilities.invokeAndWait( new Runnable()  {
                    public void run() { 
                        VConsoleEvent event = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
                        theApp.fireConsoleAction(event);
                    }
                });                
            } catch (Exception e){}
        } else {
            VConsoleEvent event = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(event);
        }
    }

    /**
     * Records which tabs were visited, and reloads the context help of the selected tab each time
     * the selection changes or the pane regains focus.
     */
    class AdminUserTabsListener implements ChangeListener {

        /**
         * ChangeListener component does this after tab changes
         */
        public void stateChanged(ChangeEvent e) 
        {
            // Any exception while moving focus is shown in a dialog, and the help update below
            // still runs.
            try {
                // see which tab is clicked upon
                if(getSelectedComponent() == solGenProps) {
                    solGenProps.requestFocus();
                    isGenVisited = true;
                } else if(getSelectedComponent() == solPassProps) {
                    solPassProps.requestFocus();
                    isPassVisited = true;
                } else if(getSelectedComponent() == solPassOpProps) {
                    solPassOpProps.requestFocus();
                    isPassOpVisited = true;
                } else if(getSelectedComponent() == solGrpProps) {
                    solGrpProps.requestFocus();
                    isGrpVisited = true;
                } else if(getSelectedComponent() == solHdirProps) {
                    solHdirProps.requestFocus();
                    isHdirVisited = true;
                } else if(getSelectedComponent() == solMailProps) {
                    solMailProps.requestFocus();
                    isMailVisited = true;
                } else if(getSelectedComponent() == rightsProps) {
                    rightsProps.requestFocus();
                    isRightsVisited = true;
                } else if(getSelectedComponent() == solRoleProps) {
                    solRoleProps.requestFocus();
                    isRoleVisited = true;
                } else if(getSelectedComponent() == tsolLabelProps){
                    tsolLabelProps.requestFocus();
                    isLabelVisited = true;
                } else if(getSelectedComponent() == auditProps){
                    auditProps.requestFocus();
                    isAuditVisited = true;
                } else if(getSelectedComponent() == solProjProps){
                    solProjProps.requestFocus();
                    isProjVisited = true;
                }
            } catch (Exception ex) {

                ErrorDialog localErrorDialog = new ErrorDialog(theApp.getFrame(), ex.getLocalizedMessage());
            }

            // The event source is always this pane: for real tab changes, and through
            // TabPaneFocusListener, whose listener is registered on the pane itself.
            JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
            // Assumes every tab component is a UMgrPropsPanel; an empty pane gives null and is
            // skipped.
            UMgrPropsPanel propsTab = (UMgrPropsPanel)tabbedPane.getSelectedComponent();
            if (propsTab != null) {
                /**
                 * propsTab.getFocusListener() returns the context help focus listener
                 * registered on the tab panel. It is called here by hand with a
                 * focus gained event for the selected tab.
                 */
                FocusListener fl = propsTab.getFocusListener();
                if (fl != null) {
                   // The event is built with the tabbed pane as its source rather than the panel,
                   // so the help listener sees the pane as the focused component.
                   FocusEvent focusEvent = new FocusEvent(tabbedPane,1004); // 1004 is focus gained
                   fl.focusGained(focusEvent);
                }
            }
        }
    }

    /**
     * When the tabbed pane gains focus, it sends a ChangeEvent carrying the focused component to
     * the change listener, so the selected tab is marked visited and its help is loaded again.
     */
    class TabPaneFocusListener implements FocusListener {
                AdminUserTabsListener listener;
                public TabPaneFocusListener(AdminUserTabsListener listener) {
                    this.listener = listener;
                }

                public void focusGained(FocusEvent focusEvent) {
                    listener.stateChanged(new ChangeEvent(focusEvent.getComponent()));
                }

		/**
		 * Losing focus needs no action, because the visited flags and the help stay as they are.
		 */
		public void focusLost(FocusEvent e) { }
    }
}
// end of AdminUserTabs.java
