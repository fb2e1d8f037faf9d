/*
 * Holds the layout of one directory table: its name, the table it maps to, line and comment
 * separators, owner, group, access, attributes, type and an ordered list of columns. A table
 * starts as a blank user-defined definition from the constructor. loadTableDefinitions then fills
 * every field from the matching row of the built-in definitions array, or the setters build a
 * custom layout by hand, in which case setNumberOfColumns must come before any per-column setter.
 * Column getters and setters take 1-based column numbers and check them against numberOfColumns,
 * and getMappedTableName substitutes the constructor's domain into the stored mapped name.
 */
package com.sun.wbem.utility.directorytable;

import java.util.StringTokenizer;

public class NisplusTableDefinitions implements TableDefinitions {
   
   /**
    * Must equal the number of rows in definitions, because loadTableDefinitions loops up to this
    * count rather than the array length; a row added without raising it can never be matched.
    */
   static int NUMBER_OF_TABLES = 21;
   /**
    * TABLE_NAME through NUMBER_OF_COLUMNS are fixed positions within each definitions row; the
    * column triples begin right after NUMBER_OF_COLUMNS.
    */
   static int TABLE_NAME = 0;
   static int MAPPED_TABLE_NAME = 1;
   static int COLUMN_SEPARATORS = 2;
   static int COMMENT_SEPARATORS = 3;
   static int USERID = 4;
   static int GROUPID = 5;
   static int ACCESS = 6;
   static int TABLE_ATTRIBUTES = 7;
   static int TABLE_TYPE = 8;
   static int NUMBER_OF_COLUMNS = 9;
   /**
    * Marks tableIndex as not taken from a built-in row; it lies outside the valid row range 0 to
    * 20.
    */
   static int USER_DEFINED = 99;
    
