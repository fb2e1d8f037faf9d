/*
 * Shows one log record in a dialog and lets the user step to the previous or next record of the
 * display model, or close the dialog. The constructor sets up context help, builds the button row
 * and places a LogDetailsPanel that renders the record. Every click goes through ButtonListener,
 * which lets only one action run at a time using applyInProgress under applyLock, and runs that
 * action on a new thread between theApp.waitOn and waitOff. doNext and doPrevious move the model's
 * selection, recompute both arrow states and give the new node's LogRecord to the panel.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.logviewer.common.LogRecord;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The <code>LogDetails</code> defines the top level
 * details screen by extending VOptionPane.
 */

public class LogDetails extends VOptionPane {
	public static final int HELP_CACHE_SIZE = 2;

	GenInfoPanel infoPanel;
	Vector helpCache;
	LogContextHelpListener helpListener;

	VLogViewer theApp;
	ResourceBundle bundle;
	LogDetails logDetails;
	LogDetailsPanel genPanel;

	VDisplayModel displayModel;

	JButton nextBtn;
	JButton prevBtn;
	JButton closeBtn;

	ImageIcon nextIcon;
	ImageIcon prevIcon;

	GridBagConstraints gbc = new GridBagConstraints();

	/**
	 * True while a button action is running. It is only read or written inside
	 * synchronized(applyLock), so the check-and-set in ButtonListener is atomic across threads.
	 */
	Boolean applyInProgress = new Boolean(false);
	final Object applyLock = new Object();

	/**
	 * Constructor that initializes the details screen.
	 *
	 *@param 	theApp		the VLogViewer
	 *@param 	logRecord	the selected LogRecord
	 */
	public LogDetails(VLogViewer theApp, LogRecord logRecord) {

		logDetails = this;
		this.theApp = theApp;
		displayModel = theApp.getDisplayModel();

		bundle = theApp.getResourceBundle();

		//Set title
		this.setTitle(ResourceStrings.getString(bundle, "log_details_title"));
		
		// Set up context sensitive help support
		infoPanel = new GenInfoPanel(this);
		helpCache = new Vector(HELP_CACHE_SIZE);
		// The whole dialog gets a single overview help key, which is attached to the info panel
		// through setFocusListener.
		helpListener = new LogContextHelpListener(
		   theApp, helpCache, infoPanel, "lm_ctx_dlg_prop_overview");
		infoPanel.setFocusListener (helpListener, true);

		// put in button panel
		JPanel btnPanel = buildBtnPanel();
		Container btnSubPane = (Container)this.getButtonPane();
		btnSubPane.setLayout(new GridBagLayout());
		Constraints.constrain(btnSubPane,
			 btnPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
			 GridBagConstraints.WEST, 1.0, 1.0,
			 0, 0, 0, 0);

		// Put in main panel
		genPanel = new LogDetailsPanel(theApp, logRecord, this);
		Container mainPane =(Container)this.getContentPane();
		mainPane.setLayout(new GridBagLayout());
		Constraints.constrain(mainPane,
		     genPanel,0,0,1,1, GridBagConstraints.BOTH,
		     GridBagConstraints.WEST,1.0,1.0,0,0,0,0);

	}


