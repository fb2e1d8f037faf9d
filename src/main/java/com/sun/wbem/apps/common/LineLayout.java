/*
 * Lays out a container's visible children one after another along a column (vertical) or a row.
 * For the size queries it adds up their lengths plus one gap between each pair, takes the largest
 * cross extent, and adds the insets. layoutContainer gives each child its preferred length, steps
 * forward by the gap, and places it across the line according to align. No per-component state is
 * kept, so every call reads the container afresh.
 */
package com.sun.wbem.apps.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children out one after another along a line (down a
 * column or across a row) at their preferred lengths, with a gap between
 * them, and places each across the line as LAYOUT_ALIGNMENT says.
 */
abstract class LineLayout implements LayoutManager {

    /**
     * When true, "along" means height and the gap is vgap; otherwise "along" means width and the
     * gap is hgap.
     */
    private final boolean vertical;
    private final int align;
    private final int hgap;
    private final int vgap;

    LineLayout(boolean vertical, int align, int hgap, int vgap) {
        this.vertical = vertical;
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /**
     * Nothing is recorded here, because both sizing and layout walk the container's current
     * children.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    /**
     * Example: a column with vgap 5 and visible children of 100x20 and 60x30 gives along
     * 20+30+5=55 and across 100, so the result is 100x55 plus insets.
     */
    private Dimension size(Container parent, boolean preferred) {
        int along = 0;
        int across = 0;
        int n = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                along += vertical ? d.height : d.width;
                across = Math.max(across, vertical ? d.width : d.height);
                n++;
            }
        }
        // Only gaps between children count, so zero or one visible child adds no gap.
        if (n > 1) {
            along += (n - 1) * (vertical ? vgap : hgap);
        }
        Insets in = parent.getInsets();
        return vertical
            ? new Dimension(across + in.left + in.right, along + in.top + in.bottom)
            : new Dimension(along + in.left + in.right, across + in.top + in.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // room is the cross-axis space inside the insets that each child is aligned within.
        int room = vertical ? parent.getWidth() - in.left - in.right
            : parent.getHeight() - in.top - in.bottom;
        int pos = vertical ? in.top : in.left;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            int length = vertical ? d.height : d.width;
            // The cross size is capped at room. EXPAND then replaces it with room exactly.
            int width = Math.min(vertical ? d.width : d.height, room);
            int offset = 0;
            if (align == LAYOUT_ALIGNMENT.EXPAND) {
                width = room;
            } else if (align == LAYOUT_ALIGNMENT.CENTER) {
                offset = (room - width) / 2;
            } else if (align == LAYOUT_ALIGNMENT.RIGHT) {
                offset = room - width;
            }
            if (vertical) {
                c.setBounds(in.left + offset, pos, width, length);
                // The gap is added after every child; after the last one it is never used.
                pos += length + vgap;
            } else {
                c.setBounds(pos, in.top + offset, length, width);
                pos += length + hgap;
            }
        }
    }
}
