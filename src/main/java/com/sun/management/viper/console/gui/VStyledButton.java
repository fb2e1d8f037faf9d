/*
 * Holds per-cell state that a renderer sets before painting. Only the table, column-zero and focus
 * settings affect drawing, in paintComponent; the properties, selected flag and node are just
 * stored, and getNode reads the node back.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * A flat button that draws a scope node's cell (VStyledTableCellRenderer paints table cells
 * with it). A column-zero cell that has the table's focus gets a focus outline.
 */
public class VStyledButton extends JButton {

    protected VConsoleProperties properties = null;
    protected String selectedFlag = null;
    protected VScopeNode node = null;
    protected JTable table = null;
    protected boolean columnZero = false;
    protected boolean tableFocus = false;

    public VStyledButton() {
        super();
        // With no border and no filled background, the button draws just its text and icon.
        setBorderPainted(false);
        setContentAreaFilled(false);
    }

    public VScopeNode getNode() {
        return node;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    public void setSelectedFlag(String flag) {
        selectedFlag = flag;
    }

    public void setColumnZero(boolean columnZero) {
        this.columnZero = columnZero;
    }

    public void setTableFocus(boolean tableFocus) {
        this.tableFocus = tableFocus;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // All three must hold: a column-zero cell, table focus set by the renderer, and focus
        // painting left on.
        if (columnZero && tableFocus && isFocusPainted()) {
            // The outline is a darker shade of the table's selection colour, or gray when no table
            // is set.
            g.setColor((table != null) ? table.getSelectionBackground().darker() : Color.gray);
            // Subtracting one keeps the outline inside the bounds: a 100 by 20 button gets a
            // rectangle over pixels 0 to 99 and 0 to 19.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
