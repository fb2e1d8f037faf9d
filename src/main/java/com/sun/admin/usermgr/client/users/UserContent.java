/*
 * Drives the users view of a console admin tool. It builds a scope node with column headers, a
 * menu bar and a toolbar, and fills its results pane from user lists fetched by a ListFetch. It
 * also opens the wizards and dialogs that add, show, grant rights to, copy and delete users. The
 * filter settings in listProperties, the root scope node and the data cache are shared by these
 * paths: refresh rebuilds the pane, applying a filter stores the filters and calls refresh, and
 * listAll picks a filtered or unfiltered server call from them. Deletions take each user's node
 * out of the pane on the Swing event thread.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.FilterPanel;
import com.sun.admin.cis.common.GenInfoPanel;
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
import com.sun.admin.usermgr.client.rbac.AssignRightDlg;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/** This represents the Users Content.
 *
 */
public class UserContent extends Content {
    /**
     * Static and built only once, by the first getColumnHeaders call, so every instance shares the
     * same header table. getColumnValues reads it by index (0 type, 1 description, 2 user ID), so
     * headers must be built first; the constructor does this when it sets up the root node.
     */
    private static String[][] columnHeaders = null;
    private ResourceBundle bundle;
    VUserMgr theApp;
    /**
     * Holds the current filter vector. While it is null, listAll returns an empty list and
     * getFilters returns null.
     */
    private ListProperties listProperties;
    private ImageIcon smallUsersIcon;
    private ImageIcon largeUsersIcon;

    private UMgrUserMenuBar userMenuBar;
    private UMgrUserTBar userToolBar;
    private VFilter filterControl = null;

    UserContent userContent;

    /** Construct a user content object.
     */
    public UserContent(VUserMgr app) {
        super(app);
        theApp = app;
        userContent = this;
        bundle = app.getResourceBundle();
        // Sort preferences are stored under a key built from the runtime class name, so a subclass
        // would get its own key.
        sortPreferencesKey = getClass().getName() + ".sortPreferences";

        userMenuBar = new UMgrUserMenuBar(app, this);
        userToolBar = new UMgrUserTBar(app, this);

        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(userMenuBar);
        rootNode.setToolBar(userToolBar);

        smallUsersIcon = theApp.loadImageIcon(
            "user_16.gif", "");
        largeUsersIcon = theApp.loadImageIcon(
            "user_32.gif", "");
        
	// Starting with an empty filter vector makes the first fetch take the unfiltered path. If
	// ListProperties cannot be built, the error is reported and the field stays null until
	// setFilters creates one.
	try {
            listProperties = new ListProperties();
            listProperties.setFilters(new Vector());
	} catch (AdminException e) {
            app.reportErrorException(e);
	}
    }


    /**
     * get the specific column headers for this object type
     * in the most generic form -- keys for the columns
     */
    public String[][] getColumnHeaders() {
	// Each row pairs a localized header string with a column size, and the sizes are passed
	// through to constructColumnHeaders as given. The array is rebuilt on every call, but only the
	// first call's strings end up in the static table.
	Object[][] headerDefs = {
	    //(column object, column size)
	    { ResourceStrings.getString(bundle, "table_user_type"),
	      new Integer(16) },
	    { ResourceStrings.getString(bundle, "table_user_desc"),
	      new Integer(32) },
	    { ResourceStrings.getString(bundle, "table_user_id"),
	      new Integer(20016) },
	};

	// setup the static column headers
	if (columnHeaders == null)
	    columnHeaders =
            constructColumnHeaders(
            headerDefs);

	return columnHeaders;
    }

    /**
     * get the column values for this user
     */
    public static Hashtable getColumnValues(ResourceBundle bundle,
            UserObj uObj) {
        // Keys are the first elements of the static header rows, so the cells line up with
        // headerDefs. The type cell is always the localized "Solaris" string. A null description
        // leaves that cell out of the table.
        Hashtable cvha = new Hashtable();
        int i = 0;
	cvha.put(columnHeaders[i++][0],
            ResourceStrings.getString(bundle, "Solaris"));
	String key = columnHeaders[i++][0];
	if (uObj.getUserDescription() != null) {
	    cvha.put(key, uObj.getUserDescription());
	}
        key = columnHeaders[i++][0];
        // The ID is stored as an Integer when that conversion succeeds, so the column can compare
        // numerically. If the conversion throws, the raw value from getUserID is stored instead.
        try {
            cvha.put(key, new Integer(uObj.getUserID()));
        } catch (Exception e) {
            cvha.put(key, uObj.getUserID());
        }
        return cvha;
    }

