package com.sun.prodreg.awt;

import com.sun.prodreg.core.ProgressBar;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The AWTProgressBar is a horizontal progress bar with text
 * message, which describes the bar.
 */
public class AWTProgressBar extends Canvas
    implements ProgressBar
{
    /** The incremental amount of progress. */
    private int progress = 0;

    /** The foreground color. */
    private Color fg;
    
    /** The message that the progress bar displays. */
    private String message = null;

    /** Controls whether the progress bar displays a percentage. */
    private boolean appendProgress = true;

    /** Used in double buffering. */
    private Image offscreen = null;
    /**
     * Size the offscreen image was created for; update() rebuilds the image whenever the canvas
     * size differs from these.
     */
    private int currentHeight = 0;
    private int currentWidth = 0;

    /**
     * Creates a horizontal progress bar with text message, which
     * describes the bar.
     *
     * @param bg The background color.
     * @param fg The foreground color.
     * @param message The message that the progress bar displays.
     * @param appendProgress Controls whether the progress bar displays
     * a percentage.
     */
    public AWTProgressBar(Color bg, Color fg, String message, boolean appendProgress) {
	this.fg = fg;
        setBackground(bg);

	setFont(new Font("Dialog", Font.BOLD, 12));
	
	progress = 0;
	
        this.message = message;
	this.appendProgress = appendProgress;
    }
    
    /**
     * Gets the minimum size of this progress bar.
     *
     * @return The minimum size of this progress bar.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Gets the preferred size of this progress bar.
     *
     * @return The preferred size of this progress bar.
     */
    public Dimension getPreferredSize() {
        return new Dimension(100, 20);
    }

    /**
     * Gets the current progress.
     *
     * @return The current progress.
     */
    public int getProgress() {
        return progress;
    }
	
    /**
     * Paints the progress bar to the current graphics context.
     *
     * @param g The graphics context to paint to.
     */
    public void paint(Graphics g) {
        
        Dimension size = getSize();
        // Fallback sizes, used only when the graphics context returns no font metrics.
        int stringAscent = 12;
        int stringWidth = 25;

        FontMetrics metrics;

	String message2 = message;

	if (appendProgress) {
	    message2 = message+" : "+progress+"%";
	}

        if ((metrics = g.getFontMetrics()) != null) {
	    // Text height is the max ascent plus max descent. On a 20-pixel-high bar with a height of
	    // 14, the baseline sY lands at 10 + 7 = 17.
	    stringAscent = metrics.getMaxAscent()+metrics.getMaxDescent();
	    stringWidth = metrics.stringWidth(message2);
        }
        
	// Location of message string

        int sX = (size.width / 2) - (stringWidth / 2);
        int sY = (size.height / 2)+(stringAscent / 2);

        // calculate the progress bar size

        int px = (int)Math.round(((double)progress / 100.0) * (double)size.width);

	// The fill width is progress as a percent of the width, so 45 on a 200-pixel bar fills 90
	// pixels.
	g.setColor(fg);
        g.fillRect(0, 0, px, size.height);

        // put a 3D bevel on the progress bar

        g.setColor(getBackground().darker());
        g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
        g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);

        g.setColor(getBackground().brighter());
        g.drawLine(0, 0, size.width - 1, 0);
        g.drawLine(0, 0, 0, size.height - 1);
        
        // Paint the text

	g.setColor(fg);
        // XOR mode makes the text contrast with whatever lies beneath, whether filled or not.
        // Paint mode is restored so later drawing on this context is not XORed.
        g.setXORMode(Color.white);
        g.drawString(message2, sX, sY);
        g.setPaintMode();
    }

    /**
     * Sets the current message of the progress bar.
     *
     * @param message The current message of the progress bar.
     */
    public void setMessage(String message) {
	// No repaint here; the new text appears on the next repaint, such as the one in setProgress.
	this.message = message;
    }

    /**
     * Sets the incremental amount of progress.
     *
     * @param progress The incremental amount of progress.
     */
    public void setProgress(int progress) {
        // Values above 100 are ignored and the previous value is kept; negative values are
        // accepted.
        if (progress <= 100) {
            this.progress = progress;
            repaint();
        }
    }

    /**
     * Override update() to optimize redraw by painting to an offscreen
     * "double buffer" image and then blitting the image onto the screen.
     */
    public void update(Graphics g) {
        
        Dimension size = getSize();
        
        // The buffer is rebuilt only on first use or after a resize, and the old image is flushed
        // to release its resources.
        if (offscreen == null
            || size.width != currentWidth
            || size.height != currentHeight) {
            if (offscreen != null)
                offscreen.flush();
            offscreen = createImage(size.width, size.height);
            currentWidth = size.width;
            currentHeight = size.height;
        }
        
        Graphics og = offscreen.getGraphics();
        
        // set up the "off screen" graphics context
        
        og.setColor(getBackground());
        // The image must be cleared first, because paint() draws only the bar, the bevel and the
        // text.
        og.fillRect(0, 0, size.width, size.height);
        og.setColor(getForeground());
        
        // Painting into the image and copying it once avoids the flicker of the default update(),
        // which clears the screen before calling paint().
        paint(og);
        og.dispose();
        g.drawImage(offscreen, 0, 0, this);
    }
}
