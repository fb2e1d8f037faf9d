package com.sun.prodreg.swing;

import com.sun.prodreg.core.ProgressBar;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A Swing progress bar with an optional message.
 */
public class SwingProgressBar extends JPanel 
	implements ProgressBar {
    private JProgressBar bar =
	new JProgressBar();

    public SwingProgressBar() {
	setLayout(new BorderLayout());
	add(bar, BorderLayout.CENTER);
    }

    /**
     * Return the progress state, as a percentage.
     * @return A number between 0 and 100 (inclusive).
     */
    public int getProgress() {
	return bar.getValue();
    }

    public void setMessage(String msg) {
	// The text is painted only once a message is set.
	bar.setStringPainted(true);
	bar.setString(msg);
    }

    public void setProgress(int percent) {
	// The default range is 0 to 100; the model clamps values outside it.
	bar.setValue(percent);
    }
}
