package com.sun.admin.cis.common.sort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts arrays and vectors in place, by a Compare or, without one, by the
 * elements' string form. Equal elements keep their order.
 */
public class Sort {

    private static final Comparator BY_STRING =
        (a, b) -> String.valueOf(a).compareTo(String.valueOf(b));

    public static void sort(Object[] items) {
        Arrays.sort(items, BY_STRING);
    }

    public static void sort(Vector items) {
        items.sort(BY_STRING);
    }

    public static void sort(Object[] items, Compare c) {
        Arrays.sort(items, c::doCompare);
    }

    public static void sort(Vector items, Compare c) {
        items.sort(c::doCompare);
    }
}
