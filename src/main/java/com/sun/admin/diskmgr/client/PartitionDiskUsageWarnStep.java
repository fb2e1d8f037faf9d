/*
 * Builds the first card of the slicing wizard, which warns that repartitioning will destroy data
 * and lists how the chosen disk is currently used. The usage list is fetched synchronously while
 * the card is being built, with a progress panel shown, so the constructor blocks until that query
 * returns. If any usage is found, a button starts a background thread that queries again; progress
 * panel changes and list updates are run on the event thread. The shared diskUsedAs array carries
 * the result from the worker thread to the event-thread task that displays it. When the user moves
 * forward, the card creates the slice-generation card once and makes it the next card.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.ResourceManager;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PartitionDiskUsageWarnStep extends VWizardCard {

    public static final String NAME = "PartitionDiskUsageWarnStep";

    // Specific Resource Properties
    private static final String TITLE = "repartition_warning_title";
    private static final String HELP_FILE =
	"html/PartitionDiskUsageWarnStep.html";
    private static final String HEADER =
	"repartition_warning_header";
    private static final String WARNING =
	"repartition_warning_detail";
    private static final String IN_USE =
	"repartition_disk_in_use";
    private static final String FIRST_USE =
	"repartition_first_usage";
    private static final String PROG_TITLE =
	"progress_frame_title";
    private static final String PROG_MSG =
	"collecting_usage_msg";
    private static final String USG_BUTTON_MSG =
	"usage_button";
    private static final int FLOW_COLS = 30;
    private static final int PROGRESS_ROWS = 2;
    private static final int PROGRESS_COLS = 35;

    private ResourceBundle bundle;
    private SliceWizard    wizard;
    private VDiskMgr	   theApp;
    private DiskData	   diskData;
    private SliceGenStep   sliceGenStep;
    private ProgressPanel  progressPanel;
    private String [] diskUsedAs;
    private JList  usageList;
    private FlowArea usageFoundMsg;


    /**
     * Builds every component before registering this card as the wizard's first card, so the
     * initial disk-usage query has already finished by then.
     */
    public PartitionDiskUsageWarnStep(final VDiskMgr theApp,
				      SliceWizard wizard) {
	this.wizard	= wizard;
        this.theApp     = theApp;
        this.bundle     = theApp.getResourceBundle();
	this.diskData	= wizard.getDiskData();
        setHelpHTML(ResourceManager.getLocalizedTextFile(
                    HELP_FILE, theApp.getClass()));
        setTitle(ResourceStrings.getString(bundle, HEADER));
	constructStep();
	wizard.getManager().setFirst(NAME);
    }

    public void start() {
	super.start();
	// Making this the first card and disabling backward movement leaves the user only the choice
	// of going forward or leaving the wizard.
	setProperty("vwp.canmovebackward", "vwp.false");
	setProperty("vwp.canmoveforward", "vwp.true");
    }

    private void constructStep() {

	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(new GridBagLayout());


	FlowArea flowArea = new FlowArea(
	    ResourceStrings.getString(bundle, TITLE),
		FLOW_COLS, Constants.PROPS_RO_VALUE_FONT);
	Constraints.constrain(this, flowArea, 0, 0, 1, 1,
	    gbc.HORIZONTAL, gbc.WEST, 1.0, 0.0,
		3, 3, 3, 3);

	// First Time Wizard Progress Monitor
	progressPanel =
	    new ProgressPanel(
	    (JFrame)theApp.getProperties().
	    getPropertyObject("vconsole.frame"),
		PROGRESS_ROWS, PROGRESS_COLS);
	progressPanel.setTitle(ResourceStrings.getString(bundle, PROG_TITLE));
	progressPanel.setVisible(true);
	progressPanel.setText(ResourceStrings.getString(bundle, PROG_MSG));

	// If the query fails, the error is reported and diskUsedAs stays null, so the usage section
	// below is left out and only the title and warning are shown.
	try {
	    diskUsedAs = theApp.getDiskMgr().getDiskUsage(diskData, bundle, true);
	} catch (DiskMgrException e) {
	    theApp.reportErrorException(e);
	}

	progressPanel.dispose();
	progressPanel = null;

	// The message, the list and the refresh button appear only when usage was found; an empty or
	// null result skips them entirely. Grid rows: title 0, message 2, list 4–8, button 9, warning
	// 10.
	if (diskUsedAs != null && diskUsedAs.length != 0) {

	    usageFoundMsg = new FlowArea(
		ResourceStrings.getString(bundle, FIRST_USE),
		    FLOW_COLS, Constants.PROPS_RO_VALUE_FONT);
	    Constraints.constrain(this, usageFoundMsg, 0, 2, 1, 1,
		gbc.HORIZONTAL, gbc.WEST, 1.0, 0.0,
		    3, 3, 3, 3);

	    usageList = new JList();
	    usageList.setListData(diskUsedAs);

	    JScrollPane usgLSP = new JScrollPane(usageList);
	    usgLSP.setVerticalScrollBarPolicy(
		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    Constraints.constrain(this, usgLSP, 0, 4, 1, 5,
		gbc.BOTH, gbc.CENTER, 1.0, 1.0,
		    3, 3, 3, 3);


	    JButton usgButton =
		new JButton(ResourceStrings.getString(bundle, USG_BUTTON_MSG));

	    usgButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Clearing diskUsedAs before the new query means a failed refresh leaves it null, so
		    // the finish task below keeps the old list and message unchanged.
		    diskUsedAs = null;
		    Runnable runnable = new Runnable() {
			public void run() {

			    // A one-element array lets the anonymous init task hand the panel it creates back
			    // to this enclosing worker method, which can only capture final locals.
			    final ProgressPanel[] panel = new ProgressPanel[1];
			    Runnable initTask = new Runnable() {
				public void run() {

				    panel[0] =
				    new ProgressPanel(
				    (JFrame)wizard.getContainer(),
					PROGRESS_ROWS, PROGRESS_COLS);
				    panel[0].setTitle(
				    ResourceStrings.getString(bundle, PROG_TITLE));
				    panel[0].setVisible(true);
				    panel[0].setText(
				    ResourceStrings.getString(bundle, PROG_MSG));
				}
			    };
			    try {
				invokeAndWait(initTask);
			    } catch (InvocationTargetException ite) {
				theApp.reportErrorException(ite);
			    } catch (InterruptedException ie) {
			    }

			    // Runs on the worker thread, so the event thread stays responsive during the
			    // query; the refresh passes false for waitForAll, where the first query passed
			    // true.
			    try {
				diskUsedAs =
				theApp.getDiskMgr().getDiskUsage(diskData,
					  bundle, false);
			    } catch (DiskMgrException currException) {
				theApp.reportErrorException(currException);
			    }

			    Runnable finishTask = new Runnable() {
				public void run() {

				    panel[0].dispose();
				    if (diskUsedAs != null &&
					diskUsedAs.length != 0) {
					usageList.setListData(diskUsedAs);
					String oldMsg = usageFoundMsg.getText();
					// Replaces the whole text of the message area, from index 0 to the old text's
					// length, with the in-use message once a refresh has returned results.
					usageFoundMsg.replaceRange(ResourceStrings.getString(bundle, IN_USE),
						    0, oldMsg.length());
				    }
				}
			    };
			    try {
				invokeAndWait(finishTask);
			    } catch (InvocationTargetException ite) {
				theApp.reportErrorException(ite);
			    } catch (InterruptedException ie) {
			    }
			}
		    };

		    Thread t = new Thread(runnable);
		    t.start();
		}
	    });
	    Constraints.constrain(this, usgButton, 0, 9, 1, 1,
		gbc.NONE, gbc.CENTER, 1.0, 1.0,
		    3, 3, 3, 3);
	}

	flowArea = new FlowArea(
	    ResourceStrings.getString(bundle, WARNING),
		FLOW_COLS, Constants.PROPS_RO_VALUE_FONT);
	Constraints.constrain(this, flowArea, 0, 10, 1, 1,
	    gbc.HORIZONTAL, gbc.WEST, 1.0, 0.0,
		3, 3, 3, 3);

    } // constructStep


    // Runs directly when already on the event thread, otherwise waits for it
    private static void
    invokeAndWait(Runnable runnable)
	throws InterruptedException, InvocationTargetException {
	// SwingUtilities.invokeAndWait throws an Error if called from the event dispatch thread, so
	// this check lets the same tasks run safely from either thread.
	if (EventQueue.isDispatchThread()) {
	    runnable.run();
	} else {
	    SwingUtilities.invokeAndWait(runnable);
	}
    }

    public boolean stop(boolean forward) {

	// The slice-generation card is created and added only on the first forward move; later calls
	// reuse it, though the next-card link is set on every stop.
	if (forward && sliceGenStep == null) {
	    sliceGenStep =
		new SliceGenStep(theApp, wizard);
	    wizard.addCard("SliceGenStep", sliceGenStep);
	}
	getManager().setNext(getManager().getCurrent(), "SliceGenStep");
	return true;
    }

    public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }

} // PartitionDiskUsageWarnStep
