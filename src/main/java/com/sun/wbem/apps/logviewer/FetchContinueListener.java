/*
 * Button handler that calls setCurrentPanel and has the log panel prepare and populate its data.
 * It then invalidates, validates and repaints the log panel.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.util.I18N;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FetchContinueListener implements ActionListener {

    public FetchContinueListener(){}

    /**
     * Loaded once, when the class is initialized.
     */
    public static String LOGVIEWER = I18N.loadString("LogVTitle");

    public void actionPerformed(ActionEvent event) {

	LogVMainPanel.instance().setCurrentPanel();
        LogVMainPanel.instance().getLogPanel().prepareData();
	LogVMainPanel.instance().getLogPanel().populate();
	LogVMainPanel.instance().getLogPanel().invalidate();
	LogVMainPanel.instance().getLogPanel().validate();
	LogVMainPanel.instance().getLogPanel().repaint();
    }
}
