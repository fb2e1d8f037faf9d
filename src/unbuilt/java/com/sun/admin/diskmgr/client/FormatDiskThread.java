/*
 * Formats the wizard's disk on its own thread: it turns on the app's wait state, hides the wizard
 * frame, formats, refreshes the current tree content and closes the wizard, or on failure reshows
 * the frame and reports.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.diskmgr.common.DiskMgrException;

import javax.swing.JFrame;

final class FormatDiskThread extends Thread
{
	private final SliceWizard wizard;
	JFrame parent;	

    	FormatDiskThread(SliceWizard wizard)
    	{
		this.wizard = wizard;
		parent = wizard.getParentFrame();
    	}


    	public void run()
    	{
		wizard.theApp.waitOn();
		parent.setVisible(false);
		try {
		    	wizard.theApp.getDiskMgr().formatDisk(wizard.diskData);
			wizard.theApp.getTree().getCurrentContent().refresh();
	   		wizard.cancelWizard();
		} catch (DiskMgrException e) {
			// The frame is shown again first, so the error report has a visible parent.
			parent.setVisible(true);
	   		wizard.theApp.reportErrorException(e, parent);
		}
	    	// Reached after success or after a DiskMgrException.
	    	wizard.theApp.waitOff();
    }
}
