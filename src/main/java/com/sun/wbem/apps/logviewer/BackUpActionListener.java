package com.sun.wbem.apps.logviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BackUpActionListener implements ActionListener {

    public BackUpActionListener(){
    }

    /**
     * The file name is read before backUp, and refresh runs after it so the view shows the file's
     * new contents.
     */
    public void actionPerformed(ActionEvent event) {

        // Retrieves the name of the currently viewed log file
	String file_name = null;

        file_name = LogVMainPanel.instance().getLogPanel().get_file_name();

        // Backs up the current file
	LogVMainPanel.instance().getLogPanel().getLogVClient().backUp(file_name);

        // Refresh the view after backup is finished
	LogVMainPanel.instance().getLogPanel().refresh();

    }

}
