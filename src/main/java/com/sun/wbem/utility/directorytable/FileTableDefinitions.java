package com.sun.wbem.utility.directorytable;

/**
* Holds the UNIX table definitions.
*/
public class FileTableDefinitions implements TableDefinitions {


    /**
     * Indices into each entry of the standard table definitions array
     */

    static int NUMBER_OF_TABLES = 34;
    /**
     * Each row starts with nine header strings at these indices, then one (name, attributes)
     * string pair per column. A row's length is therefore 9 + 2 * column count, so the five-column
     * sharetab row holds 19 entries.
     */
    static int TABLE_NAME = 0;
    static int MAPPED_TABLE_NAME= 1;
    static int COLUMN_SEPARATORS = 2;
    static int COMMENT_SEPARATORS = 3;
    static int USERID = 4;
    static int GROUPID = 5;
    static int ACCESS = 6;
    static int TABLE_ATTRIBUTES = 7;
    /**
     * This slot holds the column count as a decimal string. The count must match the number of
     * pairs that follow, or the column loop reads the wrong entries or runs off the end of the
     * row.
     */
    static int NUMBER_OF_COLUMNS = 8;

    /**
     * This lies outside 0..30, so it never names a row of definitions. tableIndex keeps it until
     * loadTableDefinitions matches a standard table.
     */
    static int USER_DEFINED = 99;


