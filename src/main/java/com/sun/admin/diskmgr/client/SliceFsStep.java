package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * The SliceFsStep class implements the file system page
 * where the user can select which slices they want to
 * place file systems on.
 *
 */

public class SliceFsStep extends VWizardCard {

    public static final String NAME = "SliceFsStep";

    public static final int HELP_CACHE_SIZE = 2;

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
     * Our disk data.
     */
    DiskData diskData;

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
     * The review step that follows this step.
     */
    SliceReviewStep reviewStep = null;

    /**
     * Our slices.
     */
    Vector slices;

    /**
     * File system check boxes.
     */
    Vector vChecks;

    /**
     * Number of slices we're allowed to make.
     */
    int numToCreate;

    /**
     * Constructor.
     */

    public SliceFsStep(VDiskMgr theApp, SliceWizard wizard) {
        // Save reference to the application.
        this.theApp = theApp;

        // Save a reference to our parent for later.
        this.wizard = wizard;

        // Save the disk data.
        this.diskData = wizard.getDiskData();

        // Localization.
        bundle = theApp.getResourceBundle();

        // General information area.
        infoPanel = new GenInfoPanel(wizard);

        // Build help cache.
        helpCache = new Vector(HELP_CACHE_SIZE);

        String helpKey = "disk_wiz_custom_fs";

        // Create help listener.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, helpKey);

        // Set focus listener on the panel and call setFocus().
        infoPanel.setFocusListener(helpListener, true);

        // Set the title.
        setTitle(ResourceStrings.getString(bundle, "SliceWizFsStep"));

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

        // Create table headers.
        Constraints.constrain(interiorPanel, new JLabel(ResourceStrings.getString(bundle, "SliceWizPartition")), 0, 0, 1, 1, 0, 0x0a, 0.0, 0.0, 6, 6, 6, 6);
        // In these calls 0 and 0x0a are GridBagConstraints.NONE and CENTER. 0x11 below is WEST.
        Constraints.constrain(interiorPanel, new JLabel(ResourceStrings.getString(bundle, "SliceWizSize")), 1, 0, 1, 1, 0, 0x0a, 0.0, 0.0, 6, 6, 6, 6);
        Constraints.constrain(interiorPanel, new JLabel(ResourceStrings.getString(bundle, "SliceWizUsedFor")), 2, 0, 1, 1, 0, 0x0a, 0.0, 0.0, 6, 6, 6, 6);
        Constraints.constrain(interiorPanel, new JLabel(ResourceStrings.getString(bundle, "SliceWizFileSystem")), 3, 0, 1, 1, 0, 0x0a, 0.0, 0.0, 6, 6, 6, 6);

        // Create a dummy label to take up the room.
        Constraints.constrain(interiorPanel, new JPanel(), 0x04, 0, 1, 1, GridBagConstraints.HORIZONTAL, 0x11, 1.0, 0.0, 0, 0, 0, 0);

        // Row of the first slice.
        int y = 1;

        // Save our slice information.
        slices = wizard.getSlices();

        //
        // Determine how many partitions we actually have to create.
        //
        // Number of slices user wanted.
        numToCreate = wizard.getNumSlices();

        // Unlike SliceCustomStep, numToCreate here is a row count: the requested slices plus the
        // backup. For example, 3 slices with backup gives 4 rows for slices 0 to 3.
        if (wizard.hasBackup()) {
            numToCreate++;
        }

        //
        // Now go through and display information about all the slices.
        //
        vChecks = new Vector(numToCreate);

        // Go through all the slices we'll be creating.
        for (int i = 0; i < numToCreate; i++) {

            // Handle special case where we have a backup slice.
            int sliceNumber = i;

            // With one slice and a backup there are two rows, and the second row shows slice 2,
            // the backup slice, instead of slice 1.
            if (wizard.hasBackup() && (numToCreate < 3) && (i == 1)) {
                // Set number to 2 since /backup.
                sliceNumber = 2;
            }

            SliceData data = (SliceData)slices.elementAt(sliceNumber);

            // Initialize the labels.
            JLabel name = new JLabel(Integer.toString(sliceNumber));
            Constraints.constrain(interiorPanel, name, 0, y, 1, 1, 0, 0x0a, 0.0, 0.0, 3, 6, 6, 6);

            JLabel size = new JLabel(Content.formatSuffix(data.getSize(), ResourceStrings.getString(bundle, "Gigabytes")));
            Constraints.constrain(interiorPanel, size, 1, y, 1, 1, 0, 0x0a, 0.0, 0.0, 3, 6, 6, 6);

            JLabel use = new JLabel(data.getTagAsString());
            Constraints.constrain(interiorPanel, use, 2, y, 1, 1, 0, 0x0a, 0.0, 0.0, 3, 6, 6, 6);

            // Initialize the check box.
            JComponent comp;

            JCheckBox fsBox = new JCheckBox();
            fsBox.setSelected(data.getFS());
            comp = fsBox;

            // The backup slice gets no check box.
            if (data.getTag() == SliceData.BACKUP) {
                // Set all settings in italics.
                name.setFont(Constants.ITALIC_DIALOG_FONT);
                size.setFont(Constants.ITALIC_DIALOG_FONT);
                use.setText(ResourceStrings.getString(bundle, "SliceWizBackup"));
                use.setFont(Constants.ITALIC_DIALOG_FONT);
                JLabel noLabel = new JLabel();
                // The backup row gets a plain label instead of a check box. This keeps vChecks one
                // entry per row, so its index matches the row index i in stop().
                comp = noLabel;
            }

            // Add the check box to the vector, then add to the panel.
            vChecks.addElement(comp);

            // Add help.
            helpListener = new DiskMgrContextHelpListener(theApp, helpCache, infoPanel, "disk_wiz_custom_fs_create");
            theApp.addHelpListener(helpListener, comp);

            Constraints.constrain(interiorPanel, comp, 3, y, 1, 1, 0, 0x0a, 0.0, 0.0, 3, 6, 6, 6);
            Constraints.constrain(interiorPanel, new JPanel(), 4, y, 1, 1, GridBagConstraints.HORIZONTAL, 0x11, 1.0, 0.0, 0, 0, 0, 0);
            y++;

        }

        // Add the panel to the wizard card.
        Constraints.constrain(this, interiorPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

        // Force the components to stay at the top.
        Constraints.constrain(this, new JPanel(), 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Step starting.
     */

    @Override
    public void start() {
        // The step is rebuilt on every start, because earlier steps may have changed slice sizes,
        // tags or the number of slices.
        super.start();

        // Construct the step.
        constructStep();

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
        // The previous step is set on every stop, forward or back, because the wizard may have
        // reached this step from either the custom steps or the use step.
        if (wizard.isCustom()) {
            //
            // Point to the last 'real' slice that can be created.
            //
            // The value that we use here is the slice number.  It
            // is one less than the number of slices the user wants.
            // For example, if they want two slices, they are given slice
            // zero and one.
            //
            int sliceNumber = wizard.getNumSlices()-1;

            //
            // If we have backup and more than two slices, the last
            // custom step is one slice further on.
            //
            if ((wizard.hasBackup() == true) && (wizard.getNumSlices() > 2)) {
                // For example, 3 slices with backup makes the last custom step "SliceCustomStep3",
                // because slice 2 was skipped for the backup.
                sliceNumber++;
            }

            getManager().setPrevious(NAME, SliceCustomStep.NAME.concat(Integer.toString(sliceNumber)));
        } else {
            // Otherwise we must go back to the use step.
            getManager().setPrevious(NAME, "SliceUseStep");
        }

        if (forward) {
            // Create review step if we haven't done that yet.
            if (reviewStep == null) {
                reviewStep = new SliceReviewStep(theApp, wizard);
                // The review step is created and added only once. Later passes reuse it.
                wizard.addCard("SliceReviewStep", reviewStep);
            }

            // Set review as next.
            getManager().setNext(NAME, "SliceReviewStep");

            // Go through all slices and set file system for selected ones.
            for (int i = 0; i < vChecks.size(); i++) {
                // Handle special case where we have a backup slice.
                int newCount = i;
                // This must match the row-to-slice mapping in constructStep, or check box states
                // would be stored on the wrong slices.
                if (wizard.hasBackup() && (numToCreate < 3) && (i == 1)) {
                    // Set number to 2 since /backup.
                    newCount = 2;
                }

                SliceData data = (SliceData)slices.elementAt(newCount);
                // Can't have a file system on the backup slice.
                if (data.getTag() == SliceData.BACKUP) {
                    // The check is skipped before the cast, because a backup row holds a JLabel
                    // and not a JCheckBox.
                    continue;
                }
                JCheckBox fsBox = (JCheckBox)vChecks.elementAt(i);
                data.setFS(fsBox.isSelected());
            }
        }

        // Can always stop.
        return true;
    }
}
