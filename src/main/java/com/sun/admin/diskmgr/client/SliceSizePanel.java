package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Cylinder range editor for one slice. It shows two spin boxes and the size derived from them.
 */
public class SliceSizePanel extends JPanel {

    /**
     * The number of cached HTML strings for context-sensitive help.
     */
    public static final int HELP_CACHE_SIZE = 3;
    
    GenInfoPanel infoPanel;
    Vector helpCache;
    DiskMgrContextHelpListener helpListener;

    private VDiskMgr theApp;
    private VOptionPane optionPane;
    private SlicePropDialog dialog;
    private DiskGraphic diskGraphic;
    private ResourceBundle bundle;
    private DiskData diskData;
    private SliceData sliceData;
    private ActionString actionString;
    
    // "Cylinder Range:  ____ to ____ Size: ___ GB"
    private JLabel fromLabel = new JLabel();
    private JIntSpinBox fromSpin;
    /**
     * Start bound taken from the previous slice; -1 means there is no previous slice.
     */
    private int fromFloor;
    private int fromCeiling;
    private JLabel toLabel = new JLabel();
    private JIntSpinBox toSpin;
    private int toFloor;
    /**
     * End bound taken from the next slice; -1 means there is no next slice.
     */
    private int toCeiling;
    private JLabel sizeLabel = new JLabel();
    private SelectableLabel sizeField;
    
    // The preview button.
    private DiskGraphicBtnPanel btnPanel = null;

    /**
     * isValid uses this tag for the candidate slice.
     */
    private short currentTag;
    
    public SliceSizePanel(VDiskMgr app, VOptionPane op) {

        theApp = app;
        GridBagConstraints cgb = new GridBagConstraints();
        setLayout(new GridBagLayout());

        bundle = theApp.getResourceBundle();
        optionPane = op;
        // The option pane must be a SlicePropDialog, or this cast throws.
        dialog = (SlicePropDialog) op;
        
        JPanel rangePanel = new JPanel();
        rangePanel.setLayout(new GridBagLayout());
        Constraints.constrain(rangePanel,
            new JLabel(ResourceStrings.getString(bundle, "SliceCylRangeLabel")),
            0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
            1f, 0f, 6, 6, 6, 6);

        Constraints.constrain(this, rangePanel, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1f, 0f, 0, 0, 0, 0);

        JPanel tBoxPanel = new JPanel();
        tBoxPanel.setLayout(new GridBagLayout());

        // "From" textbox.
        initLabel(fromLabel, "SliceCylFrom");
        Constraints.constrain(tBoxPanel, fromLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 6, 6, 6);
        fromSpin = new JIntSpinBox(5, 0, 0);
        // A single listener serves both spin boxes, so any edit in either one recomputes the size.
        SpinBoxDocListener sbListener = new SpinBoxDocListener();
        fromSpin.getTextField().getDocument().addDocumentListener(sbListener);

        // Set the context-sensitive help for this widget.
        infoPanel = new GenInfoPanel(op);
        helpCache = new Vector(HELP_CACHE_SIZE);
        helpListener = new DiskMgrContextHelpListener(theApp,
            helpCache, infoPanel, "diskpart_cyl");
        theApp.addHelpListener(helpListener, fromSpin);

        fromLabel.setLabelFor(fromSpin.getTextField());
        
        Constraints.constrain(tBoxPanel, fromSpin, 1, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 0, 6, 6);

        // "to" textbox.
        initLabel(toLabel, "SliceCylTo");
        Constraints.constrain(tBoxPanel, toLabel, 2, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 12, 6, 6);

        toSpin = new JIntSpinBox(5, 0, 0);
        toSpin.getTextField().getDocument().addDocumentListener(sbListener);
        theApp.addHelpListener(helpListener, toSpin);

        toLabel.setLabelFor(toSpin.getTextField());
        
        Constraints.constrain(tBoxPanel, toSpin, 3, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 0, 6, 6);

        // "Size:   xxx words GB" label.
        initLabel(sizeLabel, "SliceSize");
        Constraints.constrain(tBoxPanel, sizeLabel, 4, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 12, 6, 6); 

        // A field for representing the value of the size field.
        sizeField = new SelectableLabel("", 5);

        // Set the context-sensitive help for this widget.
        helpListener = new DiskMgrContextHelpListener(theApp,
            helpCache, infoPanel, "diskpart_size");
        // The field now points at the size help listener. The cylinder listener stays attached to
        // the spin boxes, and both listeners share helpCache.
        theApp.addHelpListener(helpListener, sizeField);
        
        sizeLabel.setLabelFor(sizeField);

        Constraints.constrain(tBoxPanel, sizeField, 5, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0f, 0f,
            6, 0, 6, 6);

        // GB label.
        Constraints.constrain(tBoxPanel,
            new JLabel(ResourceStrings.getString(bundle, "GB")), 6, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1f, 0f,
            6, 0, 6, 6);

        // Constrain tBoxPanel in dialog.
        Constraints.constrain(this, tBoxPanel, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1f, 0f, 0, 0, 0, 0);
    }

