package com.sun.admin.cis.common;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * A modal message dialog that its constructor shows: an error, or, with
 * info set, an informational message.
 */
public class ErrorDialog {

    public ErrorDialog(Frame parent, String msg) {
        this(parent, ResourceStrings.getString("error_title"), msg);
    }

    public ErrorDialog(Frame parent, String title, String msg) {
        this(parent, title, msg, false);
    }

    public ErrorDialog(Frame parent, String title, String msg, boolean info) {
        JOptionPane.showMessageDialog(parent, new FlowArea(msg, 40), title,
            info ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
    }
}
