/*
 * Builds a small form for choosing where patch backout data goes: either the default location or a
 * custom directory typed into a text field. Two radio buttons share a button group. An internal
 * listener enables and focuses the text field only while the custom choice is selected. Callers
 * such as a wizard card attach their own document, action and focus listeners after construction
 * and read the result through isDefaultSelected and getBackoutDir.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class BackoutPanel extends JPanel
{

	protected VPatchMgr theApp;

	protected ResourceBundle	bundle;
	/**
	 * Reused by the label and each button set-up, so after construction it holds the strings for
	 * the last key loaded, cmn_backout_custom.
	 */
	protected ActionString		actionString;

	private JLabel backoutLbl = new JLabel();
	private JRadioButton defaultRadioBtn, customRadioBtn; 
	private JTextField customBackoutField;

	public BackoutPanel(VPatchMgr theApp) {
		this.theApp = theApp;
		this.bundle = theApp.getResourceBundle();

		createGui();
	}
	
	/**
	 * Each listener is optional; null arguments are skipped, so callers can attach focus handling
	 * to any subset of the three controls.
	 */
	public void setFocusListeners(FocusListener defaultListener,
						FocusListener customRadioListener,
						FocusListener customDirListener) {

		if (defaultListener != null) {
			defaultRadioBtn.addFocusListener(defaultListener);
		}
		if (customRadioListener != null) {
			customRadioBtn.addFocusListener(customRadioListener);
		}
		if (customDirListener != null) {
			customBackoutField.addFocusListener(customDirListener);
		}
	}

	private void createGui() {

		setLayout( new GridBagLayout());
		
		//Backout Directory
		this.actionString = new ActionString(bundle, "cmn_backout_dir");
		backoutLbl.setText(actionString.getString());
		backoutLbl.setDisplayedMnemonic(actionString.getMnemonic());

		//Backout Radio Buttons
		defaultRadioBtn = new JRadioButton();
		initRadioBtn(defaultRadioBtn, "cmn_backout_default");

		customRadioBtn = new JRadioButton();
		initRadioBtn(customRadioBtn, "cmn_backout_custom");

		//Custom Backout text field
		customBackoutField = new JTextField(20);
		// The label's mnemonic therefore moves focus to the text field rather than to either radio
		// button.
		backoutLbl.setLabelFor(customBackoutField);

		//Setup Radio button Functions
		RadioBListener radioB = new RadioBListener();
		defaultRadioBtn.addActionListener(radioB);
		customRadioBtn.addActionListener(radioB);

		ButtonGroup group = new ButtonGroup();
		group.add(defaultRadioBtn);
		group.add(customRadioBtn);
		
		// Grid: label in column 0 row 0, radio buttons stacked in column 1 rows 0 and 1, text
		// field in column 1 row 2; only the field gets weight, so it takes any spare space.
		int rowIndex 	= 0;
		int numOfCols 	= 1;
		int numOfRows 	= 1;
	Constraints.constrain(this, backoutLbl, 0, rowIndex, numOfCols, numOfRows,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,0, 0,
                  24, 12, 0, 0);
	Constraints.constrain(this, defaultRadioBtn, 1, rowIndex, numOfCols, numOfRows,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,0, 0,
                  24, 12, 0, 0);
		rowIndex++;
	Constraints.constrain(this, customRadioBtn, 1, rowIndex, numOfCols, numOfRows,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,0, 0,
                  5, 12, 0, 0);

		rowIndex++;
	Constraints.constrain(this, customBackoutField, 1, rowIndex, 
						numOfCols, numOfRows,
                  GridBagConstraints.NONE,
						GridBagConstraints.NORTHWEST, 
						1.0,1.0,
                  5, 24, 0, 0);

		// Selecting default here fires RadioBListener, so the field starts disabled; listeners
		// added later through setRadioBtnListeners do not see this first click.
		defaultRadioBtn.doClick();

	}

	public String getBackoutDir() 
	{
		// Returns the typed text whichever button is selected, so callers check isDefaultSelected
		// first.
		return customBackoutField.getText();
	}

	public void setBackoutFieldListener( DocumentListener listener) {
		customBackoutField.getDocument().addDocumentListener(listener);
	}

	public boolean isDefaultSelected() 
	{
		return defaultRadioBtn.isSelected();
	}

	public void setRadioBtnListeners( ActionListener listener) {
		defaultRadioBtn.addActionListener(listener);
		customRadioBtn.addActionListener(listener);
	}

	    private void initRadioBtn(
        JRadioButton 	rdbtn,
        String	 		key ) {

        actionString = new ActionString(bundle, key);
        rdbtn.setText(actionString.getString());
        rdbtn.setMnemonic(actionString.getMnemonic());
    }

	// Inner classes
	
	class RadioBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Custom selection puts both caret and mark at 0, leaving no text selected, then moves
			// focus into the field for typing.
			if (e.getSource() == defaultRadioBtn) {
				customBackoutField.setEnabled(false);
				customBackoutField.setEditable(false);
			} else if (e.getSource() == customRadioBtn) {
				customBackoutField.setEnabled(true);
				customBackoutField.setEditable(true);
				customBackoutField.setCaretPosition(0);
				customBackoutField.moveCaretPosition(0);
				customBackoutField.requestFocus();
			}
		}
	}

}
