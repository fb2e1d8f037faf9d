package com.sun.admin.cis.common;

import java.util.Arrays;
import java.util.Vector;

/**
 * A table of the demo directory: named columns and rows of strings, kept
 * in memory.
 */
public class DemoTable {

    private final String[] columns;
    private final Vector rows = new Vector();

    public DemoTable(String name, String[] columns) {
        this.columns = columns;
    }

    public void addRow(String[] row) {
        rows.addElement(row);
    }

    /** @return the column's index, or -1 if the table has no such column */
    public int getColumnIndex(String column) {
        return Arrays.asList(columns).indexOf(column);
    }

    public int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String[] getRow(int index) {
        return (String[]) rows.elementAt(index);
    }

    /** @return the index of the first row equal to the given one in every column, or -1 */
    public int findRow(String[] row) {
        for (int i = 0; i < rows.size(); i++) {
            if (Arrays.equals(getRow(i), row)) {
                return i;
            }
        }
        return -1;
    }

    public void deleteRow(int index) {
        rows.removeElementAt(index);
    }
}
