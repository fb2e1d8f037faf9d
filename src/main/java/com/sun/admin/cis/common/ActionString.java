package com.sun.admin.cis.common;

import java.util.ResourceBundle;

/**
 * A menu or button label from a bundle, where '&' marks the mnemonic
 * character: "&Open" gives the text "Open" and the mnemonic 'O'.
 */
public class ActionString {

    private final String text;
    private int mnemonic = 0;

    public ActionString(ResourceBundle bundle, String key) {
        String value = ResourceStrings.getString(bundle, key);
        int mark = value.indexOf('&');
        if (mark >= 0 && mark + 1 < value.length()) {
            mnemonic = Character.toUpperCase(value.charAt(mark + 1));
            value = value.substring(0, mark) + value.substring(mark + 1);
        }
        text = value;
    }

    public String getString() {
        return text;
    }

    public int getMnemonic() {
        return mnemonic;
    }
}
