/*
 * Keeps a text field to digits only by giving it a document that beeps and rejects any insertion
 * holding a non-digit or making the text longer than maxDigits; getValue and setValue convert
 * between that text and an int.
 */
package com.sun.admin.cis.common;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field for a whole number of at most maxDigits digits. A negative value
 * leaves it empty; an empty field reads as 0.
 */
public class WholeNumField extends JTextField {

    public WholeNumField(int value, int columns, final int maxDigits) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                if (str == null) {
                    return;
                }
                // With maxDigits 3 and the text "12", inserting "34" would give 4 digits, so it is
                // rejected whole; "-5" fails the pattern.
                if (!str.matches("[0-9]*") || getLength() + str.length() > maxDigits) {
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
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    public void setValue(int value) {
        setText(value < 0 ? "" : Integer.toString(value));
    }
}
