/*
 * Turns a scope string of the form service:/context into a DirectoryTable by loading a class named
 * after the service through reflection; the static block runs DirectoryTableSetup.setup() once,
 * when this class is first initialized. The single-string method parses the scope and creates the
 * table, and the component overloads build such a string and delegate to it, returning null
 * instead of throwing. main runs one table through open or create, add, delete, modify, a filtered
 * walk, a sorted listing and close.
 */
package com.sun.wbem.utility.directorytable;

public class DirectoryTableFactory {

    static {
        (new DirectoryTableSetup()).setup();
    }

    /**
     * get a DirectoryTable instance for a given scope.
     */
    public static DirectoryTable getDirectoryTableInstance(String scope)
	throws DirectoryTableException {

	int position = 0;
	String nameService = null;
	String curContext = null;

	position = scope.indexOf(":/");
	// position < 2 also covers -1 and rejects one-letter services: "f:/x" gives position 1.
	if (position == -1 || position < 2) {
	    throw new DirectoryTableInvalidParameterException("EXM_INVALID");
	}
	else {
	    // Normalizes case: "FILE:/a/b" has position 4, giving "F" plus "ile", so "File".
	    nameService = 
		scope.substring(0, 1).toUpperCase() +
		scope.substring(1, position).toLowerCase();

	    // The context is everything after ":/": "File:/srv/dom" gives "srv/dom", while "File:/"
	    // gives the empty string.
	    if (scope.length() > position + 2) {
		// scope is /ServerName/DomainName
		// need to seperate ServerName from DomainName
		curContext = scope.substring(position + 2);
	    }
	    else {
		curContext = "";
	    }
	}

	// "File" resolves to FileDirectoryTable in this package, so an unknown service surfaces as
	// ClassNotFoundException.
	String clsName = "com.sun.wbem.utility.directorytable." +
	    nameService + "DirectoryTable";
	DirectoryTable dirtab = null;
	try {
	    Class DirectoryTableClientClass = Class.forName(clsName);
	    // newInstance needs an accessible no-argument constructor.
	    dirtab = (DirectoryTable) DirectoryTableClientClass.newInstance();

	    if (dirtab != null) {
		// Tell the dirtab what context it's in
		dirtab.setContext(curContext);
	    }
	}
	catch (ClassNotFoundException cnfe) {
	    // All three reflection failures map to the same EXM_NODIRECTORY error, carrying the
	    // normalized service name.
	    throw new DirectoryTableInvalidParameterException(
						"EXM_NODIRECTORY", nameService);
	}
	catch (InstantiationException ie) {
	    throw new DirectoryTableInvalidParameterException(
						"EXM_NODIRECTORY", nameService);
	}
	catch (IllegalAccessException iae) {
	    throw new DirectoryTableInvalidParameterException(
						"EXM_NODIRECTORY", nameService);
	}

	return dirtab;
    }

    /**
     * get a DirectoryTable instance for a given scope components.
     */
    public static DirectoryTable getDirectoryTableInstance(String nameService,
							   String domainName, String serverName)
    {
	String scope = null;
	DirectoryTable dirtab = null;
	try {
	    scope = nameService + ":/" + serverName + "/" + domainName;
	    dirtab = getDirectoryTableInstance(scope);
	}
	catch (DirectoryTableException dde) {
	    // Any parse or load failure is swallowed, so callers must test the result for null.
	    return (DirectoryTable)null;
	}
	return dirtab;

    }

    /**
     * get a DirectoryTable instance for a given scope components.
     */
    public static DirectoryTable getDirectoryTableInstance(String nameService,
							   String domainName, String serverName,
							   String authorizedNameService,
							   String authorizedContext) 
    {
	String scope = null;
	DirectoryTable dirtab = null;
	try {
	    // The credentials become a fourth context segment, and authorizedContext is what fills
	    // authPassword.
	    scope = nameService + ":/" + serverName + "/" + domainName +
		"/" + "authName = " + authorizedNameService +
		", authPassword = " + authorizedContext;
	    dirtab = getDirectoryTableInstance(scope);
	}
	catch (DirectoryTableException dde) {
	    return (DirectoryTable)null;
	}
	return dirtab;
    }

