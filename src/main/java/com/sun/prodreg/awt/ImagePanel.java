/*
 * A panel that draws one image, aligned inside its insets, but only after the image has fully
 * loaded. setImage clears the loaded flag and starts loading through prepareImage, with this panel
 * as the observer. imageUpdate sets the flag and repaints once every bit has arrived, and paint
 * draws only while the flag is set. The preferred and minimum sizes both equal the image's
 * reported size, or 0x0 when there is no image.
 */
package com.sun.prodreg.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;

public class ImagePanel extends InsetsPanel
{
    /**
     * The horizontal and vertical constants share values: LEFT and TOP are 1, CENTER is 2, and
     * RIGHT and BOTTOM are 3.
     */
    public final static int LEFT = 1;
    public final static int CENTER = 2;
    public final static int RIGHT = 3;

    public final static int TOP = 1;
    public final static int BOTTOM = 3;

    protected Image image = null;
    protected int hAlign = CENTER, vAlign = CENTER;
    protected boolean loaded = false;

    public ImagePanel()
    {}
    
    public ImagePanel(int hAlign, int vAlign) {
	super();
	this.hAlign = hAlign;
	this.vAlign = vAlign;
    }

    public ImagePanel(Insets insets) {
	super(insets);
    }


    public ImagePanel(LayoutManager manager)
    {
	super(manager);
    }

    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }


    public Dimension getPreferredSize()
    {
	Dimension dim = new Dimension(0, 0);
	if (image != null) {
	    dim.width = image.getWidth(this);
	    dim.height = image.getHeight(this);
	}

	return dim;
    }

    /**
     * Returning false tells AWT that no more updates are needed. Returning true keeps
     * notifications coming until ALLBITS arrives.
     */
    public synchronized boolean imageUpdate(Image img,
					    int flags,
					    int x,
					    int y,
					    int width,
					    int height) {
	if ((flags & ALLBITS) != 0) {
	    loaded = true;
	    repaint();
	    return false;
	} else
	    return true;
    }

    public void paint(Graphics g) {
	super.paint(g);
	if (loaded) {
	    int x = 0, y = 0;
	    int width = image.getWidth(this);
	    int height = image.getHeight(this);
	    Dimension dimension =  getSize();
    
	    g.setClip(0, 0, dimension.width, dimension.height);
	    // An hAlign or vAlign outside the defined constants leaves x or y at 0.
	    switch (hAlign) {
	    case LEFT:
		x = insets.left;
		break;
	    case RIGHT:
		x = dimension.width - width - insets.right;
		break;
	    case CENTER:
		// The image is centred within the space between the insets. For example, a width of 100,
		// insets of 10 on each side and an image 40 wide give (100 - 20 - 40) / 2 + 10 = 30.
		x = (dimension.width - 
			  (insets.left + insets.right) - width) / 2 + 
		    insets.left;
		break;
	    }
	    switch (vAlign) {
	    case TOP:
		y = insets.top;
		break;
	    case CENTER:
		y = (dimension.height -
			  (insets.top + insets.bottom) - height) / 2 + 
		    insets.top;
		break;
	    case BOTTOM:
		y = dimension.height - height - insets.bottom;
		break;
	    }
	    g.drawImage(image, x, y, this);
	}
    }


    public void setAlignment(int hAlign, int vAlign) {
	this.hAlign = hAlign;
	this.vAlign = vAlign;
    }


    public void setImage(Image image) {
	// The flag is cleared before the swap so that paint skips the new image until its own
	// imageUpdate reports ALLBITS.
	loaded = false;
	this.image = image;
	prepareImage(image, this);
    }

}