    /**
     * The standard table definitions array
     */
    static String [][] definitions = {
        {
        "sharetab",
        "/etc/dfs/sharetab",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (4),
        "5",
        "pathname",
        Integer.toString (9),
        "resource",
        Integer.toString (8),
        "fstype",
        Integer.toString (8),
        "options",
        Integer.toString (8),
        "description",
        Integer.toString (72)
        },
        {
        "dfstab",
        "/etc/dfs/dfstab",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (287), Integer.toString (4),
        "2",
        "command",
        Integer.toString (73),
        "comment",
        Integer.toString (9)
        },

        {
        "mounttab",
        "/etc/vfstab",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "8",
        "resource",
        Integer.toString (9),
        "fsckDevice",
        Integer.toString (8),
        "mountPoint",
        Integer.toString (9),
        "fsType",
        Integer.toString (8),
        "fsckPass",
        Integer.toString (8),
        "bootMount",
        Integer.toString (8),
        "options",
        Integer.toString (8),
        "filler",
        Integer.toString (8)
        },
        {
        "usagetable",
        "",                 // no mapped file for this table
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "7",
        "fileSystem",
        Integer.toString (8),
        "totalBytes",
        Integer.toString (8),
        "usedBytes",
        Integer.toString (8),
        "availBytes",
        Integer.toString (8),
        "capacity",
        Integer.toString (8),
        "mountPoint",
        Integer.toString (8),
        "filler",
        Integer.toString (8)
        },
        {
        "nfssec",
        "/etc/nfssec.conf",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "6",
        "modename",
        Integer.toString (9),
        "modenumber",
        Integer.toString (8),
        "gssname",
        Integer.toString (8),
        "gssquality",
        Integer.toString (8),
        "gssservices",
        Integer.toString (8),
        "comment",
        Integer.toString (8)
        },
        {
        "netconfig",
        "/etc/netconfig",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "8",
        "networkId",
        Integer.toString (9),
        "semantics",
        Integer.toString (8),
        "flags",
        Integer.toString (8),
        "protoFamily",
        Integer.toString (8),
        "protoName",
        Integer.toString (8),
        "device",
        Integer.toString (8),
        "nameToAddrLibs",
        Integer.toString (8),
        "filler",
        Integer.toString (8)
        },

        {
        "ethers",
        "/etc/ethers",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (4),
        "3",
        "addr",
        Integer.toString(3),
        "name",
        Integer.toString (9),
        "comment",
        Integer.toString (8)
        },
        {
        "bootparams",
        "/etc/bootparams",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (36),
        "3",
        "clientname",
        Integer.toString (9),
        "identifiers",
        Integer.toString (72),
        "comment",
        Integer.toString (8)
        },
        {
        "netmasks",
        "/etc/inet/netmasks",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "3",
        "addr",
        Integer.toString(3),
        "mask",
        Integer.toString(3),
        "comment",
        Integer.toString (8)
        },

        {
        "timezone",
        "/etc/timezone",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "3",
        "timezone",
        Integer.toString(8),
        "domain",
        Integer.toString(9),
        "comment",
        Integer.toString (8)
        },

        {
        "group",
        "/etc/group",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (10),
        "4",
        "name",
        Integer.toString (9),
        "passwd",
        Integer.toString (8),
        "gid",
        Integer.toString (5),
        "members",
        Integer.toString (8)
        },

        {
        "hosts",
        "/etc/inet/hosts",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "4",
        "addr",
        Integer.toString(3),
        "cname",
        Integer.toString(9),
        "aliases",
        Integer.toString(73),
        "comment",
        Integer.toString (8)
        },

        {
        "networks",
        "/etc/inet/networks",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (20),
        "4",
        "cname",
        Integer.toString(9),
        "addr",
        Integer.toString(3),
        "aliases",
        Integer.toString(73),
        "comment",
        Integer.toString (8)
        },

        {
        "passwd",
        "/etc/passwd",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (10),
        "7",
        "name",
        Integer.toString (9),
        "passwd",
        Integer.toString (8),
        "uid",
        Integer.toString (5),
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
        "/etc/shadow",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (1),
        Integer.toString (10),
        "9",
        "name",
        Integer.toString (9),
        "passwd",
        Integer.toString (8),
        "lastchg",
        Integer.toString (8),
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
        "/etc/inet/protocols",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
        "4",
        "cname",
        Integer.toString(9),
        "number",
        Integer.toString(9),
        "aliases",
        Integer.toString(73),
        "comment",
        Integer.toString (8)
        },

        {
        "services",
        "/etc/inet/services",
        " \t/",             // Tab and Space Characters and slash
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (4),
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
        Integer.toString (8)
        },

        {
        "rpc",
        "/etc/rpc",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (4),
        "4",
        "cname",
        Integer.toString(9),
        "number",
        Integer.toString (5),
        "aliases",
        Integer.toString(73),
        "comment",
        Integer.toString (8)
        },

        {
        "aliases",
        "/etc/mail/aliases",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (70),
        "3",
        "alias",
        Integer.toString (9),
        "expansion",
        Integer.toString (72),
        "comment",
        Integer.toString (8)
        },

        {
        "auto_master",
        "/etc/auto_master",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (8),
        "2",
        "key",
        Integer.toString (9),
        "value",
        Integer.toString (73)
        },

        {
        "auto_home",
        "/etc/auto_home",
        " \t",             // Tab and Space Characters
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (8),
        "2",
        "key",
        Integer.toString (9),
        "value",
        Integer.toString (72)
        },

        {
        "user_attr",
        "/etc/user_attr",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "5",
        "name",
        Integer.toString (9),
        "qualifier",
        Integer.toString (9),
        "res1",
        Integer.toString (8),
        "res2",
        Integer.toString (8),
        "attr",
        Integer.toString (8)
        },

        {
        "auth_attr",
        "/etc/security/auth_attr",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "6",
        "name",
        Integer.toString (9),
        "res1",
        Integer.toString (8),
        "res2",
        Integer.toString (8),
        "short_descr",
        Integer.toString (8),
        "long_descr",
        Integer.toString (8),
        "attr",
        Integer.toString (8)
        },

        {
        "prof_attr",
        "/etc/security/prof_attr",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "5",
        "name",
        Integer.toString (9),
        "res1",
        Integer.toString (8),
        "res2",
        Integer.toString (8),
        "long_descr",
        Integer.toString (8),
        "attr",
        Integer.toString (8)
        },

        {
        "exec_attr",
        "/etc/security/exec_attr",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "7",
        "name",
        Integer.toString (9),
        "policy",
        Integer.toString (9),
        "type",
        Integer.toString (8),
        "res1",
        Integer.toString (8),
        "res2",
        Integer.toString (8),
        "id",
        Integer.toString (9),
        "attr",
        Integer.toString (8)
        },

        {
        "audit_user",
        "/etc/security/audit_user",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "3",
        "name",
        Integer.toString (9),
        "alwaysauditflags",
        Integer.toString (8),
        "neverauditflags",
        Integer.toString (8)
        },

        {
        "project",
        "/etc/project",
        ":",
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (10),
        "6",
        "name",
        Integer.toString (9),
        "id",
        Integer.toString (8),
        "comment",
        Integer.toString (8),
        "user",
        Integer.toString (8),
        "group",
        Integer.toString (8),
        "keyvalue",
        Integer.toString (8)
        },

        {
        "crontab",
        "/var/spool/cron/crontabs/root",
        " \t",
        "#",
        "0",
        "3",
        Integer.toString (1),
        Integer.toString (12),
        "7",
        "minute",
        Integer.toString (9),
        "hour",
        Integer.toString (9),
        "dayofmonth",
        Integer.toString (9),
        "month",
        Integer.toString (9),
        "dayofweek",
        Integer.toString (9),
        "command",
        Integer.toString (73),
        "comment",
        Integer.toString (8)
        },

        {
        "patchdb",
        "/tmp/patchdb",
        "|",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (10),
        "8",
        "pkgid",
        Integer.toString(9),
        "installed",
        Integer.toString(9),
        "obsolete",
        Integer.toString(9),
        "required",
        Integer.toString(9),
        "incompat",
        Integer.toString(9),
        "osversions",
        Integer.toString(9),
        "arch",
        Integer.toString(9),
        "type",
        Integer.toString(9)
        },

        {
        "pkginfo",
        "/tmp/properties",
        "=",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (10),
        "2",
        "key",
        Integer.toString(9),
        "value",
        Integer.toString(73)
        },

        {
        "text",
        "/tmp/text",
        " ",
        "#",
        "0",
        "3",
        Integer.toString (273),
        Integer.toString (8),
        "1",
        "line",
        Integer.toString(73)
        },

        // the Trusted Extensions network tables
        {
        "tnrhdb",
        "/etc/security/tsol/tnrhdb",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "2",
        "addr",
        Integer.toString (9),
        "name",
        Integer.toString (8)
        },

        {
        "tnrhtp",
        "/etc/security/tsol/tnrhtp",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "2",
        "name",
        Integer.toString (9),
        "attributes",
        Integer.toString (8)
        },

        {
        "tnzonecfg",
        "/etc/security/tsol/tnzonecfg",
        ":",             // colon separated
        "#",
        "0",
        "3",
        Integer.toString (287),
        Integer.toString (42),
        "5",
        "name",
        Integer.toString (9),
        "label",
        Integer.toString (8),
        "policy",
        Integer.toString (8),
        "mlp_local",
        Integer.toString (8),
        "mlp_shared",
        Integer.toString (8)
        }
    };

////////////////////////////////////////////////////////////////////////////////
//
// non-static data
//
////////////////////////////////////////////////////////////////////////////////

