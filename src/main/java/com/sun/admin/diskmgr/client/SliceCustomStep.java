package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * The SliceCustomStep class implements the custom slices step, where the user can
 * create new partitions.
 *
 */

public class SliceCustomStep extends VWizardCard {

    /**
     * Step names are NAME plus the slice number, such as "SliceCustomStep3". setPreviousStep and
     * SliceFsStep.stop build the same names to link steps, so the format has to stay the same.
     */
    public static final String NAME = "SliceCustomStep";

    public static final int HELP_CACHE_SIZE = 7;
    /**
     * Bytes in a gigabyte, 2^30 = 1,073,741,824. Because it is a long, size * GB_SIZE is done in
     * long arithmetic and cannot overflow int.
     */
    public static final long GB_SIZE = 1024L * 1024L * 1024L;

    /**
     * General information panel.
     */
    GenInfoPanel infoPanel;

    /**
     * Our help cache.
     */
    Vector helpCache;

    /**
     * Our help listener for context-sensitive help.
     */
    DiskMgrContextHelpListener helpListener;

    /**
     * Disk data.
     */
    DiskData diskData;

    /**
     * Slice data.
     */
    SliceData sliceData;

    /**
     * Previous slice data.
     */
    SliceData previousSliceData;

    /**
     * Our resource bundle.
     */
    ResourceBundle bundle;

    /**
     * Our parent, the wizard.
     */
    SliceWizard wizard;

    /**
     * Top-level VDiskMgr console.
     */
    VDiskMgr theApp;

    /**
     * The next custom step.
     */
    SliceCustomStep nextCustomStep = null;

    /**
     * Our file system step.
     */
    SliceFsStep fsStep = null;

    /**
     * Our name.
     */
    String name;

    /**
     * A string for various displayed items.
     */
    ActionString actionString;

    /**
     * Label for the partition name.
     */
    JLabel partLabel = new JLabel();

    /**
     * Label for the partition name.
     */
    SelectableLabel partField;

    /**
     * Label for the size spinbox.
     */
    JLabel sizeLabel = new JLabel();

    /**
     * Size spinbox.
     */
    JIntSpinBox sizeSpin;

    /**
     * Combobox to select units for size spinbox.  Shows % or GB.
     */
    JComboBox sizeCombo = null;

    /**
     * Object array to hold items for size combobox.
     */
    Object[] aSizeValues;

    /**
     * Label for the combobox.
     */
    JLabel useLabel = new JLabel();

    /**
     * Combobox to select type of file system to use.
     */
    JComboBox useCombo;

    /**
     * Preview button.
     */
    JButton previewButton = new JButton();

    /**
     * Revert button.
     */
    JButton resetButton = new JButton();

    /**
     * Visual representation of disk layout.
     */
    DiskGraphic diskGraphic;

    /**
     * Number of slices being created.
     */
    int numSlices;

    /**
     * Number of slices we're allowed to make.
     */
    int numToCreate;

    /**
     * If true, we're operating under a backup slice.
     */
    boolean backup;

    /**
     * Our slice data.
     */
    Vector slices;

    /**
     * The slice number we're operating on.
     */
    int sliceNum;

    /**
     * Constructor.
     */

