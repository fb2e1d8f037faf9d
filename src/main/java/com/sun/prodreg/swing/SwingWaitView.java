/*
 * Progress panel that shows the given name painted on a bar docked at the bottom. Its listener
 * methods do nothing because it has no selectable content.
 */
package com.sun.prodreg.swing;

import com.sun.prodreg.view.ComponentSelectableViewListener;
import com.sun.prodreg.view.ProgressView;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SwingWaitView extends JPanel implements ProgressView {

    private JProgressBar bar = new JProgressBar();

    public SwingWaitView(String name) {
	bar.setStringPainted(true);
	bar.setString(name);
	setLayout(new BorderLayout());
	add(bar, BorderLayout.SOUTH);
    }

    public void addComponentSelectableViewListener(
	    ComponentSelectableViewListener l) { }

    public void removeComponentSelectableViewListener(
	    ComponentSelectableViewListener l) { }

    public void setProgress(int percent) {
	// The bar keeps the default range of 0 to 100, and its model clamps values outside that range.
	bar.setValue(percent);
    }
}
