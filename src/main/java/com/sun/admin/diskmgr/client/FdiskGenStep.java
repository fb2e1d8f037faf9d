/*
 * First card of the fdisk wizard: it shows a warning, a combo for choosing one to four partitions
 * and the disk capacity in GB, and hooks context help to the info panel, combo and capacity field.
 * On a forward move, stop stores the chosen count in the wizard and, on the first forward move
 * only, builds and registers a custom step card, then links the current card's Next to it. The
 * constructor reads the disk data from the wizard and marks this card as first in the wizard
 * manager's flow.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FdiskGenStep extends VWizardCard {
   
    public static final String NAME = "FdiskGenStep"; 
    /**
     * Combo choices in ascending order, because stop turns selected index i into i+1 partitions.
     */
    private static final String partArr[] = {"1","2","3","4"};
    /**
     * Initial capacity of helpCache, which all three help listeners of this card share.
     */
    public static final int HELP_CACHE_SIZE = 3;

    GenInfoPanel infoPanel;
    Vector helpCache;
    /**
     * Reassigned in constructStep, so after construction it holds the capacity-field listener; the
     * info panel keeps the first one given to it.
     */
    DiskMgrContextHelpListener helpListener;
    
    DiskData diskData;
    ResourceBundle bundle;
    FdiskWizard wizard;
    VDiskMgr theApp;
    /**
     * Created lazily in stop and then reused, so pressing Next again after going back does not add
     * a second custom card.
     */
    FdiskCustomStep customStep = null;

    ActionString actionString;
    JLabel partitionLabel = new JLabel();
    JComboBox partitionCombo;

    JLabel capacityLabel = new JLabel();
    SelectableLabel capacityField; 

    public FdiskGenStep(VDiskMgr theApp, FdiskWizard wizard) {
	this.theApp = theApp;
	this.wizard = wizard;
	diskData = wizard.getDiskData();
	bundle = theApp.getResourceBundle();

	infoPanel = new GenInfoPanel(wizard);
	helpCache = new Vector(HELP_CACHE_SIZE);

	helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
	    infoPanel, "fdisk_wiz_select");

	infoPanel.setFocusListener(helpListener, true);
	setTitle(ResourceStrings.getString(bundle, "FdiskWizGenStep"));
	// Needs bundle, diskData, helpCache and infoPanel already set, since the layout and its help
	// listeners use them.
	constructStep();
	// Should be the first step in flow 
	wizard.getManager().setFirst(NAME);
    }

    private void constructStep() {
	GridBagConstraints cst = new GridBagConstraints();

	setLayout(new GridBagLayout());
	// warning text
	  
	Constraints.constrain(this, new FlowArea(
	    ResourceStrings.getString(bundle, "FdiskWizGenWarning"),30, 
	    Constants.PROPS_RO_VALUE_FONT), 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, 
	    GridBagConstraints.WEST, 1.0, 0, 3, 3,3,3);

	// constructMainPanel 
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new GridBagLayout());
	// FdiskWizGenPartitions 
	initLabel(partitionLabel, "FdiskWizGenPartitions");
	Constraints.constrain(mainPanel, partitionLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 12, 12, 6, 6);

	// A JComboBox built from a non-empty array selects its first item, so the count starts at one
	// partition.
	partitionCombo = new JComboBox(partArr);
	partitionLabel.setLabelFor(partitionCombo);
	
	helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
	    infoPanel, "fdisk_wiz_select_number");
	theApp.addHelpListener(helpListener, partitionCombo);
	
	Constraints.constrain(mainPanel, partitionCombo, 1,0,2,1, GridBagConstraints.NONE, 
	    GridBagConstraints.WEST, 1.0, 0, 0, 12, 0, 3);	

        // FdiskWizGenCapacity
	initLabel(capacityLabel, "FdiskWizGenCapacity");
	Constraints.constrain(mainPanel, capacityLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 6, 12, 6, 6);

	// get disk capacity
	capacityField = new SelectableLabel(diskData.getDiskCapacity(), 6);
	// The capacity string comes straight from DiskData and is followed by the GB unit label in
	// column 2 of the same row.
	capacityLabel.setLabelFor(capacityField);
	
	helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
	    infoPanel, "fdisk_wiz_select_capacity");
	theApp.addHelpListener(helpListener, capacityField);
	
	Constraints.constrain(mainPanel, capacityField, 1,1,1,1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 12, 0,6);

	// capacity unit label
	Constraints.constrain(mainPanel, new JLabel(ResourceStrings.getString(bundle, "GB")), 
	    2, 1, 1, 1,	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 
	    0, 3, 0, 6);
	
	// The main panel sits in column 0, row 1, below the warning, which spans both columns of row
	// 0.
	Constraints.constrain(this, mainPanel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 3, 3, 3, 3);


        // constrain extra spaces in overall panel 

	JPanel afterPanel = new JPanel();
	// Takes the spare width beside the main panel with its horizontal weight, so the fields stay
	// at the left.
	Constraints.constrain(this, afterPanel, 1, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0, 0, 0, 0, 0);
      
	// Row 2 filler with weight in both directions pushes everything above it to the top.
	Constraints.constrain(this, new JPanel(), 0, 2, 2, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.WEST,
	    1.0, 1.0, 0, 0, 0, 0);  

	// FdiskWizard replaces this with FdiskReviewStep.getMaxStepSize right after construction.
	this.setPreferredSize(new Dimension(400, 280));	

    }

    /**
     * Text and mnemonic both come from one bundle key through the shared actionString field.
     */
    private void initLabel(JLabel label, String key) {
	actionString = new ActionString(bundle, key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    public void start() {
	super.start();
	// Going back is disabled because this is the first card in the flow.
	setProperty("vwp.canmovebackward", "vwp.false");
	setProperty("vwp.canmoveforward", "vwp.true");
    }

    public void reset() {}

    public boolean isSubStep() {
	return false;
    }

    /**
     * A backward move returns true and changes nothing. Forward example: choosing "3" gives index
     * 2, so the wizard gets 3 partitions.
     */
    public boolean stop(boolean fwd) {
	if (fwd) {
	    // Refuse to move on without a selected number of partitions
	    if (partitionCombo.getSelectedIndex() == -1) {
		setProperty("vwp.canmoveforward", "vwp.false");
		return false;
	    }

	    // Store the number of partitions selected in the wizard
	    wizard.setNumPartitions(partitionCombo.getSelectedIndex() + 1);
	    // Only the first forward move builds the card; later ones just relink Next to the same
	    // card.
	    if (customStep == null) {
		// Create the substeps that are associated with this wizard step
		customStep = new FdiskCustomStep(theApp, wizard, 0);
		wizard.addCard(customStep.getName(), customStep);
	    }
	    
	    // Sets the correct substep to be launched when we use the "Next" 
	    // button
	    getManager().setNext(getManager().getCurrent(), customStep.getName());
	}    
	return true;
    }	
}
