package com.sun.wbem.utility.directorytable;

/**
 * DirectoryFilter represents a search template.
 *
 * @see DirectoryMask
 *
 */
public class DirectoryFilter implements SearchTemplate {

    /** Null clause */

    public static final int COMBINATION_METHOD_NULL = 1;
    public static final int COMBINATION_METHOD_AND = 2;
    public static final int COMBINATION_METHOD_OR = 3;
    /**
     * Upper bound for the range check in add(); a new combination method needs a value above OR
     * and this constant moved to it.
     */
    public static final int MAX_COMBINATION_METHOD = COMBINATION_METHOD_OR;

    /** Match a row if the column value contains (substring) the search item */
    public static final int SEARCH_ATTRIBUTE_CONTAINS = 1;
    
    /** Match a row if the column value does not contain (substring) the search item */
    public static final int SEARCH_ATTRIBUTE_DOES_NOT_CONTAIN = 2;
    
    /** Match a row if the column value starts with the search item */
    public static final int SEARCH_ATTRIBUTE_STARTS_WITH = 3;
    
    /** Match a row if the column value ends with the search item */
    public static final int SEARCH_ATTRIBUTE_ENDS_WITH = 4;
    
    /** Match a row if the column value equals the search item */
    public static final int SEARCH_ATTRIBUTE_EQUALS = 5;
    
    /** Match a row if the column value does not equal the search item */
    public static final int SEARCH_ATTRIBUTE_DOES_NOT_EQUAL = 6;
    
    /** Match a row if the column value is less than the search item */
    public static final int SEARCH_ATTRIBUTE_LESS_THAN = 7;
    
    /** Match a row if the column value is greater than the search item */
    public static final int SEARCH_ATTRIBUTE_GREATER_THAN = 8;
    
    /** Match a row if the column value matches the search item interpreted as a */
    /* regular expression */

    public static final int SEARCH_ATTRIBUTE_MATCHES_REGULAR_EXPRESSION = 9;
    /**
     * Upper bound for the range check in add(); a new search type needs the next value and this
     * constant moved to it.
     */
    public static final int MAX_SEARCH_ATTRIBUTE = SEARCH_ATTRIBUTE_MATCHES_REGULAR_EXPRESSION;

    /**
     * Column numbers are 1-based, because they go straight to DirectoryRow.getColumn and
     * putColumn, which subtract 1.
     */
    private int[] columnNumbers;		/* Relative column numbers, for instance, if
 the table had ten columns defined, and columnNumber[0] = 6, then the
 first defined search is against table column 6 */
    private int[] combinationMethods;		/* COMBINATION_METHOD_AND, ... */
    private int[] searchAttributes;		/* SEARCH_ATTRIBUTE_CONTAINS, ... */
    private String[]	  values;			/* Search item */
    /**
     * Scratch space that every matchRow call overwrites, so one filter must not evaluate rows on
     * two threads at once.
     */
    private boolean[] truthValues;		/* Results of this search clause (true or
 false) */
    private int size;			/* Size of column arrays */
    private int nextAvail;		/* Next available entry in columnNumbers array */
    
    //----------------------------------
    // constructor
    //----------------------------------
    
    /**
       Creates a DirectoryFilter.
       
       @param size Initial size of filter.
    */
    
    public DirectoryFilter(int size) {
	columnNumbers = new int[size];
	combinationMethods = new int[size];
	searchAttributes = new int[size];
	values = new String[size];
	truthValues = new boolean[size];
	nextAvail = 0;
	this.size = size;
    }

    //---------------------------------------------------
    // partial interface implementation for SearchTemplate
    //---------------------------------------------------

    /**
       @param dirRow A directory row
       @param tableDefinitions table definitions

       @return true or false

       @exception DirectoryTableException Any error from the row or table.
    */
    
    public boolean matchRow(DirectoryRow dirRow,
			    TableDefinitions tableDefinitions) 
	throws DirectoryTableException {
	// Tests only the first row of dirRow.
	return (matchRow(dirRow, 1, tableDefinitions));
    }

