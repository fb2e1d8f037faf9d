package com.sun.smartcard.gui.client.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that disposes the help frame
class CloseWindow implements ActionListener {

    /**
     * Disposes the shared ScUtil.helpFrame, whatever the event source.
     */
    public void actionPerformed(ActionEvent event) {
	ScUtil.helpFrame.dispose();
    }

}