    int tableIndex = USER_DEFINED;
    /**
     * These defaults describe a user-defined table until loadTableDefinitions overwrites them.
     */
    String tableName = "";
    String tableType = "";
    String mappedTableName = "";
    /**
     * They match the separators most standard rows use: space or tab between columns and "#" for
     * comments.
     */
    String columnSeparators = " \t";
    String commentSeparators = "#";
    /**
     * With zero columns and null arrays, every column getter and setter rejects its index before
     * touching an array. Nothing is indexed until setNumberOfColumns or loadTableDefinitions
     * allocates the arrays.
     */
    int numberOfColumns;
    int tableAttributes = 0;
    int[] columnAttributes = null;
    String [] columnNames = null;
    String [] mappedColumnNames = null;
    String [] secondaryMappedColumnNames = null;
    /**
     * The user and group defaults equal the "0" and "3" found in every standard row.
     */
    int userId = 0;
    int groupId = 3;
    int access = 273;

////////////////////////////////////////////////////////////////////////////////
//
// constructors
//
////////////////////////////////////////////////////////////////////////////////

/**
 *  Simple constructor.
 */

    public FileTableDefinitions () {
    }

////////////////////////////////////////////////////////////////////////////////
//
// public methods
//
////////////////////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////////////
// load table definitions
////////////////////////////////////////////////////////////////////////////////
/**
 * Load table definitions for the specified table.
 * @param table the table
 * @exception DirectoryTableInvalidParameterException - EXM_NOTABLEDEF
 */

