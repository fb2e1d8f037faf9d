/*
 * Hosts the general and project tabs of a group dialog and commits their edits through the user
 * manager. The project tab is added only when the scope is not nisplus. A change listener records
 * which tabs the user has opened and forwards a focus event so the selected tab's help is shown.
 * updateGroup reads only visited tabs into the shared GroupObj, then adds or modifies the group.
 * It updates the results pane or the console tree on the Swing event thread.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class manages the two tabs in the New Group and New Group Properties dialogs.
 */
public class GroupTabs extends JTabbedPane {

    private GroupObj groupObj = null;
    private GenInfoPanel infoPanel;
    /**
     * Always this object; the inner listeners use it to reach the pane.
     */
    private GroupTabs tabPane;
    /**
     * Help listeners kept in tab order, so a selected tab index picks the matching tab's listener.
     */
    private Vector tabFocusListeners;
    private GenProps genProps;
    private GroupProjProps projProps;
    /**
     * Set once the tab has been selected; updateGroup reads only visited tabs.
     */
    private boolean isGenVisited;
    private boolean isProjVisited;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private boolean isNew;
    private GroupContent groupContent;
    private Vector helpCache;

    /**
     * Initializes all the objects on the panel.
     */
    public GroupTabs(VUserMgr theApp, GroupObj groupObj, GenInfoPanel infoPanel, GroupContent groupContent,
            boolean isNew) {
        this.theApp = theApp;
        this.groupObj = groupObj;
        this.groupContent = groupContent;
        this.infoPanel = infoPanel;
        this.isNew = isNew;
        this.bundle = theApp.getResourceBundle();
        // The general tab is shown first, so it counts as visited even if the user never switches
        // tabs.
        this.isGenVisited = true;
        this.isProjVisited = false;
        helpCache = new Vector(40);
        groupTabsInit();
    }

    private void groupTabsInit() {
        tabPane = this;
        setupGroupTabs();
    }

    private void setupGroupTabs() {
        genProps = new GenProps(theApp, groupObj, infoPanel, groupContent, isNew);

        String tabStr1 = ResourceStrings.getString(bundle, "group_gen");
        String tabStr2 = ResourceStrings.getString(bundle, "group_proj");

        tabPane.addTab(tabStr1, genProps);
        // Without the project tab, projProps stays null and no tab change can set isProjVisited.
        if (!theApp.getUserMgr().isEqualScope("nisplus")) {
            projProps = new GroupProjProps(theApp, groupObj, infoPanel, isNew);
            tabPane.addTab(tabStr2, projProps);
        }

        TabPaneFocusListener tabsListener = new TabPaneFocusListener();
        tabPane.addFocusListener(tabsListener);
        addChangeListener(new GroupTabsListener(tabsListener));

        tabFocusListeners = new Vector();
        for (int i = 0; i < tabPane.getTabCount(); i++) {
            // Each tab must be a UMgrPropsPanel, and its listener is built from the panel's own
            // help name, which for the project tab depends on whether projects are offered.
            UMgrPropsPanel thisComp = (UMgrPropsPanel) tabPane.getComponentAt(i);
            UMgrContextHelpListener idListener = new UMgrContextHelpListener(theApp, helpCache, infoPanel,
                    thisComp.getHelpName());
            tabFocusListeners.addElement(idListener);
        }

    }

