package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.query.AttributeExp;
import com.sun.wbem.query.BinaryRelQueryExp;
import com.sun.wbem.query.DateTimeExp;
import com.sun.wbem.query.NumericValue;
import com.sun.wbem.query.StringValueExp;
import com.sun.wbem.query.ValueExp;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.List;

/**
 * Base for filters that turn a ProviderFilter where clause into a DirectoryFilter. The subclass
 * supplies the mapping from property names to column names. The filter is checked once, at
 * construction.
 */
public abstract class ProviderDirectoryFilter {

    /*
     *
     * Private members.
     *
     */
    private static final int MAX_ELEMENTS = 2;

    private ProviderFilter filter;
    private TableDefinitions tdef;
    private String tableName;
    private String sortName;
    private int sortCol;
    private boolean sortAsc;
    private int numElements;
    


    /****************************************************************************
     *             Public interface for the ProviderDirectoryFilter methods     *
     ****************************************************************************/

    /**
     * Constructor  - Creates a ProviderDirectoryFilter for a client-specified
     * table name and a client-specified ProviderFilter object.  Validates that
     * the filter can be supported by the ProviderFilter implementation.
     *
     * @param	filter - ProviderFilter implemenation with the table filter
     *		writable information.
     * @param	tname - Name of the table to be operated on.
     *
     * @exception ProviderException -  Any problems encountered.
     */
     public ProviderDirectoryFilter(ProviderFilter filter, String tname)
	throws ProviderException {
	// verifyFilter below overwrites numElements, sortName and sortAsc, so these values only hold
	// until it returns.
	this.filter = filter;
	tableName = tname;
	sortName = null;
	sortCol = -1;
	sortAsc = false;
	numElements = 0;

	// Validate the membership of the ProviderFilter.
	verifyFilter(filter);
    }
 