   // Each row: table name, mapped table name, column separators, comment
   // separators, user id, group id, access, table attributes, table type,
   // column count, then (name, mapped name, attributes) per column.
   static String definitions [][] = 
     {
      { "ethers", "ethers.org_dir.%DOMAIN%.", " \t", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(4), "ethers_tbl", "3",
        "addr","addr", Integer.toString(3),
        "name", "name", Integer.toString(9),
        "comment", "comment", Integer.toString(8)},
      { "bootparams", "bootparams.org_dir.%DOMAIN%.", " \t", "#", "0", "3",
        Integer.toString(287),
        Integer.toString(36), "bootparams_tbl", 
        "2",
        "clientname", "key", Integer.toString(9),
        "identifiers", "value", 
        Integer.toString(72)},
      { "timezone", "timezone.org_dir.%DOMAIN%.", " \t", "#", "0", "3",
        Integer.toString(273),
        Integer.toString(4), "timezone_tbl", "3",
        "domain", "name", Integer.toString(9),
        "timezone", "tzone", Integer.toString(8),
        "comment", "comment", Integer.toString(8)},
      { "netmasks", "netmasks.org_dir.%DOMAIN%.", " \t", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(4), "netmasks_tbl", "3",
        "addr", "addr", Integer.toString(3),
        "mask", "mask", Integer.toString(3),
        "comment", "comment", Integer.toString(8)},
      { "group", "group.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(10), "group_tbl", "4", 
        "name", "name", Integer.toString(9),
        "passwd", "passwd", Integer.toString(8),
        "gid", "gid", Integer.toString(5),
        "members", "members", Integer.toString(8)},
      { "hosts", "hosts.org_dir.%DOMAIN%.", " \t", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(4), "hosts_tbl", "4",
        "cname", "cname", Integer.toString(9),
        "aliases", "name", Integer.toString(9),
        "addr", "addr", Integer.toString(3),
        "comment", "comment", Integer.toString(8)},
      { "networks", "networks.org_dir.%DOMAIN%.", " \t", "#", "0", "3",
        Integer.toString(4351),
        Integer.toString(4), "networks_tbl", "4",
        "cname", "cname", Integer.toString(9),
        "aliases", "name", Integer.toString(9),
        "addr", "addr", Integer.toString(3),
        "comment", "comment", Integer.toString(8)},
      { "passwd", "passwd.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
	Integer.toString(4351),
        Integer.toString(10), "passwd_tbl", "8",
        "name", "name", Integer.toString(9),
        "passwd", "passwd", Integer.toString(8),
        "uid", "uid", Integer.toString(5),
        "gid", "gid", Integer.toString(4),
        "gcos", "gcos", Integer.toString(8),
        "home", "home", Integer.toString(8),
        "shell", "shell", Integer.toString(8),
	 "shadow", "shadow", Integer.toString(8)},
      { "shadow", "passwd.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(10), "passwd_tbl", "9", 
        "name", "name", Integer.toString(9),
        "passwd", "passwd", Integer.toString(8),
        "lastchg", "lastchg", Integer.toString(8),
        "min", "min", Integer.toString(8),
        "max", "max", Integer.toString(8),
        "warn", "warn", Integer.toString(8),
        "inactive", "inactive", Integer.toString(8),
        "expire", "expire", Integer.toString(8),
        "flag", "flag", Integer.toString(8)},
      { "protocols", "protocols.org_dir.%DOMAIN%.", " \t", "#", "0", "3",
        Integer.toString(4351),
        Integer.toString(4), "protocols_tbl", 
	"4",
        "cname", "cname", Integer.toString(9),
        "aliases", "name", Integer.toString(9),
        "number", "number", Integer.toString(9),
        "comment", "comment", Integer.toString(8)},
      { "services", "services.org_dir.%DOMAIN%.", " \t/", "#", "0", "3",
        Integer.toString(4351),
        Integer.toString(4), "services_tbl", "5",
        "cname", "cname", Integer.toString(9),
        "aliases", "name", Integer.toString(9),
        "proto", "proto", Integer.toString(9),
        "port", "port", Integer.toString(5),
        "comment", "comment", Integer.toString(8)},
      { "rpc", "rpc.org_dir.%DOMAIN%.", " \t", "#", "0", "3",
        Integer.toString(4351),
        Integer.toString(4), "rpc_tbl", "4",
        "cname", "cname", Integer.toString(9),
        "aliases", "name", Integer.toString(9),
        "number", "number", Integer.toString(5),
        "comment", "comment", Integer.toString(8)},
      { "aliases", "mail_aliases.org_dir.%DOMAIN%.", ":", "#", "0", "3",
        Integer.toString(4351),
        Integer.toString(6), "mail_aliases", "4",
        "alias", "alias", Integer.toString(9),
        "expansion", "expansion",
        Integer.toString(8),
        "comment", "comment", Integer.toString(8),
        "options", "options", Integer.toString(8)},
      { "auto_master", "auto_master.org_dir.%DOMAIN%.", " \t", "#","0", "3",
        Integer.toString(4351),
        Integer.toString(10),
	"automount_map", "2", 
        "key", "key", Integer.toString(9),
        "value", "value", Integer.toString(8)},
      { "auto_home", "auto_home.org_dir.%DOMAIN%.", " \t", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(10),
	"automount_map", "2", 
        "key", "key", Integer.toString(9),
        "value", "value", Integer.toString(8)},
      { "user_attr", "user_attr.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(511),
        Integer.toString(26), "user_attr_tbl",
	"5", 
        "name", "name", Integer.toString(9),
        "qualifier", "qualifier",
        Integer.toString(9),
        "res1", "res1", Integer.toString(8),
        "res2", "res2", Integer.toString(8),
        "attr", "attr", Integer.toString(8)},
      { "auth_attr", "auth_attr.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(511),
        Integer.toString(26), "auth_attr_tbl",
	"6", 
        "name", "name", Integer.toString(9),
        "res1", "res1", Integer.toString(8),
        "res2", "res2", Integer.toString(8),
        "short_descr", "short_descr",
        Integer.toString(8),
        "long_descr", "long_descr",
        Integer.toString(8),
        "attr", "attr", Integer.toString(8)},
      { "prof_attr", "prof_attr.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(511),
        Integer.toString(42), "prof_attr_tbl",
	"5", 
        "name", "name", Integer.toString(9),
        "res1", "res1", Integer.toString(8),
        "res2", "res2", Integer.toString(8),
        "long_descr", "desc", Integer.toString(8),
        "attr", "attr",
        Integer.toString(8)},
      { "exec_attr", "exec_attr.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(511),
        Integer.toString(42), "exec_attr_tbl",
        "7", 
        "name", "name", Integer.toString(9),
        "policy", "policy",
        Integer.toString(9),
        "type", "type", Integer.toString(8),
        "res1", "res1", Integer.toString(8),
        "res2", "res2", Integer.toString(8),
        "id", "id", Integer.toString(9),
        "attr", "attr", Integer.toString(8)},
      { "audit_user", "audit_user.org_dir.%DOMAIN%.", ":", "#", "0", "3", 
        Integer.toString(511),
        Integer.toString(42), "audit_user_tbl",
	"3", 
        "name", "name", Integer.toString(9),
        "alwaysauditflags", "alwaysauditflags",
        Integer.toString(8),
        "neverauditflags","neverauditflags",
        Integer.toString(8)},
      { "cred", "cred.org_dir.%DOMAIN%.", " \t", "#", "0", "3", 
        Integer.toString(4351),
        Integer.toString(4), "cred_tbl", "5",
        "cname", "cname", Integer.toString(9),
        "auth_type", "auth_type", Integer.toString(9),
        "auth_name", "auth_name", Integer.toString(9),	
        "public_data", "public_data",
        Integer.toString(8),
        "private_data", "private_data",
        Integer.toString(8)} 
     };
   