    public UMgrUserMenuBar getMenuBar() {
	return userMenuBar;
    }

    public UMgrUserTBar getToolBar() {
	return userToolBar;
    }

    /**
     * get the objects coresponding to the children of the parent
     */
    public void refresh() {
	//reset the caches
	theApp.setAdminRoleCache(null);
	theApp.setEtcShellsExist(null);
	theApp.setEtcShellsList(null);

        // clear(false) builds a fresh root node without firing a scope update, because
        // appendToResultsPane fires one for every batch it adds.
        vDataCache.removeAllElements();
        //try calling GC to free space in the HEAP.
        System.gc();

        //clean the Result Pane but don't update the tree because we are
        // going to update it when we append to the Results Pane
        clear(false);
        theApp.setStatusBar("");

        ListFetch listFetch =
            new MyListFetch(getServerChunkSize(), getDisplayChunkSize());

        // Each non-null batch is appended to the pane. The null end marker is the only place the
        // busy state set below is turned off and the count and filter status are shown.
        listFetch.addListFetchListener(new ListFetchListener() {
                    public synchronized void batchReady(
                    ListFetchEvent e) {
                        Vector batch = e.getBatch();
                        //a null batch marks the end of the list
                        if (batch == null) {
			    //show the status string
                            updateStatusBar();
			    //show filtered status
			    showFilteredStatus();

			    theApp.waitOff();

                            return;
                        }
                        appendToResultsPane(batch);
                    }

                    public synchronized void errorException(
                        Exception e) {
                        theApp.reportErrorException(e);
                    }
                });

	// The busy indicator goes on before the fetch starts, so it is already showing when the first
	// batch arrives.
	theApp.waitOn();

        listFetch.start();

        // set notify variable,
        bRefresh = true;
    }

    /**
     */
    public void createProperties() {
	// The steps run in a fixed order: init the wizard, attach it to its frame, pack the frame to
	// lay it out, and centre it over the console frame (stored as the "vconsole.frame" property).
	// Only then is the wizard made visible and started.
	theApp.waitOn();

	//put up add user wiz dlg
	AdminUserWizard pp = new AdminUserWizard(theApp, userContent,
        ResourceStrings.getString(bundle, "au_wiz_dialog_name"),
        true, false);
	pp.init();

	//create VFrame class to host our WizardDialog
	VFrame frame = new VFrame();
	pp.setContainer(frame);
	frame.pack();	// lays out the Wizard Dialog
	frame.showCenter ((Component)
        theApp.getProperties().getPropertyObject("vconsole.frame"));
	pp.setVisible(true);
	pp.start();
	theApp.waitOff();
    }

    /**
     * add a user with Template
     */
    public void addUserWithTempl() {
	theApp.waitOn();

	//put up add user with template dlg
	AddUserWithTemplDlg dlg = new AddUserWithTemplDlg(theApp, userContent);
	dlg.setVisible(true);

	theApp.waitOff();
    }

    /**
     * add multiple users with Template
     */
    public void addMultiUsersWithTempl() {
	theApp.waitOn();

	//put up add multi user with template dlg
	new AddMultiUsersWithTemplDlg(theApp).setVisible(true);

	theApp.waitOff();
    }

    /**
     */
    public void addMultiUsers() {
	theApp.waitOn();

	//put up mult user wiz dlg
	AdminMultiUserWiz pp = new AdminMultiUserWiz(theApp,
	    ResourceStrings.getString(bundle, "mu_wiz_dialog_name"),
	    true, false);

	pp.init();

	//create VFrame class to host our WizardDialog
	VFrame frame = new VFrame();
	pp.setContainer(frame);
	frame.pack();	// lays out the Wizard Dialog
	frame.showCenter((Component)
        theApp.getProperties().getPropertyObject("vconsole.frame"));
	pp.setVisible(true);
	pp.start();
	theApp.waitOff();
    }

