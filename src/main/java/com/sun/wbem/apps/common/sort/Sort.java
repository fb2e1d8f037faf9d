package com.sun.wbem.apps.common.sort;

/**
 * Sorts arrays and vectors in place: the admin tools' sort.
 */
public class Sort extends com.sun.admin.cis.common.sort.Sort {
}
