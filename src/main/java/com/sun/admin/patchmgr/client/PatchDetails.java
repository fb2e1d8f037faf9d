/*
 * Dialog showing one patch's properties in two tabs, a general panel and a patches panel. Both are
 * built from the same PatchMgrObj and share the dialog's info panel and one help cache. OK and
 * Apply are removed, and the cancel button becomes a Close button that disposes the dialog. Each
 * tab gets a help listener named by its panel. Focus on the tabbed pane or a tab switch fires the
 * selected tab's listener, so the info panel shows that tab's help. The dialog is packed and then
 * centered on the screen.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PatchDetails extends AdminDialog {

	private VPatchMgr theApp;
	private ResourceBundle bundle;
	private PatchDetails patchDetails;
	private PatchDetailsPanel genPanel;
	private PatchTabPanel patchTabPanel;
	private GenInfoPanel infoPanel;
	private JComponent rightPane;
	private JButton closeBtn;
	private JTabbedPane tabPane;
	private Vector tabPanels;
	private Vector tabFocusListeners;
	private GridBagConstraints gbc = new GridBagConstraints(); 
	
	/* Indicies of the different tab panels. */
	private static final int GEN_PANEL_INDEX = 0;
	private static final int PATCH_PANEL_INDEX = 1;
	
	public PatchDetails(VPatchMgr theApp, JFrame frame, PatchMgrObj ldObj) {
		super(frame, "", true);
		patchDetails = this;
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();

		String title = ResourceStrings.getString(bundle, "patch_details_title");
		this.setTitle(title + " " + ldObj.getPatchName());
		GenInfoPanel infoPanel = getInfoPanel();

		// Cache for the context help files.
		Vector helpVector = new Vector(11);

		tabPane = new JTabbedPane();
		tabPanels = new Vector(2);

		ActionString patchStr = new ActionString(bundle, "prop_general_lbl");
		genPanel = new PatchDetailsPanel(theApp, ldObj, infoPanel,helpVector);
		tabPane.addTab(patchStr.getString(), null, genPanel);

		tabPanels.addElement(genPanel );

		patchStr = new ActionString(bundle, "prop_patches_lbl");
		patchTabPanel= new PatchTabPanel(theApp, ldObj, infoPanel,helpVector);
		tabPane.addTab(patchStr.getString(), null, patchTabPanel);
		tabPanels.addElement(patchTabPanel);


		rightPane = getRightPanel();
		rightPane.add("Center", tabPane);

		JPanel btnPanel = getbuttonPanel();
		// Only the cancel button is kept and relabeled as Close; its listener disposes the dialog.
		btnPanel.remove(getOKBtn());
		btnPanel.remove(getApplyBtn());

		JButton closeBtn = getCancelBtn();
		closeBtn.setText(ResourceStrings.getString(bundle, "closeLbl"));
		closeBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
	                         		     patchDetails.dispose();
				        		 }
                                });

		// Packing first makes getSize() below return the laid-out size used for centering.
		pack();

		setDefaultFocusListener(new PatchContextHelpListener(theApp,
		                            helpVector, infoPanel, "prop_overview"), true);

		tabFocusListeners = new Vector(2);
		// Each tab component must be an AbstractPropsPanel for the cast. Listener i is added for
		// tab i, which lets TabPaneFocusListener look it up by the selected index.
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			AbstractPropsPanel tabPanel =
					(AbstractPropsPanel)tabPane.getComponentAt(i);

			PatchContextHelpListener focusListener = new
					PatchContextHelpListener(theApp, helpVector, infoPanel, tabPanel.getHelpName());
			tabFocusListeners.addElement(focusListener);
		}

		TabPaneFocusListener tabPaneListener = new TabPaneFocusListener();
		tabPane.addFocusListener(tabPaneListener);
		tabPane.addChangeListener(new TabPaneChangeListener(tabPaneListener));


                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // Centers the dialog: a 1280x1024 screen and a 400x300 dialog give location (440,
                // 362).
                setLocation(d.width/2 - getSize().width/2, d.height/2 - getSize().height/2);

	}


	/* Inner class used to request focus for the tabbed pane so that the
	 * context help listener of the tabbed pane will be used. */
	class TabPaneFocusListener implements FocusListener {
		/**
		 * Keeps focus on the tabbed pane and forwards a synthetic focus-gained event to the
		 * selected tab's help listener.
		 */
		public void focusGained(FocusEvent evt) {
			tabPane.requestFocus();
			int tab = tabPane.getSelectedIndex();
			FocusListener tabListener =
					(FocusListener)tabFocusListeners.elementAt(tab);
			tabListener.focusGained(
					new FocusEvent(tabPane, FocusEvent.FOCUS_GAINED));
		}

		public void focusLost(FocusEvent evt) { }
	}


	/* Inner class used to activate the appropriate context help
	 * listener when a new tab is clicked. */
	class TabPaneChangeListener implements ChangeListener {
		private FocusListener focusListener;

		public TabPaneChangeListener(FocusListener focusListener) {
			this.focusListener = focusListener;
		}

		/**
		 * A tab switch is treated as a focus gain on the pane, so the newly selected tab's help is
		 * shown.
		 */
		public void stateChanged(ChangeEvent evt) {
			focusListener.focusGained(
					new FocusEvent(tabPane, FocusEvent.FOCUS_GAINED));
		}
	}

	public PatchDetailsPanel getPanel() {
		return genPanel;
    }


	/* Returns the patch tab panel. */
	public PatchTabPanel getPatchTabPanel() {
		return patchTabPanel;
	}


	/* Returns the tabbed pane for this dialog. */
	public JTabbedPane getTabPane() {
		return tabPane;
	}


	/* Returns the right pane. */
	public JComponent getRightPane() {
		return rightPane;
	}

}
