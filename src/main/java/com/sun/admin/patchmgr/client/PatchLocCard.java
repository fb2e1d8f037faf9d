package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Vector;

/**
 *	PatchLocCard
 *
 * This card is used in the add wizard to select the
 *	source of the patches to install or update.
 *
 */
public class PatchLocCard extends CommonLocCard {

    private PatchAddWizard wiz;
    private GenInfoPanel	infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    private String currNetDir = null;
    public final static int HELP_CACHE_SIZE = 4;

    /**
     *	PatchLocCard
     *  This method is the class constructor.
     * 
     * @param app
     * 		VPatchMgr.java
     * @param w
     * 		PatchAddWizard.java
     *
     */
    public PatchLocCard(VPatchMgr app, PatchAddWizard w) {

	// Initialize the application and wizard state
	super(app,w);
	theApp = app;
	wiz = w;

	bundle = theApp.getResourceBundle();

	// sets title on this card
	super.setTitle(ResourceStrings.getString(bundle, "patch_add_step1_title"));

    }

    /**
     * Update status based on user input
     */
    protected void updateStatus() {

	// Forward is allowed only when the chosen source has its fields filled: a directory for local,
	// and both server and share directory for network.
	if (localBtn.isSelected() &&
	    dirTextf.getText() != null &&
	    dirTextf.getText().length() > 0) {
		setProperty("vwp.canmoveforward", "vwp.true");
	} else if (netservBtn.isSelected() &&
	    svrTextf.getText() != null &&
	    svrTextf.getText().length() > 0 &&
	    dir1Textf.getText() != null &&
	    dir1Textf.getText().length() > 0) {
		setProperty("vwp.canmoveforward", "vwp.true");
	} else
		setProperty("vwp.canmoveforward", "vwp.false");
    }

    /**
     * Load help files specific to this card
     */
    public void loadHelp() {

	Vector hhmap = new Vector(4);

	infoPanel = wiz.getInfoPanel();
	overviewHelpListener = new PatchContextHelpListener(theApp, hhmap, infoPanel,"add_wiz_s1_overview");

	PatchContextHelpListener focusListener = new PatchContextHelpListener(theApp, hhmap, infoPanel, "add_wiz_s1_radio");
	super.localBtn.addFocusListener(focusListener);
	super.netservBtn.addFocusListener(focusListener);

	PatchContextHelpListener focusListener1 = new PatchContextHelpListener(theApp, hhmap, infoPanel, "add_wiz_s1_directory");
	super.dirTextf.addFocusListener(focusListener1);

	PatchContextHelpListener focusListener3 = new PatchContextHelpListener(theApp, hhmap, infoPanel, "add_wiz_s1_server_name");
	super.svrTextf.addFocusListener(focusListener3);
	PatchContextHelpListener focusListener4 = new PatchContextHelpListener(theApp, hhmap, infoPanel, "add_wiz_s1_sharedir");
	super.dir1Textf.addFocusListener(focusListener4);

	ContextHelpListener.loadHelp(hhmap);
    }

    /**
     * Initialize component when card is activated
     */
    public void start() {

	super.start();
	// The checks below then override updateStatus with the values saved in the wizard.
	updateStatus();

	if (localBtn.isSelected()){
	    localBtn.requestFocus();
	    String dir = wiz.getWPatchDir();
	    if ( (dir == null) || (dir.length() == 0) )
		setProperty("vwp.canmoveforward", "vwp.false"); // text box is empty
	    else
		setProperty("vwp.canmoveforward", "vwp.true"); // text box filled
	} else if (netservBtn.isSelected()){
	    netservBtn.requestFocus();
	    String serverName = wiz.getWNetserverName();
	    String dir1 = wiz.getWSharedDir();
	    if ( (serverName == null) || (dir1 == null) ||
		(serverName.length() == 0) || (dir1.length() == 0) ) {
		setProperty("vwp.canmoveforward", "vwp.false"); //text box is empty
	    } else {
		setProperty("vwp.canmoveforward", "vwp.true"); // text box filled
	    }
	}

	// This is the first step, so there is nothing to go back to.
	setProperty("vwp.canmovebackward", "vwp.false");
	setProperty("vwp.finishstate", "vwp.false");
	infoPanel.setFocusListener(overviewHelpListener,true);
    }

