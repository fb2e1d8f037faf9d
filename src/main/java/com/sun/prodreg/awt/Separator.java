package com.sun.prodreg.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * This class provides a simple way of separating two components.
 * Separator draws itself as a single line that is either horizontal
 * or vertical depending upon its orientation.
 */

public class Separator extends InsetsPanel {
    /**
     * Draw a horizontal line.
     */
  public static final int HORIZONTAL = 1;

    /**
     * Draw a vertical line.
     */
  public static final int VERTICAL   = 2;

    /**
     * The way in which the line will be draw.
     */
  protected int orientation = HORIZONTAL;

    /**
     * Constructs a Separator with a default horizontal orientation.
     */
  public Separator() {
  }

    /**
     * Creates a Separator with the specified orientation.
     *
     * @param orientation this parameter can be either
     * <code>HORIZONTAL</code> or <code>VERTICAL</code>
     */
  public Separator(int orientation) {
    // Not checked. Any value other than HORIZONTAL or VERTICAL gives a 4x4 preferred size and
    // paint draws no line.
    this.orientation = orientation;
  }

    /**
     * Get the minimum size needed for this item
     *
     * @return the minimum size required
     * @see Component#getMinimumSize
     */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

    /**
     * Get the preferred size of the component.
     *
     * If this is a HORIZONTAL Separator the height is 4 and the width
     * is the current width inside the insets.
     *
     * If this is a VERTICAL Separator the width is 4 and the height
     * is the current height inside the insets.
     *
     * @return the preferred dimension
     */
  public Dimension getPreferredSize() {
    // Derived from the current size, not from content. Before the first layout the size is 0x0, so
    // a horizontal separator reports width -(left + right).
    Dimension parent = getSize();
    Insets insets = getInsets();
    int width = 4;
    int height = 4;

    switch (orientation) {
    case HORIZONTAL:
      width = parent.width - insets.left - insets.right;
      break;
    case VERTICAL:
      height = parent.height - insets.top - insets.bottom;
    }

    return new Dimension(width, height);
  }

    /**
     * Draw the Separator on the Graphics context.
     */

  public void paint(Graphics g) {
    super.paint(g);

    Dimension size = getSize();
    Insets insets = getInsets();

    // Limits drawing to the area inside the insets.
    g.setClip(insets.left,
              insets.top,
              size.width - insets.left - insets.right,
              size.height - insets.top - insets.bottom);

    Color bg = getBackground();
    // Brightened twice, and darkened twice below, so both lines stand out against the background.
    Color bright = bg.brighter();
    bright = bright.brighter();

    Color dark = bg.darker();
    dark = dark.darker();

    int center;

    switch (orientation) {
    case HORIZONTAL:
      // A dark line with a bright one a pixel below gives an etched look. For example, height 10
      // with top and bottom insets of 2 gives center (10 - 4)/2 + 2 - 1 = 4, so lines are drawn at
      // y=4 and y=5.
      center = (size.height - (insets.top + insets.bottom))/2 + insets.top - 1;

      g.setColor(dark);
      g.drawLine(insets.left, center, size.width - insets.right, center);

      g.setColor(bright);
      g.drawLine(insets.left, center+1, size.width - insets.right, center+1);

      break;
    case VERTICAL:
      center = (size.width - (insets.left + insets.right))/2 + insets.left - 1;

      g.setColor(dark);
      g.drawLine(center, insets.top, center, size.height - insets.bottom);

      g.setColor(bright);
      g.drawLine(center+1, insets.top, center+1, size.height - insets.bottom);

      break;
    }
  }
}
