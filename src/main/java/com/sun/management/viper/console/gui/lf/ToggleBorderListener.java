/*
 * Shows a toggle button's border only while the button is selected, so each click draws or clears
 * it.
 */
package com.sun.management.viper.console.gui.lf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * on toggle; i.e. clicked, toggles border painted state
 */

final class ToggleBorderListener implements ActionListener {

   public void actionPerformed(ActionEvent evt) {

	try {
	    if (evt == null || evt.getSource() == null) {
		return;
	    }
	    // A source that is not an AbstractButton throws here, and the catch below ignores it.
	    AbstractButton obj = (AbstractButton)evt.getSource();
	    if (obj instanceof JToggleButton) {
		obj.setBorderPainted(obj.isSelected());
	    }
	} catch (Exception ex) {
	}

   } // actionPerformed
}
