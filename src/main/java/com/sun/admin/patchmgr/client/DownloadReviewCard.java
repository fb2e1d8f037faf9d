/*
 * Shows the final step of the patch download wizard as a read-only summary of the text file name,
 * the patch IDs and the download directory. The values come from the DownloadPatchWizard through
 * updateStatus(), which start() calls each time the card is shown. constructStep() builds the
 * label/value rows in a GridBagLayout. loadHelp() must run before start(), because start() passes
 * overviewHelpListener to infoPanel and only loadHelp() sets them. Moving forward out of this card
 * calls wiz.doFinish().
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*  download review */
public class DownloadReviewCard extends VWizardCard
{
    private VPatchMgr		theApp;             // handle back to base class
    private ResourceBundle	bundle;            // app resources
    private DownloadPatchWizard wiz;                // handle back to parent wiz
    private ActionString        actionString;
    private GenInfoPanel        infoPanel;         // handle to overview subwindow

    // context help listeners
    private PatchContextHelpListener  overviewHelpListener;
    private PatchContextHelpListener  patchHelp, dirHelp, textHelp;

    private SelectableLabel	textFileField, dirField;
    private JList		reviewList;
    private JLabel 		selLbl = new JLabel();
    private JLabel 		fileLbl = new JLabel();
    private JLabel 		patchLbl= new JLabel();
    private JLabel 		dirLbl = new JLabel();

    /**
     * Initial capacity of the shared help cache, matching the four help listeners that loadHelp()
     * creates.
     */
    public static final int HELP_CACHE_SIZE = 4;
    private static final String DOWNLOAD_WIZ_S4_OVERVIEW= "download_wiz_s4_overview";
    private static final String DOWNLOAD_WIZ_S4_FILE= "download_wiz_s4_file";
    private static final String DOWNLOAD_WIZ_S4_DOWN_DIR= "download_wiz_s4_down_dir";
    private static final String DOWNLOAD_WIZ_S4_PATCHES= "download_wiz_s4_patches";

    public static final int VISIBLE_ROWS = 5;

