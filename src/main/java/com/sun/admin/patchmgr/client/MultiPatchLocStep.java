/*
 * Wizard card where the user names a server and a shared directory holding patches. Caret
 * listeners on both fields keep vwp.canmoveforward true only while both fields are non-empty.
 * start restores values saved in the wizard. A forward stop saves them and, when "server:dir"
 * differs from what is mounted or the last fetch failed, mounts it through the patch manager and
 * loads the available patch IDs into the wizard. loadHelp must have run before start, because
 * start uses the info panel and overview listener that loadHelp sets.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class MultiPatchLocStep extends VWizardCard {
    private VPatchMgr theApp;
    private ActionString actionString;
    private ResourceBundle bundle;
    private MultiSysPatchAddWiz wiz;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;

    private JTextField 		netSrvrName;
    private JTextField 		netDirectory;
    /**
     * Set when fetching patch IDs after a mount fails; it forces a remount on the next forward
     * move even when the spec is unchanged.
     */
    private boolean patchFetchFailed = false;

    /**
     * Initial capacity of the help cache; loadHelp creates three listeners that share it.
     */
    public static final int 				HELP_CACHE_SIZE = 3;

    public MultiPatchLocStep(VPatchMgr theApp, MultiSysPatchAddWiz wiz) {
	this.theApp = theApp;
	this.wiz = wiz;
	bundle = theApp.getResourceBundle();
    	super.setTitle (ResourceStrings.getString(bundle, "mm_wiz_patch_loc_step"));
	constructStep();
    }

    public void constructStep() {
	setLayout(new GridBagLayout());
	JLabel srvrNameLbl;
	JLabel srvrDirLbl;


	// Server Name
	actionString = new ActionString(bundle, "mm_wiz_server_name");
	srvrNameLbl = new JLabel(actionString.getString());
	srvrNameLbl.setDisplayedMnemonic(actionString.getMnemonic());
	Constraints.constrain(this, srvrNameLbl, 0, 0, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0, 
			      24, 12,
			      0, 0);
	// Starts empty, 20 columns wide; the minimum size is pinned to the preferred size so the
	// layout does not shrink it.
	netSrvrName = new JTextField("", 20);
	netSrvrName.setMinimumSize(netSrvrName.getPreferredSize());
	netSrvrName.addCaretListener(new TextCaretListener());
	srvrNameLbl.setLabelFor(netSrvrName);
	Constraints.constrain(this, netSrvrName, 1, 0, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      24, 12, 
			      0, 0);

	/* Server Directory */
	actionString = new ActionString(bundle, "mm_wiz_server_dir");
	srvrDirLbl = new JLabel(actionString.getString());
	srvrDirLbl.setDisplayedMnemonic(actionString.getMnemonic());
	Constraints.constrain(this, srvrDirLbl, 0, 1, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0, 
			      5, 12,
			      0, 0);
	netDirectory = new JTextField("", 20);
	srvrDirLbl.setLabelFor(netDirectory);
	netDirectory.setMinimumSize(netDirectory.getPreferredSize());
	netDirectory.addCaretListener(new TextCaretListener());
	Constraints.constrain(this, netDirectory, 1, 1, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      1.0, 1.0,
			      5, 12, 
			      0, 0);

    }

    /**
     * For example, name "srv" with an empty directory blocks forward; forward is allowed only when
     * both fields hold text.
     */
    protected void updateStatus() {

        String srName = netSrvrName.getText();
	String sDir = netDirectory.getText();

        if (srName == null || srName.length() <= 0 ||
                    sDir == null || sDir.length() <= 0) {
                setProperty("vwp.canmoveforward", 
			"vwp.false");
        } else {
                setProperty("vwp.canmoveforward", 
			"vwp.true");
        }
    }

    public void loadHelp() {
	infoPanel = wiz.getInfoPanel();

	// One cache is shared by the overview, name and directory listeners, then filled at once by
	// ContextHelpListener.loadHelp.
	Vector helpCache = new Vector(HELP_CACHE_SIZE);

	// Add default (overview) panel help listener
	overviewHelpListener =
	    new PatchContextHelpListener(theApp,
					 helpCache,
					 infoPanel,
					 "add_multi_wiz_s3_overview");

	// Add panel help listener for serverName
	PatchContextHelpListener nameHelpListener =
	    new PatchContextHelpListener(theApp,
					 helpCache,
					 infoPanel,
					 "add_multi_wiz_s3_server_name");
	netSrvrName.addFocusListener(nameHelpListener);

	// Add panel help listener for directory
	PatchContextHelpListener sdirHelpListener =
	    new PatchContextHelpListener(theApp,
					 helpCache,
					 infoPanel,
					 "add_multi_wiz_s3_directory");
	netDirectory.addFocusListener(sdirHelpListener);

	ContextHelpListener.loadHelp(helpCache);
    }

    public boolean isSubStep() {
        return false;
    }

    public void start() {
	super.start();

	// These are the values an earlier forward stop saved, so moving back and forth keeps the
	// user's input.
	String saveServerName = wiz.getMMWNetserverName();
	String saveSharedDir  = wiz.getMMWSharedDir();
	if (saveServerName != null)
	    netSrvrName.setText(saveServerName);
	if (saveSharedDir != null)
	    netDirectory.setText(saveSharedDir);
	netSrvrName.requestFocus();

	// Sets forward state from the restored text right away, without waiting for a caret event.
	updateStatus();

        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

	// Set context-sensitive help to the overview
	infoPanel.setFocusListener(overviewHelpListener,
				   true);
    }

    public void reset() {
    }

    /**
     * Moving backward is always allowed and saves nothing. On forward, the wait cursor is reset to
     * the default before each return below.
     */
    public boolean stop(boolean forward) {
	if (!forward)
	    return true;

	wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
	String errMsg = "";
	String netSrvrName = this.netSrvrName.getText();
	// The same empty check as updateStatus, done again at stop time with an error dialog.
	if (netSrvrName == null || netSrvrName.length() == 0) {
	    errMsg = ResourceStrings.getString(bundle, "er_missing_srvr_name");
	    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    new ErrorDialog(null, errMsg);
	    this.netSrvrName.setText("");
	    return false;
	} 
	else
	    wiz.setMMWNetserverName(netSrvrName);
	String sharedDir = netDirectory.getText();
	if (sharedDir == null || sharedDir.length() == 0) {
	    errMsg = ResourceStrings.getString(bundle, "er_missing_srvr_dir");
	    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    new ErrorDialog(null, errMsg);
	    netDirectory.setText("");
	    return false;
	}
	else
	    wiz.setMMWSharedDir(sharedDir);

	/*
	 * If the server spec changed, unmount the old one from the
	 * local system and mount the new one.
	 */
	boolean mountNewOne = false;
	// For example, server "srv" and directory "/export/patches" give "srv:/export/patches",
	// compared with the mount recorded in the wizard.
	String newServerDir = netSrvrName + ":" + sharedDir;
	String serverDirToMount = wiz.getServerDirToMount();
	if (serverDirToMount == null || serverDirToMount.length() == 0)
	    mountNewOne = true;
	else if (!serverDirToMount.equals(newServerDir) || patchFetchFailed)
	    mountNewOne = true;

	// Mounting happens only when the spec changed or the last patch fetch failed, so revisiting
	// with the same values keeps the previously fetched patch list.
	if (mountNewOne) {
	    // clear the list of patches available from mounted server

	    wiz.setAvailablePatches(null);
	    String oldServerDir = serverDirToMount;
	    // The new spec is recorded only after mountPatchServer succeeds.
	    try {	// first unmount old spec, then mount the new one
		    if (oldServerDir != null) {
			theApp.getpatchM().unmountPatchServer(oldServerDir);
			// Cleared after a successful unmount, so the catch below records no mount if mounting
			// the new spec then fails.
			oldServerDir = null;
		    }
		    theApp.getpatchM().mountPatchServer(newServerDir);	
		    wiz.setServerDirToMount(newServerDir);
	    }
	    catch(AdminException e) {
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		theApp.reportErrorException (e);
		// If the old spec was unmounted the recorded mount is cleared, so the next forward
		// attempt mounts without unmounting anything; otherwise the old spec stays recorded.
		wiz.setServerDirToMount(oldServerDir);
		return false;
	    }
	    try {	// get the patches available on the server
		    Vector patches = theApp.getpatchM().getPatchIdsFromSpool(null);
		    wiz.setAvailablePatches(patches);
		    // Clearing the flag lets later forward moves with the same spec skip remounting.
		    patchFetchFailed = false;
	    }
    	    catch(AdminException e) {
		wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		theApp.reportErrorException (e);
		// The list is cleared so later steps see no patches. The mount stays recorded, but
		// patchFetchFailed forces a remount next time.
		wiz.setAvailablePatches(null);
		patchFetchFailed = true;
		return false;
	    }
	}

	wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	return true;
    }

    /**
     * Caret events fire as the user types or the text is replaced, so forward state follows every
     * edit.
     */
    class TextCaretListener implements CaretListener {
	public void caretUpdate(CaretEvent e) {
	    updateStatus();	// whenever any text changes, we check validity
	}
    }
   
}