    public SliceCustomStep(VDiskMgr theApp, SliceWizard wizard, int sliceNum) {
        // Save reference to the application.
        this.theApp = theApp;

        // Save a reference to our parent for later.
        this.wizard = wizard;

        // Save the disk data.
        this.diskData = wizard.getDiskData();

        // Save our slice number.
        this.sliceNum = sliceNum;

        // Check to see if user wants a /backup slice.
        backup = wizard.hasBackup();

        // Save number of slices.
        numSlices = wizard.getNumSlices();

        // Save our slice information.
        slices = wizard.getSlices();

        //
        // If starting from the beginning, reset the slices.
        //
        if (this.sliceNum == 0) {
            // Reset slice data.
            wizard.resetSliceData();
            // Fetched again after the reset so the reads below see the reset slices.
            slices = wizard.getSlices();
            sliceData = (SliceData)slices.elementAt(this.sliceNum);
        } else if ( (this.sliceNum == 2) && backup) {
            // Set number to 3 since /backup.
            this.sliceNum = 3;
        }

        //
        // Determine how many partitions we actually have to create.
        //
        numToCreate = numSlices - 1;

        // numToCreate is the highest slice number to fill, not a count. With a backup slice, slice
        // 2 is skipped and the step for slice 2 becomes slice 3. For example, 3 slices with backup
        // gives numToCreate 3 and steps 0, 1 and 3.
        if (backup) {
            numToCreate++;
        }

        // Read after the possible renumbering from 2 to 3, so sliceData and the step name use the
        // final slice number.
        slices = wizard.getSlices();
        sliceData = (SliceData)slices.elementAt(this.sliceNum);

        // Let's save the previous slice data, too
        previousSliceData = getPreviousSliceData();

        // Set our name.
        name = NAME.concat(Integer.toString(this.sliceNum));

        // Localization.
        bundle = theApp.getResourceBundle();

        String helpKey = "disk_wiz_custom_next_size";

        // The first step after number of partitions has slightly
        // different help than the subsequent ones.
        if (this.sliceNum == 0) {
            // Only slice 0 follows the partition-count step. Later slices use the "next size"
            // help.
            helpKey = "disk_wiz_custom_size";
        }

        // General information area.
        infoPanel = new GenInfoPanel(wizard);

        // Build help cache.
        helpCache = new Vector(HELP_CACHE_SIZE);

        // Create help listener.
        helpListener =
            new DiskMgrContextHelpListener(theApp, helpCache, infoPanel,
                                           helpKey);

        // Set focus listener on the panel and call setFocus().
        infoPanel.setFocusListener(helpListener, true);

        // Set the title.
        setTitle(ResourceStrings.getString(bundle, "SliceWizCustomStep"));

        // Construct the step.
        constructStep();
    }

    /**
     * Construct the step.
     */