    public void loadTableDefinitions (String table)
                throws DirectoryTableInvalidParameterException {
        // This is set before the search. If no table matches, tableName holds the requested text
        // while every other field keeps its earlier value.
        tableName = table;
        int i;

        // The match ignores case and the first match wins. A null table throws
        // NullPointerException on the first comparison.
        for (i=0; i<NUMBER_OF_TABLES ; i++) {
            if (table.equalsIgnoreCase(definitions[i][TABLE_NAME])) {

                tableIndex = i;
                // The row's spelling replaces the caller's, so "PASSWD" is stored as "passwd" with
                // the type "passwd_tbl".
                tableName = definitions[i][TABLE_NAME];
                tableType = tableName+"_tbl";
                mappedTableName = definitions[i][MAPPED_TABLE_NAME];
                columnSeparators = definitions[i][COLUMN_SEPARATORS];
                commentSeparators = definitions[i][COMMENT_SEPARATORS];
                // Every numeric header entry must be a decimal integer string, or Integer.valueOf
                // throws NumberFormatException partway through loading. The fields assigned before
                // that point keep their new values.
                userId = Integer.valueOf(definitions[i][USERID]).intValue();
                groupId = Integer.valueOf(definitions[i][GROUPID]).intValue();
                access = Integer.valueOf(definitions[i][ACCESS]).intValue();
                tableAttributes = Integer.valueOf(definitions[i][TABLE_ATTRIBUTES]).intValue();
                numberOfColumns = Integer.valueOf(definitions[i][NUMBER_OF_COLUMNS]).intValue();
                // Fresh arrays are sized to this table, so no column of a previously loaded table
                // survives.
                columnNames = new String [numberOfColumns];
                mappedColumnNames = new String [numberOfColumns];
                secondaryMappedColumnNames = new String [numberOfColumns];
                columnAttributes = new int [numberOfColumns];
                // column entries follow as (name, attributes) pairs
                for (int j=0; j<numberOfColumns;j++) {
                    // Column j's name sits at 8 + 2j + 1, so j = 0 reads index 9 and j = 1 reads
                    // index 11.
                    columnNames[j] = definitions[i][NUMBER_OF_COLUMNS+j*2+1];
                    // The mapped and auxiliary names start as the plain column name. Only the
                    // setters can make them differ.
                    mappedColumnNames[j] = definitions[i][NUMBER_OF_COLUMNS+j*2+1];
                    secondaryMappedColumnNames[j] = definitions[i][NUMBER_OF_COLUMNS+j*2+1];
                    // Column j's attributes sit one slot after its name. For passwd, j = 2 reads
                    // "uid" from index 13 and "5" from index 14.
                    columnAttributes[j] = Integer.valueOf(definitions[i][NUMBER_OF_COLUMNS+j*2+2]).intValue();
                }
                // Leaving early keeps i below NUMBER_OF_TABLES, so the check after the loop does
                // not throw.
                break;
            }
        }
        // i reaches NUMBER_OF_TABLES only when every row was compared without a match.
        if (i == NUMBER_OF_TABLES) {
            throw new DirectoryTableInvalidParameterException("EXM_NOTABLEDEF", table);
        }
    }


////////////////////////////////////////////////////////////////////////////////
//
// getter methods
//
////////////////////////////////////////////////////////////////////////////////

/**
 * Retrieves the table's number of columns.
 * @return the number of columns
 */

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

/**
 * Retrieves the requested column name.
 * @return the column name
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public String getColumnName(int column) throws DirectoryTableInvalidParameterException {
        // Columns are numbered from 1, so column 1 reads index 0. Zero and negative numbers are
        // rejected, as is anything above the current count.
        if ((column <= 0) || (column > numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        return columnNames[column-1];
    }


/**
 * Retrieves the requested mapped column name.
 * @return the mapped column name
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public String getMappedColumnName(int column) throws DirectoryTableInvalidParameterException {
        if ((column <= 0) || (column > numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        return mappedColumnNames[column-1];
    }

/**
 * Retrieves the requested column's auxilliary data
 * @return the auxilliary data
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public String getAuxilliaryColumnData(int column) throws DirectoryTableInvalidParameterException {
        if ((column <= 0) || (column > numberOfColumns)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        return secondaryMappedColumnNames[column-1];
    }

/**
 * Retrieves the column number of the requested column
 * @return the column number
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public int getColumnNumber(String column) throws DirectoryTableInvalidParameterException {
        int i;

        // With zero columns the loop never runs and the method always throws.
        for (i=0; i < numberOfColumns; i++) {
            // The comparison ignores case and the first matching column wins. The result is
            // 1-based, so it can be passed straight to the other column methods. A null argument
            // never matches, so it ends in EXM_NOCOLUMN. Every column name must be set before
            // calling this, because a null name throws NullPointerException here.
            if (columnNames[i].equalsIgnoreCase(column)) {
                return i+1;
            }
        }
        throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
    }


/**
 * Retrieves the attributes of the specified column
 * @param column the column
 * @return the attributes
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public int getColumnAttributes(int column) throws DirectoryTableInvalidParameterException {

        if ((column > numberOfColumns) || (column <= 0)) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        // A user-defined column whose attributes were never set reads 0, the int array default.
        return columnAttributes[column-1];
    }

/**
 * Retrieves the attributes of the table's organization
 * @return the attributes
 */

