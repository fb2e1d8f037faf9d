package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

//
// This class represents the tabbed detail panel on the right side
// that contains the  required and incompatible patch information.
//
public class PatchTabPanel extends AbstractPropsPanel {
	/**
	 * Three lists, each registering one help listener: required, conflicting and obsoleted.
	 */
	public static final int HELP_CACHE_SIZE = 3;


 // Various references 
    private VPatchMgr		theApp;
    private ResourceBundle 	bundle;
	private ActionString	actionString;

  // JLabels for the gui components
	private JLabel requiredLabel = new JLabel();
	private JLabel conflictLabel = new JLabel();
	private JLabel obsoleteLabel = new JLabel();
	
	// The lists for the patches
	private JList reqList;
	private JList conflictList;
	private JList obsoleteList;

  private PatchContextHelpListener patchListener;

	private GridBagConstraints gbc = new GridBagConstraints();

	// Background color used for the lists
	private Color defaultColor;


	public PatchTabPanel(VPatchMgr t,
			 PatchMgrObj patch, GenInfoPanel infoPanel, Vector h) {
		theApp = t;

		bundle = t.getResourceBundle();

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		// get labels
		initLabel(requiredLabel, "prop_req_lbl");
		initLabel(conflictLabel, "prop_conflict_lbl");
		initLabel(obsoleteLabel, "prop_obsolete_lbl");

		PatchContextHelpListener reqListener = new PatchContextHelpListener(theApp, h, infoPanel,
					"prop_patches_tab_required");


		// Read before setUpList, which applies this color to every list.
		defaultColor = this.getBackground();

		reqList = new JList();
		JScrollPane reqScrollP = new JScrollPane(reqList);
		setUpList(reqList, requiredLabel, reqListener, reqScrollP);
			

		PatchContextHelpListener conflictListener = new PatchContextHelpListener(theApp, h, infoPanel,
					"prop_patches_tab_confl");
		conflictList = new JList();
		JScrollPane conflictScrollP = new JScrollPane(conflictList);
		setUpList(conflictList, conflictLabel, conflictListener, conflictScrollP);
		

		PatchContextHelpListener obsoleteListener = new PatchContextHelpListener(theApp, h, infoPanel,
				"prop_patches_tab_obsol");
		obsoleteList = new JList();
		JScrollPane obsoleteScrollP = new JScrollPane(obsoleteList);
		setUpList(obsoleteList, obsoleteLabel, obsoleteListener, obsoleteScrollP);
		

		// build interface
		int ypos = 0;

		// Row 0: Required label
		Constraints.constrain(this, requiredLabel, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 24, 12, 0,0);

		ypos++;
		Constraints.constrain(this, reqScrollP, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 5, 12, 0,0);


		ypos++;

		// Row 2: Conflicting patches label and list
   		Constraints.constrain(this, conflictLabel, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0,0);

		ypos++;
		Constraints.constrain(this, conflictScrollP, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 5, 12, 0,0);

		ypos++;

		// Row 4: Obsoleted patches label and list
   		Constraints.constrain(this, obsoleteLabel, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 12, 12, 0,0);

		ypos++;
		// Rows 0 to 5 alternate label and list. Only this last list's call passes 1.0 for the two
		// values after the anchor.
		Constraints.constrain(this, obsoleteScrollP, 0, ypos, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 12, 0,0);


		// Enter current patch properties data into the labels and fields
		setPatchTabData(patch);



	}


	// 
	// Initialize the label given the appropriate key
	//
	private void initLabel(JLabel label, String key) {
		actionString = new ActionString(bundle, key);
		  	label.setText(actionString.getString()); 
		label.setDisplayedMnemonic(actionString.getMnemonic());
	}


	//
	// Set up a patch list, its label and its scroll pane
	//
	private void setUpList(JList list, JLabel label, FocusListener listener, JScrollPane scrollP) {


		list.setBackground(defaultColor);
    list.setSelectionBackground(defaultColor);
    list.clearSelection();
	
		// Each list shows three rows before scrolling.
		list.setVisibleRowCount(3);
		
		list.addFocusListener(listener);
		
		// connect label for mnemonic
		label.setLabelFor(list);
	
	  // Truly inherit the look and feel of a new JList by specifying this:
		String prototype = "";
		// A 25-character prototype gives all three lists the same fixed cell width and height,
		// whatever their content.
		for (int i = 0; i<25; i++) {
			prototype += "A";
		}
		list.setPrototypeCellValue(prototype);
	
		scrollP.getViewport().add(list, null, -1);


	}

	//
	// Loads the passed data into the  property fields
	//
	public void setPatchTabData(PatchMgrObj patch) {

    	Vector reqV = new Vector();
		Vector conflictV = new Vector();
		Vector obsolV = new Vector();

		reqV = patch.getRequires();
		conflictV = patch.getIncompatibles();
		obsolV = patch.getObsoletes();

		// A null vector shows a single localized "none" row. A non-null empty vector shows an
		// empty list. All three lists share the same one-element array.
		String noneStr = ResourceStrings.getString(bundle, "prop_none");
		String arrayStr[] = {noneStr};

		// fill the lists
		if (reqV != null) {
			reqList.setListData(reqV);
		}
		else {
			reqList.setListData(arrayStr);
		}

		if (conflictV != null) {
			conflictList.setListData(conflictV);
		}
		else {
			conflictList.setListData(arrayStr);
		}

		if (obsolV != null) {
			obsoleteList.setListData(obsolV);
		}
		else {
			obsoleteList.setListData(arrayStr);
		}

		this.repaint();

	}




	/**
	 * Key of the help page shown for this tab as a whole.
	 */
	public String getHelpName() {
 		return("prop_patches_tab_overview");
 	}
  
  


}
