/*
 * Swing implementation of the UIProvider factory. Each getter builds a new component on every
 * call. The three fonts are created once in the constructor and shared by every label that
 * getLabel makes.
 */
package com.sun.prodreg.swing;

import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.core.ProgressBar;
import com.sun.prodreg.core.UIProvider;
import com.sun.prodreg.view.ComponentView;
import com.sun.prodreg.view.ProgressView;
import com.sun.prodreg.view.SummaryView;
import com.sun.prodreg.view.TreeView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingUIProvider implements UIProvider {

    /**
     * These are package-private and shared, so changing one affects every label created after the
     * change.
     */
    Font smallFont;
    Font medFont;
    Font largeFont;

    public SwingUIProvider() {
	smallFont = new Font("Dialog", Font.PLAIN, 10);
	medFont = new Font("Dialog", Font.PLAIN, 12);
	largeFont = new Font("Dialog", Font.BOLD, 14);
    }

    public Component getButton(String name, ActionListener al) {
	AbstractButton button =
	    new JButton(name);
	// The listener is attached before the button is returned, so callers do not need to register
	// it again.
	button.addActionListener(al);
	return button;
    }

    public Container getContainer(LayoutManager lm) {
	return new JPanel(lm);
    }

    public Frame getFrame(String title, Component content) {
	JFrame frame = new JFrame(title);
	frame.getContentPane().add(content);
	// Clicking the window close button does nothing. Any closing has to be done by the caller, for
	// example with a WindowListener.
	frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	return frame;
    }

    public Component getLabel(String name, int type) {
	JComponent comp =
	    new JLabel(name);
	
	// 0: small, 1: medium, 2: large, 3: warning
	switch(type) {
	case 0:
	    comp.setFont(smallFont);
	    break;
	case 1:
	    comp.setFont(medFont);
	    break;
	case 2:
	    comp.setFont(largeFont);
	    break;
	// Style 3 uses the same bold 14-point font as style 2 and adds red text.
	case 3:
	    comp.setFont(largeFont);
	    comp.setForeground(Color.red);
	    break;
	// Any other style code fails: for example, getLabel("x", 4) throws IllegalArgumentException.
	default:
	    throw new IllegalArgumentException(
		"getLabel: invalid style:" + type);
	}

	return comp;
    }

    public ComponentView getMoreView() {
	return new SwingMoreView();
    }

    public ProgressBar getProgressBar() {
	return new SwingProgressBar();
    }

    public ComponentView getSummaryView() {
	// Unlike the other views, the summary view is the SummaryView class from the view package and
	// not a Swing class from this package.
	return new SummaryView();
    }

    public TreeView getTreeView(ProdRegTreeNode rootNode) {
	return new SwingTreeView(rootNode);
    }

    public ProgressView getWaitView(String name) {
	return new SwingWaitView(name);
    }
}
