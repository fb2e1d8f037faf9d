/*
 * Shows a wait message as a progress bar along the bottom edge of a panel and forwards progress
 * updates to it; listener registration is accepted but ignored, so no selection events are ever
 * delivered from this view.
 */
package com.sun.prodreg.awt;

import com.sun.prodreg.view.ComponentSelectableViewListener;
import com.sun.prodreg.view.ProgressView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;

public class PleaseWaitView extends Panel implements ProgressView {
    private AWTProgressBar bar;
    private String waitString;

    public PleaseWaitView(String nls) {
	waitString = nls;
	bar = new AWTProgressBar(Color.lightGray, Color.red, nls, false);
	this.setLayout(new BorderLayout());
	this.add(bar, "South");
    }

    public void addComponentSelectableViewListener(ComponentSelectableViewListener l) {
    }

    public void removeComponentSelectableViewListener(ComponentSelectableViewListener l) {
    }

    public void setProgress(int percent) {
	bar.setProgress(percent);
    }
}
