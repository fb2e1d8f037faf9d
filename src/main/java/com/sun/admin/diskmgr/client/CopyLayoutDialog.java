package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog which copies the layout of a disk to a compatible disk.
 * The destination disk is chosen via a combo box.
 */
public class CopyLayoutDialog extends VOptionPane {
    /**
     * Sized for the three components that take focus help in this dialog.
     */
    public static final int HELP_CACHE_SIZE = 3;
    DiskData diskData;
    ResourceBundle bundle;
    VDiskMgr theApp;
    GenInfoPanel infoPanel;
    // used to keep a handle in when traversing the focus
    Vector helpCache;
    // used to associate help with each item being focused on
    DiskMgrContextHelpListener helpListener;
    GridBagConstraints gbc;
    // Access to title & mnemonic strings
    ActionString actionString;
    JLabel sourceLabel = new JLabel();
    SelectableLabel sourceField;
    JLabel destinationLabel = new JLabel();
    JComboBox destinationCombo;
    JButton okButton;
    JButton cancelButton;
    Vector vCompatibleDisks;

    public CopyLayoutDialog(VDiskMgr diskmgr, DiskData data) {
        theApp = diskmgr;
        diskData = data;
        bundle = theApp.getResourceBundle();
        setTitle(ResourceStrings.getString(bundle, "CopyLayoutTitle"));
        infoPanel = new GenInfoPanel(this);
        helpCache = new Vector(HELP_CACHE_SIZE); // we need only to hold three components
        // The field is reassigned twice in buildContentPanel. Each registered component keeps its
        // own listener, and the field ends with the destination one.
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_layout_copy");
        infoPanel.setFocusListener(helpListener, true);
        //
        gbc = new GridBagConstraints();
        //
        JComponent content = getContentPane();
        content.setLayout(new GridBagLayout());
        Constraints.constrain(content, buildContentPanel(), 0, 0, 1, 1, // gridx, gridy,
                // gridwidth,
                // gridheight
                GridBagConstraints.BOTH, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 1.0, // weightx, weighty
                0, // top inset
                0, // left inset
                0, // bottom inset
                0); // right inset
        JComponent buttonPane = getButtonPane();
        buttonPane.setLayout(new GridBagLayout());
        Constraints.constrain(buttonPane, buildButtonPanel(), 0, 0, 1, 1, // grid x,y span
                GridBagConstraints.BOTH, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 1.0, // weightx, weighty
                0, // top inset
                0, // left inset
                0, // bottom inset
                0); // right inset
    }

    private JPanel buildContentPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        FlowArea instructions = new FlowArea(ResourceStrings.getString(bundle,
                "CopyLayoutText"), 30);
        Constraints.constrain(p, instructions, 0, 0, 2, 1, // grid x,y span
                GridBagConstraints.HORIZONTAL, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                6, // top inset
                6, // left inset
                6, // bottom inset
                6); // right inset
        // ////////////////////////////////////
        //
        // Source row (read-only text field)
        initLabel(sourceLabel, "CopyLayoutSource");
        Constraints.constrain(p, sourceLabel, 0, 1, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                12, // top inset
                12, // left inset
                12, // bottom inset
                12); // right inset
        //
        sourceField = new SelectableLabel(diskData.getDiskName(), 6);
        // The label's mnemonic moves focus to the source field.
        sourceLabel.setLabelFor(sourceField);
        // need to track actions done by this context help listener
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_layout_copy");
        theApp.addHelpListener(helpListener, sourceField);
        Constraints.constrain(p, sourceField, 1, 1, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                12, // top inset
                0, // left inset
                6, // bottom inset
                6); // right inset
        //
        // ////////////////////////////////////
        //
        // Destination row (combo box that represents compatible disks)
        initLabel(destinationLabel, "CopyLayoutDestination");
        Constraints.constrain(p, destinationLabel, 0, 2, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                0, // top inset
                12, // left inset
                12, // bottom inset
                6); // right inset
        //
        // -- fill combo box
        vCompatibleDisks = theApp.getDiskMgr().getCompatibleDisks(diskData);
        // With no compatible disks the combo stays empty and getSelectedItem returns null.
        if (vCompatibleDisks != null) {
            Vector comboVector = new Vector();
            Enumeration e = vCompatibleDisks.elements();
            while (e.hasMoreElements()) {
                // The combo shows names only, in the same order as vCompatibleDisks. doOK maps the
                // chosen name back to its DiskData.
                comboVector.addElement(((DiskData) e.nextElement())
                        .getDiskName());
            }
            destinationCombo = new JComboBox(comboVector);
        } else {
            destinationCombo = new JComboBox();
        }

