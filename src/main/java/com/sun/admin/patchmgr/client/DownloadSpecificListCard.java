/*
 * Shows the wizard step where patch IDs are typed into a JListEditor. AddKeyListener checks each
 * entry: it must be non-empty and pass DownloadPatchWizard.isValidPatchID() before the editor
 * accepts it. start() reloads any list the wizard already holds. stop() moves the list into the
 * wizard and routes to "downloaddircard". Forward is enabled only while the list holds at least
 * one ID, and that state is recomputed after every add attempt. loadHelp() must run before
 * start().
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public class DownloadSpecificListCard extends VWizardCard {
    private VPatchMgr		theApp;                 // handle back to base class
    private ResourceBundle	bundle;            // app resources
    private DownloadPatchWizard wiz;

    private ActionString   actionString;
    private GenInfoPanel   infoPanel;         // handle to overview subwindow

    // context help listener for the overview
    private PatchContextHelpListener  overviewHelpListener;

    private JListEditor	patchIDPanel;

    /**
     * Number of rows the editor's list shows.
     */
    private static final int VISIBLE_ROWS = 8;

    private boolean enterKey = false;

    /**
     * Initial capacity of the help cache, matching the four listeners built in loadHelp().
     */
    public static final int HELP_CACHE_SIZE = 4;
    private static final String DOWNLOAD_STEP2a_OVERVIEW= "download_wiz_s2a_overview";
    private static final String DOWNLOAD_STEP2_PATCH = "download_wiz_s2_patch_id";
    private static final String DOWNLOAD_STEP2a_ADD = "download_wiz_s2a_add";
    private static final String DOWNLOAD_STEP2a_DELETE = "download_wiz_s2a_delete";

    public DownloadSpecificListCard(VPatchMgr app, DownloadPatchWizard wiz) {
	this.theApp = app;
	this.bundle = app.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,
					     "download_specific_patchids_step"));
	constructStep();
    }

    private void constructStep() {
	GridBagLayout gbl = new GridBagLayout();
	this.setLayout(gbl);

	JLabel patchLabel = new JLabel();
	setLabelMnemonic(patchLabel,"dl_wiz_patchid_number");
	Constraints.constrain(this, patchLabel,
		       0,0,1,1,0,18,0.0,0.0,24,12,0,0);

	patchIDPanel = new JListEditor(new Vector(0), false);
	// AddKeyListener decides, through acceptInput(), whether each typed entry joins the list.
	patchIDPanel.setVerifyListener(new AddKeyListener());
	patchIDPanel.setColumns(11);
	patchIDPanel.setVisibleRows(VISIBLE_ROWS);

	patchIDPanel.setUpAddShortcut();

	patchIDPanel.setLabel(patchLabel);
	Constraints.constrain(this,patchIDPanel,
		       1,0,1,1,0,18, 1.0, 1.0, 24, 12, 0, 0);

    }

    public void loadHelp() {
	Vector    helpCache = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();

 	overviewHelpListener = new PatchContextHelpListener(theApp,
 					   helpCache,
 					   infoPanel,
 					   DOWNLOAD_STEP2a_OVERVIEW);
	PatchContextHelpListener patchHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_STEP2_PATCH);

	PatchContextHelpListener addHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_STEP2a_ADD);
	PatchContextHelpListener removeHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_STEP2a_DELETE);
	// The patch, add and delete help listeners fill three of the editor's focus-listener slots;
	// the remaining slots get null.
	patchIDPanel.setFocusListeners(patchHelp,
				       null,
				       addHelp,
				       removeHelp,
				       null,
				       null);


	ContextHelpListener.loadHelp(helpCache);
    }

    private void setLabelMnemonic(JLabel label, String tag) {
        actionString = new ActionString(bundle, tag);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        return;
    }

    public void start() {
	// skip this start once when enterKey is set
	if(enterKey) {
	    enterKey = false;
	    return;
	}
	super.start();
 	patchIDPanel.requestFocus();
	// This result is overwritten below, once the stored list has been loaded.
	updateStatus();
 	setProperty("vwp.canmovebackward", "vwp.true");
 	setProperty("vwp.finishstate", "vwp.false");
	// Back always returns to the mode selection card, whichever route led here.
	getManager().setPrevious(this.getManager().getCurrent(),
				 "selectmodecard");

	// Clearing first ensures that, when the wizard holds no list, entries from an earlier visit do
	// not remain.
	patchIDPanel.setOutItems(new Vector(0));
	Vector oldIDList = wiz.getPatchIDList();
	int num = 0;
	if(oldIDList != null) {
	    num = oldIDList.size();
	    patchIDPanel.setOutItems(oldIDList);
	}

 	// For example, a stored list of 3 IDs gives num 3 and enables Forward; a null or empty list
 	// disables it.
 	if(num == 0) {
 	    setProperty("vwp.canmoveforward", "vwp.false");
	}
	else {
 	    setProperty("vwp.canmoveforward", "vwp.true");
	}

	infoPanel.setFocusListener(overviewHelpListener, true);
	return;
    }

    private void updateStatus() {
	// Forward is allowed only while the editor's list is non-empty.
	if(patchIDPanel.getOutItems().size() > 0) {
	    setProperty("vwp.canmoveforward", "vwp.true");
	}
	else {
	    setProperty("vwp.canmoveforward", "vwp.false");
	}
    }

    public boolean stop(boolean isNavigatingForward) {
	// Going back leaves the wizard's stored list untouched.
	if(isNavigatingForward == false) {
	    return true;
	}
	Vector news = new Vector(); // add listener decides what can be added
	news = patchIDPanel.getOutItems();
	// An empty list also clears the wizard's copy, so later cards see no stale IDs, and the wizard
	// stays on this card.
	if(news.size() == 0) { // nothing to stop() on
	    setProperty("vwp.canmoveforward", "vwp.false");
	    wiz.setPatchIDList(new Vector(0));
	    return false;
	}
	if(enterKey) {
	    return false;
	}
	// Only a non-empty list reaches the wizard, and it is sent next to the download directory
	// card.
	wiz.setPatchIDList(news);
	this.getManager().setNext(this.getManager().getCurrent(),
				  "downloaddircard");
	return true;
    }

    // is this a SubStep?
    public boolean isSubStep() { return false; }

    public void reset()  {
    }

    /**
     * Acts as the editor's verify listener, receiving the typed text as the action command.
     */
    class AddKeyListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    // Surrounding blanks are dropped before checking, so "  abc " is checked as "abc".
	    String patch = e.getActionCommand().trim();

	    if(patch == null || patch.length() == 0) {
		patchIDPanel.acceptInput(false);
		updateStatus();
		return;
	    }

	    // The rejected ID is substituted into the localized error message through MessageFormat
	    // before the dialog is shown.
	    if(DownloadPatchWizard.isValidPatchID(patch) == false) {
		String errString = ResourceStrings.getString(bundle, "er_invalid_patchid");
		new ErrorDialog(null, MessageFormat.format(errString, new Object[]{patch}));
		patchIDPanel.acceptInput(false);
		updateStatus();
		return;
	    }

	    // Every path ends with updateStatus(), so the Forward button always matches the list's
	    // contents.
	    patchIDPanel.acceptInput(true);
	    updateStatus();
	}
    }
}
