/*
 * A Swing tab pane that edits one right: it builds General, Commands, Authorizations and
 * Supplementary tabs, plus an Actions tab when policy.isTsol() is true. loadRight pushes a
 * RightObj into the panels, and a change listener records which tabs the user has opened.
 * isUpdatePropsOK then takes edits only from those visited tabs and applies them to a clone of the
 * given right. For a new right it stores the right with addRight; for an existing one it calls
 * modifyRight and reconciles exec attributes entry by entry against the original. loadRight must
 * run before isUpdatePropsOK, because it sets isNew and resets the visited flags.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.Policy;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// GUI Stuff
//
/**
 * Tab pane for a Rights Object: General, Commands, Authorizations and
 * Supplementary tabs, plus an Actions tab on Trusted Solaris.
 *
 */
public class RightTabs extends JTabbedPane {

    /**
     * Passed as the last argument to deleteExecAttrEntry when exec attributes the user removed are
     * deleted.
     */
    private static final String RIGHT_POLICY = "solaris";

    /**
     * Holds the right last given to loadRight; isUpdatePropsOK declares its own local rightObj and
     * works on a clone of its argument instead.
     */
    private RightObj rightObj = null;

    // this is the parent dialog that owns this tab pane
    private RightPropsDlg parent;

    // generate the users general/security status lowerpane
    private GenInfoPanel infoPanel;

    // This is the main tab panel
    private RightTabs rightTabs;

    // tab panel for the general right attributes
    private RightGenProps rightGenProps;

    // Command properties
    private RightCmdProps rightCmdProps;

    // Authorization properties
    private RightAuthProps rightAuthProps;

    // Supplementary Rights of a Role Properties
    private RightSubProps rightSubProps;

    // keep track of which tabs we dropped into
    private boolean isGenVisited;
    /**
     * Each visited flag is set by RightTabsListener when its tab is selected and is reset by
     * loadRight. isUpdatePropsOK reads data only from panels whose flag is true, so a tab the user
     * never opened contributes nothing.
     */
    private boolean isCmdVisited;
    private boolean isAuthVisited;
    private boolean isSubVisited;

    // helper objects
    private VUserMgr theApp;
    /**
     * Chooses the add path or the modify path in isUpdatePropsOK; it is set only by loadRight.
     */
    private boolean isNew;

    // our help and err message resources bundle
    private ResourceBundle bundle;

    // security policy, tells whether the Trusted Solaris tabs are shown
    private Policy policy;

    // Actions props panel (Only for Trusted Solaris environment)
    private RightActProps rightActProps;
    /**
     * Can become true only when rightActProps exists, which happens only under the Trusted Solaris
     * policy.
     */
    private boolean isActVisited;


    /**
     * bundle and policy are assigned before init(), because setupRightTabs reads the tab titles
     * from bundle and checks policy to decide whether to build the Actions tab.
     */
    public RightTabs(VUserMgr theApp,
			  	GenInfoPanel infoPanel,
			  	RightPropsDlg parent)  {
	super();

	this.theApp = theApp;
	this.parent = parent;
	this.infoPanel = infoPanel;
	this.bundle = theApp.getResourceBundle();
	this.policy = theApp.getApplicationContext().getPolicy();
	init();
    }

   /**
    * General is marked visited up front. setSelectedComponent below fires no change event when
    * General is already the selected tab, so the listener cannot be relied on to set the flag.
    */
   public void loadRight(RightObj robj, boolean isNew) {

    	this.rightObj = robj;

    	// keep track of panels we visit
    	isGenVisited = true;
    	isCmdVisited = false;
    	isAuthVisited = false;
    	isSubVisited = false;
        isActVisited = false;

    	this.isNew = isNew;

    	rightGenProps.loadRight(this.rightObj, this.isNew);
    	rightTabs.setSelectedComponent(rightGenProps);

        // enable the commands tab only with exec_attr write authorization
       if(theApp.getUserMgr().hasProfMgrExecAttrWriteAuth())  {
            rightCmdProps.loadRight(this.rightObj, this.isNew);
            rightTabs.setEnabledAt(indexOfTab(ResourceStrings.getString(bundle, "right_tabs_commands")), true);
        } else {
            rightTabs.setEnabledAt(indexOfTab(ResourceStrings.getString(bundle, "right_tabs_commands")), false);
        }

        // same check for the actions tab (TS only)
        if ( policy.isTsol())  {
            if(theApp.getUserMgr().hasProfMgrExecAttrWriteAuth())  {
                rightActProps.loadRight(this.rightObj, this.isNew);
                rightTabs.setEnabledAt(indexOfTab(ResourceStrings.getString(bundle, "right_tabs_actions")), true);
            } else {
                rightTabs.setEnabledAt(indexOfTab(ResourceStrings.getString(bundle, "right_tabs_actions")), false);
            }
        }

    	// Authorizations and Supplementary are loaded on every call, with no authorization check.
    	rightAuthProps.loadRight(robj, this.isNew);
    	rightSubProps.loadRight(robj, this.isNew);
    }

