/*
 * Builds the console's menu bar: an Actions menu with add, multi-system add, upgrade and download
 * items, and a Help menu with an about item. It also builds a separate popup menu with delete and
 * properties items. Every item sends its action command to one shared PatchActionsListener. When
 * the navigation tree selects a scope, the bar moves its content listener to that node's Content,
 * disables items the patch manager's authorization or isPatchProOnSystem check rules out, then
 * derives delete and properties state from the selection count. Enabled state reaches the rest of
 * the console through the vconsole.deleteenabled and vconsole.propertiesenabled properties.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

//--------------------------------------------------------------------------
// 
// MainMenuBar - top level of menu hierarchy
//
//--------------------------------------------------------------------------

public class MainMenuBar extends JMenuBar {

    ResourceBundle	bundle;

    private	JMenuPlus		actionsMenu;
    private	JMenuPlus		myHelpMenu;

    private	JMenuItem		miAboutPatchMgr;

    private	JMenuItem		miDownload;
    private	JMenuItem		miUpgrade;
    private	JMenuItem		miAdd;
    private	JMenuItem		miMultiAdd;		// unused variable
    private	JMenuItem		miMultiMachineAdd;
    
    private	JMenuItem		miProperties;
    private	JMenuItem		miDelete;

    private	JMenuItem		miPopupAddPatch;
    private	JMenuItem		miPopupProperties;
    private	JMenuItem		miPopupDelete;

    private	JMenuPlus		popupMenu;

    /**
     * Cached by configureForContent; notifySelectionChange sets delete state from the count only
     * while this is true.
     */
    private boolean hasPatchWriteAuth = true;
    private boolean hasPatchReadAuth = true;
    /**
     * Starts true and changes only in configureForContent; if that check throws, the previous
     * value stays.
     */
    private boolean isPatchPro = true;
    /**
     * Changed by enableDelete and disableDelete, which touch no menu item; the flag takes effect
     * at the next selection change.
     */
    private boolean delete_allowed = true;
    private ContentListener contentListener;
    /**
     * The Content currently listened to; null until the first navigation event.
     */
    private Content content = null;
    private VPatchMgr theApp;



    public MainMenuBar(VPatchMgr theApp) {
	super();
	this.theApp	= theApp;
	bundle = theApp.getResourceBundle();

	// One listener serves every item; the action command strings set below tell the items apart.
	PatchActionsListener	actionListener = new PatchActionsListener(theApp);

	ActionString as;

	// ACTION MENU
	as = new ActionString(bundle, "ActionsMenu");
	actionsMenu = new JMenuPlus (as.getString());
	actionsMenu.setMnemonic(as.getMnemonic());
	actionsMenu.setActionCommand("VMenuID.ACTION");

	// Add the Add Patch menu option to the Action menu
	as = new ActionString(bundle, "AddPatch");
	actionsMenu.add(miAdd = new JMenuItem(as.getString()));
	miAdd.setMnemonic(as.getMnemonic());
	miAdd.setActionCommand("AddPatch");
	miAdd.addActionListener(actionListener);

	// Add the Multi System add patch wizard menu option
	as = new ActionString(bundle, "AddMultiMachinePatches");
	actionsMenu.add(miMultiMachineAdd = new JMenuItem(as.getString()));
	miMultiMachineAdd.setMnemonic(as.getMnemonic());
	miMultiMachineAdd.setActionCommand("MultiMachineAdd");
	miMultiMachineAdd.addActionListener(actionListener);
	actionsMenu.add(new JSeparator());

	// Add the Upgrade Patches menu option to the Action menu
	as = new ActionString(bundle, "UpgradePatches");
	actionsMenu.add(miUpgrade = new JMenuItem(as.getString()));
	miUpgrade.setMnemonic(as.getMnemonic());
	miUpgrade.setActionCommand("Upgrade");
	miUpgrade.addActionListener(actionListener);
	actionsMenu.add(new JSeparator());

	// Add the Download Patches menu option to the Action menu
	as = new ActionString(bundle, "DownloadPatches");
	actionsMenu.add(miDownload = new JMenuItem(as.getString()));
	miDownload.setMnemonic(as.getMnemonic());
	miDownload.setActionCommand("Download");
	miDownload.addActionListener(actionListener);

	add(actionsMenu);

	as = new ActionString(bundle, "MyHelpMenu");
	myHelpMenu = new JMenuPlus (as.getString());
	myHelpMenu.setMnemonic(as.getMnemonic());
	myHelpMenu.setActionCommand("VMenuID.HELP");

	as = new ActionString(bundle, "HelpAbout");
	myHelpMenu.add(miAboutPatchMgr = new JMenuItem(as.getString()));
	miAboutPatchMgr.setMnemonic(as.getMnemonic());
	miAboutPatchMgr.setActionCommand("aboutBox");
	miAboutPatchMgr.addActionListener(actionListener);

	add(myHelpMenu);

	as = new ActionString(bundle, "ActionsMenu");
  	// The popup is built as a JMenuPlus but never added to the bar; getPopupMenu hands out its
  	// JPopupMenu.
  	popupMenu = new JMenuPlus(as.getString());
  	popupMenu.setMnemonic(as.getMnemonic());

	as = new ActionString(bundle, "EditDelete");
	popupMenu.add(miPopupDelete = new JMenuItem(as.getString()));
       	miPopupDelete.setMnemonic(as.getMnemonic());
	miPopupDelete.setActionCommand("Delete");
	miPopupDelete.addActionListener(actionListener);
	popupMenu.add(new JSeparator());

	as = new ActionString(bundle, "ActionProperties");
	popupMenu.add(miPopupProperties = new JMenuItem(as.getString()));
       	miPopupProperties.setMnemonic(as.getMnemonic());
	miPopupProperties.setActionCommand("viewDetails");
	miPopupProperties.addActionListener(actionListener);

	// Done after both menus are added, so the minimum covers the full bar.
	setMinimumSize(getPreferredSize());

	// Each item press in the current content re-derives delete and properties state from its
	// selection count.
	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent event) { 
		Content content = event.getSource();
		notifySelectionChange(content.getNumSelections());
	    }
	};

	theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
	    public void valueChanged(VScopeNode newScope) {
		// Detaches from the previous scope's content so its events no longer change this bar's
		// items.
		if (content != null) {
		    content.removeContentListener(contentListener);
		}
		// Assumes every scope node's payload is a TreeNodeData; any other payload throws
		// ClassCastException here.
		TreeNodeData tnd = (TreeNodeData)newScope.getPayload();
		content = tnd.getContent();
		content.addContentListener(contentListener);
		// Runs before notifySelectionChange so hasPatchWriteAuth is current when that method reads
		// it.
		configureForContent();
		notifySelectionChange(content.getNumSelections());
	    }
	});

    }
    



	/*
	 * private configureForContent
	 */
	private void configureForContent() {
    		VConsoleProperties props =
			theApp.getProperties();

	    if (!theApp.getpatchM().hasPatchWriteAuthorization()) {
		hasPatchWriteAuth = false;
    		props.setProperty("vconsole.deleteenabled", "false");
		miMultiMachineAdd.setEnabled(false);
		miAdd.setEnabled(false);
		miDownload.setEnabled(false);
		miUpgrade.setEnabled(false);
	    }
	    else {
		hasPatchWriteAuth = true;
	    }
	    if (! theApp.getpatchM().hasPatchReadAuthorization()) {
		hasPatchReadAuth = false;
    		props.setProperty("vconsole.propertiesenabled", "false");
	  
	    } else {
		hasPatchReadAuth = true;
	    }
		try {
		    isPatchPro = theApp.getpatchM().isPatchProOnSystem();
		    if (!isPatchPro) {
		    	miDownload.setEnabled(false);
		    	miUpgrade.setEnabled(false);
		    } 
		} catch (AdminException ae) {
		    // The error is shown to the user; isPatchPro and the download and upgrade items stay
		    // as they were.
		    theApp.reportErrorException(ae);
		}
	}

    	/*
     	 * private notifySelectionChange
     	 */
    	private void notifySelectionChange(int numRows) {
		VConsoleProperties props =
			theApp.getProperties();
		if (numRows == 1) {
	    		props.setProperty("vconsole.propertiesenabled", "true");
	    		miPopupProperties.setEnabled(true);
		} else {
	    		props.setProperty("vconsole.propertiesenabled", "false");
	    		miPopupProperties.setEnabled(false);
		}

		boolean deleteEnabled = (numRows != 0 && delete_allowed);
		if (hasPatchWriteAuth) {
	    		props.setProperty("vconsole.deleteenabled", (deleteEnabled)?"true":"false");
	    		miPopupDelete.setEnabled(deleteEnabled);
		}
	        // Asks the patch manager again instead of using the cached flag, so a current lack of
	        // write authorization always leaves delete off.
	        if (!theApp.getpatchM().hasPatchWriteAuthorization()) {
	    		miPopupDelete.setEnabled(false);
    			props.setProperty("vconsole.deleteenabled","false");
		}
    	}

    	/*
     	 * public getPopupMenu()
     	 */
    	public JPopupMenu getPopupMenu() {
    		return popupMenu.getPopupMenu();
    	}

	/**
	 * Was Patch Pro found on the system?
	 */
	public boolean isPatchProInstalled() {
		return isPatchPro;
	}

	public void enableAdd() {
		miAdd.setEnabled(true);
	}

	public void disableAdd() {
		miAdd.setEnabled(false);
	}

	public void enableMultiSysAdd() {
		miMultiMachineAdd.setEnabled(true);
	}

	public void disableMultiSysAdd() {
		miMultiMachineAdd.setEnabled(false);
	}

	/**
	 * Turns on the upgrade item only when the isPatchProOnSystem check passed; otherwise this call
	 * has no effect.
	 */
	public void enableAnalyzeAdd() {
		if (isPatchProInstalled())
			miUpgrade.setEnabled(true);
	}

	public void disableAnalyzeAdd() {
		// only change the state of the upgrade menu when
		// Patch Pro is not installed
		if (!isPatchProInstalled())
			miUpgrade.setEnabled(false);
	}

	/**
	 * Only the flag changes; the menu item and console property follow at the next selection
	 * change.
	 */
	public void enableDelete() {
		delete_allowed = true;
	}

	public void disableDelete() {
		delete_allowed = false;
	}

	/**
	 * Turns on the download item only when the isPatchProOnSystem check passed; otherwise this
	 * call has no effect.
	 */
	public void enableDownload() {
		if (isPatchProInstalled())
			miDownload.setEnabled(true);
	}

	/**
	 * While the isPatchProOnSystem check has passed, this call leaves the download item unchanged.
	 */
	public void disableDownload() {
		if (!isPatchProInstalled())
			miDownload.setEnabled(false);
	}

}
