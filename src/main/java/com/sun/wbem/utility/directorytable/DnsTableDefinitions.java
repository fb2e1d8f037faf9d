package com.sun.wbem.utility.directorytable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
   TableDefinitions for the DNS master configuration.
*/
public class DnsTableDefinitions implements TableDefinitions
{
	/**
	 * NUMBER_OF_TABLES must equal the number of rows in definitions, because loadTableDefinitions
	 * scans only that many. The constants after it are positions of header fields inside a row.
	 */
	static int NUMBER_OF_TABLES = 8;
	static int TABLE_NAME = 0;
	static int MAPPED_TABLE_NAME = 1;
	static int COLUMN_SEPARATORS = 2;
	static int COMMENT_SEPARATORS = 3;
	static int USERID = 4;
	static int GROUPID = 5;
	static int ACCESS = 6;
	static int TABLE_ATTRIBUTES = 7;
	/**
	 * NUMBER_OF_COLUMNS is both the index of the column count and the offset after which column
	 * data starts.
	 */
	static int NUMBER_OF_COLUMNS = 8;
	static int USER_DEFINED = 99;

    /**
     * Each row holds nine header fields followed by four fields per column: name, mapped name,
     * auxiliary data and attributes. The declared count must match the number of column groups.
     * "hosts" declares 7, so its row holds 9 + 7*4 = 37 strings. A larger count runs past the row
     * end, and a smaller one ignores the trailing groups. Attributes are decimal bit sets, for
     * example 9 = 8|1 and 25 = 16|8|1.
     */
    static String definitions[][] = {
	{	"hosts",
		"%DBFILE%",
		" \t",
		";",
		"0",
		"3",
		Integer.toString(273),
		Integer.toString(132),
		"7",
			"cname", "owner", "", Integer.toString(9), // CNAME must be string (and canonical name)
			"ttl", "ttl", "", Integer.toString(20), // don't have a canonical name for ttl, just the ttl itself is a key
			"class", "class", "IN", Integer.toString(9), // IN must be string
			"type", "type", "A", Integer.toString(9), // A must be string
			"addr", "data", "", Integer.toString(3), // we don't have a canonical name, begin of the reference key
			"aliases", "aliases", "CNAME", Integer.toString(9), // CNAME must be string
			"comment", "comment", "", Integer.toString(8) // primary comment, simple property
	},
	{ "user_attr",
	  "/etc/user_attr",
	  ":",
	  "; ",
	  "0",
	  "3",
      Integer.toString(287),
      Integer.toString(42),
	  "5",
	      "name","","",  Integer.toString(9),
	      "qualifier", "", "", Integer.toString(9),
	      "res1", "", "", Integer.toString(8),
	      "res2", "", "", Integer.toString(8),
	      "attr", "", "", Integer.toString(8)
	},
	{ "auth_attr",
	  "/etc/security/auth_attr",
	  ":",
	  "; ",
	  "0",
	  "3",
      Integer.toString(287),
      Integer.toString(42),
	  "6",
	      "name","","", Integer.toString(9),
	      "res1", "", "", Integer.toString(8),
	      "res2", "", "", Integer.toString(8),
	      "short_descr", "", "", Integer.toString(8),
	      "long_descr", "", "", Integer.toString(8),
	      "attr", "", "", Integer.toString(8)
	},
	{	"RR_REVIP",
		"%DBFILE%",
		" \t",
		";",
		"0",
		"3",
		Integer.toString(287),
		Integer.toString(132),
		"6",
		"addr", "owner", "", Integer.toString(9), // IP address must be string
		"ttl", "ttl", "", Integer.toString(25), // don't have a canonical name for ttl, just the ttl itself is a key
		"class", "class", "IN", Integer.toString(9), // IN must be string
		"type", "type", "PTR", Integer.toString(9), // PTR must be string, (could also be domain name)
		"cname", "data", "", Integer.toString(9),
		"comment", "comment", "", Integer.toString(8)
	},
	{	"ethers",
		"/etc/ethers",
		" \t",
		"#",
		"0",
		"3",
		Integer.toString(287),
		Integer.toString(4),
		"5",
		"addr", "", "", Integer.toString(3), //MAC address and IP address as components of a canonical name
		"name", "", "", Integer.toString(9),
		"class", "class", "", Integer.toString(9),
		"type", "type", "", Integer.toString(9),
		"comment", "", "", Integer.toString(8)
	},
	{	"bootparams",
		"/etc/bootparams",
		" \t",
		"#",
		"0",
		"3",
		Integer.toString(287),
		Integer.toString(36),
		"5",
		"clientname", "", "", Integer.toString(9),
		"identifiers", "", "", Integer.toString(72), //all strings separated by ';'
		"class", "class", "", Integer.toString(9),
		"type", "type", "", Integer.toString(9),
		"comment", "", "", Integer.toString(8)
	},
	{
		"timezone",
		"/etc/timezone",
		" \t",
		"#",
		"0",
		"3",
		Integer.toString(273),
		Integer.toString(4),
		"5",
		"timezone", "", "", Integer.toString(8), // This is a comment on UNIX
		"domain", "", "", Integer.toString(9),
		"class", "class", "", Integer.toString(9),
		"type", "type", "", Integer.toString(9),
		"comment", "", "", Integer.toString(8)
	},
	{	"RR",
		"%DBFILE%",
		" \t",
		";",
		"0",
		"3",
		Integer.toString(287),
		Integer.toString(132),
		"5",
		"owner", "", "", Integer.toString(9), // domain name must be string
		"ttl", "", "", Integer.toString(25), // don't have a canonical name for ttl, just the ttl itself is a key
		"class", "", "", Integer.toString(9), // IN must be string
		"type", "", "", Integer.toString(9), // must be string, (could also be domain name)
		"data", "", "", Integer.toString(9)
	}
	};