        destinationLabel.setLabelFor(destinationCombo);
        // need to track actions done by this context help listener
        helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
                infoPanel, "disk_layout_copy_destination");
        theApp.addHelpListener(helpListener, destinationCombo);
        Constraints.constrain(p, destinationCombo, 1, 2, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                0, // top inset
                0, // left inset
                12, // bottom inset
                6); // right inset
        //
        // ////////////////////////////////////
        //
        // Note about copying
        //
        FlowArea note = new FlowArea(ResourceStrings.getString(bundle,
                "CopyLayoutNote"), 30);
        Constraints.constrain(p, note, 0, 3, 2, 1, // grid x,y span
                GridBagConstraints.HORIZONTAL, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                6, // top inset
                6, // left inset
                6, // bottom inset
                6); // right inset
        //
        // ////////////////////////////////////
        //
        // Two bullets, one on top and one on bottom. Have different
        // insets on each
        //
        JPanel bulletsPanel = new JPanel();
        bulletsPanel.setLayout(new GridBagLayout());
        // -- top one
        Constraints.constrain(bulletsPanel, getBullet(), 0, 0, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                12, // top inset
                12, // left inset
                6, // bottom inset
                6); // right inset
        JLabel bulletSizeText = new JLabel(ResourceStrings.getString(bundle,
                "CopyLayoutSizes"));
        Constraints.constrain(bulletsPanel, bulletSizeText, 1, 0, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                12, // top inset
                0, // left inset
                6, // bottom inset
                6); // right inset
            // -- bottom one
        Constraints.constrain(bulletsPanel, getBullet(), 0, 1, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                0, // top inset
                12, // left inset
                6, // bottom inset
                6); // right inset
        bulletSizeText = new JLabel(ResourceStrings.getString(bundle,
                "CopyLayoutProperties"));
        Constraints.constrain(bulletsPanel, bulletSizeText, 1, 1, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                0, // top inset
                0, // left inset
                6, // bottom inset
                6); // right inset
        //
        Constraints.constrain(p, bulletsPanel, 0, 4, 2, 1, // grid x,y span
                GridBagConstraints.HORIZONTAL, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                0, // top inset
                0, // left inset
                0, // bottom inset
                0); // right inset
        //
        // ////////////////////////////////////
        //
        // Last row: Empty panel that absorbs extra vertical space
        //
        JPanel emptyPanel = new JPanel();
        // This is the only row with vertical weight, so it takes the spare height and keeps the
        // rows above at the top.
        Constraints.constrain(p, emptyPanel, 0, 5, 2, 1, // grid x,y span
                GridBagConstraints.BOTH, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 1.0, // weightx, weighty
                0, // top inset
                0, // left inset
                0, // bottom inset
                0); // right inset
        return (p);
    }

    private void initLabel(JLabel label, String key) {
        // The field is overwritten on each call and ends up holding the last label's strings.
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private JButton getBullet() {
        JButton bullet = new JButton(theApp.loadImageIcon(ResourceStrings
                .getString(bundle, "WarningBulletGif")));
        // With no margin and no painted border, the button shows as a bare icon.
        bullet.setMargin(new Insets(0, 0, 0, 0));
        bullet.setBorderPainted(false);
        return (bullet);
    }

    private JPanel buildButtonPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        JPanel q = new JPanel();
        // This empty panel takes all horizontal weight, pushing OK and Cancel to the right.
        Constraints.constrain(p, q, 0, 0, 1, 1, // grid x,y,span
                GridBagConstraints.HORIZONTAL, // fill
                GridBagConstraints.WEST, // anchor
                1.0, 0.0, // weightx, weighty
                0, // top inset
                0, // left inset
                0, // bottom inset
                0); // right inset
        //
        ButtonListener actionListener = new ButtonListener();
        String name = new String(ResourceStrings.getString(bundle, "OK"));
        okButton = new JButton(name);
        okButton.addActionListener(actionListener);
        Constraints.constrain(p, okButton, 1, 0, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                6, // top inset
                6, // left inset
                6, // bottom inset
                6); // right inset
        name = new String(ResourceStrings.getString(bundle, "Cancel"));
        cancelButton = new JButton(name);
        cancelButton.addActionListener(actionListener);
        Constraints.constrain(p, cancelButton, 2, 0, 1, 1, // grid x,y span
                GridBagConstraints.NONE, // fill
                GridBagConstraints.WEST, // anchor
                0.0, 0.0, // weightx, weighty
                6, // top inset
                6, // left inset
                6, // bottom inset
                6); // right inset
        return (p);
    }

    // Performs the copy in a background thread
    public void doOK() {
        // The copy runs off the event thread. parent is looked up when the thread object is built,
        // before start.
        new Thread() {
            JFrame parent = getParentFrame();
            public void run() {
                // Each exit path below ends with waitOff to pair with this call.
                theApp.waitOn();
                // The dialog is hidden during the copy and shown again only to report an error
                // over it.
                parent.setVisible(false);
                // need to find out which compatible disk does the destination
                // name stand for
                String name = (String) destinationCombo.getSelectedItem();
                DiskData destinationDisk = null;
                // Names are matched ignoring case, and the loop stops at the first match.
                for (int i = 0; vCompatibleDisks != null && i < vCompatibleDisks.size(); ++i) {
                    destinationDisk = (DiskData) vCompatibleDisks.elementAt(i);
                    if (destinationDisk.getDiskName().equalsIgnoreCase(name)) {
                        break;
                    }
                }
                // Reached only when the compatible list is null or empty; otherwise a disk has
                // been assigned in the loop.
                if (destinationDisk == null) {
                    // no destination disk available
                    DiskMgrException ex = new DiskMgrException("EXM_DISK_GEN_FMT", name, "");
                    parent.setVisible(true);
                    theApp.reportErrorException(ex, parent);
                    theApp.waitOff();
                    return;
                }
                // copy the slices of the source disk to the destination disk
                destinationDisk.setVSlices(diskData.getVSlices());
                // write the layout to the destination disk and refresh the view
                try {
                    theApp.getDiskMgr().cloneDisk(destinationDisk, "Solaris_Disk");
                    // The tree root's content is cast to AppContent, and only the destination disk
                    // is refreshed there.
                    TreeNodeData r = (TreeNodeData)theApp.getTree().getRootNode().getPayload();
                    AppContent ac = (AppContent)r.getContent();
                    ac.refresh(destinationDisk);
                    // dismiss the dialog
                    doCancel();
                }
                catch(DiskMgrException e) {
                    // On failure the dialog stays open so the user can choose again or cancel.
                    parent.setVisible(true);
                    theApp.reportErrorException(e, parent);
                }
                theApp.waitOff();
            } 
        }.start();    
    }

    // Closes the dialog without performing anything
    public void doCancel() {
        JFrame parent = getParentFrame();
        // Disposes the whole frame. The container must be a JFrame, or the cast throws
        // ClassCastException.
        parent.dispose();
    }

    private JFrame getParentFrame() {
        return ((JFrame) getContainer());
    }

    // ////////////////////////////////////////////////
    // to handle buttons
    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Any source other than the OK button is treated as Cancel.
            if (event.getSource() == okButton) {
                doOK();
            } else {
                doCancel();
            }
        } // actionPerformed
    } // ButtonListener
}
