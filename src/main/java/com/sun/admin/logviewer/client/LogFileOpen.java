/*
 * Dialog that lets the user pick a log file from a list and open it. The constructor sets up
 * context help, builds the Open and Cancel buttons, and then builds the LogFileOpenPanel that
 * holds the list. BtnListener sends Open to doOpen and Cancel to doCancel, synchronously on the
 * event thread. doOpen has the panel push the chosen name into the app and refresh the content,
 * then closes the dialog.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class LogFileOpen extends VOptionPane {

	public static final int HELP_CACHE_SIZE = 2;

	GenInfoPanel infoPanel;
	Vector helpCache;
	LogContextHelpListener helpListener;

	VLogViewer theApp;
	LogFileOpen logFileOpen;
	ResourceBundle bundle;
	LogFileOpenPanel genPanel;

	JButton openBtn;
	JButton cancelBtn;

	GridBagConstraints gbc = new GridBagConstraints();

	public LogFileOpen(VLogViewer app) {
		theApp = app;

		logFileOpen = this;
		bundle = theApp.getResourceBundle();

		// Set title
		this.setTitle(ResourceStrings.getString(bundle, "open_log_file"));
		
		// Set up context sensitive help support
		infoPanel = new GenInfoPanel(this);
		helpCache = new Vector(HELP_CACHE_SIZE);
		helpListener = new LogContextHelpListener(
		    theApp, helpCache, infoPanel, "lm_ctx_dlg_open");
		infoPanel.setFocusListener (helpListener, true);

		// put in button panel
		JPanel btnPanel = buildBtnPanel();
		// buildBtnPanel has already run at this point, so openBtn exists before LogFileOpenPanel
		// is built below. That constructor reaches the button through getOpenBtn and would hit
		// null if the order were swapped.
		Container btnSubPane = (Container) getButtonPane();
		btnSubPane.setLayout(new GridBagLayout());
		Constraints.constrain(btnSubPane,
			 btnPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
			 GridBagConstraints.WEST, 1.0, 1.0,
			 0, 0, 0, 0);

		// Put in main panel
		genPanel = new LogFileOpenPanel(theApp, logFileOpen);
		Container mainPane =(Container)this.getContentPane();
		mainPane.setLayout(new GridBagLayout());		
		Constraints.constrain(mainPane,
		     genPanel,0,0,1,1, GridBagConstraints.BOTH,
		     GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
	}

	private JPanel buildBtnPanel() {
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

		    // One listener serves both buttons and tells them apart by event source.
		    BtnListener btnListener = new BtnListener();

		//Open button
		String openStr = new String(ResourceStrings.getString(bundle,"openBtn"));
		openBtn = new JButton(openStr);
		openBtn.addActionListener(btnListener);
		Constraints.constrain(
		    btnPanel,
		    openBtn,
		    1,0,1,1,
		    GridBagConstraints.NONE,
		    GridBagConstraints.WEST,
		    0.0,0.0,
		    6,6,6,6);

		//Cancel button
		String cancelStr = new String(ResourceStrings.getString(
			 bundle,"cancelBtn"));
		cancelBtn = new JButton(cancelStr);
		cancelBtn.addActionListener(btnListener);
		Constraints.constrain(
		    btnPanel,
		    cancelBtn,
		    2,0,1,1,
		    GridBagConstraints.NONE,
		    GridBagConstraints.WEST,
		    0.0,0.0,
		    6,6,6,6);

		return btnPanel;
	}

	/**
	 * Actual handling of Cancel button.
	 */
	public void doCancel() {
		((VFrame)this.getContainer()).dispose();
	}

	/**
	 * Actual handling of Open button.
	 */

	public void doOpen() {
		// The wait state covers both applying the selection and disposing the frame; the dialog
		// closes only after updateSettings returns.
		theApp.waitOn();
		genPanel.updateSettings();
		this.doCancel();
		theApp.waitOff();
	}

	/**
	 * Retrieves the Open button.
	 *
	 *@return <code>JButton</code> the Open button
	 */
	public JButton getOpenBtn() {
	    // Exposed so the file list panel can enable Open only while a name is selected, and can
	    // trigger it on a double click.
	    return openBtn;
	}

	/**
	 * Listener class for button events.
	 */
	class BtnListener implements ActionListener {
		/**
		 * Runs on the thread that delivered the event, so doOpen's refresh also happens there.
		 * Events from any source other than the two buttons do nothing.
		 */
		public void actionPerformed ( ActionEvent event ) {
				if (event.getSource() == openBtn) {
				    doOpen();
				} else if (event.getSource() == cancelBtn) {
				    doCancel();
				}
		}
	}
}