    /**
     * Gets the DirectoryFilter for the table specified and the ProviderFilter
     * set in the ProviderDirectoryFilter at construction time.
     *
     * @param   dtable  - The directory table whose current TableDefinitions
     *			  are used.
     * @return  - DirectoryFilter object for the table with the filtering
     *		  information.
     * @exception ProviderException -  Any problems encountered.
     */
     public DirectoryFilter getDirectoryFilter(DirectoryTable dtable)
        throws ProviderException {
	TableDefinitions tdef = null;

	// Use the name to get the TableDefinitions object.
	try {
	    // Any failure here, including an unknown table name, is reported as EXCOM_DFTNF with the
	    // table name.
	    tdef = dtable.getCurrentTableDefinitions();
	    tdef.loadTableDefinitions(tableName);
	} catch (Exception ex) {
	    throw new ProviderFilterException("EXCOM_DFTNF", tableName);
	}

	// Have the ProviderFilter update the DirectoryFilter with the right
	// filtering values.
	DirectoryFilter dfilter = new DirectoryFilter(numElements);
	// Set per condition; carries the column number that tdef returns for the mapped name.
	int cnum = -1;
	// Condition type: 1 for the first condition, 2 for an AND'ed one,
	// 3 for the first condition of a further OR'ed group.
	int nextOp = 1;
	int dfop = -1;
	int dsort = -1;
	String leftVal = null;
	AttributeExp leftAttr = null;
	ValueExp rightVal = null;
	String rightValStr = null;
	int opnum = -1;

	// Read again here, so its conditions are expected to match the count verifyFilter stored in
	// numElements. The DirectoryFilter is sized by that count.
	List whereList = filter.getCanonicalWhere();

	// If there are no where clause entries then return an empty DirectoryFilter.
	if ((whereList != null) && (whereList.size() > 0)) {
	    
	    // Process each OR'ed group.
	    for( int orn = 0; orn < whereList.size(); orn++) {
		
		// Get each list of AND'ed expressions in this OR entry.
		List andList = (List) whereList.get(orn);
		
		// Process each condition in this OR entry.
		for( int andn = 0; andn < andList.size(); andn++) {
		    
		    /*
		     * First get the parts of each condition and
		     * validate them.
		     */
		    try {
			// Any cast or lookup failure in this block is reported as one EXCOM_DFBRE error.
			BinaryRelQueryExp brexp =
			  (BinaryRelQueryExp) andList.get(andn);
			leftAttr = (AttributeExp) brexp.getLeftValue();
			opnum = brexp.getOperator();
			rightVal = brexp.getRightValue();
			
			// Get the correct table column name from the property name.
			leftVal = mapPropertyToColumnName(leftAttr.getAttributeName());
			
			// Get the table's column number for this name.  Validates also.
			if (leftVal == null) {
			    // Raised on purpose so that an unmapped property goes through the same catch and
			    // error key as a malformed expression.
			    throw new NullPointerException();
			}
			// Throws for a column the table does not define, which ends up as EXCOM_DFBRE.
			cnum = tdef.getColumnNumber(leftVal);
		    } catch (Exception e) {
			throw new ProviderFilterException("EXCOM_DFBRE");
		    }
		    
		    /*
		     * Now map the extracted ProviderFilter information that is
		     * specific to the DirectoryFilter to the supported DirectoryFilter
		     * clauses.
		     */
		    
		    dfop = mapOperator(opnum);
		    // Cannot be null for a filter that passed verifyFilter, which rejects values that do
		    // not map.
		    rightValStr = mapExpValue(rightVal);
		    
		    // Handle the LIKE operator (6) specially.
		    if (opnum == 6) {
			// For LIKE, the operator depends on where the % wildcards sit, so it replaces the
			// result of mapOperator. It must read rightValStr before the next step strips the %
			// signs.
			dfop = mapLikeOperator(rightValStr);
		    }
		    
		    // Now process the value of LIKE and NOT LIKE (7) as necessary.
		    if ((opnum == 6) ||
		      (opnum == 7)) {
			// Runs after the operator is chosen. The stripped value no longer shows which
			// wildcards were present.
			rightValStr = mapLikeValue(rightValStr);
		    }
		    
		    // Now add the condition to the DirectoryFilter.
		    try {
			// With a where clause of (a AND b) OR (c), the conditions are added with nextOp 1, 2
			// and 3. At most MAX_ELEMENTS conditions get here.
			dfilter.add(cnum, nextOp, dfop, rightValStr);
			nextOp = 2;
		    } catch (Exception e) {
			throw new ProviderFilterException("EXCOM_DFCAE");
		    }
		}
		// The first condition of the next OR group is added with type 3. Later conditions in that
		// group go back to 2.
		nextOp = 3;
	    }
	}
	// With no where clause this filter holds no conditions.
	return dfilter;
    }
    

	
    /**
     * Returns the ProviderFilter presented at construction time.
     *
     * @return  - the ProviderFilter for this ProviderDirectoryFilter.
     */
    public ProviderFilter getProviderFilter() {
	return filter;
    }

	
    /**
     * This method extracts the column name of the design table column to
     * be used for a sort.  Null is returned if there is no sort column specified.
     *
     * @return  - Name of the column for a sort. Null is returned if not specified.
     */
    public String getSortColumnName() {
	return sortName;
    }
	
	
    /**
     * This method extracts the design table name for the ProviderFilter that was
     * set at construction time.
     *
     * @return  - String for the table name specified to the ProviderFilter.
     */
     public String getTableName() {
	return tableName;
    }

 
    /**
     * This method returns true if the query is specifying an Ascending sort
     * on the result set (order by...) and false if not specified.
     *
     * @return  - True if there is a sort, and false if not.
     */
     public boolean isSortAscending() {
	return sortAsc;
    }
	
	
    /*****************************************************************************
     *         End Public interface for ProviderDirectoryFilter methods          *
     *****************************************************************************/

