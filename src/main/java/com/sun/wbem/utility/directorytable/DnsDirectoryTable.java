package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.common.UException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DnsDirectoryTable implements DirectoryTable, TableSetup {

    /**
     * Rows preallocated at a time by getAll(DirectoryMask).
     */
    private static int ROW_INCREMENT = 5;
    FileEditor fileEditor;
    TableDefinitions tableDefinitions;
    boolean singleSeparatorOnly;
    boolean allowsInlineComment;
    boolean allowEscapes;
    boolean caseSensitive;
    boolean needsFlush;
    String serverName;
    String domainName;
    DirectoryMask allSetMask;
    String updateSchedule;
    String innamed;

    /**
     * Reads the update schedule and the process name used for reload signals, falling back to
     * "always" and "in.named" when unset, empty or unreadable.
     */
    public DnsDirectoryTable() {

	try {
	    updateSchedule =
		DirectoryUtility.getDirectoryTableProperty(
		    "directorytable.dns.updateschedule");
	    if (updateSchedule == null || updateSchedule.equals("")) {
		updateSchedule = "always";
	    }
	} catch (UException e) {
	    updateSchedule = "always";
	}

	try {
	    innamed = DirectoryUtility.getDirectoryTableProperty(
			"directorytable.dns.innamed");
	    if (innamed == null || innamed.equals("")) {
		innamed = "in.named";
	    }
	} catch (UException e) {
	    innamed = "in.named";
	}
    }

    /**
     * Returns 0 when the mapped file is missing; otherwise write access sets bits 0xb (1, 2 and 8)
     * and read access sets bit 4, so a readable and writable file gives 0xf.
     */
    public int access(String tableName)
    throws DirectoryTableException {
	TableDefinitions tableDefs = new DnsTableDefinitions(serverName,
							     domainName);
	tableDefs.loadTableDefinitions(tableName);

	String realTableName = tableDefs.getMappedTableName();

	int access = 0;

	// Verify existence of database file.
	if (DirectoryTableLibrary.fileAccess(realTableName, 0) != 0) {
		return(access);
	}

	// Test write access.
	if (DirectoryTableLibrary.fileAccess(realTableName, 2) == 0) {
		access |= 0xb;
	}

	// Test read access.
	if (DirectoryTableLibrary.fileAccess(realTableName, 4) == 0) {
		access |= 4;
	}

	return(access);
    }

    /**
     * Same check as access(String), on definitions that are already loaded.
     */
    public int access(TableDefinitions tableDefinitions)
    throws DirectoryTableException {

        String realTableName = tableDefinitions.getMappedTableName();

	int access = 0;

	// Verify existence of database file.
	if (DirectoryTableLibrary.fileAccess(realTableName, 0) != 0) {
		return(access);
	}

	// Test write access.
	if (DirectoryTableLibrary.fileAccess(realTableName, 2) == 0) {
		access |= 0xb;
	}

	// Test read access.
	if (DirectoryTableLibrary.fileAccess(realTableName, 4) == 0) {
		access |= 4;
	}

	return(access);
    }


    /**
     * The open state is replaced only after the mapped file is found to exist, so a missing table
     * leaves the currently open table in place.
     */
    public void open(String tableName)
    throws DirectoryTableException {

	TableDefinitions tableDefs = new DnsTableDefinitions(serverName,
							     domainName);
	tableDefs.loadTableDefinitions(tableName);

	if (DirectoryTableLibrary.fileAccess(tableDefs.getMappedTableName(),
	    0) != 0) {
		throw new DirectoryTableDoesNotExistException(tableName, "dns",
		    tableName);
	}

	tableDefinitions = tableDefs;

	// Attribute bits: 2 single separator, 4 inline comments, 0x10 escapes, 8 case-sensitive; the
	// write methods treat bit 1 as read-only.
	singleSeparatorOnly =
	    (tableDefinitions.getTableAttributes() & 2) == 2;

	allowsInlineComment =
	    (tableDefinitions.getTableAttributes() & 4) == 4;

	allowEscapes =
	    (tableDefinitions.getTableAttributes() & 0x10) == 0x10;

	caseSensitive =
            (tableDefinitions.getTableAttributes() & 8) == 8;

	fileEditor = new FileEditor(tableDefinitions.getMappedTableName(),
                                    tableDefinitions.getTableAttributes());

	// allSetMask selects every column and is the default mask for parsing and getAll().
	allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();

	needsFlush = false;
    }

    public void open(TableDefinitions tableDefinitions)
    throws DirectoryTableException {

	if (DirectoryTableLibrary.fileAccess(tableDefinitions.getMappedTableName(),
	    0) != 0) {
		throw new DirectoryTableDoesNotExistException(tableDefinitions.
                      getTableName(), "dns",
		     tableDefinitions.getMappedTableName());
	}

	this.tableDefinitions = tableDefinitions;

	singleSeparatorOnly =
	    (this.tableDefinitions.getTableAttributes() & 2) == 2;

	allowsInlineComment =
	    (this.tableDefinitions.getTableAttributes() & 4) == 4;

	allowEscapes =
	    (this.tableDefinitions.getTableAttributes() & 0x10) == 0x10;

        fileEditor = new FileEditor(this.tableDefinitions.getMappedTableName(),
                                    this.tableDefinitions.getTableAttributes());

	allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();

        needsFlush = false;
    }

    public void create(TableDefinitions tableDefinitions)
    throws DirectoryTableException {

	int result = 0;
    	int errnum = 0;

        // The default table protections are set and used to create
        // the file.
        //
        // Once created, the table is automatically opened.
        final int fileMode =
            DirectoryTableLibrary.convertAccessToMode(
                tableDefinitions.getAccess());

        result = DirectoryTableLibrary.fileCreate(
            tableDefinitions.getMappedTableName(),
            tableDefinitions.getUser(), 
            tableDefinitions.getGroup(),
            fileMode);
        
	// If errnoToException throws, the open state below is left as it was.
	DirectoryTableLibrary.errnoToException(result, tableDefinitions);

        // Set internal members.
        this.tableDefinitions = tableDefinitions;

        singleSeparatorOnly =
	    (this.tableDefinitions.getTableAttributes() & 2) == 2;

	allowsInlineComment =
	    (this.tableDefinitions.getTableAttributes() & 4) == 4;

	allowEscapes =
	    (this.tableDefinitions.getTableAttributes() & 0x10) == 0x10;

        caseSensitive =
            (this.tableDefinitions.getTableAttributes() & 8) == 8;

        fileEditor = new FileEditor(this.tableDefinitions.getMappedTableName(),
                                    this.tableDefinitions.getTableAttributes());

	allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();

        needsFlush = false;
    }

    public void create(String tableName)
    throws DirectoryTableException {

	int result = 0;
    	int errnum = 0;

        // The default table protections are set and used to create
        // the file.
	//
	// Once created, the table is automatically opened.
	TableDefinitions tableDefs = new DnsTableDefinitions(serverName,
                                                             domainName);

	tableDefs.loadTableDefinitions(tableName);

	final int fileMode =
	    DirectoryTableLibrary.convertAccessToMode(tableDefs.getAccess());

	result = DirectoryTableLibrary.fileCreate(
	    tableDefs.getMappedTableName(), 
	    tableDefs.getUser(),
	    tableDefs.getGroup(),
	    fileMode);
        
	// If errnoToException throws, the open state below is left as it was.
	DirectoryTableLibrary.errnoToException(result, tableDefs);

        // Set internal members.
        tableDefinitions = tableDefs;

        singleSeparatorOnly =
	    (tableDefinitions.getTableAttributes() & 2) == 2;

	allowsInlineComment =
	    (tableDefinitions.getTableAttributes() & 4) == 4;

	allowEscapes =
	    (tableDefinitions.getTableAttributes() & 0x10) == 0x10;

        caseSensitive =
            (tableDefinitions.getTableAttributes() & 8) == 8;

        fileEditor = new FileEditor(tableDefinitions.getMappedTableName(),
                                    tableDefinitions.getTableAttributes());

	allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();

	needsFlush = false;
    }

    public void delete(TableDefinitions tableDefinitions) throws DirectoryTableException {
    	int result = 0;
    	result = DirectoryTableLibrary.fileDelete(
                     tableDefinitions.getMappedTableName());
	DirectoryTableLibrary.errnoToException(result, tableDefinitions);
    }

    public void delete(String tableName) throws DirectoryTableException {
    	int result = 0;
	TableDefinitions tableDefs = new DnsTableDefinitions(serverName,
							     domainName);

        tableDefs.loadTableDefinitions(tableName);
    	result = DirectoryTableLibrary.fileDelete(
		     tableDefs.getMappedTableName());
	DirectoryTableLibrary.errnoToException(result, tableDefs);
    }

    /**
     * A failed flush is swallowed, so close always clears the open state.
     */
    public void close() {
        try {
	    flush();
	} catch (DirectoryTableException e) {
	    // The flush failed; pending changes are discarded.
	    needsFlush = false;
	}
        tableDefinitions = null;
        fileEditor = null;

        singleSeparatorOnly = false;
        allowsInlineComment = false;
        allowEscapes = false;

	allSetMask = null;
    }

    public void flush()
    throws DirectoryTableException {
	String line = null;
	String modifiedLine = null;
	String reloadCommand = null;

	if (needsFlush) {
	    line = fileEditor.getFirstLine();
	    modifiedLine = null;
	    reloadCommand = null;
	    // Cleared before the update, so if a step below throws, later flushes do nothing until the
	    // table is modified again.
	    needsFlush = false;


	// If the real DNS is to be updated each time the table is modified
	// parse table for SOA record and increment serial number
	    if (isRealDnsTable()) {
		    // Only the first SOA line gets a new serial; pointer tables skip both the serial and
		    // the reload.
		    while (line != null) {
			if (isType("SOA", line) == true) {
			    modifiedLine = incrementSoaSerialNumber(line);
			    fileEditor.modifyLine(line, modifiedLine);
			    break;
			}
			line = fileEditor.getNextLine();
		    }

		    if (updateSchedule.equals("always")) {

			// Sends SIGHUP to processes named innamed; any schedule other than "always" skips this
			// step.
			reloadCommand = "/usr/bin/pkill -HUP " + innamed;
			CommonTools.CMN_exec(reloadCommand);

			needsFlush = false;
		    }
	    }
	}
    }

    // determines if a table is one of the "real" DNS tables or is instead
    // a pointer table
    private boolean isRealDnsTable(){
	// Only these three table names get type filtering, SOA serial increments and reloads.
	if (tableDefinitions.getTableName().equals("hosts") ||
	    tableDefinitions.getTableName().equals("RR_REVIP") ||
	    tableDefinitions.getTableName().equals("RR")) {
		return true;
	}
	else {
		return false;
	}
    }

    // is the given line a line of the type specified. this allows the
    // pointer tables to return only the correct lines
    private boolean isType(String type, String line) {
	String word = null;
	int position = 0;
	boolean isType = false;
	StringTokenizer wordTokens = new StringTokenizer(line, "\t ");

	// Pointer tables accept every line.
	if (isRealDnsTable() == false) {
	    return true;
	}

	// An empty type matches no line of a real DNS table.
	if (type.equals("")) {
	    return isType;
	}
	while (wordTokens.hasMoreTokens()) {
	    word = wordTokens.nextToken();
	    word.trim();
	    position++;
	    
	    //type is either the third or the fourth word on the line
	    if (word.equals(type) && (position == 3 || position == 4)) {
		isType = true;
	    }
	    if (position > 4){
		break;
	    }
	}
	return isType;
    }

    // This method gets the current SOA serial number and increments it by 1
    private String incrementSoaSerialNumber(String line) {
	String word = null;
	int serialNumber = 0;
	String serialString = null;
	int position = 0;
	String updatedLine = "";
	// The line is rebuilt from its tokens joined by single spaces with a trailing space, so tabs
	// and alignment are lost. The token after "(" is the serial: "@ IN SOA ns. hm. ( 41 3600"
	// becomes "@ IN SOA ns. hm. ( 42 3600 ". A line without "(" keeps its values. A non-numeric or
	// out-of-range serial throws NumberFormatException out of flush, and Integer.MAX_VALUE wraps
	// to a negative number.
	StringTokenizer wordTokens = new StringTokenizer(line, "\t ");
	
	while (wordTokens.hasMoreTokens()) {
	    word = wordTokens.nextToken();
	    word.trim();
	    position++;
	    updatedLine += (word + " ");
	    if (word.equals("(") && wordTokens.hasMoreTokens()) {
		serialNumber = Integer.valueOf(wordTokens.nextToken());
		serialNumber++;
		serialString = String.valueOf(serialNumber);
		updatedLine += serialString + " ";
	    }
	}
	return updatedLine;
    }

    /**
     * Appends each row of directoryRow as a line. Every existing line of the same type is checked
     * first, and any match throws before a line is added, so a duplicate leaves the file
     * unchanged.
     */
    public void addRow(DirectoryRow directoryRow)
    throws DirectoryTableException {
	String line = null;
	int counter = 0;
        String comparisonType = null;

	// Read-only table.
	if (((tableDefinitions.getTableAttributes() & 1) == 1)) {
		throw new DirectoryTableAccessException("EXM_READONLY");
	}

	// comparisonType is "" when the table lacks a type or class column; a real DNS table then
	// compares against no line.
	comparisonType = fillInRequiredColumns(directoryRow);

	counter = 0;

	// work-around to make sure matchRow only compares the first row
	// of the new directory row
  	DirectoryRow lineRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());

	line = fileEditor.getFirstLine();

	if (line == null) {
		// Empty file; nothing to compare against.
	} else {
		// this ensures proper error checking against existing rows using
		// the correct index with matchRow()
		if (isType(comparisonType, line)){
			// lineRow is newly built here, so only later lines need clearRow first.
			parseStringIntoRow(line, lineRow, 1, allSetMask);
		        if (lineRow.isEmpty() == false) {
				// Does this line match?
				for (int rowNumber = 1;
			     	rowNumber <= directoryRow.getNumberOfRows();
			     	rowNumber++) {
				     	if (directoryRow.matchRow(lineRow, 1,
					    rowNumber,
					    tableDefinitions)) {
					    throw new DirectoryTableRowNotUniqueException();
			     	}
				}
			}
		}

		line = fileEditor.getNextLine();

		while (line != null) {
			if (isType(comparisonType, line)){
				lineRow.clearRow(1);
				parseStringIntoRow(line, lineRow, 1, allSetMask);
		                // Are there any columns in row?
			        if (lineRow.isEmpty() == false) {
					// Does this line match?
					for (int rowNumber = 1;
				     	rowNumber <= directoryRow.getNumberOfRows();
				     	rowNumber++) {
				     		if (directoryRow.matchRow(lineRow, 1,
					    		rowNumber, tableDefinitions)) {
					    			throw new DirectoryTableRowNotUniqueException();
				     		}
					}
				}
			}

			line = fileEditor.getNextLine();
		}
	}

	for (int rowNumber = 1;
	    rowNumber <= directoryRow.getNumberOfRows();
	    rowNumber++) {
		// If comment column exist and has data,
		// append comment after inserting comment separator
		line = getRowAsString(directoryRow, rowNumber);
		// Insert new line into file.
		fileEditor.addLine(line);
	}

	needsFlush = true;
    }

    public void deleteRow(DirectoryRow directoryRow)
    throws DirectoryTableException {
	String line = null;
	int counter = 0;
        String comparisonType = null;

	// Read-only table.
	if (((tableDefinitions.getTableAttributes() & 1) == 1)) {
		throw new DirectoryTableAccessException("EXM_READONLY");
	}

        comparisonType = fillInRequiredColumns(directoryRow);

	counter = 0;

	// work-around to make sure matchRow only compares the first row
	// of the new directory row
 	DirectoryRow lineRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());

	line = fileEditor.getFirstLine();
	int rowsToMatch = directoryRow.getNumberOfRows();
	// Slot i holds the last line matching row i+1. Every row must match before any line is
	// deleted, so one miss deletes nothing.
	Vector matchedLines = new Vector();
	matchedLines.setSize(rowsToMatch);

	if (line == null) {
		// Empty file; nothing to match.
	} else {
		if (isType(comparisonType, line)){
			parseStringIntoRow(line, lineRow, 1, allSetMask);
		        if (lineRow.isEmpty() == false) {
				// Does this line match?
				for (int rowNumber = 1; rowNumber <= rowsToMatch;
				rowNumber++) {
					if (directoryRow.matchRow(lineRow, 1,
					rowNumber, tableDefinitions)) {
						matchedLines.setElementAt(line,rowNumber - 1);
					}
				}
			}
		}

		line = fileEditor.getNextLine();

		while (line != null) {
			if (isType(comparisonType, line)){
				lineRow.clearRow(1);
				parseStringIntoRow(line, lineRow, 1, allSetMask);
			        // Are there any columns in row?
				if (lineRow.isEmpty() == false) {
					// Does this line match?
					for (int rowNumber = 1;
						rowNumber <= rowsToMatch;
						rowNumber++) {
						if (directoryRow.matchRow(lineRow, 1,
							rowNumber, tableDefinitions)) {
							matchedLines.setElementAt(line,
							rowNumber - 1);
						}
					}
				}
			}

			line = fileEditor.getNextLine();
		}
	}

	// check all rows matched
	for (int i = 0; i < rowsToMatch; i++) {
		if (matchedLines.elementAt(i) == null) {
			throw new DirectoryTableRowNotFoundException();
		}
	}

	// if we get here all rows were matched, delete them
	for (int i = 0; i < rowsToMatch; i++) {
		fileEditor.deleteLine((String)matchedLines.elementAt(i));
	}

	needsFlush = true;
    }

    /**
     * Replaces only the first line matching row 1 of originalRow with row 1 of directoryRow;
     * throws not-found when the file is empty or no line matches.
     */
    public void modifyRow(DirectoryRow originalRow, DirectoryRow directoryRow)
    throws DirectoryTableException {
	String line = null;
        String comparisonType = null;

	// Read-only table.
	if (((tableDefinitions.getTableAttributes() & 1) == 1)) {
		throw new DirectoryTableAccessException("EXM_READONLY");
	}

	comparisonType = fillInRequiredColumns(originalRow);
	// Defaults are filled into the new row too, so the written line carries type and class.
	fillInRequiredColumns(directoryRow);

 	DirectoryRow lineRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());

	line = fileEditor.getFirstLine();
	String newLine = getRowAsString(directoryRow, 1);

	if (line == null) {
		throw new DirectoryTableRowNotFoundException();
	} else {
		String lineToModify = line;
		if (isType(comparisonType, line)){
			parseStringIntoRow(line, lineRow, 1, allSetMask);
		        // Are there any columns in row?
			if (lineRow.getNumberOfColumns() > 0) {
				// Does this line match?
				if (originalRow.matchRow(lineRow, 1,
					tableDefinitions)) {
					// line matches, modify line with row
					fileEditor.modifyLine(lineToModify,
					newLine);
					needsFlush = true;
					return;
				}
			}
		}

		line = fileEditor.getNextLine();

		while (line != null) {
			// work-around to make sure matchRow only compares the first row
			// of the new directory row
			lineRow.clearRow(1);
			lineToModify = line;
			if (isType(comparisonType, line)){
				parseStringIntoRow(line, lineRow, 1, allSetMask);
				// Are there any columns in row?
				if (lineRow.getNumberOfColumns() > 0) {
					// Does this line match?
					if (originalRow.matchRow(lineRow, 1,
					    tableDefinitions)) {
					    // line matches, modify line with row
					    fileEditor.modifyLine(lineToModify,
						newLine);
						needsFlush = true;
						return;
					}
				}
			}
			line = fileEditor.getNextLine();
		}
	}

	throw new DirectoryTableRowNotFoundException();
    }

    public DirectoryRow getFirstRow() throws DirectoryTableException {
    	return(getFirstRow(new DirectoryRow(
                       tableDefinitions.getNumberOfColumns())));
    }

    public DirectoryRow getNextRow() throws DirectoryTableException {
    	return(getNextRow(new DirectoryRow(
                       tableDefinitions.getNumberOfColumns())));
    }

    /**
     * Returns a new row for the first line of the table's default type that matches
     * searchCriteria, or null, and leaves the file editor positioned for getNextRow.
     */
    public DirectoryRow getFirstRow(SearchTemplate searchCriteria)
    throws DirectoryTableException {
	String line = null;
	DirectoryRow row = null;
        boolean foundRow = false;
	String match_str = null;
            
        row = new DirectoryRow(tableDefinitions.getNumberOfColumns());

	line = fileEditor.getFirstLine();
        int type_col_num = tableDefinitions.getColumnNumber("type");
        match_str = tableDefinitions.getAuxilliaryColumnData(type_col_num); 

        if (line == null) {
		// There currently is no file to read from.
            return(null);
	} else {
            if (isType(match_str, line)){
                parseStringIntoRow(line, row, 1, allSetMask);
                // Are there any columns in row?
                if (row.isEmpty() == false) {
                    // Does this line match?
                    if (searchCriteria.matchRow(row, 1, tableDefinitions)) {
                        foundRow = true;
                    }
                }
	    }
		
            if (!foundRow) {
                line = fileEditor.getNextLine();
	
                while (line != null) {
                    if (isType(match_str, line)){
                    // work-around to make sure matchRow only compares the first row
                    // of the new directory row
                       row.clearRow(1);
                       parseStringIntoRow(line, row, 1, allSetMask);
                       // Are there any columns in row?
                       if (row.isEmpty() == false) {
                           // Does this line match?
                           if (searchCriteria.matchRow(row, 1, tableDefinitions)) {
                               foundRow = true;
                               break;
                           }
                       }
                    }
                    line = fileEditor.getNextLine();
                }

            }
        }

        if (foundRow) {
            return(row);
        }

        // Return null when no row is found.
        return(null);
    } 

    /**
     * Continues from the file editor's current line, so it relies on an earlier getFirstRow; an
     * add, delete, modify, getAll or flush in between restarts the scan at the top of the file.
     */
    public DirectoryRow getNextRow(SearchTemplate searchCriteria)
    throws DirectoryTableException {
	String line = null;
	DirectoryRow row = null;
	String match_str = null;
        boolean foundRow = false;
	
	row = new DirectoryRow(tableDefinitions.getNumberOfColumns());
        int type_col_num = tableDefinitions.getColumnNumber("type");
        match_str = tableDefinitions.getAuxilliaryColumnData(type_col_num); 
        
        line = fileEditor.getNextLine();
                
	while (line != null) {
            if (isType(match_str, line)){
                // work-around to make sure matchRow only compares the first row
                // of the new directory row
                row.clearRow(1);
                parseStringIntoRow(line, row, 1, allSetMask);

                // Are there any columns in row?
                if (row.isEmpty() == false) {
                    // Does this line match?
                    if (searchCriteria.matchRow(row, 1, tableDefinitions)) {
                        foundRow = true;
                        break;
                    }
                }
            }
            line = fileEditor.getNextLine();
	}

        if (foundRow) {
            return(row);
        }

        // Return null when no row is found.
        return(null);
    }  

    public DirectoryRow getAll() throws DirectoryTableException {
	return(getAll(allSetMask));
    }

    public DirectoryRow getAll(DirectoryMask inputMask)
    throws DirectoryTableException {
	String line = null;
	DirectoryRow directoryRow = null;
	String match_str = null;
	int posCurrentRow = 0;
	int posRemainingRows = 0;
	// rowsRemaining counts preallocated rows not yet filled; rows grow in chunks of ROW_INCREMENT.
	int rowsRemaining = ROW_INCREMENT;

        directoryRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(),
					    ROW_INCREMENT);

	line = fileEditor.getFirstLine();
        int type_col_num = tableDefinitions.getColumnNumber("type");
        // Only lines whose type word equals the table's default type are returned; pointer tables
        // return every line.
        match_str = tableDefinitions.getAuxilliaryColumnData(type_col_num); 
        if (line == null) {
		return(null);
	} else {
		if (isType(match_str, line)){
			if (parseStringIntoRow(line, directoryRow, posCurrentRow + 1,
				                   inputMask) > 0) {
				// Only lines that yield columns take a slot; comment and blank lines store
				// nothing, so the next line reuses the same row.
				posCurrentRow++;
				rowsRemaining--;
				if (rowsRemaining == 0) {
					directoryRow.addRows(ROW_INCREMENT);
					rowsRemaining = ROW_INCREMENT;
				}
			}
		}

		line = fileEditor.getNextLine();

		while (line != null) {
			if (isType(match_str, line)){		
				if (parseStringIntoRow(line, directoryRow, 
                                                       posCurrentRow + 1,
						       inputMask) > 0) {
					posCurrentRow++;
					rowsRemaining--;
					if (rowsRemaining == 0) {
						directoryRow.addRows(ROW_INCREMENT);
						rowsRemaining = ROW_INCREMENT;
					}
				}
			}
			line = fileEditor.getNextLine();
		}
	}

	// No parsed line means null is returned, never an empty row.
	if (posCurrentRow == 0 && directoryRow.isEmpty(posCurrentRow + 1)) {
		// Empty, no row returned.
		return(null);
	}

	// Trim unused rows.
	for (posRemainingRows = rowsRemaining - 1 ;
	    posRemainingRows >= 0; posRemainingRows--) {
		// Deletes the unused rows from the highest index down. With 7 parsed lines: 5 rows, 5 more
		// after the fifth, rowsRemaining left at 3, so rows 10, 9 and 8 are removed.
		directoryRow.deleteRow(posCurrentRow + 1 + posRemainingRows);
	}

    	return(directoryRow);
    }

    public DirectoryRow getAll(SearchTemplate searchCriteria)
    throws DirectoryTableException {
	return(getAll(searchCriteria, allSetMask));
    }


    public DirectoryRow getAll(SearchTemplate searchCriteria, DirectoryMask
        inputMask) throws DirectoryTableException {
	String line = null;
	DirectoryRow directoryRow = null;
	DirectoryRow lineData = null;
	int posCurrentRow = 0;
	String match_str = null;

	line = fileEditor.getFirstLine();
        int type_col_num = tableDefinitions.getColumnNumber("type");
        match_str = tableDefinitions.getAuxilliaryColumnData(type_col_num); 
        if (line == null) {
		return(directoryRow);
	} else {
		lineData = new DirectoryRow(tableDefinitions.
                                            getNumberOfColumns(), 1);
		if (isType(match_str, line)){	
			// Matching sees only the columns inputMask selects, since masked-out columns are never
			// stored.
			parseStringIntoRow(line, lineData, 1, inputMask);

			// Are there any columns in row?
			if (lineData.isEmpty() == false) {
				// Does this line match?
				if (searchCriteria.matchRow(lineData, 1,
				    tableDefinitions)) {
					// The result is created on the first match, so null is returned when the file
					// is empty or nothing matches.
					if (posCurrentRow == 0) {
						directoryRow =
						new DirectoryRow(
						tableDefinitions.
						getNumberOfColumns(), 1);
						posCurrentRow = 1;

					}
					// Each matching line is parsed twice: once into lineData for the test and once
					// into the result.
					parseStringIntoRow(line, directoryRow,
					    posCurrentRow, inputMask);
					posCurrentRow++;
				}
			}
		}


		line = fileEditor.getNextLine();

		while (line != null) {
			if (isType(match_str, line)){	
				// work-around to make sure matchRow only compares the first row
				// of the new directory row
				lineData.clearRow(1);
				parseStringIntoRow(line, lineData, 1, inputMask);

				// Are there any columns in row?
				if (lineData.isEmpty() == false) {
					// Does this line match?
					if (searchCriteria.matchRow(lineData, 1,
					    tableDefinitions)) {
						if (posCurrentRow == 0) {
							directoryRow =
							    new DirectoryRow(
							    tableDefinitions.
							    getNumberOfColumns(), 1);
							posCurrentRow = 1;
						} else {
							// The result grows by one row per match; posCurrentRow ends one past
							// the last filled row.
							directoryRow.addRows(1);
						}
						parseStringIntoRow(line, directoryRow,
							           posCurrentRow, inputMask);
						posCurrentRow++;
					}
				}
			}

			line = fileEditor.getNextLine();
		}
	}

    	return(directoryRow);
    }



    /**
     * Returns a new single-row instance sized for the current table.
     */
    public DirectoryRow getRowInstance() {
    	return(new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1));
    }

    /**
     * Returns a new instance with the given number of rows, sized for
     * the current table.
     */
    public DirectoryRow getRowInstance(int rows) {
    	return(new DirectoryRow(tableDefinitions.getNumberOfColumns(), rows));
    }


    public TableDefinitions getTableDefinitionsInstance() {
    	return(new DnsTableDefinitions(serverName, domainName));
    }


    /**
     * Returns a new mask for the current table.
     */
    public DirectoryMask getDirectoryMaskInstance() {
    	return(new DirectoryMask(tableDefinitions));
    }


    public TableDefinitions getCurrentTableDefinitions() {
    	return(tableDefinitions);
    }

    /**
     * Writes the table's default type and class into empty type and class columns and returns the
     * resulting type. When either column is missing nothing is filled and "" is returned.
     */
    private String fillInRequiredColumns(DirectoryRow directoryRow) {

        String comparisonType = "";
	int rows = directoryRow.getNumberOfRows();

        try {
            int type_col_num = tableDefinitions.getColumnNumber("type");
            int class_col_num = tableDefinitions.getColumnNumber("class");

            for (int i = 1; i <= rows; i++) {
                // Set type column to be default if need be
                if (directoryRow.getColumn(type_col_num, i).equals("")) {
                    directoryRow.putColumn(type_col_num, i,
                                            tableDefinitions.getAuxilliaryColumnData(type_col_num));
                }
    
                // Fill in the comparisonType variable for later use
                comparisonType = directoryRow.getColumn(type_col_num, i);

                // Set class column to be default if need be
                if (directoryRow.getColumn(class_col_num, i).equals("")) {
                    directoryRow.putColumn(class_col_num, i,
                                            tableDefinitions.getAuxilliaryColumnData(class_col_num));
                }
            }
        } catch (DirectoryTableException e) {
	  // Column does not exist
	  // nothing to do.
        }

        return(comparisonType); 
    }

    /**
     * Parses one file line into row curRow and returns the number of columns parsed, counting an
     * inline comment as one; 0 means a comment line or a line of separators only. Only columns
     * selected by inputMask are stored, but every token still moves the column counter. The table
     * needs at least one column separator, and the first one is the primary separator.
     */
    private int parseStringIntoRow(String dirStr,
                                   DirectoryRow directoryRow,
				   int curRow,
                                   DirectoryMask inputMask)
     throws DirectoryTableException {

	int curCol;
	int columnsParsed = 0;
	boolean dataFound = false;
	int charPos = 0, beginToken = 0, endToken = 0, totalLength = 0;
        char colSep = 0;

        // Columns are numbered starting at 1.
        curCol = 1;

	char[] tempCharArray = dirStr.toCharArray();
        totalLength = tempCharArray.length;

	char[] commentSeps = (tableDefinitions.getCommentSeparators()).
                toCharArray();
	int comment_length = commentSeps.length;

	char[] colSeps = (tableDefinitions.getColumnSeparators()).
                         toCharArray();	
	int colSeps_length = colSeps.length;
        charPos = 0;
	// First pass: map secondary separators to the primary one, note whether any non-separator
	// character exists, and cut the line at the first comment separator. Setting totalLength to
	// charPos ends this loop after the current character.
	while (charPos < totalLength) {

		// Change all additional column separators to the primary column separator.
                if (colSeps_length > 1) {
                    int i = 1;
		    while (i < colSeps_length) {
		    	if (tempCharArray[charPos] == colSeps[i]) {
				tempCharArray[charPos] = colSeps[0];
			}
		    i++;
		    }
                }

                // If not already found a data character,
                // check.
                if (!dataFound && (tempCharArray[charPos] != colSeps[0])) dataFound = true;

		for (int j = 0; j < comment_length; j++) {

		    if (tempCharArray[charPos] == commentSeps[j]) {
				// A comment separator as the first character marks a whole comment line, even when
				// inline comments are off.
				if (charPos == 0) {
					// Return 0 - no columns parsed.
					return(0);
				}
				// Without inline comments the separator character stays in the line and is parsed
				// as data.
				if ((allowsInlineComment) && 
				    (charPos < totalLength)) {
					if (inputMask.getColumn(
					    tableDefinitions.
					    getNumberOfColumns())) {
						// Add comment string to last column set.
						directoryRow.putColumn(
						    tableDefinitions.
						    getNumberOfColumns(),
						    curRow,
						    new String(tempCharArray,
							       charPos + 1, 
							       totalLength - charPos - 1));
					}
					columnsParsed++;
					// The comment ends the data part of the line.
					totalLength = charPos;
				}
		    }
		}
		charPos++;
	}
	charPos = 0;

	// If no data was found, exit not parsing.
	if (!dataFound) return(columnsParsed);

	// Skip the leading column separators. When only single
	// separators are allowed, each separator stands for an
	// empty column.
	colSep = colSeps[0];
	beginToken = 0;

	if ((beginToken < totalLength) &&
                     (tempCharArray[beginToken] == colSep)) {
	    beginToken++;
	    if (singleSeparatorOnly) curCol++;
	}

	// Example in single-separator mode: "\t\tfoo" counts both tabs as empty columns 1 and 2, and
	// stores foo in column 3.
	while ((beginToken < totalLength) &&
                     (tempCharArray[beginToken] == colSep)) {
	    beginToken++;                  
            if (singleSeparatorOnly) curCol++;
        }

            while (beginToken < totalLength) {

		// Are we looking at a normal data column?
		if (tableDefinitions.getColumnName(curCol).equals("data") == false &&
		    (tableDefinitions.getColumnAttributes(curCol) & 0x40) == 0) {
			// This is the easy case (most cases),
			// One line contains one row of column information.
                    
			endToken = beginToken;

			while ((endToken < totalLength) && 
			       (tempCharArray[endToken] != colSep)) {
			    endToken++;
			}
                
			// If the endToken != beginToken, we have a
			// non-zero length string == validate and store
			// the substring in a column.
			if (endToken != beginToken) {
                            
				// A non-numeric ttl means the ttl column was
				// left out; store the token in the next column.
				if (tableDefinitions.getColumnName(curCol).equals("ttl")) {
					int ttlvalue = 0;
					// A value outside int range also fails to parse, so it is shifted to the next
					// column the same way.
					try {
						// Validate TTL value
						ttlvalue = (Integer.valueOf(new String(tempCharArray, beginToken,
									 endToken - beginToken))).intValue();
					} catch (NumberFormatException e) {
					curCol++;
					}
				}

				if (inputMask.getColumn(curCol)) {
				    directoryRow.putColumn(curCol, curRow, 
							   new String(tempCharArray,
							   beginToken,
							   endToken - beginToken));
				}
				curCol++;
				columnsParsed++;
			}

			// Remove any leading white space.
			beginToken = endToken + 1;
			// In single-separator mode each extra separator is an empty column, so "a\t\tb" puts a
			// in column 1 and b in column 3; otherwise runs of separators collapse.
			while ((beginToken < totalLength) && (
					tempCharArray[beginToken] == colSep)) {
			    beginToken++;
                            if (singleSeparatorOnly) curCol++;
			}
		} else {
                    
			// The data column takes the rest of the line.
			if (inputMask.getColumn(curCol)) {
			    directoryRow.putColumn(curCol, curRow,
						   new String(tempCharArray, 
						   beginToken, 
						   totalLength - beginToken));
			}

			columnsParsed++;
			break;
		}
        }

        return(columnsParsed);
    }


    private String getRowAsString(DirectoryRow directoryRow, int rowNumber)
        throws DirectoryTableException {

        // If comment column exist and has data,
        // append comment after inserting comment separator
        String line = "";

        // The column separators must be non-empty, or charAt(0) throws; so must the comment
        // separators when inline comments are allowed.
        char colSeparator = tableDefinitions.getColumnSeparators().charAt(0);
        char commentSeparator = allowsInlineComment ? tableDefinitions.getCommentSeparators().charAt(0) : ' ';
        int curCol = 0;
        int maxCol = 0;

        // Only allow inline comments if table is configured to allow it.
        if (allowsInlineComment) {
		    maxCol = tableDefinitions.getNumberOfColumns() - 1;
		    curCol = tableDefinitions.getNumberOfColumns();
        } else {
            maxCol = tableDefinitions.getNumberOfColumns();
        }

        for (int i = 1; i <= maxCol; i++) {
            
	    // Separate every column after the first.
	    if (i != 1) {
	        line = line + colSeparator;
	    }

            // Insert data if need be
            if (!directoryRow.getColumn(i, rowNumber).equals("")) {
                    line = line.concat(directoryRow.getColumn(i, rowNumber));
            }
        }

        // Append comment if need be.
        if (allowsInlineComment) {
            if (!directoryRow.getColumn(curCol, rowNumber).equals("")) {
                line = line.concat(commentSeparator +
                                   directoryRow.getColumn(curCol, rowNumber));
            }
        }

	return(line);
    }

    // setup method needed for table setup
    public void setup() {}


    public void setContext(String context)
    throws DirectoryTableException {
        // Only the local server is supported.
        serverName = DirectoryUtility.getContextProperty(context, "serverName");
        domainName = DirectoryUtility.getContextProperty(context, "domainName");

        if (!DirectoryUtility.isLocalServer(serverName)) {
            throw new DirectoryTableOperationNotSupportedException(
		"Remote DNS");
        }
    }

    /**
     * Returns the names of master zones in the named configuration, leaving out zones ending in
     * IN-ADDR.ARPA in any letter case; null when there are none, when the file lacks the required
     * access, or on a load error.
     */
    private Vector getDomains(int access) {
	NamedConf namedConf = null;
        Vector zones = null;
	Vector returnZones = null;

	try {
            namedConf = new NamedConf();

	    // see if access is ok
	    if ((access & 2) == 2) {
		    if (DirectoryTableLibrary.fileAccess(namedConf.getFileName(),
			2) != 0) {
			    return(returnZones);
		    }
	    } else {
		    if (DirectoryTableLibrary.fileAccess(namedConf.getFileName(),
			4) != 0) {
			    return(returnZones);
		    }
	    }

	    namedConf.load();
            zones = namedConf.getSections("zone");

	    if (zones != null) {
		    returnZones = new Vector();
		    for (int i = 0; i < zones.size(); i++) {
			    NamedConfSection newSection =
				    (NamedConfSection)zones.get(i);
			    Vector sectionModifiers = newSection.
				    getSectionModifiers();
			    if (sectionModifiers != null) {
				    // The first section modifier is the zone name; only the first value of the
				    // type attribute is checked.
				    String domainName = (String)sectionModifiers.get(0);
				    if (!domainName.toUpperCase().endsWith(
					"IN-ADDR.ARPA")) {
					    Vector typeValue = newSection.
						    getAttributeValue("type");
					    if (typeValue != null) {
						    if (typeValue.get(0).
							equals("master") == true) {
							    returnZones.
								addElement(domainName);
						    }
					    }
				    }
			    }
		    }
	    }
	    if (returnZones != null && returnZones.size() > 0) {
		return(returnZones);
	    } else {
		returnZones = null;
	    }
	} catch (DirectoryTableException e) {
            returnZones = null;
        }

	return(returnZones);
    }

    /**
     * Returns the scopes ("dns:/host/domain") of the master zones
     * configured on the local host.
     * 
     * @param   access  Requested access; with write access the named
     *                  configuration file must be writable, otherwise
     *                  readable.
     *
     * @return          Vector of found scopes, or null if none are found.
     */
    public Vector getScopes(int access) {
	String newString = null;
	String hostIPName = null;
	Vector returnScopes = null;

	try {
	    hostIPName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    hostIPName = "";
	}

	// Now get all scopes. 
	Vector domains = getDomains(access);

	// No scopes were retrieved.
	if ((domains == null) || (domains.size() <= 0)) {
		return(returnScopes);
	}

	returnScopes = new Vector();
	for (int i = 0; i < domains.size(); i++) {
	    newString = "dns:/" + hostIPName + "/" + domains.elementAt(i);
	    returnScopes.addElement(newString);
	}

	domains = null;
	return(returnScopes);
    }

    public void refreshSetup() {}
}
