package com.sun.wbem.utility.common;

/**
 * Ordering used by Sort: negative when a sorts before b, 0 when equal, positive after.
 */
public interface Compare {
    int doCompare(Object a, Object b);
}
