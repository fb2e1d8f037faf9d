/*
 * Builds the Preview and Reset button row for a slice properties dialog and uses it to drive that
 * dialog's disk graphic. Both buttons start disabled, and one shared listener sends each click to
 * doPreview or doReset. Preview reads the start and end cylinders from the dialog's slice size
 * panel, redraws the graphic with them, then disables Preview and enables Reset. Reset disables
 * both buttons, restores the entry fields and redraws the graphic from the stored disk data. The
 * dialog's panels are fetched on the first preview, and in this class only a successful preview
 * enables Reset.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
* create a panel of the previewing btns
* associated with the disk graphic
*/
public class DiskGraphicBtnPanel extends JPanel {
	/**
	 * Only the initial capacity of helpCache, which both help listeners share.
	 */
	public static final int HELP_CACHE_SIZE = 2;
	GenInfoPanel infoPanel;
	Vector helpCache;
	DiskMgrContextHelpListener helpListener;
	private VDiskMgr theApp;
	private SlicePropDialog dialog;
	private DiskGraphic diskGraphic;
	private SliceSizePanel sliceSizePanel;
	public GridBagConstraints gbc;

	protected JButton previewButton;
	protected JButton resetButton;

	public DiskGraphicBtnPanel(VDiskMgr app, VOptionPane pane) {
		super();
		theApp = app;
		// The pane must be a SlicePropDialog or this cast throws; doPreview later takes the size
		// panel and the graphic from it.
		dialog = (SlicePropDialog)pane;
		ResourceBundle bundle = theApp.getResourceBundle();

		// lay out preview btn panel
		setLayout(new GridBagLayout());

		ActionString previewBtnAS = new ActionString(bundle, "GraphicPreview");
		previewButton = new JButton(previewBtnAS.getString());
		previewButton.setMnemonic(previewBtnAS.getMnemonic());

		infoPanel = new GenInfoPanel(pane);
		helpCache = new Vector(HELP_CACHE_SIZE);

		// help and btn
		helpListener = new DiskMgrContextHelpListener(theApp,
			helpCache, infoPanel, "diskpart_preview");
		theApp.addHelpListener(helpListener, previewButton);

		ButtonListener btnListener = new ButtonListener();
		previewButton.addActionListener(btnListener);
		previewButton.setEnabled(false);

		Constraints.constrain(this, previewButton, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			6, 6, 6, 6);

		// Reset Button
		ActionString resetBtnAS = new ActionString(bundle, "GraphicReset");
		resetButton = new JButton(resetBtnAS.getString());
		resetButton.setMnemonic(resetBtnAS.getMnemonic());
		resetButton.setEnabled(false);

		// The helpListener field is reassigned here, so after construction it holds the reset
		// button's listener.
		helpListener = new DiskMgrContextHelpListener(theApp,
			helpCache, infoPanel, "diskpart_revert");
		theApp.addHelpListener(helpListener, resetButton);

		resetButton.addActionListener(btnListener);

		Constraints.constrain(this, resetButton, 1, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			6, 0, 6, 6);

		// This filler takes all extra width (weightx 1.0), which keeps both buttons packed at the
		// left.
		JPanel fillPanel = new JPanel();
		Constraints.constrain(this, fillPanel, 2, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			1.0, 0.0,
			0, 0, 0, 0);
	}

	/**
	* enable previewing btn
	*/
	public void setPreviewEnabled(boolean enabled) {
		previewButton.setEnabled(enabled);
	}

	/**
	* enable resetting btn
	*/
	public void setResetEnabled(boolean enabled) {
		resetButton.setEnabled(enabled);
	}

	/**
	* preview btn handler
	*/
	private void doPreview() {
		// lazy evaluation of the dialog's panels
		if (sliceSizePanel == null) {
			sliceSizePanel = dialog.getSliceSizePanel();
			diskGraphic = dialog.getDiskGraphic();
		}

		// On invalid input the button states stay unchanged and the error is shown over the
		// dialog's parent frame.
		if (sliceSizePanel.isValid()) {
			// preview the entered cylinder range
			int start = sliceSizePanel.getStartCyl();
			int end = sliceSizePanel.getEndCyl();
			diskGraphic.preview(start, end);
			setPreviewEnabled(false);
			setResetEnabled(true);
		} else {
			DiskMgrException e = new DiskMgrException("EXM_DM_GUI_PREVIEW");
			theApp.reportErrorException(e, dialog.getParentFrame());
		}
	}

	/**
	* reset btn handler
	*/
	private void doReset() {
		// Preview stays disabled after a reset until something outside this class calls
		// setPreviewEnabled(true).
		setResetEnabled(false);
		setPreviewEnabled(false);
		sliceSizePanel.initFields();
		diskGraphic.reset();
	}

	/********************************************************
	 * class ButtonListener, preview and reset btn behavior
	 ********************************************************/
	private class ButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			// Handlers are chosen by comparing the source object itself, and events from any other
			// source are ignored.
			if (evt.getSource() == previewButton) {
				doPreview();
			} else if (evt.getSource() == resetButton) {
				doReset();
			}
		}
	}
}
