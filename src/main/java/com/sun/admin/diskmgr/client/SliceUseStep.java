package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard card with one row per slice to create: slice number, size and what the slice is used for.
 * When the wizard keeps a backup slice, one extra row shows it as a fixed label rather than a
 * choice.
 */
public class SliceUseStep extends VWizardCard {
    public static final String NAME = "SliceUseStep";      // unique id string
    public static final int HELP_CACHE_SIZE = 3;         // Cache size 
    GenInfoPanel infoPanel;                              // infoPanel
    Vector helpCache;                                    // cache array for help
    DiskMgrContextHelpListener helpListener;             // context help listener
    DiskData diskData;
    ResourceBundle _bundle;
    SliceWizard _wizard;
    VDiskMgr _theApp;
    SliceFsStep fsStep = null;
    int numSlices;
    int numToCreate;
    boolean backup;
    Vector slices;
    
    Vector vCombos;
   

    public SliceUseStep(VDiskMgr theApp, SliceWizard wizard) {
	_theApp = theApp;
	_wizard = wizard;
	diskData = _wizard.getDiskData();
	_bundle = theApp.getResourceBundle();
	infoPanel = new GenInfoPanel(_wizard);	
	helpCache = new Vector(HELP_CACHE_SIZE);
	helpListener =
            new DiskMgrContextHelpListener(_theApp, helpCache, infoPanel, 
            "disk_wiz_each");
	infoPanel.setFocusListener(helpListener,true);

	setTitle (ResourceStrings.getString(_bundle, "SliceWizUseStep"));
        constructStep();
    }

    private void constructStep()
    {
	// Clear old components
	this.removeAll();
	// Every rebuild starts from fresh slice data, so earlier tags and cylinder ranges do not carry
	// over into a new layout.
	_wizard.resetSliceData();
	
	// Lay out the GUI components
        GridBagConstraints gbc = new GridBagConstraints();

        this.setLayout(new GridBagLayout());

	// Panel to hold the column headers and one row per slice
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new GridBagLayout());

	// Partition label
            JLabel pLabel = new JLabel(ResourceStrings.getString(_bundle,
		    "SliceWizPartition"));
	    Constraints.constrain(mainPanel, pLabel, 0, 0,
	        1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	        6, 6, 6, 6);

	// Size label
            JLabel sLabel = new JLabel(ResourceStrings.getString(_bundle,
		    "SliceWizSize"));
	    Constraints.constrain(mainPanel, sLabel, 1, 0,
	        1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	        6, 6, 6, 6);

	// Used for label
            JLabel uLabel = new JLabel(ResourceStrings.getString(_bundle,
		    "SliceWizUsedFor"));
	    Constraints.constrain(mainPanel, uLabel, 2, 0,
	        1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	        6, 6, 6, 6);

	// Add some stretchy space
	JPanel headStretchy = new JPanel();
	Constraints.constrain(mainPanel, headStretchy, 3, 0,
	    1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0d, 0.0d,
	    0, 0, 0, 0);

	// These three values are kept so that start() can tell whether the layout is out of date.
	numSlices = _wizard.getNumSlices();
	backup = _wizard.hasBackup();
	numToCreate = numSlices;
	// The backup adds a row but gets no share of the disk. For example, 3 slices plus backup gives
	// 4 rows.
	if (backup) numToCreate++;

	vCombos = new Vector(numToCreate);

	for (int i = 0; i < numToCreate; i++) {

	    // Row 0 holds the column headers
	    int row = i + 1;

	    // Slice number label
	    JLabel sliceLabel = null;
	    // With one slice plus backup there are only rows 0 and 1. Row 1 is then the backup and is
	    // shown as slice 2.
	    if (backup && (numSlices == 1) && (i == 1)) {
	    	sliceLabel = new JLabel(Integer.toString(2));
	    } else {
	    	sliceLabel = new JLabel(Integer.toString(i));

		// Need to ensure that there is enough room for
		// displaying the backup label
		if (backup && (i == 2)) {
		    // With two or more slices, row 2 is the backup. The italic font is wider, so the
		    // minimum size is fixed to keep the label from being clipped.
		    sliceLabel.setFont(Constants.ITALIC_DIALOG_FONT);
		    sliceLabel.setMinimumSize(sliceLabel.getPreferredSize());
		}
	    }
	    Constraints.constrain(mainPanel, sliceLabel, 0, row,
	    	1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	    	3, 6, 6, 6);

	    // Size label
	    JLabel sizeLabel = null;
	    // Also the combo box

	    // computed measurements
	    JComponent theCombo = null;
	    float capacity = 0;

	    // Backup rows show the whole Solaris capacity and a read-only label, not a combo box.
	    if (backup && ((i == 2) || ((numSlices == 1) && (i == 1)))) {

	    	sizeLabel = new JLabel(
			// the backup slice covers the whole Solaris capacity
			Content.formatSuffix(
			    diskData.getSolarisDiskCapacity(),
			    ResourceStrings.getString(_bundle, "Gigabytes")));
		sizeLabel.setFont(Constants.ITALIC_DIALOG_FONT);
	    
		// Only need a label for the backup slice
		theCombo = new SelectableLabel(
			ResourceStrings.getString(_bundle, "SliceWizBackup"),
			8);
		theCombo.setFont(Constants.ITALIC_DIALOG_FONT);

		// Add the help listener
		helpListener =
		    new DiskMgrContextHelpListener(_theApp, helpCache,
				 infoPanel, "disk_wiz_each_backup");
		_theApp.addHelpListener(helpListener, theCombo);
	    } else {
		// Calculate the label for size
		capacity = new Float(diskData.getDiskCapacity()).floatValue();
		capacity /= (long)numSlices;
		sizeLabel = new JLabel(
			Content.formatSuffix(Float.toString(capacity),
			    ResourceStrings.getString(_bundle, "Gigabytes")));

	    	theCombo = buildComboBox();
		// Set default to unassigned
		((JComboBox)theCombo).setSelectedItem("unassigned");

	    	// Add the help listener
	    	helpListener =
		    new DiskMgrContextHelpListener(_theApp, helpCache,
				 infoPanel, "disk_wiz_each");
	    	_theApp.addHelpListener(helpListener, theCombo);
	    }

	    // vCombos is indexed like the rows. stop() reads entry i back, and backup rows hold a
	    // SelectableLabel, not a JComboBox.
	    vCombos.addElement(theCombo);

	    Constraints.constrain(mainPanel, sizeLabel, 1, row,
	    	1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	    	3, 6, 6, 6);

	    Constraints.constrain(mainPanel, theCombo, 2, row,
	    	1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
		0.0d, 0.0d,
	    	3, 6, 6, 6);

	    // Add some stretchy space
	    JPanel stretchy = new JPanel();
	    Constraints.constrain(mainPanel, stretchy, 3, row,
	    	1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
		1.0d, 0.0d,
		0, 0, 0, 0);
	}

