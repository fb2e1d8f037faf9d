package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import java.util.StringTokenizer;

/**
 *
 * This is a class for managing the definitions for NIS database tables.
 * It manages the table definitions for: ETHERS, BOOTPARAMS, TIMEZONE,
 * NETMASKS, GROUP, HOSTS, NETWORKS, PASSWD, SHADOW, PROTOCOLS, SERVICES,
 * RPC, ALIASES, AUTO_MASTER, AUTO_HOME, USER_ATTR, AUTH_ATTR, PROF_ATTR,
 * EXEC_ATTR, AUDIT_USER and PROJECT.
 *
 * This class can be customized by extending the definitions table and 
 * incrementing the NUMBER_OF_TABLES variable.
 *
 */

public class NisTableDefinitions implements TableDefinitions {

	/**
	 * The number of tables current supported by this interface.
	 *
	 */
	
	static int NUMBER_OF_TABLES = 21;
	

	/**
	 * The index within a definitions element for the table name
	 *
	 */

	static int TABLE_NAME = 0;


	/**
	 * The index within a definitions element for the mapped table name
	 *
	 */

	static int MAPPED_TABLE_NAME = 1;

	/**
	 * The index within a definitions element for the column separators
	 *
	 */

	static int COLUMN_SEPARATORS = 2;


	/**
	 * The index within a definitions element for the comment separators
	 *
	 */

	static int COMMENT_SEPARATORS = 3;

	/**
	 * The index within a definitions element for the user id
	 *
	 */

	static int USERID = 4;

		
	/**
	 * The index within a definitions element for the group id
	 *
	 */

	static int GROUPID = 5;

	/**
	 * The index within a definitions element for the access value
	 *
	 */

	static int ACCESS = 6;

	
	
	/**
	 * The index within a definitions element for the table attributes
	 *
	 */

	static int TABLE_ATTRIBUTES = 7;

	/**
	 * The index within a definitions element for the table type
	 *
	 */

	static int TABLE_TYPE = 8;

	
	/**
	 * The index within a definitions element for the number of columns in a table.
	 *
	 */

	static int NUMBER_OF_COLUMNS = 9;

	/**
	 * The table index used for user defined tables
	 *
	 */

	static int USER_DEFINED = 99;


	/**
	 * The definitions of all of the default tables supported by this interface.
	 *
	 */


