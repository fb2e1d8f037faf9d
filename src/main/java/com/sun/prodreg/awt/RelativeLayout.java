/*
 * Lays out a container's children side by side, or stacked, giving each a fixed fraction of the
 * container's width or height. The i-th entry of the size array applies to the i-th child, so the
 * array needs at least as many entries as there are children. Children are placed in order from
 * the left or top edge, each filling the full extent on the other axis. The preferred size ignores
 * the fractions and simply adds up the children's own preferred sizes.
 */
package com.sun.prodreg.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class RelativeLayout implements LayoutManager {
  /**
   * Fractions of the container's length along the layout axis; they are read at every layout pass
   * and are not checked to sum to 1.
   */
  private double[] relativeSizes;
  public static final int HORIZONTAL_LAYOUT = 0;
  public static final int VERTICAL_LAYOUT = 1;
  private int type = HORIZONTAL_LAYOUT;

  public RelativeLayout(double[] sizes) {
    this(sizes, HORIZONTAL_LAYOUT);
  }

  public RelativeLayout(double[] sizes, int t) {
    if (t != HORIZONTAL_LAYOUT && t != VERTICAL_LAYOUT)
      throw new IllegalArgumentException("RelativeLayout: invalid type:" + t);

    relativeSizes = sizes;
    type = t;
  }

  /**
   * Nothing is recorded per child because layoutContainer reads the container's current children
   * each time.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  public void layoutContainer(Container parent) {
    int cumulativeSize = 0;
    Dimension totalSize = parent.getSize();
    Component []components = parent.getComponents();
    int []actualSizes = new int[components.length];
    Component c;


    for (int i = 0; i < actualSizes.length; i++) {
      switch (type) {
      case HORIZONTAL_LAYOUT:
        // Each share is rounded on its own, e.g. width 200 with {0.25, 0.75} gives 50 and 150, but
        // width 100 with three 0.333 entries gives 33 each, leaving one pixel unused at the end.
        actualSizes[i] = (int)Math.round(totalSize.width * relativeSizes[i]);
	break;
      case VERTICAL_LAYOUT:
        actualSizes[i] = (int)Math.round(totalSize.height * relativeSizes[i]);
	break;
      default:
        //should not happen, type is checked in constructor
        throw new IllegalStateException("RelativeLayout: type invalid during layout: " + type);
      }
    }

    for (int i = 0; i < actualSizes.length; i++) {
      c = components[i];
      switch (type) {
      case HORIZONTAL_LAYOUT:
        c.setBounds(cumulativeSize, 0, actualSizes[i], totalSize.height);
	break;
      case VERTICAL_LAYOUT:
        c.setBounds(0, cumulativeSize, totalSize.width, actualSizes[i]);
	break;
      default:
        //should not happen, type is checked in constructor
        throw new IllegalStateException("RelativeLayout: type invalid during layout: " + type);
      }
      // The running offset places each child right after the previous one; in the 200-wide example
      // the children start at x 0 and 50.
      cumulativeSize += actualSizes[i];
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  /**
   * Sums preferred lengths along the layout axis and takes the largest across it, e.g. horizontal
   * children of 80x20 and 40x30 give 120x30.
   */
  public Dimension preferredLayoutSize(Container parent) {
      int componentWidth = 0;
      int componentHeight = 0;
      Component []components = parent.getComponents();
      Dimension d;

      for (int i = 0; i < components.length; i++) {
        d = components[i].getPreferredSize();
        switch (type) {
        case HORIZONTAL_LAYOUT:
          componentWidth += d.width;
          if (d.height > componentHeight)
            componentHeight = d.height;
          break;
        case VERTICAL_LAYOUT:
          componentHeight += d.height;
          if (d.width > componentWidth)
              componentWidth = d.width;
          break;
        default:
          //should not happen, type is checked in constructor
          throw new IllegalStateException("RelativeLayout: type invalid during preferredSize calculation: " + type);
        }
      }

      return new Dimension(componentWidth, componentHeight);
  }

  public void removeLayoutComponent(Component comp) {
  }
}
