/*
 * Checks that VActionString reads its label from a resource bundle, drops the ampersand from the
 * shown text and takes the letter after it as the mnemonic, giving mnemonic 0 to a label without
 * one.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.*;

import java.util.ListResourceBundle;

import org.junit.Test;

public class VActionStringTest {

    static class Labels extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] { { "add", "&Add >" }, { "plain", "Remove" } };
        }
    }

    @Test
    public void ampersandMarksTheMnemonic() {
        VActionString add = new VActionString(new Labels(), "add");
        assertEquals("Add >", add.getString());
        assertEquals('A', add.getMnemonic());

        VActionString plain = new VActionString(new Labels(), "plain");
        assertEquals("Remove", plain.getString());
        assertEquals(0, plain.getMnemonic());
    }
}