	static String definitions[][] = {
		{
	
		        "ethers",

			"%DIR%/ethers",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
			
			Integer.toString(4),
			
			"ethers",

			"3",

			"addr",

			Integer.toString(3),

			"name",

			Integer.toString(9),

			"comment",

			Integer.toString(8)
		},
		{
		        "bootparams",

			"%DIR%/bootparams",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(36),
			
			"bootparams",

			"3",

			"clientname",

			Integer.toString(9),

			"identifiers",

			Integer.toString(72),

			"comment",

			Integer.toString(8)
		},
		{
		        "timezone",

			"%DIR%/timezone",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"timezone",

			"3",

			"timezone",

			Integer.toString(8),

			"domain",

			Integer.toString(9),

			"comment",

			Integer.toString(8)
		},
		{
		        "netmasks",

			"%DIR%/netmasks",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"netmasks",

			"3",

			"addr",

			Integer.toString(3),

			"mask",

			Integer.toString(3),

			"comment",

			Integer.toString(8)
		},
		{
		        "group",

			"%DIR%/group",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
			
			Integer.toString(10),
			
			
			"group",

			"4",

			"name",

			Integer.toString(9),
			
			"passwd",
				
			Integer.toString(8),

			"gid",

			Integer.toString(5),

			"members",

			Integer.toString(8)
		},
		{
		        "hosts",

			"%DIR%/hosts",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"hosts",

			"4",

			"addr",

			Integer.toString(3),

			"cname",

			Integer.toString(9),
			
			"aliases",

			Integer.toString(73),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "networks",

			"%DIR%/networks",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"networks",

			"4",

			"cname",

			Integer.toString(9),

			"addr",

			Integer.toString(3),
			
			"aliases",

			Integer.toString(73),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "passwd",

			"%PWDIR%/passwd",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(10),
			
			"passwd",

			"7",

			"name",

			Integer.toString(9),
			
			"passwd",
				
			Integer.toString(8),

			"uid",

			Integer.toString(5),
			
			
			"gid",

			Integer.toString(4),

			"gcos",
				
			Integer.toString(8),
			
			"home",
			
			Integer.toString(8),
			
			"shell",
				
			Integer.toString(8)
		},

		{
		        "shadow",

			"%PWDIR%/shadow",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(1),
						
			Integer.toString(10),
			
			"passwd",

			"9",

			"name",

			Integer.toString(9),
			
			"passwd",
				
			Integer.toString(8),

			"lastchg",

			Integer.toString(8),
			
			
			"min",

			Integer.toString(8),

			"max",

			Integer.toString(8),
			
			"warn",
				
			Integer.toString(8),
			
			"inactive",
				
			Integer.toString(8),
			
			"expire",
			
			Integer.toString(8),
			
			"flag",
			
			Integer.toString(8)

		},
		{
		        "protocols",

			"%DIR%/protocols",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"protocols",

			"4",

			"cname",

			Integer.toString(9),
			
			"number",

			Integer.toString(9),

			"aliases",

			Integer.toString(73),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "services",

			"%DIR%/services",
			
			" \t/",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(273),
						
			Integer.toString(4),
			
			"services",

			"5",

			"cname",

			Integer.toString(9),
			
			"port",

			Integer.toString(5),

			"proto",

			Integer.toString(9),

			"aliases",

			Integer.toString(73),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "rpc",

			"%DIR%/rpc",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(4),
			
			"rpc",

			"4",

			"cname",

			Integer.toString(9),
			
			"number",

			Integer.toString(5),

			"aliases",

			Integer.toString(73),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "aliases",

			"%ALIASES%",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(70),
			
			"aliases",

			"3",

			"alias",

			Integer.toString(9),
			
			"expansion",

			Integer.toString(72),
			
			"comment",

			Integer.toString(8)
		},
		{
		        "auto_master",

			"%DIR%/auto_master",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(8),
			
			"auto.master",

			"2",

			"key",

			Integer.toString(9),

			"value",

			Integer.toString(73)
		},
		{
		        "auto_home",

			"%DIR%/auto_home",
			
			" \t",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(8),
			
			"auto.home",

			"2",

			"key",

			Integer.toString(9),

			"value",

			Integer.toString(72)

		}


		,
		{
		        "user_attr",

			"%DIR%/user_attr",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(26),
			
			"user.attr",

			"5",

			"name",

			Integer.toString(9),
			"qualifier",

			Integer.toString(9),
			"res1",

			Integer.toString(8),
			"res2",

			Integer.toString(8),
			"attr",

			Integer.toString(8)


		}

		,
		{
		        "auth_attr",

			"%RBACDIR%/auth_attr",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(26),
			
			"auth.attr",

			"6",

			"name",

			Integer.toString(9),
			"res1",

			Integer.toString(8),
			"res2",

			Integer.toString(8),
			"short_descr",

			Integer.toString(8),
			"long_descr",

			Integer.toString(8),
			"attr",

			Integer.toString(8)


		}
		,
		{
		        "prof_attr",

			"%RBACDIR%/prof_attr",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(42),
			
			"prof.attr",

			"5",

			"name",

			Integer.toString(9),
			"res1",

			Integer.toString(8),
			"res2",

			Integer.toString(8),
			"long_descr",

			Integer.toString(8),
			"attr",

			Integer.toString(8)


		}
		,
		{
		        "exec_attr",

			"%RBACDIR%/exec_attr",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(42),
			
			"exec.attr",

			"7",

			"name",

			Integer.toString(9),
			"policy",

			Integer.toString(9),
			"type",

			Integer.toString(8),
			"res1",

			Integer.toString(8),
			"res2",

			Integer.toString(8),
			"id",

			Integer.toString(9),
			"attr",

			Integer.toString(8)


		}
		,
		{
		        "audit_user",

			"%RBACDIR%/audit_user",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
						
			Integer.toString(42),
			
			"audit.user",

			"3",

			"name",

			Integer.toString(9),

			"alwaysauditflags",

			Integer.toString(8),
			"neverauditflags",

			Integer.toString(8)




		}
		,

		{
		        "project",

			"%DIR%/project",
			
			":",
			
			"#",
			
			"0",

			"3",
			
			Integer.toString(287),
			
			Integer.toString(10),
			
			"project",

			"6",

			"name",

			Integer.toString(9),
			"id",

			Integer.toString(8),
			"comment",

			Integer.toString(8),
			"user",

			Integer.toString(8),
			"group",

			Integer.toString(8),
			"keyvalue",

			Integer.toString(8)
		}


	};

