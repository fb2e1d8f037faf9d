/*
 * A non-modal dialog holds a read-only, scrolled text area, and appendToLog adds each message as
 * its own line.
 */
package com.sun.admin.cis.common;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that collects trace messages, one a line.
 */
public class LogWindow extends JDialog {

    private final JTextArea log;

    public LogWindow(JFrame owner, int rows, int columns) {
        super(owner, false);
        log = new JTextArea(rows, columns);
        log.setEditable(false);
        getContentPane().add(new JScrollPane(log));
        pack();
    }

    public void appendToLog(String message) {
        log.append(message + "\n");
        // Moving the caret to the document's end scrolls the view to the newest line.
        log.setCaretPosition(log.getDocument().getLength());
    }
}