    /** copy user from avail users
     */
    public void copyUsers() {

	// Builds a text of the selected user names, each followed by a semicolon; for example, alice
	// and bob give "alice;bob;". A node whose payload cannot be read is reported and skipped, and
	// the rest are still copied.
	String userStr = new String();
	Vector vSelected = getSelected();

	if (vSelected.isEmpty())
            return;

        for (int i = 0; i < vSelected.size(); i++) {
            try {
		VScopeNode oChild =
		    ((VScopeNode) vSelected.elementAt(i));
                UserObj uObj =
                    (UserObj)(oChild.getPayload());
		String userName = uObj.getUserName();

		//get the selected usernames
		userStr = userStr.concat(userName + ";");

            } catch (Exception e) {
                theApp.reportErrorException(e);
            }
        }

	StringSelection ss = new StringSelection(userStr);
	// The StringSelection is passed both as the clipboard contents and as its owner.
	theApp.getClipBoard().setContents(ss, ss);
    }

    /**
     * assign right to users
     */
    public void assignRight() {
	// Only the first selected user is used. Its full attributes are loaded before the dialog
	// opens.
	UserObj aUser = null;

	Vector vSelected = getSelected();

	if (vSelected.isEmpty())
	    return;

	theApp.waitOn();

	VScopeNode oChild =
	    ((VScopeNode) vSelected.elementAt(0));

	UserObj uObj =
	    (UserObj)(oChild.getPayload());

	//get the full user information
	try {
	    aUser = theApp.getUserMgr().getFullAttributes(uObj);
	} catch (Exception e) {
	    // The busy state is turned off before the error is reported, so the indicator does not
	    // stay on after the early return.
	    theApp.waitOff();
	    theApp.reportErrorException(e);
	    return;
	}

	AssignRightDlg assignRightDlg =
	    new AssignRightDlg(theApp, theApp.getFrame(), aUser, false);
	assignRightDlg.setTitle(ResourceStrings.getString(bundle,
			"assign_right_user_title"));
	assignRightDlg.setVisible(true);

	theApp.waitOff();
    }

    /** view/modify the properties of the selected user
     */
    public void viewProperties() {
	// Works on the first selected user only. Loading its full attributes, or echoing the matching
	// command, can throw AdminException; either one aborts before the dialog opens.
	UserObj aUser = null;

	Vector vSelected = getSelected();
	if (vSelected.isEmpty()) return;

	theApp.waitOn();
	VScopeNode oChild = ((VScopeNode) vSelected.elementAt(0));
	UserObj uObj = (UserObj)(oChild.getPayload());

	//get the full user information
	try {
	    aUser = theApp.getUserMgr().getFullAttributes(uObj);

            /* first cli cmd is called here */
	    String cmd = "/usr/sadm/bin/smuser list";
	    // The echoed command lists the named user's attributes. Only the first slot of dm is
	    // filled, with the user name.
	    String args =
            (" -n " + aUser.getUserName() + " -l ");
	    String[] dm = new String[3];
	    dm[0] = aUser.getUserName();
	    ShowCommands.executeCommand(args, cmd, dm, theApp,
                "CLIListUserAttributes", bundle);

	} catch (AdminException e) {

	    theApp.waitOff();
	    theApp.reportErrorException(e);
	    return;
	}

	//get the audit user information
	try {
	    String auditString =
            theApp.getUserMgr().getAuditUser(aUser.getUserName());
	    aUser.setTsolAudit(auditString);
	} catch (Exception e) {
	    theApp.reportErrorException(e);
	}

	PropertyDialog propDlg =
	    new PropertyDialog(theApp, theApp.getFrame(), aUser);
	propDlg.setVisible(true);

	theApp.waitOff();
    }