    /**
       @param dirRow A directory row
       @param rowNumber The row number in dirRow to match.
       @param tableDefinitions table definitions

       @return true or false

       @exception DirectoryTableException Any error from the row or table.
    */
    
    public boolean matchRow(DirectoryRow dirRow, int rowNumber,
			    TableDefinitions tableDefinitions) 
	throws DirectoryTableException {
	String dirColumn, filterColumn;
	int i, j, groupStart;
	boolean foundOr = false;
	
	// Table attribute 8 marks a case sensitive table
	boolean ignoreCase = (
	    (tableDefinitions.getTableAttributes() 
	     & 8) != 
	    8);

	
	// If no conditions to test, then return true
	if (nextAvail == 0) {
	    return (true);
	}

	// In case-insensitive tables both the column value and the search item are lowercased before
	// every comparison, including the less/greater and regular expression ones.
	for (i = 0; i < nextAvail; i++) {
	    if (ignoreCase) {
		dirColumn = dirRow.getColumn(columnNumbers[i], rowNumber)
		    .toLowerCase();
		filterColumn = values[i].toLowerCase();
	    }
	    else {
		dirColumn = dirRow.getColumn(columnNumbers[i], rowNumber);
		filterColumn = values[i];
	    }
	    switch(searchAttributes[i]) {
	    case SEARCH_ATTRIBUTE_CONTAINS:
		truthValues[i] = (dirColumn.indexOf(filterColumn) != -1);
		break;
		
	    case SEARCH_ATTRIBUTE_DOES_NOT_CONTAIN:
		truthValues[i] = (dirColumn.indexOf(filterColumn) == -1);
		break;
		
	    case SEARCH_ATTRIBUTE_STARTS_WITH:
	    // An empty search item matches every value.
	    truthValues[i] = (dirColumn.regionMatches(0, filterColumn, 0,
		filterColumn.length()));
		break;
		
	    case SEARCH_ATTRIBUTE_ENDS_WITH:
		// The offset is value length minus item length, e.g. "abc" and "bc" compare from 1; an
		// item longer than the value gives a negative offset, for which regionMatches returns
		// false.
		truthValues[i] = (
		    dirColumn.regionMatches(dirColumn.length() - 
					     filterColumn.length(), 
					     filterColumn, 0, 
					     filterColumn.length()));
		break;
		
	    case SEARCH_ATTRIBUTE_EQUALS:
		truthValues[i] = (dirColumn.equals(filterColumn));
		break;
		
	    case SEARCH_ATTRIBUTE_DOES_NOT_EQUAL:
		truthValues[i] = (!dirColumn.equals(filterColumn));
		break;
		
	    case SEARCH_ATTRIBUTE_LESS_THAN:
		// The search item is the first argument, so a positive result means the column value sorts
		// before it; 0xe keeps only the datatype bits of the column attributes.
		truthValues[i] = (DirectoryUtility.compareColumns(
		    filterColumn, dirColumn, (tableDefinitions.getColumnAttributes(
		    columnNumbers[i]) & 0xe)) > 0);
		break;
		
	    case SEARCH_ATTRIBUTE_GREATER_THAN:
		truthValues[i] = (DirectoryUtility.compareColumns(
		    filterColumn, dirColumn, 
		    (tableDefinitions.getColumnAttributes(
		    columnNumbers[i]) & 0xe)) 
		    < 0);
		break;
		
	    case SEARCH_ATTRIBUTE_MATCHES_REGULAR_EXPRESSION:
		truthValues[i] =
		    DirectoryTableLibrary.matchRegexp(filterColumn, dirColumn);
		break;
		
	    default:
		// Codes outside 1..MAX_SEARCH_ATTRIBUTE are rejected by add(), but any other code would
		// never match.
		truthValues[i] = false;
	    }
	}
	
	// Need to group the search terms
	i = j = 0;
	groupStart = 0;

	// With more than one clause, clauses are ANDed within groups
	// and the groups are separated by OR clauses
	if (nextAvail > 1) {
	    // The combination method of clause 0 is never read. An OR at clause j closes the group
	    // [groupStart, j) and starts a new one at j, e.g. A, AND B, OR C, AND D gives groups {A,B}
	    // and {C,D}.
	    for (j = 1; j < nextAvail; j++) {	    
		if (combinationMethods[j] == DirectoryFilter.COMBINATION_METHOD_OR) {
		    foundOr = true;
		    boolean AndsMatched = true;
		    for (i = groupStart; i < j; i++) {
			if (!truthValues[i]) {
			    AndsMatched = false;
			}
		    }
		    // One group whose clauses are all true is enough for the row to match.
		    if (AndsMatched) {
			return (true);
		    }
		    groupStart = j;
		}
	    }
	    // The loop only checks groups that are closed by an OR; the last group is checked here.
	    if (foundOr) {
		boolean AndsMatched = true;
		for (i = groupStart; i < nextAvail; i++) {
		    if (!truthValues[i]) {
			AndsMatched = false;
		    }
		}
		if (AndsMatched) {
		    return (true);
		}
	    }
	}
	
	// If we get this far, return boolean true if we haven't hit an OR clause
	if (!foundOr) {
	    // Without any OR, every clause must hold; NULL and AND are treated alike.
	    for (i = 0; i < nextAvail; i++) {
		if (! truthValues[i]) {
		    return (false);
		}
	    }
	    return (true);
	}
	// ORs were present but no group had all its clauses true.
	return (false);
    }

