/*
 * Builds a non-modal dialog with a wrapping, read-only message area above a south panel that holds
 * the object label and, when the constructor flags ask for them, the progress bar and Stop button.
 * The shorter constructors chain to the full one, so by default the bar shows and Stop does not.
 * Callers then drive the dialog through its setters. The bar setters act on the bar even when it
 * is not shown. The Stop listener can only be clicked when the button was added.
 */
package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that reports the progress of a long task: a message area of the
 * given rows and columns, the name of the object being worked on, and,
 * as asked, a progress bar and a Stop button.
 */
public class ProgressPanel extends JDialog {

    private final JTextArea text;
    /**
     * A single space rather than empty text gives the label a line's height when pack() sizes the
     * dialog.
     */
    private final JLabel objectLabel = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JButton stop = new JButton(ResourceStrings.getString("stop_button"));

    public ProgressPanel(JFrame owner, int rows, int columns) {
        this(owner, rows, columns, true);
    }

    public ProgressPanel(JFrame owner, int rows, int columns, boolean showBar) {
        this(owner, rows, columns, showBar, false);
    }

    public ProgressPanel(JFrame owner, int rows, int columns, boolean showBar,
            boolean showStop) {
        super(owner, false);
        text = new JTextArea(rows, columns);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JPanel south = new JPanel(new BorderLayout());
        south.add(objectLabel, BorderLayout.NORTH);
        if (showBar) {
            south.add(bar, BorderLayout.CENTER);
        }
        if (showStop) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(stop);
            south.add(buttons, BorderLayout.SOUTH);
        }
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        // Placed after pack() so centring over the owner uses the final size; the dialog is not
        // made visible here.
        setLocationRelativeTo(owner);
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void appendText(String message) {
        // Unlike setText, this keeps the earlier text, and it adds no newline after the message.
        text.append(message);
    }

    public void setObjectLabel(String name) {
        objectLabel.setText(name);
    }

    public void setRange(int min, int max) {
        bar.setMinimum(min);
        bar.setMaximum(max);
    }

    public void setValue(int value) {
        bar.setValue(value);
    }

    public int getValue() {
        return bar.getValue();
    }

    public void setIndeterminate(boolean on) {
        bar.setIndeterminate(on);
    }

    public void setStopListener(ActionListener listener) {
        // Listeners accumulate, and each one registered runs on a click.
        stop.addActionListener(listener);
    }
}