    //
    //GUI stuff
    //
    private void init()  {
     	// rightTabs is an alias for this pane; the listener and setupRightTabs both refer to it.
     	rightTabs = this;

	// add state change and focus listeners, then create the tabs
	RightTabsListener rtl = new RightTabsListener();
	// A single listener instance serves both tab changes and pane focus, so both events run the
	// same visited-flag logic.
	addChangeListener(rtl);
        addFocusListener(new TabPaneFocusListener(rtl));
        setupRightTabs();
    }

    /**
     * Tab order is General, Commands, Actions (TS only), Authorizations, Supplementary; each panel
     * is constructed just before its tab is added.
     */
    private void setupRightTabs()  {

	// general properties tab
    	rightGenProps = new RightGenProps(theApp, infoPanel,rightTabs);

   	rightTabs.addTab(ResourceStrings.getString(bundle, "right_tabs_general"),
		null, rightGenProps);

	// commands tab
   	rightCmdProps = new RightCmdProps(theApp, infoPanel);

   	rightTabs.addTab(ResourceStrings.getString(bundle, "right_tabs_commands"),
		null, rightCmdProps);

        if (policy.isTsol())  {
        	// actions tab
   	    rightActProps = new RightActProps(theApp, infoPanel, parent.helpScrollPane);

   	    rightTabs.addTab(ResourceStrings.getString(bundle, "right_tabs_actions"),
		null, rightActProps);
        }

	    // authorizations tab
   	rightAuthProps = new RightAuthProps(theApp, infoPanel);

   	rightTabs.addTab(ResourceStrings.getString(bundle, "right_tabs_authorizations"),
		null, rightAuthProps);

	// supplementary rights tab
   	rightSubProps = new RightSubProps(theApp, infoPanel);

   	rightTabs.addTab(ResourceStrings.getString(bundle, "right_tabs_supplementary"),
		null, rightSubProps);

    }

