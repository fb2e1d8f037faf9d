/*
 * Lets the user choose patches to add by moving names from an available list (the in list) to an
 * add list (the out list) in a PatchMemberSelector. The selector's own move buttons are rewired to
 * addRmBtnListener, which checks every move with VerifyPatch.verifyPatchToAdd before making it.
 * Those checks use the card's shared spooled-patch table, package table, patch-manager vector and
 * system OS and architecture. When an added patch requires others, a warning dialog's OK and
 * Cancel listeners set addReqAction, and the add path reads it right after building the dialog.
 * After each button action the card sets vwp.canmoveforward from whether the add list is empty.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.patchmgr.common.VerifyPatch;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.VActionString;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public
class CommonListCard extends VWizardCard {

    /**
     * Supplies the resource bundle, the frame, the patch manager used for README lookups and error
     * reporting.
     */
    protected VPatchMgr theApp;

    /**
     * Resource bundle
     */
    protected ResourceBundle bundle;

    /**
     * Action String of common fields
     */
    protected ActionString actionString;

    private VWizard wiz;

    /**
     * The in list holds patches that can be added and the out list holds patches chosen for
     * adding; its move buttons are rewired in constructStep.
     */
    protected PatchMemberSelector patchSelect;

    /*
     * 'availPatches' is the initial in list of the patch selector and
     * 'addPatches' (initially empty) is its initial out list.
     * Changes made on the lists are kept inside PatchMemberSelector.
     */
    protected Vector availPatches = new Vector();
    protected Vector addPatches = new Vector();

    /**
     * Enabled only while exactly one in-list entry is selected, and disabled while a move is being
     * verified.
     */
    protected JButton viewBtn = new JButton();

    /* action string constants */
    protected static final String VERIFY_ADD = "verifyAdd";
    /**
     * Set as the action commands of the two move buttons so the single addRmBtnListener class can
     * tell add from remove.
     */
    protected static final String VERIFY_RM = "verifyRm";

    protected boolean firstLoad = true;
    /**
     * Written only by the OK and Cancel listeners of the required-patches warning and reset to
     * false before each such dialog, so an earlier OK cannot carry over.
     */
    protected boolean addReqAction = false;

    /**
     * This and the next five fields are passed into every verifyPatchToAdd call, both when adding
     * and when checking whether a removal is allowed.
     */
    protected Hashtable spooledPatchHashT = new Hashtable();
    protected Hashtable pkgHashT = new Hashtable();
    protected Vector patchMgrObjVec = new Vector();
    protected Vector verifyVec = new Vector();
    protected String systArch = "";
    protected String systOS = "";
    public VDialog dlg = null;

    public CommonListCard(VPatchMgr theApp, VWizard wiz) {

	this.theApp = theApp;
	this.wiz = wiz;
	// The bundle must be set before constructStep runs, because every label and button text below
	// is read from it.
	bundle = this.theApp.getResourceBundle();
	constructStep();
    }

    public void constructStep() {

	EnableNextListener EnableNextListener = new EnableNextListener();
	GridBagLayout gbl = new GridBagLayout(); 
	this.setLayout(gbl);
	JPanel patchPane = new JPanel();
	patchPane.setLayout(gbl);

        // Note:  AvailPatches is the "initial in items list"
        // `addPatches' is the "initial out items list"
	patchSelect  = new PatchMemberSelector(availPatches, addPatches, false);

	patchSelect.setLabels(new VActionString(bundle, "avail_patch_lbl"),
				new VActionString(bundle, "add_patch_lbl"),
				new VActionString(bundle, "add_lbl"),
				new VActionString(bundle, "rm_lbl"),
				null, null);

	// Give the list cells a fixed prototype width.
	//
	JList 	inlist = patchSelect.getInList(),
			outlist = patchSelect.getOutList();
	// A prototype of 15 'A' characters makes the JList size its cells from this value, so the list
	// width stays fixed as patches move in and out.
	String prototype = "";
	for (int i = 0; i < 15; i++)
	    prototype = prototype + "A";

	inlist.setPrototypeCellValue(prototype);
	outlist.setPrototypeCellValue(prototype);

	outlist.setVisibleRowCount(10);
	inlist.setVisibleRowCount(10);
	// With single selection, getSelectedValue in the button listener names exactly the one patch
	// that a click acts on.
	outlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	inlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	JButton addButton = patchSelect.getMoveRightButton();
	JButton rmButton = patchSelect.getMoveLeftButton();
	addButton.getActionCommand();
	// The selector's default listener is removed first so that a click runs only the verification;
	// the verifying listener then calls moveLtoR or moveRtoL itself.
	addButton.removeActionListener(
		patchSelect.getMoveRightButtonActionListener());
	addButton.addActionListener(new addRmBtnListener());
	addButton.setActionCommand(VERIFY_ADD);

	rmButton.removeActionListener(
		patchSelect.getMoveLeftButtonActionListener());
	rmButton.addActionListener(new addRmBtnListener());
	rmButton.setActionCommand(VERIFY_RM);

	inlist.addListSelectionListener(
	    new ListSelectionListener()  {
		    public void valueChanged(ListSelectionEvent event ) {
				// Zero selected indices disables the button; under single selection any selection
				// enables it.
				if ((inlist.getSelectedIndices()).length == 1) {
				    viewBtn.setEnabled(true);
				} else {
				    viewBtn.setEnabled(false);
				}
			}
	    }
	);

        //patchPane's gridbag layout constraints
	Constraints.constrain(
		patchPane, // conatinter object
		patchSelect, //componet object
		0, //gridx
		0, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.NORTHWEST, //anchor
		0, // weightx
		1.0, //weighty
		10, //top
		0, //left
		0, //bottom
		0); //right

        //This card's gridbag constraints
	Constraints.constrain(
		this, // conatinter object
		patchPane, //componet object
		0, //gridx
		0, //gridy
		2, //gridwidth
		1, //gridheight
		GridBagConstraints.BOTH, //fill
		GridBagConstraints.CENTER, //anchor
		1.0, // weightx
		1.0, //weighty
		0, //top
		16, //left
		12, //bottom
		16); //right
			
	initButton(viewBtn, "viewReadme_btn_lbl");	
	viewBtn.setEnabled(false);

	Constraints.constrain(
		this, // conatinter object
		viewBtn, //componet object
		0, //gridx
		1, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		0, //top
		37, //left
		10, //bottom
		0); //right

        // Focus gained and focus lost both call updateStatus.
        this.addFocusListener(EnableNextListener);
    }

    /**
     * Initialize the Action String of Buttons
     */
    private void initButton(JButton button, String key) {
        // The shared actionString field is overwritten on each call and keeps only the last key's
        // string.
        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Empty here; it is called on focus changes by EnableNextListener.
     */
    protected void updateStatus() {
    } //updateStatus method

    public void start() {

    } //start method

    public boolean stop(boolean next) {

        // Always returns true, so this card never blocks leaving the step.
        return true;
    } //stop method
    
    public void reset() {
    } //reset method

    public boolean isSubStep() {
        return false;
    } //isSubStep method

    class EnableNextListener implements FocusListener {
       public void focusGained(FocusEvent evt) {
            updateStatus();
        }

       public void focusLost(FocusEvent evt) {
            updateStatus();
        }
    }
 
    class addRmBtnListener implements ActionListener {
        /*
         * Verifies the selected patch before moving it between the lists.
         * Adding a patch also offers to add the patches it requires;
         * removing a patch is refused while other added patches require it.
         */
        public void actionPerformed(ActionEvent evt) {

            if (evt.getActionCommand().equals(VERIFY_ADD)) {
		viewBtn.setEnabled(false);
	    	Object selVisibleElem = patchSelect.getInList()
					.getSelectedValue();
                String selPatchName = (String)selVisibleElem;
                Vector requiredPatches = new Vector();
                Vector spooledElem = new Vector();
                // Returns an error message, or null if the patch may be added, and fills
                // spooledElem with messages and requiredPatches with the names of needed patches;
                // it receives a copy of the out list.
                String errMsg = VerifyPatch.verifyPatchToAdd(selPatchName, 
                        spooledElem, requiredPatches,spooledPatchHashT, 
                        patchMgrObjVec,pkgHashT,
			(Vector)patchSelect.getOutItems().clone(),
			systOS, systArch, bundle);

                // On an error nothing moves, and the view button is re-enabled because the
                // selection is unchanged.
                if (errMsg != null) {
                    new ErrorDialog(null, errMsg);
		    viewBtn.setEnabled(true);
                } else if (requiredPatches.size() != 0) {
                    Object OKEvent = null;
                    String requiredMsg = "";
                    ActionListener OKListener =
                        new AddRequiredOKBtnListener();

                    ActionListener CancelListener =
                        new AddRequiredCancelBtnListener();

		    // build up list of required patches
                    String patchList = (String)requiredPatches.elementAt(0);
		    for (int i = 1; i < requiredPatches.size(); i++) {
                        patchList = patchList + " " +
				(String)requiredPatches.elementAt(i);
		    }

                    // The selected patch fills placeholder {0} of the warning text and the joined
                    // list fills {1}.
                    Object[] patchGroup = {selPatchName, patchList};
                    requiredMsg =  MessageFormat.format(ResourceStrings.
			getString(bundle, "wrn_add_required_message"),
			patchGroup);

                    addReqAction = false;
		    // Any messages gathered during verification are appended after a newline.
		    String msgList = VerifyPatch.coaleseMessages(spooledElem);
		    if (msgList != null) {
			requiredMsg = requiredMsg + "\n" + msgList;
		    }

                    new WarningDialog(
                    	null,
			ResourceStrings.getString(
					bundle, "wrn_add_required_title"),
                    	requiredMsg,
                    	OKListener,
                    	CancelListener,
			ResourceStrings.getString(
					bundle, "wrn_btn_caption_add"));
		    viewBtn.setEnabled(true);

                    // True only if the OK listener ran, and that only happens by the time this
                    // line is reached if the WarningDialog constructor waited for the user's
                    // choice.
                    if (addReqAction == true) {
                        // The selected patch is moved first, so the lists are copied afterwards
                        // and those copies include that move.
                        patchSelect.moveLtoR();
			Vector ltor = (Vector)
				patchSelect.getInItems().clone();
			Vector rtol = (Vector)
				patchSelect.getOutItems().clone();

			// move the required patches to the out list as well
			for(int j = 0; j < requiredPatches.size(); j++) {
			    String reqPatch =
				(String)requiredPatches.elementAt(j);
			    for (int i = 0; i < ltor.size(); i++) {
				String patch = (String)(ltor.elementAt(i));
				if(patch.equals(reqPatch)) {
				    ltor.removeElementAt(i);
				    rtol.add(patch);
				    break;
				}
			    }
			}
			// The edited copies replace the selector's lists in one step.
			patchSelect.setInItems(ltor);
			patchSelect.setOutItems(rtol);

                    }
                } else {
		    // With no error and no requirements, informational messages are shown before the patch
		    // moves.
		    String msgList = 
			VerifyPatch.coaleseMessages(spooledElem);
		    if (msgList != null) {
			new ErrorDialog(theApp.getFrame(),
				ResourceStrings.getString(
					bundle, "generic_info_title"),
				msgList,
				true);
		    }

                     patchSelect.moveLtoR();
                }


            } else if (evt.getActionCommand().equals(VERIFY_RM)) {
		viewBtn.setEnabled(false);

                // Check if any selected patches has required relationship
                // with this patch. What this means is we attempt to find
                // the patch in the requiredpatch vector of other patches in
                // the addpatch list. If we find it, this means the selected
                // patch is required by another patch. If we do, we collect
                // the names of the patches requiring it, and report this 
                // error.
                //
                Object selVisibleElem = patchSelect.getOutList()
                                .getSelectedValue();
                String selPatchName = (String)selVisibleElem;
                Vector patchVec = (Vector)(patchSelect.getOutItems()).clone();

                Object OKEvent = null;
                String patchesRequiring = null;
                for (int i = 0; i < patchVec.size(); i++) {
                    String patch = (String)patchVec.elementAt(i);
                    Vector requiredPatches = new Vector();
		    // A null message vector and an empty vector take the place of the out list; an added
		    // patch counts only if its verification returns null and lists at least one required
		    // patch.
		    if ((VerifyPatch.verifyPatchToAdd(patch, null, 
				requiredPatches, spooledPatchHashT, 
                                patchMgrObjVec,pkgHashT, new Vector(),
				systOS, systArch, bundle) == null) &&
				(requiredPatches.size() != 0)) {
                      
			for (int j = 0; j < requiredPatches.size(); j++) {
			    String reqPatch =
				(String)requiredPatches.elementAt(j);
			    // The selected patch is itself in patchVec; it can only match here if it lists
			    // itself as required.
			    if(selPatchName.equals(reqPatch)) {
                        	if (patchesRequiring == null) {
                            	    patchesRequiring = patch;
                        	} else {
                            	    // If P1 and P4 both require the selected patch, the list
                            	    // becomes "P1 P4".
                            	    patchesRequiring = patchesRequiring + " " +  patch;
                        	}
		            }
		    	}
		    }
                }
                //Has dependencies ... so give error message and exit.
                if (patchesRequiring != null) {
                    // Placeholder {0} gets the patches that require the selected one and {1} gets
                    // the selected patch.
                    Object[] patchgroup = {patchesRequiring, selPatchName};

                    String error_msg = MessageFormat.format(ResourceStrings.
			getString(bundle,"er_rm_required"), patchgroup);
            	    new ErrorDialog(null,error_msg);
		    viewBtn.setEnabled(true);

                /* These patches can be removed...move patches from
                   the RHS of patch selector to LHS box */
                } else {
                // The removed patch is appended to the in list, so the list is sorted and set back
                // to return it to its ordered place.
                patchSelect.moveRtoL();
                Vector v = patchSelect.getInItems();
                Sort.sort(v);
                patchSelect.setInItems(v);
                JList plist = patchSelect.getInList();
                plist.repaint();
                patchSelect.repaint();
                }
            }

            // Runs after both paths, including refused moves, so forward navigation is possible
            // exactly when the add list is non-empty.
            if (patchSelect.getOutItems().size() > 0) {
                setProperty("vwp.canmoveforward", "vwp.true");
            } else {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
        }
    }

   class AddRequiredOKBtnListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {

            // The add path reads this flag to decide whether to move the required patches as well.
            addReqAction = true;
        }
    }

   class AddRequiredCancelBtnListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            addReqAction = false;

        }
    }

    /**
     * Shows the README of the patch selected in the in list, read from patchDir, in a modal
     * dialog.
     */
    class ViewBtnListener implements ActionListener {
	private String patchDir;

	public ViewBtnListener(String patchDir) {
                this.patchDir = patchDir;

        }
        public void actionPerformed(ActionEvent evt) {
		String ifMenu = "";
                Object selVisibleElem = patchSelect.getInList()
                                .getSelectedValue();
                String selPatchName = (String)selVisibleElem;
                // The second argument makes the dialog modal; the panel's button closes it.
                final VDialog dialog = new VDialog(theApp.getFrame(), true);

                PatchReadmePanel p = new PatchReadmePanel(theApp, dialog);
                dialog.setComponent(p);
                p.getButton().addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.close();
                }
                });

		String readmeInfo = null;

		// An empty patchDir falls back to the spool directory "/patch_spool".
		if (patchDir.length() > 0) {
                    try {
			readmeInfo = theApp.getpatchM().
				getReadmeOfPatch(patchDir, selPatchName);
                    } catch (AdminException e) {
			// On a lookup failure the error is reported and no dialog is shown.
			theApp.reportErrorException(e);
		    	return;
                    }
		} else {
		    String tmpSpoolDir = "/patch_spool";
                    try {
			readmeInfo = theApp.getpatchM().
				getReadmeOfPatch(tmpSpoolDir, selPatchName);
		    } catch (AdminException e) {
			theApp.reportErrorException(e);
			return;
		    }
		}
                // A null README leaves the panel's content unchanged while the dialog still opens.
                if (readmeInfo != null) {
                    p.setReadmeData(readmeInfo);
                }
		String title = ResourceStrings.getString(bundle, "patch_readme_title");
                dialog.setTitle(title + " " + selPatchName );
                dialog.pack();
                dialog.repaint();
                // The dialog is centered over the console frame stored under the "vconsole.frame"
                // property.
                dialog.showCenter((Component)theApp.getProperties().getPropertyObject(
                 "vconsole.frame"));
    	}
     }

}
