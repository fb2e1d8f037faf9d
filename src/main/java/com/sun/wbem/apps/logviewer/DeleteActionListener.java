package com.sun.wbem.apps.logviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteActionListener implements ActionListener {

    public DeleteActionListener(){}

    /**
     * The same saved name is passed to deleteFile and then to refresh.
     */
    public void actionPerformed(ActionEvent event){

        // Gets the name of the file to be removed
        String temp = LogVMainPanel.instance().getLogPanel().getSavedFileName();

        // Removes the file
	LogVMainPanel.instance().getLogPanel().getLogVClient().deleteFile(temp);

        // Refresh the view after completion of removal
	LogVMainPanel.instance().getLogPanel().refresh(temp);

        // Lays the panel out again after refresh changed its contents, then redraws it.
        LogVMainPanel.instance().getLogPanel().invalidate();
	LogVMainPanel.instance().getLogPanel().validate();
        LogVMainPanel.instance().getLogPanel().repaint();
    }
}
