package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the user build a list filter: one row per attribute, each with a
 * check box (labelled from the tool's bundle), an operator and a value.
 * The checked rows are the filter, joined by AND. After each change the
 * listener gets an ActionEvent whose id is the number of checked rows.
 */
public class FilterPanel extends JPanel {

    private static final int[] OPERATORS = {
        FilterItem.ATTR_CONTAINS, FilterItem.ATTR_DOES_NOT_CONTAIN,
        FilterItem.ATTR_STARTS_WITH, FilterItem.ATTR_ENDS_WITH,
        FilterItem.ATTR_EQUALS, FilterItem.ATTR_DOES_NOT_EQUAL,
        FilterItem.ATTR_LESS_THAN, FilterItem.ATTR_GREATER_THAN,
    };

    private final String[] attrKeys;
    private final JCheckBox[] checks;
    private final JComboBox[] operators;
    private final JTextField[] values;
    private final ActionListener listener;

    /**
     * @param attrKeys the attributes that can be filtered on; also the keys of their labels
     * @param bundleName the tool's bundle holding the labels
     * @param helpCache the tool's help cache
     * @param infoPanel where the filter help shows
     * @param listener told of each change
     */
    public FilterPanel(String[] attrKeys, String bundleName, Vector helpCache,
            GenInfoPanel infoPanel, ActionListener listener) {
        this.attrKeys = attrKeys;
        this.listener = listener;
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            // the labels fall back to the keys
        }
        String[] opLabels = new String[OPERATORS.length];
        for (int i = 0; i < OPERATORS.length; i++) {
            opLabels[i] = ResourceStrings.getString("filter_op_" + OPERATORS[i]);
        }
        ContextHelpListener help = new ContextHelpListener(helpCache,
            FilterPanel.class, infoPanel, "html", "filter_panel.html");
        infoPanel.setFocusListener(help, true);

        checks = new JCheckBox[attrKeys.length];
        operators = new JComboBox[attrKeys.length];
        values = new JTextField[attrKeys.length];
        for (int i = 0; i < attrKeys.length; i++) {
            checks[i] = new JCheckBox(ResourceStrings.getString(bundle, attrKeys[i]));
            operators[i] = new JComboBox(opLabels);
            operators[i].setSelectedIndex(indexOf(FilterItem.ATTR_EQUALS));
            values[i] = new JTextField(16);
            checks[i].addActionListener(e -> changed());
            checks[i].addFocusListener(help);
            operators[i].addFocusListener(help);
            values[i].addFocusListener(help);
            Constraints.constrain(this, checks[i], 0, i, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 6, 6, 0, 6);
            Constraints.constrain(this, operators[i], 1, i, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 6, 0, 0, 6);
            Constraints.constrain(this, values[i], 2, i, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 6, 0, 0, 6);
        }
    }

    private static int indexOf(int operator) {
        for (int i = 0; i < OPERATORS.length; i++) {
            if (OPERATORS[i] == operator) {
                return i;
            }
        }
        return 0;
    }

    private void changed() {
        int checked = 0;
        for (int i = 0; i < checks.length; i++) {
            if (checks[i].isSelected()) {
                checked++;
            }
        }
        listener.actionPerformed(new ActionEvent(this, checked, "filter"));
    }

    /** @return a FilterItem for each checked row, the first with no boolean operator */
    public Vector getFilterItems() {
        Vector items = new Vector();
        for (int i = 0; i < attrKeys.length; i++) {
            if (!checks[i].isSelected()) {
                continue;
            }
            try {
                items.addElement(new FilterItem(attrKeys[i],
                    OPERATORS[operators[i].getSelectedIndex()], values[i].getText(),
                    items.isEmpty() ? FilterItem.BOOLEAN_NULL : FilterItem.BOOLEAN_AND));
            } catch (AdminException e) {
                // a row the panel built is always a valid item
                e.printStackTrace();
            }
        }
        return items;
    }

    /** Checks and fills the rows of the given FilterItems; the other rows are cleared. */
    public void setFilterItems(Vector items) {
        setRowsClear();
        for (int n = 0; items != null && n < items.size(); n++) {
            FilterItem item = (FilterItem) items.elementAt(n);
            for (int i = 0; i < attrKeys.length; i++) {
                if (attrKeys[i].equals(item.getAttribute())) {
                    checks[i].setSelected(true);
                    operators[i].setSelectedIndex(indexOf(item.getOperator()));
                    values[i].setText(item.getValue());
                }
            }
        }
        changed();
    }

    /** Clears every row. */
    public void setDefaultState() {
        setRowsClear();
        changed();
    }

    private void setRowsClear() {
        for (int i = 0; i < attrKeys.length; i++) {
            checks[i].setSelected(false);
            operators[i].setSelectedIndex(indexOf(FilterItem.ATTR_EQUALS));
            values[i].setText("");
        }
    }
}
