package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

/**
 * ChangeFdiskDialog lets the user select which fdisk partition of a
 * disk is marked active.
 */
public class ChangeFdiskDialog extends VOptionPane {

    // Maximum number of help topics to cache

    public static final int HELP_CACHE_SIZE = 2;

    //
    // member vars
    //

    DiskData diskData = null;

    ResourceBundle bundle = null;

    VDiskMgr theApp = null;
    GenInfoPanel infoPanel = null;
    Vector helpCache = null;
    DiskMgrContextHelpListener helpListener = null;

    // gridbag constraints
    GridBagConstraints gbc;

    //
    // stuff used in building the chooser
    //

    Vector vPartitions = null;
    JButton okButton = null;
    JButton cancelButton = null;

    // homemade disk table stuff

    JTable table = null;
    /**
     * The three columns are disk name, partition number and used-for text.
     */
    String[] columns = new String[3];
    String[][] rowData = null;

    // FdiskData to hold the old active (active fdiskdata will become
    // inactive) and new active (the one that will become the active one)

    FdiskData oldActive = null;
    FdiskData newActive = null;

    //
    // constructor
    //

    public ChangeFdiskDialog(VDiskMgr app, DiskData data) {
        this.theApp = app;
        diskData = data;
        vPartitions = diskData.getVPartitions();

        bundle = app.getResourceBundle();
        setTitle(ResourceStrings.getString(bundle, "ChangeActiveTitle"));

        // Setup help structures
        infoPanel = new GenInfoPanel(this);
        helpCache = new Vector(HELP_CACHE_SIZE);
        helpListener = new DiskMgrContextHelpListener(app, helpCache,
	infoPanel, "fdisk_change");
        infoPanel.setFocusListener(helpListener, true);

        gbc = new GridBagConstraints();

        // set layout for the panel
        JComponent pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        JPanel panel = buildContentPanel();
        Constraints.constrain(pane, panel, 0,0, 1, 1, 1, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);

        pane = getButtonPane();
        pane.setLayout(new GridBagLayout());
        panel = buildButtonPanel();
        Constraints.constrain(pane, panel, 0,0, 1, 1, 1, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);

    }

    /**
     * Builds the contentPanel for the dialog.
    */

    private JPanel buildContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // add a ChangeFdiskDialog description text area to the dialog

        FlowArea flowArea = new FlowArea(ResourceStrings.getString(bundle,
                "ChangeActiveText"), 30);
	    Constraints.constrain(panel, flowArea,0,0,1,1,GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	1,0, 6, 6, 6, 6);

        // buid the actual table

        columns[0] = ResourceStrings.getString(bundle, "ChangeActiveDisk");
        columns[1] = ResourceStrings.getString(bundle, "ChangeActiveFdisk");
        columns[2] = ResourceStrings.getString(bundle, "ChangeActiveUsedFor");

