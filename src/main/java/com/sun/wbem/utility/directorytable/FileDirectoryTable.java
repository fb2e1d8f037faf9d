/*
 * Maps a directory table onto a text file, one row per line. Table definitions, either loaded by
 * name or passed in, supply the mapped file path, the separators and the attribute bits. open and
 * create copy those bits into flags, build a FileEditor over the file, and build a mask with every
 * column set. Reads and edits walk the file with the editor's getFirstLine/getNextLine cursor,
 * turn each line into a DirectoryRow with parseStringIntoRow, and test it against a template.
 * Writes turn rows back into lines with getRowAsString. The cursor is shared by every scan, and
 * open or create must run before any row method, because only they set tableDefinitions and
 * fileEditor.
 */
package com.sun.wbem.utility.directorytable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class FileDirectoryTable implements DirectoryTable, TableSetup {

    /**
     * Growth step for the result in getAll(DirectoryMask): slots are added five at a time, and the
     * unused ones are trimmed at the end.
     */
    private static int ROW_INCREMENT = 5;
    /**
     * Holds the file's lines and the line cursor that every scan moves; it is rebuilt by each open
     * or create and set to null by close.
     */
    FileEditor fileEditor;
    TableDefinitions tableDefinitions;
    /**
     * Attribute bit 2: when set, each separator ends exactly one column, so a run of separators
     * steps over empty columns in parseStringIntoRow.
     */
    boolean singleSeparatorOnly;
    /**
     * Attribute bit 4: on read, text after a comment character goes into the last column; on
     * write, that column goes back after the first comment character.
     */
    boolean allowsInlineComment;
    boolean allowEscapes;
    boolean caseSensitive;
    /**
     * Set by addRow, deleteRow and modifyRow; only flush and close clear it.
     */
    boolean needsFlush;
    /**
     * Mask with every column set, built on open or create; it is the default for parsing and
     * getAll, so rows are read in full.
     */
    DirectoryMask allSetMask;

    /**
     * Builds access bits for the file that the named table maps to. If the mode 0 check fails, the
     * result is 0 and no other check runs. A passing mode 2 check adds 0xb (bits 1, 2 and 8), and
     * a passing mode 4 check adds bit 4, so a file that passes all three gives 0xf.
     */
    public int access(String tableName) throws DirectoryTableException {
	TableDefinitions tableDefinition;
	String fileName;
	int accessFlags = 0;

	tableDefinition = new FileTableDefinitions();
	tableDefinition.loadTableDefinitions(tableName);
	fileName = tableDefinition.getMappedTableName();
	if (DirectoryTableLibrary.fileAccess(fileName, 0) != 0) {
	    return accessFlags;
	}
	if (DirectoryTableLibrary.fileAccess(fileName, 2) == 0) {
	    accessFlags |= 0xb;
	}
	if (DirectoryTableLibrary.fileAccess(fileName, 4) == 0) {
	    accessFlags |= 4;
	}
	return accessFlags;
    }

    /**
     * Same bit building as the by-name form, but it uses the given definitions without loading
     * anything.
     */
    public int access(TableDefinitions tableDefinition) throws DirectoryTableException {
	String fileName;
	int accessFlags = 0;

	fileName = tableDefinition.getMappedTableName();
	if (DirectoryTableLibrary.fileAccess(fileName, 0) != 0) {
	    return accessFlags;
	}
	if ( DirectoryTableLibrary.fileAccess(fileName, 2) == 0) {
	    accessFlags |= 0xb;
	}
	if (DirectoryTableLibrary.fileAccess(fileName, 4) == 0) {
	    accessFlags |= 4;
	}
	return accessFlags;
    }

    /**
     * Loads definitions for the name and throws DirectoryTableDoesNotExistException when the mode
     * 0 check on the mapped file fails. No field changes before that check, so a failed open
     * leaves the previous table state in place.
     */
    public void open(String tableName) throws DirectoryTableException {
	TableDefinitions newtableDefinitions;

	newtableDefinitions = new FileTableDefinitions();
	newtableDefinitions.loadTableDefinitions(tableName);
	if (DirectoryTableLibrary.fileAccess(newtableDefinitions.getMappedTableName(), 0) != 0) {
	    throw new DirectoryTableDoesNotExistException(tableName, "file", tableName);
	}
	tableDefinitions = newtableDefinitions;
	// Bits used here: 2 single separator, 4 inline comments, 0x10 escapes, 8 case sensitive. Bit 1
	// (read only) is not stored; each write method tests it directly.
	singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
	allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
	allowEscapes = (tableDefinitions.getTableAttributes() & 0x10) == 0x10;
	caseSensitive = (tableDefinitions.getTableAttributes() & 8) == 8;
	fileEditor = new FileEditor( tableDefinitions.getMappedTableName(), tableDefinitions.getTableAttributes());
	// The mask is built after tableDefinitions is assigned, because getDirectoryMaskInstance reads
	// that field.
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Uses the caller's definitions instead of loading them; the exception names both the table
     * and the mapped file.
     */
    public void open(TableDefinitions newtableDefinitions) throws DirectoryTableException {
	if (DirectoryTableLibrary.fileAccess(newtableDefinitions.getMappedTableName(), 0) != 0) {
	    throw new DirectoryTableDoesNotExistException(newtableDefinitions.getTableName(), "file",
							  newtableDefinitions.getMappedTableName());
	} else {
	    tableDefinitions = newtableDefinitions;
	}
	singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
	allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
	allowEscapes = (tableDefinitions.getTableAttributes() & 0x10) == 0x10;
	fileEditor = new FileEditor( tableDefinitions.getMappedTableName(), tableDefinitions.getTableAttributes());
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Creates the mapped file with the definitions' user and group, and with their access
     * converted to a mode. The create result goes through errnoToException together with the
     * definitions, and the fields are set only after that call returns.
     */
    public void create(TableDefinitions newtableDefinitions) throws DirectoryTableException {
	int accessMode;
	accessMode = 0;
	accessMode = DirectoryTableLibrary.convertAccessToMode(newtableDefinitions.getAccess());
	DirectoryTableLibrary.errnoToException(DirectoryTableLibrary.fileCreate(newtableDefinitions.getMappedTableName(), newtableDefinitions.getUser(), newtableDefinitions.getGroup(), accessMode), newtableDefinitions);
	tableDefinitions = newtableDefinitions;
	singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
	allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
	allowEscapes = (tableDefinitions.getTableAttributes() & 0x10) == 0x10;
	caseSensitive = (tableDefinitions.getTableAttributes() & 8) == 8;
	fileEditor = new FileEditor(tableDefinitions.getMappedTableName(), tableDefinitions.getTableAttributes());
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
	return;

    }

    /**
     * Loads definitions for the name, then creates the file and sets up the fields exactly as
     * create(TableDefinitions) does.
     */
    public void create(String tableName) throws DirectoryTableException {
	TableDefinitions newtableDefinitions;
	int accessMode;
	accessMode = 0;
	newtableDefinitions = new FileTableDefinitions();
	newtableDefinitions.loadTableDefinitions(tableName);
	accessMode = DirectoryTableLibrary.convertAccessToMode(newtableDefinitions.getAccess());
	DirectoryTableLibrary.errnoToException(DirectoryTableLibrary.fileCreate(newtableDefinitions.getMappedTableName(), newtableDefinitions.getUser(), newtableDefinitions.getGroup(), accessMode), newtableDefinitions);
	tableDefinitions = newtableDefinitions;
	singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
	allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
	allowEscapes = (tableDefinitions.getTableAttributes() & 0x10) == 0x10;
	caseSensitive = (tableDefinitions.getTableAttributes() & 8) == 8;
	fileEditor = new FileEditor(tableDefinitions.getMappedTableName(), tableDefinitions.getTableAttributes());
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;

    }

    /**
     * Removes the mapped file and passes the result to errnoToException; the fields of the
     * currently open table are left untouched.
     */
    public void delete(TableDefinitions newtableDefinitions) throws DirectoryTableException {
	int accessMode;
	accessMode = 0;
	DirectoryTableLibrary.errnoToException(DirectoryTableLibrary.fileDelete(newtableDefinitions.getMappedTableName()), newtableDefinitions);
    }

    /**
     * Loads definitions for the name, then removes the mapped file as delete(TableDefinitions)
     * does.
     */
    public void delete(String tableName) throws DirectoryTableException {
	TableDefinitions newtableDefinitions;
	int accessMode;
	accessMode = 0;
	newtableDefinitions = new FileTableDefinitions();
	newtableDefinitions.loadTableDefinitions(tableName);
	DirectoryTableLibrary.errnoToException(DirectoryTableLibrary.fileDelete(newtableDefinitions.getMappedTableName()), newtableDefinitions);

    }

    /**
     * close never throws: a flush failure is swallowed and needsFlush is cleared. Afterwards the
     * definitions, editor and mask are null, so any row method needs a new open or create first.
     */
    public void close() {
	try{
	    flush();
	}
	catch (DirectoryTableException e){
	    needsFlush = false;
	}
	tableDefinitions = null;
	fileEditor = null;
	singleSeparatorOnly = false;
	allowsInlineComment = false;
	allowEscapes = false;
	allSetMask = null;

    }

    /**
     * Only resets needsFlush; no file work happens in this method.
     */
    public void flush() throws DirectoryTableException {
	if (needsFlush == true) {
	    needsFlush = false;
	}

    }

    /**
     * Appends every row of addRow as a line, but first scans the whole file. If any existing line
     * matches any of those rows, it throws DirectoryTableRowNotUniqueException before anything is
     * added. Rows inside addRow are not compared with each other. Attribute bit 1 rejects the call
     * as read only.
     */
    public void addRow( DirectoryRow addRow) throws DirectoryTableException {
    DirectoryRow aRow;
    String aString;
    String tmpString;
	if ((tableDefinitions.getTableAttributes() & 1) == 1) {
	    throw new DirectoryTableAccessException("EXM_READONLY");
	}
	// A one-row scratch row is reused for every line; clearRow(1) before each parse keeps values
	// from a longer earlier line from carrying over.
	aRow = new DirectoryRow( tableDefinitions.getNumberOfColumns());
	aString = fileEditor.getFirstLine();
	if (aString != null) {
	    parseStringIntoRow(aString,aRow,1,allSetMask);
	    // Comment lines and separator-only lines parse to an empty row and are skipped.
	    if (!aRow.isEmpty()) {
		for (int j =1; j <=addRow.getNumberOfRows(); j++) {
		    if (addRow.matchRow(aRow,1,j,tableDefinitions)) {
			throw new DirectoryTableRowNotUniqueException();
		    }
		}
	    }

	    aString = fileEditor.getNextLine();
	    while (aString != null) {
		aRow.clearRow(1);
		parseStringIntoRow(aString,aRow,1,allSetMask);
		if (!aRow.isEmpty()) {
		    for (int j =1; j <=addRow.getNumberOfRows(); j++) {
			if (addRow.matchRow(aRow,1,j,tableDefinitions)) {
			    throw new DirectoryTableRowNotUniqueException();
			}
		    }
		}
		aString = fileEditor.getNextLine();
	    }
	}
	// Rows are appended in order 1..n, each rendered by getRowAsString.
	for (int j=1; j <= addRow.getNumberOfRows(); j++) {
	    tmpString = getRowAsString(addRow,j);
	    fileEditor.addLine(tmpString);
	}
	needsFlush = true;
    }

    /**
     * Removes one file line for each row of deleteRow. Slot i-1 of deleteVector keeps the text of
     * a line matching row i. If any slot stays null, the method throws
     * DirectoryTableRowNotFoundException before deleting anything, so the deletion is all or
     * nothing. Lines are removed by their text.
     */
    public void deleteRow( DirectoryRow deleteRow) throws DirectoryTableException {
	DirectoryRow aRow;
	String aString;
	Vector deleteVector;
	if ((tableDefinitions.getTableAttributes() & 1) == 1) {
	    throw new DirectoryTableAccessException("EXM_READONLY");
	}
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	aString = fileEditor.getFirstLine();
	int numberOfRows = deleteRow.getNumberOfRows();
	deleteVector = new Vector();
	// setSize fills every slot with null, which stands for "not matched yet".
	deleteVector.setSize(numberOfRows);
	if (aString != null) {
	    parseStringIntoRow(aString,aRow,1,allSetMask);
	    if (!aRow.isEmpty()){
		for (int i = 1; i <= numberOfRows; i++) {
		    if (deleteRow.matchRow(aRow, 1, i, tableDefinitions)) {
			// Later matches overwrite the slot, so the last matching line wins. Two template rows
			// that match the same line store the same text.
			deleteVector.setElementAt(aString, i-1);
		    }
		}
	    }
	    aString = fileEditor.getNextLine();
	    while (aString != null) {
		aRow.clearRow(1);
		parseStringIntoRow(aString,aRow,1,allSetMask);
		if (!aRow.isEmpty()){
		    for (int i = 1; i <= numberOfRows; i++) {
			if (deleteRow.matchRow(aRow, 1, i, tableDefinitions)) {
			    deleteVector.setElementAt(aString, i-1);
			}
		    }
		}
		aString = fileEditor.getNextLine();
	    }
	}
	// Every slot is checked before the first deleteLine, so a partial match never changes the
	// file.
	for (int j=0; j < numberOfRows; j++) {
	    if (deleteVector.elementAt(j) == null) {
		throw new DirectoryTableRowNotFoundException();
	    }
	}
	for (int j=0; j < numberOfRows; j++) {
	    fileEditor.deleteLine((String)deleteVector.elementAt(j));
	}
	needsFlush = true;
    }

    /**
     * Replaces the first line whose parsed row matches searchRow with row 1 of replacementRow,
     * then returns; later matching lines are untouched. An empty file or no match throws
     * DirectoryTableRowNotFoundException.
     */
    public void modifyRow( DirectoryRow searchRow, DirectoryRow replacementRow) throws DirectoryTableException {
	DirectoryRow aRow;
	String aString;
	String tmpString;
	if ((tableDefinitions.getTableAttributes() & 1) == 1) {
	    throw new DirectoryTableAccessException("EXM_READONLY");
	}
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	aString = fileEditor.getFirstLine();
	// The replacement text is built once, before scanning.
	tmpString = getRowAsString(replacementRow,1);
	if (aString == null) {
	    throw new DirectoryTableRowNotFoundException();
	}
	// The unparsed line text is kept because modifyLine locates the line by that text.
	String ori = aString;
	parseStringIntoRow(aString,aRow,1,allSetMask);
	if (aRow.getNumberOfColumns() > 0) {
	    if (searchRow.matchRow(aRow,1,tableDefinitions)) {
		fileEditor.modifyLine(ori, tmpString);
		needsFlush = true;
	    return;
	    }
	}
	aString = fileEditor.getNextLine();
	while (aString != null) {
	    aRow.clearRow(1);
	    String aString1 = aString;
	    parseStringIntoRow(aString,aRow,1,allSetMask);
	    if (aRow.getNumberOfColumns() > 0) {
		if (searchRow.matchRow(aRow,1,tableDefinitions)) {
		    fileEditor.modifyLine(aString1, tmpString);
		    needsFlush = true;
		    return;
		}
	    }
	    aString = fileEditor.getNextLine();
	}
	throw new DirectoryTableRowNotFoundException();
    }

    /**
     * Passes a fresh empty row as the template to getFirstRow(SearchTemplate), since a
     * DirectoryRow is accepted there.
     */
    public DirectoryRow getFirstRow() throws DirectoryTableException {
	DirectoryRow returnRow;
	returnRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	return getFirstRow(returnRow);
    }

    /**
     * Passes a fresh empty row as the template and resumes from the editor's current line.
     */
    public DirectoryRow getNextRow() throws DirectoryTableException {
	DirectoryRow aRow;
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	return getNextRow(aRow);
    }

    /**
     * Moves the cursor to the first line and returns the first row that matches, or null when the
     * file is empty or nothing matches. Each call returns a new row object, and the cursor stays
     * on the matched line, so getNextRow continues after it.
     */
    public DirectoryRow getFirstRow(SearchTemplate searchRow) throws DirectoryTableException {
	DirectoryRow aRow;
	String aString;
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	aString = fileEditor.getFirstLine();
	if (aString == null) {
	    return null;
	}
	parseStringIntoRow(aString, aRow,1,allSetMask);
	if (!aRow.isEmpty()) {
	    if (searchRow.matchRow(aRow, 1, tableDefinitions)) {
		return aRow;
	    }
	}
	aString = fileEditor.getNextLine();
	while (aString != null) {
	    aRow.clearRow(1);
	    parseStringIntoRow(aString, aRow, 1,allSetMask);
	    if (!aRow.isEmpty()){
		if (searchRow.matchRow(aRow, 1, tableDefinitions)) {
		    return aRow;
		}
	    }
	    aString = fileEditor.getNextLine();
	}
	return null;
    }

    /**
     * Does not reset the cursor. It resumes after whatever line the last scan of fileEditor read,
     * including scans by addRow or getAll, so getFirstRow should position the cursor first.
     */
    public DirectoryRow getNextRow(SearchTemplate searchRow) throws DirectoryTableException {
	DirectoryRow aRow;
	String aString;
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	aString = fileEditor.getNextLine();
	while (aString != null) {
	    aRow.clearRow(1);
	    parseStringIntoRow(aString, aRow,1,allSetMask);
	    if (!aRow.isEmpty()){
		if (searchRow.matchRow(aRow, 1, tableDefinitions)) {
		    return aRow;
		}
	    }
	    aString = fileEditor.getNextLine();
	}
	return null;
    }

    public DirectoryRow getAll() throws DirectoryTableException {
	return getAll(allSetMask);
    }

    /**
     * Collects every line with at least one parsed value into one multi-row result, filling only
     * the columns set in theMask. Returns null when the file is empty or no line yields a value.
     */
    public DirectoryRow getAll(DirectoryMask theMask) throws DirectoryTableException {
	DirectoryRow aRow;
	String aString;
	int currentIndex=1;
	int extraRows=ROW_INCREMENT;
	int count =0;
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(),ROW_INCREMENT);
	aString = fileEditor.getFirstLine();
	if (aString == null) {
	    return null;
	}
	int found=0;
	found=parseStringIntoRow(aString,aRow,currentIndex,theMask);
	// found is the count from parseStringIntoRow; it is 0 for comment, empty and separator-only
	// lines, so those lines take no slot.
	if (found > 0) {
	    count++;
	    extraRows--;
	    // extraRows counts the free slots left; when the last one is used, five more are added.
	    if (extraRows == 0) {
		aRow.addRows(ROW_INCREMENT);
		extraRows = ROW_INCREMENT;
	    }

	    currentIndex++;
	}
	aString = fileEditor.getNextLine();
	while (aString != null) {
	    found=0;
	    found=parseStringIntoRow(aString,aRow,currentIndex, theMask);
	    if (found > 0) {
		count++;
		extraRows--;
		if (extraRows == 0) {
		    aRow.addRows(ROW_INCREMENT);
		    extraRows = ROW_INCREMENT;
		}

		currentIndex++;
	    }
	    aString = fileEditor.getNextLine();
	}
	//If no records were found or the table is empty return null
	if (currentIndex==1 && aRow.isEmpty(currentIndex)){
	    return null;
	}
	// Trims the free slots. Three rows found: extraRows goes 5 to 2, currentIndex ends at 4, count
	// is 1, and rows 5 then 4 are deleted, leaving 1..3. Five rows found: the fifth triggers
	// addRows for 10 slots, extraRows is back to 5, currentIndex is 6, and rows 10 down to 6 are
	// deleted.
	count=extraRows-1;
	for (int j=count; j >=0; j--) {
	    aRow.deleteRow(currentIndex+j);
	}
	return aRow;
    }

    public DirectoryRow getAll(SearchTemplate searchRow) throws DirectoryTableException {
	return getAll(searchRow, allSetMask);
    }

    /**
     * Each line is parsed into bRow with theMask for the match test, so the template only sees
     * masked columns. A matching line is then parsed again into the result at index currentRows.
     * Returns null when nothing matches.
     */
    public DirectoryRow getAll(SearchTemplate searchRow,  DirectoryMask theMask) throws DirectoryTableException {
    DirectoryRow aRow=null;
	String aString;
	String bString;
	aString = fileEditor.getFirstLine();
	int currentRows=0;
	if (aString == null) {
	    return aRow;
	}
	DirectoryRow bRow;
	bRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(),1);
	parseStringIntoRow(aString, bRow,1,theMask);
	if (!bRow.isEmpty()){
	    if (searchRow.matchRow(bRow, 1, tableDefinitions)) {
		if(currentRows == 0) {
		    aRow= new DirectoryRow(tableDefinitions.getNumberOfColumns(),1);
		    currentRows=1;
		}
		parseStringIntoRow(aString,aRow,currentRows,theMask);
		currentRows++;
	    }
	}
	aString = fileEditor.getNextLine();
	while (aString != null) {
	    bRow.clearRow(1);
	    parseStringIntoRow(aString,bRow,1,theMask);
	    if (!bRow.isEmpty()){
		if (searchRow.matchRow(bRow, 1, tableDefinitions)) {
		    bString=aString;
		    // The first match creates a one-slot result; each later match adds one slot before
		    // writing into it.
		    if(currentRows == 0) {//check to put value in the right place
			aRow= new DirectoryRow(tableDefinitions.getNumberOfColumns(),1);
			currentRows=1;
		    }
		    else {
			aRow.addRows(1);
		    }
		    parseStringIntoRow(bString,aRow,currentRows,theMask);
		    currentRows++;
		}
	    }
	    aString = fileEditor.getNextLine();
	}
	return aRow;
    }

    /**
     * Empty one-row instance sized to the open table's columns; it reads tableDefinitions, so open
     * or create must run first.
     */
    public DirectoryRow getRowInstance() {
	DirectoryRow aRow;
	aRow = new DirectoryRow( tableDefinitions.getNumberOfColumns(),1);
	return aRow;
    }

    public DirectoryRow getRowInstance(int rowIncrement) {
	DirectoryRow aRow;
	aRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(),rowIncrement);
	return aRow;
    }

    public TableDefinitions getTableDefinitionsInstance() {
	TableDefinitions aTableDefs;
	aTableDefs = new FileTableDefinitions();
	return aTableDefs;
    }

    /**
     * Built from the current definitions, so it needs tableDefinitions to be set already.
     */
    public DirectoryMask getDirectoryMaskInstance() {
	DirectoryMask aDirectoryMask;
	aDirectoryMask = new DirectoryMask(tableDefinitions);
	return aDirectoryMask;
    }

    public TableDefinitions getCurrentTableDefinitions() {
	return this.tableDefinitions;
    }

    public int parseStringIntoRow(String inString, DirectoryRow aRow, int rowNumber) throws DirectoryTableException {
	return parseStringIntoRow(inString,aRow,rowNumber,allSetMask);
    }

    /**
     * Splits one line into the columns of row rowNumber of aRow, writing only columns set in
     * theMask. Returns the number of values found, including an inline comment and values in
     * columns the mask skips. Empty, separator-only and leading-comment lines return 0.
     */
    public int parseStringIntoRow(String inString, DirectoryRow aRow, int rowNumber, DirectoryMask theMask) throws DirectoryTableException {
	int currentIndex=0;
	int vp1,vp2,eCol,currentColumn,j;
	int foundNonSep;
	currentColumn=1;
	int columnValueStartPlace=0;
	int columnValueEndPlace = 0;
	char cPlace,sep;
	char[] cSep,cCommentCheck;
	char[] inStringCharArray;
	inStringCharArray = inString.toCharArray();
	/* hack for aliases file. */
	boolean treatAdjacentSeparatorAsOne = !(tableDefinitions.getTableName().equals("aliases"));
	vp2 = inStringCharArray.length;
	cCommentCheck = tableDefinitions.getCommentSeparators().toCharArray();
	vp1 = cCommentCheck.length;
	cSep = tableDefinitions.getColumnSeparators().toCharArray();
	eCol = cSep.length;
	foundNonSep = 0;
	// First pass: turns every secondary column separator into the first one, notes whether any
	// non-separator character exists, and handles comment characters.
	for (j = 0; j < vp2; j++) {
	    if (eCol > 1) {
		for (int k = 1; k < eCol; k++) {
		    if (inStringCharArray[j] == cSep[k]) {
			inStringCharArray[j] = cSep[0];
		    }
		}
	    }
	    if (foundNonSep == 0 && inStringCharArray[j] != cSep[0]) {
		foundNonSep = 1;
	    }
	    if (vp1 > 0) {
		for (int k = 0; k < vp1; k++) {
		    if (inStringCharArray[j] == cCommentCheck[k]) {
			// A comment character in the first position makes the whole line a comment; nothing is
			// written.
			if (j == 0) {
			    return currentIndex;
			}
			// Without inline comments, a comment character after the first position stays ordinary
			// text. With them, the text after it fills the last column, and vp2 = j cuts the line
			// there, ending this loop and the column parsing. For example, "a:b#x" puts "x" in the
			// last column and parses only "a:b".
			if (allowsInlineComment && (j < vp2)) {
			    if (theMask.getColumn(tableDefinitions.getNumberOfColumns())) {
				aRow.putColumn(tableDefinitions.getNumberOfColumns(),rowNumber,(new String(inStringCharArray,j+1,vp2-(j+1))));
			    }
			    currentIndex++;
			    vp2 = j;
			}
		    }
		}
	    }
	}
	// Empty and all-separator lines return here, which also keeps the read of inStringCharArray[0]
	// below from failing on an empty string.
	if (foundNonSep == 0) {
	    return currentIndex;
	}
	sep = cSep[0];
	cPlace = inStringCharArray[0];

	// With singleSeparatorOnly, a leading separator marks an empty first column, so ":b" puts b in
	// column 2.
	if (cPlace==sep) {
	    columnValueStartPlace++;
	    if (singleSeparatorOnly) {
		currentColumn++;
	    }
	}
	// Except for the table named "aliases", a whole run of leading separators is skipped. With
	// singleSeparatorOnly, "::c" puts c in column 3; without it, c goes to column 1.
	if (treatAdjacentSeparatorAsOne) {
	    while(cPlace==sep && (columnValueStartPlace<vp2)) {
		cPlace=inStringCharArray[columnValueStartPlace];
		if (cPlace==sep) {
		    columnValueStartPlace++;
		    if (singleSeparatorOnly) {
			currentColumn++;
		    }
		}
	    }
	}

	while (columnValueStartPlace < vp2) {
	    // Column attribute 0x40: the rest of the line from here, separators included, goes into
	    // this column and parsing ends.
	    if ((tableDefinitions.getColumnAttributes(currentColumn)&
		 0x40)>0){
		if (theMask.getColumn(currentColumn)){
		    aRow.putColumn(currentColumn,rowNumber,(new
			String(inStringCharArray,columnValueStartPlace,
			vp2-columnValueStartPlace)));
		}
		currentIndex++;
		return currentIndex;
	    }
	    columnValueEndPlace=columnValueStartPlace;
	    while (columnValueEndPlace<vp2&&inStringCharArray[columnValueEndPlace] != sep) {
		columnValueEndPlace++;
	    }

	    // An empty field does not advance the column. Only the "aliases" table reaches this case,
	    // so there "a::b" puts b in column 2.
	    if (columnValueEndPlace!=columnValueStartPlace) {
		if (theMask.getColumn(currentColumn)){
		    aRow.putColumn(currentColumn,rowNumber,(new String(inStringCharArray,columnValueStartPlace,columnValueEndPlace-columnValueStartPlace)));
		}
		currentColumn++;
		currentIndex++;
		// Stops once past the mask's last set column, so later columns are never scanned.
		if (theMask.getLastColumnSet() < currentColumn) {
		    return currentIndex;
		}
	    }
	    columnValueStartPlace=columnValueEndPlace+1;
	    // With ':' and singleSeparatorOnly, "a::c" stores a in column 1, skipping the second ':'
	    // moves to column 3, and c lands in column 3, which matches getRowAsString output. Without
	    // singleSeparatorOnly, "a  c" with a space separator puts c in column 2.
	    if (treatAdjacentSeparatorAsOne) {
		while(columnValueStartPlace<vp2 && inStringCharArray[columnValueStartPlace]==sep) {
		    columnValueStartPlace++;
		    if (singleSeparatorOnly) {
			currentColumn++;
		    }
		}
	    }
	}
	return currentIndex;
    }

    /**
     * Columns are joined with the first column separator. An empty column leaves adjacent
     * separators, so positions are kept. Example: with ':' the values "a", "", "c" give "a::c".
     * With inline comments, the last column is appended after the first comment character, for
     * example "a::c#note". Inline comments need at least one comment separator character.
     */
    public String getRowAsString(DirectoryRow theRow, int rowNumber) throws DirectoryTableException {
	String value="";
	char sep=tableDefinitions.getColumnSeparators().charAt(0);
	char cSep=allowsInlineComment ? tableDefinitions.getCommentSeparators().charAt(0) : ' ';
	int colNum=0;
	int max=0;
	if (allowsInlineComment) {
	    max=tableDefinitions.getNumberOfColumns()-1;
	    colNum=tableDefinitions.getNumberOfColumns();
	}
	else {
	    max=tableDefinitions.getNumberOfColumns();
	}
	for (int i = 1; i <= max; i++) {
	    if (i!=1) {
		value=value + sep;
	    }
	    // Each column from 1 to max must be non-null, because equals is called on it; an empty
	    // string only leaves the separator.
	    if(!(theRow.getColumn(i,rowNumber).equals(""))) {
		value=value + theRow.getColumn(i,rowNumber);
	    }
	}
	if (allowsInlineComment && (!theRow.getColumn(colNum,rowNumber).equals(""))) {
	    value=value + cSep + theRow.getColumn(colNum,rowNumber);
	}
	return value;
    }

    public void setContext(String contextName) throws DirectoryTableException {
	/* Not implemented. */
    }

    public Vector getScopes(int level) {
    String hostName;
	Vector scopeVector;
	TableDefinitions definitions;
	String fileName;


	try {
	    InetAddress me = InetAddress.getLocalHost();
	    hostName = me.getHostName();
	} catch (UnknownHostException e) {
	    hostName = "";
	}

	scopeVector = null;
	definitions = (TableDefinitions)new FileTableDefinitions();
	try {
	    definitions.loadTableDefinitions("group");
	} catch (Exception e) {
	    return scopeVector;
	}
	fileName = definitions.getMappedTableName();
	if ((level & 2) == 2) {
	    if (DirectoryTableLibrary.fileAccess(fileName, 2) == 0) {
		scopeVector = new Vector();
		scopeVector.addElement( "file:/" + hostName + "/" + hostName);
	    }
	} else {
	    if (DirectoryTableLibrary.fileAccess(fileName, 4) == 0) {
		scopeVector = new Vector();
		scopeVector.addElement( "file:/" + hostName + "/" + hostName);
	    }

	}
	return scopeVector;
    }

    /**
     * Both setup hooks do nothing.
     */
    public void setup() {}
    public void refreshSetup() {}

}
