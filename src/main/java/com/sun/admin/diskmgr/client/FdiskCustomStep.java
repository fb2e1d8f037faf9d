package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// FdiskCustomStep class definition
//
// This wizard step is used if the user specifies a customized
// partition layout.
//

public class FdiskCustomStep extends VWizardCard {
 
 
  // The unique name of this step card
  //
  public static final String NAME = "FdiskCustomStep";
 
  // This defines the number of help objects that this class uses.
  //
  public static final int HELP_CACHE_SIZE = 5;

  // Allow the context-help text to be dynamic
  //
  GenInfoPanel infoPanel;

  // Help Object Cache
  //
  Vector             helpCache;
  DiskMgrContextHelpListener  helpListener;

  // Disk and partition data
  //
  DiskData diskData;
  FdiskData fdiskData;
  FdiskData previousFdiskData;
  ResourceBundle bundle;
  FdiskWizard wizard;
  VDiskMgr theApp;

  // Reference to the next step
  //
  FdiskCustomStep nextCustomStep = null;
  FdiskReviewStep reviewStep = null;

  // The step now gets its own unique name
  //
  String name;

  // The string actions for all of the widgets
  //
  ActionString actionString;

  // Partition labels and their values
  //
  JLabel partLabel = new JLabel();
  SelectableLabel partField;
  JLabel sizeLabel = new JLabel();
  JIntSpinBox sizeSpin;
  JComboBox sizeCombo = null;
  Object[] aSizeValues;
  JLabel useLabel = new JLabel();
  JComboBox useCombo;

  // A Vector to store our FdiskData objects
  //
  int numPartitions;
  Vector partitions;
  int partitionNum;

  /**
   * There is one step per partition. Step 0 builds the partitions vector in diskData, and later
   * steps reuse it. Each step creates the next one on first forward move.
   */
  public FdiskCustomStep(
    VDiskMgr theApp,
    FdiskWizard wizard,
    int partitionNum) {

    //
    // First, assign some values to our variables
    //

    // Handle to 'here'
    //
    this.theApp = theApp;

    // Save the bundle for later use
    //
    this.bundle = theApp.getResourceBundle();

    // The wizard window calling us
    //
    this.wizard = wizard;

    // Get the DiskData object from the wizard
    //
    this.diskData = wizard.getDiskData();

    // Set this step's partition number
    //
    this.partitionNum = partitionNum;

    // Get the # of partitions from the wizard
    //
    this.numPartitions = wizard.getNumPartitions();

    // Check if this is the first step; if so, set up our trusty Vector
    //
    if (this.partitionNum == 0) {

      // Set up our FdiskData Vector
      //
      resetFdiskData();

    }

    // Get our FdiskData objects from our DiskData object
    //
    partitions = diskData.getVPartitions();
    // Step 0 must run first; otherwise elementAt throws when partitionNum is not below the vector
    // size.
    fdiskData = (FdiskData)partitions.elementAt(this.partitionNum);

    // Try to get the previous object from the Vector
    //
    previousFdiskData = getPreviousFdiskData();

    // Get the unique name for this step
    //
    this.name = this.NAME.concat(Integer.toString(this.partitionNum));

    // Add context-sensitive help
    //
    this.infoPanel = new GenInfoPanel(wizard);

    // Set up the helper cache
    //
    this.helpCache = new Vector(HELP_CACHE_SIZE);

    // Attach the helper to the panel
    //
    this.helpListener = new DiskMgrContextHelpListener(theApp,
      this.helpCache, this.infoPanel, "fdisk_wiz_first");
    // constructStep later replaces helpListener with per-field listeners; the field keeps only the
    // last one.
    this.infoPanel.setFocusListener(this.helpListener, true);

    // Save its title for later use
    //
    this.setTitle(ResourceStrings.getString(bundle, "FdiskWizCustomStep"));

    // Construct the card
    //
    constructStep();

  }

