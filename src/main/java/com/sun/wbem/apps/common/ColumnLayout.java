package com.sun.wbem.apps.common;

/**
 * Stacks the children down a column at their preferred heights, vgap apart;
 * across the column each is placed as the LAYOUT_ALIGNMENT value says
 * (EXPAND: as wide as the column).
 */
public class ColumnLayout extends LineLayout {

    public ColumnLayout(int align) {
        this(align, 0, 5);
    }

    public ColumnLayout(int align, int hgap, int vgap) {
        super(true, align, hgap, vgap);
    }
}
