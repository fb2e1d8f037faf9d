package com.sun.wbem.utility.directorytable;

import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * <p>This class provides an interface to access the NIS+ data tables.
 * Refer to <CODE>DirectoryTable</CODE> interface for the operations
 * allowed on the table.</p>
 *
 * <p>A shadow table is stored in the shadow column of the NIS+ passwd
 * table; the password field is shared between passwd and shadow.</p>
 */
public class NisplusDirectoryTable implements DirectoryTable, TableSetup {
    TableDefinitions tableDefinitions;
    TableDefinitions passwdTableDefinitions;
    boolean needsFlush;
    String domainName;
    String serverName;
    String dataType;
    boolean isShadow;
    boolean isPasswd;
    /**
     * -1 means no open session. open and create replace it, and close restores it.
     */
    int sessionDescriptor=-1;
    DirectoryMask allSetMask;
    /**
     * Compared with <=, so it allows up to ten retries after the first attempt.
     */
    int NISPLUS_RETRYLIMIT=9;
    /**
     * Construct an NIS+ directory table object.
     */
    public NisplusDirectoryTable (){
	isShadow=false;
	isPasswd=false;
	dataType="";	
    }

    /**
     * This method gives the scope of the opened table.
     * 
     * @return int      Access Scope of the table for the current user
     */
    public int access(String tableName) throws DirectoryTableException{
	int access=0;
	TableDefinitions tableDefinitions;
	tableDefinitions = new NisplusTableDefinitions(serverName, domainName);
	tableDefinitions.loadTableDefinitions(tableName);
	String checkTable = tableDefinitions.getMappedTableName();
	//Check if the domain is a client and if it has credentials
	if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x10)) != 0) 
	    return access;
	else {
	    // Each check that returns 0 adds one bit: 0x04 gives 1, 0x08 gives 2, 0x02 gives 8 and
	    // 0x01 gives 4. Passing only the 0x04 and 0x01 checks yields 5. A nonzero result on the
	    // 0x10 check above returns 0.
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x04)) == 0)
		access |= 1;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x08)) == 0)
		access |= 2;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x02)) == 0)
		access |= 8;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x01)) == 0)
		access |= 4;
	    return access;
	}
    }
    /**
     * This method gives the scope of the opened table.
     * 
     * @return int      Access Scope of the table for the current user
     */
    public int access(TableDefinitions tableDefinitions) throws DirectoryTableException{
	int access=0;
        String checkTable = tableDefinitions.getMappedTableName();
	//Check if the domain is a client and if it has credentials
	if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x10)) != 0) 
	    return access;
	else {
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x04)) == 0)
		access |= 1;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x08)) == 0)
		access |= 2;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x02)) == 0)
		access |= 8;
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x01)) == 0)
		access |= 4;
	    return access;
	}
    }
    /**
     * This operation will do open the table.
     * It will open the table for the species specified and it will
     * make the object to point to the table
     *
     * <P><B>Note: </B>Open operation sets up the current session. So you
     * can call read only operations after the open.</P>
     * 
     * @param tableName         Table name. (Valid Table Name)
     */
    public void open(String tableName) throws DirectoryTableException{
	TableDefinitions tableDefinitions;
	tableDefinitions = new NisplusTableDefinitions(serverName, domainName);
	tableDefinitions.loadTableDefinitions(tableName);
	sessionDescriptor =DirectoryTableLibrary.nisplusOpenTable(
				  tableDefinitions.getMappedTableName(),
				  tableDefinitions.getTableType());
	if (sessionDescriptor <1) {
	    // Any descriptor below 1 is a failure whose negation is the error code: -5 is converted as
	    // error 5.
	    int niserror = 0 - sessionDescriptor;
	    DirectoryTableLibrary.nisplusErrorToException(niserror, 
							  tableDefinitions);
	}
	this.tableDefinitions = tableDefinitions;
	// These flags are only ever set by open and create, and only close clears them. Close before
	// opening another table on the same object.
	if(tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true; 
	}
	if(tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}
	this.dataType = tableDefinitions.getTableType();	
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }
    /**
     * This operation will do open the table.
     *
     * <p>It will open the table for the species specified and it will
     * make the object to point to the table</p>
     *
     * @param tableDefinitions Valid TableDefinitions
     */
    public void open(TableDefinitions tableDefinitions) throws DirectoryTableException{
	sessionDescriptor =DirectoryTableLibrary.nisplusOpenTable(
					      tableDefinitions.getMappedTableName(),
					      tableDefinitions.getTableType());
	if (sessionDescriptor < 1) {
	    int niserror = 0 - sessionDescriptor;
	    DirectoryTableLibrary.nisplusErrorToException(niserror, 
							  tableDefinitions);
	}
	this.tableDefinitions = tableDefinitions;
	if(tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true; 
	}
	if(tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}
	this.dataType = tableDefinitions.getTableType();	
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }
    /**
     * This operation will create the table.
     *
     * <P>It is used to create the table based on the attributes specified
     * in the TableDefinitions.</P>
     */
    public void create(TableDefinitions tableDefinitions) throws DirectoryTableException {
	char columnSeparator;
	int rights;
	int n;
	String[] colNames;

	// Only the first separator character is used. An empty separator string throws
	// StringIndexOutOfBoundsException.
	columnSeparator=tableDefinitions.getColumnSeparators().charAt(0);
	rights = DirectoryTableLibrary.convertAccessToRights(tableDefinitions.getAccess());
	n = tableDefinitions.getNumberOfColumns();
	colNames = new String[n];
	for (int i = 0; i < n; i++) {
	    // Column names are sent with an "S" prefix when attribute bit 1 is set and "N" otherwise.
	    if ((tableDefinitions.getColumnAttributes(i+1)&1) == 1)
		colNames[i]="S" + tableDefinitions.getMappedColumnName(i+1);
	    else
		colNames[i]="N" + tableDefinitions.getMappedColumnName(i+1);
	}
	sessionDescriptor = DirectoryTableLibrary.nisplusAddTable(
	    tableDefinitions.getMappedTableName(), tableDefinitions.getTableType(),
	    rights, colNames, columnSeparator);
	if (sessionDescriptor < 1) {
	    int niserror = 0 - sessionDescriptor;
	    DirectoryTableLibrary.nisplusErrorToException(niserror, 
							  tableDefinitions);
	}
	this.tableDefinitions = tableDefinitions;
	if(tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true; 
	}
	if(tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}
	this.dataType = tableDefinitions.getTableType();	
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }
    /**
     * This operation will create the table.
     *
     * <p>
     * It is used to create the table based on the attributes specified
     * in the TableDefinitions.
     * </p>
     *
     * @param tableName Valid TableName
     */
    public void create(String tableName) throws DirectoryTableException {
	char columnSeparator;
	int rights;
	int n;
	String[] colNames;
	TableDefinitions tableDefinitions;

	tableDefinitions = new NisplusTableDefinitions(serverName, domainName);
	tableDefinitions.loadTableDefinitions(tableName);
	columnSeparator = tableDefinitions.getColumnSeparators().charAt(0);
	rights = DirectoryTableLibrary.convertAccessToRights(tableDefinitions.getAccess());
	n = tableDefinitions.getNumberOfColumns();
	colNames = new String[n];
	for (int i = 0; i < n; i++) {
	    if ((tableDefinitions.getColumnAttributes(i+1)&1) == 1){
		colNames[i]="S" + tableDefinitions.getMappedColumnName(i+1);
	    }
	    else{
		colNames[i]="N" + tableDefinitions.getMappedColumnName(i+1);
	    }
	}

	sessionDescriptor = DirectoryTableLibrary.nisplusAddTable(
	    tableDefinitions.getMappedTableName(), tableDefinitions.getTableType(),
	    rights, colNames, columnSeparator);

	if (sessionDescriptor < 1) {
	    int niserror = 0 - sessionDescriptor;
	    DirectoryTableLibrary.nisplusErrorToException(niserror, 
							  tableDefinitions);
	}
	this.tableDefinitions = tableDefinitions;
	if(tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true; 
	}
	if(tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}
	this.dataType = tableDefinitions.getTableType();	
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }
    /**
     * This operation will delete the table.
     *
     * It will attempt to destroy all data and schema associated
     * with the table.
     */
    public void delete(TableDefinitions tableDefs) throws DirectoryTableException {
	int ret=0;
	ret = DirectoryTableLibrary.nisplusDeleteTable(tableDefs.getMappedTableName());
	DirectoryTableLibrary.nisplusErrorToException(ret, tableDefs);
    }
    /**
     * This operation will delete the table.
     *
     * It will attempt to destroy all data and schema associated
     * with the table.
     */
    public void delete(String tableName) throws DirectoryTableException {
	int ret=0;
	TableDefinitions tableDefinitions;
	tableDefinitions = new NisplusTableDefinitions(serverName, domainName);
	tableDefinitions.loadTableDefinitions(tableName);
	ret = DirectoryTableLibrary.nisplusDeleteTable(tableDefinitions.getMappedTableName());
	DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
    }
    /**
     * Call this operation when you are done working on the table.
     *
     * <UL>
     * <LI>This operation will flush the table.</LI>
     * <LI>It will also close the session</LI>
     * </UL>
     */
    public void close() {
        // Flush errors are dropped so that the session is always closed and the state reset.
        try {
            flush();
        } catch (DirectoryTableException e) {
	    needsFlush = false;
        }
	DirectoryTableLibrary.nisplusCloseTable(sessionDescriptor);
	this.tableDefinitions = null;
	sessionDescriptor = -1;
	isShadow = false;
	isPasswd = false;
	this.dataType = "";	
	allSetMask = null;
    }

    /**
     * This operation clears the pending changes flag.
     */
    public void flush() throws DirectoryTableException {
	// Only the pending flag is cleared. Entries are written when each add, delete or modify call
	// runs.
	if (needsFlush) {
	    needsFlush = false;
	}
    }

    /**
     * This operation will add an entry to the table
     */
    public void addRow(DirectoryRow row)
	throws DirectoryTableException {
	int ret;
	int cnameCol = -1;
	int nameCol = -1;
	// Declared once per call, so every row of a multi-row add draws on the same retry budget.
	int retry=0;
	DirectoryRow passwdRow;
	String shadowEntry;
	// Attribute bit 1 marks the table read-only, and every change is refused before touching the
	// server.
	if((tableDefinitions.getTableAttributes()&1)==1) {
	    throw(new DirectoryTableAccessException("EXM_READONLY"));
	}
	if(isShadow) {
	    for(int i=1; i<=row.getNumberOfRows(); i++){
		// Shadow rows live in the passwd entry, so each row becomes a passwd-shaped row holding
		// only the shadow string and the password. It is found by the "name" column.
		passwdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns()); 
		shadowEntry = rowToShadowEntry(row, i);
		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("shadow"),
				    shadowEntry);
		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("passwd"),
				    row.getColumn(tableDefinitions.getColumnNumber("passwd"), i));
		ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
					 rowToSearchName(row, i, 
			    tableDefinitions.getColumnNumber("name")),
					 passwdTableDefinitions.getColumnNumber("shadow"),
					 rowToArray(passwdRow, 1));
		DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
		//NOTE: Since the pwd field is shared between passwd and shadow 
		//we also modify the passwd entry as well.
		ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
					 rowToSearchName(row, i, 
			    tableDefinitions.getColumnNumber("name")),
					 passwdTableDefinitions.getColumnNumber("passwd"),
					 rowToArray(passwdRow, 1));
		DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
	    }
	}
	else if(isPasswd) {
	    for(int i=1; i<=row.getNumberOfRows(); i++){
	        // The entry owner is "name.domain." with a trailing dot, e.g. name "u1" in domain
	        // "d.org" gives "u1.d.org.".
	        String owner=new StringBuffer().append(row.getColumn(
		    tableDefinitions.getColumnNumber("name"), i)).append(".").
		    append(domainName).append(".").toString();
		ret = DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor,
			  rowToArray(row, i), owner);
		DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
	    }
        } else {
	    //Tables with cname and aliases columns get one entry per alias
	    try{
	    	cnameCol=tableDefinitions.getColumnNumber("cname");
	    	nameCol=tableDefinitions.getColumnNumber("aliases");
	    }catch(DirectoryTableInvalidParameterException ex){
		cnameCol = -1;
		nameCol = -1;
	    }
	    // Only tables that have both "cname" and "aliases" columns take this path. Entries added
	    // here are not retried.
	    if ((cnameCol !=-1) && (nameCol !=-1)) {
		for (int i = 1; i <=row.getNumberOfRows();i++) {
		    DirectoryRow tempRow = row.extractRows(i, i);
		    String aliases=tempRow.getColumn(nameCol);
		    // An empty alias list still adds one entry, with the aliases column holding the cname.
		    if(aliases.compareTo("")==0) {
			    tempRow.putColumn(nameCol, tempRow.getColumn(cnameCol));
	       		    ret=DirectoryTableLibrary.nisplusAddEntry(
					  sessionDescriptor, 
					  rowToArray(tempRow, 1), "");
			    DirectoryTableLibrary.nisplusErrorToException(ret,
							  tableDefinitions);
		    } else {
 		       String alias = null;
                       StringTokenizer tokens = null;
                       // One entry per space- or tab-separated alias: aliases "a b" adds two
                       // entries, one with "a" and one with "b". A list of only blanks adds
                       // nothing.
                       tokens = new StringTokenizer(aliases, " \t");
		       while (tokens.hasMoreTokens()) {
		       	  alias = tokens.nextToken();
		       	  tempRow.putColumn(nameCol, alias);
	       		  ret=DirectoryTableLibrary.nisplusAddEntry(
							sessionDescriptor, 
							rowToArray(tempRow, 1), "");
			  DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
		       }
		    }
	        }
	    } else {
	    	for(int i=1; i<=row.getNumberOfRows(); i++){
		    // A return of 7 is retried with waits of (int)e^retry ms: 1, 2, 7, 20, 54, 148, 403,
		    // 1096, 2980, 8103. That is at most ten retries and about 12.8 s of sleep. Any other
		    // code goes straight to the error conversion.
		    while(((ret=DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor,
			    rowToArray(row, i), ""))==7)
			    && (retry <=NISPLUS_RETRYLIMIT)) {
	           	 try {
	           	   Thread.sleep((int)Math.exp((double)retry));
	           	 }
	           	 catch(Exception e) {
	           	   System.err.println(e);
	           	 }
	           	 retry++;
		    }
		    DirectoryTableLibrary.nisplusErrorToException(ret,tableDefinitions);
	    	}
	    }
        }
	needsFlush=true;
    }

    /**
     * This operation will delete all entries associated with row
     *
     * <p>For a shadow table the shadow data of the passwd entry is cleared.</p>
     */
    public void deleteRow(DirectoryRow row)
	throws DirectoryTableException {
	int ret;
	int retry=0;
	if((tableDefinitions.getTableAttributes()&1)==1) {
	    throw(new DirectoryTableAccessException("EXM_READONLY"));
	}
	DirectoryRow emptyPasswdRow;
	if(isShadow) {
	    for(int i=1; i<=row.getNumberOfRows(); i++){
		emptyPasswdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns()); 
		// Shadow data is cleared by rewriting the shadow column from a fresh row. The passwd entry
		// itself is not deleted.
		ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
					 rowToSearchName(row, i, 
			    tableDefinitions.getColumnNumber("name")),
					 passwdTableDefinitions.getColumnNumber("shadow"),
					 rowToArray(emptyPasswdRow, 1));
		DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
	     }
	}
	else {
	    for (int i=1;i<=row.getNumberOfRows(); i++){
		while(((ret=DirectoryTableLibrary.nisplusDeleteEntry(sessionDescriptor,
						 rowToSearchName(row,i)))==7)
		      && (retry <=NISPLUS_RETRYLIMIT)) {
		    try {
		      Thread.sleep((int)Math.exp((double)retry));
	           }catch(Exception e) {
			System.err.println(e);
		    }
		    retry++;
		}
		DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
		
	    }
        }
    	needsFlush=true;
    }
    
    /**
     * This operation modifies an existing row
     *
     * It will return an exception if row or part of row is a bad value
     */
    public void modifyRow(DirectoryRow searchRow, DirectoryRow replaceRow)
	throws DirectoryTableException {
	int ret;
	DirectoryRow passwdRow;
	if((tableDefinitions.getTableAttributes()&1)==1) {
	    throw(new DirectoryTableAccessException("EXM_READONLY"));
	}
	String shadowEntry;
	if(isShadow) {
	    passwdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns()); 
	    shadowEntry = rowToShadowEntry(replaceRow, 1);
	    passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("shadow"),
				shadowEntry);
	    passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("passwd"),
				replaceRow.getColumn(
				tableDefinitions.getColumnNumber("passwd"), 1));
	    // Only row 1 of each argument is used, and the passwd entry is looked up by the search
	    // row's "name" value.
	    ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
					 rowToSearchName(searchRow, 1, 
			    tableDefinitions.getColumnNumber("name")),
					 passwdTableDefinitions.getColumnNumber("shadow"),
					 rowToArray(passwdRow, 1));
	    DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
		//NOTE: Since the pwd field is shared between passwd and shadow 
		//we also modify the passwd entry as well.
	    ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
					 rowToSearchName(searchRow, 1, 
			    tableDefinitions.getColumnNumber("name")),
			     passwdTableDefinitions.getColumnNumber("passwd"),
			     rowToArray(passwdRow, 1));
	    DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
	} else {
	    // The lookup uses every searchable, non-empty column of the search row. The -1 column
	    // argument differs from the shadow branch, which names a single column.
	    ret = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
		   rowToSearchName(searchRow, 1), -1, rowToArray(replaceRow, 1));
	    DirectoryTableLibrary.nisplusErrorToException(ret, tableDefinitions);
	}
    	needsFlush=true;
    }
    
    /**
     * This operation fetches the first entry
     *
     * <UL>
     * <LI>It returns the first row in the table in an array of columns</LI>
     * <LI>If there are no rows, it will return null</LI>
     * </UL>
     */
    public DirectoryRow getFirstRow() throws DirectoryTableException{
	DirectoryRow emptyRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	return getFirstRow(emptyRow);
    }

    /**
     * This operation returns the next entry
     */
    public DirectoryRow getNextRow()
	throws DirectoryTableException {
	DirectoryRow emptyRow = new DirectoryRow(tableDefinitions.getNumberOfColumns());
	return getNextRow(emptyRow);
    }
        /**
     * This returns first row in the matching result set
     *
     * @return DirectoryRow Contains the data fetched by the query
     */    
    public DirectoryRow getFirstRow(SearchTemplate template) throws DirectoryTableException{
	String[] arr=null;
	DirectoryRow row = null;
	DirectoryRow searchRow=template.getTemplateAsRow(tableDefinitions);
	String searchStr;

	if (searchRow == null) {
		searchStr = "";
	} else {
		searchStr = rowToSearchName(searchRow, 1);
	}
	// The search string narrows the result on the server, and matchRow checks each row again here.
	// Empty rows are skipped. The cursor stays after the returned row so getNextRow(template)
	// continues from it.
	arr= DirectoryTableLibrary.nisplusGetFirstEntry(sessionDescriptor, searchStr);
	if (arr == null)
	    return row;
	row = arrayToRow(arr);
	if(!(row.isEmpty()) && template.matchRow(row, 1, tableDefinitions))
	    return row;
	// Keep reading the table to see if there is an entry matching the search string.
	for(arr=DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor);arr!=null;
	  arr=DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor)){
	    row = arrayToRow(arr);
	    if(!(row.isEmpty()) && template.matchRow(row, 1, tableDefinitions))
		return row;
	}
	return (DirectoryRow)null;
   }
    /**
     * This operation returns the next entry matching the template
     */
    public DirectoryRow getNextRow(SearchTemplate template)
	throws DirectoryTableException {
	String[] arr=null;
	DirectoryRow row=null;

	for(arr=DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor);arr!=null;
	  arr=DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor)){
	    row = arrayToRow(arr);
	    if(!(row.isEmpty()) && template.matchRow(row, 1, tableDefinitions))
		return row;
	}
	return (DirectoryRow)null;
    }
    /** 
     * This operation fetches  all the entries for a table
     * 
     * This returns the entire table with all columns set
     */
    public DirectoryRow getAll() throws DirectoryTableException {
	return getAll(allSetMask);
    }
    /** 
     * This operation fetches  all the entries for a table in the mask
     * 
     * Same as above except that only mask columns are returned for each row
     */
    public DirectoryRow getAll(DirectoryMask mask) throws DirectoryTableException {
	String[] arr=null;
	DirectoryRow row=null;
	int currentRow=1;
	int nCol=0;
	int nRow=0;

	arr=DirectoryTableLibrary.nisplusGetAllEntries(sessionDescriptor, "");
	if(arr==null) {
	    return row;
	}
	nCol = tableDefinitions.getNumberOfColumns();
	// Records come back as one flat array, nCol strings each: 12 strings over 4 columns give 3
	// rows.
	nRow=arr.length/nCol;	
	row = new DirectoryRow(nCol, nRow);
        arrayIntoRow(arr, 0, row, 1, nRow, mask);
	return row;
    }
    /** 
     * This operation fetches all the entries for a table that matches the template
     * 
     * Same as getAll except the SearchTemplate will be applied and only those
     * rows are returned
     */
    public DirectoryRow getAll(SearchTemplate template) throws DirectoryTableException {
	return getAll(template, allSetMask);
    }
    /** 
     * This operation fetches all the entries for a table that matches the template
     * in the mask columns
     * 
     * Same as getAll except the SearchTemplate will be applied and only those
     * rows are returned and only the mask columns will be set for each row
     */
    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask) 
	throws DirectoryTableException{
	String[] arr=null;
	DirectoryRow row=null;
	int currentRow=1;
	int nCol=0;
	int nRow=0;
	String searchStr;
	DirectoryRow searchRow=template.getTemplateAsRow(tableDefinitions);

	// Holds one scratch row past the matches. Each record is written into the current scratch row,
	// and a match is kept by appending a fresh row behind it.
	row = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
	if (searchRow == null){
	    searchStr = "";
	} else {
	    searchStr = rowToSearchName(searchRow, 1);
	}
	arr=DirectoryTableLibrary.nisplusGetAllEntries(sessionDescriptor, searchStr);
	if(arr==null) {
	    return (DirectoryRow)null;
	}
	nCol = tableDefinitions.getNumberOfColumns();
	nRow=arr.length/nCol;	
	for(int i=0; i<nRow; i++) {
            arrayIntoRow(arr, i*nCol, row, currentRow, 1, mask);
  	    if(!(row.isEmpty()) && template.matchRow(row, currentRow, tableDefinitions) ) {
		row.addRows(1);
		currentRow++;
            }
	}
	// Drops the final scratch row. If nothing matched, currentRow is still 1 and null is returned
	// instead of an empty row.
	row.deleteRow(currentRow);
	if(currentRow==1) return (DirectoryRow)null;
	return row;
    }
    /**
     * This returns an empty row instance 
     *
     * @return DirectoryRow Instance
     */
    public DirectoryRow getRowInstance() {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
    }

    /** 
     * This returns an empty row instance 
     *
     * @param rows Number of rows in the new instance
     *
     * @return DirectoryRow Instance
     */    
    public DirectoryRow getRowInstance(int rows) {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), rows);
    }

    /**
     * This returns an empty TableDefinitions instance 
     *
     * @return TableDefinitions Instance
     */    
    public TableDefinitions getTableDefinitionsInstance() {
	TableDefinitions tableDefinitions;
	tableDefinitions = new NisplusTableDefinitions(serverName, domainName);      
	return tableDefinitions;
    }
    
    /**
     * This returns an Mask instance for the table specified
     *
     * @return DirectoryMask Instance
     */    
    public DirectoryMask getDirectoryMaskInstance() {
        return new DirectoryMask(tableDefinitions);
    }
    /**
     * This operation will give the current table 
     * the object points to
     *
     * @return TableDefinitions Instance
     */
    public TableDefinitions getCurrentTableDefinitions() {
	return tableDefinitions;
    }
    /**
     * This operations needs to be called before a file is opened 
     *
     * <UL>
     * <LI>It will set the context for the current object</LI>
     * <LI>Should be called before calling open or create operations</LI>
     * <LI>Only local tables can be opened and not remote tables</LI>
     * </UL>
     */    
    public void setContext(String dirContext) throws DirectoryTableException{
	// Must run before open and create, which build definitions from these server and domain names.
	// A non-local server is rejected.
	serverName=DirectoryUtility.getContextProperty(dirContext, "serverName");
	domainName=DirectoryUtility.getContextProperty(dirContext, "domainName");
	if(!DirectoryUtility.isLocalServer(serverName)) {
	    throw new DirectoryTableOperationNotSupportedException("Remote NIS+");
	}
    }	

    private String[] rowToArray(DirectoryRow row, int rowNum) throws DirectoryTableException {
	int n = row.getNumberOfColumns();
	String[] arr = new String[n];
	for (int i = 0; i < n; i++) {
	    arr[i] = row.getColumn(i+1,rowNum); 
	}
	return arr;
    }
    private DirectoryRow arrayToRow(String[] arr) throws DirectoryTableException{
	int n = tableDefinitions.getNumberOfColumns();
	DirectoryRow row = new DirectoryRow(n);
	String shadowEntry;
	if(isShadow) {
	    shadowEntry=arr[passwdTableDefinitions.getColumnNumber("shadow")-1];
	    row.putColumn(tableDefinitions.getColumnNumber("name"), 
	    arr[passwdTableDefinitions.getColumnNumber("name")-1]);
	    row.putColumn(tableDefinitions.getColumnNumber("passwd"), 
	    arr[passwdTableDefinitions.getColumnNumber("passwd")-1]);
	    int i = tableDefinitions.getColumnNumber("passwd")+1;
	    int len = shadowEntry.length();
	    int lastind=-1;
	    int nextind=0;
	    String entryCol=null;
		// Splits the colon-separated shadow field into the columns after "passwd". An empty field
		// still uses up a column but leaves it unset: "a::b" puts "a" in passwd+1, skips passwd+2
		// and, after the loop, puts "b" in passwd+3. A trailing colon ends parsing without another
		// column.
		for(nextind=shadowEntry.indexOf(':',0);
		    nextind!=-1 && i<=n; 
		    i++, nextind=shadowEntry.indexOf(':', lastind+1)) {
		    if((nextind-lastind)>1)
		    {
			entryCol=shadowEntry.substring(lastind+1, nextind);
			row.putColumn(i, entryCol);
		    }
		    lastind=nextind;
		    if(lastind>=len-1)
			break;
		}
	    // The last field has no colon after it, so it is stored here if text remains and a column
	    // is left.
	    if(lastind<len-1 && i<=n) {
		entryCol=shadowEntry.substring(lastind+1, len);
		row.putColumn(i, entryCol);
	    }
	    return row;
	} else {
	    for (int i = 0; i < n; i++) {
	        row.putColumn(i+1, arr[i]);
	    }
	return row;
	}
    }
    private void arrayIntoRow(String[] arr, int arrIndex, DirectoryRow row, int rowIndex, 
				int rowNum, DirectoryMask mask) throws DirectoryTableException{
	int n = tableDefinitions.getNumberOfColumns();
	String shadowEntry;
	String entryCol;

	// rowNum 0 means every record from arrIndex to the end. Record k starts at arrIndex + k*n, and
	// only columns set in the mask are written.
	if(rowNum==0) rowNum=(arr.length-arrIndex)/n;
	for(int rNum=rowIndex; rNum<rowIndex+rowNum; rNum++) {
	    if(isShadow) {
	        shadowEntry=arr[(rNum-rowIndex)*n+arrIndex+
		    (passwdTableDefinitions.getColumnNumber("shadow")-1)];
		if(mask.getColumn(tableDefinitions.getColumnNumber("name")))
	    	    row.putColumn(tableDefinitions.getColumnNumber("name"), rNum,
	            arr[(rNum-rowIndex)*n+arrIndex+
		    (passwdTableDefinitions.getColumnNumber("name")-1)]);
		if(mask.getColumn(tableDefinitions.getColumnNumber("passwd")))
	    	    row.putColumn(tableDefinitions.getColumnNumber("passwd"), rNum,
	            arr[(rNum-rowIndex)*n+arrIndex+
		    (passwdTableDefinitions.getColumnNumber("passwd")-1)]);
	        int i = tableDefinitions.getColumnNumber("passwd")+1;
	        int len = shadowEntry.length();
	        entryCol=null;
		int lastind=-1;
		int nextind=0;	
		for(nextind=shadowEntry.indexOf(':',0);
		  nextind!=-1 && i<=n; 
		  i++, nextind=shadowEntry.indexOf(':', lastind+1)) {
		    if((nextind-lastind)>1)
		    {
			entryCol=shadowEntry.substring(lastind+1, nextind);
			if(mask.getColumn(i))
			    row.putColumn(i, rNum, entryCol);
		    }
		    lastind=nextind;
		    if(lastind>=len-1)
			break;
		}
		if(lastind<len-1 && i<=n && mask.getColumn(i))
		    row.putColumn(i, rNum, shadowEntry.substring(lastind+1, len));
	    } else {
	        for(int i=0; i<n; i++) {
		    if(mask.getColumn(i+1))
	    	        row.putColumn(i+1, rNum, arr[(rNum-rowIndex)*n+arrIndex+i]);
		}
	    }
	}
    }
    private String rowToShadowEntry(DirectoryRow row, int rowNum) throws DirectoryTableException {
	int n = tableDefinitions.getNumberOfColumns();
	String shadowEntry=new String("");
	int i;
	// Joins columns 3 through n with ':' and no trailing colon, e.g. n=5 gives "c3:c4:c5". The
	// parse in arrayToRow and arrayIntoRow expects this form.
	for (i = 3; i < n; i++) {
	    shadowEntry=new StringBuffer(shadowEntry).append(row.getColumn(i,rowNum)).append(":").toString();
	}
	shadowEntry=new StringBuffer(shadowEntry).append(row.getColumn(i,rowNum)).toString();
	return shadowEntry;
    }
    private String rowToSearchName(DirectoryRow row, int rowNum, int colNum) throws DirectoryTableException {
	String searchName=new String("");
	// Builds a one-column indexed name such as [name="x"], with the trailing comma.
	searchName=new StringBuffer(searchName).append("[").
		append(tableDefinitions.getMappedColumnName(colNum)).append("=\"").
		append(row.getColumn(colNum, rowNum)).append("\"],").toString();
	return searchName;
    }
    private String rowToSearchName(DirectoryRow row, int rowNum) throws DirectoryTableException {
	int n = row.getNumberOfColumns();
	boolean firstCol=true;
	String searchName=new String("");

	for (int i = 1; i <= n; i++) {
	    // Only columns whose attribute bit 1 is set and whose value is non-empty are used. For
	    // searchable a="1" and b="2" the result is [a="1",b="2"],. With no such column it is "".
	    if((((tableDefinitions.getColumnAttributes(i))&1)==1) &&
	       !(row.getColumn(i, rowNum)).equals("")){
		if(firstCol == true) {
		    searchName=new StringBuffer(searchName).append("[").toString();
		    firstCol=false;
		}
		else{
		    searchName=new StringBuffer(searchName).append(",").toString();
		}
	        searchName=new StringBuffer(searchName).
			append(tableDefinitions.getMappedColumnName(i)).append("=\"").
			append(row.getColumn(i, rowNum)).append("\"").toString();
	    }
	}
	if(firstCol == false)
	    searchName=new StringBuffer(searchName).append("],").toString();
	return searchName;
    }
    public Vector getScopes(int flags) {
	Vector scopes=null;
	String localServer;
	try{
	    localServer=InetAddress.getLocalHost().getHostName();
	}catch(Exception e) {
	    return scopes;
	}
	String domain = DirectoryTableLibrary.getDomain();
	// One trailing dot is removed, so "d.org." becomes "d.org". Failures and missing rights return
	// null, not an empty Vector.
	if((domain.length()>0) && domain.charAt(domain.length()-1)=='.')
	    domain=domain.substring(0, domain.length()-1);
	if(domain.equals(""))
	    return scopes;
	TableDefinitions tableDefinitions = 
		    new NisplusTableDefinitions(localServer, domain);
	try{
	    tableDefinitions.loadTableDefinitions("group");
	}catch(Exception e) {
	    return scopes;
	}
	String checkTable = tableDefinitions.getMappedTableName();
	// Flag bit 2 selects the 0x02 check on the "group" table; otherwise the 0x01 check is used.
	// The single scope has the form "nisplus:/host/domain".
	if((flags&2)==2) {
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x02)) == 0) {
		scopes = new Vector();
		scopes.addElement(new StringBuffer("nisplus:/").append(localServer).
			    append("/").append(domain).toString());
	    }
	}else {
	    if((DirectoryTableLibrary.nisplusAccess(checkTable, 0x01)) == 0)
	    {
		scopes = new Vector();
		scopes.addElement(new StringBuffer("nisplus:/").append(localServer).
			    append("/").append(domain).toString());
	    }
	}
	return scopes;
    }
    public void setup(){
    }
    public void refreshSetup(){
    }
}