    public int getTableAttributes() {
        return tableAttributes;
    }

////////////////////////////////////////////////////////////////////////////////
// get mapped table name and skip straight to the name
////////////////////////////////////////////////////////////////////////////////
/**
 * Retrieves the table's mapped name as defined in the TableDefinitions class.
 * @return the mapped name
 */
    public String getRawMappedTableName() {
        // This returns exactly the same field as getMappedTableName.
        return mappedTableName;
    }

////////////////////////////////////////////////////////////////////////////////
// process mapped table name
////////////////////////////////////////////////////////////////////////////////
/**
 * Retrieves the table's mapped name.
 * @return the mapped name
 */
    public String getMappedTableName() {
        // The stored name is returned unchanged. A value given to setMappedTableName is seen by
        // both getters.
        return mappedTableName;
    }

/**
 * Retrieves the table's name.
 * @return the name
 */
    public String getTableName() {
        return tableName;
    }

/**
 * Retrieves the table's type.
 * @return the type
 */
    public String getTableType() {
        return tableType;
    }

/**
 * Retrieves the table's comment separators.
 * @return the comment separators
 */
    public String getCommentSeparators() {
        return commentSeparators;
    }

/**
 * Retrieves the table's column separators.
 * @return the column separators
 */
    public String getColumnSeparators () {
        return columnSeparators;
    }

/**
 * Retrieves the user of the table's organization
 * @return the user
 */

    public int getUser() {
        return userId;
    }

/**
 * Retrieves the group of the table's organization
 * @return the group
 */

    public int getGroup() {
        return groupId;
    }

/**
 * Retrieves the access of the table's organization
 * @return the access
 */

    public int getAccess() {
        return access;
    }

////////////////////////////////////////////////////////////////////////////////
//
// setter methods
//
////////////////////////////////////////////////////////////////////////////////

/**
 * Sets the user defined number of columns in the table.
 * @param number the number of columns
 * @exception DirectoryTableInvalidParameterException
 */

