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
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class RightContent extends Content {
    /**
     * This is static and built only once, with the bundle of the first call, then shared by all
     * instances.
     */
    private static String[][] columnHeaders = null;
    private ResourceBundle bundle;
    private ImageIcon smallRightIcon;
    private ImageIcon largeRightIcon;
    private UMgrRightMenuBar rightMenuBar;
    private UMgrRightTBar rightToolBar;
    private RightContent rightContent;
	private VUserMgr theApp;

	//Use this, so that user can see all the properties
	//of each right as they go down the list of rights
	RightPropsDlg d = null;	    
	
	public RightContent(VUserMgr ta) {
	    super(ta);
		theApp = ta;
	    rightContent = this;
	    
	    bundle = theApp.getResourceBundle();
	    
	    sortPreferencesKey = getClass().getName() + ".sortPreferences";
	    
	    rightMenuBar = new UMgrRightMenuBar(theApp, this);
	    rightToolBar = new UMgrRightTBar(theApp, this);
	    
	    rootNode = new VScopeNode();
	    rootNode.setColumnHeaders(getColumnHeaders());
	    rootNode.setMenuBar(rightMenuBar);
	    rootNode.setToolBar(rightToolBar);
	    
	    smallRightIcon = theApp.loadImageIcon("rights_16.gif", "");
	    largeRightIcon = theApp.loadImageIcon("rights_32.gif", "");
	}

    public String[][] getColumnHeaders() {
	Object[][] headers = {
	    {ResourceStrings.getString(bundle, "table_templ_desc"), new Integer(32)}
	};

	if (columnHeaders == null) {
	    columnHeaders = constructColumnHeaders(headers);
	}

	return columnHeaders;
    }

    //this method does nothing in this class, but has to be overriden
    protected void setListProperties(ListProperties lp) {
    }

    //this method does nothing in this class, but has to be overriden
    protected ListProperties getListProperties() {
		return null;
    }

    public UMgrRightMenuBar getMenuBar() { 
		return rightMenuBar; 
    }

    public UMgrRightTBar getToolBar() { 
		return rightToolBar;  
    }

    /**
     * The old list and caches are dropped and the pane is cleared without a UI update. The first
     * appended batch fires the update instead, which avoids a blank flash.
     */
    public void refresh() {
		//destroy the cache
		theApp.setRightListCache(null);
		vDataCache.removeAllElements();
		System.gc();
	
		//clear out the actual display pane
		//dont update the ui. you'd see the window go blank.
		//append to results pane will add it & will updateUI
		//smoother.
		clear(false);
	
		//set the status bar
		theApp.setStatusBar("");
	
		//create a new list fetch
		ListFetch f = new MyListFetch(getServerChunkSize(),
				        		    getDisplayChunkSize());
		
		//add the list fetch listener
		f.addListFetchListener(new ListFetchListener() {
			//gets called from the list fetch thread
		    public synchronized void batchReady(ListFetchEvent event) {
				// A null batch marks the end of the fetch. Only this path turns the wait cursor
				// off.
				final Vector v = event.getBatch();

				if (v == null) {
					theApp.waitOff();
					return;
				}
			
				//append these things to the results pane
				appendToResultsPane(v);
		
				//we have a valid response, so change the value in the
				//status bar
				updateStatusBar();
		    }
    
		    //gets called in the list fetch thread
		    public synchronized void errorException(Exception e) {
				theApp.reportErrorException(e);
		    }
		});

		// The wait cursor set here stays on until batchReady receives a null batch.
		theApp.waitOn();
	
		//start fetching
		f.start();
		bRefresh = true;
	}
    
    public void createProperties() {
		theApp.waitOn();
		
		if (d == null) {
			d = new RightPropsDlg(theApp, theApp.getFrame());
		}
		//flag this right as being new.
		d.loadRight((RightObj)null, true);
		d.show();
		theApp.waitOff();
    }

    public void viewProperties() {
		//make sure a right is selected
		Vector selected = getSelected();
	
		if (selected.isEmpty()) {
		    return;
		}
		theApp.waitOn();

		// Only the first selected right is shown.
		RightObj s = (RightObj)((VScopeNode)selected.elementAt(0)).getPayload();

		if (d == null) {
			d = new RightPropsDlg(theApp, theApp.getFrame());
		}
		d.loadRight(s, false);
		
		//Set cli command
		String path = "/usr/sadm/bin/smprofile list";
		// The right name is quoted so that names with spaces stay one argument in the shown
		// command.
		String cmd = " -n \"" + s.getRightName() + "\"" + " -l ";
		String[] arguments = new String[3];
		arguments[0] = s.getRightName();

		ShowCommands.executeCommand(cmd, path, arguments,
									theApp, "CLIListRightAttributes", bundle);
		d.setVisible(true);
		d.setVisible(true);
		theApp.waitOff();
    }
    
    public void renameSelected() {
	//rights can't be renamed
    }
    
    public void deleteSelected() {
	ConfDelRightPanel panel = new ConfDelRightPanel(theApp);
	String title = new String(ResourceStrings.getString(bundle, "warning_right"));
	
	//make sure a right IS actually selected
	final Vector vSelected = getSelected();
	if (vSelected.isEmpty()) {
	    return;
	}
	
	//Create an ActionListener that will delete it properly
	ActionListener deleteListener = new ActionListener() {
	    // This runs only when the user confirms the warning dialog. Each right is deleted on its
	    // own, and a failure is reported while the loop goes on with the rest.
	    public void actionPerformed(ActionEvent e) {
		for(int i = 0; i < vSelected.size(); i++) {
		    try {
				//get the current right object
				final RightObj rightObj =
					(RightObj)((VScopeNode)vSelected.elementAt(i)).getPayload();
				
				//delete the object
				theApp.getUserMgr().deleteRight(rightObj);
				
				//Set cli command
				String path = "/usr/sadm/bin/smprofile delete";
				String cmd = " -n \"" + rightObj.getRightName() + "\"";
				String[] arguments = new String[3];
				arguments[0] = rightObj.getRightName();
			
				ShowCommands.executeCommand(cmd, path, arguments,
					theApp, "CLIDeleteRight", bundle);
				// The cache is cleared after every successful delete, so the next listing is
				// fetched again.
				theApp.setRightListCache(null);

				//remove this from the results pane
				if (!SwingUtilities.isEventDispatchThread()) {
				    try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() { removeFromResultsPane(rightObj); }
						});
				    } catch (Exception ignore) {}
				} else {
				    removeFromResultsPane(rightObj);
				}
		    } catch (AdminException ae) {
				theApp.reportErrorException(ae);
		    }
		}
	    }
	};
	
	//create the warning dialog
	new WarningDialog(theApp.getFrame(), 
						title, 
						panel, 
						deleteListener, 
						ResourceStrings.getString(bundle, "warning_delete")
				    );
    }
    

	public String whatAmI() { 
		return ResourceStrings.getString(bundle, "rights"); 
	}

	/**
	* update the status bar
	*/
	public void updateStatusBar() {
	//set the status bar
		String text = ResourceStrings.getString(theApp.getResourceBundle(), "RightListContents");
		Object[] msgargs = new Object[1];
		// This value fills the first argument of the localized pattern.
		msgargs[0] = new Integer(getDataCache().size());
		text = MessageFormat.format(text, msgargs);
		theApp.setStatusBar(text);
    }
    
    public boolean isFilteringSupported() {return false;}
    
    /**
     * This can run on the fetch thread. Each node carries its RightObj as payload, which view and
     * delete read back.
     */
    public void appendToResultsPane(Vector v) {
	//set the column headers
	rootNode.setColumnHeaders(getColumnHeaders());
	
	String htmlText = 
		ResourceManager.getLocalizedTextFile("html/rights.html",theApp.getClass());

	for(int i = 0; i < v.size(); i++) {
	    //get the right object
	    RightObj so = (RightObj)v.elementAt(i);
	    
	    //create a vScopeNode for the new right object
	    VScopeNode node = new VScopeNode(
				null,            	//parent
				null,            	//col headers
				null, 	            //last column
				null, 	            //second to last column
				null,            	//toolbar
				rightMenuBar.getPopupMenu(),        //popup menu
				smallRightIcon,  	//16x16 icon
				largeRightIcon,  	//32x32 icon
				so.getRightName(), 				//name
				null,          	//HTML text
				null,            	//HTML uri
				-1,              	//active panel
				so                  //payload
		);
	    node.setHTMLText(htmlText);
	    node.setDescription(so.getRightDescription());
		
	    //add it to the root node
	    rootNode.add(node);
	    // The cache grows in step with the root's children, one entry per right.
	    vDataCache.addElement(so);
	}
	
	//reset the root
	VConsoleEvent ev = 
	    new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode());
	// One scope update is fired per batch, not per node.
	theApp.fireConsoleAction(ev);
    }
    
    private void removeFromResultsPane(RightObj obj) {
	for(int i = 0; i < rootNode.getChildCount(); i++) {
	    VScopeNode node = (VScopeNode)rootNode.getChildAt(i);
	    // This compares by identity, so only the node built for this exact object matches. The
	    // loop stops after the first removal, so the shifted indexes are never read.
	    if( (RightObj)node.getPayload() == obj) {
		rootNode.remove(node);
		vDataCache.removeElement(obj);
		updateStatusBar();
	    
		//reset the root
		VConsoleEvent ev = 
		    new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
		theApp.fireConsoleAction(ev);
		break;
	    }
	}
    }

    public void clear(boolean updateUI) {
	clearSelection();
	
	getDataCache().removeAllElements();
	
	System.gc();
	
	//blow out the root node object, so we get rid of all
	//its children
	rootNode = new VScopeNode();
	
	//set the column headers
	rootNode.setColumnHeaders(getColumnHeaders());
	
	//set the menubar
	rootNode.setMenuBar(rightMenuBar);
	
	//set the toolbar
	rootNode.setToolBar(rightToolBar);

	//set the new internal root
	getTreeNode().setInternalRoot(rootNode);
	
	//reset the root
	if (updateUI) {
	    VConsoleEvent ev = 
		new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
	    theApp.fireConsoleAction(ev);
	}
	bRefresh = true;
    }
    
    private int getServerChunkSize() {
	return(0);
    }
    
    private int getDisplayChunkSize() {
	return(0);
    }
    
	//the list fetch that fetches the rights data 
	//in an iterative fashion (in chunks)
	private class MyListFetch extends ListFetchAdapter {
		ServiceWrapper userMgr;
		AppData appData =null;
		public MyListFetch(int serverChunk, int displayChunk) {
			super(serverChunk,displayChunk);
		}

		public Vector listAll() throws AdminException {
			Vector rl = null;
			try {
				// The cache is set only when the fetch returns. A failure is reported and an empty
				// list is returned rather than thrown.
				rl = theApp.getUserMgr().getRightProfs();
				theApp.setRightListCache(rl);
			} catch (Exception ae) {
				theApp.reportErrorException(ae);
		    } 
			
			// The list command is logged only when a list came back.
			if (rl == null) {
				return new Vector();
			} else {
				//Log cli command
				String path = "/usr/sadm/bin/smprofile list";
				String[] arguments = new String[2];
				String cmd = "";
		
				ShowCommands.executeCommand(cmd, path, arguments,
					theApp, "CLIListRights", bundle);

				return rl;
			}
		}

		public String getTracePrefix() {
			return ResourceStrings.getString(bundle, "rights");
		}
	}
}
