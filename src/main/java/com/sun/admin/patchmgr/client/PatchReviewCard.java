package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * This card handles the step in the the operation wizard where you review 
 * the selected patches ready for download.
 */
public class PatchReviewCard extends VWizardCard {
		/**
		 * Used as the initial capacity of the help vector. loadHelp creates four listeners:
		 * overview, source, patches and backout.
		 */
		public static final int HELP_CACHE_SIZE = 4;


    // Various references 
    private VPatchMgr		theApp;
    private ResourceBundle 	bundle;
	private ActionString	actionString;

    // GUI components
    private SelectableLabel    srcField;
    private SelectableLabel    backoutField;
    private JList   		reviewList;

  // JLabels for the various fields
	private JLabel srcLbl = new JLabel();
	private JLabel patchLbl = new JLabel();
	private JLabel backoutLbl = new JLabel();

    // A reference to the main wizard 
    private PatchAddWizard wiz;

    private GenInfoPanel				infoPanel;
    private PatchContextHelpListener overviewHelpListener;

	private Color defaultColor;

	/**
	 * Drives both the list's visible row count and the scroll pane height computed below.
	 */
	public static final int VISIBLE_ROWS = 5;

	/**
	 * @param t the main application
	 * @param w a reference to the base wizard object
	 */
	public PatchReviewCard(VPatchMgr t, PatchAddWizard w) {
		theApp = t;
		wiz = w;

		bundle = t.getResourceBundle();

		super.setTitle(ResourceStrings.getString(bundle, "patch_add_step5_title"));

		// Arrange all the steps in a gridbag
		constructStep();    
	}


	//
	//  Creates the gridbag for the various controls
	//
	private void constructStep() {
		defaultColor = getBackground();
		
		setLayout(new GridBagLayout());

		// Labels for the various fields
		
		initLabel(srcLbl, "src_lbl");
  	// 25 columns matches the 25-character prototype cell used for the list.
  	srcField = new SelectableLabel("", 25);
		srcLbl.setLabelFor(srcField);
			
		initLabel(patchLbl, "patch_lbl");
		reviewList = new JList();
		reviewList.setVisibleRowCount(VISIBLE_ROWS);
		
		// set background color to match the panel background
    reviewList.setBackground(defaultColor);
    reviewList.setSelectionBackground(defaultColor);
    reviewList.clearSelection();
	
		// Truly inherit the look and feel of a nw JList by specifying this:
		String prototype = "";
		// The prototype fixes each cell's width and height. The size calculation below reads
		// getFixedCellHeight and getFixedCellWidth, which have no fixed value without a prototype.
		for (int i = 0; i<25; i++) {
			prototype += "A";
		}
		reviewList.setPrototypeCellValue(prototype);
		
		// connect label for mnemonic
		patchLbl.setLabelFor(reviewList);
		
		JScrollPane sp = new JScrollPane(reviewList);
		sp.getViewport().add(reviewList, null, -1);

		// scroll pane will follow the JList's size
		double scrollHeight = (sp.getPreferredSize().getHeight() 
				- sp.getViewport().getPreferredSize().getHeight())
				+ VISIBLE_ROWS * reviewList.getFixedCellHeight();
		// Width is the vertical scrollbar plus one prototype cell, so 25 characters fit without
		// horizontal scrolling.
		double scrollWidth = (sp.getVerticalScrollBar().getPreferredSize().getWidth() 
				+
				reviewList.getFixedCellWidth());
				sp.setPreferredSize(new Dimension((int)scrollWidth, (int)scrollHeight));
				
		// Minimum equals preferred so the gridbag cannot shrink the list below five rows.
		sp.setMinimumSize(sp.getPreferredSize());


		initLabel(backoutLbl, "backout_lbl");
  	backoutField = new SelectableLabel("", 25);
		backoutLbl.setLabelFor(backoutField);
		
		
		// Lay out the control in the gridbag

		int ypos = 0;
		
		// Three rows, with labels in column 0 and values in column 1. ypos advances once per row.
		Constraints.constrain(this, srcLbl, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 24, 12, 0,0);
    Constraints.constrain(this, srcField, 1, ypos, 1, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.WEST, 1.0, 0.0, 24, 12, 0,0);
	  ypos++; 

		Constraints.constrain(this, patchLbl, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 12, 0,0);
  	Constraints.constrain(this, sp, 1, ypos, 1, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.WEST, 1.0, 0.0, 5, 12, 0,0);
		ypos++;

		Constraints.constrain(this, backoutLbl, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 12,0, 0);
		Constraints.constrain(this, backoutField, 1, ypos, 1, 1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 12, 0,0);

	}
	
