package com.sun.wbem.apps.common;

/**
 * How ColumnLayout and RowLayout place their children across the line:
 * at the start (LEFT in a column, TOP in a row), centred, at the end, or
 * stretched over the whole width or height (EXPAND).
 */
public interface LAYOUT_ALIGNMENT {
    int LEFT = 0;
    int TOP = 0;
    int CENTER = 1;
    int RIGHT = 2;
    int BOTTOM = 2;
    int EXPAND = 3;
}