    public void setNumberOfColumns (int number) throws DirectoryTableInvalidParameterException {
        // Zero is accepted and leaves every column index out of range.
        if (number < 0) {
            throw new DirectoryTableInvalidParameterException();
        }
        numberOfColumns = number;
        // Each call replaces all four arrays. Names, mapped names, auxiliary data and attributes
        // set earlier are discarded, even when the count is unchanged.
        columnNames = new String[ numberOfColumns ];
        mappedColumnNames = new String[ numberOfColumns ];
        secondaryMappedColumnNames = new String[ numberOfColumns ];
        columnAttributes = new int[numberOfColumns ];
    }

/**
 * Sets the user defined column name of a column in the table.
 * @param column the column to name
 * @param columnName the name
 * @exception DirectoryTableInvalidParameterException
 */

    public void setColumnName (int column, String columnName) throws DirectoryTableInvalidParameterException {
        // The same 1-based range applies as in the getters. Before the column count is set, every
        // index fails here.
        if (column > numberOfColumns) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        if (column <= 0) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        // The name is stored as given. The mapped and auxiliary names for this column are not
        // updated, and for a user-defined table they stay null until set.
        columnNames[column-1] = columnName;
    }

/**
 * Sets the a mapped column name for the specified column
 * @param column the column
 * @param mappedColumnName the mapped name
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public void setMappedColumnName (int column, String mappedColumnName) throws DirectoryTableInvalidParameterException {
        if (column > numberOfColumns) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        if (column <= 0) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        mappedColumnNames[column-1] = mappedColumnName;
    }

/**
 * Sets the a auxilliary column  name for the specified column
 * @param column the column
 * @param auxilliaryData the auxilliary data
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public void setAuxilliaryColumnData (int column, String auxilliaryData) throws DirectoryTableInvalidParameterException {
        if (column > numberOfColumns) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        if (column <= 0) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        secondaryMappedColumnNames[column-1] = auxilliaryData;
    }

/**
 * Sets the specified column's attributes
 * @param column the column
 * @param attributes the attributes
 * @exception DirectoryTableInvalidParameterException - EXM_NOCOLUMN
 */

    public void setColumnAttributes(int column, int attributes) throws DirectoryTableInvalidParameterException {

        if (column > numberOfColumns) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        if (column <= 0) {
            throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
        }
        // Any int is stored; the value is not checked against anything.
        columnAttributes[column-1] = attributes;
    }

/**
 * Sets the user defined table organization attributes
 * @param attributes the attributes
 */

    public void setTableAttributes(int attributes) {
        tableAttributes = attributes;
    }

/**
 * Sets the user defined mapped name of the table.
 * @param mappedTableName the name
 */

    public void setMappedTableName(String mappedTableName) {
        this.mappedTableName = mappedTableName;
    }

/**
 * Sets the user defined name of the table.
 * @param tableName the name
 */

    public void setTableName(String tableName) {
        // Only loadTableDefinitions derives tableType from the name. Renaming here leaves the type
        // as it was.
        this.tableName = tableName;
    }

/**
 * Sets the user defined type of the table.
 * @param tableType the type
 */

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

/**
 * Sets the user defined comment separators of the table.
 * @param separators the comment separators
 */

    public void setCommentSeparators (String separators) {
        commentSeparators = separators;
    }

/**
 * Sets the user defined column separators of the table.
 * @param separators the column separators
 */

    public void setColumnSeparators (String separators) {
        // Each character of this string is a separator, as in the standard rows where " \t" means
        // space or tab.
        columnSeparators = separators;
    }

/**
 * Sets the user defined user of the table organization
 * @param user the user
 */

    public void setUser(int user) {
        userId = user;
    }

/**
 * Sets the user defined group of the table organization
 * @param group the group
 */

    public void setGroup(int group) {
        groupId = group;
    }

/**
 * Sets the user defined access of the table organization
 * @param access the access
 */

    public void setAccess(int access) {
        // The value is stored without a range check.
        this.access = access;
    }

}