	// Information about the table we are called about
	int tableIndex = USER_DEFINED;
	String tableName = "";
	String tableType = "";
	String mappedTableName = "";
	String columnSeparators = " \t";
	String commentSeparators = "; ";
	int numberOfColumns;
	int tableAttributes = 0;
	int[] columnAttributes = null;
	String[] columnNames = null;
	String[] mappedColumnNames = null;
	String[] secondaryMappedColumnNames = null;
	/**
	 * These defaults equal the user, group and access of the hosts and timezone rows. They apply
	 * until a row is loaded or a setter is called.
	 */
	int userId = 0;
	int groupId = 3;
	int access = 273;
	String serverName;
	String domainName;
	/**
	 * Filled once by the constructor and never re-read, so later edits to named.conf are not seen
	 * by this object.
	 */
	String db_file;

	/**
	   Constructor for objects of this type.
	   @param server the server we operate on
	   @param domain the domain we're interested in
	*/
	public DnsTableDefinitions(String server, String domain)
	{
		// domainName must be assigned before getDbFileName runs, since zones are matched against
		// it.
		domainName = domain;
		serverName = server;
		db_file = getDbFileName();
	}

	/**
	   Load table definitions into memory
	   @param table the name of the table we want to load
	   @throws DirectoryTableInvalidParameterException the table we want doesn't exist
	*/
	public void loadTableDefinitions(String table) throws DirectoryTableInvalidParameterException
	{
		int t;

		// Set before the search, so after a failed lookup it holds the requested name while every
		// other field keeps its previous value.
		tableName = table;

		// Matching ignores case, but the stored name takes the row's spelling. For example,
		// "HOSTS" loads as "hosts" with type "hosts_tbl".
		for (t=0; t<NUMBER_OF_TABLES; t++)
			if (table.equalsIgnoreCase(definitions[t][TABLE_NAME]))
			{
				tableIndex = t;
				tableName = definitions[t][TABLE_NAME];
				tableType = tableName+"_tbl";
				mappedTableName = definitions[t][MAPPED_TABLE_NAME];
				columnSeparators = definitions[t][COLUMN_SEPARATORS];
				commentSeparators = definitions[t][COMMENT_SEPARATORS];
				userId = Integer.valueOf(definitions[t][USERID]).intValue();
				groupId = Integer.valueOf(definitions[t][GROUPID]).intValue();
				access = Integer.valueOf(definitions[t][ACCESS]).intValue();
				tableAttributes = Integer.valueOf(definitions[t][TABLE_ATTRIBUTES]).intValue();
				numberOfColumns = Integer.valueOf(definitions[t][NUMBER_OF_COLUMNS]).intValue();
				columnNames = new String[numberOfColumns];
				mappedColumnNames = new String[numberOfColumns];
				secondaryMappedColumnNames = new String[numberOfColumns];
				columnAttributes = new int[numberOfColumns];
				for (int i=0; i<numberOfColumns; i++)
				{
					// Column i, counted from 0, starts at NUMBER_OF_COLUMNS + 4i + 1. For i = 0
					// the name is at 9 and the attributes at 12; for i = 1 they are at 13 and 16.
					columnNames[i] = definitions[t][NUMBER_OF_COLUMNS+(i*4)+1];
					mappedColumnNames[i] = definitions[t][NUMBER_OF_COLUMNS+(i*4)+2];
					secondaryMappedColumnNames[i] = definitions[t][NUMBER_OF_COLUMNS+(i*4)+3];
					columnAttributes[i] = Integer.valueOf(definitions[t][NUMBER_OF_COLUMNS+(i*4)+4]).intValue();
				}
				break;
			}

		// The break leaves t at the matching row, so t reaches NUMBER_OF_TABLES only when no row
		// matched.
		if (t == NUMBER_OF_TABLES) // no hard coded definition
			throw new DirectoryTableInvalidParameterException( "EXM_NOTABLEDEF", table);
	}