   /**
    * Row of definitions that was last loaded, or USER_DEFINED.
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
    * columnAttributes, columnNames, mappedColumnNames and secondaryMappedColumnNames are parallel
    * arrays of length numberOfColumns, indexed by column number minus one; they stay null until
    * loadTableDefinitions or setNumberOfColumns allocates them.
    */
   int[] columnAttributes;
   String[] columnNames;
   String[] mappedColumnNames;
   String[] secondaryMappedColumnNames;
   String serverName;
   /**
    * Substituted for %DOMAIN% by getMappedTableName.
    */
   String domainName;
   int userId;
   int groupId;
   int access;

   /**
    * Starts a blank user-defined table with no columns: numberOfColumns keeps its default of zero,
    * so every column getter and setter throws until columns are loaded or sized. The separator,
    * user, group and access defaults match the values most built-in rows use.
    */
   public NisplusTableDefinitions(String server, String domain) {   
      this.serverName = server;
      this.domainName = domain;
      this.tableIndex = USER_DEFINED;
      this.tableName = "";
      this.tableType = "";
      this.mappedTableName = "";
      this.columnSeparators = " \t";
      this.commentSeparators = "#";
      this.tableAttributes = 0;
      columnNames = null;
      mappedColumnNames = null;
      secondaryMappedColumnNames = null;
      columnAttributes = null;
      userId = 0;
      groupId = 3;
      access = 4351;
   }