    /**
     * This method maps a ProviderFilter ValueExp object to the String equivalent
     * for this ProviderDirectoryFilter object.  A null is returned if the object
     * cannot be mapped.
     *
     * @param	exp  - The ProviderFilter ValueExp object.
     * @return  - The String equivalent to assign to a DirectoryFilter.
     */
     private String mapExpValue(ValueExp exp) {
	// Other value kinds leave null. verifyFilter treats null as an unsupported value.
	String retval = null;
	if (exp instanceof StringValueExp) {
	    StringValueExp strExp = (StringValueExp) exp;
	    retval = strExp.getValue();
	} else if (exp instanceof NumericValue) {
	    NumericValue numExp = (NumericValue) exp;
	    retval = numExp.toString();
	} else if (exp instanceof DateTimeExp) {
	    DateTimeExp dtExp = (DateTimeExp) exp;
	    retval = dtExp.getValue().toString();
	}
	return retval;
    }
	
    /**
     * This method maps a ProviderFilter operator value to the DirectoryFilter
     * operator equivalent.  It will return -1 if the operator cannot be mapped
     * or is not supported by the ProviderDirectoryFilter.
     *
     * @param op - Operator as defined in the BinaryRelQueryExp class.
     * @return  - Operator constant defined in the DirectoryFilter to use
     *		  by the client.
     */
    private int mapOperator(int op) {
	int dfop = -1;
	switch(op) {
	// Operators 2, 3 and anything above 7 map to -1, which verifyFilter rejects with EXCOM_DFBOP.
	case 0:
	    dfop = 8;
	    break;
	case 1:
	    dfop = 7;
	    break;
	case 2:
	    dfop = -1;
	    break;
	case 3:
	    dfop = -1;
	    break;
	case 4:
	    dfop = 5;
	    break;
	case 5:
	    dfop = 6;
	    break;
	case 6:
	    dfop = 1;
	    break;
	case 7:
	    dfop = 2;
	    break;
	default:
	    dfop = -1;
	}
	return dfop;
    }

    /**
     * Strips at most one leading and one trailing %. For example "%abc%" becomes "abc", "abc%"
     * becomes "abc", and "%" becomes "".
     */
    private String mapLikeValue(String val) {
	/*
	 * The string matches using LIKE need to have the leading or trailing wildcards
	 * stripped out since the DirectoryFilter uses the operator to imply it.  So
	 * we strip out leading % and trailing % if we have them.
	 */
	String realval = val;
	// vallen tracks the length after the leading % is removed, so the trailing check indexes the
	// shortened string.
	int vallen = realval.length();
	// Check for the leading %.
	if (realval.length() > 0) {
	    if ((realval.charAt(0) == '%')) {
		realval = realval.substring(1);
		vallen = vallen - 1;
	    }
	    
	    // Check for the trailing %.
	    if ((vallen > 0) && (realval.charAt(vallen - 1) == '%')) {
		// Just shorten the string.
		realval = realval.substring(0,vallen - 1);
	    }
	}
	return realval;
    }


    /**
     * Picks the DirectoryFilter operator from the wildcard positions. "%abc%" and "%%" give 1,
     * "%abc" and "%" give 4, "abc%" and "a%" give 3, "abc", "a" and "" give 5.
     */
    private int mapLikeOperator(String val) {
	int dfop = -1;
	if ((val != null) && (val.length() > 0)) {
		int vallen = val.length();
		if (val.charAt(0) == '%') {
		    // The first character is a percent.
		    if (vallen > 1) {
			if (val.charAt(vallen - 1) == '%') {
			    // Two leading/trailing percents.
			    dfop = 1;
			} else {
			    // Leading % only.
			    dfop = 4;
			}
		    } else {
			// String is just one percent and no more.
			dfop = 4;
		    }
		} else {
		    // The first character is not a percent.
		    if (vallen > 1) {
			if (val.charAt(vallen - 1) == '%') {
			    // Trailing %
			    dfop = 3;
			} else {
			    // No leading or tailing %
			    dfop = 5;
			}
		    } else {
			// Just one character
			dfop = 5;
		    }
		}
	} else if (val != null) {
	    dfop = 5;
	}
	return dfop;
    }


    /****************************************************************************
     *              Abstract methods for section the sub-class implements       *
     ****************************************************************************/