    /**
     * Check information and record it in wizard state so it can
     * be used later.  This routine is called when card is changed
     */
    public boolean stop(boolean forward) {

	// Every return path below restores the default cursor before leaving.
	wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	Vector av = null;
	String name = "";
	String msg = null;

	if (localBtn.isSelected()) {

	    name = dirTextf.getText();

	    try {
	        av = theApp.getpatchM().getPatchIdsFromSpool(name);
	    } catch (Exception e) {
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		theApp.reportErrorException(e);
		return false;
	    }

	    // A null result means the directory could not be read. The card stays on this step and
	    // shows the name in the error.
	    if (av == null) {
		wiz.setAvailablePatches(null);
		msg = ResourceStrings.getString(bundle, "er_bad_dir_name");
		Object[] args = new Object[1];
		args[0] = name;
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		new ErrorDialog(null, MessageFormat.format(msg, args));
		return false;
	    }
	    // record data, even if the directory has no patches
	    wiz.setWPatchDir(name);
	    wiz.setWNetserverName("");
	    wiz.setWSharedDir("");
	    wiz.setAvailablePatches(av);
        } else if (netservBtn.isSelected()) {

	    name = "";
	    String netserver = svrTextf.getText();
	    if (netserver == null || netserver.length() == 0) {
		msg = ResourceStrings.getString(bundle, "er_missing_srvr_name");
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        new ErrorDialog(theApp.getFrame(), msg);	
	        svrTextf.setText("");
		return false;
	    }

	    // record data
	    wiz.setWNetserverName(netserver);

	    name = "";
	    String dir = dir1Textf.getText();
	    if (dir == null || dir.length() == 0) {
		msg = ResourceStrings.getString(bundle, "er_missing_srvr_dir");
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		new ErrorDialog(null, msg);
		dir1Textf.setText("");
		return false;
	    }
	    wiz.setWSharedDir(dir);
	    wiz.setWPatchDir("");

	    // For example, server "host" and directory "/export/p" give "host:/export/p". Mounting
	    // happens only when this differs from the current mount. With the same value the mount is
	    // reused and the patches are refetched.
	    String netDir = netserver + ":" + dir;
	    if (currNetDir == null || !currNetDir.equals(netDir)) {
	    	wiz.setAvailablePatches(null);
	    	// Mount netDir
	    	try {
		    // The previous mount is released first. currNetDir is set before mounting and cleared
		    // if mounting fails, so a later call does not unmount a resource that was never
		    // mounted.
		    if (currNetDir != null) {
			theApp.getpatchM().unmountPatchServer(currNetDir);
		    }
		    currNetDir = netDir;
		    theApp.getpatchM().mountPatchServer(netDir);
		    wiz.setWMountedResource(netDir);
	    	} catch (AdminException e) {
		    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    theApp.reportErrorException(e);
		    // If the old resource could not be unmounted it stays recorded, so it is
		    // unmounted later.
		    if (netDir.equals(currNetDir)) {
			currNetDir = null;
			wiz.setWMountedResource(null);
		    }
		    return (false);
	    	}
	    }

	    	try {
		    av = theApp.getpatchM().getPatchIdsFromSpool(null);
		    wiz.setAvailablePatches(av);
	    	} catch (AdminException e) {
		    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    theApp.reportErrorException(e);
		    wiz.setAvailablePatches(null);
		    return (false);
	    	}
        }

	wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	return true;
    }

    /** Determines if this card is a sub-step 
     * @return boolean whether this card is a sub-step 
    */
    public boolean isSubStep() {
	return false;
    }

    /** 
     * Reset the data in the card 
     * If the wizard was not finished, unmount the remote resource; then
     * enable the appropriate buttons and menu items
    */
    public void reset() {

	// The remote resource is unmounted only when the wizard did not finish. If the unmount fails,
	// currNetDir is kept, the error is reported and the toolbar and menu items are still re-enabled.
	if (!wiz.getFinishState()) {
	    if (currNetDir != null) {
		try {
		theApp.getpatchM().unmountPatchServer(currNetDir);
		currNetDir = null;
		} catch (AdminException e) {
		    theApp.reportErrorException(e);
		}
	    }
	}
	theApp.getToolBar().enableDelete();
	theApp.getMenuBar().enableDelete();
	theApp.getMenuBar().enableMultiSysAdd();     
	theApp.getMenuBar().enableAnalyzeAdd();      
	theApp.getMenuBar().enableDownload();        
    }
}
