package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The purpose of this class is to start a deletion thread.
 */
class DeletePanel extends JPanel {
    VLogViewer theApp;
    ResourceBundle bundle;
    /**
     * Constructor for DeletePanel
     */
    public DeletePanel(VLogViewer parent) {
        theApp = parent;
        bundle = theApp.getResourceBundle();
        // createGUI also opens the confirmation dialog, so constructing this panel shows it.
        createGUI();
    }

    /**
     * Field initialisers run before the constructor body, so this is set before createGUI uses it.
     */
    DeletePanel deletePanel = this;
    /**
     * Set components into the panel.
     */
    private void createGUI() {

    
       // Find out what's currently selected in the current content
       theApp.getTree().getCurrentContent().getSelected();

    	this.setLayout(new GridBagLayout());

    	// this is kind of dumb but i have to pre-create the
    	// gridbag constraints for use by the GenInfoPanel
    	// constructor -- it doesn't do anything, gridbag
    	// is accomplished through a static method of this
    	// class (constrain)

    	GridBagConstraints gridBagConstraints = new GridBagConstraints();

    	// message text
    	String deleteString = ResourceStrings.getString(bundle, "sure_delete");
    	FlowArea flowArea;
    	String string; 

    	flowArea = new FlowArea(deleteString, 35);
    	flowArea.setSize(flowArea.getPreferredSize());

    	Constraints.constrain(deletePanel, flowArea, 1, 0, 2, 1,
    		GridBagConstraints.NONE, GridBagConstraints.WEST,
    		0.0, 0.0, 10, 10, 0, 5);


        // exclamation mark, shown as a borderless button
        JButton warnLabel = new JButton(theApp.loadImageIcon(
    		ResourceStrings.getString(bundle, "WarnBulletGif")));

        // Zero margins and no border make the button look like a bare icon.
        warnLabel.setMargin(new Insets(0, 0, 0, 0));
        warnLabel.setBorderPainted(false);


        Constraints.constrain(deletePanel, warnLabel, 0, 1, 1, 1,
    		GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
    		0.0, 0.0, 10, 13, 0, 5);

    	// warning text

        string = ResourceStrings.getString(bundle, "delete_file");

    	flowArea = new FlowArea(string, 35);
    	flowArea.setSize(flowArea.getPreferredSize());

    	Constraints.constrain(deletePanel, flowArea, 1, 1, 2, 1,
    		GridBagConstraints.NONE, GridBagConstraints.WEST,
    		0.0, 0.0, 10, 10, 0, 5);

    	// warning text

    	string = ResourceStrings.getString(bundle, "some_options");

    	flowArea = new FlowArea(string, 35);
    	flowArea.setSize(flowArea.getPreferredSize());

    	Constraints.constrain(deletePanel, flowArea, 1, 2, 2, 1,
    		GridBagConstraints.NONE, GridBagConstraints.WEST,
    		0.0, 0.0, 10, 10, 0, 5);

        // Final so the anonymous thread below can read it.
        final String deleteMsg = ResourceStrings.
                getString(bundle, "DeleteLogTitle");

        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Start a separate thread to actually perform the action
                Thread deleteThread = new Thread() {
                    // Deletion runs on its own thread, away from the event thread. waitOn marks
                    // the app busy, so LogActionsListener ignores user commands until waitOff.
                    public void run() {

                        // Turn on the busy bit
                        theApp.waitOn();

                        theApp.setStatusBar(deleteMsg);

                        // Turn on the statusBar progress bar via an event
                        theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                "vconsole.updateprogress", null));
                        // delete the file
                        theApp.deleteFile(theApp.getFileName());

                        theApp.setStatusBar(ResourceStrings.
                                    getString(bundle, "DeleteLogDone"));

                        // The 500 ms pause keeps the "done" message visible before the progress
                        // update. An interrupt just ends the pause early.
                        try {
                            // Pause briefly before updating the progress bar
                            Thread.sleep(500);
                        } catch (Exception exc) {
                        }

                        // Update the statusBar via an event
                        theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                "vconsole.updateprogress", null));

                        // Turn off the busy bit
                        theApp.waitOff();

                        // select the current log file again and refresh
                        try {
                            // Runs after waitOff, so the refresh happens with the app no longer
                            // busy. Failures are reported, not rethrown.
                            theApp.setFileName(theApp.getLogViewer().getCurrentLogFileName());
                            theApp.getTree().getCurrentContent().refresh();
                        } catch (AdminException aex) {
                            theApp.reportErrorException(aex);
                        }
                    }
                };
                deleteThread.start();
            }
        };

        // The listener runs when the delete button of this dialog is pressed.
        new WarningDialog(
                theApp.getFrame(),
                ResourceStrings.getString(bundle, "delete_title"),
                deletePanel,
                actionListener,
                ResourceStrings.getString(bundle, "deleteBtn"));

    }

} //class DeletePanel
