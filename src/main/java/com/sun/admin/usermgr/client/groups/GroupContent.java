/*
 * Provides the groups view of the user manager console. It builds a root scope node with column
 * headers, menu bar and toolbar, fills it with one child node per group, and handles create, view,
 * delete and paste-users actions on the selected nodes. refresh empties the tree and data cache,
 * then starts a background list fetch; its listener appends each batch of GroupObj results, and on
 * the closing null batch it updates the status bar and turns the wait cursor off. Filters live in
 * one ListProperties object that is read by the fetch, which uses it to choose a filtered or
 * unfiltered server query, and written by the inner filter control. Most actions also echo the
 * matching smgroup command line through ShowCommands.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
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
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class GroupContent extends Content {
    /**
     * Static, so every instance shares it. It is built once by getColumnHeaders and indexed by the
     * static getColumnValues, which therefore needs getColumnHeaders to have run first.
     */
    private static String[][] columnHeaders = null;
	private ResourceBundle bundle;

    private ListProperties listProperties;

    private ImageIcon smallGroupIcon;
    private ImageIcon largeGroupIcon;

    private UMgrGroupMenuBar groupMenuBar;
    private UMgrGroupTBar groupToolBar;

    private ListProperties lp;
    private VFilter filterControl = null;

    private GroupContent groupContent;
    private VUserMgr theApp;

    public GroupContent(VUserMgr theApp) {
	super(theApp);
	this.theApp = theApp;
	groupContent = this;
        bundle = theApp.getResourceBundle();
	
	// The inherited key is the full class name plus a suffix, giving
	// "com.sun.admin.usermgr.client.groups.GroupContent.sortPreferences".
	sortPreferencesKey = getClass().getName() + ".sortPreferences";
	
	groupMenuBar = new UMgrGroupMenuBar(theApp, this);
	groupToolBar = new UMgrGroupTBar(theApp, this);
	
	// The menu bar and toolbar are created just above because the root node takes them here. clear
	// builds a fresh root node the same way.
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(groupMenuBar);
	rootNode.setToolBar(groupToolBar);
	
	smallGroupIcon = 
	    (theApp).loadImageIcon("group_16.gif", "");
	largeGroupIcon =  
	    (theApp).loadImageIcon("group_32.gif", "");
	// The fetch starts with an empty filter vector, so listAll takes its unfiltered branch until
	// filters are set. If this constructor throws, listProperties stays null and listAll returns
	// an empty vector.
	try {
	    listProperties = new ListProperties();
	    listProperties.setFilters(new Vector());
	} catch (AdminException exc) {
	    theApp.reportErrorException(exc);
	}
    }
    
     /*
     * Return Array of Column Header Names
     */
    public String[][] getColumnHeaders() {
        // This single column pairs the localized group-ID label with the constant that
        // constructColumnHeaders expects alongside it.
        Object [][] serviceColumnHeaders = {
            {ResourceStrings.getString(bundle, "table_group_id"), new Integer(20016)}
        };

        // Only the first call builds the array. Later calls rebuild the local table but return the
        // cached array unchanged.
        if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(serviceColumnHeaders);
        }

        return columnHeaders;
    }

     /**
      * Return the Column Values for a Table Row
      */
    public static Hashtable getColumnValues(ResourceBundle bundle, GroupObj g) {
        Hashtable serviceColumnValues = new Hashtable();
        Object value;

        int columnIndex = 0;
        // The key is the label of the first header, which is the only column. The value is the
        // group ID converted to an Integer so the column can sort numerically; for example "100"
        // becomes 100.
        String columnKey = columnHeaders[columnIndex++][0];
        try {
            value = new Integer(g.getGroupID());
        } catch (Exception e2) {
            // If the conversion throws, the ID is stored as it was returned.
            value = g.getGroupID();
        }

        serviceColumnValues.put(columnKey, value);
	
        return serviceColumnValues;
    }



    public UMgrGroupMenuBar getMenuBar() {
	return groupMenuBar;
    }

    public UMgrGroupTBar getToolBar() {
	return groupToolBar;
    }

    public void refresh () {
	// Clear user content data cache and memory
	vDataCache.removeAllElements();
	System.gc();

	// Passing false rebuilds the root node without firing a scope update. The pane is redrawn when
	// appendToResultsPane fires its own event for each batch.
	clear(false);
	
	// clear status bar messages
	
	(theApp).setStatusBar("");
	
	ListFetch lf = new MyListFetch(getServerChunkSize(),
				       getDisplayChunkSize());
	// The listener receives batches from the fetch thread; both methods are synchronized so
	// batches and errors are handled one at a time.
	lf.addListFetchListener(new ListFetchListener() {
	    public synchronized void batchReady(ListFetchEvent ev) {
		Vector batch = ev.getBatch();
		
		// A null batch marks the end of the fetch, so the status bar shows the final count only
		// after every batch has been appended.
		if (batch == null) {
		    updateStatusBar();
		    showFilteredStatus();
		    (theApp).waitOff();
		} else {
		    appendToResultsPane(batch);
		}
	    }
	    
	    public synchronized void errorException(Exception exc) {
		// NullPointerExceptions are dropped without a report; every other exception goes to the
		// application error reporter.
		if (exc instanceof NullPointerException) {
		    return;
		}
		theApp.reportErrorException(exc);
	    }
	});
	(theApp).waitOn();
	// waitOn is called before the fetch starts, so the busy cursor is already showing when the
	// first batch arrives.
	lf.start();
	bRefresh = true;
    }
    
    public void createProperties () {
	
	(theApp).waitOn();
	// A null group with true opens the dialog for a new group, while viewProperties passes a
	// fetched group with false.
	new GroupPropsDlg(theApp, null, groupContent, true).show();
	(theApp).waitOff();
    }

    public void viewProperties () {
        String command;
        String options;
        String [] types;

	// Only the first selected node is used, even when several are selected.
	Vector selected = getSelected();
	if (selected.isEmpty()) {
	    return;
	}
	
	(theApp).waitOn();
	
        GroupObj groupObj = (GroupObj)((VScopeNode)
	    selected.elementAt(0)).getPayload();
	
	GroupObj returnObj;
	try {
	    // The full attribute set is fetched from the server before the dialog opens. On
	    // AdminException the wait cursor is cleared and no dialog is shown.
	    returnObj =
                (theApp).getUserMgr().getGroupAttributes(groupObj);

            command = "/usr/sadm/bin/smgroup list";
            // For a group named "staff" the echoed options are " -n staff". Only slot 0 of
            // commandData is filled.
            options = " -n " + returnObj.getGroupName();
            String[] commandData = new String[3];
            commandData[0] = returnObj.getGroupName();
            ShowCommands.executeCommand(options, command, commandData, theApp,
              "CLIListGroupAttributes", bundle);
        } catch (AdminException exc) {
            theApp.reportErrorException(exc);
            (theApp).waitOff();
            return;
        }
	
	new GroupPropsDlg(theApp, returnObj, groupContent, false).setVisible(true);
	(theApp).waitOff();
    }
    
    public void deleteSelected () {
	ConfDelGroupPanel cdgp = new ConfDelGroupPanel(theApp);
	String title = new String(ResourceStrings.getString(bundle, "warning_group"));
	final Vector vSelected = getSelected();
	if (vSelected.isEmpty()) {
	    return;
	}
	
	// Runs only when the user confirms the warning dialog. Groups are deleted one at a time, and a
	// failure on one is reported without stopping the loop for the others.
	ActionListener yesListener = new ActionListener() {
	    public void actionPerformed(ActionEvent ev) {
		for (int i=0; i < vSelected.size(); i++) {
		   
		    GroupObj groupToDel = null;
		    try {
			groupToDel = (GroupObj)((VScopeNode)
			    vSelected.elementAt(i)).getPayload();
			(theApp).getUserMgr().deleteGroup(groupToDel);
                        String command = "/usr/sadm/bin/smgroup delete";
                        String options = " -n " +
                            groupToDel.getGroupName();
                        String[] commandData = new String[3];
                        commandData[0] = groupToDel.getGroupName();
                        ShowCommands.executeCommand(options, command, commandData, theApp,
                            "CLIDeleteGroup", bundle);
			// refresh the cache
			theApp.setAllGroupsCache(null);
			// The listener may run off the Swing thread, so the tree change is handed to the event
			// thread with invokeAndWait. A final copy is needed for the anonymous Runnable to
			// capture it.
			if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			    final GroupObj finalObj = groupToDel;
			    try {
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
				    public void run() {
					removeFromResultsPane(finalObj);
				    }
				});
			    } catch(Exception e) {
			    }
			} else {
			    removeFromResultsPane(groupToDel);
			}
		    } catch(Exception exc) {
			theApp.reportErrorException(exc);
		    }
		}
	    }
	};
	
	new WarningDialog(theApp.getFrame(), title, cdgp, yesListener,
	    ResourceStrings.getString(bundle, "warning_delete"));
    }

    public void renameSelected () {
    }

    public String whatAmI () {
	return ResourceStrings.getString(bundle, "groups");
    }
    
    public void updateStatusBar() {
	// display number of groups displayed in statusBar
	String s = ResourceStrings.getString(theApp.getResourceBundle(), "GroupListContents");
	Object[] arg = new Object[1];
        // The count comes from the data cache, so with 12 cached groups the pattern's {0} becomes
        // 12.
        arg[0] = new Integer(getDataCache().size());
	s = MessageFormat.format(s, arg);
	theApp.setStatusBar(s);
    }

    public ListProperties getListProperties() {
	return listProperties;
    }
    
    public void setListProperties(ListProperties listProperties) {
	this.listProperties = listProperties;
    }

    /**
     * These resource keys become the filter attribute names shown by FilterPanel in setOptionPane.
     */
    public String[] getFilterAttributes() {
	String[] attributes = {
	    "filter_group_name",
	    "filter_group_id"
	    };

	return attributes;
    }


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
    
    public void setFilters(Vector vFilters) {
	try {
	    if (this.listProperties != null) {
		listProperties.setFilters(vFilters);
	    } else {
	        // When no ListProperties exists yet, one is created so the filters have somewhere to
	        // live.
	        listProperties = new ListProperties();
		listProperties.setFilters(vFilters);
	    }
	} catch (AdminException exc) {
	}
    }

    public VFilter getFilterControl() {
        if (isFilteringSupported()) {
            if (filterControl == null) {
                // Created lazily on the first call and then reused, so all callers share one
                // filter state.
                filterControl = new FilterControl();
            }
        }
        return filterControl;
    }

    /**
     * A separate ListProperties slot for the group properties dialog, held apart from the list
     * filters.
     */
    public ListProperties getGroupPropsListProperties() {
	return lp;
    }

    public void setGroupPropsListProperties(ListProperties lp) {
	this.lp = lp;
    }

    /**
     * Appends user names taken from the clipboard as semicolon-separated text to the member list
     * of the first selected group. The change is sent with modifyGroup.
     */
    public void pasteUsers() {
        GroupObj modGroup = null;

        Vector selected = getSelected();
        if (selected.isEmpty()) {
            return;
        }

        GroupObj inputGrp = (GroupObj)
            ((VScopeNode) selected.elementAt(0)).getPayload();
       
        if (inputGrp == null) {
          AdminCommonTools.CMN_HandleOutput ("&&&&&&& getGroupObjFromName = null");
          return;
        };
        
        String modName =inputGrp.getGroupName();
        if (modName.equals(null)) {
          return;
        };
          
    try {
        // must get trusted attributes
        inputGrp = (theApp).getUserMgr().getGroupAttributes(inputGrp);
    } catch (AdminException exc) {
        (theApp).reportErrorException(exc);
        return;
    }
        // The clone receives the new member list, while inputGrp stays as the unmodified original
        // passed to modifyGroup.
        modGroup = (GroupObj) inputGrp.clone();
        String inputUsers[] = inputGrp.getGroupUsers();

        // Here we will dissect the clipboad to get all the user objects needed
        // to work with for the modification of the group users list.
        Transferable content = (theApp).getClipBoard().getContents(this);

        String clipString = null;
        // Nothing happens unless the clipboard holds text.
        if (content != null && 
            content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                clipString = (String)
                     content.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                AdminCommonTools.CMN_TraceStack(1, e);
                return;
            };

	    // A clipboard string such as "ann;bob" gives two tokens, so cnt is 2 and tokenized is
	    // {ann, bob}.
	    StringTokenizer st = new StringTokenizer(clipString, ";");
            int cnt = st.countTokens();
	    String tokenized[] = new String[cnt];

	    int j = 0;
            String token = null;
	    for (int i=0; i < cnt; i++) {
                if (st.hasMoreTokens()) {
		    if ((token = st.nextToken()) != "") {
		    AdminCommonTools.CMN_HandleOutput ("Token = " + token);
		    AdminCommonTools.CMN_HandleOutput("Token count = " + i);
		    tokenized[i] = token;
		    }
		} else {
                    j++; };
            };
	    
	    // The existing members come first and the clipboard names follow. For example, {carl} plus
	    // {ann, bob} gives newlen 3 and {carl, ann, bob}.
	    int len = inputUsers.length;
	    int newlen = len + tokenized.length;
	    int ndx = 0;

	    String finalList[] = new String[newlen];
	    for (ndx=0; ndx < len; ndx++) {
		finalList[ndx] = inputUsers[ndx];
	    }
	    j = 0;
	    for (ndx=len; ndx < newlen; ndx++) {
		finalList[ndx] = tokenized[j++];
	    }

	    modGroup.setGroupUsers(finalList);
         
            try {
                String inpUsers[] = modGroup.getGroupUsers();
                String modUsers[] = inputGrp.getGroupUsers();

                (theApp).getUserMgr().modifyGroup(modGroup, inputGrp);

                // The command is echoed only when the list grew. One -m is added per appended
                // user, giving " -n staff -m ann -m bob".
                if (modUsers.length < inpUsers.length) {
                  String command="/usr/sadm/bin/smgroup modify";
                  String options=" -n "+modGroup.getGroupName();
                  for (int p=modUsers.length; p<inpUsers.length; p++) {
                    options=options+" -m "+inpUsers[p];
                    }
                  String[] commandData = new String[3];
                  commandData[0] = modGroup.getGroupName();
                  ShowCommands.executeCommand(options,
                                              command,
                                              commandData,
                                              theApp,
                                              "CLIAddUsersToGroup", bundle);
                };
            } catch (AdminException exc) {
                theApp.reportErrorException(exc);
            }
        };
        
    }


    public void appendToResultsPane(Vector results) {
	// must reset the column headers in case locale has changed since
	// last refresh
	rootNode.setColumnHeaders(getColumnHeaders());
	
	// The help page is loaded once per batch and shared by every node in that batch.
	String html_page=ResourceManager.getLocalizedTextFile("html/groups.html",
	    theApp.getClass());
	
	for (int i=0; i<results.size(); i++) {
	    GroupObj group = (GroupObj)results.elementAt(i);

	    // Each node gets the group popup menu, both icons and the group name as its label, and it
	    // holds the GroupObj as its payload; removeFromResultsPane relies on that payload.
	    VScopeNode scopeNode =
		new VScopeNode(null, null, null, null, null, groupMenuBar.getPopupMenu(),
		smallGroupIcon, largeGroupIcon, group.getGroupName(),
		null, null, -1, group);

	    // tell VScopeNode which HTML file to load when the node is selected
	    scopeNode.setHTMLText(html_page);
	    
	    // set the column values for this node
	    scopeNode.setColumnValues(getColumnValues(bundle, group));
	    
	    rootNode.add(scopeNode);
	    vDataCache.addElement(group);
	}
	// One scope update is fired per batch, not per node.
	VConsoleEvent newEv =
		new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode());
	theApp.fireConsoleAction(newEv);
    }

    public void removeFromResultsPane(GroupObj group) {
	for (int i=0; i < rootNode.getChildCount(); i++) {
	    VScopeNode scopeNode = (VScopeNode)rootNode.getChildAt(i);
	    GroupObj grp = (GroupObj)scopeNode.getPayload();
	    // The match uses identity, so the caller must pass the same GroupObj instance stored as a
	    // node payload. deleteSelected does this because it reads the payloads from the selection.
	    if (grp == group) {
		rootNode.remove(scopeNode);
		vDataCache.removeElement(group);
		updateStatusBar();
		VConsoleEvent newEv =
		    new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
		theApp.fireConsoleAction(newEv);
		// Stops at the first match, so at most one node is removed per call.
		break;
	    }
	}
    }

    public void clear(boolean refresh) {
	clearSelection();
	getDataCache().removeAllElements();
	
	System.gc();
	
	// clear content pane
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setMenuBar(groupMenuBar);
	rootNode.setToolBar(groupToolBar);
	getTreeNode().setInternalRoot(rootNode);
	
	// Only a true argument fires the update event; refresh passes false and relies on later batch
	// events.
	if (refresh) {
	    VConsoleEvent newEv =
		new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
	    theApp.fireConsoleAction(newEv);
	}
	
	bRefresh = true;
    }

    private int getServerChunkSize() {
	return 0;
    }
    
    private int getDisplayChunkSize() {
	return 0;
    }
    
    /**
     * The fetch calls listAll to produce the results that refresh's listener receives as batches.
     */
    private class MyListFetch extends ListFetchAdapter {
	ServiceWrapper userMgr;
	AppData appData = null;
	ListProperties listProps;

	public MyListFetch(int Server, int Display) {
	    super(Server, Display);
	    userMgr = (theApp).getUserMgr();
	}
	
	public Vector listAll() throws AdminException {
	    
	    if (getListProperties() == null) {
		return new Vector();
	    }
	    
            String command = null;
            Vector returnList = new Vector();
	    
	    // A non-empty filter vector sends the query with the filters; otherwise every group is
	    // fetched.
	    if (!getListProperties().getFilters().isEmpty()) {
		returnList = userMgr.getAllGroups(getListProperties());
	    } else {
		returnList = userMgr.getAllGroups();
		// Only the unfiltered full list is stored as the application-wide group cache, so a
		// filtered subset never replaces it.
		theApp.setAllGroupsCache(returnList);
	    }
            command = "/usr/sadm/bin/smgroup list";
            String[] commandData = new String[2];
            ShowCommands.executeCommand("", command, commandData, theApp,
              "CLIListGroups", bundle);
	    return returnList;
	}
	
	public String getTracePrefix() {
	    return ResourceStrings.getString(bundle, "groups");
	}
	
    }

    /**
     * Connects the console filter dialog to this content's filter state. setOptionPane creates the
     * panel, and getFilterEnabled keeps the panel and the filter action in step with the current
     * filters.
     */
    private class FilterControl implements VFilter {
	private Vector helpCache = new Vector(12);
	private FilterPanel filterPanel = null;
	private Action filterAction = null;  
	private VConsoleProperties properties = null;
	
	public FilterControl () {
	}
	
	/**
	 * The action is enabled when the filter values together have any text. For example, values ""
	 * and "staff" give a total length of 5, which enables it. The method returns false in every
	 * case.
	 */
	public boolean getFilterEnabled() {
	    if (filterPanel != null) {
		filterPanel.setFilterItems(getFilters());
	    }
	    if (filterAction != null) {
		Vector filters = getFilters();
		int len = 0;
		for (int i=0; filters != null && i < filters.size(); i++) {
		    FilterItem item = (FilterItem)filters.elementAt(i);
		    len += item.getValue().length();
		}
		filterAction.setEnabled(len > 0);
		return false;
	    }	    
	    return false;
	}
	
	public void setFilterEnabled(boolean isFilteringEnabled) {
	    // true takes the panel's items and false clears every filter; refresh then reruns the
	    // fetch. A true argument requires setOptionPane to have created the panel first.
	    setFilters(isFilteringEnabled ? filterPanel.getFilterItems() : new Vector());
	    refresh();
	}

	public void setProperties(VConsoleProperties properties) {
	    this.properties = properties;
	}
	
	public void clearFilter() {
	    // Needs both setOptionPane and setFilterAction to have run, since it uses the panel and
	    // the action.
	    filterPanel.setDefaultState();
	    filterAction.setEnabled(false);
	}
	
	public void setFilterAction(Action filterAction) {
	    this.filterAction = filterAction;
	}
	
	// This object is registered by reference so the Action can
	// check the "enable" state of the filter when it is updated.
	public void setOptionPane(VOptionPane optionPane) {
	    if (optionPane == null) {
		return;
	    }

	    ActionListener enableFilter = new ActionListener () 
	    {
		public void actionPerformed(ActionEvent ae) {
		    // The panel reports whether filtering can be applied through the event ID, and any ID
		    // above zero enables the action.
		    filterAction.setEnabled(ae.getID() > 0);
		}
	    };

	    GenInfoPanel genericPanel = new GenInfoPanel(optionPane);
	    // A new panel is built on each call, loading its help text from the user manager resource
	    // bundle. It starts from the filters currently stored in listProperties.
	    filterPanel = new FilterPanel(getFilterAttributes(),
		"com.sun.admin.usermgr.client.resources.Resources",
		helpCache, genericPanel, enableFilter);
	    filterPanel.setFilterItems(getFilters());
	    optionPane.getContentPane().setLayout(new BorderLayout());
	    optionPane.getContentPane().add (filterPanel, BorderLayout.CENTER);
	    optionPane.repaint();
	}

	public Vector applyFilter(VScopeNode snode) {
	    // Nodes are not filtered one by one here; filtering happens through the list properties
	    // that listAll passes to the server query.
	    return null;
	}

	public boolean getFindMode() {
	    return false;
	}
	public void setFindMode(boolean findModeEnabled) {
	}	
    }
}
