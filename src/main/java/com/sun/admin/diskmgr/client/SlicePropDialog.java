/*
 * Shows a properties dialog for one slice and applies edits to a clone, keeping the original for
 * comparison and for replacing it in the disk model. The content panel is filled from the clone,
 * and OK runs in a background thread that copies the panel's values back into the clone, checks
 * for overlap, and then either warns about a size change on a slice with a file system or formats
 * the slice. Formatting runs in another thread that swaps the clone into the disk's slice list,
 * re-sorts the list, and refreshes the current view. Cancel, and OK when nothing changed or
 * formatting started, dispose the parent frame.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class manages the slice properties dialog.
 */

public class SlicePropDialog extends VOptionPane {

    /**
     * Initial capacity of the help cache vector.
     */
    public static final int HELP_CACHE_SIZE = 1;

    GenInfoPanel infoPanel;

    Vector helpCache;

    DiskMgrContextHelpListener helpListener;

    VDiskMgr theApp;

    ResourceBundle bundle;

    /**
     * Lets the anonymous thread in doOK pass this dialog to SliceModifyPanel.
     */
    SlicePropDialog dialog;

    private SliceData sliceData; // original sliceData

    /**
     * All edits go into this copy; the original stays untouched until modifySlice swaps the copy
     * into the model.
     */
    private SliceData newSliceData; // used as a clone for sliceData

    /**
     * Filled lazily by getDiskData from the current tree node's payload; modifySlice reads the
     * field directly, so getDiskData must have run before it.
     */
    private DiskData diskData = null; // the diskData of the disk on which this

    // panel appears

    private SliceGenPropPanel genPanel;

    private JButton okBtn;

    private JButton cancelBtn;

    GridBagConstraints gbc;

    public SlicePropDialog(VDiskMgr theApp, SliceData sliceData) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        dialog = this;

        this.sliceData = sliceData;
        // The clone is made before the panel is built, because dialogDataInitialize fills the
        // panel from the clone rather than from the original.
        newSliceData = (SliceData) sliceData.clone();

        String msg = ResourceStrings.getString(bundle, "SlicePropTitle");
        Object arg[] = new Object[1];
        // The partition number is passed as argument 0 of the title pattern.
        arg[0] = (new Short(sliceData.getPartition())).toString();
        setTitle(MessageFormat.format(msg, arg));

