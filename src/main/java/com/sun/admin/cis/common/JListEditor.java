package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits a list of strings: a text field with an Add button above the list,
 * and a Remove button for the selected entries. With a verify listener set,
 * Add hands the typed text to it (as the event's command) and the listener
 * answers with acceptInput; without one, text is added as it is. Either
 * way the field is emptied.
 */
public class JListEditor extends JPanel {

    private final JTextField field = new JTextField(15);
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JButton addBtn = new JButton(ResourceStrings.getString("add_button"));
    private final JButton removeBtn = new JButton(ResourceStrings.getString("remove_button"));
    private final boolean sorted;
    private ActionListener verifier = null;

    /**
     * @param items the first entries
     * @param sorted keep the entries in sorted order
     */
    public JListEditor(Vector items, boolean sorted) {
        this.sorted = sorted;
        setOutItems(items);
        Constraints.constrain(this, field, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 6);
        Constraints.constrain(this, addBtn, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(this, new JScrollPane(list), 0, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 6, 0, 0, 6);
        Constraints.constrain(this, removeBtn, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 0.0, 0.0, 6, 0, 0, 0);
        addBtn.addActionListener(e -> add());
        removeBtn.addActionListener(e -> {
            int[] rows = list.getSelectedIndices();
            for (int i = rows.length - 1; i >= 0; i--) {
                model.remove(rows[i]);
            }
        });
    }

    private void add() {
        if (verifier == null) {
            acceptInput(true);
        } else {
            verifier.actionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, field.getText()));
        }
    }

    /** Adds the typed text to the list when accepted; empties the field either way. */
    public void acceptInput(boolean accept) {
        if (accept) {
            Vector items = getOutItems();
            items.addElement(field.getText().trim());
            setOutItems(items);
        }
        field.setText("");
    }

    public void setVerifyListener(ActionListener listener) {
        verifier = listener;
    }

    /** Makes Enter in the text field work as Add. */
    public void setUpAddShortcut() {
        field.addActionListener(e -> add());
    }

    public void setColumns(int columns) {
        field.setColumns(columns);
    }

    public void setVisibleRows(int rows) {
        list.setVisibleRowCount(rows);
    }

    /** Makes the label name the text field. */
    public void setLabel(JLabel label) {
        label.setLabelFor(field);
    }

    /**
     * Gives the text field, the list, Add and Remove their focus listeners
     * (null for none). The editor has no parts for the last two.
     */
    public void setFocusListeners(FocusListener fieldL, FocusListener listL,
            FocusListener addL, FocusListener removeL, FocusListener fifth,
            FocusListener sixth) {
        listen(field, fieldL);
        listen(list, listL);
        listen(addBtn, addL);
        listen(removeBtn, removeL);
    }

    static void listen(JComponent c, FocusListener l) {
        if (l != null) {
            c.addFocusListener(l);
        }
    }

    public Vector getOutItems() {
        return items(model);
    }

    public void setOutItems(Vector items) {
        fill(model, items, sorted);
    }

    static Vector items(DefaultListModel model) {
        Vector items = new Vector();
        for (int i = 0; i < model.size(); i++) {
            items.addElement(model.get(i));
        }
        return items;
    }

    /** Puts the items into the model, sorted if asked. */
    static void fill(DefaultListModel model, Vector items, boolean sorted) {
        Vector v = new Vector(items);
        if (sorted) {
            com.sun.admin.cis.common.sort.Sort.sort(v);
        }
        model.clear();
        for (int i = 0; i < v.size(); i++) {
            model.addElement(v.elementAt(i));
        }
    }

    public void requestFocus() {
        field.requestFocus();
    }
}