	/**
	 * These are resolved once in the constructor. Later property changes do not affect macros
	 * expanded by this instance.
	 */
	String path_pwdir;
	String path_aliases;
	String path_dir;
	String path_rbacdir;

  
	int tableIndex;
	String tableName;
	String tableType;
	String mappedTableName;
	String columnSeparators;
	String commentSeparators;
	int userId;
	int groupId;
	int access;

	
	int numberOfColumns;
	int tableAttributes;

	int columnAttributes[];
	String columnNames[];
	String mappedColumnNames[];
	String secondaryMappedColumnNames[];
	String serverName;
	String domainName;


    public NisTableDefinitions(String serverName, String domainName) {
        this.serverName = serverName;
        this.domainName = domainName;

	// Until loadTableDefinitions or setNumberOfColumns runs, numberOfColumns is 0. Every column
	// accessor then throws EXM_NOCOLUMN before it reaches the null arrays.
	tableIndex = USER_DEFINED;
	tableName = "";
	tableType = "";
	mappedTableName = "";
	// These separators and the ids set below are defaults for a user-defined table. A successful
	// load replaces all of them.
	columnSeparators = " \t";
	commentSeparators = "#";
	tableAttributes = 0;
	columnNames = null;
	mappedColumnNames = null;
	secondaryMappedColumnNames = null;
	columnAttributes = null;

        // Each directory comes from a property. A null or empty value, or a UException from the
        // lookup, falls back to the fixed default. The four lookups do not depend on each other.
        try {
            path_pwdir = DirectoryUtility.getDirectoryTableProperty("directorytable.nis.pwdir");
            if ((path_pwdir == null) || (path_pwdir.equals(""))) {
                path_pwdir = "/etc";
            }
        } catch (UException eu) {
            path_pwdir = "/etc";
        } 	
        try {
            path_dir = DirectoryUtility.getDirectoryTableProperty("directorytable.nis.dir");
            if ((path_dir == null) || (path_dir.equals(""))) {
                path_dir = "/etc";
            }
        } catch (UException eu) {
            path_dir = "/etc";
        } 
        try {
            path_rbacdir = DirectoryUtility.getDirectoryTableProperty("directorytable.nis.rbacdir");
            if ((path_rbacdir == null) || (path_rbacdir.equals(""))) {
                path_rbacdir = "/etc/security";
            }
        } catch (UException eu) {
            path_rbacdir = "/etc/security";
        } 
        try {
            path_aliases = DirectoryUtility.getDirectoryTableProperty("directorytable.nis.aliases");
            if ((path_aliases == null) || (path_aliases.equals(""))) 
                path_aliases = "/etc/mail/aliases";
        } catch (UException eu) {
            path_aliases = "/etc/mail/aliases";
        } 

	// These defaults apply only when no table definition is loaded. A load overwrites them from
	// the matching row.
	userId = 0;
	groupId = 3;
	access = 273;

    }


	/**
	 * Load the table definitions for the table name requested.  If the table name is not supported
	 * by this implementation, an exception is thrown.
	 *
	 */

