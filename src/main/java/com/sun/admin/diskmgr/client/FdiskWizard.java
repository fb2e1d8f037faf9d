/*
 * Wizard that holds the disk data and the partition settings its cards share: cards read and write
 * the partition count and the size-as-percent flag here. The constructor titles the window with
 * the disk name, adds the first card and sizes it with the review card's estimate. doFinish runs
 * the fdisk on a background thread.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.awt.Container;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class FdiskWizard extends VWizard {

    DiskData diskData;
    ResourceBundle bundle;
    VDiskMgr theApp;
    FdiskGenStep genStep;
    /**
     * Stays 0 until the first card's forward stop sets it to a value from 1 to 4.
     */
    private int numPartitions = 0;
    private boolean bSizeAsPercent = true;
  
    public FdiskWizard(VDiskMgr app, DiskData dData) {

        theApp = app;
        diskData = dData;
        bundle = theApp.getResourceBundle(); 
	setTitle(MessageFormat.format(ResourceStrings.getString(bundle, 
	    "FdiskWizTitle"), new Object[] {new String(diskData.getDiskName())}));
	genStep = new FdiskGenStep(theApp, this);
	// Sized from the review card's estimate, which covers the warning and up to four partition
	// rows.
	genStep.setPreferredSize(FdiskReviewStep.getMaxStepSize(bundle, 
	    diskData.getDiskCapacity()));
	addCard(genStep.NAME, genStep);
    }

    protected DiskData getDiskData() {
	return diskData;
    }

    public void doFinish() {
	// On success the current tree content is refreshed and the wizard closed; on DiskMgrException
	// the wizard is shown again with the error, and waitOff runs in both cases.
	new Thread() {
	    // This field initializer runs when the thread object is built, so the frame is looked up
	    // on the calling thread before start.
	    JFrame parent = getParentFrame();
	    public void run() {
	        theApp.waitOn();
		// hide the wizard while the fdisk is running
		parent.setVisible(false);
	
		try {
	            theApp.getDiskMgr().fdiskDisk(diskData);
		    theApp.getTree().getCurrentContent().refresh();

		    cancelWizard();

		} catch (DiskMgrException e) {
		    // show the wizard again and report the error
		    parent.setVisible(true);
		    theApp.reportErrorException(e, parent);
		}

	        theApp.waitOff();
	    }
	}.start();
    }
    
    public void cancelWizard() {
	super.cancelWizard();
    }

    public int getNumPartitions() {
     	return numPartitions;
    }
    
    public void setNumPartitions(int num) {
      	numPartitions = num; 
    }

    public void setSizeAsPercent(boolean sizeAsPercent) {
	bSizeAsPercent = sizeAsPercent;
    } 

    public boolean isSizePercent() {
	return bSizeAsPercent;
    }

    /**
     * The container must be a JFrame, or the cast throws ClassCastException.
     */
    private JFrame getParentFrame() {
	Container container = getContainer();
	/* The wizard is always launched from a frame */
	return (JFrame)container;
    }
}