  private void constructStep() {

    // Remove anything that was already added
    //
    this.removeAll();

    // Construct the layout manager
    //
    GridBagConstraints c = new GridBagConstraints();
    this.setLayout(new GridBagLayout());

    // Create a sub-panel based on a layout manager
    //
    JPanel mods = new JPanel();
    mods.setLayout(new GridBagLayout());

    // Build the Label part of the panel
    //
    initLabel(partLabel, "FdiskWizCustomPart");
    Constraints.constrain(mods, partLabel, 0, 0, 1, 1,
      GridBagConstraints.NONE,
      GridBagConstraints.WEST,
      0.0, 0.0, 12, 6, 6, 3);

    // Build the field part of the prop panel
    //
    partField = new SelectableLabel(Integer.toString(partitionNum),3);
    partLabel.setLabelFor(partField);

    this.helpListener = new DiskMgrContextHelpListener(
			theApp, 
			this.helpCache, 
			this.infoPanel, 
			"fdisk_wiz_first_part");
    theApp.addHelpListener(this.helpListener,
			 partField);

    Constraints.constrain(mods, partField, 1, 0, 2, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  0.0, 0.0, 12, 3, 6, 3);

    // Build the Spin Box part of the panel
    //
    initLabel(sizeLabel, "FdiskWizCustomSize");
    Constraints.constrain(mods, sizeLabel, 0, 1, 1, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  0.0, 0.0, 3, 6, 6, 3);
    sizeSpin = new JIntSpinBox(4,1,100);
    this.helpListener = new DiskMgrContextHelpListener(
			theApp, 
			this.helpCache, 
			this.infoPanel, 
			"fdisk_wiz_first_number");
    theApp.addHelpListener(this.helpListener,
			 sizeSpin);
    sizeLabel.setLabelFor(sizeSpin.getTextField());

    Constraints.constrain(mods, sizeSpin, 1, 1, 1, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  0.0, 0.0, 3, 3, 6, 3);

    // Build the combo box part and add listener
    //
    aSizeValues = new Object[2];
    // The unit checks compare the selected item by identity with these elements. Index 0 means
    // percent and index 1 means MB.
    aSizeValues[0] = ResourceStrings.getString(bundle, "Percent");
    aSizeValues[1] = ResourceStrings.getString(bundle, "MB");
    sizeCombo = new JComboBox(aSizeValues);
    ComboListener listener = new ComboListener();
    // The listener is attached before the initial selection, so selecting MB fires it. It reads
    // sizeSpin, which must already exist.
    sizeCombo.addItemListener(listener);
    this.selectSizeValue();
    // Set after the unit is chosen, because the ceiling depends on the unit.
    sizeSpin.setFloor(this.computeFloor());
    sizeSpin.setCeiling(this.computeCeiling());

    this.helpListener = new DiskMgrContextHelpListener(
				theApp, 
				this.helpCache, 
				this.infoPanel, 
				"fdisk_wiz_first_units");
    theApp.addHelpListener(this.helpListener,
			 sizeCombo);

    Constraints.constrain(mods, sizeCombo, 2, 1, 1, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  1.0, 0.0, 3, 3, 6, 3);

    // Add "Used For" prop 
    //
    initLabel(useLabel, "FdiskWizCustomUse");
    Constraints.constrain(mods, useLabel, 0, 2, 1, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  0.0, 0.0, 3, 6, 6, 3);
    useCombo = buildCombo();
    this.helpListener = new 
    DiskMgrContextHelpListener(theApp, 
    				this.helpCache, 
    				this.infoPanel, 
    				"fdisk_wiz_first_use");
    theApp.addHelpListener(this.helpListener,
			 useCombo);
    useLabel.setLabelFor(useCombo);
    Constraints.constrain(mods, useCombo, 1, 2, 2, 1,
			  GridBagConstraints.NONE,
			  GridBagConstraints.WEST,
			  1.0, 0.0, 3, 3, 6, 3);

    // Add mods panel to card
    //
    Constraints.constrain(this, mods, 0, 0, 1, 1,
			  GridBagConstraints.HORIZONTAL,
			  GridBagConstraints.WEST,
			  1.0, 0.0, 0, 0, 0, 0);

    // Add padder to the card
    //
    Constraints.constrain(this, new JPanel(), 0, 1, 1, 1,
			  GridBagConstraints.BOTH,
			  GridBagConstraints.WEST,
			  1.0, 1.0, 0, 0, 0, 0);

  }

  private void initLabel(JLabel lab, String bundleString) {
    actionString = new ActionString(bundle, bundleString);
    lab.setText(actionString.getString());
    lab.setDisplayedMnemonic(actionString.getMnemonic());
  }

  /**
   * stop() stores the selected string, and going backward resets to index 0 ("Solaris").
   */
  protected JComboBox buildCombo() {
    JComboBox combo = new JComboBox();
    combo.addItem("Solaris");
    combo.addItem("Unix");
    combo.addItem("Linux");
    combo.addItem("BSD");
    combo.addItem("PC/IX");
    combo.addItem("Other");
    combo.addItem("EXT-DOS");
    combo.addItem("Huge DOS");
    return combo;
  }

