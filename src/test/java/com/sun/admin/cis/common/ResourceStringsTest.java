package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResourceStringsTest {

    private final ResourceBundle bundle =
        ResourceBundle.getBundle("com.sun.admin.cis.common.TestMessages");

    @Test
    public void formatsAMessageFromTheBundleWithArguments() {
        String pattern = ResourceStrings.getString(bundle, "files_found");
        assertEquals("Found 3 files on hostA.",
            MessageFormat.format(pattern, new Object[] {Integer.valueOf(3), "hostA"}));
    }

    @Test
    public void aMissingKeyOrBundleGivesTheKey() {
        assertEquals("no_such_key", ResourceStrings.getString(bundle, "no_such_key"));
        assertEquals("files_found", ResourceStrings.getString(null, "files_found"));
        assertEquals("no_such_key", ResourceStrings.getString("no_such_key"));
    }

    @Test
    public void theOneArgumentFormReadsTheCommonBundle() {
        assertEquals("A password must be entered.", ResourceStrings.getString("cs_passwd_len"));
    }

    @Test
    public void anActionStringSplitsOffItsMnemonic() {
        ResourceBundle b = new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"open", "&Open"}, {"plain", "Close"}};
            }
        };
        ActionString open = new ActionString(b, "open");
        assertEquals("Open", open.getString());
        assertEquals('O', open.getMnemonic());
        ActionString plain = new ActionString(b, "plain");
        assertEquals("Close", plain.getString());
        assertEquals(0, plain.getMnemonic());
        assertEquals("missing", new ActionString(null, "missing").getString());
    }
}
