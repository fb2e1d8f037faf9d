package com.sun.wbem.utility.directorytable;

import java.util.StringTokenizer;

/**
 * This class provides an implementation of TableDefinitions via LDAP.
 */
public class LdapTableDefinitions implements TableDefinitions {
    /**
     * Number of rows in definitions. The lookup scans only this many rows, so it must change with
     * the table: a row added beyond it is never found, and a value above the row count throws
     * ArrayIndexOutOfBoundsException.
     */
    static int NUMBER_OF_TABLES=17;
    /**
     * Indexes of the fixed header entries at the start of every definitions row.
     */
    static int TABLE_NAME=0;
    static int MAPPED_TABLE_NAME=1;
    static int COLUMN_SEPARATORS=2;
    static int COMMENT_SEPARATORS=3;
    static int USERID=4;
    static int GROUPID=5;
    static int ACCESS=6;
    static int TABLE_ATTRIBUTES=7;
    static int TABLE_TYPE=8;
    /**
     * Holds the column count as a string; the per-column groups start right after it, at index 10.
     */
    static int NUMBER_OF_COLUMNS=9;
    /**
     * tableIndex value for definitions built by the constructor; it lies outside the row indexes 0
     * to 16, so it cannot be taken for a loaded row.
     */
    static int USER_DEFINED=99;

