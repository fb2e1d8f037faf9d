package com.sun.admin.cis.common.sort;

/**
 * An ordering for Sort: negative when a sorts before b, 0 when equal, positive after.
 */
public interface Compare {
    int doCompare(Object a, Object b);
}
