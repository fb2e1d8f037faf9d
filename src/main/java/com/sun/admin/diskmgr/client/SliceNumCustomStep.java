/*
 * A wizard card where the user picks how many partitions to create, sees the Solaris capacity, and
 * has a backup-slice checkbox. Moving forward stays blocked until a partition count is chosen. On
 * a forward stop, the chosen count is stored in the wizard and a single SliceCustomStep card is
 * created on first use and reused afterwards. Going back always leads to SliceGenStep. Toggling
 * the backup option updates the wizard, reshapes the choice list and rewrites slice index 2.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SliceNumCustomStep extends VWizardCard {

    public static final String NAME = "SliceNumCustomStep";
    /**
     * Initial capacity of the help cache that all of this card's help listeners share.
     */
    public static final int HELP_CACHE_SIZE = 4;

    GenInfoPanel infoPanel;
    Vector helpCache;
    DiskMgrContextHelpListener helpListener;

    DiskData diskData;
    ResourceBundle bundle;
    SliceWizard wizard;
    VDiskMgr theApp;
    SliceCustomStep customStep;
    ActionString actionString;
    JLabel numLabel = new JLabel();
    JComboBox numCombo;
    Vector vNum;
    JCheckBox backupChk; 
    JLabel capacityLabel = new JLabel();
    SelectableLabel capacityField;

    public SliceNumCustomStep(VDiskMgr vDiskMgr, SliceWizard wizard) {
	theApp = vDiskMgr;
	this.wizard = wizard; 
	diskData = wizard.getDiskData(); 
	bundle = theApp.getResourceBundle();

        infoPanel = new GenInfoPanel(wizard);
        // One cache is shared by every help listener in this card; the helpListener field is
        // reassigned for each component, so it ends up holding only the last one.
        helpCache = new Vector(HELP_CACHE_SIZE);
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, 
                                                infoPanel, "disk_wiz_custom");
        infoPanel.setFocusListener(helpListener, true); 

	setTitle(ResourceStrings.getString(bundle, "SliceWizNumStep"));

	constructStep(); 
    }

    private void constructStep() {
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(new GridBagLayout());

	JPanel numPanel = new JPanel();
	numPanel.setLayout(new GridBagLayout());

	/* Number of Partitions panel */
        Constraints.constrain(numPanel, new JLabel(ResourceStrings.getString(
                bundle, "SliceWizNumCustomPartitions")), 0, 0, 3, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 6, 3, 6, 3);

	// Num partitions label
	initLabel(numLabel, "SliceWizNumPartitions"); 
	Constraints.constrain(numPanel, numLabel, 0, 1, 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          0, 0, 0, 12, 6, 3);
	
	// Holds the strings "1" through "7", so combo index i stands for i + 1 partitions; for example
	// index 2 shows "3", and stop stores 3.
	vNum = new Vector(8);
	for (int i = 1; i < 8; i++)
	    vNum.addElement(Integer.toString(i));
	numCombo = new JComboBox(vNum);

        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, 
                                                 infoPanel, "disk_wiz_custom_number");
        theApp.addHelpListener(helpListener, numCombo);

	numLabel.setLabelFor(numCombo); 
	// No initial selection, so start sees index -1 and keeps Forward disabled until the user picks
	// a number.
	numCombo.setSelectedIndex(-1); 
	numCombo.addItemListener(new ComboListener());

	Constraints.constrain(numPanel, numCombo, 1, 1, 2, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          1, 0, 0, 0, 6, 3);

	Constraints.constrain(this, numPanel, 0, 0, 1, 1,
                          GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);

	/* Backups */
	JPanel backupPanel = new JPanel(); 
	backupPanel.setLayout(new GridBagLayout());

	Constraints.constrain(backupPanel, new JSeparator(), 0, 0, 1, 1,
                          GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, 1, 0,
                          6, 3, 6, 3);

        Constraints.constrain(backupPanel, new JLabel(ResourceStrings.getString(
                bundle, "SliceWizNumBackupLabel")), 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 6, 3, 6, 3);

	backupChk = new JCheckBox(); 
	actionString = new ActionString(bundle, "SliceWizNumBackup"); 
	backupChk.setText(actionString.getString());
	backupChk.setMnemonic(actionString.getMnemonic());

        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, 
                                                infoPanel, "disk_wiz_custom_backup");
        theApp.addHelpListener(helpListener, backupChk);

	// Starts checked, which fits a list that offers only up to 7 partitions. It is also disabled
	// here, so ChkListener runs only if the box is enabled later.
	backupChk.setSelected(true); 
	backupChk.setEnabled(false); 
	backupChk.addActionListener(new ChkListener()); 

	Constraints.constrain(backupPanel, backupChk, 0, 2, 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          1, 0, 0, 12, 3, 3);

	Constraints.constrain(this, backupPanel, 0, 1, 1, 1,
                          GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);

	/* Solaris Capacity */
	JPanel capacityPanel = new JPanel(); 
	capacityPanel.setLayout(new GridBagLayout()); 

	// Capacity label
	initLabel(capacityLabel, "SliceWizNumCapacity"); 
	Constraints.constrain(capacityPanel, capacityLabel, 0, 0, 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          0, 0, 0, 3, 6, 3);

	// capacity
	capacityField = new SelectableLabel(diskData.getSolarisDiskCapacity(), 6);

        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, 
                                                infoPanel, "disk_wiz_custom_capacity");
        theApp.addHelpListener(helpListener, capacityField);

	capacityLabel.setLabelFor(capacityField); 

	Constraints.constrain(capacityPanel, capacityField, 1, 0, 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          0, 0, 0, 6, 6, 3);

	Constraints.constrain(capacityPanel, new JLabel(ResourceStrings.getString(bundle, "GB")), 
				2, 0, 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST,
                          1, 0, 0, 3, 6, 3);

	Constraints.constrain(this, capacityPanel, 0, 2, 1, 1,
                          GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);

	/* blank panel */
	Constraints.constrain(this, new JPanel(), 0, 3, 1, 1,
				GridBagConstraints.BOTH, GridBagConstraints.WEST, 
				1, 1, 0, 0, 0, 0); 
    }
 
    private void initLabel(JLabel label, String key) {
	// Stores the new ActionString in the shared actionString field, overwriting the previous one.
	actionString = new ActionString(bundle, key); 
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    @Override
    public void start() {
	super.start();
	// Backward is always allowed; Forward depends on whether a partition count is selected.
	setProperty("vwp.canmovebackward", "vwp.true");
	if (numCombo.getSelectedIndex() == -1) {
	    setProperty("vwp.canmoveforward", "vwp.false");
	} else		
	    setProperty("vwp.canmoveforward", "vwp.true");
    }

    /**
     * Has no state to clear: the selection and checkbox survive a return to this card.
     */
    public void reset() {
    }

    public boolean isSubStep() {
	return true;
    }

    public boolean stop(boolean direction) {
	// Set on every stop, in either direction, so going back from this card always reaches
	// SliceGenStep.
	getManager().setPrevious(NAME, "SliceGenStep");

	if (direction) {
	    // Forward is disabled while the index is -1, so a forward stop normally stores a count
	    // from 1 up to the list size.
	    wizard.setNumSlices(numCombo.getSelectedIndex() + 1); 
	    // Built only once and registered with the wizard once; later forward passes reuse the same
	    // card instead of adding duplicates.
	    if (customStep == null) {
		customStep = new SliceCustomStep(theApp, wizard, 0); 
		wizard.addCard(customStep.getName(), customStep);
	    }
	    getManager().setNext(getManager().getCurrent(), customStep.getName());
	}
	return true;
    }

    class ComboListener implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
	// Fires on both selection and deselection events; its only job is to unblock Forward after the
	// first choice is made.
	if (getProperty("vwp.canmoveforward").equals("vwp.false")) {
		setProperty("vwp.canmoveforward", "vwp.true");
	    }
	}
    }

    class ChkListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    wizard.createBackup(backupChk.isSelected()); 
	    // With the backup checked and eight entries present, the eighth entry ("8" at index 7) is
	    // removed. In every other case "8" is appended as the last entry.
	    if (backupChk.isSelected() && numCombo.getItemCount() == 8) {
		/* remove '8' as an option for partition number */
		if (numCombo.getSelectedIndex() == 7) {
		    // Clearing the selection fires ComboListener, which may set Forward to true; the next
		    // line must come after it to leave Forward disabled.
		    numCombo.setSelectedIndex(-1); 
		    setProperty("vwp.canmoveforward", "vwp.false");
		}
		numCombo.removeItemAt(7); 
	    } 
	    else
		numCombo.addItem(Integer.toString(8)); 
	    
	    // Assumes the wizard's slice list has at least three entries. Index 2 is the backup slice:
	    // checked tags it BACKUP, and unchecked resets it to tag 0 with cylinders 0 to 0.
	    SliceData sdata = (SliceData)wizard.getSlices().elementAt(2); 
	    if (backupChk.isSelected()) {
		sdata.setTag(SliceData.BACKUP); 
	    }
	    else {
		sdata.setTag((short)0);
	        sdata.setStartCylinder(0);
	        sdata.setEndCylinder(0);	
	    }
	}
    }
}