    /**
     * Each row is ten header entries in the order of the index constants, then four entries per
     * column: column name, directory attribute, auxiliary data (empty when there is none) and
     * column attributes. Column j, counted from 0, occupies indexes 10+4j to 13+4j, so the
     * three-column ethers row has 22 entries. Numbers are kept as decimal strings and parsed only
     * on load. %DN% in the mapped name is replaced by the domain name when read through
     * getMappedTableName.
     */
    static String definitions [][] ={
        { "ethers",
	  "ou = Hosts, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "ieee802Device",
          "3",
          "name",
          "cn",
	  "",
	  Integer.toString(41),
          "addr",
          "macAddress",
	  "",
          Integer.toString(3),
	  "comment",
	  "",
	  "",
          Integer.toString(8)
        },
        { "netmasks",
	  "ou = Hosts, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "ipNetwork",
          "3",
          "addr",
          "ipNetworkNumber",
	  "",
	  Integer.toString(35),
          "mask",
          "ipNetmaskNumber",
	  "",
          Integer.toString(3),
	  "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "group",
	  "ou = Group, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(10),
	  "posixGroup",
          "4",
          "name",
          "cn",
	  "",
	  Integer.toString(41),
          "passwd",
          "userPassword",
	  "",
          Integer.toString(8),
	  "gid",
          "gidNumber",
	  "",
          Integer.toString(5),
	  "members",
          "memberUid",
	  "",
          Integer.toString(8)
        },
        { "hosts",
	  "ou = Hosts, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "ipHost",
          "3",
          "cname",
          "cn",
	  "",
	  Integer.toString(41),
          "addr",
          "ipHostNumber",
	  "",
          Integer.toString(3),
	  "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "networks",
	  "ou = Networks, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "ipNetwork",
          "4",
          "cname",
          "cn",
	  "",
	  Integer.toString(41),
	  "aliases",
	  "cn",
	  "",
	  Integer.toString(9),
          "addr",
          "ipNetworkNumber",
	  "",
          Integer.toString(3),
	  "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "passwd",
	  "ou = people, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(10),
	  "posixAccount",
          "9",
          "name",
          "uid",
	  "",
	  Integer.toString(41),
          "cn",
          "cn",
	  "name",
	  Integer.toString(9),
          "passwd",
          "userPassword",
	  "",
          Integer.toString(8),
          "uid",
          "uidNumber",
	  "",
          Integer.toString(5),
	  "gid",
          "gidNumber",
	  "",
          Integer.toString(4),
	  "gcos",
          "gecos",
	  "",
          Integer.toString(8),
	  "home",
          "homeDirectory",
	  "",
          Integer.toString(8),
          "shell",
          "loginShell",
	  "",
          Integer.toString(8),
          "description",
          "description",
	  "",
          Integer.toString(8)
        },
        { "shadow",
	  "ou = People, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(10),
	  "shadowAccount",
          "10",
          "name",
          "uid",
	  "",
	  Integer.toString(41),
          "passwd",
          "userPassword",
	  "",
          Integer.toString(8),
          "lastchg",
          "shadowLastChange",
	  "",
          Integer.toString(8),
	  "min",
          "shadowMin",
	  "",
          Integer.toString(8),
	  "max",
          "shadowMax",
	  "",
          Integer.toString(8),
	  "warn",
          "shadowWarning",
	  "",
          Integer.toString(8),
	  "inactive",
          "shadowInactive",
	  "",
          Integer.toString(8),
          "expire",
          "shadowExpire",
	  "",
          Integer.toString(8),
	  "flag",
          "shadowFlag",
	  "",
          Integer.toString(8),
          "description",
          "description",
	  "",
          Integer.toString(8)
        },
        { "protocols",
	  "ou = protocols, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "ipProtocol",
          "4",
          "cname",
          "cn",
	  "",
	  Integer.toString(41),
	  "aliases",
	  "cn",
	  "",
	  Integer.toString(9),
          "number",
          "ipProtocolNumber",
	  "",
          Integer.toString(9),
	  "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "rpc",
	  "ou = rpc, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "oncRpc",
          "4",
          "cname",
          "cn",
	  "",
	  Integer.toString(41),
	  "aliases",
	  "cn",
	  "",
	  Integer.toString(9),
          "number",
          "oncRpcNumber",
	  "",
          Integer.toString(5),
	  "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "aliases",
	  "ou = aliases, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(6),
	  "mailGroup",
          "2",
          "alias",
          "cn",
	  "",
	  Integer.toString(41),
          "expansion",
          "mail",
	  "",
          Integer.toString(8)
        },

        { "auto_home",
	  "nismapname = auto_home, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(6),
	  "nisObject",
          "3",
          "key",
          "cn",
	  "",
	  Integer.toString(41),
          "value",
          "nismapentry",
	  "",
          Integer.toString(8),
	  "nismapname",
	  "nismapname",
	  "auto_home",
          Integer.toString(8)
        },
        { "user_attr",
	  "ou = People, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(511),
	  Integer.toString(26),
	  "SolarisUserAttr",
          "5",
          "name",
          "uid",
	  "",
	  Integer.toString(41),
          "qualifier",
          "SolarisUserQualifier",
	  "",
          Integer.toString(9),
	  "res1",
          "SolarisAttrReserved1",
	  "",
          Integer.toString(8),
	  "res2",
          "SolarisAttrReserved2",
	  "",
          Integer.toString(8),
          "attr",
          "SolarisAttrKeyValue",
	  "",
          Integer.toString(8)
        },
        { "auth_attr",
	  "ou = SolarisAuthAttr, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(511),
	  Integer.toString(26),
	  "SolarisAuthAttr",
          "6",
          "name",
          "cn",
	  "",
	  Integer.toString(41),
	  "res1",
          "SolarisAttrReserved1",
	  "",
          Integer.toString(8),
	  "res2",
          "SolarisAttrReserved2",
	  "",
          Integer.toString(8),
	  "short_descr",
          "SolarisAttrShortDesc",
	  "",
          Integer.toString(8),
	  "long_descr",
          "SolarisAttrLongDesc",
	  "",
          Integer.toString(8),
          "attr",
          "SolarisAttrKeyValue",
	  "",
          Integer.toString(8)
        },
        { "prof_attr",
	  "ou = SolarisProfAttr, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(511),
	  Integer.toString(26),
	  "SolarisProfAttr",
          "5",
          "name",
          "cn",
	  "",
	  Integer.toString(41),
	  "res1",
          "SolarisAttrReserved1",
	  "",
          Integer.toString(8),
	  "res2",
          "SolarisAttrReserved2",
	  "",
          Integer.toString(8),
	  "long_descr",
          "SolarisAttrLongDesc",
	  "",
          Integer.toString(8),
          "attr",
          "SolarisAttrKeyValue",
	  "",
          Integer.toString(8)
        },
        { "exec_attr",
	  "ou = SolarisProfAttr, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(511),
	  Integer.toString(26),
	  "SolarisExecAttr",
          "7",
          "name",
          "cn",
	  "",
	  Integer.toString(41),
	  "policy",
          "SolarisKernelSecurityPolicy",
	  "",
          Integer.toString(41),
	  "type",
          "SolarisProfileType",
	  "",
          Integer.toString(41),
	  "res1",
          "SolarisAttrReserved1",
	  "",
          Integer.toString(8),
	  "res2",
          "SolarisAttrReserved2",
	  "",
          Integer.toString(8),
          "id",
          "SolarisProfileId",
	  "",
          Integer.toString(41),
          "attr",
          "SolarisAttrKeyValue",
	  "",
          Integer.toString(8)
        },
        { "project",
	  "ou = projects, %DN%",
          " \t",
	  "#",
          "0",
          "3",
          Integer.toString(4351),
	  Integer.toString(4),
	  "SolarisProject",
          "6",
          "name",
          "SolarisProjectName",
	  "",
	  Integer.toString(41),
	  "id",
	  "SolarisProjectID",
	  "",
	  Integer.toString(8),
          "user",
          "memberUid",
	  "",
          Integer.toString(8),
	  "group",
          "memberGid",
	  "",
          Integer.toString(8),
	  "keyvalue",
          "SolarisProjectAttr",
	  "",
          Integer.toString(8),
          "comment",
          "description",
	  "",
          Integer.toString(8)
        },
        { "audit_user",
	  "ou = People, %DN%",
          ":",
	  "#",
          "0",
          "3",
          Integer.toString(511),
	  Integer.toString(26),
	  "SolarisAuditUser",
          "3",
          "name",
          "uid",
	  "",
	  Integer.toString(41),
	  "alwaysauditflags",
          "SolarisAuditAlways",
	  "",
          Integer.toString(8),
	  "neverauditflags",
          "SolarisAuditNever",
	  "",
          Integer.toString(8)
        }
    };