    /**
     * delete the selected users
     */
    public void deleteSelected() {
	ConfDelUserPanel confDelPanel = new ConfDelUserPanel(theApp);
	String title = new String(
        ResourceStrings.getString(bundle, "warning_user"));
	// The selection is captured now, and the listener later walks this same vector.
	final Vector vSelected = getSelected();

	if (vSelected.isEmpty())
	    return;

	ActionListener myActionListener =
	    new ActionListener() {
		    // Runs only when the WarningDialog calls it. Each selected user is processed in turn,
		    // and a failure for one is reported before moving on to the next.
		    public void actionPerformed(ActionEvent evt) {
			final Enumeration vList = vSelected.elements();
			//call delete methods for each element
			while (vList.hasMoreElements()) {
			    try {
				final UserObj userObj =
				    (UserObj) ((VScopeNode)vList.nextElement()).
				    getPayload();

				// The home-directory and mailbox choices from the confirmation panel apply to
				// every user in the selection.
				if (confDelPanel.delHomeDir())
				    userObj.setDelHomeDir(true);
				if (confDelPanel.delMailBox())
				    userObj.setDelMBox(true);

				//get the user name
				String userName =
				    (new String(userObj.getUserName()));

				// Stored per-user policy settings live under the policies prefix followed by the
				// user name. That entry is deleted after the user is.
				String userPropsKey =
				    UserPoliciesDlg.USER_POLICIES + userName;

				try {
				    theApp.getUserMgr().deleteUser(userObj);

				    /* first cli cmd is called here */
				    String cmd = "/usr/sadm/bin/smuser delete";
				    String args =
                            (" -n " + userObj.getUserName());
				    String[] dm = new String[3];
				    dm[0] = userObj.getUserName();
				    ShowCommands.executeCommand(args, cmd,
                                dm, theApp, "CLIDeleteUser", bundle);
				    
				} catch (SolServerPartialSuccessException
                            pPEx) {
				    //get the error message for user
				    //delete
				    if (!(pPEx.getPartialSuccessObject()
				    ==
				    null)) {
					//show an error dlg if there
					//is a message
					String errMsg =
					    pPEx.getLocalizedMessage();
					if ((errMsg != null) && !errMsg.equals(""))
						new ErrorDialog(
                                            theApp.getFrame(),
                                            ResourceStrings.getString(bundle,
                                            "er_information"),
                                            errMsg, true);
				    }
				}

				try { //delete the audit user
				    theApp.getUserMgr().deleteAuditUser(userName);
				} catch (Exception nsf) {
				    theApp.reportErrorException(nsf);
				}

				//Remove the user policy entry
				PersistenceAgent pA = null;
				// Failures to remove the stored policy entry are ignored.
				try {
				    pA = new PersistenceAgent(
                                    theApp.getToolInfrastructure());
				    if (pA != null) {
					pA.delete(userPropsKey);
				    }
				} catch (PersistenceException e) { }

				//set the allUsers to null
				theApp.setAllUsersCache(null);

				// Scope nodes must change on the event thread. Off that thread, invokeAndWait
				// blocks until the node is removed, so removals keep the order of the selection.
				if (!SwingUtilities.
                                isEventDispatchThread()) {
				    try {
					SwingUtilities.invokeAndWait
					    (new Runnable() {
						    public void run() {
							removeFromResultsPane(userObj);
						    }
						});
				    } catch (Exception e) { }
				} else {
				    removeFromResultsPane(userObj);
				}

			    } catch(AdminException e) {
				theApp.reportErrorException(e);
			    }
			}
		    }
		};

	WarningDialog w = new WarningDialog(theApp.getFrame(), title,
					    confDelPanel, myActionListener,
					    ResourceStrings.getString(bundle,
							"warning_delete"));
	return;
    }

    /**
     * rename the selected user
     */
    public void renameSelected() {
	return;
    }

    /**
     * Returns my object name for the purpose of messaging in the GUI
     */
    public String whatAmI() {
	return ResourceStrings.getString(bundle, "users");
    }

    /**
     * Update the status bar with the type of information
     * being displayed in the table.
     */
    public void updateStatusBar() {
	// The resource string is a MessageFormat pattern with one argument, the number of cached
	// users. With 25 users, {0} becomes 25.
	String messageString =
	    ResourceStrings.getString(theApp.getResourceBundle(),
                "UserListContents");
	Object[] args = new Object[1];
	args[0] = new Integer(getDataCache().size());

	messageString = MessageFormat.format(messageString, args);
	theApp.setStatusBar(messageString);
    }

    public ListProperties getListProperties() {
	return listProperties;
    }

    public void setListProperties(ListProperties listProperties) {
	this.listProperties = listProperties;
    }

