package com.sun.admin.cis.common;

/**
 * The admin tools' vector with unsynchronized element access: the utility library's
 * QuickVector under the tools' common package.
 */
public class QuickVector extends com.sun.wbem.utility.common.QuickVector {

    public QuickVector(int initialCapacity, int capacityIncrement) {
	super(initialCapacity, capacityIncrement);
    }

    public QuickVector(int initialCapacity) {
	super(initialCapacity);
    }

    public QuickVector() {
	super();
    }
}