    /**
     * For testing the DirectoryTable and the TableDefinitions classes
     */
    public static void main(String args[]) {
	try {
	    System.out.println("Instantiate a table for a given nameservice"); 
	    DirectoryTable file = 
		DirectoryTableFactory.getDirectoryTableInstance("File", "", "");

	    System.out.println("Open the hosts table"); 
	    TableDefinitions filedef = file.getTableDefinitionsInstance();
	    // Definitions are loaded before open because open takes them as its argument.
	    filedef.loadTableDefinitions("hosts");	

	    try {
		// create is reached only when open reports that the table does not exist.
		file.open(filedef);
	    }
	    catch (DirectoryTableDoesNotExistException tdde) {
		file.create(filedef);
	    }

	    DirectoryRow fileode = file.getRowInstance();
	    fileode.putColumn(filedef.getColumnNumber("addr"), 
			      "203.0.113.99");
	    fileode.putColumn(filedef.getColumnNumber("cname"), 
			      "testhost");
	    fileode.putColumn(filedef.getColumnNumber("aliases"), 
			      "testalias");
	    fileode.putColumn(filedef.getColumnNumber("comment"), 
			      "test entry");

	    System.out.println("Add the new row we built");
	    file.addRow(fileode);		

	    System.out.println("Now delete the row we added before");	    
	    file.deleteRow(fileode);

	    System.out.println("Build a different new row to add");
	    fileode = file.getRowInstance();
	    fileode.putColumn(filedef.getColumnNumber("addr"), 
			      "203.0.113.98");
	    fileode.putColumn(filedef.getColumnNumber("cname"), 
			      "testhost2");
	    fileode.putColumn(filedef.getColumnNumber("aliases"), 
			      "testalias2");
	    fileode.putColumn(filedef.getColumnNumber("comment"), 
			      "test entry2");

	    System.out.println("Add the new row we built");
	    file.addRow(fileode);		

	    System.out.println("Build a modify template");
	    // Row 1 of fileode is the template; only cname is changed, so old and new rows differ in
	    // that column.
	    DirectoryRow filenew = fileode.extractRows(1,1);
	    filenew.putColumn(filedef.getColumnNumber("cname"), 
			      "testhost3");
	    System.out.println("Modify the last row we added");
	    file.modifyRow(fileode, filenew);
	    
	    System.out.println("Now enumerate the filtered rows with first/next");
	    DirectoryFilter filedf = new DirectoryFilter(1);
	    filedf.add(filedef.getColumnNumber("cname"), 1, 5, "testhost3");
	    // getFirstRow and getNextRow walk the matches for the same filter, and null ends the walk.
	    DirectoryRow filerow = file.getFirstRow(filedf);
	    int row = 0;
	    while (filerow != null) {
		System.out.print("Row " + row + ": ");
		// Columns are numbered from 1 up to getNumberOfColumns inclusive.
		for (int col = 1; col <= filerow.getNumberOfColumns(); col++) {
		    System.out.print(filedef.getColumnName(col) + " = " +
			filerow.getColumn(col) + " ");
		}
		System.out.println("");
		filerow = file.getNextRow(filedf);
		row++;
	    }

	    System.out.println("Now delete the row we modified");
	    file.deleteRow(filenew);
	    
	    System.out.println("Now enumerate the rows sorted by cname");
	    // getAll returns every row in one DirectoryRow, read per row with getColumn(col, row2), or
	    // null when there is nothing to list.
	    filerow = file.getAll();
	    if (filerow != null) {
		filerow.sortByColumn(filedef.getColumnNumber("cname"),
				     filedef);

		for (int row2 = 1; row2 <= filerow.getNumberOfRows(); row2++) {
		    System.out.print("Row " + row2 + ": ");
		    for (int col = 1; col <= filerow.getNumberOfColumns(); col++)
			System.out.print(filedef.getColumnName(col) + " = "+
					 filerow.getColumn(col, row2) + " ");
		    System.out.println("");
		}
	    }

	    System.out.println("Close the table");
	    file.close();
	    
	} catch (DirectoryTableException e) {
	    // Any DirectoryTableException skips the remaining steps, including close, and prints only
	    // its message.
	    System.out.println(e.getMessage());
	}
    }

}
