/*
 * Checks FsMgrShare equality in two packages: shares with null options and descriptions compare
 * equal, and shares that differ only in options or description do not, so equals has to handle
 * null fields.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FsMgrShareTest {

    @Test
    public void sharesWithoutOptionsOrDescriptionCompare() {
	FsMgrShare a = new FsMgrShare("/export", "-", "nfs", null, null);
	assertTrue(a.equals(new FsMgrShare("/export", "-", "nfs", null, null)));
	assertFalse(a.equals(new FsMgrShare("/export", "-", "nfs", "ro", "docs")));
	com.sun.wbem.solarisprovider.FsMgrShare b =
	    new com.sun.wbem.solarisprovider.FsMgrShare("/export", "-", "nfs", "rw", null);
	// Here the two shares differ only in the description, null against "x".
	assertFalse(b.equals(new com.sun.wbem.solarisprovider.FsMgrShare("/export", "-", "nfs", "rw", "x")));
    }
}