  /**
   * Builds one FdiskData per partition, indexed 0..numPartitions-1, and replaces any earlier
   * vector together with its entries. A count of 0 gives an empty vector.
   */
  private void resetFdiskData() {

    // Create a new Vector to store the FdiskData objects
    //
    Vector partitions = new Vector();

    // Create empty data object for all possible partitions
    //
    for (int i=0; i < this.numPartitions; i++)
      partitions.addElement(new FdiskData(this.diskData, (short)i));

    // Set our vector of FdiskData objects to the DiskData object
    //
    diskData.setVPartitions(partitions);

  }

  private void selectSizeValue() {

    // Select the correct initial item based on the wizard
    //
    if (wizard.isSizePercent())
      sizeCombo.setSelectedIndex(0);
    else
      sizeCombo.setSelectedIndex(1);

  }

  public String getName() {
    return name;
  }

  private int computeFloor() {

    // The floor is always 1
    //
    int floor = 1;
    return floor;
  }

  /**
   * The current spinner value is added back so the entry already shown counts as available. For
   * example, 40% free with the spinner at 20 gives a ceiling of 60.
   */
  private int computeCeiling() {

    // Set the ceiling based on MBytes & percents selected
    //
    int ceiling = (int)diskData.computeFdiskPercentFree();

    // The disk's capacity in MB (getDiskCapacity is a GB string)
    if (sizeCombo.getSelectedItem() == aSizeValues[1])
      ceiling = (int)(((long)diskData.getTotalCylinders() * diskData.getBytesPerCylinder())
        / (1024 * 1024));

    return ceiling + sizeSpin.getIntValue();
  }

  /**
   * A value of 0 marks an unused partition, which starts at cylinder 0. The first used partition
   * starts at cylinder 1.
   */
  private int computeStartCylinder() {

    // Special case - if the field is empty
    //
    if (sizeSpin.getIntValue() == 0)
      return 0;

    // If there is no previous partition
    //
    if (previousFdiskData == null)
      return 1;

    return previousFdiskData.getEndCylinder() + 1;
  }

  /**
   * The end is clamped to the last cylinder, totalCylinders-1.
   */
  private int computeEndCylinder() {

    // Special case - if the field is empty
    //
    int selected = sizeSpin.getIntValue();
    if (selected == 0)
      return 0;

    // Add the partition offset
    //
    int endCylinder = computeStartCylinder();

    // If percent is selected...
    //
    if (sizeCombo.getSelectedItem() == aSizeValues[0]) {

      // For example, 100 cylinders at 25% spans 25; starting at cylinder 1, the end is 26. The int
      // cast truncates, so 33.7 becomes 33.
      int spanned =
        (int)((selected / 100.0) * diskData.getTotalCylinders());
      endCylinder += spanned;

      if (endCylinder > (diskData.getTotalCylinders()-1))
        return (diskData.getTotalCylinders()-1);
      else
        return endCylinder;

    } else {

      // Integer division drops any remainder of a cylinder.
      int spanned = (int)(((long)selected * 1024 * 1024) / diskData.getBytesPerCylinder());
      endCylinder += spanned;
      if (endCylinder > (diskData.getTotalCylinders()-1))
        return (diskData.getTotalCylinders()-1);
      else
        return endCylinder;

    }

  }

  /**
   * Returns the nearest earlier partition whose size is nonzero, skipping partitions left empty.
   * If all are empty, it still returns the immediately preceding entry.
   */
  private FdiskData getPreviousFdiskData() {

    // Partitions are contiguous: the starting cylinder of this
    // partition follows the end cylinder of the previous partition
    // (if it exists)...
    //
    if (partitionNum == 0)
      return (FdiskData)null;

    // Loop backwards 'til we find a non-zero value; when we find it, return it
    //
    for (int i=partitionNum-1; i >= 0; i--) {

      // Cast object to an FdiskData object
      //
      FdiskData prevData = (FdiskData)partitions.elementAt(i);

      // Compute the physical size of this object
      //
      if (prevData.computeSize() > 0)
        return prevData;

    }

    // We found no non-zero values, so we just return the previous value
    //
    return (
      (FdiskData)partitions.elementAt(partitionNum-1));

  }

