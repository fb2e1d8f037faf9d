/*
 * Shows mail aliases as child nodes under a console scope root and acts on the aliases the user
 * selects. refresh() empties the tree and the cache and starts a MyListFetch. Its listAll() reads
 * aliases from the user manager, filtered or not, and each batch it returns is added by
 * appendToResultsPane until a null batch ends the run. Viewing, deleting and pasting users each
 * take the EmailAliasObj payloads of the selected nodes, call the user manager, and then pass a
 * matching smmaillist command line to ShowCommands.executeCommand. Filter state lives in
 * listProperties; FilterControl writes it and MyListFetch reads it on the next refresh.
 */
package com.sun.admin.usermgr.client.email;

import com.sun.admin.cis.common.AdminCommonTools;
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
import com.sun.admin.usermgr.common.EmailAliasObj;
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
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class EmailContent extends Content  {

    /**
     * Static, so it is built once by the first getColumnHeaders call and then shared by every
     * instance.
     */
    private static String columnHeaders[][] =
    null;

    private ListProperties	listProperties;
    private ResourceBundle	bundle;
    private ImageIcon 		smallEmailIcon;
    private ImageIcon 		largeEmailIcon;
    private VFilter 		filterControl = null;
    private UMgrEmailMenuBar 	emailMenuBar;
    private UMgrEmailTBar 	emailToolBar;
    private VUserMgr 		theApp;
    EmailContent 		emailContent;

    public EmailContent(VUserMgr theApp) {
        super(theApp);
        this.theApp = theApp;

        emailContent = this;

			bundle = theApp.getResourceBundle();
		// Inherited key made from the class name, giving
		// "com.sun.admin.usermgr.client.email.EmailContent.sortPreferences".
		sortPreferencesKey = this.getClass().getName() +
		    ".sortPreferences";

	    emailMenuBar = new UMgrEmailMenuBar(theApp, this);
	    emailToolBar = new UMgrEmailTBar(theApp, this);

	    // clear() rebuilds the root the same way, so a menu bar or toolbar change must be made in
	    // both places.
	    rootNode = new VScopeNode();
	    rootNode.setMenuBar(emailMenuBar);
	    rootNode.setToolBar(emailToolBar);

	  smallEmailIcon = theApp.loadImageIcon("email_16.gif", "");
	  largeEmailIcon = theApp.loadImageIcon("email_32.gif", "");

		// An empty filter vector sends listAll down the unfiltered path. If the ListProperties
		// constructor throws, listProperties stays null and listAll returns an empty list until
		// setFilters creates one.
		try {
		    listProperties = new ListProperties();
		    listProperties.setFilters(new Vector());
		} catch (AdminException ae) {
		    theApp.reportErrorException(ae);
		}
    }

	public String[][] getColumnHeaders() {
	Object[][] o = new Object[0][0];
	if (columnHeaders == null)
	    columnHeaders = constructColumnHeaders(o);
	return columnHeaders;
    }

	public UMgrEmailMenuBar getMenuBar() {
	    return emailMenuBar;
	}

	public UMgrEmailTBar getToolBar() {
	    return emailToolBar;
	}

	/**
	 * Drops the old nodes and cache, then fills them again asynchronously through a listener on a
	 * new fetch.
	 */
	public void refresh() {
		vDataCache.removeAllElements();
		System.gc();
		clear(false); // clear remove all elements from data cache

		theApp.setStatusBar("");
		ListFetch fetch = new MyListFetch(getServerChunkSize(),
			getDisplayChunkSize());

		// A null batch marks the end of the fetch; any other batch is appended to the tree and the
		// cache.
		fetch.addListFetchListener(new ListFetchListener() {
		    public synchronized void batchReady(ListFetchEvent lfe) {
			Vector v = lfe.getBatch();
			if (v == null) {
			    updateStatusBar();
			    showFilteredStatus();
			    theApp.waitOff();
			    return;
			} else {
			    appendToResultsPane(v);
			}
		    }

		    public synchronized void errorException(Exception e) {
			theApp.reportErrorException(e);
		    }
		});
		// The wait state is turned off only by the final null batch. A failure reported through
		// errorException does not turn it off here.
		theApp.waitOn();
		fetch.start();
		bRefresh = true;

	}

	public void createProperties() {
		theApp.waitOn();
		(new AdminEmailDialog(theApp, this)).show();
		theApp.waitOff();
	}

	/**
	 * Acts only on the first selected node. It reads fresh attributes from the user manager and
	 * opens the dialog with that copy, not with the cached payload.
	 */
	public void viewProperties() {
		Vector v = getSelected();
		if (v.isEmpty()) {
			return;
		}
		theApp.waitOn();
		Object parObj = ((VScopeNode)v.elementAt(0)).getPayload();
		EmailAliasObj obj = null;
		EmailAliasObj emailObj = (EmailAliasObj) parObj;

		try {
		    	Object u = theApp.getUserMgr().
				getEmailAliasAttributes(emailObj);
			obj = (EmailAliasObj) u;
		String cmd = "/usr/sadm/bin/smmaillist list";
		String uN = " -n " + obj.getAliasName();
		// Only the first slot is filled, with the alias name, before the array goes to
		// executeCommand with the resource key.
		String [] ss = new String[3];
		ss[0] = obj.getAliasName();
		ShowCommands.executeCommand (uN, cmd, ss, theApp, 
			"CLIListMailinglistAttributes", bundle);
		} catch (Exception e) {
		    theApp.reportErrorException(e);
		    theApp.waitOff();
		    return;
		}
		(new AdminEmailDialog(theApp, this, obj)).show();
		theApp.waitOff();
	}

	/**
	 * Nothing is deleted until the user confirms in the WarningDialog, which runs okAL. v is final
	 * so that listener can read it.
	 */
	public void deleteSelected() {
	    ConfDelEmailPanel confDelEmailPanel = new ConfDelEmailPanel(theApp);
	    String basePrompt = ResourceStrings.getString(bundle,
		    "warning_email");
		final Vector  v = getSelected();
		if (v.isEmpty()) {
			return;
		}

		ActionListener okAL = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Each alias is deleted and logged on its own. A failure is reported and the loop
				// moves on to the next selection.
				for (int i = 0; i < v.size(); i++) { 
					try {
					Object parObj= ((VScopeNode)v.
					elementAt(i)).getPayload();

					final EmailAliasObj obj;
					obj = (EmailAliasObj)parObj;

					theApp.getUserMgr().
					deleteEmailAlias(obj);

				String cmd = "/usr/sadm/bin/smmaillist delete";
				String uN = " -n " + obj.getAliasName();
				String [] ss = new String[3];
				ss[0] = obj.getAliasName();
				ShowCommands.executeCommand(uN,cmd, 
					ss, 
					theApp, "CLIDeleteMailinglist", 
					bundle);

			    	// The tree is changed on the Swing event thread. Off that thread,
			    	// invokeAndWait blocks until removal is done, and any exception from it is
			    	// swallowed.
			    	if (!SwingUtilities.isEventDispatchThread()) {
					try {
					    SwingUtilities.invokeAndWait(
						new Runnable() {
						    public void run() {
							removeFromResultsPane(obj);
						    }
					    });
					} catch (Exception e) {
					}
				} else {
				    removeFromResultsPane(obj);
				}
						
        				} catch (Exception e) {
				    theApp.reportErrorException(e);
        				}
				}
			}
		};

        new WarningDialog(
        theApp.getFrame(),
              basePrompt,
              confDelEmailPanel,
              okAL,
        ResourceStrings.getString(bundle, "warning_delete"));

	}

	public void renameSelected() {
	}

	public String whatAmI() {
	    return ResourceStrings.getString(bundle, "email");
	}

	/**
	 * Puts the cache size into the resource pattern; with 5 cached aliases, {0} becomes 5.
	 */
	public void updateStatusBar() {
	    String s = ResourceStrings.getString(theApp.getResourceBundle(),
		"EmailListContents");
	    Object [] a = new Object[1];
	    a[0] = new Integer(getDataCache().size());
	    s = MessageFormat.format(s, a);
	    theApp.setStatusBar(s);
	}

	///////////////////////////////////////////////////////////////////////
	// Filtering methods
	///////////////////////////////////////////////////////////////////////

	/* Filtering Attributes */
	public String[] getFilterAttributes() {
                // Only the alias name can be filtered on, so the FilterPanel shows a single field.
                String[] filterAttr = {
                        "filter_email_name",
                        };

		return filterAttr;
	}

	public ListProperties getListProperties() {
		return listProperties;
	}

	public void setListProperties(ListProperties lp) {
	    listProperties = lp;
	}

	/**
	 * Returns null when listProperties was never created.
	 */
	public Vector getFilters() {
	    if (listProperties != null)
		return listProperties.getFilters();
	    else
		return null;
	}

	public boolean isFilteringSupported() {
	    return true;
	}

	/**
	 * Creates listProperties if needed. An AdminException from it is ignored, so the filters may
	 * stay unchanged.
	 */
	public void setFilters(Vector v) {
	    try {
		if (listProperties != null) {
		    listProperties.setFilters(v);
		} else {
		    listProperties = new ListProperties();
		    listProperties.setFilters(v);
		}
	    } catch (AdminException ae) {
	    }
	} 

	/* Filtering implementation*/
	public VFilter getFilterControl() {
		// Created lazily, so one FilterControl serves this content for its whole life.
		if (isFilteringSupported() && filterControl == null) {
			filterControl = new FilterControl();
		}
		return filterControl;
	}


	/**
	 * Connects the console's filter dialog and filter action to listProperties. setOptionPane and
	 * setFilterAction must run before clearFilter or setFilterEnabled(true), because those use
	 * filterPanel and filterAction without a null check.
	 */
	private class FilterControl implements VFilter {
		private Vector helpCache = new Vector(12);
		private FilterPanel filterPanel = null;
		private Action filterAction = null;
		private VConsoleProperties properties = null;
	
		public FilterControl() {
		}
	
		/**
		 * Brings the panel up to date and enables the action only when the total length of all
		 * filter values is above zero. One filter "abc" gives 3, so it is enabled; all-empty
		 * values give 0. Always returns false.
		 */
		public boolean getFilterEnabled() {
			if (filterPanel != null) {
				filterPanel.setFilterItems(getFilters());
			}
			if (filterAction != null) {
                Vector filterItems = getFilters();
                int filterSize = 0;
                for (int i = 0; filterItems != null &&
                                i < filterItems.size(); i++) {
                    filterSize += ((FilterItem)
					filterItems.elementAt(i)).
					getValue().length();
				}
				filterAction.setEnabled(filterSize > 0);
			}
			return false;
        	}
	
		/**
		 * Nothing is filtered on the client; listAll passes listProperties to the user manager
		 * instead.
		 */
		public Vector applyFilter(VScopeNode node) {
			return(null);
		}
	
		public void clearFilter() {
			
			filterPanel.setDefaultState();
			filterAction.setEnabled(false);

		}
	
		public void setProperties(VConsoleProperties vcp) {
			properties = vcp;
		}
	
		public void setFilterEnabled(boolean enable) {
			/* Set the filter items */
			setFilters(enable? filterPanel.getFilterItems(): new Vector());
			refresh();		/* update the view based on filter setting */
		}
	
		public void setOptionPane(VOptionPane optionPane) {
	    	if (optionPane == null) {
			return;
	    	}

			GenInfoPanel genInfoPanel = new GenInfoPanel(optionPane);
			ActionListener al = new ActionListener ()
			{
				public void actionPerformed (ActionEvent evt)
				{ 
				// enable the save button if any button is set
					filterAction.setEnabled(evt.getID() > 0);
				}
			};
			filterPanel= new FilterPanel(getFilterAttributes(), 
				"com.sun.admin.usermgr.client.resources.Resources",
				helpCache, genInfoPanel, al);
	
			// Update panel to show current filters
			filterPanel.setFilterItems(getFilters());
	
			optionPane.getContentPane().setLayout(new BorderLayout());
			optionPane.getContentPane().add(filterPanel, BorderLayout.CENTER);
			optionPane.repaint();
		}
	
		public void setFilterAction(Action action) {
			filterAction = action;
		}
	
		public boolean getFindMode() {
			return false;
		}
	
		public void setFindMode(boolean enable) {
		}
	
	}

	///////////////////////////////////////////////////////////////////////
	// List fetch methods
	///////////////////////////////////////////////////////////////////////

    	private class MyListFetch extends ListFetchAdapter {

		/**
		 * Taken once, when each fetch object is built.
		 */
		ServiceWrapper userMgr = theApp.getUserMgr();
		AppData appData = null;
	  	ListProperties listProps;

		
	    public MyListFetch(int serverChunkSize, int displayChunkSize) {
			super(serverChunkSize, displayChunkSize);
	    }
	
	    /**
	     * Returns an empty list when there are no list properties. A non-empty filter list asks
	     * for matching aliases only; otherwise every alias is read. The list command is logged
	     * after the read succeeds.
	     */
	    public Vector listAll() throws AdminException {
	
        if (getListProperties() == null) {
            	return new Vector();
        }
		Vector eAliasList = new Vector();
        
      	if (!getListProperties().getFilters().isEmpty()) {
            eAliasList = userMgr.getAllEmailAliases(getListProperties());
            }	
		else {
			    eAliasList = userMgr.getAllEmailAliases();
		}
		String cmd = "/usr/sadm/bin/smmaillist list";
                String uN = "";
		// Both slots are left null because the list command names no alias.
		String [] ss = new String[2];
                ShowCommands.executeCommand (uN, cmd, ss, theApp, 
                                "CLIListMailinglist", bundle);

		return eAliasList;

	    }

	    public String getTracePrefix() {
				return ResourceStrings.getString(bundle, "email");
	    }

    }
	///////////////////////////////////////////////////////////////////////
	// Misc methods 
	///////////////////////////////////////////////////////////////////////


    public void pasteUsers() {
		// Appends the clipboard's user names to the first selected alias, saves the change, and
		// logs a modify command for the added names.
		Vector v = getSelected();

		if (v.isEmpty()) {
			return;
		}

		Object parObj = ((VScopeNode)v.elementAt(0)).getPayload();

		EmailAliasObj obj = null;
		EmailAliasObj newObj = null;
		obj = (EmailAliasObj)parObj;

		if (obj == null) {
            AdminCommonTools.CMN_HandleOutput(
		"&&&&&&& getEmailAliasObjFromName = null");
		return;
		}

		if (obj.getAliasName().equals(null))
			return;
		// The clone gets the new expansion while obj keeps the old one, so modifyEmailAlias gets
		// both and the two lists can be compared.
		newObj = (EmailAliasObj)obj.clone();

    	String str = null;
		String uName = null;

		String initEmailStr = obj.getAliasExpansion();

		Transferable clipData = theApp.getClipBoard().getContents(this);


			if ( (clipData != null) && 
				clipData.isDataFlavorSupported(
				DataFlavor.stringFlavor)) {

				try {
					str = (String)clipData.
					getTransferData(DataFlavor.stringFlavor);
				} catch (Exception e) { 
					AdminCommonTools.CMN_TraceStack(1, e);
					return;
				} 
				// Names are split on ";" and joined to the expansion with commas. Expansion "a,b"
				// plus clipboard "c;d" gives "a,b,c,d"; an empty expansion gets no leading comma.
				StringTokenizer st = new StringTokenizer(str, ";");
				int numTokens = st.countTokens();
				for (int i = 0; i < numTokens; i++) {
					if (st.hasMoreTokens()) {
						uName = st.nextToken();

						if (uName != "") {
							if (initEmailStr.length() > 0)
								initEmailStr = initEmailStr.
									concat("," + uName);
							else
								initEmailStr = initEmailStr.
									concat(uName);
						}
					}
				}

				newObj.setAliasExpansion(initEmailStr);
				try {

String mList = newObj.getAliasExpansion();
String oldmList = obj.getAliasExpansion();
String[] newList = mList.split(",");
// An empty expansion gives zero entries instead of the single empty string split would return, so
// every pasted name counts as new.
String [] oldList = oldmList.length() > 0 ?
	oldmList.split(",") : new String[0];
theApp.getUserMgr().modifyEmailAlias(newObj, obj);

		// New names sit at the end of the list. Old "a,b" (2) and new "a,b,c,d" (4) give " -n
		// <alias> -a c -a d". If nothing was added, no command is logged.
		if(oldList.length < newList.length) {
			String cmd = "/usr/sadm/bin/smmaillist modify";
			String uN = " -n " + newObj.getAliasName();
			for (int i = oldList.length; i < newList.length; i++) {
				uN += " -a " + newList[i];
			}
			String [] ss = new String[3];
			ss[0] = newObj.getAliasName();
			ShowCommands.executeCommand(uN, cmd, ss, theApp,
			 "CLIAddUsersToMailinglist", bundle);
			
		}

		AdminCommonTools.CMN_HandleOutput("Email str = " +
				    initEmailStr);

				
				} catch (Exception e) {
					// Failures from the split, the modify call or the command logging all end in
					// this dialog.
					ErrorDialog ed = new ErrorDialog(theApp.
					getFrame(), e.getLocalizedMessage());
				}
			}

    }


	/**
	 * Adds one node per alias, all showing the same HTML page loaded once per batch, with the
	 * alias as its payload. vDataCache is kept in step with the root's children, and one
	 * updatescope event is fired per batch.
	 */
	public void appendToResultsPane(Vector v) {
	    String emailHTML = ResourceManager.getLocalizedTextFile(
			"html/" + "email_aliases.html", theApp.getClass());
		VScopeNode childNode = null;
		for (int i = 0; i < v.size(); i++) {
			EmailAliasObj obj = (EmailAliasObj)v.elementAt(i);
//Set obj in node below from EmailAliasObj of appendToResultsPane
			childNode = new VScopeNode(null, null, null,
			    null, null, emailMenuBar.getPopupMenu(),
			    smallEmailIcon,
			    largeEmailIcon,
			    obj.getAliasName(),
			    null,
			    null,
			    -1,
			    obj);
		    childNode.setHTMLText(emailHTML);
			rootNode.add(childNode);
			vDataCache.addElement(obj);
		}

	    VConsoleEvent event = new VConsoleEvent(theApp,
		    "vconsole.updatescope", getTreeNode());
		theApp.fireConsoleAction(event);
	}


	/**
	 * Matches by identity, so obj must be the same instance stored as a node payload. Only the
	 * first match is removed, after which the status bar is updated and the scope event fired.
	 */
	public void removeFromResultsPane(EmailAliasObj obj) {

		for (int i = 0; i < rootNode.getChildCount(); i++) {
			VScopeNode node = (VScopeNode)rootNode.getChildAt(i);
			EmailAliasObj nodeObj = (EmailAliasObj)node.getPayload();
			if (nodeObj == obj) {
				rootNode.remove(node);
				vDataCache.removeElement(obj);
				updateStatusBar();
				VConsoleEvent	event = new VConsoleEvent(
					theApp, "vconsole.updatescope",
					treeNode);
				theApp.fireConsoleAction(event);
			    break;
			}
		}

	}

	/**
	 * Replaces rootNode instead of emptying it, so any reference to the old root no longer sees
	 * this content. refresh passes false and leaves the scope events to appendToResultsPane.
	 */
	public void clear(boolean fireEvent) {
	    clearSelection();
	    getDataCache().removeAllElements();
	    System.gc();

	    rootNode = new VScopeNode();
	    rootNode.setMenuBar(emailMenuBar);
	    rootNode.setToolBar(emailToolBar);
	    getTreeNode().setInternalRoot(rootNode);
	    if (fireEvent) {
		VConsoleEvent event = new VConsoleEvent(theApp,
		    "vconsole.updatescope", treeNode);
		theApp.fireConsoleAction(event);
	    }
	    bRefresh = true;
	}


	/**
	 * Both chunk sizes are 0 and go straight to the MyListFetch constructor.
	 */
	private int getServerChunkSize() {
	    return 0;
	}

	private int getDisplayChunkSize() {
	    return 0;
	}
}