    public DownloadReviewCard(VPatchMgr app, DownloadPatchWizard wiz) {
	this.theApp = app;
	this.bundle = app.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,"download_review_step"));
	constructStep();
    }

    // create and layout GUI components
    private void constructStep() {
	this.setLayout(new GridBagLayout());

	initLabel(fileLbl, "dl_wiz_file_lbl");
	textFileField = new SelectableLabel("", 18);
	fileLbl.setLabelFor(textFileField);


	initLabel(patchLbl, "dl_wiz_id_list");	
	reviewList = new JList();
	reviewList.setVisibleRowCount(VISIBLE_ROWS);
	reviewList.setBackground(this.getBackground());
 	// The prototype string sets the list's fixed cell width, which the scroller width below
 	// depends on.
 	reviewList.setPrototypeCellValue("RXXXXXX-XX "); // get width
	Font f = patchLbl.getFont();
	if(f != null) {
	    // Row height follows the label font, for example a 12-point font gives 15-pixel rows; it
	    // falls back to 18 pixels when the label has no font.
	    reviewList.setFixedCellHeight(f.getSize() + 3);
	}
	else {
	    reviewList.setFixedCellHeight(18);
	}

	patchLbl.setLabelFor(reviewList);

	// scroll panel
	JScrollPane scroller = new JScrollPane(reviewList);
	scroller.getViewport().add(reviewList,null,-1);

	// Height for exactly VISIBLE_ROWS rows plus the scroll pane's own border space (its preferred
	// height minus the viewport's); for example 5 rows of 15 pixels plus 4 pixels of border gives
	// 79.
	double hint = VISIBLE_ROWS * reviewList.getFixedCellHeight() +
	    (scroller.getPreferredSize().getHeight() -
	     scroller.getViewport().getPreferredSize().getHeight());

	// Adds the vertical scrollbar width so that IDs as wide as the prototype are not clipped when
	// the scrollbar appears.
	double width = reviewList.getFixedCellWidth() +
	    scroller.getVerticalScrollBar().getPreferredSize().getWidth();

	scroller.setPreferredSize(new Dimension((int)width ,(int)hint));
	// Fixing the minimum to the preferred size stops the layout from shrinking the list below five
	// rows.
	scroller.setMinimumSize(scroller.getPreferredSize());

	int row = 0;
	// Row 0 holds only an empty panel, ahead of the file, patch and directory rows.
	Constraints.constrain(this, new JPanel(), 0,row,2,1,0,17,0.0,0.0,12,0,0,0);
	
	initLabel(dirLbl, "dl_wiz_dir_lbl");
	wiz.getDownloadDir();
	dirField = new SelectableLabel("", 18);
	dirLbl.setLabelFor(dirField);

	++row;
	Constraints.constrain(this, fileLbl,
		  0,row,1,1,0,17,0.0,0.0,5,12,0,0);
	Constraints.constrain(this, textFileField,
		  1,row,1,1,2,17,0.0,0.0,5,12,0,5);

	++row;
 	Constraints.constrain(this, patchLbl,
		  0,row,1,1,0,18,0.0,0.0,5,12,0,0);
 	Constraints.constrain(this, scroller,
		  1,row,1,1,2,17,0.0,0.0,5,12,0,5);

	++row;
	Constraints.constrain(this, dirLbl,
		  0,row,1,1,0,18,0.0,0.0,5,12,0,0);
	Constraints.constrain(this, dirField,
		  1,row,1,1,2,18, 1.0,1.0,5,12,0,5);
	
	// These listeners are null until loadHelp() runs, and AWT ignores a null listener, so help
	// attaches when constructStep runs again after loadHelp(), or in updateStatus() for specific mode.
	textFileField.addFocusListener(textHelp);
	reviewList.addFocusListener(patchHelp);
	dirField.addFocusListener(dirHelp);

	return;
    }

    /** load page specific help into cache */
    public void loadHelp() {
	// All four listeners share this one cache, and ContextHelpListener.loadHelp() is called only
	// after every listener has been built.
	Vector    helpCache = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();

 	overviewHelpListener = new PatchContextHelpListener(theApp,
 					   helpCache,
 					   infoPanel,
 					   DOWNLOAD_WIZ_S4_OVERVIEW);
	patchHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_WIZ_S4_PATCHES);

	dirHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_WIZ_S4_DOWN_DIR);
	textHelp = new PatchContextHelpListener(theApp,
					       helpCache,
					       infoPanel,
					       DOWNLOAD_WIZ_S4_FILE);

	ContextHelpListener.loadHelp(helpCache);
    }


    // init single label
    private void initLabel(JLabel label, String tag) {
        // Text and mnemonic both come from the bundle entry for the tag; the actionString field is
        // overwritten on every call.
        actionString = new ActionString(bundle, tag);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        return;
    }


    public void start() {
	// updateStatus() refreshes the summary before the navigation buttons are enabled.
	super.start();
 	updateStatus();

 	setProperty("vwp.canmovebackward","vwp.true");
 	setProperty("vwp.canmoveforward","vwp.true");
 	// Finish is enabled only on this card.
 	setProperty("vwp.finishstate","vwp.true");

	infoPanel.setFocusListener(overviewHelpListener, true);

	return;
    }

    public boolean stop(boolean isNavigatingForward) {
	// Going back does nothing, and true is returned in both directions whatever doFinish() does.
	if(isNavigatingForward) { // finishState is true for this panel
	    wiz.doFinish() ;   // wiz handles the actual service action
	}
	return true;
    }

    /** update UI based on what is in DownloadPatchWizard class */
    protected void updateStatus() {

	// Specific-ID mode has no text file, so the file row is taken out.
	if(wiz.getSpecificFlag()) {
	    remove(textFileField);
	    remove(fileLbl);
	    // Removing before adding keeps each help listener registered once however many times the
	    // card is shown, and attaches listeners that were still null when constructStep() ran.
	    reviewList.removeFocusListener(patchHelp);
	    reviewList.addFocusListener(patchHelp);
	    dirField.removeFocusListener(dirHelp);
	    dirField.addFocusListener(dirHelp);
	}
	else {
	    // Text-file mode rebuilds the whole layout, which brings back a file row that an earlier
	    // specific-mode visit may have removed.
	    removeAll();
	    constructStep();
	    textFileField.setText(wiz.getTextFilename());
	}

 	// The component set may have changed, so layout and painting are redone.
 	invalidate();
 	validate();
	repaint();

	Vector v = wiz.getPatchIDList();
	reviewList.setListData(v);

 	String d = wiz.getDownloadDir();
	dirField.setText(d);

	return;
    }

    // is this a SubStep?
    public boolean isSubStep() { return false; }

    /**
     * Nothing needs clearing because every shown value is reloaded from the wizard in
     * updateStatus().
     */
    public void reset()  {
    }

    
}
