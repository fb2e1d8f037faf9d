/*
 * AWT canvas that paints one gray horizontal rule at y 6, from x 10 to 20 pixels short of its
 * right edge.
 */
package com.sun.prodreg;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class Separator extends Canvas {
	public Dimension getPreferredSize() {
		return new Dimension(20,13);
	};
	public void paint (Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(10, 6, getSize().width -20, 6);
		g.setColor(getForeground());
	}
}