    /**
     * Initializes a JLabel with a String and mnemonic.
     *
     * @param label The label to initialize.
     * @param labelString The string to use for initialization.
     */

    private void initLabel(JLabel label, String labelString) {
        // Each call overwrites actionString; only the last label's value is kept.
        actionString = new ActionString(bundle, labelString);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Sets the partion tag type for this slice window.
     *
     */
    public void setCurrentTag(short tag) {
        currentTag = tag;
    }

    /**
     * Gets the partition tag type for this slice graphic fields.
     *
     * @return The current partition tag type.
     *
     */
    public short getCurrentTag() {
        return currentTag;
    }

    /**
     * Returns a reference to the slice start spin widget.
     *
     *
     */

    protected JIntSpinBox getStartSpin() {
        return fromSpin;
    }

    /**
     * Returns a reference to the slice end spin widget.
     *
     *
     */
    protected JIntSpinBox getEndSpin() {
        return toSpin;
    }

    /**
     * Return the value of the starting cylinder field.
     *
     * @return The starting cylinder value.
     *
     */
    public int getStartCyl() {
        return fromSpin.getIntValue();
    }

    /**
     * Set the value of the start cylinder field.
     *
     */
    public void setStartCyl(int cyl) {
        fromSpin.setIntValue(cyl);
    }

    /**
     * Returns the minimum value for the starting cylinder field.
     *
     * @return The floor for the starting cylinder spin box.
     *
     */
    public int getStartFloor() {
        return fromSpin.getFloor();
    }

    /**
     * Return the value of the ending cylinder field.
     *
     * @return The ending cylinder value.
     *
     */
    public int getEndCyl() {
        return toSpin.getIntValue();
    }

    /**
     * Set the value of the end cylinder field.
     *
     */
    public void setEndCyl(int cyl) {
        toSpin.setIntValue(cyl);
    }

    /**
     * Set the current slice object being edited.
     */
    protected void setSliceData(SliceData slice) {

        sliceData = slice;
        diskGraphic = dialog.getDiskGraphic();
        // The button panel must be set before initFields, because setting the spin values fires
        // updateSize, which uses btnPanel and sliceData.
        btnPanel = dialog.getBtnPanel();

        // Set bounds for From and To spin boxes.
        initFields();
        
    }

    /**
     * Set the maximum and minimum cylinder bounds and initial values. 
     */
    protected void initFields() {

        diskData = dialog.getDiskData();
        // An end cylinder of 0, or any existing overlap, opens both boxes to the whole Solaris
        // range, e.g. 0 to 999 for 1000 cylinders.
        if (sliceData.getEndCylinder() == 0 ||
            diskData.hasSliceOverlap()) {
            
            // Allow for the entire disk if the disk does not have
            // preconfigured slices.
            fromSpin.setFloor(0);
            fromSpin.setCeiling(diskData.getSolarisCylinders()-1);
            toSpin.setFloor(0);
            toSpin.setCeiling(diskData.getSolarisCylinders()-1);
        }
        else {
            // Start is bounded by the previous slice's start (or its own start) and its own end.
            // End is bounded by its own start and the next slice's end (or its own end).
            if (sliceData.getTag() != SliceData.BACKUP) {    
                // Bound the From and To spin boxes.
                
                // Set upper and lower bounds for cylinder range.            
                fromSpin.setCeiling(sliceData.getEndCylinder());
                
                // Get the start cylinder bound from the previous slice:
                fromFloor = diskGraphic.getPreviousStartCylinder(sliceData);
                if (fromFloor == -1) {
                    // If there is no previous slice, set cylinder start
                    // value to this slice's start cylinder;
                    fromSpin.setFloor(sliceData.getStartCylinder());
                }
                else {
                    fromSpin.setFloor(fromFloor);
                }
                
                toSpin.setFloor(sliceData.getStartCylinder());
                toCeiling = diskGraphic.getNextEndCylinder(sliceData);
                
                if (toCeiling == -1) {
                    // If there is no next end cylinder, set cylinder end value to
                    // this cylinder's end cylinder.
                    toSpin.setCeiling(sliceData.getEndCylinder());
                }
                else {
                    toSpin.setCeiling(toCeiling);
                }
            }
            else {
                // The slice is a whole disk slice.
                toSpin.setCeiling(diskData.getSolarisCylinders() - 1);
                // A backup slice covers the whole range and its fields are disabled.
                setBackup(true);
            }
        }
        
        // Now set the initial value of the range spin boxes.
        setStartCyl(sliceData.getStartCylinder());
        setEndCyl(sliceData.getEndCylinder());
        // Runs after the spin values fire updateSize, so the stored size string replaces the
        // computed one.
        sizeField.setText(sliceData.getSize());
    }

    /**
     * Set backup enabled or not.
     *
     * @param mode true to span the whole disk and disable the range fields.
     *
     */
    public void setBackup(boolean mode) {

        // true forces 0 to cylinders-1 and disables both boxes. false only re-enables them and
        // keeps the values. diskData must already be set by initFields.
        if (mode) {
            fromSpin.setIntValue(0);
            toSpin.setIntValue(diskData.getSolarisCylinders() - 1);
        }
        fromSpin.setEnabled(!mode);
        toSpin.setEnabled(!mode);
        validate();
        repaint();
    }

    /**
     * Checks the entered cylinder range.
     *
     * @return true if the range is ordered and overlaps no other slice.
     *
     */
    public boolean isValid() {

        // Before any slice data is set, only the layout state can be reported.
        if (diskData == null || sliceData == null)
            return super.isValid();

        DiskData diskDataCopy = (DiskData) diskData.clone();
        // Sort the copy's slices by partition number, leaving the real diskData's order alone.
        // Afterwards the vector index equals the partition number, which the setElementAt below
        // relies on.
        diskDataCopy.sortSlicesByPartition();
        
        // Clone the disk data object so that the actual DiskData
        // object will not be modified.
        Vector slices = diskDataCopy.getVSlices();
        
        // Update the SliceData Copy with new values.
        SliceData sdCopy= new SliceData(diskDataCopy, sliceData.getPartition());
        // The candidate slice takes the spin values and currentTag, then replaces its partition's
        // entry in the cloned vector.
        sdCopy.setStartCylinder(getStartCyl());
        sdCopy.setEndCylinder(getEndCyl());
        sdCopy.setTag(getCurrentTag());

        // Now inject this objec into the slices vector.
        slices.setElementAt(sdCopy, sliceData.getPartition());
        // The overlap check below runs on the copy, so an invalid range leaves diskData's slice
        // values unchanged.
        diskDataCopy.setVSlices(slices);                

        // Validate the slice data, checking for overlaps.
        if ((getStartCyl() > getEndCyl()) ||
            (diskDataCopy.hasSliceOverlap()))
            return false;
        
        // start equal to end passes. This method overrides Component.isValid and, once slice data
        // is set, reports on the range, not on layout.
        return true;
    }

    /**
     * Update the size label in the Properties Dialog.
     */
    private void updateSize() {

        // BadSize is kept when end < start.
        String newVal = new String(ResourceStrings.getString(bundle, "BadSize"));
        int start = fromSpin.getIntValue();
        int end = toSpin.getIntValue();
        // e.g. 100 to 149 gives 50 cylinders, which cylinderToGB converts; start equal to end is
        // an empty slice, as SliceData counts its sectors.
        int delta = end - start;
        
        if (delta >= 0) {
            newVal = Float.toString(dialog.getDiskData().cylinderToGB(delta > 0 ? delta + 1 : 0));
        }
        // The text is only set when it changes.
        if (!sizeField.getText().equals(newVal))
            sizeField.setText(newVal);

        // Check if the updated values are the same as the previous,
        // and disable the preview button if it is.

        btnPanel.setPreviewEnabled((start != sliceData.getStartCylinder()) ||
            (end != sliceData.getEndCylinder()));
        
        // Bound the From and To spin boxes.
        if (sliceData.getEndCylinder() != 0) {
            // Each edit moves the bounds of the other box: from 100 and to 149 give a to-floor of
            // 99 and a from-ceiling of 150. This is skipped when the stored end is 0.
            toSpin.setFloor(fromSpin.getIntValue() - 1);
            fromSpin.setCeiling(toSpin.getIntValue() + 1);
        }
    }
    
    /**
     * Respond to changes in the text of the from and to text boxes. 
     *
     */
    private class SpinBoxDocListener implements DocumentListener {

        /**
         * All three document events recompute the size and the bounds.
         */
        public void changedUpdate(DocumentEvent e) {
            updateSize();
        }
        public void insertUpdate(DocumentEvent e) {
            updateSize();
        }
        public void removeUpdate(DocumentEvent e) {
            updateSize();
        }
    }
}
