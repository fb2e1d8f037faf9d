/*
 * Shows a wrapped confirmation message for modifying a slice inside SlicePropDialog. The panel
 * does not attach its listener to any button itself; the dialog gets it through getListener. When
 * that listener fires, it makes the dialog apply the slice change and then close.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;

class SliceModifyPanel extends JPanel {

    VDiskMgr theApp;
    ResourceBundle bundle;
    SlicePropDialog dialog; 
    BtnListener btnListener;

    public SliceModifyPanel(VDiskMgr vDiskMgr, SlicePropDialog dialog) {
	theApp = vDiskMgr;
        bundle = vDiskMgr.getResourceBundle();
	this.dialog = dialog;

	createGUI();
	btnListener = new BtnListener();

    }
    public ActionListener getListener() {
	return btnListener;
    }

    private void createGUI() {
	setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	String s = ResourceStrings.getString(bundle, "sure_modify_slice");
	FlowArea modifyArea = new FlowArea(s, 35);
	modifyArea.setSize(modifyArea.getPreferredSize());
	Constraints.constrain(this, modifyArea, 0, 0, 1, 1,
                          GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, 1, 0,
                          12, 12, 12, 12);

    }

    class BtnListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    // The change is applied before doCancel closes the dialog; swapping the two calls would
	    // close the dialog before modifySlice runs.
	    dialog.modifySlice();
	    dialog.doCancel();
	}
    }
}