        infoPanel = new GenInfoPanel(this);
        helpCache = new Vector(HELP_CACHE_SIZE);
        String helpId = new String("diskpart");
        // Backup slices get their own help page id.
        if (sliceData.getTag() == SliceData.BACKUP)
            helpId = new String("diskpart_backup");
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, helpId);
        // Set the focus listener to each component with help page associated
        infoPanel.setFocusListener(helpListener, true);

        // Button panel
        JPanel btnPanel = buildBtnPanel();
        JComponent bbPane = getButtonPane();
        bbPane.setLayout(new GridBagLayout());
        Constraints.constrain(bbPane, btnPanel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
                0, 0, 0, 0);

        genPanel = new SliceGenPropPanel(theApp, this);
        genPanel.dialogDataInitialize(newSliceData);
        JComponent cPane = getContentPane();
        cPane.setLayout(new GridBagLayout());
        Constraints.constrain(cPane, genPanel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
                0, 0, 0, 0);
    }

    /**
     * A filler with weight 1.0 in column 0 pushes OK and Cancel to the right; one listener serves
     * both buttons.
     */
    protected JPanel buildBtnPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        JPanel filler = new JPanel();
        Constraints.constrain(buttonPanel, filler, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 0, 0, 0, 0);

        BtnListener listener = new BtnListener();

        String btnLabel1 = new String(ResourceStrings.getString(bundle,
                "okBtn"));
        okBtn = new JButton(btnLabel1);
        okBtn.addActionListener(listener);
        // OK is enabled only when the disk manager reports write authorization; Cancel is always
        // enabled.
        okBtn.setEnabled(theApp.getDiskMgr().hasWriteAuthorization());
        Constraints.constrain(buttonPanel, okBtn, 1, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                6, 6, 6, 6);

        String btnLabel3 = new String(ResourceStrings.getString(bundle,
                "cancelBtn"));
        cancelBtn = new JButton(btnLabel3);
        cancelBtn.addActionListener(listener);
        Constraints.constrain(buttonPanel, cancelBtn, 2, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                6, 0, 6, 6);

        return buttonPanel;
    }

    class BtnListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Any source other than okBtn is treated as cancel.
            if (e.getSource() == okBtn)
                doOK();
            else {
                doCancel();
            }
        }
    }

    // Gets values from genPanel and applies them to the slice in a
    // background thread.
    public void doOK() {

        new Thread() {

            // Set when the thread object is built on the calling thread, before start runs.
            JFrame parent = getParentFrame();

            public void run() {

                // Display busy cursor
                theApp.waitOn();
                // The frame stays hidden while the work runs; each error path shows it again
                // before reporting.
                parent.setVisible(false);

                try {
                    genPanel.dialogDataExchange(newSliceData);
                } catch (DiskMgrException ex) {
                    theApp.waitOff();
                    parent.setVisible(true);
                    theApp.reportErrorException(ex, parent);
                    return;
                }
                if (!sliceData.equals(newSliceData)) {
                    SliceSizePanel sizePanel = getSliceSizePanel();
                    // An invalid size panel is reported as an overlap error, and the dialog stays
                    // open for correction.
                    if (!sizePanel.isValid()) {
                        DiskMgrException ex = new DiskMgrException(
                                "EXM_DM_GUI_OVERLAP");
                        theApp.waitOff();
                        parent.setVisible(true);
                        theApp.reportErrorException(ex, parent);
                        return;
                    } else {

                        // A size change on a slice whose getFS is true goes through a warning
                        // dialog with a continue button instead of formatting at once; the frame
                        // stays hidden in that case.
                        if (sliceData.computeSize() != newSliceData
                                .computeSize() && sliceData.getFS()) {

                            SliceModifyPanel panel = new SliceModifyPanel(
                                    theApp, dialog);
                            ActionListener listener = panel.getListener();
                            VFrame owner = new VFrame();
                            WarningDialog warningDlg = new WarningDialog(owner,
                                    ResourceStrings.getString(bundle,
                                            "modify_slice_title"), panel,
                                    listener, ResourceStrings.getString(bundle,
                                            "continueBtn"));
                        } else {
                            // modifySlice only starts its own thread, so doCancel disposes the
                            // frame while formatting may still be running.
                            modifySlice();
                            doCancel();
                        }
                    }
                } else {
                    doCancel();
                }

                theApp.waitOff();
            }

        }.start();
    } // end of doOK()

    // Formats the modified slice and updates the disk model in a
    // background thread.
    protected void modifySlice() {

        // The parent frame is captured when the thread object is built, before formatting starts
        // off the calling thread.
        new Thread() {

            JFrame parent = getParentFrame();

            public void run() {

                try {

                    // format the slice
                    theApp.getDiskMgr().formatSlice(newSliceData);

                    // update the model
                    Vector vSlices = diskData.getVSlices();
                    // removeElement matches with SliceData.equals and removes the first entry
                    // equal to the original; the clone is appended, then sorting by start cylinder
                    // restores the disk order.
                    vSlices.removeElement(sliceData); // remove the old
                    vSlices.addElement(newSliceData); // add the new one
                    diskData.setVSlices(vSlices);
                    diskData.sortSlicesByStartCyl();
                    theApp.getTree().getCurrentContent().refresh();

                } catch (DiskMgrException ex) {
                    // The model is left as it was on failure, since the swap happens only after
                    // formatSlice succeeds.
                    parent.setVisible(true);
                    theApp.reportErrorException(ex, parent);
                    return;
                }
            }

        }.start();
    } // end of modifySlice()

    /**
     * Clears the busy cursor only if it is on, then disposes the frame; doOK calls this to close
     * the dialog.
     */
    public void doCancel() {
        if (theApp.isWaitOn()) {
            theApp.waitOff();
        }
        getParentFrame().dispose();
    }

    protected JFrame getParentFrame() {
        // Assumes the option pane's container is a JFrame.
        return (JFrame) getContainer();
    }

    public SliceData getSliceData() {
        return sliceData;
    }

    public DiskData getDiskData() {
        if (diskData == null) {
            // Note: VDiskMgr is used directly here and implementation should
            // be changed later if necessary.
            diskData = ((TreeNodeData) theApp.getTree().getCurrentNode()
                    .getPayload()).getDiskData();
        }
        return diskData;
    }

    public DiskGraphic getDiskGraphic() {
        return genPanel.getDiskGraphic();
    }

    public DiskGraphicBtnPanel getBtnPanel() {
        return genPanel.getBtnPanel();
    }

    /**
     * doOK uses this panel for its overlap check.
     */
    public SliceSizePanel getSliceSizePanel() {
        return genPanel.getSliceSizePanel();
    }

}
