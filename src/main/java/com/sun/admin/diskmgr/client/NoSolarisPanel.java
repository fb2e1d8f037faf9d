/*
 * Panel that shows one wrapped text message from the resource bundle. It also provides an action
 * listener that creates a default fdisk partition on the disk on a background thread, then
 * refreshes the current tree content. The panel never attaches the listener itself; callers get it
 * from getListener and wire it to their own control.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;

class NoSolarisPanel extends JPanel {

    VDiskMgr theApp;
    DiskData diskData;

    ResourceBundle bundle;
    BtnListener btnListener; 

    public NoSolarisPanel(VDiskMgr theApp, DiskData diskData) {
    	this.theApp = theApp;

	bundle = theApp.getResourceBundle(); 
	this.diskData = diskData;
	createGUI();
	btnListener = new BtnListener();
    }

    public ActionListener getListener() {
	return btnListener;			    
    }

    
    private void createGUI() {
        setLayout(new GridBagLayout());
	GridBagConstraints cst = new GridBagConstraints();
     
	String helpText = ResourceStrings.getString(bundle, "no_solaris_text");
	FlowArea textArea = new FlowArea(helpText, 35);
	// Gives the text area its preferred size before it is added to the layout.
	textArea.setSize(textArea.getPreferredSize());

	Constraints.constrain( this, textArea, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0, 12, 12, 12, 12);
    }

    class BtnListener implements ActionListener {
        /**
         * Each event starts its own thread, so two quick events start two partition creations.
         */
        public void actionPerformed(ActionEvent evt) {
	    // fdisk and the refresh (which uses invokeAndWait) run off the event thread
	    new Thread() {
		public void run() {
	    try {
	        theApp.getDiskMgr().createDefaultFdiskPartition(diskData);
		theApp.getTree().getCurrentContent().refresh();
	    } catch (DiskMgrException e) {
		// Reported without a parent window, unlike the wizard, which passes its frame.
		theApp.reportErrorException(e);
	    }
		}
	    }.start();
	}
    }
}