    private void constructStep() {

        // Remove everything to rebuild.
        removeAll();

        // Create a GridBagConstraint object.
        GridBagConstraints gbc = new GridBagConstraints();

        // Set layout for VWizardCard.
        setLayout(new GridBagLayout());

        // Create interior panel.
        JPanel interiorPanel = new JPanel();
        interiorPanel.setLayout(new GridBagLayout());

        // Create partition labels.
        initLabel(partLabel, "SliceWizCustomPart");
        Constraints.constrain(interiorPanel, partLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 12, 6, 6, 3);

        partField = new SelectableLabel(Integer.toString(sliceNum), 3);
        partLabel.setLabelFor(partField);

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_part");
        theApp.addHelpListener(helpListener, partField);
        Constraints.constrain(interiorPanel, partField, 1, 0, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 12, 3, 6, 3);

        // Create size labels.
        initLabel(sizeLabel, "SliceWizCustomSize");
        Constraints.constrain(interiorPanel, sizeLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 3, 6, 6, 3);

        sizeSpin = new JIntSpinBox(4, 1, diskData.getSolarisCylinders() - 1);

        // Listen for changes to the spin box text.
        SpinBoxDocListener spinBoxDocListener = new SpinBoxDocListener();
        sizeSpin.getTextField().getDocument().addDocumentListener(spinBoxDocListener);

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_number_size");
        theApp.addHelpListener(helpListener, sizeSpin);
        sizeLabel.setLabelFor(sizeSpin.getTextField());
        Constraints.constrain(interiorPanel, sizeSpin, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 3, 3, 6, 3);

        // Create value list.
        aSizeValues = new Object[2];
        aSizeValues[0] = ResourceStrings.getString(bundle, "Percent");
        aSizeValues[1] = ResourceStrings.getString(bundle, "GB");

        // Create the size combo and its listener.
        {
            // The listener is added before selectSizeValue, so choosing GB fires
            // SizeComboListener. Choosing index 0 is already the default for a new combo and fires
            // nothing. sizeSpin must already exist because the listener sets its bounds.
            sizeCombo = new JComboBox(aSizeValues);
            sizeCombo.addItemListener(new SizeComboListener());
            // Select appropriate item.
            selectSizeValue();
            // Set floor and ceiling.
            sizeSpin.setFloor(computeFloor());
            // computeCeiling reads the selected unit, so the combo has to be built and set before
            // this call.
            sizeSpin.setCeiling(computeCeiling());
        }

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_units");
        theApp.addHelpListener(helpListener, sizeCombo);
        Constraints.constrain(interiorPanel, sizeCombo, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 3, 3, 6, 3);

        // Create use labels.
        initLabel(useLabel, "SliceWizCustomUse");
        Constraints.constrain(interiorPanel, useLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 3, 6, 6, 3);

        // Create use combo.
        useCombo = buildCombo();

        // The listener is added after the items, so filling the combo does not change the spin box
        // state.
        useCombo.addItemListener(new UseComboListener());

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_use");
        theApp.addHelpListener(helpListener, useCombo);
        useLabel.setLabelFor(useCombo);
        Constraints.constrain(interiorPanel, useCombo, 1, 2, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 3, 3, 6, 3);

        // Add the panel to the wizard card.
        Constraints.constrain(this, interiorPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

        // Interior panel for the buttons.
        interiorPanel = new JPanel();
        interiorPanel.setLayout(new GridBagLayout());

        // Create the preview button.
        initButton(previewButton, "GraphicPreview");

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_preview");
        theApp.addHelpListener(helpListener, previewButton);

        // Create button listener; used by both the preview and revert button.
        ButtonListener buttonListener = new ButtonListener();
        removeButtonListeners(previewButton);
        removeButtonListeners(resetButton);
        previewButton.addActionListener(buttonListener);

        // Position in lower left corner.
        Constraints.constrain(interiorPanel, previewButton, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 6, 3, 6, 3);

        // Create the revert button.
        initButton(resetButton, "GraphicReset");

        // Add help.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_revert");
        theApp.addHelpListener(helpListener, resetButton);

        resetButton.addActionListener(buttonListener);
        Constraints.constrain(interiorPanel, resetButton, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 6, 3, 6, 3);

        // Add the panel to the wizard card.
        Constraints.constrain(this, interiorPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

        // Add preview area to step.
        diskGraphic = new DiskGraphic(theApp, diskData, sliceData, false);
        Constraints.constrain(this, diskGraphic, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

        // Force the components to stay at the top.
        Constraints.constrain(this, new JPanel(), 0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Remove any ButtonListener added to the button by an earlier build.
     */

    private void removeButtonListeners(JButton button) {
        for (ActionListener l : button.getActionListeners()) {
            if (l instanceof ButtonListener) {
                button.removeActionListener(l);
            }
        }
    }

    /**
     * Initialize a label.
     */

    private void initLabel(JLabel label, String key) {
        // actionString is shared by initLabel and initButton and is overwritten on each call.
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Build the combo.
     */

    protected JComboBox buildCombo() {
        JComboBox combo = new JComboBox();

        // Add items.
        combo.addItem("unassigned");
        // The item order matters: stop() stores the selected index as the slice tag. For example,
        // "swap" at index 3 becomes tag 3.
        combo.addItem("boot");
        combo.addItem("root");
        combo.addItem("swap");
        combo.addItem("usr");

        //
        // If there is already a backup slice, don't put it
        // in here.
        //
        if (!diskData.hasBackup()) {
            // "backup" sits at index 5, the tag that other code treats as the backup slice. When
            // it is left out, every later item moves down one index, and stop() makes up for that.
            combo.addItem("backup");
        }

        combo.addItem("stand");
        combo.addItem("var");
        combo.addItem("home");
        combo.addItem("altsctr");
        combo.addItem("cache");

        return combo;
    }

    /**
     * Initialize the button.
     */

    private void initButton(JButton button, String key) {
        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
        // Both buttons start disabled. updateButtons enables them once the spin box text changes.
        button.setEnabled(false);
    }

    /**
     * Select correct size value based on wizard's setting.
     */

    private void selectSizeValue() {
        if (wizard.isSizePercent()) {
            // Index 0 is percent and index 1 is GB, the order of aSizeValues.
            sizeCombo.setSelectedIndex(0);
        } else {
            sizeCombo.setSelectedIndex(1);
        }
    }

    /**
     * Get the name for the step.
     */

    @Override
    public String getName() {
        return name;
    }

    /**
     * Compute minimum number we can put into the spinbox.
     */

    private int computeFloor() {
        return 1;
    }

    /**
     * Compute maximum number we can put into the spinbox.
     */

    private int computeCeiling() {
        // Let's change this to reflect the most free space avail.
        int ceiling = (int)diskData.computeDiskPercentFree();

        // This compares by reference. It works only because the combo holds the same String
        // objects as aSizeValues.
        if ( sizeCombo.getSelectedItem() == aSizeValues[1] ) {
            // The free space is turned into GB and truncated. It is not a percentage.
            ceiling = (int)diskData.cylinderToGB(diskData.computeDiskFree());
        }

        // Add the current number in the spinbox to it.
        return ceiling + sizeSpin.getIntValue();
    }

    /**
     * Compute the starting cylinder for this partition.
     */

    private int computeStartCylinder() {
        // If previous slice data exists, start this partition after it.
        if (previousSliceData != null && sizeSpin.getIntValue() != 0
            && previousSliceData.getTag() != SliceData.BACKUP
            && !useCombo.getSelectedItem().equals("backup") ) 
        {
            // The slice starts one cylinder after the previous slice. A backup slice, a zero size,
            // or a backup previous slice all start at cylinder 0 instead.
            return (previousSliceData.getEndCylinder() + 1);
        }

        return 0;
    }

    /**
     * Compute the ending partition for this slice.
     */

    private int computeEndCylinder() {
        //
        // If slice is backup, the end cylinder is the end of the disk.
        //
        if (useCombo.getSelectedItem().equals("backup")) {
            // The backup slice always covers the whole disk, from cylinder 0 to the last cylinder,
            // whatever the spin box shows.
            return (diskData.getSolarisCylinders() - 1);
        }

        int size = sizeSpin.getIntValue();

        // If nothing given, nothing there.
        if (size == 0) {
            // A zero size also makes computeStartCylinder return 0, so the slice is stored as
            // 0..0.
            return 0;
        }

        int startCyl = computeStartCylinder();

        // If percent size, figure out how many cylinders this set is.
        if ( sizeCombo.getSelectedItem() == aSizeValues[0] )
        {
            // The fraction is truncated to whole cylinders. For example, 25 percent of 1000
            // cylinders is 250. Starting at 100, the end is 350, clamped to cylinder 999.
            int percentCyl = (int) ( (size/100.0) * diskData.getSolarisCylinders() );
            int endCyl = startCyl + percentCyl;
            if ( endCyl > ( diskData.getSolarisCylinders() - 1 ) ) {
                endCyl = diskData.getSolarisCylinders() - 1;
            }
            return endCyl;
        } else {
        // If file size, figure out how many cylinders we'll need.
            int sizeCyl = (int)((size * GB_SIZE) / diskData.getBytesPerCylinder());
            int endCyl = startCyl + sizeCyl;
            if ( endCyl > ( diskData.getSolarisCylinders() - 1 ) ) {
                endCyl = diskData.getSolarisCylinders() - 1;
            }
            return endCyl;
        }
    }

    /**
     * Find the correct previous slice data. 
     * The trick is finding the first non empty slice that is not the backup slice.
     */

    private SliceData getPreviousSliceData() {

        SliceData prevData;

        if (sliceNum == 0) {
            return null;
        }

        // This searches downward for the nearest slice that is neither the backup (tag 5) nor
        // empty.
        for (int i = sliceNum-1 ; i >= 0; i-- ) {
            prevData = (SliceData)slices.elementAt(i); 
            if (prevData.getTag() != SliceData.BACKUP && prevData.computeSize() > 0) 
                return prevData;
        }
        // If no such slice exists, the slice just below is returned even when it is empty or the
        // backup. Only slice 0 gets null.
        return (SliceData)slices.elementAt(sliceNum-1);
    }

    /**
     * Step starting.
     */

    @Override
    public void start() {
        // The slices and the previous slice are read again because earlier steps may have changed
        // them since construction.
        super.start();

        // Save our slice information.
        slices = wizard.getSlices();
        // Save the previous slice data
        previousSliceData = getPreviousSliceData();

        //
        // If our number of partitions or our decision to have a
        // backup slice has changed, we must rebuild ourself.
        //
        if ( (numSlices != wizard.getNumSlices()) || (backup != wizard.hasBackup()) ) {
            // Reset slice data.
            if (sliceNum == 0) {
                // Only the first step resets the slice data, so later steps keep what earlier
                // steps entered.
                wizard.resetSliceData();
            }

            slices = wizard.getSlices();
            // sliceData is fetched again after the possible reset.
            sliceData = (SliceData)slices.elementAt(sliceNum);
            numSlices = wizard.getNumSlices();
            backup = wizard.hasBackup();
            // Determine how many slices we're allowed to make.
            numToCreate = numSlices - 1;
            if (backup) {
                numToCreate++;
            }

            // Build the step.
            constructStep();
        }

        // Reset the graphic component.
        diskGraphic.layoutGraphic(wizard.getDiskData());
        // Needed after layoutGraphic and any constructStep, so the card is laid out and drawn
        // again.
        validate();
        repaint();

        // Compute new floor and ceiling.
        sizeSpin.setFloor(computeFloor());
        // The ceiling depends on the current free space, which earlier steps may have changed.
        sizeSpin.setCeiling(computeCeiling());

        // Set forward and back buttons.
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.canmoveforward", "vwp.true");
    }

    /**
     * Reset step; no-op.
     */

    public void reset() {}

    /**
     * Is a substep.
     */

    public boolean isSubStep() {
        return true;
    }

    /**
     * Step is stopping.
     */

    public boolean stop(boolean forward) {
        // If we are going to the next screen...
        if (forward == true) {
            // The start is set before the end, and both come from the same spin box and unit
            // values. computeEndCylinder adds its cylinder count to computeStartCylinder.
            sliceData.setStartCylinder(computeStartCylinder());
            sliceData.setEndCylinder(computeEndCylinder());

            // Set the file system type.
            short usage = (short)useCombo.getSelectedIndex();

            //
            // If we have a backup slice, it is not offered in the combo
            // because it would be a duplicate, so the selected index has
            // to be incremented if it's five or more (tag number of the
            // backup slice).
            //
            if (diskData.hasBackup()) {
                // Without "backup" in the combo, index 5 is "stand", which is tag 6, so indexes
                // from 5 up move up by one.
                if (usage >= 5) {
                    usage++;
                }
            }

            sliceData.setTag(usage);

            //
            // Set the correct next step.
            //
            setNextStep();
        } else { // Cancelling caused us to go back; undo all changes.
            // Going back clears this slice's cylinders and tag, and empties the inputs, so an
            // abandoned slice is not kept.
            sliceData.setStartCylinder(0);
            sliceData.setEndCylinder(0);
            sliceData.setTag((short)0);
            sizeSpin.getTextField().setText("");
            useCombo.setSelectedIndex(0);
        }

        // Set correct previous step.
        setPreviousStep();

        // Can always stop.
        return true;
    }

    /**
     * Set the previous step correctly.
     */

    private void setPreviousStep() {
        String previous;

        // Set the previous step by examining which current slice we're on.
        if (sliceNum == 0) {
            // Slice 0 goes back to the partition-count step.
            previous = "SliceNumCustomStep";
        } else if ((sliceNum == 3) && (backup == true)) {
            //
            // If previous was slice three and we have a backup slice,
            // our previous is slice one, not two.
            //
            previous = NAME.concat(Integer.toString(1));
        } else {
            // With a backup slice, slice 3 has no slice 2 step before it, so this branch is not
            // reached for slice 3.
            previous = NAME.concat(Integer.toString(sliceNum-1));
        }

        // Set the previous step.
        getManager().setPrevious(getManager().getCurrent(), previous);
    }

    /**
     * Set the next step correctly.
     */

    private void setNextStep() {
        boolean createAnother;

        //
        // If there is a backup slice and we only have one or two
        // slices to create, this is a special case because the backup
        // slice takes up slice two.
        //
        if (backup && (numToCreate <= 2)) {
            // If we're always less than this number...
            if (sliceNum < numToCreate-1) {
                // With a backup slice and numToCreate 2, slice 0 leads to slice 1, and slice 1
                // leads to the file system step. Slice 2 is left for the backup.
                createAnother = true;
            } else {
                createAnother = false;
            }
        } else {
            // Otherwise, this is a normal case.
            // If we're always less than this number...
            if (sliceNum < numToCreate) {
                // Without a backup slice and 3 slices, numToCreate is 2, so steps 0 and 1 lead on
                // and step 2 ends.
                createAnother = true;
            } else {
                createAnother = false;
            }
        }

        // If there are partitions remaining...
        if (createAnother) {
            // Create another custom step if we haven't done so yet.
            if (nextCustomStep == null) {
                // The next step is created only once. Going forward again reuses it, and its
                // start() picks up any changes. Its constructor turns slice 2 into slice 3 when
                // there is a backup.
                nextCustomStep = new SliceCustomStep(theApp, wizard, sliceNum+1);
                wizard.addCard(nextCustomStep.getName(), nextCustomStep);
            }

            //
            // Set the custom card to be next.
            //
            getManager().setNext(getManager().getCurrent(), nextCustomStep.getName());
        // Otherwise, we proceed to the file system step.
        } else {
            // Create the fs step if we haven't done so yet.
            if (fsStep == null) {
                fsStep = new SliceFsStep(theApp, wizard);
                // It is added under SliceFsStep.NAME, the name setNext uses below.
                wizard.addCard(SliceFsStep.NAME, fsStep);
            }

            // Set the fs step to follow us.
            getManager().setNext(getManager().getCurrent(), SliceFsStep.NAME);
        }
    }

    /**
     * Preview the slice.
     */

    private void doPreview() {
        // Sort the slices for preview.
        diskData.sortSlicesByStartCyl();

        // Preview the partition.
        diskGraphic.preview(computeStartCylinder(), computeEndCylinder());

        // Ok button is now the revert button.
        previewButton.setEnabled(false);
        // After a preview only revert is offered, until the size text changes again.
        resetButton.setEnabled(true);

        // Sort the slices back.
        diskData.sortSlicesByPartition();
    }

    /**
     * Remove preview from the slice.
     */

    private void doReset() {
        // Reset the graphic.
        diskGraphic.reset();

        //
        // Set the spin box value to zero since they might have been
        // changing this and then changed their mind and hit reset.
        //
        sizeSpin.setIntValue(0);

        // Disable both buttons.
        previewButton.setEnabled(false);
        // The buttons are disabled after the value is set to 0, so this overrides any button
        // update that the text change causes.
        resetButton.setEnabled(false);
    }

    /**
     * Update the button.
     */

    private void updateButtons() {
        previewButton.setEnabled((sizeSpin.getIntValue() > 0));
        // Preview needs a positive size. Revert is enabled only while the value reads 0.
        resetButton.setEnabled((sizeSpin.getIntValue() == 0));
    }

    /**
     * Our own ActionListener to handle the preview and revert buttons.
     */

    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Preview the partition.
            if (e.getSource() == previewButton) {
                doPreview();
            } else { // Undo the changes.
                doReset();
            }
        }
    }

    /**
     * Listen for changes to the size combo.
     */

    private class SizeComboListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Store the setting in the wizard.
            wizard.setSizeAsPercent(sizeCombo.getSelectedIndex() == 0);
            // Compute floor and ceiling.
            sizeSpin.setFloor(computeFloor());
            // Changing the unit switches the ceiling between percent and GB.
            sizeSpin.setCeiling(computeCeiling());
        }
    }

    /**
     * Listen for changes to the file system type combo.
     */

    private class UseComboListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // This local backup hides the field of the same name. Only the selected item decides
            // the result here.
            Object item = useCombo.getSelectedItem();

            // See if the backup slice is selected.
            boolean backup = item.equals("backup");

            //
            // If backup is selected, disable the spinbox and units combo
            // since they can't have numbers here.
            //
            sizeSpin.setEnabled(!backup);
            // The backup slice always spans the whole disk, so size and unit inputs would be
            // ignored.
            sizeCombo.setEnabled(!backup);
        }
    }

    /**
     * Document listener for the spin box.
     */

    private class SpinBoxDocListener implements DocumentListener {
        /**
         * All three document events update the buttons the same way.
         */
        public void changedUpdate(DocumentEvent e) {
            // Update the buttons.
            updateButtons();
        }

        public void insertUpdate(DocumentEvent e) {
            // Update the buttons.
            updateButtons();
        }

        public void removeUpdate(DocumentEvent e) {
            // Update the buttons.
            updateButtons();
        }
    }
}