	// Add the main panel to this step
	Constraints.constrain(this, mainPanel, 0, 0,
	    1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0d, 0.0d,
	    0, 0, 0, 0);

	// Let more stretchy space be added to the bottom
	Constraints.constrain(this, new JPanel(), 0, 1,
	    1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
	    1.0d, 1.0d,
	    0, 0, 0, 0);
	
    }


    
    // Builds a combo box contain viable disklabel option
    //  Allows replacing with other options through subclassing
    //  instead of rewriting
    protected JComboBox buildComboBox() {
	// Item order matters. stop() turns the selected index into the slice tag and shifts indexes
	// from 5 upward by one, so "stand" (index 5) becomes tag 6 and "cache" (index 9) becomes tag
	// 10. An override must keep that mapping in mind.
	JComboBox theCombo = new JComboBox();

        theCombo.addItem("unassigned");    
        theCombo.addItem("boot");
	theCombo.addItem("root");
	theCombo.addItem("swap");
	theCombo.addItem("usr");
	theCombo.addItem("stand");
	theCombo.addItem("var");
	theCombo.addItem("home");
	theCombo.addItem("altsctr");
	theCombo.addItem("cache");

	return theCombo;
    }



    public void start() {
	super.start();
	// The step is rebuilt only if the slice count or backup choice changed since it was built.
	// Otherwise the user's earlier selections stay.
	if ((numSlices != _wizard.getNumSlices()) ||
	    (backup != _wizard.hasBackup())) {
		constructStep();
	}
	setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.canmoveforward", "vwp.true");

    }
    public void reset() {
    }

    public boolean isSubStep() {
	return true;
    }


    /**
     * A true direction means moving forward. The previous step is set in both directions.
     */
    public boolean stop(boolean direction) {
	// Specify this steps prev/next steps
     	getManager().setPrevious(NAME, "SliceNumEqualStep");

	if (direction) {

	    // Create the next step
            if (fsStep == null) {
		// The next card is created and registered only once, on the first forward move.
		fsStep = new SliceFsStep(_theApp, _wizard);
                _wizard.addCard("SliceFsStep", fsStep);
            }
	    
	    // Set up the forward direction for the next step
     	    getManager().setNext(NAME, "SliceFsStep");
	    SliceData finalSlice = null;

	    // Grab the diskdata
	    int totalCyls = diskData.getTotalCylinders();
	    // Integer division. For example, 1000 cylinders over 3 slices gives 333 each, with 1
	    // cylinder left over.
	    int blocksPerSlice = diskData.getTotalCylinders()/numSlices;

	    // Assume sane values for now and do nothing with backups
	    //  which has been done in prev steps
	    int p = 0;
	    int nextEndblock = -1;
	    slices = _wizard.getSlices();
	    for (int i = 0; i < vCombos.size(); i++) {
		p = i;
		// Skip the backup, if there
		if (backup && (numToCreate < 3) && (i == 1)) {
		    p = 2;	
		}

		SliceData tmp = (SliceData) slices.elementAt(p);

		// Set the rest of that data - size, info, extra
	        short curTag = tmp.getTag();
	        // The backup slice, tagged 5 by resetSliceData, keeps its data and gets no cylinder
	        // range. The skip must come before the cast below, because its row holds no combo box.
	        if (curTag == SliceData.BACKUP) {
		     tmp.setTag(SliceData.BACKUP);
	             continue;
	        }
		
		// Tag 5 is reserved for the backup, so skip over it
		short sTag = (short)
		    ((JComboBox)vCombos.elementAt(i)).getSelectedIndex();
		if (sTag >= 5) sTag++;
		tmp.setTag(sTag);
		finalSlice = tmp;
		// Need to calculate start and end block
		//   use previous for startblock
		int sBlock = nextEndblock + 1;
		nextEndblock = sBlock + blocksPerSlice - 1;
		tmp.setStartCylinder(sBlock);
		tmp.setEndCylinder(nextEndblock);
		tmp.setNumSectors((nextEndblock - sBlock + 1) * 
				diskData.getSectorsPerCyl());
		
	    }
	    // Stretch the last handled slice to the end of the disk
	    if (finalSlice.getEndCylinder() != totalCyls - 1) {
		finalSlice.setEndCylinder(totalCyls -1);
	    }
	}

	// Leaving this step is never blocked.
	return true;
    }
}