    /**
     * Row index of the loaded definition, or USER_DEFINED.
     */
    int tableIndex;

    String tableName;
    String tableType;
    String mappedTableName;
    String columnSeparators;
    String commentSeparators;

    int numberOfColumns;
    int tableAttributes;

    /**
     * These arrays are indexed from 0, while every public accessor takes column numbers from 1;
     * each converts with columnNumber - 1.
     */
    int []columnAttributes;
    String []columnNames;
    String []mappedColumnNames;
    String []secondaryMappedColumnNames;


    String serverName;
    String domainName;
    int userId;
    int groupId;
    int access;

    int ldap_scoping_form;

    /**
     * Create a new, user defined set of table definitions
     */
    public LdapTableDefinitions(String svrName, String domName) {

	serverName = svrName;
	domainName = domName;
	// Marks that no built-in row backs this instance.
	tableIndex = USER_DEFINED;
	tableName = "";
	tableType = "";
	mappedTableName = "";
	// Separator, owner, group and access defaults are the values most built-in rows carry.
	columnSeparators = " \t";
	commentSeparators = "#";
	tableAttributes = 0;
	// The column count stays 0 and the arrays null until setNumberOfColumns or
	// loadTableDefinitions allocates them; until then getColumnNumber throws for every name.
	columnNames = null;
	mappedColumnNames = null;
	secondaryMappedColumnNames = null;
	columnAttributes =  null;
	userId = 0;
	groupId = 3;
	access = 4351;
    }

    /**
     * This method will load the table definitions for the given
     * table name from the built-in definitions table.
     */
    public void loadTableDefinitions (String tableName)
      throws DirectoryTableInvalidParameterException {
	int i;

	// Assigned before the search, so after a failed lookup this holds the requested name while
	// every other field keeps its earlier value. A null argument throws NullPointerException from
	// equalsIgnoreCase instead of the declared exception.
	this.tableName = tableName;
	for(i = 0; i < NUMBER_OF_TABLES; i++) {
	    // Matching ignores case; the table's spelling then replaces the caller's, so "HOSTS" loads
	    // as "hosts".
	    if(tableName.equalsIgnoreCase(definitions[i][TABLE_NAME])) {

		tableIndex = i;
		this.tableName = definitions[i][TABLE_NAME];
		mappedTableName = definitions[i][MAPPED_TABLE_NAME];
		columnSeparators = definitions[i][COLUMN_SEPARATORS];
		commentSeparators = definitions[i][COMMENT_SEPARATORS];
		// Integer.valueOf throws NumberFormatException if a numeric entry is not a decimal string.
		userId = Integer.valueOf
		  (definitions[i][USERID]).intValue();
		groupId = Integer.valueOf
		  (definitions[i][GROUPID]).intValue();
		access = Integer.valueOf
		  (definitions[i][ACCESS]).intValue();
		tableAttributes = Integer.valueOf
		  (definitions[i][TABLE_ATTRIBUTES]).intValue();
		tableType = definitions[i][TABLE_TYPE];

		// Fresh arrays are allocated, so loading a second table replaces all column data from the
		// first rather than merging with it.
		numberOfColumns = Integer.valueOf(definitions[i][NUMBER_OF_COLUMNS]).intValue();
		columnNames = new String[numberOfColumns];
		mappedColumnNames = new String[numberOfColumns];
		secondaryMappedColumnNames = new String[numberOfColumns];
		columnAttributes = new int[numberOfColumns];

		// The count read above decides how many four-entry groups are read; for j = 1 the indexes
		// are 14, 15, 16 and 17.
		for(int j = 0; j < numberOfColumns; j++) {
		    columnNames[j] = definitions[i][NUMBER_OF_COLUMNS + j*4+1];
		    mappedColumnNames[j] = definitions[i][NUMBER_OF_COLUMNS + j*4+2];
		    secondaryMappedColumnNames[j] = definitions[i][NUMBER_OF_COLUMNS + j*4+3];
		    columnAttributes[j] = Integer.valueOf
		      (definitions[i][NUMBER_OF_COLUMNS + j*4+4]).intValue();
		}
		// Leaving by break keeps i below NUMBER_OF_TABLES, which is how the test below tells a
		// match from no match.
		break;
	    }
	}
	    if(i == NUMBER_OF_TABLES) {
		throw new DirectoryTableInvalidParameterException(
		  "EXM_NOTABLEDEF", tableName);
	    }
    }

