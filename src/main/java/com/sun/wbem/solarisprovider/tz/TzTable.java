/*
 * Reads and edits key/value entries of the /etc/TIMEZONE table through the directory-table
 * library. Each public method opens its own table session with openTimezoneTable and closes it
 * both on a normal return and before rethrowing a DirectoryTableException. Opening also records
 * the key and value column numbers in fields that the row helpers read, so a helper is only called
 * after an open. Lookups put just the key into a template row and take the first matching row.
 * setTimezoneValue reads the current value and then goes through modifyTimezoneEntry, which
 * deletes and re-adds the entry in separate sessions.
 */
package com.sun.wbem.solarisprovider.tz;

import com.sun.wbem.solarisprovider.osserver.DBTableException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class TzTable {

    /**
     * Path passed to setMappedTableName, so the "pkginfo" table definitions are applied to this
     * file.
     */
    private String table = new String("/etc/TIMEZONE");
    private String keyCol = "key";
    private String valCol = "value";
    /**
     * Column indexes are reassigned on every open; until the first open both stay 0.
     */
    private int keyColNum = 0;
    private int valColNum = 0;

/**
 * Method named like the class; it is not a constructor and does nothing.
 */

public void TzTable(){   
}

/**
 * Opens the TIMEZONE directory-table, creating it if it does not exist.
 *
 * @return DirectoryTable Object
 * @exception DirectoryTableException Table Errors
 * 
 */

private DirectoryTable openTimezoneTable() throws DirectoryTableException{
    TableDefinitions tableDefs = null;
    DirectoryTable mainTable =
	DirectoryTableFactory.getDirectoryTableInstance("File", "","");
    tableDefs = mainTable.getTableDefinitionsInstance();
    tableDefs.loadTableDefinitions("pkginfo");
    tableDefs.setMappedTableName(table);
    
    keyColNum = tableDefs.getColumnNumber(keyCol);
    valColNum = tableDefs.getColumnNumber(valCol);
    // When the table file is missing, it is created with the same definitions and that table
    // object is returned.
    try{
	mainTable.open(tableDefs);
    }
    catch (DirectoryTableDoesNotExistException dne) {
	mainTable.create(tableDefs);
    }
    catch(DirectoryTableException e){
	throw e;
    }
    return mainTable;
}


/**
 * Adds a timezone entry into the TIMEZONE table.
 *
 * @param tzObj entry to add
 * @exception DBTableException: Table Errors
 * @exception DirectoryTableException: Directory Table Exception Library
 *
 * 
*/

public void addTimezoneEntry(TzObject tzObj) 
    throws DBTableException, DirectoryTableException{
    DirectoryRow tzRow = null;
    DirectoryTable mainTable = null;
    TzObject tzObj2 = null;
    String key = tzObj.getKey();
    String value = tzObj.getValue();
    // A key or value that is null or only whitespace is rejected before the table is opened.
    if ((key == null) || ((key.trim().length() == 0)) || (value == null)
		|| ((value.trim().length() == 0))) {
	throw new DBTableException(
			"EXM_ADD_INV", table);
    }
    try {
	mainTable = openTimezoneTable();
	tzRow = checkTimezoneEntry(mainTable, tzObj);
	// An existing row with the same key makes the add a no-op if it equals tzObj, and an error
	// otherwise; in both cases the table is closed first.
	if ( tzRow != null ) {
		tzObj2 = makeTimezoneObject(tzRow);
    		mainTable.close();

		if ( tzObj2.equals( tzObj ) ) {
			return;
		}
		else {
			throw new DBTableException(
				"EXM_ADD_EXIST", table);
		}
	}
        // makeRow leaves blank columns unset, but both columns are known to be non-blank here.
        tzRow = makeRow(mainTable, tzObj);
        if (tzRow != null){
	    mainTable.addRow(tzRow);
	}
    }
    catch ( DirectoryTableException e ) {
        if ( mainTable != null ) {
		mainTable.close();
        }
	throw e;
    }
    mainTable.close();
    return;
}

/**
 * Deletes a timezone entry from the TIMEZONE file.
 * @param tzObj2 entry to delete
 * @exception DBTableException: Table Errors
 * @exception DirectoryTableException: Directory Table Errors
 *
 */

public void deleteTimezoneEntry(TzObject tzObj2)
    throws DBTableException , DirectoryTableException{
        DirectoryTable mainTable2 = null;
        DirectoryRow row = null;
	String key = tzObj2.getKey();
	String value = tzObj2.getValue();
	// Only the key is checked, so an entry with a blank value still deletes the row matched by its
	// key.
	if ((key == null) || ((key.trim().length() == 0))) {
	    throw new DBTableException(
		      "EXM_DEL_INV", table);
        } 
        try {
	    mainTable2 = openTimezoneTable();
	    row = checkTimezoneEntry(mainTable2, tzObj2);
            // A missing entry is not an error; the table is closed and the method returns.
            if ((row == null)) {
                mainTable2.close();
                return;
            }
            mainTable2.deleteRow(row);   
        }    
        catch  (DirectoryTableException e) {
            if ( mainTable2 != null ) {
                mainTable2.close();
	    }
	    throw e;
	}
	mainTable2.close();
        return;
}

/**
 * Modifies a timezone entry in the TIMEZONE file.
 * @param tzObj entry to replace
 * @param newTzObj replacement entry
 *
 */

public void modifyTimezoneEntry(TzObject tzObj, TzObject newTzObj)
    throws DBTableException, DirectoryTableException {
           // These are two separate table sessions. If the add throws, for example on a blank
           // value, the old entry is added back.
           TzObject oldObj = getTimezoneEntry(tzObj);
           deleteTimezoneEntry(tzObj);
           boolean added = false;
           try {
               addTimezoneEntry(newTzObj);
               added = true;
           } finally {
               if (!added && oldObj != null)
                   addTimezoneEntry(oldObj);
           }
}

/**
 * Returns the value column of the first row whose key matches, or null when no row matches; unlike
 * checkTimezoneEntry, a blank key is not rejected before the search.
 */
public String getTimezoneValue(String key)
    throws DirectoryTableException {
        String value = null;
        DirectoryTable mainTable = null;
        DirectoryRow tzTemplateRow;
        DirectoryRow tzRow = null;
    try { 
	    mainTable = openTimezoneTable();
	    tzTemplateRow = mainTable.getRowInstance();
	    tzTemplateRow.putColumn(keyColNum, key);
	    tzRow = mainTable.getFirstRow(tzTemplateRow);

	    if ( tzRow != null ) {
		value = tzRow.getColumn(valColNum);
	    }
    }
    catch ( DirectoryTableException e ) {
		if ( mainTable != null ) {				
			mainTable.close();
		}
		throw e;
    }
    mainTable.close();
    return value;
}

/**
 * For example, with TZ stored as "US/Pacific", setTimezoneValue("TZ", "UTC") builds TZ=US/Pacific
 * and TZ=UTC, deletes the old row and adds the new one; if TZ is absent, oldvalue is null and the
 * delete simply finds nothing.
 */
public void setTimezoneValue(String key, String value)
    throws DirectoryTableException, DBTableException {
        String oldvalue = null;
	TzObject entry = null;
        TzObject newentry = null;

	oldvalue = getTimezoneValue(key);
	entry = makeTimezoneObject(key, oldvalue);

	newentry = makeTimezoneObject(key, value);

	modifyTimezoneEntry(entry, newentry);
}


/**
 * Starts at getFirstRow and calls getNextRow until it returns null, so the vector holds every row
 * as a TzObject in table order, or is empty for an empty table.
 */
public Vector list() throws DirectoryTableException {
	Vector v = new Vector();
	DirectoryRow tzRow = null;
	DirectoryTable mainTable = null;
	
	try {
		mainTable = openTimezoneTable();

	        tzRow = mainTable.getFirstRow();

		while (tzRow != null) {
		     v.addElement(makeTimezoneObject(tzRow));
		     tzRow = mainTable.getNextRow();
		}
	}
	catch ( DirectoryTableException e ) {
		if ( mainTable != null ) {
			mainTable.close();
		}
		throw e;
	}

	mainTable.close();
	return v;
}


/**
 * Only the key of entry is used for the match; null is returned when no row matches or the key is
 * blank.
 */
public TzObject getTimezoneEntry(TzObject entry)
    throws DirectoryTableException {
	TzObject tzObj = null;
        DirectoryTable mainTable = null;
        DirectoryRow tzRow = null;
	
	try {
		mainTable = openTimezoneTable();
		tzRow = checkTimezoneEntry(mainTable, entry);

		if ( tzRow != null ) {
			tzObj = makeTimezoneObject(tzRow);
		}
	}

	catch ( DirectoryTableException e ) {
		if ( mainTable != null ) {
			mainTable.close();
		}
		throw e;
	} 
		
	mainTable.close();
	return tzObj;
}

public TzObject getTimezoneEntry(String key)
    throws DirectoryTableException {
	// The value is left null because lookups match on the key alone.
	return (getTimezoneEntry(new TzObject(key, null)));
}

/**
 * Returns null for a blank key without searching; the caller owns the open table and must close
 * it.
 */
private DirectoryRow checkTimezoneEntry(DirectoryTable mainTable, TzObject timezoneEntry)
	 throws DirectoryTableException{
    	DirectoryRow tzTemplateRow;
    	DirectoryRow tzRow = null;
	String key = timezoneEntry.getKey();
	if ((key == null) || ((key.trim().length() == 0))) {
	    return null;
	}
	
	tzTemplateRow = mainTable.getRowInstance();

	tzTemplateRow.putColumn(keyColNum, key);
	tzRow = mainTable.getFirstRow(tzTemplateRow);

	return ( tzRow );
}

/**
 * Reads through the column numbers set by the last openTimezoneTable call.
 */
private TzObject makeTimezoneObject(DirectoryRow row) throws DirectoryTableException {
	String key = row.getColumn(keyColNum);
	String value = row.getColumn(valColNum);

	TzObject tzEntry = new TzObject(key, value);
	return (tzEntry);
}

private TzObject makeTimezoneObject(String key, String value)
	throws DirectoryTableException {

	TzObject tzEntry = new TzObject(key, value);

	return (tzEntry);
}

private DirectoryRow makeRow(DirectoryTable mainTable, TzObject timezoneObj)
 throws DirectoryTableException {

    // Columns whose value is null or whitespace are never put, so they stay as the fresh row
    // instance has them.
    DirectoryRow tzRow = mainTable.getRowInstance();

    String key = timezoneObj.getKey();
    if ((key != null) && ((key.trim().length() != 0)))
        tzRow.putColumn(keyColNum, key);

    String value = timezoneObj.getValue();
    if ((value != null) && ((value.trim().length() != 0)))
	tzRow.putColumn(valColNum, value);

    return tzRow;
}

}
