/*
 * Wraps a BackoutPanel as a wizard step and keeps the wizard's forward button in step with the
 * panel's state: every text edit or radio click recomputes whether moving on is allowed. When the
 * user actually moves forward, a custom directory is checked on the managed host through the
 * application's service wrapper. Errors are shown in dialogs.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard step that asks for the backout directory.
 */
public class CommonBackoutCard extends VWizardCard {

	protected VPatchMgr theApp;
	protected ResourceBundle	bundle;
	protected ActionString		actionString;
	protected BackoutPanel bp;
	protected VWizard wiz;


	public CommonBackoutCard(VPatchMgr theApp) {
		this.theApp = theApp;
		this.bundle = theApp.getResourceBundle();

		constructStep();
	}

	public void constructStep()
	{       

		setLayout( new GridBagLayout() );

		bp = new BackoutPanel(theApp);
		bp.setBackoutFieldListener( new BackoutFieldListener() );
		bp.setRadioBtnListeners( new RadioBListener() );

		int rowIndex = 0;
           	Constraints.constrain( this, bp, 0, rowIndex, 1, 1,
                                          GridBagConstraints.NONE,
                                                GridBagConstraints.WEST, 0.0, 0.0,
                     0,0,0,0 );
		rowIndex++;
           	// The empty panel in row 1 takes all spare space through its weights, keeping the
           	// backout panel pinned to the top left.
           	Constraints.constrain( this, new JPanel(), 0, rowIndex, 1, 1,
                                          GridBagConstraints.NONE,
                                                GridBagConstraints.NORTHWEST, 1.0, 1.0,
                     0,0,0,0 );
	}

	/**
	 * Forward is allowed for the default choice or for any non-empty custom text; the directory
	 * itself is not checked until stop.
	 */
	protected void updateStatus() {

		if(  bp.isDefaultSelected() ) {
			setProperty("vwp.canmoveforward", "vwp.true");
		} else {

			String tmp = bp.getBackoutDir();	
		
			if( ((null != tmp) && (tmp.length() > 0))) {
				setProperty("vwp.canmoveforward", "vwp.true");
			} else {
				setProperty("vwp.canmoveforward", "vwp.false");
			}
		}

	}

	public void start() {
		updateStatus();
		setProperty("vwp.canmovebackward", "vwp.true");
		setProperty("vwp.finishstate", "vwp.false");
	}

	
	public boolean isDataOK() {

		// The default choice needs no directory check.
		if(  bp.isDefaultSelected() ) {
			return true;
		}
		
		String tmp = bp.getBackoutDir();	
		
		// A non-empty name passes only if the service wrapper reports it as a directory; a service
		// error is reported through the application and blocks the step.
		if( ((null != tmp) && (tmp.length() > 0))) {

			ServiceWrapper serviceWrapper = theApp.getpatchM();
			
			try {
				if( serviceWrapper.getDirInfo(tmp).isDirectory() ) {
					return true;
				}

			} catch (AdminException e) {
				theApp.reportErrorException(e);
				return false;
			}

		} else {

			// Empty custom text shows an error and also disables the forward button.
			new ErrorDialog(theApp.getFrame(), ResourceStrings
					.getString(bundle, "cmn_backout_bad_dir") );
			setProperty("vwp.canmoveforward",
					"vwp.false");

			return false;
		}
		
		// Reached when the service reports that the path is not a directory.
		String badDirMessage = ResourceStrings.getString(bundle,
			"aa_wiz_bad_dirname" );

		new ErrorDialog(null, badDirMessage );

		return false;
	}


	public boolean stop(boolean goingForward) {
		
		// Going back never validates, so a bad custom path does not keep the user on this step.
		if (! goingForward) {
			return true;
		}

		if ( !isDataOK() ) {
			return false;
		}
		
		return true;
	}

	public void reset() {
	}

	public boolean isSubStep() {
		return false;
	}

	class BackoutFieldListener implements DocumentListener {
        /**
         * All three document events route here, so typing, deleting and attribute changes each
         * recompute the forward state.
         */
        public void insertUpdate(DocumentEvent e) {
            updateStatus();
        }
        public void changedUpdate(DocumentEvent e) {
		insertUpdate(e);
        }
        public void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
        }
	}

	class RadioBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A radio click recomputes the forward state, since switching to custom with an empty
			// field must disable moving on.
			updateStatus();
		}
	}		
}
