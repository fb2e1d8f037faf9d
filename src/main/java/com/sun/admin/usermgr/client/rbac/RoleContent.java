/*
 * Shows roles as child nodes of a console scope node and runs the role actions: listing, adding,
 * assigning roles and rights, viewing properties and deleting. refresh starts a background list
 * fetch whose batches arrive through a listener in appendToResultsPane, which builds one node per
 * role, records each role object in vDataCache and fires an update-scope event. clear swaps in a
 * fresh root node carrying the same column headers, menu bar and tool bar, so refresh calls it
 * before any batch is appended. Most dialog actions bracket their work with waitOn and waitOff,
 * and each early error return calls waitOff itself.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.AppData;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.users.UserPoliciesDlg;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * RoleContent is the role content in User Manager class. This class handles
 * all role related operations in UserMgrContentsPane
 */

public class RoleContent extends Content {
    /**
     * Static, so the headers are built once on the first getColumnHeaders call and then shared by
     * every instance.
     */
    static private String columnHeaders[][] = null;

    private ImageIcon smallRoleIcon;
    private ImageIcon largeRoleIcon;
    private UMgrRoleMenuBar roleMenuBar;
    private UMgrRoleTBar roleToolBar;    
    private VUserMgr theApp;    
    /**
     * Holds this instance so it can be handed to the add-role wizard in createProperties.
     */
    RoleContent roleContent;

    private ResourceBundle bundle;


    public RoleContent(VUserMgr theApp) {
        super(theApp);
        this.theApp = theApp;
        roleContent = this;
        bundle  = theApp.getResourceBundle();
        // The key is the class name plus a suffix, for example
        // "com.sun.admin.usermgr.client.rbac.RoleContent.sortPreferences".
        sortPreferencesKey = getClass().getName() + ".sortPreferences";
        
        // create menu bar, tool bar; link root node
        roleMenuBar = new UMgrRoleMenuBar(theApp, this);
        roleToolBar = new UMgrRoleTBar(theApp, this);     
        // clear replaces this root node and repeats the same header, menu bar and tool bar setup,
        // so any change here must be made there too.
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(roleMenuBar);
        rootNode.setToolBar(roleToolBar);          

        smallRoleIcon = theApp.loadImageIcon("admin_roles_16.gif", "");
        largeRoleIcon = theApp.loadImageIcon("admin_roles_32.gif", "");
    }