    public String[] getFilterAttributes() {
        String[] attributes = {
	    "filter_user_name",
	    "filter_user_desc",
	    "filter_user_id",
        };
        return attributes;
    }

    /**
     * May return null; callers in FilterControl check for null before iterating.
     */
    public Vector getFilters() {
	if (listProperties != null) {
	    return listProperties.getFilters();
	} else {
	    return null;
	}
    }

    public boolean isFilteringSupported() {
        return true;
    }

    /**
     * Creates ListProperties on demand. If setting the filters throws AdminException, the error is
     * dropped and the previous filters stay in place.
     */
    public void setFilters(Vector filters) {
	try {
	    if (listProperties != null)
		listProperties.setFilters(filters); else {
		listProperties = new ListProperties();
		listProperties.setFilters(filters);
	    }
	} catch (AdminException e) { }
    }

    /**
     * Built lazily on first request and then reused.
     */
    public VFilter getFilterControl() {
        if (isFilteringSupported()) {
            if (filterControl == null) {
                filterControl = new FilterControl();
            }
        }
        return filterControl;
    }

    /**
     * Connects the console's filter UI to listProperties. Filtering happens when the list is
     * fetched, through refresh, so applyFilter returns null and find mode is not supported.
     */
    private class FilterControl implements VFilter {
        private Vector helpCache = new Vector(12);
        private FilterPanel filterPanel = null;
        private Action filterAction = null;
        private VConsoleProperties properties = null;

        public FilterControl() {
        }

        //are all the filters null etc..
        public boolean getFilterEnabled() {

            if (filterPanel != null)
                filterPanel.setFilterItems(getFilters());

            if (filterAction != null) {
                int val = 0;
                Vector items = getFilters();
                for (int i = 0;
                (items != null) && (i < items.size()); i++)
                    val +=
                    ((FilterItem)items.elementAt(i)).
                    getValue().length();
                filterAction.setEnabled(val > 0);
            }

            return false;
        }

        public Vector applyFilter(VScopeNode node) {
            return null;
        }

        /**
         * Uses both filterPanel and filterAction, so setOptionPane and setFilterAction must have
         * run first.
         */
        public void clearFilter() {
            filterPanel.setDefaultState();
            filterAction.setEnabled(false);
        }

        public void setProperties(VConsoleProperties properties) {
            this.properties = properties;
        }

        /**
         * Enabling stores the panel's items, and disabling stores an empty vector, which sends
         * listAll down the unfiltered path. Either way the list is fetched again. Enabling needs
         * setOptionPane to have built the panel.
         */
        public void setFilterEnabled(boolean filterEnabled) {

            setFilters(filterEnabled ? filterPanel.getFilterItems() :
                new Vector());

            refresh();
        }

        public void setFindMode(boolean findMode) {
        }

        public boolean getFindMode() {
            return false;
        }

        /**
         * A null pane leaves any existing panel in place. The panel's listener turns the filter
         * action on when it fires an event with an ID above zero.
         */
        public void setOptionPane(VOptionPane pane) {
            if (pane == null) {
                return;
            }

	    ActionListener myActionListener =
	        new ActionListener() {
		        public void actionPerformed(ActionEvent evt) {
                            filterAction.setEnabled(evt.getID() > 0);
			}
		    };

	    GenInfoPanel genInfo = new GenInfoPanel(pane);
            filterPanel = new FilterPanel(getFilterAttributes(),
                "com.sun.admin.usermgr.client.resources.Resources",
                helpCache, genInfo,
                                          myActionListener);
            filterPanel.setFilterItems(getFilters());
            pane.getContentPane().setLayout(new BorderLayout());
            pane.getContentPane().add(filterPanel, BorderLayout.CENTER);
            pane.repaint();
        }

        public void setFilterAction(Action action) {
            filterAction = action;
        }
    }


