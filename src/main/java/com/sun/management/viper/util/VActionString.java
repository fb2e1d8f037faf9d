package com.sun.management.viper.util;

import java.util.ResourceBundle;

/**
 * A label text from a resource bundle with its mnemonic: an '&amp;' in the value marks the
 * character after it as the mnemonic and is left out of the text ("&amp;Add" gives "Add" and
 * 'A'). Without a mark the mnemonic is 0.
 */
public class VActionString {

    private String text;
    private int mnemonic = 0;

    public VActionString(ResourceBundle bundle, String key) {
	String value = ResourceManager.getString(key, bundle);
	int mark = value.indexOf('&');
	if ((mark >= 0) && (mark + 1 < value.length())) {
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
