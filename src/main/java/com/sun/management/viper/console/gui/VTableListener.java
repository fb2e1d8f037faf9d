package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Mouse and keys of a table of scope nodes. On a VTable a click selects the cell in its grid
 * (Ctrl toggles, Shift extends), a double click or Enter opens the cell's node; in the "details"
 * icon style, unless told to ignore the style, a click selects the whole row's first cell. The
 * pop-up trigger shows the node's pop-up menu.
 */
public class VTableListener extends MouseAdapter {

    protected JTable table;
    protected boolean ignoreIconStyle = false;
    protected VConsoleProperties properties = null;

    public VTableListener(JTable table) {
        this.table = table;
        table.addMouseListener(this);
    }

    public void setIgnoreIconStyle(boolean ignore) {
        ignoreIconStyle = ignore;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    protected int column(int col) {
        if (!ignoreIconStyle && properties != null
            && VConsoleProperties.DETAILS.equals(properties.getProperty(VConsoleProperties.ICONSTYLE))) {
            return 0;
        }
        return col;
    }

    public void mousePressed(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());
        if (row < 0 || col < 0 || !(table instanceof VTable)) {
            return;
        }
        VTable vt = (VTable)table;
        col = column(col);
        if (e.getClickCount() > 1) {
            vt.childOpened(row, col);
        } else if (!e.isPopupTrigger() || !vt.isGridCellSelected(row, col)) {
            vt.setGridCellSelected(row, col,
                (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0,
                (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0);
        }
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /** The pop-up trigger (a press or a release, by platform) shows the node's pop-up menu. */
    protected void maybeShowPopup(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());
        if (e.isPopupTrigger() && row >= 0 && col >= 0
            && table.getValueAt(row, column(col)) instanceof VScopeNode) {
            JPopupMenu popup = ((VScopeNode)table.getValueAt(row, column(col))).getPopupMenu();
            if (popup != null) {
                popup.show(table, e.getX(), e.getY());
            }
        }
    }

    /** Enter opens the node of the table's lead cell. */
    public void installKeyboardActions(JTable t) {
        t.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();
                if (row >= 0 && col >= 0 && table instanceof VTable) {
                    ((VTable)table).childOpened(row, column(col));
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    }
}
