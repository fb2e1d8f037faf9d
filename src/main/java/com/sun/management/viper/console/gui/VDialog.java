/*
 * Provides a dialog whose Escape key runs a settable cancel action and whose Enter key runs a
 * settable default action, both bound on the root pane for the whole focused window. Closing the
 * window runs the cancel action and then hides the dialog. setComponent fills the content area and
 * sizes the dialog to it, and showCenter places it over a parent or the screen.
 */
package com.sun.management.viper.console.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class VDialog extends JDialog
                                 implements VContainer {

	/**
	 * Last parent given to showCenter, reused when a later call passes null.
	 */
	protected Component parent = null;
	protected Action defaultAction = null;
	protected Action cancelAction = null;

	public VDialog() {
		this((Frame)null, false);
	}

	public VDialog(Dialog owner) {
		this(owner, false);
	}

	public VDialog(Dialog owner, String title) {
		this(owner, title, false);
	}

	/**
	 * Both non-delegating constructors add this listener, so closing the window always runs the
	 * cancel action before hiding.
	 */
	public VDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);

		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
				close();
			}
		};
		addWindowListener(l);
	}

	public VDialog(Dialog owner, boolean modal) {
		this(owner, null, modal);
	}
	
	public VDialog(Frame owner) {
		this(owner, false);
	}

	public VDialog(Frame owner, String title) {
		this(owner, title, false);
	}

	public VDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);

		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
				close();
			}
		};
		addWindowListener(l);
	}

	public VDialog(Frame owner, boolean modal) {
		this(owner, null, modal);
	}

	/**
	 * Nothing runs when no cancel action was set.
	 */
	protected void cancelAction() {
		if (cancelAction != null) {
			cancelAction.actionPerformed(new ActionEvent(this, 8989, "CANCEL"));
		}
	}

	/**
	 * Hides without disposing, so the dialog can be shown again.
	 */
	public void close() {
		setVisible(false);
	}

	/**
	 * JDialog calls this while constructing, so the key bindings exist from the start. Escape only
	 * runs the cancel action and does not hide the dialog.
	 */
	protected JRootPane createRootPane() {
		ActionListener actionListener1 = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				cancelAction();
			}
		};

		ActionListener actionListener2 = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				defaultAction();
			}
		};

		JRootPane rootPane = new JRootPane();
		KeyStroke stroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener1, stroke1, 
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(actionListener2, stroke2, 
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}	
	  
	protected void defaultAction() {
		if (defaultAction != null) {
			defaultAction.actionPerformed(new ActionEvent(this, 9898, "DEFAULT"));
		}
	}

	public void setCancelAction(Action action) {
		cancelAction = action;
	}

	/**
	 * A JComponent sets the dialog to its preferred size, any other component to its current size.
	 */
	public void setComponent(Component c) {
		if (c instanceof JComponent) {
			JComponent j = (JComponent)c;
			setSize(j.getPreferredSize());
		} else {
			setSize(c.getSize());
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(c, "Center");
	}

	public void setDefaultAction(Action action) {
		defaultAction = action;
	}

	/**
	 * Centres over the parent: a parent at (100, 50) sized 800x600 with a 200x100 dialog gives x =
	 * 100 + 400 - 100 = 400 and y = 50 + 300 - 50 = 300. Without any parent it centres on the
	 * screen from the origin. It uses the current size, so size the dialog first.
	 */
	public void showCenter(Component parent) {
		if (parent == null && this.parent != null) {
			parent = this.parent;
		}
	
		this.parent = parent;
		Dimension frameSize = null;
		Point frameLoc = null;
	
		if (parent != null) {
			frameSize = parent.getSize();
			frameLoc = parent.getLocation();
		} else {
			frameSize = Toolkit.getDefaultToolkit().getScreenSize();
			frameLoc = new Point(0,0);
		}
	
		Dimension mySize = getSize();
		int x = frameLoc.x + (frameSize.width / 2) - (mySize.width / 2);
		int y = frameLoc.y + (frameSize.height / 2) - (mySize.height / 2);
	
		setLocation(x, y);

		if (!isVisible()) {
			setVisible(true);
		}
	}
}
