package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.QuickVector;
import com.sun.wbem.utility.common.Sort;

/**
 * DirectoryRow represents a simple row in directory table. It is possible for a row to
 * have several slots in it. From the outside, using the getColumn and putColumn methods,
 * row and column numbers are 1 based. This allows a single row to emulate a coordinated
 * collection of rows.
 *
 * A DirectoryRow can also be used as a SearchTemplate for a DirectoryTable; all
 * non-empty indexed columns are matched for equality and combined with an AND operator.
 *
 * @see DirectoryTable, DirectoryMask, TableDefinitions
 *
 */
public class DirectoryRow  implements SearchTemplate {
    /* QuickVector contains an array of rows, each row
       represented as a String[] */
    private QuickVector rows;
    /**
     * Always equal to the size of the rows vector; addRows and deleteRow keep the two in step.
     */
    private int numberOfColumns;
    private int numberOfRows;
    /** State value to indicate that this row is empty */
    private boolean isEmpty;
    /**
     * Next available row in this DirectoryRow
     */
    private int nextRow;

    //-----------------------------------------
    // constructors
    //---------------------------------------------------
    
    /**
       Creates a DirectoryRow.  
       
       @param numberOfColumns Number of columns in a single row.
    */
    
    public DirectoryRow(int numberOfColumns) {
	this(numberOfColumns, 1);
    }

    /**
       Creates a DirectoryRow. 
       
       @param numberOfColumns Number of columns in a single row.
       @param numberOfRows Number of rows to create.

    */
    
public DirectoryRow(int numberOfColumns, int numberOfRows) {
	String[] row = null;

	// Create a vector with the specified number of rows
	rows = new QuickVector(numberOfRows);
	rows.setSize(numberOfRows);

	// Initialize the values of the array zones
	for (int i = 0; i < numberOfRows; i++) {
	    row = new String[numberOfColumns];
	    for (int j = 0; j < numberOfColumns; j++) {
		// Cells start as empty strings, which isEmpty(int) and matchRow treat as unset.
		row[j] = "";
	    }
	    rows.quickSetElementAt(row, i); // put the row handle into the vector
	}
	this.numberOfColumns = numberOfColumns;
	this.numberOfRows = numberOfRows;
	this.nextRow = 0;
	// This flag follows writes, not content: putColumn clears it even when the value written is
	// "".
	isEmpty = true; 
    }
   
   //-------------------------------------------------------------
   // accessor methods
   //-------------------------------------------------------------
   
   /**
    * Returns the number of columns allocated for this DirectoryRow.
    * @return The total number of columns for this DirectoryRow.
    */
   public int getNumberOfColumns() {
       return (numberOfColumns);
   }
   
   /**
    * Returns the actual number of rows in this DirectoryRow.
    * @return Number of rows.
    */
   public int getNumberOfRows() 
       {
	   return (numberOfRows);
       }

   /**
    * Adds rows to this DirectoryRow.
    * Specifying zero for numberOfRows will have no effect.
    * @param numberOfRows The number of new rows to add.
    */
   public void addRows(int numberOfRows) {
       String[] row = null;
       
       // Allocate more space in the vector
       rows.setSize(numberOfRows + this.numberOfRows);
       
       // Initialize the values of the array zones
       for (int i = this.numberOfRows; 
	    i < numberOfRows + this.numberOfRows; i++) {
	   row = new String[numberOfColumns];
	   for (int j = 0; j < numberOfColumns; j++) {
	       row[j] = "";
	   }
	   rows.quickSetElementAt(row, i); // put row into the vector
       }
       // The new rows get the numbers old count + 1 onward; zero rows leaves everything unchanged.
       this.numberOfRows += numberOfRows;
   }

    /**
     * Delete a row in the DirectoryRow set. Does not offer protection
     * against the case when a row is deleted but other rows contain
     * references and indirections to the row set.
     * 
     * @param rowNumber The row number to delete.
     */
    public void deleteRow(int  rowNumber) {
	// Later rows shift down by one, so their row numbers change.
	rows.removeElementAt(rowNumber - 1);
	numberOfRows--;
    }
   