    /**
     * This works on the tableDefinition table to retrieve the number
     * of columns.
     */
    public int getNumberOfColumns () {
	return(numberOfColumns);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * column name for a given column number.
     */
    public String getColumnName (int columnNumber)
      throws DirectoryTableInvalidParameterException {
	// Column numbers count from 1; the array index is one less.
	if(columnNumber <= 0 || columnNumber > numberOfColumns) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	return(columnNames[columnNumber - 1]);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * directory attribute name for a given column.
     */
    public String getMappedColumnName (int columnNumber)
      throws DirectoryTableInvalidParameterException {
	if(columnNumber <= 0 || columnNumber > numberOfColumns) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	return(mappedColumnNames[columnNumber - 1]);

    }

    /**
     * This works on the tableDefinition table to retrieve the
     * auxilliary column data for a given column.
     */
    public String getAuxilliaryColumnData (int columnNumber)
      throws DirectoryTableInvalidParameterException {
	// Auxiliary data is the third entry of each column group; it is empty in most built-in
	// columns, and is "name" for the passwd cn column.
	if(columnNumber <= 0 || columnNumber > numberOfColumns) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	return(secondaryMappedColumnNames[columnNumber - 1]);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * column number for a given column name.
     */
    public int getColumnNumber (String columnName)
      throws DirectoryTableInvalidParameterException {
	int columnNumber;

        // Linear search ignoring case; with duplicate names the lower column wins.
        for(columnNumber = 0; columnNumber < numberOfColumns; columnNumber++) {
	    if(columnNames[columnNumber].equalsIgnoreCase(columnName)) {
		break;
	    }
	}
	if(columnNumber == numberOfColumns) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	// Back to the 1-based numbering the other accessors take.
	return(columnNumber+1);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * column attributes for a given column number.
     */
    public int getColumnAttributes (int columnNumber)
      throws DirectoryTableInvalidParameterException {

	// Valid column numbers are 1 to numberOfColumns inclusive.
	if(columnNumber > numberOfColumns || columnNumber <= 0) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}

	return(columnAttributes[columnNumber - 1]);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * table attributes.
     */
    public int getTableAttributes () {
        return(tableAttributes);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * unexpanded mapped table name.
     */
    public String getRawMappedTableName () {
        return(mappedTableName);
    }
    
    /**
     * This works on the tableDefinition table to retrieve the
     * mapped table name with its macros expanded.
     */
    public String getMappedTableName () {
        // The macro is expanded on every call from the stored name, which keeps its %DN%;
        // getRawMappedTableName returns it unexpanded.
        return(expandMacros(mappedTableName));
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * table name.
     */
    public String getTableName () {
        return(tableName);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * table type.
     */
    public String getTableType () {
        return(tableType);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * comment separators.
     */
    public String getCommentSeparators () {
        return(commentSeparators);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * column separators.
     */
    public String getColumnSeparators () {
        return(columnSeparators);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * file ownership.
     */
    public int getUser () {
        return(userId);
    }

    /**
     * This works on the tableDefinition table to retrieve the
     * group ownership.
     */
    public int getGroup () {
        return(groupId);
    }

    /**
     * This works on the tableDefinition table to retrieve the access
     * permissions.
     */
    public int getAccess () {
        return(access);
    }



    /**
     * This works on the tableDefinition table to set the number
     * of columns.
     */
    public void setNumberOfColumns(int numberOfColumns)
      throws DirectoryTableInvalidParameterException {
	// Zero is accepted and leaves empty column arrays.
	if(numberOfColumns < 0) {
	    throw new DirectoryTableInvalidParameterException();
	}
	// Setting the count replaces all the column arrays, dropping values set earlier, so
	// call this before the per-column setters.
	this.numberOfColumns = numberOfColumns;
	columnNames = new String[this.numberOfColumns];
	mappedColumnNames = new String[this.numberOfColumns];
	secondaryMappedColumnNames = new String[this.numberOfColumns];
	columnAttributes = new int[this.numberOfColumns];
    }

    /**
     * This works on the tableDefinition table to set the
     * column name for a given column number.
     */
    public void setColumnName (int columnNumber, String columnName)
      throws DirectoryTableInvalidParameterException {
	// Anything outside 1 to numberOfColumns is rejected before the array is touched.
	if(columnNumber > numberOfColumns || columnNumber <= 0) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	columnNames[columnNumber - 1] = columnName;
    }

    /**
     * This works on the tableDefinition table to set the
     * directory attribute name for a given column.
     */
    public void setMappedColumnName (int columnNumber, String mappedColumnName)
      throws DirectoryTableInvalidParameterException {
	if(columnNumber > numberOfColumns || columnNumber <= 0) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	mappedColumnNames[columnNumber - 1] = mappedColumnName;

    }

    /**
     * This works on the tableDefinition table to set the
     * auxilliary column data for a given column.
     */
    public void setAuxilliaryColumnData (int columnNumber, String auxData)
      throws DirectoryTableInvalidParameterException {
	if(columnNumber > numberOfColumns || columnNumber <= 0) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	secondaryMappedColumnNames[columnNumber - 1] = auxData;
    }

    /**
     * This works on the tableDefinition table to set the
     * column attributes for a given column number.
     */
    public void setColumnAttributes (int columnNumber, int attributes)
      throws DirectoryTableInvalidParameterException {
	if(columnNumber > numberOfColumns || columnNumber <= 0) {
	    throw new DirectoryTableInvalidParameterException(
	      "EXM_NOCOLUMN");
	}
	columnAttributes[columnNumber - 1] = attributes;
    }

    /**
     * This works on the tableDefinition table to set the
     * table attributes.
     */
    public void setTableAttributes (int tableAttributes) {
        this.tableAttributes = tableAttributes;
    }

    /**
     * This works on the tableDefinition table to set the
     * mapped table name.
     */
    public void setMappedTableName (String mappedTableName) {
        this.mappedTableName = mappedTableName;
    }

    /**
     * This works on the tableDefinition table to set the
     * table name.
     */
    public void setTableName (String tableName) {
        this.tableName = tableName;
    }

    /**
     * This works on the tableDefinition table to set the
     * table type.
     */
    public void setTableType (String tableType) {
        this.tableType = tableType;
    }

    /**
     * This works on the tableDefinition table to set the
     * comment separators.
     */
    public void setCommentSeparators (String commentSeparators) {
        this.commentSeparators = commentSeparators;
    }

    /**
     * This works on the tableDefinition table to set the
     * column separators.
     */
    public void setColumnSeparators (String columnSeparators) {
        this.columnSeparators = columnSeparators;
    }

    /**
     * This works on the tableDefinition table to set the
     * file owner.
     */
    public void setUser (int user) {
        this.userId = user;
    }

    /**
     * This works on the tableDefinition table to set the
     * group ownership.
     */
    public void setGroup (int group) {
        this.groupId = group;
    }

    /**
     * This works on the tableDefinition table to set the access
     * permissions.
     */
    public void setAccess (int access) {
        this.access = access;
    }


    /**
     * This function substitutes the domain name for the %DN% macro
     */
    private String expandMacros(String expression) {
	String returnExpression="";
	StringTokenizer st;
	String str;
	
	// '%' only delimits, so it never appears in the result, and a token is replaced only when it
	// is exactly DN. For "ou = Hosts, %DN%" with domain name "dc=abc" the tokens are "ou = Hosts,
	// " and "DN", giving "ou = Hosts, dc=abc". Text with no '%' comes back unchanged unless it is
	// exactly DN.
	st = new StringTokenizer(expression, "%");
	while(st.hasMoreTokens()) {
	    str = st.nextToken();
	    // compareTo returning 0 means an exact, case-sensitive match; "dn" is copied as it is.
	    if(str.compareTo("DN")==0) {
		returnExpression = returnExpression+domainName;
	    } else {
		returnExpression=returnExpression+str;
	    }
	}
	return returnExpression;
    }
		  
			
}
