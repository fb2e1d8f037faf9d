/*
 * Sits between a JTable and its real model. indexes maps each view row to a model row, and
 * getValueAt reads through that map, while the row count, column count, names and classes pass
 * straight through. Every model change or sortByColumn call rebuilds the map in model order, sorts
 * it again and then fires a table change so the view updates. The header listener chooses the
 * column and direction and hands them to sortByColumn.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A view of a table model with its rows sorted by one column (compared as text). A click on a
 * column header sorts by that column, a second click reverses the order. Unless told to ignore
 * the icon style, sorting happens only in the console's "details" style.
 */
public class VTableSorter extends AbstractTableModel implements TableModelListener {

    protected TableModel model;
    /**
     * indexes[viewRow] is the model row shown at that place; its length must equal the model's row
     * count, which sort and getValueAt both check.
     */
    protected int[] indexes = new int[0];
    /**
     * -1 means unsorted: sort then leaves the rows in model order.
     */
    protected int sortColumn = -1;
    protected boolean ascending = true;
    protected boolean ignoreIconStyle = false;
    protected VConsoleProperties properties = null;

    public VTableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    public void setIgnoreIconStyle(boolean ignore) {
        ignoreIconStyle = ignore;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    protected void reallocateIndexes() {
        indexes = new int[model.getRowCount()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
    }

    protected String text(int row) {
        Object o = model.getValueAt(row, sortColumn);
        // A null cell counts as empty text, so it comes first in ascending order.
        return (o == null) ? "" : o.toString();
    }

    protected void sort() {
        if (indexes.length != model.getRowCount()) {
            reallocateIndexes();
        }
        if (sortColumn < 0 || sortColumn >= model.getColumnCount()) {
            return;
        }
        // insertion sort keeps rows with equal text in model order
        for (int i = 1; i < indexes.length; i++) {
            // With texts b, A, a in model rows 0 to 2, ascending gives rows 1, 2, 0: A and a
            // compare equal and keep their model order.
            int v = indexes[i];
            int j = i - 1;
            while (j >= 0 && compare(indexes[j], v) > 0) {
                indexes[j + 1] = indexes[j];
                j--;
            }
            indexes[j + 1] = v;
        }
    }

    protected int compare(int row1, int row2) {
        int c = text(row1).compareToIgnoreCase(text(row2));
        // Negating reverses the order but leaves ties at zero, so equal rows keep model order in
        // both directions.
        return ascending ? c : -c;
    }

    public void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        // Starting from model order makes ties follow the model rather than the previous sort.
        reallocateIndexes();
        sort();
        fireTableChanged(new TableModelEvent(this));
    }

    public void tableChanged(TableModelEvent e) {
        reallocateIndexes();
        sort();
        // The model's own event is passed on only after the map is rebuilt and sorted again.
        fireTableChanged(e);
    }

    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!ignoreIconStyle && properties != null
                    && !VConsoleProperties.DETAILS.equals(
                        properties.getProperty(VConsoleProperties.ICONSTYLE))) {
                    return;
                }
                // The x position gives a view column, which can differ from the model column once
                // columns are moved.
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn < 0) {
                    return;
                }
                int column = table.convertColumnIndexToModel(viewColumn);
                // Clicking the sorted column again flips the order, and any other column starts
                // ascending. For example, clicking column 2 twice gives ascending and then
                // descending, and clicking column 3 next gives ascending.
                boolean asc = (column == sortColumn) ? !ascending : true;
                for (int i = 0; i < table.getColumnCount(); i++) {
                    // Each header renderer of this kind gets the sorted view column and the
                    // direction, so the sort mark is drawn on the clicked header.
                    TableCellRenderer r = table.getColumnModel().getColumn(i).getHeaderRenderer();
                    if (r instanceof VStyledTableHeaderRenderer) {
                        ((VStyledTableHeaderRenderer)r).setSorted(viewColumn);
                        ((VStyledTableHeaderRenderer)r).setAscending(asc);
                    }
                }
                sortByColumn(column, asc);
                table.getTableHeader().repaint();
            }
        });
    }

    public int getRowCount() { return model.getRowCount(); }
    public int getColumnCount() { return model.getColumnCount(); }
    public String getColumnName(int column) { return model.getColumnName(column); }
    public Class getColumnClass(int column) { return model.getColumnClass(column); }

    public Object getValueAt(int row, int column) {
        // If the model's row count no longer matches the map, the map is rebuilt and sorted again
        // before the read.
        if (indexes.length != model.getRowCount()) {
            reallocateIndexes();
            sort();
        }
        return model.getValueAt(indexes[row], column);
    }
}
