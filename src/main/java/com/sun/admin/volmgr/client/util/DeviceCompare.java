/*
 * Compares two Integer device numbers so that they sort smallest first.
 */
package com.sun.admin.volmgr.client.util;

import com.sun.admin.cis.common.sort.Compare;

/**
 * Orders device numbers (Integer) ascending.
 */
public class DeviceCompare implements Compare {
    public int doCompare(Object a, Object b) {
	int i = ((Integer)a).intValue();
	int j = ((Integer)b).intValue();
	// Compares instead of subtracting, so extreme values cannot overflow.
	return i < j ? -1 : (i > j ? 1 : 0);
    }
}