    public void loadTableDefinitions(String tableName) throws DirectoryTableInvalidParameterException {
	// This is assigned before the search. If no row matches, tableName holds the requested string
	// while every other field keeps its earlier value.
	this.tableName = tableName;
	int i;
	
       	// Only the first NUMBER_OF_TABLES rows are searched, so that constant must match the
       	// number of rows in definitions (21 here). The match ignores case, and a null tableName
       	// throws NullPointerException here.
       	for (i = 0; i<NUMBER_OF_TABLES; i++) {
	    if (tableName.equalsIgnoreCase(definitions[i][TABLE_NAME])) {
		tableIndex = i;
		// The stored name becomes the spelling from the table rather than the caller's. Loading
		// "PASSWD" yields getTableName() == "passwd".
		this.tableName = 		definitions[i][TABLE_NAME];
		 mappedTableName = 		definitions[i][MAPPED_TABLE_NAME];
		 columnSeparators = 		definitions[i][COLUMN_SEPARATORS];
		 commentSeparators = 		definitions[i][COMMENT_SEPARATORS];
		 // Integer.valueOf throws NumberFormatException on a non-numeric entry, so every numeric
		 // field in a row must be a decimal string.
		 userId = 			Integer.valueOf(definitions[i][USERID]).intValue();
		 groupId = 			Integer.valueOf(definitions[i][GROUPID]).intValue();
		 access = 			Integer.valueOf(definitions[i][ACCESS]).intValue();
		 tableAttributes = 		Integer.valueOf(definitions[i][TABLE_ATTRIBUTES]).intValue();
	         tableType = 			definitions[i][TABLE_TYPE];
	        numberOfColumns = Integer.valueOf(definitions[i][NUMBER_OF_COLUMNS]).intValue();
		columnNames = new String[ numberOfColumns];
		mappedColumnNames = new String[ numberOfColumns];
		secondaryMappedColumnNames = new String[ numberOfColumns];
		columnAttributes = new int[numberOfColumns];
		// Each definitions row keeps fixed fields at indexes 0 to 8 and the column count at index
		// 9 (NUMBER_OF_COLUMNS). Column j's name sits at 2*j+10 and its attribute at 2*j+11. In
		// the passwd row the count is "7", and column j=2 reads "uid" at 14 and attribute 5 at 15.
		// A row must hold exactly count pairs after index 9, or this loop runs past the row or
		// misses columns.
		for (int j = 0; j                < numberOfColumns; j++ ) {
		    // The name, mapped name and auxiliary data all start as the same string from the
		    // table. They differ only if the setters change them later.
		    columnNames[j] 	            = 	definitions[i][j*2+NUMBER_OF_COLUMNS + 1];
		    mappedColumnNames[j] 	     = 	definitions[i][j*2+NUMBER_OF_COLUMNS + 1];
		    secondaryMappedColumnNames[j] = 	definitions[i][j*2+NUMBER_OF_COLUMNS + 1];
		    columnAttributes[j] 		    = 	Integer.valueOf(definitions[i][j*2+NUMBER_OF_COLUMNS +2]).intValue();
		}
		break;
	    }

	}
        // The break leaves i below NUMBER_OF_TABLES, so reaching the count here means no row
        // matched.
        if (i == NUMBER_OF_TABLES) {
            throw new DirectoryTableInvalidParameterException("EXM_NOTABLEDEF", tableName);

	}

    } 



	/**
	 * Return the number of columns in the table definition.
	 *
	 */


    public int getNumberOfColumns() {
        return numberOfColumns;
    } 

	/** 
	 * Return the name of the requested column.  The column numbers are base 1
	 * (the first column is column 1).  If it is determined that the column number
	 * is out of range, an exception is thrown.
	 *
	 */

