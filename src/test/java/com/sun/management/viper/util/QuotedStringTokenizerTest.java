/*
 * Checks that toArray splits on blanks and tabs, keeps blanks inside quotes, drops the quote marks
 * and gives '' as an empty token.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuotedStringTokenizerTest {

    @Test
    public void quotesKeepBlanksAndAreDropped() {
        assertArrayEquals(new String[] { "sh", "-c", "echo a  b", "x'y", "" },
                QuotedStringTokenizer.toArray("  sh\t-c \"echo a  b\" \"x'y\" ''"));
    }
}
