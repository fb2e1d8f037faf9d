/*
 * Shows the wizard step where the user names a text file of patch IDs. A document listener enables
 * Forward whenever the field is non-empty. When moving forward, stop() parses the file with
 * FileParser. Only if at least one ID comes back does stop() store the filename and the IDs in the
 * wizard and route to "downloaddircard". loadHelp() must run before start(), which uses infoPanel
 * and overviewHelpListener.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DownloadTextCard extends VWizardCard{
    VPatchMgr theApp;
    ResourceBundle bundle;
    private DownloadPatchWizard wiz;
    private JTextField fileNameField;
    private ActionString   actionString;
    private GenInfoPanel   infoPanel;         // handle to overview subwindow

    // for context help listeners
    private PatchContextHelpListener  overviewHelpListener;

    /**
     * Initial capacity of the help cache, matching the two listeners built in loadHelp().
     */
    public static final int HELP_CACHE_SIZE = 2;
    private static final String DOWNLOAD_STEP2b_OVERVIEW= "download_wiz_s2_file";
    private static final String DOWNLOAD_STEP2b_TEXT = "download_wiz_s2b_text";

    public DownloadTextCard(VPatchMgr app, DownloadPatchWizard wiz) {
	this.theApp = app;
	this.bundle = app.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,"download_filename_step"));

	constructStep();
    }

    private void constructStep() {
	this.setLayout(new GridBagLayout());

	int row = 0;
	Constraints.constrain(this,
		       new FlowArea(ResourceStrings.getString(bundle,
						    "dl_wiz_ascii_file_explain")),
		       0,row,2,1,2,17,0.0,0.0,24,12,0,0);

	actionString = new ActionString(bundle, "dl_wiz_filename");
        JLabel fnameLbl  = new JLabel(actionString.getString());
        fnameLbl.setDisplayedMnemonic(actionString.getMnemonic());
	++row;
	Constraints.constrain(this,fnameLbl,0,row,1,1,0,18,0.0,0.0,5,12,0,0);

 	fileNameField = new JTextField("", 20);
 	fileNameField.setMinimumSize(fileNameField.getPreferredSize());

	fnameLbl.setLabelFor(fileNameField);
 	Constraints.constrain(this,fileNameField, 1,row,1,1, 0,18,1.0,1.0,5,12,0,0);

	// Keeps the Forward button in step with the field as the user types or deletes.
	fileNameField.getDocument().addDocumentListener(new FileNameFieldListener());

	return;
    }

    public void loadHelp() {
	Vector    helpCache = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();
 	overviewHelpListener = new PatchContextHelpListener(theApp,
 					   helpCache,
 					   infoPanel,
 					   DOWNLOAD_STEP2b_OVERVIEW);
	PatchContextHelpListener helpLabel = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_STEP2b_TEXT);
 	// Only the file name field gets focus help; the overview help is attached to the info panel in
 	// start().
 	fileNameField.addFocusListener(helpLabel);

	ContextHelpListener.loadHelp(helpCache);
    }

    public void start() {
	super.start();
 	fileNameField.requestFocus();

	String fname = wiz.getTextFilename();
	// With no stored name, Forward stays disabled until the document listener sees text.
	if(fname == null || fname.length() == 0 ) {
	    setProperty("vwp.canmoveforward", "vwp.false");
	}
	else {
	    // restore the filename stored in the wizard
 	    fileNameField.setText(fname);
	    setProperty("vwp.canmoveforward", "vwp.true");
	}

 	setProperty("vwp.canmovebackward", "vwp.true");
 	setProperty("vwp.finishstate", "vwp.false");

	infoPanel.setFocusListener(overviewHelpListener, true);

	return;
    }

    public boolean stop(boolean isNavigatingForward) {
	if(isNavigatingForward == false) {
	    // Only the field is cleared; the wizard keeps any accepted filename, so start() puts it
	    // back on a later visit.
	    fileNameField.setText("");
	    return true;
	}

	if(isNavigatingForward) {
	    String fname = fileNameField.getText();

	    // An empty name is rejected with an error dialog, which keeps the wizard on this card.
	    if(fname == null || fname.length() == 0) {
		new ErrorDialog(null,
				ResourceStrings.getString(bundle,
							  "dl_wiz_bad_filename"));
		return false;
	    }

	    FileParser parser = new FileParser();
	    Vector ids = null;
	    try {
		// A parse failure shows the exception's localized message and keeps the user here to
		// correct the name.
		ids = parser.parsePatchFile(theApp,fname);
	    }
	    catch(PatchException e) {
		new ErrorDialog(null,e.getLocalizedMessage());
		return false;
	    }

	    // A file that parses but yields no IDs is treated as a bad file.
	    if(ids == null || ids.size() == 0) {
		new ErrorDialog(null,
				ResourceStrings.getString(bundle,
							  "dl_wiz_bad_file"));
		return false;
	    }
	    else {
		// The wizard's filename and ID list are updated only after the file gives at least one ID.
		wiz.setTextFilename(fname);  // store the filename
		wiz.setPatchIDList(ids); // cache for other cards
		this.getManager().setNext(this.getManager().getCurrent(),
					  "downloaddircard");
	    }
	}
	return true;
    }

    // is this a SubStep?
    public boolean isSubStep() { return false; }

    public void reset()  {
    }

    /**
     * All three document events run the same check, so Forward is enabled exactly when the field
     * holds at least one character.
     */
    class FileNameFieldListener implements DocumentListener {
	public void insertUpdate (DocumentEvent e) {
	    String text = fileNameField.getText();
	    if(text != null && text.length() > 0) {
		setProperty("vwp.canmoveforward", "vwp.true");
	    }
	    else {
		setProperty("vwp.canmoveforward", "vwp.false");
	    }
	}
	public void  changedUpdate (DocumentEvent e) { insertUpdate(e);}
	public void  removeUpdate (DocumentEvent e) { insertUpdate(e); }
    }



}
