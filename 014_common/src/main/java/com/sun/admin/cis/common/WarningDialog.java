package com.sun.admin.cis.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A modal warning that its constructor shows: a message (a panel or a text), the button that
 * goes on and Cancel. The go-on button runs its listener; Cancel, or closing the window, runs
 * the cancel listener where one is given.
 */
public class WarningDialog {

    public WarningDialog(JFrame parent, String title, JPanel msgPanel,
                         ActionListener listener, String btnLabel) {
        show(parent, title, msgPanel, listener, null, btnLabel);
    }

    public WarningDialog(JFrame parent, JPanel msgPanel, ActionListener listener,
                         String btnLabel) {
        this(parent, ResourceStrings.getString("warning_title"), msgPanel, listener, btnLabel);
    }

    public WarningDialog(JFrame parent, String title, String msg, ActionListener listener,
                         ActionListener cancelListener, String btnLabel) {
        show(parent, title, new FlowArea(msg, 40), listener, cancelListener, btnLabel);
    }

    private void show(JFrame parent, String title, Object msg, ActionListener listener,
                      ActionListener cancelListener, String btnLabel) {
        String cancel = ResourceStrings.getString("cancel_button");
        int choice = JOptionPane.showOptionDialog(parent, msg, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
            new Object[] {btnLabel, cancel}, btnLabel);
        ActionListener l = (choice == 0) ? listener : cancelListener;
        if (l != null)
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                choice == 0 ? btnLabel : cancel));
    }
}