   /**
    * Looks the name up case-insensitively among the built-in rows and copies that row into every
    * field, converting the numeric strings with Integer.valueOf; the column arrays are reallocated
    * to the row's column count, discarding any earlier columns.
    */
   public void loadTableDefinitions(String tableName) 
                    throws DirectoryTableInvalidParameterException {
      int i, j;
      
      // Stored before the search, so when no row matches, the exception is thrown with tableName
      // holding the caller's spelling while every other field keeps its previous value.
      this.tableName = tableName;
      for (i=0; i < NUMBER_OF_TABLES; i++) {
	 if (tableName.equalsIgnoreCase(definitions[i][TABLE_NAME])) {
            this.tableIndex = i;
	    // Replaces the caller's spelling with the row's own name, so "HOSTS" becomes "hosts".
	    this.tableName = definitions[i][TABLE_NAME];
	    this.mappedTableName = definitions[i][MAPPED_TABLE_NAME];
	    this.columnSeparators = definitions[i][COLUMN_SEPARATORS];
	    this.commentSeparators = definitions[i][COMMENT_SEPARATORS];
	    userId = Integer.valueOf(definitions[i][USERID]).intValue();
	    groupId = Integer.valueOf(definitions[i][GROUPID]).intValue();
	    access = Integer.valueOf(definitions[i][ACCESS]).intValue();
            tableAttributes = Integer.valueOf(definitions[i][TABLE_ATTRIBUTES])
                              .intValue();
            tableType = definitions[i][TABLE_TYPE];
            numberOfColumns = Integer.valueOf(definitions[i][NUMBER_OF_COLUMNS])
                              .intValue();
            columnNames = new String[numberOfColumns];
            mappedColumnNames = new String[numberOfColumns];
            secondaryMappedColumnNames = new String[numberOfColumns];
            columnAttributes = new int[numberOfColumns];
            for (j=0; j < numberOfColumns; j++) {
	       // Column j's triple starts at NUMBER_OF_COLUMNS + 3j + 1: for the ethers row, j = 1
	       // gives index 13, the name "name", with its mapped name at 14 and its attributes at 15.
	       columnNames[j] = definitions[i][NUMBER_OF_COLUMNS + j*3 + 1];
	       mappedColumnNames[j] = 
                  definitions[i][NUMBER_OF_COLUMNS + j*3 + 2];
  	       // The auxiliary data is seeded with the same mapped name, so both getters return equal
  	       // values until setAuxilliaryColumnData changes one of them.
  	       secondaryMappedColumnNames[j] = 
                  definitions[i][NUMBER_OF_COLUMNS + j*3 + 2];
	       columnAttributes[j] = 
		  Integer.valueOf(
	                     definitions[i][NUMBER_OF_COLUMNS + j*3 + 3]
                     ).intValue();
            }
            // Leaving the loop early keeps i below NUMBER_OF_TABLES, which is how the check after
            // the loop tells a match from a miss.
            break;
         }
      }
      if (i == NUMBER_OF_TABLES) 
         throw new DirectoryTableInvalidParameterException("EXM_NOTABLEDEF",
                                                           tableName);
   }
      
   public int getNumberOfColumns() {
      return this.numberOfColumns;
   }

   /**
    * Column numbers run from 1 to numberOfColumns; 0, negatives and anything past the count throw
    * EXM_NOCOLUMN.
    */
   public String getColumnName(int col) 
                   throws DirectoryTableInvalidParameterException {
      if ( (col <= 0) || (col > this.numberOfColumns) ) 
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else 
	 return columnNames[col-1];
   }

   public String getMappedColumnName(int col) 
                   throws DirectoryTableInvalidParameterException {
      if ( (col <= 0) || (col > this.numberOfColumns) ) 
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else 
	 return mappedColumnNames[col-1];
   }
      
   /**
    * Returns the per-column auxiliary value, which loadTableDefinitions sets to the mapped column
    * name.
    */
   public String getAuxilliaryColumnData(int col) 
                   throws DirectoryTableInvalidParameterException {
      if ( (col <= 0) || (col > this.numberOfColumns) ) 
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else 
	 return secondaryMappedColumnNames[col-1];
   }
      
   /**
    * Scans the names in column order, ignoring case, and returns the 1-based number of the first
    * match; for example, "ADDR" in the hosts table gives 3. No match, or no columns yet, throws
    * EXM_NOCOLUMN.
    */
   public int getColumnNumber(String name) 
                   throws DirectoryTableInvalidParameterException {
      for (int i=0; i < numberOfColumns; i++) {
	 if (columnNames[i].equalsIgnoreCase(name))
	    return (i+1);
      }
      throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
   }

   public int getColumnAttributes(int col) 
                   throws DirectoryTableInvalidParameterException {
      if ( (col > this.numberOfColumns) || (col <= 0) )
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else 
	 return columnAttributes[col-1];
   }

   public int getTableAttributes() {
      return this.tableAttributes;
   }
   
   /**
    * Returns the stored name with %DOMAIN% left in place, unlike getMappedTableName.
    */
   public String getRawMappedTableName() {
      return this.mappedTableName;
   }
      
   /**
    * Expands on every call from the current mappedTableName and domainName, so a later
    * setMappedTableName is reflected in the result.
    */
   public String getMappedTableName() {
      return expandMacros(mappedTableName);
   }
      
   public String getTableName() {
      return this.tableName;
   }
      
   public String getTableType() {
      return this.tableType;
   }
   
   public String getCommentSeparators() {
      return this.commentSeparators;   
   }
      
