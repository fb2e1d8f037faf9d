/*
 * Action listener that closes dialogs by calling ScUtil.killDialogs on any action event.
 */
package com.sun.smartcard.gui.client.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//*************************** buttonListener ****************************
class buttonListener implements ActionListener
{
    public void actionPerformed(ActionEvent event)
    {
        ScUtil.killDialogs();
    }
}
