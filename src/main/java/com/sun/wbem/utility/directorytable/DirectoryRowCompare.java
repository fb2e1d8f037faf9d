package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.Compare;

/**
 * DirectoryRowCompare is the comparison class used for sorting a
 * DirectoryRow set.
 *
 * @see DirectoryRow
 * @see Sort
 *
 */
public class DirectoryRowCompare implements Compare {
    
    int dataType = 0;
    int col = 0;
    
    /**
     * Default directorytable/Object comparor class
     * Supports base database datatypes as defined in TableDefinitions.
     * @param col - column number
     * @param type - datatype
     */
public DirectoryRowCompare(int col, int type) {
    dataType = type;
    this.col = col;
}
    /** 
     * Default directorytable datatype comparison method.
     * @param a - The source object.
     * @param b - The target object.
     * @return 0 if the objects are the same (by datatype,) -1 if a 
     * less then b, and 1 if a greater then b.
     */
    public int doCompare(Object a, Object b) {
	int ia = 0;
	int ib = 0;
	// a and b are whole row arrays; col is 0-based.
	String sa = ((String[])a)[col];
	String sb = ((String[])b)[col];

	// Datatype 8: character
	if ((dataType&8) == 
	    8) {
	    return (sa.compareTo(sb));
	}
	// Datatype 4: integer
	else if ((dataType&4) == 
		 4) {
	    try {
		ia = Integer.valueOf(sa).intValue();
	    }
	    catch (NumberFormatException e) {
		// Values that do not parse, including "", become Integer.MIN_VALUE, so they sort first and
		// tie with each other and with "-2147483648".
		ia = Integer.MIN_VALUE;
	    }

	    try {
		ib = Integer.valueOf(sb).intValue();
	    }
	    catch (NumberFormatException e) {
		ib = Integer.MIN_VALUE;
	    }

	    // Compared explicitly rather than by subtraction, since ia - ib overflows, e.g. for
	    // Integer.MIN_VALUE - 1.
	    if (ia < ib) {
		return (-1);
	    }
	    else if (ia > ib) {
		return(1);
	    }
	    else {
		return (0);
	    }
	}
	// Datatype 2: address
	else if ((dataType&2) == 
		 2) {
	    return (DirectoryTableLibrary.addressCompare(sa, sb));
	}
	    
	return (0);
    }
}
