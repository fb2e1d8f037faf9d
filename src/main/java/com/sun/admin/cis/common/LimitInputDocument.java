package com.sun.admin.cis.common;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text of at most 8 characters (the length of a disk's volume name, the
 * field it backs); longer input is refused with a beep.
 */
public class LimitInputDocument extends PlainDocument {

    private static final int MAX_LENGTH = 8;

    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {
        if (str != null && getLength() + str.length() > MAX_LENGTH) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        super.insertString(offset, str, a);
    }
}