        buildRowData();
        table = new JTable(rowData, columns);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);

	// This replaces the listener field created in the constructor. The info panel keeps the first
	// listener, and the scroll pane gets this one.
	helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
	    infoPanel, "fdisk_change_active");
	theApp.addHelpListener(helpListener, scrollPane);

        JTableHeader tableHeader = table.getTableHeader();
        // The minimum height allows one header-sized row per partition plus the header. For
        // example, a header height of 20 with 4 partitions gives 21 * 5 = 105, even though the
        // active partition is not shown.
        scrollPane.setMinimumSize(new Dimension
	(tableHeader.getPreferredSize().width,
        ((tableHeader.getPreferredSize().height+1) * (vPartitions.size()+1))));

	Constraints.constrain(panel, scrollPane,0,1,1,1,GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,1,0, 12, 12, 12, 12);

        JPanel canvas = new JPanel();
	Constraints.constrain(panel, canvas, 0,2,1,1,GridBagConstraints.BOTH, GridBagConstraints.WEST,1,1, 0, 0, 0, 0);

        return panel;
    }

    // get information from fdisk table and fill in the rowData array

    private void buildRowData() {

        // First grab the fdisk that's already marked as active
        // (assuming there is a partition already marked active).
        // Only the other fdisks are offered in the table.

        Enumeration e = vPartitions.elements();
        // If more than one partition is flagged active, all of them are left out of the table and
        // only the last one is recorded in oldActive.
        Vector pFd = new Vector();
        FdiskData current = null;

        while (e.hasMoreElements()) {

            current = (FdiskData) e.nextElement();

            if (current.getActive()) {
                oldActive = current;
            } else {
                pFd.addElement(current);
            }
        }

        // set up the rows data format here

        rowData = new String[pFd.size()][3];

        // fill in rowData based on information (partition and type)
        // from DiskData's fdisk table

        e = pFd.elements();
        int count = 0;

        while (e.hasMoreElements()) {
            current = (FdiskData) e.nextElement();

            // always put the diskname in the first column

            rowData[count][0] = diskData.getDiskName();

            // then put the partition in the second column

            rowData[count][1] = Short.toString(current.getPartition());

            // then put the type in the third column

            rowData[count][2] = current.getUsedForString();

            count++;
        }

    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // canvas panel

        JPanel canvas = new JPanel();

	Constraints.constrain(panel, canvas, 0,0,1,1,GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	1,0,0, 0, 0, 0);

        ButtonListener listener = new ButtonListener();
        String ok_str = new String(ResourceStrings.getString(bundle, "OK"));
        okButton = new JButton(ok_str);
        okButton.addActionListener(listener);
        Constraints.constrain(panel, okButton, 1,0,1,1,GridBagConstraints.NONE,
	GridBagConstraints.WEST, 0,0, 6, 6, 6, 6);

        String cancel_str = new String(ResourceStrings.getString(bundle, "Cancel"));
        cancelButton = new JButton(cancel_str);
        cancelButton.addActionListener(listener);
        Constraints.constrain(panel, cancelButton, 2,0,1,1,GridBagConstraints.NONE,
	GridBagConstraints.WEST, 0,0, 6, 6, 6, 6);

        return panel;
    }

    // see comments inside - turn the active bit off for old active
    // partition (oldActive) and ensure that the selected FdiskData
    // in the table is the one that has the active bit on

    public void doOK() {

        // With no row selected, OK behaves like Cancel and nothing is sent.
        if (table.getSelectedRow() < 0 ) {
            doCancel();
            return;
        }

        new Thread() {
            // The frame is captured when the thread object is created, on the caller's thread.
            JFrame parent = getParentFrame();
            // if activebit is on for the old active partition (only
            // if a partition is already marked active), turn it off.

            public void run() {
                theApp.waitOn();
                // The dialog is hidden while the request runs and shown again only if it fails.
                parent.setVisible(false);
                if (oldActive != null) {
                    // Flags are changed on diskData's own partition objects, so the table sent
                    // below carries the new state.
                    oldActive.setActive(false);
                }

                // ...and turn it on for the selected partition. Fetch
                // it based on what's in the table.

                newActive = getFdiskData();
                newActive.setActive(true);

                // Take the complete fdisktable and send it for the
                // new state to be established

                try {
                    theApp.getDiskMgr().fdiskDisk(diskData);

                    // refresh the tree view

                    (theApp.getTree().getCurrentContent()).refresh();

                    // close the dialog

                    doCancel();

                } catch (DiskMgrException de) {
                    newActive.setActive(false);
                    if (oldActive != null) {
                        oldActive.setActive(true);
                    }
                    parent.setVisible(true);
                    theApp.reportErrorException(de, parent);
                }
                theApp.waitOff();
            }
        }.start();

    }

    // close the dialog

    public void doCancel() {
	// This is also called after a successful change. It disposes the whole containing frame, not
	// just the pane.
	getParentFrame().dispose();
    }

    /**
     * Get the frame that contains this dialog
     */
    private JFrame getParentFrame() {
	// The container set by the caller must be a JFrame. Any other type throws ClassCastException
	// here.
	JFrame parentFrame = (JFrame)getContainer();

	return parentFrame;
    }

    // return the selected FdiskData by searching the vPartitions
    // vector for the FdiskData that matches the partition on the
    // selected row

    private FdiskData getFdiskData() {
        FdiskData fd = null;

        // get partition corresponding to the selected row

        String partition = rowData[table.getSelectedRow()][1];
        // The partition text is parsed back to a number and compared with each partition's short
        // value.
        Integer p = new Integer(partition);

        // now find the FdiskData that corresponds to that partition

        Enumeration e = vPartitions.elements();
        while (e.hasMoreElements()) {
            fd = (FdiskData) e.nextElement();
            if (fd.getPartition()== p.intValue())
                return fd;
        }

        // No match found; the last FdiskData examined is returned

        return (fd);
    }

    // listener class for ok and cancel buttons

    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Any source other than the OK button is treated as Cancel.
            if (e.getSource() == okButton) {
                doOK();
            } else {
                doCancel();
            }
        }
    }


} // end ChangeFdiskDialog class
