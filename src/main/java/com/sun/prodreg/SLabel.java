/*
 * Swing label whose minimum and preferred sizes are both derived from its font size, so a 12-point
 * font gives 240 by 18 pixels.
 */
package com.sun.prodreg;

import java.awt.Dimension;

import javax.swing.JLabel;

class SLabel extends JLabel implements VLabel {
    // Hardwired sizes, derived from the font size.
	public SLabel (String contents) {
		super(contents);
	}
	public Dimension getMinimumSize() {
		int i = getFont().getSize();
		return new Dimension (20*i, i*3/2);
	}
    public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
