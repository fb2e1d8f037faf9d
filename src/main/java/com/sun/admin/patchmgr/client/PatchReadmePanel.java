/*
 * Shows a patch readme as read-only text in a scrolling area, with a close button in a row below
 * it. The constructor builds the layout once, setReadmeData replaces the text for each readme, and
 * callers take the button from getButton to attach their own action.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.management.viper.console.gui.VContainer;
import com.sun.management.viper.console.gui.VDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// This class represents the window that displays readme's for patches.
// It consists of a scrolled window containing a text display.
//
public class PatchReadmePanel extends JPanel {

	VPatchMgr theApp;
	PatchAddWizard wiz;
	ResourceBundle bundle;
	ActionString actionString;

	private JTextArea readmeTextA;
	private JScrollPane scrollP;
	private JButton closeButton = new JButton();


	
	protected VContainer container = null;


	public PatchReadmePanel(VPatchMgr t, VDialog d) {
		theApp = t;
		wiz = wiz;
		bundle = t.getResourceBundle();
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		
		readmeTextA = new JTextArea(30, 25);
		scrollP = new JScrollPane(readmeTextA,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);


		// Weights of 1.0 and BOTH fill let the scroll pane in row 0 take all extra space, while
		// the button row below gets none.
		Constraints.constrain(this, scrollP, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
				1.0, 1.0, 0, 5, 0, 0);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(gbl);

		initButton(closeButton, "close_button");
		

		Constraints.constrain(buttonPanel, closeButton, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 500, 0,
				0);
		
		Constraints.constrain(this, buttonPanel, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				0.0, 0.0, 0, 0, 0, 0);

		
	
	}



	//
	// init a button, used for the button bar at the bottom
	//
	private void initButton(JButton button, String key) {

		// The shared actionString field is replaced on each call, so it only holds the last key's
		// text and mnemonic.
		actionString = new ActionString(bundle, key);
		button.setText(actionString.getString());
		button.setMnemonic(actionString.getMnemonic());
	}
	
	
	public JButton getButton() {
		return(closeButton);
	}


	//
	// Closes the content, should make window disappear
	//
	public void closeBox() {
		// While container is still null, closeBox does nothing.
		if (container != null) {
			container.close();
		}
	}

	//
	// sets the text to be displayed as the readme
	//
	public void setReadmeData(String readmeText) {
		
		readmeTextA.setText(readmeText);
		readmeTextA.setEditable(false);
		// Putting the caret at 0 keeps the text area from scrolling to the end of the newly set
		// text.
		readmeTextA.setCaretPosition(0);
		JScrollBar vscroll = scrollP.getVerticalScrollBar();
    JScrollBar hscroll = scrollP.getHorizontalScrollBar();

		// The scroll bars are reset to their minimum because a previous readme may have left them
		// scrolled down or sideways.
		vscroll.setValue(vscroll.getMinimum());
    hscroll.setValue(hscroll.getMinimum());

	
		validate();
		repaint();
	}

}
