package com.sun.wbem.apps.common.sort;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view of a table model in another row order: sortByColumn orders the rows
 * by one column, and the view's row i is the model's row convertRowIndexToModel(i).
 * Values compare as numbers, dates or booleans where both are such, else as
 * their text; nulls come first. A change of the model resets the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private TableModel model;
    private int[] indexes = new int[0];

    public TableSorter() {
    }

    public TableSorter(TableModel model) {
        setModel(model);
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    private void reallocateIndexes() {
        int rows = model.getRowCount();
        indexes = new int[rows];
        for (int i = 0; i < rows; i++) {
            indexes[i] = i;
        }
    }

    public void tableChanged(TableModelEvent e) {
        reallocateIndexes();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public int convertRowIndexToModel(int row) {
        return indexes[row];
    }

    /** Compares two of the model's rows by the column's values. */
    public int compareRowsByColumn(int row1, int row2, int column) {
        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);
        if (o1 == null || o2 == null) {
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof java.util.Date && o2 instanceof java.util.Date) {
            return ((java.util.Date) o1).compareTo((java.util.Date) o2);
        }
        if (o1 instanceof Boolean && o2 instanceof Boolean) {
            return ((Boolean) o1).compareTo((Boolean) o2);
        }
        return o1.toString().compareTo(o2.toString());
    }

    /** Orders the rows by the column (a stable sort, so equal rows keep their order). */
    public void sortByColumn(final int column, final boolean ascending) {
        if (indexes.length != model.getRowCount()) {
            reallocateIndexes();
        }
        Integer[] order = new Integer[indexes.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(indexes[i]);
        }
        java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int c = compareRowsByColumn(a.intValue(), b.intValue(), column);
                return ascending ? c : -c;
            }
        });
        for (int i = 0; i < order.length; i++) {
            indexes[i] = order[i].intValue();
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return model == null ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexes[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, indexes[row], column);
    }
}