    /**
     * This method maps an attribute name from a query to a corresponding
     * column name in a table.  If a property cannot be mapped, null is returned.
     * The sub-class must implement it since it has the mapping between
     * QueryList property names and table column names.
     *
     * @param	propName  - The query list property name to be mapped.
     * @return  - The String equivalent to use in a DirectoryFilter.
     */
    abstract public String mapPropertyToColumnName(String propName);


    /**
     * This method checks to see if the ProviderFilter is able to be supported by
     * ProviderDirectoryFilter sub-classes.  The ProviderFilter must be mapable
     * to an equivalent DirectoryFilter.  The number of conditions must be the
     * MAX_ELEMENTS value or less or an Exception is thrown.  This methods also
     * validates that the property names in the where clause map to table
     * columns.  It is expected that the filter arg would not be null, but no checking
     * will be done for null.  Callers must do the checking before this method is
     * called.
     *
     * @param	filter  -  The ProviderFilter the user wants to set.
     * @exception ProviderException - ProviderFilterException thrown when the
     *		     number of where clause entries is greater than the max
     *		     entries number or the ProviderFilter has invalid where
     *		     clause conditions.
     */
    private void verifyFilter(ProviderFilter filter) throws ProviderException {

	// Sort through the where clause filters.
	int numentries = 0;
	// The checks here match the ones in getDirectoryFilter, so a filter that passes can later be
	// converted without mapping errors.
	int whichCondition = -1;
	int value = -1;
	int op = -1;
	AttributeExp attr = null;
	ValueExp val = null;

	List whereList = filter.getCanonicalWhere();

	// If there are no where clause entries then return.
	if ((whereList != null) && (whereList.size() > 0)) {
	    
	    // Process each OR'ed group.
	    for( int orn = 0; orn < whereList.size(); orn++) {
		
		// Get each list of AND'ed expressions in this OR entry.
		List andList = (List) whereList.get(orn);
		
		// Process each condition in this OR entry.
		for( int andn = 0; andn < andList.size(); andn++) {
		    
		    try {
			BinaryRelQueryExp brexp =
			  (BinaryRelQueryExp) andList.get(andn);
			attr = (AttributeExp) brexp.getLeftValue();
			op = brexp.getOperator();
			val = brexp.getRightValue();
			
			// Get the correct table column name from the property name.
			// This method will validate that the name is valid.
			if (mapPropertyToColumnName(attr.getAttributeName()) == null) {
			    // Same as in getDirectoryFilter: an unmapped property is reported as EXCOM_DFBRE.
			    throw new NullPointerException();
			}
		    } catch (Exception e) {
			throw new ProviderFilterException("EXCOM_DFBRE");
		    }
		    // Validate the operator.
		    if (mapOperator(op) == -1) {
			// We do not support this operator.
			throw new ProviderFilterException("EXCOM_DFBOP");
		    }
		    // Validate the value.
		    if (mapExpValue(val) == null) {
			throw new ProviderFilterException("EXCOM_DFBEV");
		    }
		    numentries = numentries + 1;
		}
	    }
	}

	// Checked only after every condition has been validated, so an invalid condition is reported
	// before the count is.
	if ((numentries) > MAX_ELEMENTS) {
	    throw new ProviderFilterException("EXCOM_DFTME",
	      new Integer(MAX_ELEMENTS));
	}
	// Becomes the capacity passed to DirectoryFilter in getDirectoryFilter.
	numElements = numentries;

	// Now check for the sort property.
	String sortprop = null;

	CIMElement prop = filter.getSortProperty();

	// A sort property is optional. If there is none, sortName stays null.
	if (prop != null) {
	    sortprop = mapPropertyToColumnName(prop.getName());
	    // Check that the property is valid.
	    if (sortprop == null) {
		throw new ProviderFilterException("EXCOM_DFBSP", prop.getName());
	    }
	}
	// Holds the mapped column name, not the CIM property name.
	sortName = sortprop;
	// Determine if this is an ascending sort.
	sortAsc = filter.isSortAscending();
    }
}
