package com.sun.wbem.apps.common;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * A small window that tells the user to wait while a long call runs. It is
 * run in a thread of its own, which keeps its bar moving until the thread
 * is stopped or the window is disposed.
 */
public class WaitDialog extends JDialog implements Runnable {

    private final JProgressBar bar = new JProgressBar(0, 10);

    public WaitDialog(Frame owner, String title, String message) {
        super(owner, title, false);
        bar.setString(message);
        bar.setStringPainted(true);
        bar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(bar, BorderLayout.CENTER);
        pack();
    }

    public void run() {
        try {
            for (int i = 0; isDisplayable() || i == 0; i = (i + 1) % 11) {
                bar.setValue(i);
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
