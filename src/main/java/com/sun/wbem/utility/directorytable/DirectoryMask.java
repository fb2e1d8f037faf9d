package com.sun.wbem.utility.directorytable;

import java.util.BitSet;

/**
 * DirectoryMask is a mask used to extract certain columns from rows in a
 * DirectoryTable.
 * This mask is used for the getALL methods on a DirectoryTable.
 *
 * @see DirectoryTable
 *
 */
public class DirectoryMask {

    /** Used to initialize or clear the last column set*/
    public static int NONE_SET = -1;

    /**
     * Bit i stands for column i+1.
     */
    private BitSet mask;
    private TableDefinitions tableDefinitions;
    private int numberOfColumns;

    /**
     * This is the number of the last column set (with a value of
     * 1 in the mask). A value of NONE_SET indicates that no
     * columns have yet been set. When a column is cleared, this value
     * could be changed to the next set column, if the column being cleared
     * is the column set currently set.
     */
    private int lastColumnSet;

    //---------------------------------------------------
    // constructor
    //---------------------------------------------------
    
    /**
       Creates a DirectoryMask to the table described in
       tableDefinitions.
       
       @param tableDefinitions Definition of table to use.
       @see TableDefinitions
    */
    
    public DirectoryMask(TableDefinitions tableDefinitions) {
	this.tableDefinitions = tableDefinitions;
	numberOfColumns = this.tableDefinitions.getNumberOfColumns();
	lastColumnSet = NONE_SET;
	mask = new BitSet(numberOfColumns);
    }
    
    /**
     * Sets the specified (column) bit in the Mask to 1.
     *
     * @param column The number of the column to set
     * @exception DirectoryTableException General Exception
     */
	public void setColumn(int column) throws DirectoryTableException {
	    // Columns are 1-based, so column 0 or less makes BitSet.set throw
	    // IndexOutOfBoundsException; a column past numberOfColumns simply grows the BitSet.
	    mask.set((column - 1));

	    // Update lastColumnSet
	    if (lastColumnSet == NONE_SET) {
		lastColumnSet = column;
	    }
	    else if (column > lastColumnSet) {
		lastColumnSet = column;
	    }
	}

    /**
     * Sets all the (column) bits in the Mask to 1.
     *
     * @exception DirectoryTableException General Exception
     */
	public void setAllColumns() throws DirectoryTableException {
	    for (int i = 0; i < numberOfColumns; i++)
		mask.set(i);

	    // Every column is now set, so the highest one is numberOfColumns.
	    lastColumnSet = numberOfColumns;
	}

    /**
     * Sets all indexed (column) bits in the mask to 1 for indexed columns
     *
     * @exception DirectoryTableException general exception
     */

	public void setIndexedColumns() throws DirectoryTableException {
	    int lastColumn = NONE_SET;
	    for (int i = 0; i < numberOfColumns; i++) {
		// Only columns whose attributes have bit 1 set are selected; if none qualify, lastColumn
		// stays NONE_SET.
		if ((tableDefinitions.getColumnAttributes(i + 1)&1) == 1) {
		    mask.set(i);
		    lastColumn = i + 1;
		}
	    }
	    // lastColumnSet is only raised here, never lowered, so columns set earlier by setColumn
	    // still count.
	    if (lastColumnSet == NONE_SET) {
		lastColumnSet = lastColumn;
	    } else if (lastColumn > lastColumnSet) {
		lastColumnSet = lastColumn;
	    }
	}
	
    /**
     * Clears the specified (column) bit in the Mask to 0.
     *
     * @param column The number of the column to clear.
     * @exception DirectoryTableException General Exception
     */	
	public void clearColumn(int column) throws DirectoryTableException {
	    int i = 0;
	    
	    mask.clear(column - 1);

	    // Need to find the new lastColumnSet
	    if (lastColumnSet == NONE_SET) {
		return;
	    }
	    // Only clearing the highest set column needs a rescan, downward from it; its own bit is
	    // already clear. E.g. with 2 and 5 set, clearing 5 gives 2.
	    if (column == lastColumnSet) {
		for (i = lastColumnSet; i > 0; i--) {
		    if (mask.get(i - 1)) {
			lastColumnSet = i;
			break;
		    }
		}
		// No more set columns 
		if (i == 0) {
		    lastColumnSet = NONE_SET;
		}
	    }
	    return;
	}

    /**
     * Clears all the (column) bits in the mask, that is, sets them to 0.
     * @exception DirectoryTableException General Exception
     */

	public void clearAllColumns() throws DirectoryTableException {
	    
	    for (int i = 0; i < numberOfColumns; i++)
		mask.clear(i);

	    lastColumnSet = NONE_SET;
	}

    /**
     * Returns the value of the specified (column) bit in the mask.
     * @param column The column number in this row to query the mask state for.
     * @return True if the bit is set, false otherwise.
     * @exception DirectoryTableException Any error from table.
     */
    public boolean getColumn(int column) throws DirectoryTableException {
	return (mask.get(column - 1));
    }

    /**
     * Return the number of the last column set.
     * @return Column number that is set.  If -1 no columns are set.
     * @exception DirectoryTableException Any error from table.
     */
    public int getLastColumnSet() throws DirectoryTableException {
	return (lastColumnSet);
    }
}