    /**
     * Appends a batch of objects to the results pane.
     */
    public void appendToResultsPane(Vector batch) {
	// Column headers are set on the root again for every batch. The help page is loaded once per
	// batch and shared by all of its nodes.
	rootNode.setColumnHeaders(getColumnHeaders());
	VScopeNode oChild;
	String userHelp = ResourceManager.getLocalizedTextFile(
			"html/users.html",
			theApp.getClass());

        Enumeration users = batch.elements();
        while (users.hasMoreElements()) {
            UserObj aUser = (UserObj)users.nextElement();

            // Each node shows the user name, the user popup menu and both icons, and carries the
            // UserObj as its payload. The payload is what the copy, property and delete actions
            // read back.
            oChild = new VScopeNode(null, null, null, null,
			null,
			userMenuBar.getPopupMenu(),
			smallUsersIcon, largeUsersIcon,
			aUser.getUserName(),
			null, null, -1,
			aUser);
	    oChild.setHTMLText(userHelp);
	    oChild.setColumnValues(getColumnValues(bundle, aUser));
            rootNode.add(oChild);
            // Every displayed user is also added to the data cache.
            vDataCache.addElement(aUser);
        }

        // update the display hierarchy so Node will appear
        VConsoleEvent updateTreeEvent = new
	    VConsoleEvent(theApp,
            "vconsole.updatescope",
            getTreeNode());
        theApp.fireConsoleAction(updateTreeEvent);
    }

    /**
     * Matches by object identity, so only the same UserObj instance that was added to the pane is
     * found. Only the first match is removed, and only then are the status bar and scope updated.
     */
    private void removeFromResultsPane(UserObj userObj) {
	for (int i = 0; i < rootNode.getChildCount(); i++) {
	    VScopeNode target = (VScopeNode) rootNode.getChildAt(i);
	    if ((UserObj) target.getPayload() == userObj) {
		rootNode.remove(target);
		vDataCache.removeElement(userObj);
		updateStatusBar();
		VConsoleEvent updateTreeEvent = new
		    VConsoleEvent(theApp,
                "vconsole.updatescope",
                treeNode);
		theApp.fireConsoleAction(updateTreeEvent);
		break;
	    }
	}
    }

    /**
     * A value of 0 is passed to ListFetchAdapter for both sizes.
     */
    private int getServerChunkSize() {
        // no chunking is used
	return 0;
    }

    private int getDisplayChunkSize() {
        return 0;
    }

    /**
     * clear the tree and data cache
     * update the scope if requested
     */
    public void clear(boolean bUpdateScope) {

        //clear previous selections
        clearSelection();

        //clear data cache
        getDataCache().removeAllElements();
        //try calling GC to free space in the HEAP.
        System.gc();

        //clear tree
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(userMenuBar);
	rootNode.setToolBar(userToolBar);

        getTreeNode().setInternalRoot(rootNode);

	//update scope pane
	if (bUpdateScope) {
	    VConsoleEvent updateTreeEvent = new
		VConsoleEvent(theApp,
		"vconsole.updatescope",
		treeNode);
	    theApp.fireConsoleAction(updateTreeEvent);
	}
	// Set whether or not the scope was updated.
	bRefresh = true; //reset flag
    }

    /**
     * Supplies the list for refresh. The fields declared here are not read by the methods shown.
     */
    private class MyListFetch extends ListFetchAdapter {
        ServiceWrapper userMgr;
        AppData appData = null;
        ListProperties listProps;

        public MyListFetch(int serverChunkSize, int displayChunkSize) {
            super(serverChunkSize, displayChunkSize);
        }

        /**
         * With filters set, the filtered server call is used. Otherwise all users are fetched and
         * that unfiltered list is stored as the all-users cache. A filtered result is never
         * cached.
         */
        public java.util.Vector listAll() throws AdminException {
            ListProperties listProperties = getListProperties();
            if (listProperties == null) return new Vector();
            Vector users = new Vector();
            if (!listProperties.getFilters().isEmpty()) {
                users = theApp.getUserMgr().getAllUsers(
                                            getListProperties());
            } else {
                users = theApp.getUserMgr().getAllUsers();
                //keep the unfiltered list of all users in a cache
                theApp.setAllUsersCache(users);
            }

            /* first cli cmd is called here */
            String cmd = "/usr/sadm/bin/smuser list";
            String args = "";
            String dm[] = new String[2];
            ShowCommands.executeCommand(args, cmd, dm, theApp,
                "CLIListUsers", bundle);

            return users;
        }

        /**
         * Uses the same localized label as whatAmI.
         */
        public String getTracePrefix() {
            return ResourceStrings.getString(bundle, "users");
        }

    };
}
