package com.sun.wbem.apps.common;

/**
 * Places the children across a row at their preferred widths, hgap apart;
 * down the row each is placed as the LAYOUT_ALIGNMENT value says (EXPAND: as
 * tall as the row).
 */
public class RowLayout extends LineLayout {

    public RowLayout() {
        this(LAYOUT_ALIGNMENT.TOP);
    }

    public RowLayout(int align) {
        this(align, 5, 0);
    }

    public RowLayout(int align, int hgap, int vgap) {
        super(false, align, hgap, vgap);
    }
}
