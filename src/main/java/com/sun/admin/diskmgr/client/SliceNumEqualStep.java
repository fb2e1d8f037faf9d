/*
 * Builds a wizard card where the user picks how many equal slices to split a disk into, sees the
 * resulting per-slice size, and controls whether a backup slice is kept. The combo box selection
 * drives both the size label and whether the wizard may move forward, and start and the combo
 * listener keep that forward flag in step with it. When the user moves forward, stop hands the
 * chosen count to the wizard and creates and registers the next card once. The backup checkbox
 * listener keeps the combo's last entry and the wizard's third slice consistent with the backup
 * choice.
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

public class SliceNumEqualStep extends VWizardCard {

    public static final String NAME = "SliceNumEqualStep";

    /**
     * Initial capacity of the help cache vector that every help listener on this card shares.
     */
    public static final int HELP_CACHE_SIZE = 5;

    GenInfoPanel infoPanel;

    Vector helpCache;

    /**
     * Reassigned for each component that has help; every instance shares helpCache and infoPanel
     * and differs only in its help id, so after construction the field holds the last one made.
     */
    DiskMgrContextHelpListener helpListener;

    DiskData diskData;

    ResourceBundle bundle;

    SliceWizard wizard;

    VDiskMgr theApp;

    /**
     * Created on the first forward stop and reused afterwards, so the next card is added to the
     * wizard only once.
     */
    SliceUseStep useStep = null;

    ActionString actionString;

    JLabel numLabel = new JLabel();

    JComboBox numCombo;

    /**
     * Entry at index i means i + 1 slices; the backup checkbox listener may append or remove an
     * eighth entry.
     */
    Vector vNum;

    JLabel sizeLabel = new JLabel();

    SelectableLabel sizeField;

    JCheckBox backupChk;

    JLabel capacityLabel = new JLabel();

    SelectableLabel capacityField;

    /**
     * Disk data and the resource bundle are read before constructStep runs, because the layout
     * code uses both.
     */
    public SliceNumEqualStep(VDiskMgr theApp, SliceWizard wizard) {
        super();
        this.theApp = theApp;
        this.wizard = wizard;
        diskData = wizard.getDiskData();
        bundle = theApp.getResourceBundle();

        infoPanel = new GenInfoPanel(wizard);
        helpCache = new Vector(HELP_CACHE_SIZE);
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_wiz_equal");

        // Help
        infoPanel.setFocusListener(helpListener, true);

        setTitle(ResourceStrings.getString(bundle, "SliceWizNumStep"));

        constructStep();
    }

    /**
     * Stacks three panels: count and per-slice size, then the backup option, then the total
     * capacity, with an empty panel in the last row.
     */
    private void constructStep() {
        // Constraints
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        JPanel p1 = new JPanel();
        p1.setLayout(new GridBagLayout());
        Constraints.constrain(p1,
                new JLabel(ResourceStrings.getString(bundle,
                        "SliceWizNumEqualPartitions")), 0, 0, 3, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                6, 3, 6, 3);

        initLabel(numLabel, "SliceWizNumPartitions");
        Constraints.constrain(p1, numLabel, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                0, 12, 6, 3);

        vNum = new Vector(8);
        // Only counts 1 through 7 are offered at first; an 8 is added only by the backup checkbox
        // listener.
        for (int i = 1; i < 8; i++) {
            vNum.addElement(Integer.toString(i));
        }

        numCombo = new JComboBox(vNum);
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_wiz_equal_number");
        theApp.addHelpListener(helpListener, numCombo);

        numLabel.setLabelFor(numCombo);
        // Starts with nothing selected, so start keeps forward disabled until a count is picked;
        // the item listener is added only after this call.
        numCombo.setSelectedIndex(-1);
        numCombo.addItemListener(new ComboListener());
        Constraints.constrain(p1, numCombo, 1, 1, 2, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                0, 0, 6, 3);

        initLabel(sizeLabel, "SliceWizNumSizePartition");
        Constraints.constrain(p1, sizeLabel, 0, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                0, 12, 6, 3);

        sizeField = new SelectableLabel("", 6);
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_wiz_equal_size");
        theApp.addHelpListener(helpListener, sizeField);

        sizeLabel.setLabelFor(sizeField);
        Constraints.constrain(p1, sizeField, 1, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                0, 0, 6, 3);

        Constraints.constrain(p1, new JLabel(ResourceStrings.getString(bundle,
                "GB")), 2, 2, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 0.0, 0, 3, 6, 3);

        Constraints.constrain(this, p1, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 0, 0, 0, 0);

        JPanel p2 = new JPanel();
        p2.setLayout(new GridBagLayout());
        Constraints.constrain(p2, new JSeparator(), 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 6, 3, 6, 3);
        Constraints.constrain(
                p2,
                new JLabel(ResourceStrings.getString(bundle,
                        "SliceWizNumBackupLabel")), 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                6, 3, 6, 3);

        backupChk = new JCheckBox();
        actionString = new ActionString(bundle, "SliceWizNumBackup");
        backupChk.setText(actionString.getString());
        backupChk.setMnemonic(actionString.getMnemonic());
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_wiz_equal_backup");
        theApp.addHelpListener(helpListener, backupChk);
        // Backup starts on and the box starts disabled, matching a combo that tops out at 7.
        backupChk.setSelected(true);
        backupChk.setEnabled(false);
        backupChk.addActionListener(new ChkListener());
        Constraints.constrain(p2, backupChk, 0, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                0, 12, 3, 3);

        Constraints.constrain(this, p2, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 0, 0, 0, 0);

        JPanel p3 = new JPanel();
        p3.setLayout(new GridBagLayout());
        initLabel(capacityLabel, "SliceWizNumCapacity");
        Constraints.constrain(p3, capacityLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                0, 3, 6, 3);

        // Shows getSolarisDiskCapacity, while ComboListener divides getDiskCapacity to get the
        // per-slice size.
        capacityField = new SelectableLabel(diskData.getSolarisDiskCapacity(),
                6);
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_wiz_equal_capacity");
        theApp.addHelpListener(helpListener, capacityField);
        capacityLabel.setLabelFor(capacityField);
        Constraints.constrain(p3, capacityField, 1, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                0, 6, 6, 3);

        Constraints.constrain(p3, new JLabel(ResourceStrings.getString(bundle,
                "GB")), 2, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 0.0, 0, 3, 6, 3);

        Constraints.constrain(this, p3, 0, 2, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 0, 0, 0, 0);

        // An empty panel with fill BOTH and weights 1.0 in the last row takes the spare space,
        // keeping the rows above at the top.
        Constraints.constrain(this, new JPanel(), 0, 3, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
                0, 0, 0, 0);
    }

    /**
     * Sets text and displayed mnemonic from one ActionString; it reuses the actionString field, so
     * that field ends up holding the last key read.
     */
    private void initLabel(JLabel label, String msg) {
        actionString = new ActionString(bundle, msg);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Backward moves are always allowed; forward is allowed only while a count is selected, so
     * returning to the card after a choice keeps forward enabled.
     */
    public void start() {
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");
        if (numCombo.getSelectedIndex() == -1) {
            setProperty("vwp.canmoveforward", "vwp.false");
        } else {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
    }

    public void reset() {
    }

    public boolean isSubStep() {
        return true;
    }

    /**
     * Always routes back to SliceGenStep and on to SliceUseStep, and always returns true, so
     * leaving is never blocked; only a forward move stores the count.
     */
    public boolean stop(boolean forward) {
        getManager().setPrevious(NAME, "SliceGenStep");
        getManager().setNext(NAME, "SliceUseStep");
        // The count is the selected index plus one; for example, index 3 gives 4 slices.
        if (forward == true) {
            // set #equal slices in SliceData
            wizard.setNumSlices(numCombo.getSelectedIndex() + 1);
            // for later usage
            if (useStep == null) {
                useStep = new SliceUseStep(theApp, wizard);
                wizard.addCard("SliceUseStep", useStep);
            }
        }
        return true;
    }

    /**
     * Runs on each select and deselect: it enables forward, then shows capacity divided by the
     * chosen count, or blanks the size when nothing is selected.
     */
    class ComboListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Forward is enabled even on a deselect; ChkListener clears the selection and then
            // sets forward back to false right after this runs.
            if (getProperty("vwp.canmoveforward").equals("vwp.false")) {
                setProperty("vwp.canmoveforward", "vwp.true");
            }
            if (numCombo.getSelectedIndex() != -1) {
                // For example, a capacity of 10 with index 3 selected gives 10 / 4 = 2.5, shown as
                // "2.5".
                float size = (new Float(diskData.getDiskCapacity()))
                        .floatValue()
                        / (numCombo.getSelectedIndex() + 1);
                sizeField.setText((new Float(size)).toString());
            } else {
                sizeField.setText("");
            }
        }
    }

    /**
     * Passes the backup choice to the wizard, then brings the combo entries and the wizard's third
     * slice in line with it.
     */
    class ChkListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            wizard.createBackup(backupChk.isSelected());
            // With backup on, the eighth entry is removed, and if it was selected, the selection
            // is cleared and forward is disabled first; any other case appends an "8".
            if (backupChk.isSelected() && (numCombo.getItemCount() == 8)) {
                if (numCombo.getSelectedIndex() == 7) {
                    numCombo.setSelectedIndex(-1);
                    setProperty("vwp.canmoveforward", "vwp.false");
                }
                numCombo.removeItemAt(7);
            } else {
                numCombo.addItem((new Integer(8)).toString());
            }

            // Expects the wizard's slice vector to hold at least three entries; element 2 is the
            // slice used as backup.
            Vector vSlice = wizard.getSlices();
            SliceData slice = (SliceData) vSlice.elementAt(2);
            if (backupChk.isSelected()) {
                slice.setTag(SliceData.BACKUP);
            } else {
                // Turning backup off clears the tag and zeroes both the start and the end
                // cylinder.
                slice.setTag((short) 0);
                slice.setStartCylinder(0);
                slice.setEndCylinder(0);
            }
        }
    }

}