	//
	// Initialize the labels given the appropriate key
	//
	private void initLabel(JLabel label, String key) {
		// Shares one field across calls, so it keeps only the last key's strings.
		actionString = new ActionString(bundle, key);
		label.setText(actionString.getString()); 
		label.setDisplayedMnemonic(actionString.getMnemonic());
	}


	/**
	 * This method checks whether the next button should be enabled or not.
	 */
	protected void updateStatus() {
		// it is always ok to move forward from this panel
		setProperty("vwp.canmoveforward","vwp.true");
	}



  /**
   * Must run before start(). Both infoPanel and overviewHelpListener are assigned only here, and
   * start() dereferences infoPanel.
   */
  public void loadHelp() {
  	Vector helpV = new Vector(HELP_CACHE_SIZE);
  
    // register infoPanel
    infoPanel = wiz.getInfoPanel();
    overviewHelpListener = new PatchContextHelpListener(theApp, 
		helpV, infoPanel, "add_wiz_s4_overview");  

    
    // manual registration for the fields
    PatchContextHelpListener nameFieldListener = new PatchContextHelpListener(theApp, 
		helpV, infoPanel, "add_wiz_s4_source");
	srcField.addFocusListener(nameFieldListener);
		
 
	PatchContextHelpListener statFieldListener = new PatchContextHelpListener(theApp, 
		helpV, infoPanel, "add_wiz_s4_patches");
    reviewList.addFocusListener(statFieldListener);
    
	PatchContextHelpListener netServerFieldListener = new PatchContextHelpListener(theApp, 
		helpV, infoPanel, "add_wiz_s4_backout");
	backoutField.addFocusListener(netServerFieldListener);
    
	
    // Called once all four listeners have been built with the shared helpV.
    ContextHelpListener.loadHelp(helpV);
  }

	/**
	 * Set default values in the fields.
	 */
	public void start() {
		super.start();
		updateStatus();


		// A local patch dir wins. Otherwise the source is shown as server:dir, for example "host1"
		// and "/patches" give "host1:/patches". getWPatchDir must not return null.
		if (wiz.getWPatchDir().length() > 0)
			srcField.setText(wiz.getWPatchDir());
		else {
			String patchPath = wiz.getWNetserverName() + ":" + wiz.getWSharedDir();
			srcField.setText(patchPath);
		}
		
		String backoutStr = wiz.getWBackoutDir();
		// Only the displayed text is replaced. An empty backout dir is shown as the localized
		// default, and the wizard value is unchanged.
		if (backoutStr.equals("")) {
		 backoutStr = ResourceStrings.getString(bundle, "cmn_default");
		}

		backoutField.setText(backoutStr);


		Vector patchRefV = wiz.getWPatchList();
		reviewList.setListData(patchRefV);


		// at this point we know that we can go forward
		setProperty("vwp.canmoveforward","vwp.true");
        setProperty("vwp.canmovebackward","vwp.true");
		setProperty("vwp.finishstate","vwp.true");
	
		infoPanel.setFocusListener(overviewHelpListener, true);
	}


	//
	// Called when control is about to be navigated away
	// called here from tab panel when finish is selected, also
	// when back is selected
	//
	public boolean stop(boolean finished) {
	
    // Leaving by Back keeps finish enabled. Finishing starts the multi-patch finish. Returning
    // true never blocks navigation.
    if (!finished) {
        setProperty("vwp.finishstate","vwp.true");
    } else {
		wiz.doMultiFinish();
    }
	
    return(true);
  }

	
	/**
	 * Method to set all values to current ones.
	 */
	public void reset() {
	}


	/**
	 * Method to set indicate whether this panel is a subpanel of another step.
	 */
	public boolean isSubStep() {
		return false;
	}

}