  /**
   * The previous partition is looked up again on every visit, because earlier steps may have
   * changed since construction.
   */
  public void start() {

    // Allow the default method to execute
    //
    super.start();

    // If the # of partitions has changed, recompute the FdiskData vector
    //
    if (numPartitions != wizard.getNumPartitions()) {

      // Generate the partitions
      //
      numPartitions = wizard.getNumPartitions();

      // If we're the first, we resize the Vector
      //
      if (this.partitionNum == 0)
        resetFdiskData();

      // Get our FdiskData objects from our DiskData object
      //
      partitions = diskData.getVPartitions();
      fdiskData = (FdiskData)partitions.elementAt(this.partitionNum);

      // Reconstruct step
      //
      constructStep();

    }

    // Try to get the previous object from the Vector
    //
    this.previousFdiskData = getPreviousFdiskData();

    // Recompute the spinner's floor and ceiling
    //
    sizeSpin.setFloor(computeFloor());
    // Free space depends on what earlier steps took, so the limits are refreshed on each visit.
    sizeSpin.setCeiling(computeCeiling());

    // Allow moving both backward and forward
    //
    setProperty("vwp.canmovebackward", "vwp.true");
    setProperty("vwp.canmoveforward", "vwp.true");

  }

  // These methods are to avoid being abstract below
  //
  public void reset() {}

  public boolean isSubStep() {
    return true;
  }

  /**
   * Moving forward records the cylinders and use. Moving back zeroes this partition so it does not
   * count as the previous partition or as used space. It always returns true, so leaving is never
   * blocked.
   */
  public boolean stop(boolean isForward) {

    // Only compute values when we actually move forward
    //
    if (isForward) {

      // Set this partition's data
      //
      fdiskData.setStartCylinder(this.computeStartCylinder());
      fdiskData.setEndCylinder(this.computeEndCylinder());
      fdiskData.setUsedFor((String)useCombo.getSelectedItem());
      // The forward link is set before the backward link; both are attached to the current card.
      this.setNextStep();

    } else {

      // Delete the object data...
      //
      fdiskData.setStartCylinder(0);
      fdiskData.setEndCylinder(0);

      // And clear the fields
      //
      sizeSpin.getTextField().setText("");
      useCombo.setSelectedIndex(0);

    }

    // Link back to the previous step
    //
    this.setPreviousStep();
    return true;

  }

  private void setPreviousStep() {

    // Determine what the previous step will be...
    //
    String nextStep = "FdiskCustomStep".concat(
      Integer.toString(partitionNum-1));

    // Partition 0 links back to the general step instead of "FdiskCustomStep-1".
    if (partitionNum == 0)
      nextStep = "FdiskGenStep";

    getManager().setPrevious(getManager().getCurrent(), nextStep);

  }

  /**
   * The next partition step and the review step are each created only once, and later passes reuse
   * them. The last partition always links to the review card.
   */
  private void setNextStep() {

    // Generate the name for the next card - if necessary
    //
    if (partitionNum < (numPartitions-1)) {

      // Declare the next card
      //
      if (nextCustomStep == null) {

        // Generate the next custom wizard step
        //
        nextCustomStep = new FdiskCustomStep(
			theApp, 
			this.wizard,
			partitionNum+1);

        // Add it to the wizard
        //
        wizard.addCard(nextCustomStep.getName(), nextCustomStep);

      }

      // Build the next link
      //
      getManager().setNext(getManager().getCurrent(),
			 nextCustomStep.getName());

    } else {

      // Declare the next card
      //
      if (reviewStep == null) {

        // Generate a Review wizard step
        //
        reviewStep = new FdiskReviewStep(theApp, wizard);

        // Add it to the wizard
        //
        wizard.addCard("FdiskReviewStep", reviewStep);

      }

      getManager().setNext(getManager().getCurrent(),
			 "FdiskReviewStep");

    }

  }

  // A combo box listener to determine % or MByte floor & ceiling
  //
  private class ComboListener implements ItemListener {

    // Invoked when an item has been selected or deselected
    //
    public void itemStateChanged(ItemEvent evt) {

      // Set the wizard's size value to the corresponding index
      //
      wizard.setSizeAsPercent(
        sizeCombo.getSelectedIndex() == 0);

      // Recompute the floor & ceiling values for this spinner widget
      //

      sizeSpin.setFloor(computeFloor());
      sizeSpin.setCeiling(computeCeiling());

    }

  }

}
