/*
 * Scroll pane that reports a fixed 450 by 100 preferred size whatever it wraps.
 */
package com.sun.wbem.apps.wbemadmin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class FixedSizeScrollPane1 extends JScrollPane {

	FixedSizeScrollPane1(Component c) {
		super(c);
	}

	public Dimension getPreferredSize() {
		return new Dimension(450, 100);
	}
}