   public String getColumnSeparators() {
      return this.columnSeparators;
  }

   /**
    * getUser, getGroup and getAccess return the numbers parsed from the loaded row or stored by
    * the setters; the constructor defaults are 0, 3 and 4351.
    */
   public int getUser() {
      return this.userId;
   }
	 
   public int getGroup() {
      return this.groupId;
   }
       
   public int getAccess() {
      return this.access;
   }

   /**
    * Always allocates fresh arrays, so every name, mapped name, auxiliary value and attribute set
    * earlier is lost; the new name entries are null and the attributes 0 until filled column by
    * column. Zero is accepted and leaves a table with no columns.
    */
   public void setNumberOfColumns(int size) 
                   throws DirectoryTableInvalidParameterException {
      if (size < 0)
         throw new DirectoryTableInvalidParameterException();
      this.numberOfColumns = size;
      this.columnNames = new String[numberOfColumns];
      this.mappedColumnNames = new String[numberOfColumns];
      this.secondaryMappedColumnNames = new String[numberOfColumns];
      this.columnAttributes = new int[numberOfColumns];
   }
      
   /**
    * Needs setNumberOfColumns or loadTableDefinitions first; before either, numberOfColumns is
    * zero and every column number is rejected.
    */
   public void setColumnName(int col, String name) 
                   throws DirectoryTableInvalidParameterException {
      if ( (col > this.numberOfColumns) || (col <= 0) )
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else  
	 this.columnNames[col-1] = name;
   }
     
   public void setMappedColumnName(int col, String name)             
                   throws DirectoryTableInvalidParameterException {
      if ( (col > this.numberOfColumns) || (col <= 0) )
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else  
	 this.mappedColumnNames[col-1] = name;
   }
     
   public void setAuxilliaryColumnData(int col, String name)
                   throws DirectoryTableInvalidParameterException {
      if ( (col > this.numberOfColumns) || (col <= 0) ) 
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else 
	 this.secondaryMappedColumnNames[col-1] = name;
   }
      
   public void setColumnAttributes(int col, int attributes)             
                    throws DirectoryTableInvalidParameterException {
      if ( (col > this.numberOfColumns) || (col <= 0) )
	 throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
      else
	 this.columnAttributes[col-1] = attributes;
   }
      
   /**
    * The table-level setters store values as given, with no checks and no effect on the column
    * arrays or tableIndex.
    */
   public void setTableAttributes(int attributes) {
      this.tableAttributes = attributes;
   }

   public void setMappedTableName(String mappedName) {
      this.mappedTableName = mappedName;
   }
     
   public void setTableName(String table) {
      this.tableName = table;
   }

   public void setTableType(String tblType) {
      this.tableType = tblType;
   }
     
   public void setCommentSeparators(String separators) {
      this.commentSeparators = separators;
   }
     
   public void setColumnSeparators(String separators) {
      this.columnSeparators = separators; 
   }

   public void setUser(int user) {
      this.userId = user;
   }
     
   public void setGroup(int group) {
      this.groupId = group;
   }
     
   public void setAccess(int acc) {
      this.access = acc;
    } 

   // Replaces each %DOMAIN% token with the domain name.
   private String expandMacros(String unexpanded) {
      String expanded = "";
      String tok = null;
      StringTokenizer unexpandedTokens = null;
      
      // Splitting on "%" drops the percent signs and yields the text between them, so
      // "hosts.org_dir.%DOMAIN%." gives "hosts.org_dir.", "DOMAIN" and "."; with domain "lab" the
      // result is "hosts.org_dir.lab.". Any other word between percent signs is kept without them.
      unexpandedTokens = new StringTokenizer(unexpanded, "%");
      while (unexpandedTokens.hasMoreTokens()) {
	 tok = unexpandedTokens.nextToken();
	 // Only a token exactly equal to DOMAIN is replaced; a null domainName is appended as the text
	 // "null" by string concatenation.
	 if (tok.compareTo("DOMAIN")==0)
	    expanded += domainName;
         else
            expanded += tok;
      }
      // An empty input yields no tokens, so the empty string is returned.
      return expanded;
   }
  
}
