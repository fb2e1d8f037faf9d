package com.sun.admin.cis.common;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Text limited to ISO 8859-1 (Latin-1) characters and, unless maxLength is
 * negative, to maxLength characters. Input that breaks either rule is
 * refused with the look and feel's error feedback on the component.
 */
public class ISOLatinDocument extends PlainDocument {

    private final int maxLength;
    private final JTextComponent component;

    public ISOLatinDocument(int maxLength, JTextComponent component) {
        this.maxLength = maxLength;
        this.component = component;
    }

    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {
        if (str == null) {
            return;
        }
        boolean latin = true;
        for (int i = 0; i < str.length() && latin; i++) {
            latin = str.charAt(i) <= '\u00ff';
        }
        if (!latin || (maxLength >= 0 && getLength() + str.length() > maxLength)) {
            UIManager.getLookAndFeel().provideErrorFeedback(component);
            return;
        }
        super.insertString(offset, str, a);
    }
}
