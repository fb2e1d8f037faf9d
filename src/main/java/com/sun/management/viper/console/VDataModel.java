package com.sun.management.viper.console;

import com.sun.management.viper.util.ResourceManager;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * The console's data: the scope tree (as a tree model for the navigation pane) and the nodes of
 * the selected navigation node (as a table model for the result pane). The table lists the
 * navigation node's children followed by the children of its internal root. In the "details"
 * style each node is a row: column 0 holds the node itself and the other columns its column
 * values under the navigation node's column headers. The "list" style is one column of nodes and
 * the icon styles are a grid of GRIDCOLUMNS nodes per row.
 */
public class VDataModel extends DefaultTreeModel implements TableModel {

    protected static final int GRIDCOLUMNS = 4;

    protected VConsoleProperties properties = null;
    protected VScopeNode selectedNode = null;

    public VDataModel(VScopeNode root) {
        super(root);
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    public VScopeNode getSelectedNavigationNode() {
        return selectedNode;
    }

    public void setSelectedNode(VScopeNode node) {
        selectedNode = node;
        selectionChanged();
    }

    /** The table's rows and columns follow the navigation node and the icon style anew. */
    public void selectionChanged() {
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /** The width of a details column from its header, or -1 for the default width. */
    public int getColumnWidth(int column) {
        String[][] headers = getStyle().equals(VConsoleProperties.DETAILS) ? getHeaders() : null;
        if (column < 1 || headers == null || column > headers.length) {
            return -1;
        }
        try {
            return Integer.parseInt(headers[column - 1][1]);
        } catch (Exception e) {
            return -1;
        }
    }

    protected String getStyle() {
        String style = null;
        if (properties != null) {
            style = properties.getProperty(VConsoleProperties.ICONSTYLE);
        }
        return (style == null) ? VConsoleProperties.DETAILS : style;
    }

    /** The navigation node's column headers, else those of its internal root (its nodes' parent). */
    protected String[][] getHeaders() {
        if (selectedNode == null) {
            return null;
        }
        if (selectedNode.getColumnHeaders() == null && selectedNode.getInternalRoot() != null) {
            return selectedNode.getInternalRoot().getColumnHeaders();
        }
        return selectedNode.getColumnHeaders();
    }

    protected int getNodeCount() {
        if (selectedNode == null) {
            return 0;
        }
        int count = selectedNode.getChildCount();
        if (selectedNode.getInternalRoot() != null) {
            count += selectedNode.getInternalRoot().getChildCount();
        }
        return count;
    }

    protected VScopeNode getNodeAt(int index) {
        if (index < 0 || index >= getNodeCount()) {
            return null;
        }
        int own = selectedNode.getChildCount();
        if (index < own) {
            return (VScopeNode)selectedNode.getChildAt(index);
        }
        return (VScopeNode)selectedNode.getInternalRoot().getChildAt(index - own);
    }

    protected int getGridColumns() {
        String style = getStyle();
        if (style.equals(VConsoleProperties.DETAILS) || style.equals(VConsoleProperties.LIST)) {
            return 1;
        }
        return GRIDCOLUMNS;
    }

    public int getRowCount() {
        int cc = getGridColumns();
        return (getNodeCount() + cc - 1) / cc;
    }

    public int getColumnCount() {
        if (getStyle().equals(VConsoleProperties.DETAILS)) {
            String[][] headers = getHeaders();
            return 1 + ((headers == null) ? 0 : headers.length);
        }
        return getGridColumns();
    }

    public String getColumnName(int column) {
        if (!getStyle().equals(VConsoleProperties.DETAILS)) {
            return "";
        }
        if (column == 0) {
            return ResourceManager.getString("Name");
        }
        return getHeaders()[column - 1][0];
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column) {
        if (getStyle().equals(VConsoleProperties.DETAILS)) {
            VScopeNode node = getNodeAt(row);
            if (node == null || column == 0) {
                return node;
            }
            if (node.getColumnValues() == null) {
                return null;
            }
            return node.getColumnValues().get(getHeaders()[column - 1][0]);
        }
        return getNodeAt(row * getGridColumns() + column);
    }

    public void setValueAt(Object value, int row, int column) {
    }

    public void addTableModelListener(TableModelListener l) {
        listenerList.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    protected void fireTableChanged(TableModelEvent e) {
        TableModelListener[] ls = listenerList.getListeners(TableModelListener.class);
        for (int i = ls.length - 1; i >= 0; i--) {
            ls[i].tableChanged(e);
        }
    }
}
