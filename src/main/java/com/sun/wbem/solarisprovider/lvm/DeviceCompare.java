/*
 * Orders two Integer objects by their int values, returning -1, 1 or 0; an argument of any other
 * type fails the cast.
 */
package com.sun.wbem.solarisprovider.lvm;

import java.util.Comparator;

/*
 * A simple Comparator of Integers.
 *
 */
class DeviceCompare implements Comparator {
    public final int compare(Object a, Object b) {
	int i = ((Integer)a).intValue();
	int j = ((Integer)b).intValue();
	if (i < j) {
	    return -1;
	}
	if (i > j) {
	    return 1;
	}
	return 0;
    }
}
