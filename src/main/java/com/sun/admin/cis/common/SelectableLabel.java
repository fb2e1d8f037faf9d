package com.sun.admin.cis.common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A label whose text can be selected and copied: a read-only text field
 * without a border, which shows a border while it has the focus.
 */
public class SelectableLabel extends JTextField {

    private final FocusAdapter focusBorder = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            setBorder(BorderFactory.createLineBorder(UIManager.getColor("textHighlight")));
        }
        public void focusLost(FocusEvent e) {
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
    };

    public SelectableLabel(String text) {
        super(text);
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addFocusListener(focusBorder);
    }

    public SelectableLabel(String text, int columns) {
        this(text);
        setColumns(columns);
    }

    /** Like a label, it keeps room for its whole text when space is short. */
    public java.awt.Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /** Keeps the field borderless when it gets the focus. */
    public void removeFocusBorder() {
        removeFocusListener(focusBorder);
    }
}