    public String getColumnName(int columnNumber) throws DirectoryTableInvalidParameterException {
        // Column numbers run from 1 to numberOfColumns. Zero, negative values and values past the
        // end all throw EXM_NOCOLUMN.
        if ((columnNumber<=0) || (columnNumber>numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        return columnNames[columnNumber-1];
    } 

	/** 
	 * Return the mapped name of the requested column.  The column numbers are base 1
	 * (the first column is column 1).  If it is determined that the column number
	 * is out of range, an exception is thrown.
	 *
	 */

    public String getMappedColumnName(int columnNumber) throws DirectoryTableInvalidParameterException {
        if ((columnNumber<=0) || (columnNumber>numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        return mappedColumnNames[columnNumber-1];
    } 


	/** 
	 * Return the auxiliary information for the requested column.  The meaning of this
	 * information can change dependent on the specific implementation of the interface
	 * being used.   The column numbers are base 1
	 * (the first column is column 1).  If it is determined that the column number
	 * is out of range, an exception is thrown.
	 *
	 */


    public String getAuxilliaryColumnData(int columnNumber) throws DirectoryTableInvalidParameterException {
        if ((columnNumber<=0) || (columnNumber>numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        // After loadTableDefinitions this returns the column name itself, because the definitions
        // table supplies no separate auxiliary value.
        return secondaryMappedColumnNames[columnNumber-1];
    } 

	/**
	 * Return the column number for the given column name.  If the column name is not
	 * supported, an exception is thrown.  The column numbers are base 1.
	 *
	 */

	
    public int getColumnNumber(String columnName) throws DirectoryTableInvalidParameterException {
        // The first case-insensitive match wins, and the result is 1-based. A null columnName
        // matches nothing and ends in EXM_NOCOLUMN. After setNumberOfColumns, an entry not yet
        // named is null, and reaching it throws NullPointerException.
        for(int i = 0; i<numberOfColumns; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return i+1;   //one based column indices were given
            } 
        }
	
        throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        
    } 

	/**
	 *
	 * Return the attributes for a column.  These attributes include
	 * attributes such as UNIQUE KEY, MULTIPLE ENTRIES, and OMIT ZERO LENGTH.
	 *
	 */

    public int getColumnAttributes(int columnNumber) throws DirectoryTableInvalidParameterException {
        if ((columnNumber>numberOfColumns) || (columnNumber<=0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        return columnAttributes[columnNumber-1];

    } 

	/**
	 * Returns the table attributes for the current table.
	 *
	 */

    public int getTableAttributes() {
        return tableAttributes;
    } 

	/**
	 * Return the unmapped table name or path to the table, with
	 * macros such as %DIR% left unexpanded.
	 *
	 */

    public String getRawMappedTableName() {
        // The name is returned exactly as stored, %...% markers included. Use this form when the
        // name must be stored back or compared with a definition.
        return mappedTableName;
    } 
	/**
	 * Return the name or path to the table.
	 *
	 */

    public String getMappedTableName() {
        // The expansion runs on every call against the stored name, so a name set through
        // setMappedTableName is expanded the same way.
        return expandMacros(mappedTableName);
    } 

	/**
	 * Return the name of the table.  Note that there can be multiple tables
	 * of the same type.  The table name should be unique for every table
	 * and may or may not match the file name.
	 *
	 */

    public String getTableName() {
        return tableName;
    }


	/**
	 * Return the type of the table.
	 *
	 */
	 
    public String getTableType() {
        return tableType;
    }

	/**
	 * Return the comment separators for the table.
	 * 
	 *
	 */

    public String getCommentSeparators() {
        return commentSeparators;
    }

	/**
	 * Return the column separators for the table.
	 * 
	 *
	 */

    public String getColumnSeparators() {
        return columnSeparators; 
    }
 

	/**
	 * Return the owner user id for a file.
	 * 
	 *
	 */

    public int getUser() {
        return userId; 
    }

	/**
	 * Return the owner group id for a file.
	 * 
	 *
	 */

    public int getGroup() {
        return groupId; 
    }
	
	/**
	 * Return the access mode bits for a file.
	 * 
	 *
	 */

    public int getAccess() {
        return access; 
    }

	/**
	 * Set the number of columns for a table.  This function is only useful for
	 * implementations that support table definitions which cannot be statically
	 * defined.
	 *
	 */




    public void setNumberOfColumns(int numberOfColumns) throws DirectoryTableInvalidParameterException {
        // Zero is accepted and yields a table with no columns, for which every column accessor
        // throws.
        if (numberOfColumns<0) {
            throw new DirectoryTableInvalidParameterException();

	}
        // All four column arrays are reallocated, even when the count is unchanged. Names, mapped
        // names and auxiliary data return to null and attributes to 0, so they must be set again
        // afterwards.
        this.numberOfColumns = numberOfColumns;
        this.columnNames = new String[this.numberOfColumns];
        this.mappedColumnNames = new String[this.numberOfColumns];
        this.secondaryMappedColumnNames = new String[this.numberOfColumns];
        this.columnAttributes = new int[this.numberOfColumns];

    }

	/**
	 * Set the name for a column at the position indicated.
	 * 
	 *
	 */
    public void setColumnName(int columnNumber, String columnName) throws DirectoryTableInvalidParameterException {
        if ((columnNumber>numberOfColumns) || (columnNumber<=0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        // The setters share the accessors' 1-based range check. A column number beyond the current
        // count must first be made valid through setNumberOfColumns.
        columnNames[columnNumber-1] = columnName;

    } 

	/**
	 * Set the mapped name for a column at the position indicated.
	 * 
	 *
	 */
    public void setMappedColumnName(int columnNumber, String mappedColumnName) throws DirectoryTableInvalidParameterException {
        if ((columnNumber>numberOfColumns) || (columnNumber<=0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        mappedColumnNames[columnNumber-1] = mappedColumnName;

    } 
	/**
	 * Set the auxiliary column information.  The meaning of this data is implementation dependent.
	 * 
	 *
	 */
    public void setAuxilliaryColumnData(int columnNumber, String mappedColumnName) throws DirectoryTableInvalidParameterException {
        if ((columnNumber>numberOfColumns) || (columnNumber<=0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        secondaryMappedColumnNames[columnNumber-1] = mappedColumnName;

    } 	


	/**
	 * Set the column attributes for a column.
	 * 
	 *
	 */

    public void setColumnAttributes(int columnNumber, int i) throws DirectoryTableInvalidParameterException {
        if ((columnNumber>numberOfColumns) || (columnNumber<=0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");

	}
        columnAttributes[columnNumber-1] = i;

    } 

	/**
	 * Sets the table attributes for the current table.
	 *
	 */

    public void setTableAttributes(int i) {
        tableAttributes = i;
    } 

	/**
	 * Set the unmapped name (path) to the table.
	 * 
	 *
	 */

    public void setMappedTableName(String newName) {
        // The stored value may contain %DIR%, %RBACDIR%, %PWDIR% or %ALIASES%. These are expanded
        // only when getMappedTableName is called.
        mappedTableName = newName;
    } 


	/**
	 * Set the table name.  Note that there can be multiple tables
	 * of the same type. The table name should be unique for every table
	 * and may or may not match the file name.
	 *
	 */

    public void setTableName(String newName) {
        tableName = newName;
    } 

	/**
	 * Set the table type. 
	 *
	 */

    public void setTableType(String newName) {
        tableType = newName;
    } 

	/**
	 * Set the comment separator string.
	 *
	 */

	 
    public void setCommentSeparators(String s) {
        commentSeparators = s;
    }

	/**
	 * Set the column separator string.
	 *
	 */

    public void setColumnSeparators(String s) {
        columnSeparators = s; 
    }
 
	/**
	 * Set the user id of the owner of the file. 
	 *
	 */

    public void setUser(int i) {
        userId = i; 
    }

	/**
	 * Set the group id of the owner of the file. 
	 *
	 */

    public void setGroup(int i) {
        groupId = i; 
    }

	/**
	 * Set the file access bits. 
	 *
	 */

    public void setAccess(int i) {
        access = i; 
    }


	/** 
	 * Expand macros within the file name.
	 *
	 */	

    private String expandMacros(String mappedName) {
	// The name is split on '%'. Any token exactly equal to DIR, RBACDIR, PWDIR or ALIASES is
	// replaced, other tokens are kept, and the pieces are joined. With default paths
	// "%DIR%/ethers" gives tokens "DIR" and "/ethers", which become "/etc/ethers". "%ALIASES%"
	// becomes "/etc/mail/aliases".
	String retString = "";
	StringTokenizer st = null;
	String token = null;
	
	String comparetoString = "";

        // StringTokenizer drops the '%' delimiters and never yields empty tokens. Every literal
        // '%' therefore vanishes from the result, and "%%" acts like a single separator. A null
        // name throws NullPointerException, and an empty name returns "".
        for (st = new StringTokenizer(mappedName,"%"); st.hasMoreTokens(); ) {
            token = st.nextToken();

            // The comparison is case-sensitive and applies to whole tokens. "%dir%" and "/DIR/"
            // are left unchanged.
            if (token.compareTo("DIR")==0) {
                comparetoString = path_dir;

	    } else if  (token.compareTo("RBACDIR")==0) {
                comparetoString = path_rbacdir;

	    } else if  (token.compareTo("PWDIR")==0) {
                comparetoString = path_pwdir;

	    } else if (token.compareTo("ALIASES")==0) {
                comparetoString =  path_aliases;

	    } else {
                comparetoString = token;

	    } 
            retString = retString+comparetoString;

        } 

	return retString;
    } 
}