    /**
     * The info array is built on every call but is only passed to constructColumnHeaders on the
     * first call, when the static cache is still null. Its single entry is the header text for the
     * table_user_desc key.
     */
    public String[][] getColumnHeaders() {
        Object[][] columnHeaderInfo = {
                {ResourceStrings.getString(bundle, "table_user_desc"), new Integer(32)}
        };
        if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(columnHeaderInfo);
        }
        return columnHeaders;
    }

    protected void setListProperties(ListProperties props) {
    }

    protected ListProperties getListProperties() {
        return null;
    }
    /*
      Returns the object's menu bar.
    */
    public UMgrRoleMenuBar getMenuBar() {
        return roleMenuBar;
    }
    /*
      Returns the object's tool bar.
    */
    public UMgrRoleTBar getToolBar() {
        return roleToolBar;
    }
    /*
      Refresh role list in VConsole main window.
    */
    public void refresh() {
        // Both the application-wide admin role cache and the local data cache are emptied before
        // refetching, so old entries are not mixed with the new list.
        theApp.setAdminRoleCache(null);
        vDataCache.removeAllElements();
        System.gc();

        // Passing false rebuilds the root without firing an update event. appendToResultsPane
        // fires that event once the first batch arrives.
        clear(false);
        theApp.setStatusBar("");

        // The chunk sizes come from getServerChunkSize and getDisplayChunkSize.
        ListFetch mylf = new MyListFetch(getServerChunkSize(), getDisplayChunkSize());

        mylf.addListFetchListener(new ListFetchListener() {
            // A null batch marks the end of the fetch and ends the wait state set before start.
            // Any other batch updates the status bar and is appended to the pane.
            public synchronized void batchReady(ListFetchEvent e) {
                Vector results = e.getBatch();

                if (results == null) {
		    theApp.waitOff();
                    return;
                }
                updateStatusBar();
                appendToResultsPane(results);
            }

            public synchronized void errorException(Exception e) {
                theApp.reportErrorException(e);
            }

        });
	// The wait state is turned on before the fetch starts, so a batch cannot call waitOff before
	// waitOn has run.
	theApp.waitOn();
        mylf.start();
	bRefresh = true;
    }


    public void assignRole() {

	theApp.waitOn();

	AssignRoleDlg chkBoxDlg =
	    new AssignRoleDlg(theApp, theApp.getFrame());
	// The dialog is shown only when it reports that it can be displayed. Otherwise it is disposed
	// unseen.
	if (chkBoxDlg.canDisplayDialog() == true) {
	    chkBoxDlg.setVisible(true);
	} else {
	    chkBoxDlg.dispose();
	}
	theApp.waitOff();
    }
    
    public void assignRight() {
        // Only the first selected role is used. With no selection the method returns before any
        // wait state is set.
        Vector vSelected = getSelected();        
        if (vSelected.isEmpty()) {
            return;
        }
        theApp.waitOn();
        UserObj obj = (UserObj) ((VScopeNode)vSelected.elementAt(0)).getPayload();

        UserObj uObj;
        try{
            // The full attribute set is loaded before the dialog opens. On failure the error is
            // reported, the wait state ends, and no dialog appears.
            uObj = theApp.getUserMgr().getFullAttributes(obj);
        } catch (Exception e) {
            theApp.reportErrorException(e);
            theApp.waitOff();
            return;
        }

	AssignRightDlg rightDlg =
	    new AssignRightDlg (theApp, theApp.getFrame(), uObj, true);
	rightDlg.setVisible(true);
        theApp.waitOff();
    }


    /**
     * The dialog type property decides the container. A null value or "vconsole.frame" gives a
     * modal VDialog owned by the console frame. "vconsole.internalframe" gives an internal frame
     * added to the desktop pane. Any other value leaves the wizard without a container. Exceptions
     * are reported, but the wizard is still reset and started.
     */
    public void createProperties() {
	theApp.waitOn();
        AddRoleWizard wizInterface = new AddRoleWizard(theApp, roleContent, 
                                ResourceStrings.getString(bundle, "role_add_wiz_tile"));

        Container dispContainer = null;
        VConsoleProperties lookup = theApp.getProperties();
        try {
            String dialogType = lookup.getProperty(
                                "vconsole.dialogtype");
            if (dialogType == null || 
                dialogType.equals("vconsole.frame")) {
                JFrame aFrame = (JFrame)lookup.getPropertyObject(
                                "vconsole.frame");
                dispContainer = aFrame;
                // When the console frame property is null, a new JFrame owns the dialog, but
                // dispContainer stays null, so showCenter is skipped.
                if (aFrame == null)
                    aFrame = new JFrame();
                VDialog wdialog = new VDialog(aFrame, true);                
                wizInterface.setContainer(wdialog);
                wdialog.pack();
            } else if (dialogType.equals("vconsole.internalframe")) {
                JInternalFrame iframe = new JInternalFrame();
                wizInterface.setContainer(iframe);
                iframe.setSize(wizInterface.getPreferredSize());
                JDesktopPane dt = (JDesktopPane)lookup.getPropertyObject(
                                        "vconsole.desktoppane");
                dt.add(iframe);
                dispContainer = dt;
            }
        } catch (Exception e) { 
            theApp.reportErrorException(e);
        }

        wizInterface.reset();
        wizInterface.start();

        if (dispContainer != null)
            wizInterface.showCenter(dispContainer);

	theApp.waitOff();
    }


    /*  View the properties of a role in user manager. It is called
     *  when the user click Properties at the tool bar or pull down menu.
     */
    public void viewProperties() {
        // Only the first selected role is shown. A failure while loading its attributes or echoing
        // the command reports the error and stops. A later failure while reading audit data only
        // reports the error, and the dialog still opens.
        Vector vSelected = getSelected();

        if (vSelected.isEmpty())
            return;

	theApp.waitOn();
        
        UserObj obj = (UserObj) ((VScopeNode)vSelected.elementAt(0)).getPayload();

        UserObj uObj;
        try {
            uObj = theApp.getUserMgr().getFullAttributes(obj);

	// pass the equivalent smrole command to ShowCommands
        String CMD = "/usr/sadm/bin/smrole list";
        // For a role named admin the options become " -n admin -l ".
        String optionID = " -n "+uObj.getUserName()+" -l ";
        ShowCommands.executeCommand(optionID, CMD, new String[] {uObj.getUserName(), null, null}, theApp, "CLIListRoleAttributes", bundle);

        } catch (Exception e ) { 
            theApp.reportErrorException(e);
            theApp.waitOff();
            return;
        }

	// get tsol role attributes
	try {
	    // The audit attributes are attached to the loaded object, so the properties dialog
	    // receives them together with the rest of the role data.
	    uObj.setTsolAudit(
			      theApp.getUserMgr().getAuditUser(
							uObj.getUserName()));
	} catch (Exception e) { 
	    theApp.reportErrorException(e);
	}

        RolePropsDlg theDialog;
        theDialog = new RolePropsDlg(theApp, theApp.getFrame(), uObj);
        theDialog.setVisible(true);
	theApp.waitOff();
    }

    // implement method from content
    public void deleteSelected() {

        // Nothing is deleted here. The deletion loop runs in the listener given to WarningDialog,
        // only when the user confirms.
        ConfDelRolePanel confDelPanel = new ConfDelRolePanel(theApp);
        String title = new String(ResourceStrings.getString(bundle, "warning_role"));
        // final so the anonymous listener can read the selection when the user confirms.
        final Vector vSelected = getSelected();

        if (vSelected.isEmpty()) {
            return;
        }

        ActionListener doIt = new ActionListener() { 
            public void actionPerformed(ActionEvent evt) {
                for (int i=0; i < vSelected.size(); i++) {
                    try {
                        final UserObj obj = (UserObj)((VScopeNode)vSelected.elementAt(i)).getPayload();                     
                        // Only setDelHomeDir depends on the checkbox. The following steps run for
                        // every selected role.
                        if (confDelPanel.delHomeDir())
                            obj.setDelHomeDir(true);
                            String name = obj.getUserName();
                            // If deleteUser throws AdminException, the error is reported and the
                            // loop moves on to the next role, skipping the audit, persistence,
                            // cache and pane steps for this one.
                            theApp.getUserMgr().deleteUser(obj);

			    // delete its auditting info
			    try { 
				// Failures in the audit delete or the command echo are reported but do not stop
				// the removal of the node.
				theApp.getUserMgr().deleteAuditUser(name);

				// pass the equivalent smrole command
				// to ShowCommands
				String CMD =   "/usr/sadm/bin/smrole delete";
				String optionID = " -n " + name;
				ShowCommands.executeCommand(optionID, CMD,
							    new String[] {name, null, null},
							    theApp,
							    "CLIDeleteRole",
							    bundle);
			    } catch (Exception e) { 
				theApp.reportErrorException(e);
			    }


                            // delete the persistence attributes
                            try {
                                PersistenceAgent pstAgent = null;
                                pstAgent = new PersistenceAgent(theApp.getToolInfrastructure());
                                // The persistence key is UserPoliciesDlg.USER_POLICIES followed by
                                // the role name. A PersistenceException during the delete is
                                // ignored.
                                String roleName = UserPoliciesDlg.USER_POLICIES + name;
                                if (pstAgent != null)
                                    pstAgent.delete(roleName);
                            } catch  (PersistenceException e) {
                            }
                            // Clears the application's cached list of all roles after each deleted
                            // role.
                            theApp.setAllRolesCache(null);

                            // The tree change must run on the event dispatch thread. invokeAndWait
                            // waits until one role is removed before the next is deleted, and any
                            // exception from it is discarded.
                            if (!SwingUtilities.isEventDispatchThread()) {
                                try { 
                                    SwingUtilities.invokeAndWait(new Runnable() { 
                                        public void run() {
                                            removeFromResultsPane(obj);
                                        }
                                    });
                                } catch (Exception e) {}
                            } else {
                                removeFromResultsPane(obj);
                            }                     
                    } catch (AdminException e) {
                        theApp.reportErrorException(e);
                    }
                }
            }
        };
        new WarningDialog(theApp.getFrame(), title, confDelPanel, doIt, 
            ResourceStrings.getString(bundle, "warning_delete"));
    }
	

    public void renameSelected() {
    }

    public String whatAmI() {
	return ResourceStrings.getString(bundle, "roles");
    }

    public void updateStatusBar() {

        // The pattern gets the current data cache size as its only argument. With 5 cached roles,
        // the {0} in the pattern becomes 5.
        String pattern = ResourceStrings.getString(theApp.getResourceBundle(), "RoleListContents");
	Object[] args = new Object[1];
	args[0] = new Integer(getDataCache().size());
	String msg = MessageFormat.format(pattern, args);
	theApp.setStatusBar(msg);
    }

    public boolean isFilteringSupported() {
	return false;
    }

    /*
      Display role information in VConsole main window.
    */
    public void appendToResultsPane(Vector results) {

	rootNode.setColumnHeaders(getColumnHeaders());

	// have HTML support 
	String htmlText = ResourceManager.getLocalizedTextFile ("html/roles.html",theApp.getClass());

        int nbrOfUsers = results.size();

        for (int i=0; i < nbrOfUsers; i++) {

            UserObj obj = (UserObj) results.elementAt(i);
            // The role name is the node label, and the role object is the payload.
            // removeFromResultsPane later compares that payload by reference.
            VScopeNode node = new VScopeNode(null, null, null, null, null, 
                                        roleMenuBar.getPopupMenu(), smallRoleIcon, 
                                        largeRoleIcon, obj.getUserName(),
                                        null, null, -1, obj);
            node.setHTMLText(htmlText);
            node.setDescription(obj.getUserDescription());
            rootNode.add(node);
            // vDataCache gets one entry per node added, which keeps the status bar count equal to
            // the number of role nodes.
            vDataCache.addElement(obj);
        }

        // One update event is fired per batch, not per node.
        VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode());
        theApp.fireConsoleAction(evt);

    }


    /**
     * Matches by reference, so obj must be the same instance stored as the node payload. Only the
     * first match is removed, and the update event fires only when a node was found. The node's
     * object also leaves vDataCache, and the status bar is updated.
     */
    private void removeFromResultsPane(UserObj obj) {

        int childNbr = rootNode.getChildCount();
        for (int i = 0; i < childNbr; i++) {
            VScopeNode child = ((VScopeNode)rootNode.getChildAt(i));
            if (((UserObj)child.getPayload()) == obj) {
                rootNode.remove(child);
                vDataCache.removeElement(obj);
                updateStatusBar();
                VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(evt);                                  
                return;
            }
        }
    }

    // implement method from content
    public void clear(boolean bUpdate) {

	// The selection is cleared first, so no selected entry can point into the root node that is
	// about to be replaced.
	clearSelection();
	getDataCache().removeAllElements();

	System.gc();
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(roleMenuBar);
        rootNode.setToolBar(roleToolBar);
	// The new root only shows once it is installed as the tree node's internal root. The console
	// hears of it only when bUpdate is true.
	getTreeNode().setInternalRoot(rootNode);

	if (bUpdate) {
	    VConsoleEvent evt = 
                new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
	    theApp.fireConsoleAction(evt);
	}
	bRefresh = true;
    }

    private int getServerChunkSize() {
	return 0;
    }

    private int getDisplayChunkSize() {
	return 0;
    }


    /*
     * Obtains the vector list of roles.
     */
    private class MyListFetch extends ListFetchAdapter {

        ServiceWrapper userMgr;
        AppData appData = null;

        public MyListFetch(int iServerChunkSize, int iDisplayChunkSize) {
            super(iServerChunkSize, iDisplayChunkSize);
        }

        /**
         * Fetches every role and stores the list in the application's all-roles cache. Any
         * exception is reported and turned into an empty Vector, so this method always returns a
         * list. The command echo runs only when the fetch returned a list.
         */
        public Vector listAll() throws AdminException {
            Vector v = null;
            
            try {
                v = theApp.getUserMgr().getAllRoles();
                theApp.setAllRolesCache(v);
            } catch (Exception e) {
                theApp.reportErrorException(e);
            }

            if (v == null)
                v = new Vector();
            else
            {
            	// The argument array holds two null entries.
            	ShowCommands.executeCommand("", "/usr/sadm/bin/smrole list", new String[2], 
                    theApp, "CLIListRoles", bundle);
	    }

            return v;
        }

        public String getTracePrefix() {
            return ResourceStrings.getString(bundle, "roles");
        }
    }

}
