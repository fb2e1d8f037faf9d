package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/*
 * This implements the init step of the wizard, allowing the user to choose
 * whether to use the wizard in custom or equal-size mode...
 */

public class SliceGenStep extends VWizardCard
{
    public static final String NAME = "SliceGenStep";
    public static final int HELP_CACHE_SIZE = 3;

    // Keep a pointer to the current disk...
    private DiskData diskData;
    // Useful for all the labels/components...
    private ResourceBundle     bundle;
    // Keep a pointer to the current wizard
    private SliceWizard wizard;
    private VDiskMgr theApp;
    
    private SliceNumEqualStep numEqualStep;
    private SliceNumCustomStep numCustomStep;
    
    // Instantiate the standard panel of name information...
    private GenInfoPanel infoPanel;
    private Vector helpCache;
    private DiskMgrContextHelpListener helpListener;
    /**
     * Construct the start wizard step.
     */
    public SliceGenStep(VDiskMgr theApp, SliceWizard theWizard) 
    {
	this.theApp = theApp;
	wizard = theWizard;
	diskData = wizard.getDiskData();
        bundle = theApp.getResourceBundle();
	infoPanel = new GenInfoPanel(theWizard);
	// One cache is shared by the three help listeners of this step: the panel and both buttons.
	helpCache = new Vector(HELP_CACHE_SIZE);
        helpListener = new DiskMgrContextHelpListener(
	    theApp, helpCache, infoPanel, "disk_wiz_start");
        // The info panel itself shows the general step help when it gains focus.
        infoPanel.setFocusListener(helpListener, true);
	
        setTitle(ResourceStrings.getString(bundle, "SliceWizGenStep"));
        constructStep();
    }
    
    /**
     * Construct the GUI for the start step
     */
    private void constructStep()
    {
        GridBagConstraints gbc = new GridBagConstraints();
        
        setLayout(new GridBagLayout());
	// Add the head text explanation of what's going on...
	FlowArea introArea = new FlowArea(
	    ResourceStrings.getString(bundle, "SliceWizGenWarning"),
		30, Constants.PROPS_RO_VALUE_FONT);
	Constraints.constrain(this, introArea, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0.0, 3, 3, 3, 3);
        // Construct the "Options" group...
	JLabel optionsLabel = new JLabel(
	    ResourceStrings.getString(bundle, "SliceWizGenChoose"));
        Constraints.constrain(this, optionsLabel, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0.0, 3, 3, 3, 3);
	    
        // Add radio buttons for the custom/equal options...
	ButtonGroup optionsGroup = new ButtonGroup();
	// Custom partitioning option...
        initRadioButton(customRBtn, ResourceStrings.getString(bundle, "SliceWizGenCustom"));
        customRBtn.setSelected(true);
	optionsGroup.add(customRBtn);
	// Set up context sensitive help mapping for the custom radio button
	// and add this as a focus listener...
        helpListener = new DiskMgrContextHelpListener(
	    theApp, helpCache, infoPanel, "disk_wiz_start_custom");
        theApp.addHelpListener(helpListener, customRBtn);
        Constraints.constrain(this, customRBtn, 0, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0.0, 0, 12, 0, 3);
	
	
	// Equal-size partitioning option...
	initRadioButton(equalRBtn, ResourceStrings.getString(bundle, "SliceWizGenEqual"));
        optionsGroup.add(equalRBtn);	    
	// Set up context sensitive help mapping for the equal radio button
	// and add this as a focus listener...
        helpListener = new DiskMgrContextHelpListener(
	    theApp, helpCache, infoPanel, "disk_wiz_start_equal");
        theApp.addHelpListener(helpListener, equalRBtn);
        Constraints.constrain(this, equalRBtn, 0, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0.0, 0, 12, 0, 3);
	
 	// Add extra panel to soak up extra space...
        Constraints.constrain(this, new JPanel(), 0, 4, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
	// Set the preferred size of the wizard panel...
	setPreferredSize(new Dimension(400, 375));
    }
    
    // Radio buttons
    private ActionString actionString;
    /**
     * Field initializers run before the constructor body, so these buttons already exist when
     * constructStep uses them, even though they are declared further down.
     */
    private JRadioButton customRBtn = new JRadioButton();
    private JRadioButton equalRBtn = new JRadioButton();

    /*
     * Sets the radio button text and extracts the mnemonic...
     */
    private void initRadioButton(JRadioButton radioBtn, String strCode) {
        actionString = new ActionString(bundle, strCode);
	radioBtn.setText(actionString.getString());
        radioBtn.setMnemonic(actionString.getMnemonic());
    }
        
    /**
     * Start the wizard step
     */
    public void start()
    {
        super.start();
        // Both directions stay enabled because a mode is always selected.
        setProperty("vwp.canmovebackward", 
            "vwp.true");
        setProperty("vwp.canmoveforward",
            "vwp.true");
    }
    
    /**
     * Nothing to reset in this step
     */   
    public void reset()
    {
    }

    /**
     * Return true if this is a substep in the deck.  False if it is not.
     *
     * @return true if this is a substep in the deck.
     */
    public boolean isSubStep()
    {
        // This is a top-level step, not a substep.
        return false;
    }
   
    /**
     * do any cleanup when stepping away from this wiz step
     * 
     * @param moveforward boolean true if we're moving forward, false 
     * if we're moving back
     * @return true if the stop was successful.  False if it was not.
     */
    public boolean stop(boolean moveforward)
    {
	// Moving forward records the mode and points the next step at the matching branch. The branch
	// card is built and added only on first use, then reused on later passes.
	if(moveforward) {
	    // Store the last selection in the backing object.
	    wizard.setCustom(customRBtn.isSelected());
	    // The two buttons share one group and custom starts selected, so exactly one branch is
	    // taken.
	    if(equalRBtn.isSelected()) {
		if(numEqualStep == null) {
		    numEqualStep = new SliceNumEqualStep(theApp, wizard);
		    wizard.addCard("SliceNumEqualStep", numEqualStep);
		}
		getManager().setNext(getManager().getCurrent(), "SliceNumEqualStep");
            } else {
    		if(numCustomStep == null) {
		    numCustomStep = new SliceNumCustomStep(theApp, wizard);
		    wizard.addCard("SliceNumCustomStep", numCustomStep);
		}
		getManager().setNext(getManager().getCurrent(), "SliceNumCustomStep");
		
            }
	} else {
	    // Go back to the disk usage warning step...
	    getManager().setPrevious(getManager().getCurrent(), "PartitionDiskUsageWarnStep");
	 }
        // Navigation is never blocked here.
        return true;
    }
}
