package com.sun.wbem.apps.common;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A canvas that paints one image at its top left corner and asks for the
 * image's size.
 */
public class ImageCanvas extends Canvas {

    private final Image image;

    public ImageCanvas(Image image) {
        this.image = image;
    }

    public Dimension getPreferredSize() {
        int w = image.getWidth(this);
        int h = image.getHeight(this);
        return new Dimension(Math.max(w, 0), Math.max(h, 0));
    }

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
    }
}
