package com.sun.wbem.utility.common;

/**
 * Sorts a vector in place with a Compare; equal elements keep their order.
 */
public class Sort {
    public static void sort(QuickVector v, Compare c) {
        v.sort(c::doCompare);
    }
}
