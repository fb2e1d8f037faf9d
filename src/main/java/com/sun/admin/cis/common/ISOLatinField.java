package com.sun.admin.cis.common;

import javax.swing.JTextField;

/**
 * A text field that takes only ISO 8859-1 characters, at most maxLength of
 * them (no limit when maxLength is negative).
 */
public class ISOLatinField extends JTextField {

    public ISOLatinField(int maxLength, String text, int columns) {
        super(columns);
        setDocument(new ISOLatinDocument(maxLength, this));
        setText(text);
    }
}