    public void updateGroup() throws Exception {
        boolean commitOk = true;

        // g1 is the dialog's object itself, so the edits below change it in place; the clone taken
        // first keeps the original values for the comparison and for modifyGroup.
        GroupObj g1 = groupObj, g2 = (GroupObj) groupObj.clone(); // g2 is original group

        if (isGenVisited) {
            if (genProps.isUpdateOK()) {
                g1 = genProps.updateGen(g1);
            } else
                commitOk = false;
        }

        // Project choices are read even when the general tab is invalid, but they are not
        // committed in that case.
        if (isProjVisited)
            g1 = projProps.updateProj(g1);

        if (commitOk == false) { // General properties not valid - no commit

            return;
        } else {
            if (isNew) {
                try {
                    // Errors from adding are shown here and not rethrown, unlike the modify path.
                    theApp.getUserMgr().addGroup(g1);

                    // Builds the matching command line passed to ShowCommands, e.g. name staff,
                    // members u1 and u2 and ID 120 give " -n staff -m u1 -m u2 -g 120"; -g is left
                    // out when the ID is empty.
                    String cmd1 = "/usr/sadm/bin/smgroup add";
                    String args1 = " -n " + g1.getGroupName();
                    if (g1.getGroupUsers().length != 0) {
                        for (int i = 0; i < g1.getGroupUsers().length; i++)
                            args1 = args1 + " -m " + g1.getGroupUsers()[i];
                    }
                    if (!g1.getGroupID().equals(""))
                        args1 = args1 + " -g " + g1.getGroupID();
                    // Only the first of the three parameters, the group name, is filled in.
                    String[] cmdParms1 = new String[3];

                    cmdParms1[0] = g1.getGroupName();

                    ShowCommands.executeCommand(args1, cmd1, cmdParms1, theApp, "CLIAddGroup", bundle);

                    theApp.setAllGroupsCache(null);
                    final Vector items = new Vector(1);
                    items.addElement(g1);

                    // GroupPropsDlg calls updateGroup from a background thread, so the results
                    // pane is then updated through invokeAndWait; on the event thread it is
                    // updated directly. Failures of invokeAndWait are ignored.
                    if (!SwingUtilities.isEventDispatchThread()) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    groupContent.appendToResultsPane(items);
                                }
                            });
                        } catch (Exception e) {
                        }
                    } else {
                        groupContent.appendToResultsPane(items);
                    }

                } catch (Exception m) {
                    new ErrorDialog(theApp.getFrame(), m.getLocalizedMessage());
                }
            } else {
                try {
                    // Nothing is sent when no property changed, and only a rename needs the
                    // console tree updated.
                    if (!g1.equals(g2)) {
                        GroupObj g3 = theApp.getUserMgr().modifyGroup(g1, g2);
                        if (!g2.getGroupName().equals(g3.getGroupName())) {
                            Content groupContents = theApp.getTree().getCurrentContent();
                            final VScopeNode treeNode = groupContents.getTreeNode();
                            // Assumes the first selected node in the current content is the group
                            // being edited. Its label and payload take the name and object
                            // returned by modifyGroup.
                            VScopeNode node = (VScopeNode) groupContents.getSelected().elementAt(0);
                            node.setText(g3.getGroupName());
                            node.setPayload(g3);

                            if (!SwingUtilities.isEventDispatchThread()) {
                                try {
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            // The scope refresh is fired on the event thread, or
                                            // directly when already on it, matching the add path.
                                            VConsoleEvent confirm = new VConsoleEvent(theApp, "vconsole.updatescope",
                                                    treeNode);
                                            theApp.fireConsoleAction(confirm);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } else {
                                VConsoleEvent confirm = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
                                theApp.fireConsoleAction(confirm);
                            }
                        }
                    }

                }// end try
                catch (Exception m) {
                    // Modify failures go back to the caller, which shows them in an error dialog.
                    throw m;
                }
            }
        }
    }

    /**
     * Listener class for tracking of what tabs have been visited in the group dialog.
     */
    class GroupTabsListener implements ChangeListener {
        private FocusListener focusListener;

        public GroupTabsListener(FocusListener fL) {
            focusListener = fL;
        }

        /**
         * Sets to true a flag for the referenced tab once it has been visited.
         * @param ce Standard ChangeListener header for the stateChanged method
         */
        public void stateChanged(ChangeEvent ce) {
            // Forwards a synthetic focus event so the newly selected tab's help appears in the
            // info panel.
            focusListener.focusGained(new FocusEvent(tabPane, FocusEvent.FOCUS_GAINED));

            try {
                UMgrPropsPanel focusedTab = (UMgrPropsPanel) tabPane.getSelectedComponent();
                // Compared by identity with the panels created in setupGroupTabs.
                if (focusedTab == genProps)
                    isGenVisited = true;
                else if (focusedTab == projProps)
                    isProjVisited = true;
            } // end try
            catch (Exception tfe) {
                new ErrorDialog(theApp.getFrame(), tfe.getLocalizedMessage());
            } // end catch
        } // end stateChanged
    } // End of GroupTabsListener

    /**
     * Listener class for tracking what tab has focus in the group dialog.
     */
    class TabPaneFocusListener implements FocusListener {
        /**
         * Passes focus gained on to the help listener of the selected tab.
         * @param fl Standard FocusListener header for the focusGained method
         */
        public void focusGained(FocusEvent fl) {
            // The selected index picks from tabFocusListeners, which was filled in tab order.
            tabPane.requestFocus();
            int tabNo = tabPane.getSelectedIndex();

            ((FocusListener) tabFocusListeners.elementAt(tabNo)).focusGained(new FocusEvent(tabPane,
                    FocusEvent.FOCUS_GAINED));
        }

        public void focusLost(FocusEvent fl) {
        }
    }
}