    /**
       Get this template as a row. Only filters made of equality
       clauses without OR clauses can be returned as a row.

       @param tableDefinitions table definitions
       @return A directory row, or null if the filter cannot be
       expressed as a row.
       
       @exception DirectoryTableException Any error from the row or table.
    */
    
    public DirectoryRow getTemplateAsRow(TableDefinitions tableDefinitions)
       throws DirectoryTableException {

	   DirectoryRow dirRow = null;

	   if (nextAvail == 0) {	
	       return (null);
	   }

	   // The row is created on the first clause. A later clause on the same column overwrites an
	   // earlier value, and values are stored as given, without case folding.
	   for (int i = 0; i < nextAvail; i++) {
	       // Only support equals
	       if (searchAttributes[i] != DirectoryFilter.SEARCH_ATTRIBUTE_EQUALS) {
		   return (null);
	       }

	       // OR clauses are not supported
	       if (combinationMethods[i] == DirectoryFilter.COMBINATION_METHOD_OR) {
		   return (null);
	       }
	       if (dirRow == null) {
		   dirRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
	       }
	       dirRow.putColumn(columnNumbers[i], values[i]);
	   }
	   return (dirRow);
       }

    //-------------------------------------------
    // Some specific methods for this class
    //-------------------------------------------

    /**
       Add a filter clause.
       
       @param columnNumber Column number to filter on.
       @param combinationMethod How to combine filter.
       @param searchAttribute Type of search to perform.
       @param value String to search on.
       
       @exception DirectoryTableException General error.
    */

    public void add(int columnNumber,
    			int combinationMethod,
    			int searchAttribute,
    			String value) throws DirectoryTableException {

    	// Both codes must lie in 1..MAX; 0 and negative values are rejected.
    	if (combinationMethod < 1 || combinationMethod > 
    		DirectoryFilter.MAX_COMBINATION_METHOD) {
    	    throw new DirectoryTableInvalidParameterException("EXM_INVALID");
	}
	
    	if (searchAttribute < 1 || searchAttribute > 
    	    DirectoryFilter.MAX_SEARCH_ATTRIBUTE) {
	    throw new DirectoryTableInvalidParameterException("EXM_INVALID");
	}
    	
    	// The capacity is fixed by the constructor and never grows; with size 0 every add()
    	// throws.
    	if (nextAvail >= size) {
	    throw new DirectoryTableInvalidParameterException("EXM_INVALID");
	}
    	
    	columnNumbers[nextAvail]  = columnNumber;
    	combinationMethods[nextAvail] = combinationMethod;
    	searchAttributes[nextAvail] = searchAttribute;
    	values[nextAvail] = value;
    	nextAvail++;
	return;
    }
}
