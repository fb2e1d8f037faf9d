package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A panel framed by a thin etched line: a light top-left and a dark bottom-right edge while
 * highlighted (the default), nothing while not.
 */
public class VHighlightBorderPanel extends JPanel {

    protected boolean highlight = true;

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (highlight) {
            Dimension d = getSize();
            g.setColor(Color.white);
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor((ResourceManager.sunBlue != null) ? ResourceManager.sunBlue : Color.gray);
            g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
            g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
        }
    }
}