    /**
     * Clears the data in a row in the DirectoryRow set. By clearing a row,
     * all of its columns are set to empty strings.
     *
     * @param rowNumber The row number in this DirectoryRow set to clear.
     */
    public void clearRow(int rowNumber) throws DirectoryTableInvalidParameterException {
	String[] row = null;

	try {
	    row = (String[])rows.quickElementAt(rowNumber - 1);
	    
	    // Initialize the values of the array elements
	    for (int j = 0; j < numberOfColumns; j++) {
		row[j] = "";
	    }
	    // The flag is reset only when the set has exactly one row; with more rows isEmpty() keeps
	    // its value.
	    if (numberOfRows == 1) {
		isEmpty = true;
	    }
	}
	catch (IndexOutOfBoundsException e) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOROW");
	}
    }

    /**
     * Tests whether the row is empty.
     * @return true The row is empty
     * @return false The row is not empty
     */
    public boolean isEmpty() {
	return (isEmpty);
    }
    
    /**
     * Tests whether the row is empty.
     * @param rowNumber The row number to test.
     * @return true The row is empty.
     * @return false The row is not empty.
     * @exception DirectoryTableException 
     */
    public boolean isEmpty(int rowNumber) throws DirectoryTableInvalidParameterException {
	String[] row = null;
	    // Valid row numbers are 1..numberOfRows.
	    if (numberOfRows < rowNumber || rowNumber < 1) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOROW");
	}
	row = (String[])rows.quickElementAt(rowNumber - 1);
	
	for (int j = 0; j < numberOfColumns; j++) {
	    if (!row[j].equals(""))
		return (false);
	    }
	return (true);
    }
    
    /**
     * Return the String value of this column in the first
     * row.
     * @param column The column number in this row to retrieve.
     * @return The String stored in this column.
     * @exception DirectoryTableException Internal error.
     */
    public String getColumn(int column) throws DirectoryTableInvalidParameterException {
	return (getColumn(column, 1));
    }
    
    /**
     * Return the String value of this column in this row.
     * @param column The column number to retrieve.
     * @param rowNumber The row number in this DirectoryRow set.
     * @return The String stored in this column.
     * @exception DirectoryTableException Any error from table.
     */
    public String getColumn(int column, int rowNumber) throws DirectoryTableInvalidParameterException {
	String[] row = null;
	try {
	    // An out-of-range row or column index is reported as EXM_NOCOLUMN.
	    row =  (String[])rows.quickElementAt(rowNumber - 1);
	    return (row[column - 1]);
	}
	catch (IndexOutOfBoundsException e) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}
    }

    /**
     * Save the String value in this column for the first row.
     * @param column The column number to write to.
     * @param value The String value to write to the column.
     * @exception DirectoryTableException Any errors from column or row.
     */
    public void putColumn(int column, String value) throws DirectoryTableInvalidParameterException {
	putColumn(column, 1, value);
	isEmpty = false;
    }

    /**
     * Save the String value in this column and row.
     * @param column The column number in this row to update.
     * @param rowNumber The row that this value is being placed in.
     * @param value The String value for this column.
     * @exception DirectoryTableException Any errors from column or row.
     */
    public void putColumn(int column, int rowNumber, String value) throws DirectoryTableInvalidParameterException {
	String[] row = null;
	try {
	    row =  (String[])rows.quickElementAt(rowNumber - 1);
	    row[column - 1] = value;
	}
	catch (IndexOutOfBoundsException e) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}
	// Set even when value is "", so isEmpty() can be false for a row with empty content.
	isEmpty = false;
    }
  
    /**
     * Extract a set of rows from this DirectoryRow.
     * @param firstRow The first row to get.
     * @param lastRow The last row to get.
     * @return A new DirectoryRow with the specified range of row 
     * contained. 
     * @exception DirectoryTableException If the row range specified
     * doesn't exist, or any error from table.
     */
    public DirectoryRow extractRows(int firstRow, int lastRow) throws DirectoryTableException {
	
	DirectoryRow dirRow = null;
	// The range is 1-based and inclusive at both ends.
	if (firstRow < 1 || firstRow > numberOfRows) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOROW");
	}
	if (lastRow < firstRow || lastRow > numberOfRows) {
	    throw new DirectoryTableInvalidParameterException("EXM_NOROW");
	}
	
	// Create a new DirectoryRow
	dirRow = new DirectoryRow(numberOfColumns, (lastRow-firstRow+1));
	// Fill the new DirectoryRow with the values from this one
	for (int i = firstRow; i <= lastRow; i++) {
	    for (int j = 1; j <= numberOfColumns; j++) {
		// The source row firstRow becomes row 1; e.g. extracting 2..4 gives three rows, with row 4
		// as row 3. Because putColumn is used, the copy's isEmpty() is false.
		dirRow.putColumn(j, (i-firstRow+1), getColumn(j, i));
	    }
	}
	return (dirRow);
    }

    //----------------------------------------------------------------------
    // Implementation of SearchTemplate interface
    //----------------------------------------------------------------------
    
    /** 
     * Tests whether a given row contained in a DirectoryRow row matches
     * the values in the current row. This is specific to the SearchTemplate
     * implementation.
     * @param toMatch The DirectoryRow to match.
     * @param table The table containing the first DirectoryRow.
     * @exception DirectoryTableException 
     * @return true If this row matches against specified DirectoryRow row.
     */

    public boolean matchRow(DirectoryRow toMatch, 
			    TableDefinitions table) 
	throws DirectoryTableException {
	return (matchRow(toMatch, 1, table));
    }

    /** 
     * Tests whether a given row contained in a DirectoryRow row matches
     * the values in the current row using the specified DirectoryRow row.
     * This is specific to the SearchTemplate
     * implementation.
     * @param toMatch The DirectoryRow to match.
     * @param toMatchRow The DirectoryRow row number to match.
     * @param table The table containing the first DirectoryRow.
     * @exception DirectoryTableException 
     * @return true If this row matches against specified DirectoryRow row.
     */
    
    public boolean matchRow(DirectoryRow toMatch,
			    int toMatchRow,
			    TableDefinitions table) 
	throws DirectoryTableException {
	return (matchRow(toMatch, toMatchRow, 1, table));
    }

    /**
     * Tests whether a given row contained in a DirectoryRow row matches 
     * the values in the current my row using the specified DirectoryRow rows.
     * This is specific to the SearchTemplate
     * implementation.
     * @param toMatch The DirectoryRow to match.
     * @param toMatchRow The DirectoryRow row number to match.
     * @param myRow My row number to match.
     * @param table The table containing the first DirectoryRow.
     * @exception DirectoryTableException 
     * @return true If this row matches against specified DirectoryRow row.
     */

    public boolean matchRow(DirectoryRow toMatch,
			    int toMatchRow,
			    int myRow,
			    TableDefinitions table) throws DirectoryTableException {
	
	String[] row = null;
	boolean caseSensitive = false;

	row = (String[])rows.quickElementAt(myRow - 1);

	// The flag is checked, not the content, so a template that was never written matches every
	// row.
	if (isEmpty()) {
	    return (true);
	}

	// Table attribute 8 marks a case sensitive table
	if ((table.getTableAttributes()&8) == 
	    8)
	    caseSensitive = true;

	// Loop through my row and see if it matches the target row on
	// all non-empty indexed values 
	String value;
	for (int j = 0; j < numberOfColumns; j++) {
	    value = row[j];
	    // Ignore empty and non-indexed columns
	    if (value.equals("") || ((table.getColumnAttributes(j+1)&
				      1)!=
				     1)) {
		continue;
	    }
	    String colValue = toMatch.getColumn((j+1), toMatchRow);
	    // A null cell in the target counts as matching.
	    if (colValue == null) {
		continue;
	    }
	    if (caseSensitive) {
		if (!colValue.equals(value))
		    return (false);
	    }
	    else {
		if (!colValue.equalsIgnoreCase(value))
		    return (false);
	    }
		    
	}
	return (true);
    }

    /**
     * Get this template as a row.
     * Implements search template interface.
     * @return This DirectoryRow.
     */

    public DirectoryRow getTemplateAsRow (TableDefinitions tdef) 
	throws DirectoryTableException {
    	return (this);
    }
    
    /**
     * Finds first row in DirectoryRow that matches the get criteria.
     * This is specific to the SearchTemplate implementation.
     *
     * @param tmpl The SearchTemplate against which to match candidate rows.
     * @param table The masked in table.
     * @exception DirectoryTableException Table errors.
     * @return The row number of the first match or 0 if no match is found.
     */
    public int getFirstRow(SearchTemplate tmpl, 
			   TableDefinitions table)
	throws DirectoryTableException {
	// Restarts the scan at row 1; nextRow is left on the matched row.
	nextRow = 1;
	while (nextRow <= numberOfRows) {
	    if (tmpl.matchRow(this, nextRow, table)) {
		return (nextRow);
	    }
	    nextRow++;
	}
	return (0);
    }
    
    /**
     * Returns the next matching row, searching from the current row
     * position set by DirectoryRow.getFirstRow(). Returns 0 if no
     * more rows.
     * @param tmpl The SearchTemplate against which to match candidate rows.
     * @param table The masked in table.
     * @exception DirectoryTableException Table errors.
     * @return Matching row number or 0 if no match.
     */
    public int getNextRow(SearchTemplate tmpl,
			  TableDefinitions table)
	throws DirectoryTableException {
	
	// Resumes after the row left in nextRow by the previous getFirstRow or getNextRow call.
	nextRow++;
	while (nextRow <= numberOfRows) {
	    if (tmpl.matchRow(this, nextRow, table)) {
		return (nextRow);
	    }
	    nextRow++;
	}
	return (0); 
    }

    /**
     * Sort the rows in this DirectoryRow based on the specified column
     * and the datatype of that column.
     * @param sortColumn The column number to sort on
     * @param table The initialized table pointer
     * @see Sort
     * @exception DirectoryTableException Table errors.
     */
    public void sortByColumn (int sortColumn, TableDefinitions table)
	throws DirectoryTableException{

	// The comparator indexes the String[] rows directly, hence the 0-based column; 0xe keeps only
	// the datatype bits.
	DirectoryRowCompare compare = new DirectoryRowCompare(
	    sortColumn - 1, 
	    table.getColumnAttributes(sortColumn) & 
	    0xe);
	// Rows are reordered in place, so row numbers refer to the sorted order afterwards.
	Sort.sort(rows, compare);
    }
}
