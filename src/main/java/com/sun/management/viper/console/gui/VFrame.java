/*
 * Keys and the close box reach the held component only through two replaceable actions, looked up
 * when the event arrives, so setDefaultAction and setCancelAction may be called at any time.
 * setComponent sizes the frame from the component, so it should come before showCenter, which
 * centres whatever size the frame has then.
 */
package com.sun.management.viper.console.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The frame counterpart of VDialog: a window holding one component, with Enter bound to the
 * default action, and Escape and the window's close box bound to the cancel action.
 */
public class VFrame extends JFrame implements VContainer {

	protected Component parent = null;
	protected Action defaultAction = null;
	protected Action cancelAction = null;

	public VFrame() {
		super();
		// Closing is left to the listener below, so the cancel action runs before the frame hides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
				close();
			}
		});
	}

	protected void cancelAction() {
		if (cancelAction != null) {
			cancelAction.actionPerformed(new ActionEvent(this, CANCELACTIONID, CANCELACTION));
		}
	}

	protected void defaultAction() {
		if (defaultAction != null) {
			defaultAction.actionPerformed(new ActionEvent(this, DEFAULTACTIONID, DEFAULTACTION));
		}
	}

	/**
	 * Hiding rather than disposing lets a later showCenter show the same frame again.
	 */
	public void close() {
		setVisible(false);
	}

	/**
	 * JFrame's constructor calls this, so both bindings exist before any component is added.
	 */
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		rootPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				defaultAction();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	public void setCancelAction(Action action) {
		cancelAction = action;
	}

	public void setDefaultAction(Action action) {
		defaultAction = action;
	}

	public void setComponent(Component c) {
		if (c instanceof JComponent) {
			setSize(((JComponent)c).getPreferredSize());
		} else {
			// A component that has not been laid out yet usually reports a zero size here.
			setSize(c.getSize());
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(c, BorderLayout.CENTER);
	}

	/**
	 * Centres the frame over the given component (or the last one given, or the screen) and
	 * shows it.
	 */
	public void showCenter(Component parent) {
		// Passing null reuses the last parent, so repeated calls stay over the same window.
		if (parent == null && this.parent != null) {
			parent = this.parent;
		}
		this.parent = parent;
		Dimension frameSize;
		Point frameLoc;
		if (parent != null) {
			frameSize = parent.getSize();
			frameLoc = parent.getLocation();
		} else {
			frameSize = Toolkit.getDefaultToolkit().getScreenSize();
			frameLoc = new Point(0, 0);
		}
		Dimension mySize = getSize();
		// Example: parent at (100, 50) sized 800x600 and frame 400x240 gives x = 100 + 400 - 200 =
		// 300, y = 50 + 300 - 120 = 230.
		setLocation(frameLoc.x + (frameSize.width / 2) - (mySize.width / 2),
			frameLoc.y + (frameSize.height / 2) - (mySize.height / 2));
		if (!isVisible()) {
			setVisible(true);
		}
	}
}
