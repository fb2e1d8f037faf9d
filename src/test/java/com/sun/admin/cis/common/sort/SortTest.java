/*
 * Checks Sort on a Vector and on arrays, either ordering with a Compare that reads the cylinder
 * after the colon in "name:cylinder" strings, or by text when no Compare is given.
 */
package com.sun.admin.cis.common.sort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SortTest {

    /** Orders "name:cylinder" entries by cylinder, as the disk tool orders slices. */
    static class ByCylinder implements Compare {
        public int doCompare(Object a, Object b) {
            // Negative, zero or positive as a's cylinder is below, equal to or above b's.
            return cyl(a) - cyl(b);
        }
        private static int cyl(Object o) {
            return Integer.parseInt(((String) o).split(":")[1]);
        }
    }

    @Test
    public void ordersAVectorWithACompareKeepingEqualsInPlace() {
        Vector v = new Vector(Arrays.asList("s3:900", "s0:0", "s7:900", "s1:120"));
        Sort.sort(v, new ByCylinder());
        // s3 and s7 both sit at cylinder 900, and s3 stays ahead of s7 as it was in the input.
        assertEquals(Arrays.asList("s0:0", "s1:120", "s3:900", "s7:900"), v);
    }

    @Test
    public void ordersArraysWithACompareOrByText() {
        Object[] slices = {"s1:120", "s0:0"};
        Sort.sort(slices, new ByCylinder());
        assertArrayEquals(new Object[] {"s0:0", "s1:120"}, slices);

        String[] patches = {"112233-02", "100001-10", "112233-01"};
        // Without a Compare the strings go in text order: "100001-10", then "112233-01", then
        // "112233-02".
        Sort.sort(patches);
        assertArrayEquals(new String[] {"100001-10", "112233-01", "112233-02"}, patches);
    }
}