    /* This method is called from the PropertiesDialog when we are trying
       to Update or commit properties
    */
    public boolean isUpdatePropsOK(RightObj temp) {
        // CmdExecAttrs and ActExecAttrs collect the exec attributes from the Commands and Actions
        // panels. The TypeDiff lists receive each panel's getDiffTypeExecAttrs result on the
        // modify path.
        ArrayList CmdExecAttrs = new ArrayList();
        ArrayList TypeDiffActExecAttrs = new ArrayList();
        ArrayList ActExecAttrs = new ArrayList();
        ArrayList TypeDiffCmdExecAttrs = new ArrayList();
        ServiceWrapper userMgr = theApp.getUserMgr();
        Vector tmpv = new Vector();
        boolean propChanged = false;
        boolean cmdChanged = false;
        RightObj rightObj = null;

        // Edits go into temp.clone(), not temp. temp then serves as the before-state: its exec
        // attributes are compared in the reconciliation below, and it is the element removed from
        // the cache.
        rightObj = (RightObj)temp.clone();

          /* This is a new right to be added. We only want to call this
             method once  but calling updates on all the active tabs.
             IF a tab/panel has not been visited it doesn't matter and
             so it will be ignored.
           */
          if (isNew) {
            // On the add path, a failed name, description or help-name check returns false before
            // anything is stored. If General was never visited, none of these checks run.
            if(isGenVisited) {
                if( !rightGenProps.isRightNameSyntaxOK()) {
                    return false;
                }
                if( !rightGenProps.isRightDescSyntaxOK()) {
                    return false;
                }
                if( !rightGenProps.isHelpNameSyntaxOK()) {
                    return false;
                }
                rightObj = rightGenProps.updateRightGenProps(rightObj);
            }

	        if (isCmdVisited) {
                rightObj = rightCmdProps.updateRightCmdProps(rightObj);
                // The command list is captured before the actions update runs. Both panels write
                // into rightObj's exec attributes, so both lists are needed for the merge below.
                CmdExecAttrs = rightObj.getExecAttrs();
            }

            if(policy.isTsol())   {
                if (isActVisited) {
                    rightObj = rightActProps.updateRightActProps(rightObj);
                    ActExecAttrs = rightObj.getExecAttrs();
                }
                // Example: 2 command entries and 1 action entry give setExecAttrs a 3-entry list,
                // with the action entry appended after the commands.
                if (isCmdVisited && isActVisited) {
                    for (int ii = 0; ii < ActExecAttrs.size(); ii++) {
                        CmdExecAttrs.add((ExecAttrObj)ActExecAttrs.get(ii));
                    }
                    rightObj.setExecAttrs(CmdExecAttrs);
                } else if (isCmdVisited)  {
                    rightObj.setExecAttrs(CmdExecAttrs);
                } else if (isActVisited) {
                    rightObj.setExecAttrs(ActExecAttrs);
                }
            } else {
                // Outside TS, if Commands was never visited, this sets the empty list created at
                // the top of the method.
                rightObj.setExecAttrs(CmdExecAttrs);
            }

	        if (isAuthVisited) {
                rightObj = rightAuthProps.updateRightAuthProps(rightObj);
            }

	        if (isSubVisited) {
                rightObj = rightSubProps.updateRightSubProps(rightObj);
            }

            try {
                // addRight is called before the command line is built; if it throws, an error
                // dialog is shown and the method returns false.
                userMgr.addRight(rightObj);
                String subCommand = "/usr/sadm/bin/smprofile add";
                // Example: name X, description Y, help h.html give ` -n "X" -d "Y" -m "h.html"`.
                // Authorization names are appended below without quotes and profile names with
                // quotes.
                String fullCommand = " -n " + "\"" + rightObj.getRightName() + "\"" +
                    " -d " + "\"" + rightObj.getRightDescription() + "\"" +
                    " -m "   + "\"" + rightObj.getProfAttr().getHelpFileName() + "\"";

                // add any Authorizations names
                if(rightObj.getProfAttr().getAuthNamesVector() != null) {
                    Vector myAuthVec = rightObj.getProfAttr().getAuthNamesVector();
                    for(int i=0; i<myAuthVec.size(); ++i) {
                        fullCommand += " -a " + myAuthVec.get(i);
                    }
                }

                // add any Supplementary Roles names
                if(rightObj.getProfAttr().getProfNamesVector() != null) {
                    Vector myProfVec = rightObj.getProfAttr().getProfNamesVector();
                    for(int i=0; i<myProfVec.size(); ++i) {
                        fullCommand += " -p " + "\"" + myProfVec.get(i) + "\"";
                    }
                }
                // Only element 0 is filled, with the right name; elements 1 and 2 stay null.
                String [] substitution = new String[3];
               //substitute the right name into the command line
                substitution[0] =  rightObj.getRightName();	// the right name
                ShowCommands.executeCommand(fullCommand, subCommand, substitution, theApp, "CLIAddRight", bundle);

                Content content = theApp.getTree().getCurrentContent();
                // The new right is appended to the results pane only when the current content is a
                // RightContent view, and added to the right list cache only if that cache is
                // non-null.
                if (content instanceof RightContent)  {
                    Vector tmp = new Vector();
                    tmp.addElement (rightObj);
                    ((RightContent)content).appendToResultsPane (tmp);
                }

                tmpv = theApp.getRightListCache();
                if (tmpv != null) {
                    tmpv.add(rightObj);
                }
            } catch(Exception ssb) {
		new ErrorDialog(theApp.getFrame(), ssb.getLocalizedMessage());
		return false;
            }
        } else { // Modifying an existing right

            // check validity of description and help file name
            if (isGenVisited) {
                // The modify path does not check the name, only the description and help file
                // name.
                if( !rightGenProps.isRightDescSyntaxOK()) {
                    return false;
                }
                if( !rightGenProps.isHelpNameSyntaxOK()) {
                    return false;
                }
                propChanged = true;
                rightObj = rightGenProps.updateRightGenProps(rightObj);
            }

	        if (isAuthVisited) {
                propChanged = true;
                rightObj = rightAuthProps.updateRightAuthProps(rightObj);
            }

	        if (isSubVisited) {
                propChanged = true;
                rightObj = rightSubProps.updateRightSubProps(rightObj);
            }

        // modifyRight runs only if General, Authorizations or Supplementary was visited. The
        // cached entry equal to temp is swapped for the edited right under the vector's lock, then
        // the app's cache reference is set to null.
        if (propChanged) {
            try {
                userMgr.modifyRight(rightObj);
                tmpv = theApp.getRightListCache();
                if (tmpv != null) {
                    synchronized (tmpv) {
                        tmpv.removeElement(temp);
                        tmpv.add(rightObj);
                    }
                }
                theApp.setRightListCache(null);
            } catch(Exception sme) {
                new ErrorDialog(theApp.getFrame(),sme.getLocalizedMessage());
                return false;
            }
        }

            // Exec attributes are written separately, after modifyRight, through per-entry calls
            // in the cmdChanged block below.
            if (isCmdVisited) {
                cmdChanged = true;
                rightObj = rightCmdProps.updateRightCmdProps(rightObj);
                TypeDiffCmdExecAttrs = rightCmdProps.getDiffTypeExecAttrs();
                CmdExecAttrs = rightObj.getExecAttrs();
            }

            if(policy.isTsol())   {
                if (isActVisited) {
                    cmdChanged = true;
                    rightObj = rightActProps.updateRightActProps(rightObj);
                    TypeDiffActExecAttrs = rightActProps.getDiffTypeExecAttrs();
                    ActExecAttrs = rightObj.getExecAttrs();
                }
                // If both panels were visited, the command and action lists are concatenated. If
                // only one was visited, that panel's getDiffTypeExecAttrs list is appended to its
                // own list instead.
                if (isCmdVisited && isActVisited) {
                    for (int ii = 0; ii < ActExecAttrs.size(); ii++) {
                        CmdExecAttrs.add((ExecAttrObj)ActExecAttrs.get(ii));
                    }
                    rightObj.setExecAttrs(CmdExecAttrs);
                } else if (isCmdVisited)  {
                    for (int ii = 0; ii < TypeDiffCmdExecAttrs.size(); ii++) {
                        CmdExecAttrs.add((ExecAttrObj)TypeDiffCmdExecAttrs.get(ii));
                    }
                    rightObj.setExecAttrs(CmdExecAttrs);
                } else if (isActVisited) {
                    for (int ii = 0; ii < TypeDiffActExecAttrs.size(); ii++) {
                        ActExecAttrs.add((ExecAttrObj)TypeDiffActExecAttrs.get(ii));
                    }
                    rightObj.setExecAttrs(ActExecAttrs);
                }
            } else if (isCmdVisited) {
                rightObj.setExecAttrs(CmdExecAttrs);
            }
            // Each updated entry is matched to an original entry by getId. A match with unequal
            // content calls modifyExecAttr; no match calls createExecAttrEntry. Matched originals
            // are removed from tmplist, so any entries left over are deletions. Example: original
            // {a,b}, updated {a',c} leads to modify a, create c, delete b. A failure returns false
            // at once, and calls already made are not undone.
            if(cmdChanged) {
                ArrayList tmplist = temp.getExecAttrs();
                ArrayList updateList = rightObj.getExecAttrs();
                ExecAttrObj eao = null;

                for(int i=0; i<updateList.size(); ++i) {
                    boolean foundEA = false;
                    eao = (ExecAttrObj)updateList.get(i);
                    String tmpEAKey = eao.getId();
                    for(int j=0; j<tmplist.size(); ++j) {
                        ExecAttrObj tmpEAO = (ExecAttrObj)tmplist.get(j);
                        String ckey = tmpEAO.getId();
                        if (tmpEAKey.equals(ckey)) {
                            foundEA = true;
                            if (!eao.equals(tmpEAO)) {
                                try {
                                    userMgr.modifyExecAttr(eao);
                                } catch(Exception sme) {
                                    new ErrorDialog(theApp.getFrame(),sme.getLocalizedMessage());
                                    return false;
                                }
                            }
                            // remove from temp list.
                            tmplist.remove(j);
                            // The break is required: remove(j) shifts the later elements, so
                            // continuing the loop would skip one.
                            break; //for j loop
                        }
                    }
                    if (!foundEA) {
                        try {
                            userMgr.createExecAttrEntry(eao);
                        } catch(Exception sme) {
                            new ErrorDialog(theApp.getFrame(),sme.getLocalizedMessage());
                            return false;
                        }
                    }
                }
                // whatever is left in the old list was removed by the user
                String rightName = temp.getRightName();
                for(int i=0; i<tmplist.size(); ++i) {
                    eao = (ExecAttrObj)tmplist.get(i);
                    String profid = eao.getId();
                    String type = eao.getType();
                    try {
                        // Each leftover entry is deleted using the original right name, the
                        // entry's type and id, and RIGHT_POLICY.
                        userMgr.deleteExecAttrEntry( rightName, type, profid, RIGHT_POLICY);
                    } catch(Exception sme)
                    {
                        new ErrorDialog(theApp.getFrame(), sme.getLocalizedMessage());
                        return false;
                    }
                }
            }

        //Update the tree view and the content (details) view
        Content contentPane = theApp.getTree().getCurrentContent();
        final VScopeNode node = contentPane.getTreeNode();
        VScopeNode nodex= ((VScopeNode) contentPane.getSelected().elementAt(0));
        RightObj tmpRight = (RightObj)nodex.getPayload();

        // Update detail(select) view and tree view if necessary
        if (isGenVisited) {
            // The old payload's description is updated here, but the payload is replaced by
            // rightObj on the next step anyway.
            tmpRight.setRightDescription(rightObj.getRightDescription());
            nodex.setDescription(rightObj.getRightDescription());
        }

        nodex.setPayload(rightObj);

        // if we are not running in the Event dispatch thread, run updatscope now
        if ( ! SwingUtilities.isEventDispatchThread()) {
            try {
                // run the action scope update in the event dispatch thread
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
			VConsoleEvent vcevent = new VConsoleEvent(theApp,
                                                    "vconsole.updatescope", node);
                        theApp.fireConsoleAction(vcevent);
                    }
                } );
            } catch (Exception x) { }
        } else {
            VConsoleEvent vcevent = new VConsoleEvent(theApp,
                            "vconsole.updatescope", node);
            theApp.fireConsoleAction(vcevent);
        }
    }
	return true;
 }

    // allow parent panels to enable and disabled ok button based on child panel
    // settings of syntax and topology
    public void enableOKBtn() {
	// Child panels call these to drive the parent dialog's OK button according to their syntax
	// checks.
	parent.enablePropOKBtn();
    }

    public void disableOKBtn() {
	parent.disablePropOKBtn();
    }

    // this is the listener for when tabs get changed due to user selections
    class RightTabsListener implements ChangeListener  {

	/**
	 * Tabs are identified by reference comparison with the panel fields. An exception here goes to
	 * reportErrorException, and the focus forwarding below still runs.
	 */
	public void stateChanged(ChangeEvent evt)  {
		 // To tell what tab was selected
		try {
		    if (rightTabs.getSelectedComponent() == rightGenProps)  {
			rightGenProps.requestFocus();
			isGenVisited = true;

		    } else if (rightTabs.getSelectedComponent() == rightCmdProps)  {
			rightCmdProps.requestFocus();
			isCmdVisited = true;

                    } else if (rightTabs.getSelectedComponent() == rightActProps)  {
     			rightActProps.requestFocus();
    			isActVisited = true;

		    } else if (rightTabs.getSelectedComponent() == rightAuthProps)  {
			rightAuthProps.requestFocus();
			isAuthVisited = true;

		    } else if (rightTabs.getSelectedComponent() == rightSubProps)  {
			rightSubProps.requestFocus();
			isSubVisited = true;

		    }

		} catch ( Exception e )  {
		    theApp.reportErrorException(e);
		}

            // The event source is this pane in both cases: a real change event, or the one
            // TabPaneFocusListener builds from the focus event's component.
            JTabbedPane tmptp = (JTabbedPane) evt.getSource();

            // This cast requires every tab component to be a UMgrPropsPanel. A FOCUS_GAINED event
            // is then sent straight to that panel's focus listener, if it has one.
            UMgrPropsPanel tmpp =(UMgrPropsPanel) tmptp.getSelectedComponent();

            if (tmpp != null) {
                FocusListener fl = tmpp.getFocusListener();
                if (fl != null) {
                    FocusEvent foe = new FocusEvent(tmptp, FocusEvent.FOCUS_GAINED);
                    fl.focusGained(foe);
                }
            }
	}  // end of State Changed
    }

    // this is the focus listener for when the tab panel gets focus
    class TabPaneFocusListener implements FocusListener {
        RightTabsListener cl;

        public TabPaneFocusListener(RightTabsListener cl) {
            this.cl = cl;
        }
        public void focusGained(FocusEvent evt) {
            // Re-runs the tab-selection logic whenever the pane gains focus, using the focused
            // component as the event source.
            cl.stateChanged(new ChangeEvent((Object)evt.getComponent()));
        }
        /**
         * Losing focus needs no action.
         */
        public void focusLost(FocusEvent evt) {
        }
    }

}
