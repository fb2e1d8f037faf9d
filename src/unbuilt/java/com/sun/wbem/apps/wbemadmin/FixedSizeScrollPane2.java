/*
 * Scroll pane with a fixed 450 by 100 preferred size, independent of its content.
 */
package com.sun.wbem.apps.wbemadmin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class FixedSizeScrollPane2 extends JScrollPane {

	FixedSizeScrollPane2(Component c) {
		super(c);
	}

	public Dimension getPreferredSize() {
		return new Dimension(450, 100);
	}
}
