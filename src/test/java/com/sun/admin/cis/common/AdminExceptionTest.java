/*
 * Checks how AdminException turns its key into a message: from the common bundle by default, from
 * a subclass's bundle with the values given to addArg filled in, and as the key text itself when
 * no bundle holds it. A cause given to the constructor is kept as the embedded exception.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.VException;

import org.junit.Test;

public class AdminExceptionTest {

    /** A tool's exception with a bundle of its own, as the tools write them. */
    static class ToolException extends AdminException {
        ToolException(String key) {
            super(key);
        }
        /**
         * Overriding this makes the key lookup use TestMessages instead of the common bundle.
         */
        protected String getBundleName() {
            return "com.sun.admin.cis.common.TestMessages";
        }
    }

    @Test
    public void carriesItsLocalizedMessageFromTheCommonBundle() {
        AdminException e = new AdminException("EXM_MISC_BAD_SCOPE");
        assertEquals("The management scope is not one this tool can manage.",
            e.getLocalizedMessage());
        assertEquals(e.getLocalizedMessage(), e.getMessage());
    }

    @Test
    public void aSubclassBundleFormatsTheAddedArguments() {
        VException e = new ToolException("files_found");
        e.addArg(Integer.valueOf(2));
        e.addArg("hostB");
        assertEquals("Found 2 files on hostB.", e.getLocalizedMessage());
    }

    @Test
    public void anUnknownKeyIsItsOwnMessageAndTheCauseIsKept() {
        Exception cause = new java.io.IOException("disk gone");
        AdminException e = new AdminException("Already localized text", cause);
        assertEquals("Already localized text", e.getLocalizedMessage());
        assertTrue(e.isEmbeddedException());
        assertSame(cause, e.getEmbeddedException());
    }
}
