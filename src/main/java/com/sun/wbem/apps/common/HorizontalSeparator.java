/*
 * Paints a sunken horizontal line: the upper half in a darker shade of the background and the
 * lower half in a brighter shade, falling back to gray when the background gives no contrast.
 */
package com.sun.wbem.apps.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * JComponent used to produce a sunken horizontal separator.
 */
public class HorizontalSeparator extends JComponent {
    public HorizontalSeparator() {
    } 

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        Component parent = getParent();

        // Without a parent, the width from super stands.
        if (parent != null) dim.width = parent.getSize().width;
        dim.height = 2;
        return dim;
    } 

    public void paint( Graphics g ) {
        Rectangle r = getBounds();
        Color bg = getBackground();
        Color bright = bg.brighter();
        Color dark = bg.darker();

        // Will there be any contrast?
        if ( bg.equals(dark) || bg.equals(bright) )
        {
            // Nope, fall back to gray
            bg = Color.gray;
            bright = bg.brighter();
            dark = bg.darker();
        }
        // At the preferred height of 2, mid is 1, so each fillRect paints one row; an odd height
        // such as 3 leaves the bottom row unpainted.
        int  mid = r.height / 2;

        g.setColor( dark );
        g.fillRect( 0, 0, r.width, mid );
        g.setColor( bright );
        g.fillRect( 0, mid, r.width, mid );
    }
};