	/**
	 * Builds the button panel, which has three buttons:
	 * close, next, prev
	 *
	 *@return 	btnPanel	the button panel
	 */
	protected JPanel buildBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new GridBagLayout());

		// Add a gridded component set for proper layout
		Constraints.constrain(
		    btnPanel,
		    new JPanel(),
		    0,0,1,1,
		    GridBagConstraints.HORIZONTAL,
		    GridBagConstraints.WEST,
		    1.0,0.0,
		    0,0,0,0);

		ButtonListener btnListener = new ButtonListener();

		//Prev button
		prevIcon = theApp.loadImageIcon(
		    ResourceStrings.getString(bundle, "ArrowUpGif"));
		prevBtn = new JButton(prevIcon);
		// The initial state comes from whatever getCurrentNode reports while the dialog is built;
		// doNext and doPrevious recompute it after each move.
		prevBtn.setEnabled(isPrevEnabled());
		prevBtn.addActionListener(btnListener);
		Constraints.constrain(
			btnPanel,
			prevBtn,
			1,0,1,1,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			0.0,0.0,
			6,6,6,6);

		//Next button
		nextIcon = theApp.loadImageIcon(
		    ResourceStrings.getString(bundle, "ArrowDownGif"));;
		nextBtn = new JButton(nextIcon);
		nextBtn.setEnabled(isNextEnabled());
		nextBtn.addActionListener(btnListener);
		Constraints.constrain(
			btnPanel,
			nextBtn,
			2,0,1,1,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			0.0,0.0,
			6,0,6,6);
			
		//Close button
		closeBtn = new JButton(ResourceStrings.getString(bundle,"close_lbl"));
		closeBtn.addActionListener(btnListener);
		Constraints.constrain(
			btnPanel,
			closeBtn,
			3,0,1,1,
			GridBagConstraints.VERTICAL,
			GridBagConstraints.WEST,
			0.0,1.0,
			6,0,6,6);

		return btnPanel;
	}


	/**
	 * Actual handling of Close button.
	 */
	public void doClose() {
		((VFrame)this.getContainer()).dispose();
		// When reached through the Close button this runs on the listener's worker thread, not the
		// event thread.
		theApp.setDetailsEnabled(true);
	}

	/**
	 * Actual handling of Next button.
	 */
	final synchronized void doNext() {
		// setSelectedNodes takes a Vector, so the single target node is wrapped in a one-element
		// Vector.
		Vector nodes = new Vector(1);
		VScopeNode node = displayModel.getNextViewNode(getCurrentNode());
		nodes.addElement(node);
		displayModel.setSelectedNodes(nodes);

		//Reset buttons
		nextBtn.setEnabled(isNextEnabled());
		// Both arrows are recomputed because one step can change either end: moving from index 0
		// to 1 of 3 nodes enables prev while next stays enabled.
		prevBtn.setEnabled(isPrevEnabled());

		// The node's payload is cast to LogRecord, and the panel overwrites every shown value with
		// it.
		genPanel.setLogRecord((LogRecord)node.getPayload());
	}

	/**
	 * Actual handling of Prev button.
	 */
	final synchronized void doPrevious() {
		Vector nodes = new Vector(1);
		// Mirror of doNext. Both methods are synchronized on this dialog, so a next step and a
		// previous step never interleave.
		VScopeNode node = displayModel. getPreviousViewNode(getCurrentNode());
		nodes.addElement(node);
		displayModel.setSelectedNodes(nodes);

		//Reset buttons
		prevBtn.setEnabled(isPrevEnabled());
		nextBtn.setEnabled(isNextEnabled());

		genPanel.setLogRecord((LogRecord)node.getPayload());
	}


	/**
	 * The current node is the selected node of the app tree's current content, not a value held by
	 * displayModel.
	 */
	private VScopeNode getCurrentNode() {
		return theApp.getTree().getCurrentContent().getSelectedNode();
	}


	/**
	 * @return	the LogDetailsPanel or content
	 */
    public LogDetailsPanel getPanel() {
		return genPanel;
	}
	
	/**
	 * Next is allowed only when there is more than one node and the current index is below the
	 * last one. With 5 nodes, index 3 gives true and index 4 gives false; with 1 node the result
	 * is false.
	 */
	public boolean isNextEnabled() {
		boolean val = false;
		int index = displayModel.getIndexForViewNode(getCurrentNode());
		int size = displayModel.getNodeCount();
		if ((size > 1) && (index < (size - 1))) {
			val = true;
		}
		return val;
	}

	/**
	 * Prev is allowed only when there is more than one node and the current index is above 0. With
	 * 5 nodes, index 0 gives false and index 1 gives true.
	 */
	public boolean isPrevEnabled() {
		boolean val = false;
		int index = displayModel.getIndexForViewNode(getCurrentNode());
		int size = displayModel.getNodeCount();
		if ((size > 1) && (index > 0)) {
			val = true;
		}
		return val;
	}


	/**
	 * Listener class for button events.
	 */
	class ButtonListener implements ActionListener {
		/**
		 * A click that arrives while an earlier action is still running is dropped, not queued.
		 */
		public void actionPerformed(final ActionEvent event) {

			//prevent erratic double clicks.

			synchronized (applyLock) {
				if (applyInProgress.booleanValue()) {
					return;
				}
				else {
					applyInProgress = Boolean.TRUE;
				}
			}

			// The action runs on a fresh thread rather than on the Swing event thread that
			// delivered the click.
			new Thread() {

				public void run() {
					theApp.waitOn();

					//close button
					if (event.getSource() == closeBtn) {
						doClose();
					}

					//prev button
					else if (event.getSource() == prevBtn) {
						doPrevious();
					}

					//next button
					else if (event.getSource() == nextBtn) {
						doNext();
					}
					theApp.waitOff();

					synchronized(applyLock) {
						// Clearing the flag under the same lock lets the next click through.
						applyInProgress = Boolean.FALSE;
					}
				}

			}.start();
		}
	}

} //class LogDetails
