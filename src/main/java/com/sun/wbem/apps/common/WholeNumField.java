package com.sun.wbem.apps.common;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field for a whole number from 0 to a maximum (a day up to 31, a year up to
 * 2037). A keystroke that is no digit, or that would make the number larger
 * than the maximum, beeps and is dropped. A negative value leaves the field
 * empty; an empty field reads as -1.
 */
public class WholeNumField extends JTextField {

    private final int max;
    private boolean setting;

    public WholeNumField(int value, int columns, int max) {
        super(columns);
        this.max = max;
        setDocument(new PlainDocument() {
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                if (str == null || str.length() == 0) {
                    return;
                }
                String text = getText(0, getLength());
                text = text.substring(0, offset) + str + text.substring(offset);
                if (!setting && (!str.matches("[0-9]+") || text.length() > 9
                        || Integer.parseInt(text) > WholeNumField.this.max)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                super.insertString(offset, str, a);
            }
        });
        setValue(value);
    }

    public int getValue() {
        String text = getText();
        return text.length() == 0 ? -1 : Integer.parseInt(text);
    }

    /** Shows the value as it is, also one above the maximum (a setting read from elsewhere). */
    public void setValue(int value) {
        setting = true;
        setText(value < 0 ? "" : Integer.toString(value));
        setting = false;
    }
}