	/**
	   Return the number of columns of the loaded table
	   @return the number of columns
	*/
	public int getNumberOfColumns() { return numberOfColumns; }

	/**
	   Get the name of a particular column.
	   @param columnNumber the number of the column
	   @return the column name
	   @throws DirectoryTableInvalidParameterException the column number is wrong
	*/
	public String getColumnName(int columnNumber) throws DirectoryTableInvalidParameterException
	{
		// Column numbers are 1-based: valid values run from 1 to numberOfColumns, and 0 throws.
		if (columnNumber > 0 && columnNumber <= numberOfColumns)
			return columnNames[columnNumber-1];
		throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Get the mapped name of a particular column.
	   @param columnNumber the number of the column
	   @return the mapped column name
	   @throws DirectoryTableInvalidParameterException the column number is wrong
	*/
	public String getMappedColumnName(int columnNumber) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber > 0 && columnNumber <= numberOfColumns)
			return mappedColumnNames[columnNumber-1];
		throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	public String getAuxilliaryColumnData(int columnNumber) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber > 0 && columnNumber <= numberOfColumns)
			return secondaryMappedColumnNames[columnNumber-1];
		throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Get a columnumber based on name
	   @param columnName the name of a column
	   @return the column number (starting at 1)
	   @throws DirectoryTableInvalidParameterException the column name is wrong
	*/
	public int getColumnNumber(String columnName) throws DirectoryTableInvalidParameterException
	{
		// Names compare ignoring case, and the result is 1-based to fit the getters.
		for (int columnNumber=0; columnNumber < numberOfColumns; columnNumber++)
			if (columnNames[columnNumber].equalsIgnoreCase(columnName))
				return columnNumber+1;
		throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Get a column's attributes
	   @param columnNumber the number of the column
	   @return the column attributes
	   @throws DirectoryTableInvalidParameterException the column number was wrong
	*/
	public int getColumnAttributes(int columnNumber) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber <= numberOfColumns && columnNumber >0)
			return columnAttributes[columnNumber-1];
		throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Get a table's attributes
	   @return the table attributes
	*/
	public int getTableAttributes() { return tableAttributes; }

	/**
	   get the name of the mapped table with the %DBFILE% macros still intact
	   @return the mapped table name
	*/
	public String getRawMappedTableName() { return mappedTableName; }

	/**
	   get the name of the mapped table with the %DBFILE% macros expanded
	   @return the mapped table name
	*/
	public String getMappedTableName()
	{
		return expandMacros(mappedTableName);
	}

	/**
	   Get the directory table name (Programatic name)
	   @return the directory table name
	*/
    public String getTableName() { return tableName; }

	/**
	   Get the name of the support class for this table
	   @return the table's type
	*/
	public String getTableType() { return tableType; }

	/**
	   Get the comment separators for this table
	   @return the character separators that indicate comments
	*/
	public String getCommentSeparators() { return commentSeparators; }

	/**
	   Get the character separators for this table
	   @return the character separators
	*/
	public String getColumnSeparators() { return columnSeparators; }

	/**
	   Return the user used to access this table
	   @return the user
	*/
	public int getUser() { return userId; }

	/**
	   Return the groupused to access this table
	   @return the group
	*/
	public int getGroup() { return groupId; }

	/**
	   Return the access permissions used to access this table
	   @return the access permissions
	*/
	public int getAccess() { return access; }

	// Setters

	/**
	   Set the number of columns in the table and preallocate space for the
	   different settings
	   @param columns the number of columns
	   @throws DirectoryTableInvalidParameterException the number of columns was wrong
	*/
	public void setNumberOfColumns(int columns) throws DirectoryTableInvalidParameterException
	{
		// Zero columns is accepted. Reallocation discards names, mapped names, auxiliary data and
		// attributes set before.
		if (columns <0)
			throw new DirectoryTableInvalidParameterException();
		numberOfColumns = columns;
		columnNames = new String[numberOfColumns];
		mappedColumnNames = new String[numberOfColumns];
		secondaryMappedColumnNames = new String[numberOfColumns];
		columnAttributes = new int[numberOfColumns];
	}

	/**
	   Set a column name
	   @param columnNumber the column number to set the name of
	   @param column the column name
	   @throws DirectoryTableInvalidParameterException the column number was wrong
	*/
	public void setColumnName(int columnNumber, String column) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber <= numberOfColumns && columnNumber >0)
			columnNames[columnNumber-1] = column;
		else
			throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Set a mapped column name
	   @param columnNumber the column number to set the name of
	   @param column the mapped column name
	   @throws DirectoryTableInvalidParameterException the column number was wrong
	*/
	public void setMappedColumnName(int columnNumber, String column) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber <= numberOfColumns && columnNumber >0)
			mappedColumnNames[columnNumber-1] = column;
		else
			throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	public void setAuxilliaryColumnData(int columnNumber, String type) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber <= numberOfColumns && columnNumber >0)
			secondaryMappedColumnNames[columnNumber-1] = type;
		else
			throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Set a column's attributes
	   @param columnNumber the number of the column
	   @param attributes the attributes to apply
	   @throws DirectoryTableInvalidParameterException the column number was wrong
	*/
	public void setColumnAttributes(int columnNumber, int attributes) throws DirectoryTableInvalidParameterException
	{
		if (columnNumber <= numberOfColumns && columnNumber >0)
			columnAttributes[columnNumber-1] = attributes;
		else
			throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN");
	}

	/**
	   Set a table's attributes
	   @param attributes the attributes
	*/
	public void setTableAttributes(int attributes) { tableAttributes = attributes; }

	/**
	   Set the name of the mapped table
	   @param name the mapped table name
	*/
	public void setMappedTableName(String name) { mappedTableName = name; }

	/**
	   Set the directory table name (Programatic name)
	   @param name the directory table name
	*/
    public void setTableName(String name) { tableName = name; }

	/**
	   Set the name of the support class for this table
	   @param type the table's type
	*/
	public void setTableType(String type) { tableType = type; }

	/**
	   Set the comment separators for this table
	   @param separators the character separators that indicate comments
	*/
	public void setCommentSeparators(String separators) { commentSeparators = separators; }

	/**
	   Set the character separators for this table
	   @param separators the character separators
	*/
	public void setColumnSeparators(String separators) { columnSeparators = separators; }

	/**
	   Set the user used to access this table
	   @param user the user
	*/
	public void setUser(int user) { userId = user; }

	/**
	   Set the group used to access this table
	   @param group the group
	*/
	public void setGroup(int group) { groupId = group; }

	/**
	   Set the access permissions used to access this table
	   @param permissions the access permissions
	*/
	public void setAccess(int permissions) { access = permissions; }

	/**
	 * StringTokenizer drops the '%' delimiters. Each token is either exactly DBFILE, which is
	 * replaced by db_file, or is copied as is. So "%DBFILE%" becomes the zone file path, "a%b%c"
	 * becomes "abc", and an unmarked "DBFILE" is replaced too.
	 */
	private String expandMacros(String input)
	{
		String output = "";
		StringTokenizer tokens = null;
		String separators = "%";

		// look for all macros between %'s and replace known macros
		tokens = new StringTokenizer(input,separators);
		while (tokens.hasMoreTokens())
        {
			String token = tokens.nextToken();
			if (token.compareTo("DBFILE") == 0)
				output += db_file;
			else
				output +=token;
		}
		return output;
	}
    /**
     * Reads named.conf through NamedConf and joins the options directory with the file of the
     * master zone named domainName. Example: directory "/var/named" and file "db.example" give
     * "/var/named/db.example". Any DirectoryTableException gives "".
     */
    private String getDbFileName()
    {
    	// extract from zone file for this domain
    	String RR_DIR = "";
    	String zone_file = "";

        try
        {
	    NamedConf zones = new NamedConf();
	    Vector v = null;
		NamedConfSection options;

	    zones.load();
	    v = zones.getSections("options");
	    if (v != null)
		for (int i=0; i< v.size(); i++)
		{
		    Vector w;
		    options = (NamedConfSection)v.get(i);
		    if ((w = options.getAttributeValue("directory")) != null)
			RR_DIR = (String)w.get(0);
		}
	    v = zones.getSections("zone");
	    if (v != null){
		for (int i=0; i< v.size(); i++)
		{
		    NamedConfSection zone = (NamedConfSection)v.get(i);
		    Vector w = zone.getSectionModifiers();
		    // check this domain else get next one
		    if (w != null && w.get(0).equals(domainName))
		    {
			Vector y =  zone.getAttributeValue("type");
			if (y != null && y.get(0).equals("master"))
			    zone_file = (String)zone.getAttributeValue("file").get(0);
		    }
		}
	    }
	    // The join happens even when nothing matched, giving "/" alone. An empty directory gives
	    // "/" followed by the file name.
	    zone_file = RR_DIR+"/"+zone_file;
        }
        catch (DirectoryTableException e)
        {
            return "";
        }
        return zone_file;
    }
}
