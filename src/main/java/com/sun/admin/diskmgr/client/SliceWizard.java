package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Wizard that lays out the slices of one disk. It holds the choices shared between its steps and
 * starts with the usage-warning card.
 */
public class SliceWizard extends VWizard {
    private static final String WIZ_TITLE = "SliceWizTitle";
    private DiskData diskData;
    private ResourceBundle _bundle;
    private VDiskMgr _theApp;
    private PartitionDiskUsageWarnStep warnStep;

    // Slice params
    private int numSlices = 0;
    /**
     * The wizard assumes a backup slice until a step says otherwise. resetSliceData relies on this
     * flag.
     */
    private boolean backup = true;
    private boolean bCustom = false;
    private boolean bSizeAsPercent = true;

    /**
     * Constructor that sets up the step cards.
     */
    public SliceWizard(VDiskMgr theApp, DiskData diskData) {
	_theApp = theApp;
	this.diskData = diskData;
	_bundle = theApp.getResourceBundle();
        String titleFormat = ResourceStrings.getString(_bundle, WIZ_TITLE);
        Object[] fmtArgs = new Object[1];
        // The disk name fills argument {0} of the title format.
        fmtArgs[0] = new String(this.diskData.getDiskName());
        setTitle(MessageFormat.format(titleFormat, fmtArgs));

	warnStep = new PartitionDiskUsageWarnStep(_theApp, this);

        // Size the step for the largest content the wizard will need
	warnStep.setPreferredSize(SliceReviewStep.getMaxStepSize(_bundle,
			diskData.getDiskCapacity())); 

        addCard("PartitionDiskUsageWarnStep", warnStep);
    }

    protected DiskData getDiskData() {
	return diskData;
    }
    
    /**
     * Returns the slices vector from the diskdata, sorted by partition
     */
    protected Vector getSlices() {
	// Sorting makes each vector index equal its partition number, which SliceUseStep relies on
	// when it indexes by position.
	diskData.sortSlicesByPartition();
	return diskData.getVSlices();
    }

    /**
     * Clean the slice data from the diskdata to prepare to manipulate
     */
    protected void resetSliceData() {
	// Keeps the slice count and device IDs but drops all other slice settings. Partition numbers
	// come from the position in the old vector.
	Vector slices = new Vector();
	Vector org = diskData.getVSlices();
	for (int i = 0; i < org.size(); i++) {
		SliceData tmp = new SliceData(diskData, (short)i);
		tmp.setDeviceID(((SliceData)org.elementAt(i)).getDeviceID());
		// Index 2 is kept as the backup, tag 5, while a backup is wanted.
		if (backup && (i == 2)) {
		    tmp.setTag(SliceData.BACKUP);
		}
		slices.addElement(tmp);
	}
	diskData.setVSlices(slices);
	diskData.sortSlicesByPartition();
    }


    //******************************************************************
    // Wizard API - these methods are part of the API for any wizard
    //              in the disk management tool.
    //******************************************************************
    /**
     * Hook called to do the real work of the Finish button.
     * Formats the disk in a background thread.
     */
    public void doFinish() {
	final JFrame parent = getParentFrame();

        // Formatting runs off the event thread so the GUI stays responsive while it works.
        new Thread() {
            public void run() {
                _theApp.waitOn();

                // Disable wizard display for now
                parent.setVisible(false);

                try {
                    _theApp.getDiskMgr().formatDisk(diskData,
						"Solaris_DiskPartition");
                    // then a file system on each slice the file system step checked
                    Vector slices = getSlices();
                    for (int i = 0; i < slices.size(); i++) {
                        if (((SliceData)slices.elementAt(i)).getFS())
                            _theApp.getDiskMgr().createFS((SliceData)slices.elementAt(i));
                    }

                    // If no errors have occured, then refresh and kill the
                    // wizard
                    _theApp.getTree().getCurrentContent().refresh();
                    // Closes the wizard only when formatDisk threw no DiskMgrException.
                    cancelWizard();

                } catch (DiskMgrException e) {

                    // Enable dialog display so error dialogs can pop
                    // up
                    parent.setVisible(true);
                    _theApp.reportErrorException(e,parent);
                }
                // Reached after success or after a DiskMgrException.
                _theApp.waitOff();
            }
        }.start();
    }

    /**
     * Hook for doing the standard Cancel operation.
     */
    public void cancelWizard() {
        super.cancelWizard();
    }

    //****************************************************
    //  Slice Setters and Getters
    //****************************************************

    public int getNumSlices() {
    	return numSlices;
    }

    public void setNumSlices(int numSlices) {
	this.numSlices = numSlices;
    }

    public void createBackup(boolean backup) {
	this.backup = backup;
    }

    public boolean hasBackup() {
	return this.backup;
    }

    public void setCustom(boolean bCustom) {
	this.bCustom = bCustom;
    }
    
    public boolean isCustom() {
	return bCustom;
    }

    public void setSizeAsPercent(boolean bSizeAsPercent) {
	this.bSizeAsPercent = bSizeAsPercent;
    }

    public boolean isSizePercent() {
	return bSizeAsPercent;
    }
 

    /**
     * Get the main parent frame.
     * Simply casts the getContainer() object to a JFrame and returns it.
     *
     * @return the parent (main container) frame for this wizard
     */
    private JFrame getParentFrame() {
	// The container must be a JFrame, or the cast throws ClassCastException.
	return (JFrame)getContainer();
    }

}
