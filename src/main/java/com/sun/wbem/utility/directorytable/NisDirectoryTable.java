package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.common.UException;

import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The NisDirectoryTable class implements the DirectoryTable class for manipulating
 * the source files of NIS tables on the local filesystem.
 * 
 * The NisDirectoryTable supports many table types and the commands are 
 * made dependent on the exact table specified.
 */
 
public class NisDirectoryTable extends FileDirectoryTable {

	private static final String ypwhichCmd = "/usr/bin/ypwhich";
	private static final String echoCmd = "/usr/bin/echo";
	private static final String makeCmd = "/usr/ccs/bin/make";
	private static final String grepCmd = "/bin/grep";
	private static final String sedCmd = "/bin/sed";
	
	/** the maximum row length allowed in a NIS table */
	private static final int MAX_BLOCK_LENGTH = 1024;
	
	/** how much space should be reserved by the directory table inside a row */
	private static final int HASH_LENGTH = 12;
	
	
	/** the NIS makefile used to push out the new table, by default "Makefile" */
	private String makeFile = null;
	
	/** the path to the make file, by default "/var/yp" */
	private String makePath = null;
	
	/** the update schedule to use after an operation. "always" will
	 * run the make command on flush, otherwise flush leaves the table
	 * with needsFlush set to true. */
	private String updateSchedule = null;
	
	/** the NIS domain */
	String domainName;
	
	/** the NIS master server name */
	String serverName;
	
	/**
	 * Construct a new NisDirectoryTable which is primarily useful only for 
	 * getting iterator objects, and for getting basic information about the
	 * table.  Use create, open or create/open to load a table definition
	 */
	public NisDirectoryTable() {
		
		try {
			// A missing, empty or unreadable property falls back to /var/yp. The same rule applies
			// to the makefile name and the update schedule below.
			makePath = DirectoryUtility.getDirectoryTableProperty(
				"directorytable.nis.makepath");
			if(makePath == null || makePath.equals(""))
				makePath = "/var/yp";
		}
		catch(UException e) {
			makePath = "/var/yp"; // set to default
		}
		
		try {
			makeFile = DirectoryUtility.getDirectoryTableProperty(
				"directorytable.nis.makefile");
			if(makeFile == null || makeFile.equals(""))
				makeFile = "Makefile";
		}
		catch(UException e) {
			makeFile = "Makefile"; // set to default
		}

		try {
			updateSchedule = DirectoryUtility.getDirectoryTableProperty(
				"directorytable.nis.updateschedule");
			if(updateSchedule == null || updateSchedule.equals(""))
				updateSchedule = "always";
		}
		catch(UException e) {
			updateSchedule = "always"; // set to default
		}
	}

      /**
       * Get the access bitmask of the indicated directory table from this
       * DirectoryTable implementation.  This method does not actually require
       * that the table be opened by open()
       * prior to this method call.
       *
       * @param tableName String representation of the table name
       * @return A bitmask indicating the valid modes of access.  See 
       * DirectoryTable.DIRECTORYTABLE_READ and DirectoryTable.DIRECTORYTABLE_WRITE.
       * An empty bitmask indicates that no access is available.
       * @exception DirectoryTableException A DirectoryTableException is returned
       * if a DirectoryTableDoesNotExistException is generated or another serious
       * systems problem is sensed.
       */
	public int access(String tableName) throws DirectoryTableException {
		int accessFlags = 0;
		TableDefinitions def = new NisTableDefinitions(serverName, domainName);
		// generate table definition objects for the table
		def.loadTableDefinitions(tableName);
        // generate the table names from the definitions
        String absoluteTableName = def.getMappedTableName();
        
		// perform an access system call on the table name to determine
		// the access rights of the table (0: exists, 2: write, 4: read)
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 0) != 0)
			return accessFlags;
		
		// Write access sets 0xb (8|2|1) and read access sets 4, so a readable and writable table
		// yields 0xf. A file that does not exist returns 0 before either check.
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 2) == 0)
			accessFlags = accessFlags | 0xb;
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 4) == 0)
			accessFlags = accessFlags | 4;
			
		return accessFlags;
	}

      /**
       * Get the access bitmask of the indicated directory table from this
       * DirectoryTable implementation.  This method does not actually require
       * that the table be opened by open()
       * prior to this method call.  This method is included in order that 
       * Table Managers that must create table definitions themselves
       * may determine table access after they have done so.
       *
       * @param tableDefinitions TableDefinitions representation of the table
       * @return A bitmask indicating the valid modes of access.  See 
       * DirectoryTable.DIRECTORYTABLE_READ and DirectoryTable.DIRECTORYTABLE_WRITE.
       * An empty bitmask indicates that no access is available.
       * @exception DirectoryTableException A DirectoryTableException is returned
       * if a DirectoryTableDoesNotExistException is generated or another serious
       * systems problem is sensed.
       */
    public int access(TableDefinitions tableDefinitions) 
    	throws DirectoryTableException {

		int accessFlags = 0;

		String absoluteTableName = tableDefinitions.getMappedTableName();
		
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 0) != 0)
			return accessFlags;
		
		// Same bit values as access(String): 0xb for write, 4 for read, 0 when the file is
		// missing.
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 2) == 0)
			accessFlags = accessFlags | 0xb;
		if(DirectoryTableLibrary.fileAccess(absoluteTableName, 4) == 0)
			accessFlags = accessFlags | 4;
			
		return accessFlags;
    }
	
	/**
	 * Open the file indicated by the mapped filename in TableDescription
	 * @param tableName table name of indicated table
	 * @exception DirectoryTableException generated if mapped filename is 
	 * non-existent
	 */
	 
	public void open(String tableName) throws DirectoryTableException {
		
		TableDefinitions tempTableDefinitions = 
			new NisTableDefinitions(serverName, domainName);
		tempTableDefinitions.loadTableDefinitions(tableName);
		
		if(DirectoryTableLibrary.fileAccess(
	    	tempTableDefinitions.getMappedTableName(), 
     		0) != 0) {
     		// the file does not exist
     		throw new DirectoryTableDoesNotExistException(
     			tableName, 
     			"file", 
     			tableName);
		}
		// Existence is checked before master status. If this host is not master of the table's map
		// but is master of passwd.byname, it serves the domain and the map itself is treated as
		// missing. Otherwise the host is reported as not the master.
		if(!this.isMaster(tempTableDefinitions, false)) {
			if(!this.isMaster("passwd.byname", false))
				throw new DirectoryTableAccessException(
					"EXM_NOTMASTER", 
					serverName);
			else
				throw new DirectoryTableDoesNotExistException(
     				tableName, 
     				"file", 
     				tableName);
		}

		// definitions ok, save to permanent table defs
		tableDefinitions = tempTableDefinitions;
		
		// set flags
		singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
		// Table attribute bits: 2 means single separator only, 4 allows inline comments, 8 means
		// case-sensitive.
		allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
		caseSensitive = (tableDefinitions.getTableAttributes() & 8) == 8;
			
		// exception has not happened yet, open file now
		fileEditor = new FileEditor(tableDefinitions.getMappedTableName(),
			tableDefinitions.getTableAttributes());
			
		// allSetMask
		allSetMask = getDirectoryMaskInstance();
		// The all-set mask covers every column of the loaded definitions, so it must be rebuilt on
		// each open or create.
		allSetMask.setAllColumns();
     		
		needsFlush = false;	
	}


	/**
	 * Open the file indicated by the mapped filename in TableDescription
	 * @param tableDefinitions the desired table definition
	 * @exception DirectoryTableException generated if mapped filename is
	 * non-existent
	 */

	public void open(TableDefinitions tableDefinitions) 
		throws DirectoryTableException {

		// generate the table names from the definitions
		if(DirectoryTableLibrary.fileAccess(
	    	tableDefinitions.getMappedTableName(), 
     		0) != 0) {
			// the file does not exist
			throw new DirectoryTableDoesNotExistException(
				tableDefinitions.getTableName(), 
				"file", 
				tableDefinitions.getMappedTableName());
		}
		if(!this.isMaster(tableDefinitions, false)) {
			// Same master fallback as open(String): not master for passwd.byname either means
			// EXM_NOTMASTER, otherwise the table is reported as nonexistent.
			if(!this.isMaster("passwd.byname", false))
				throw new DirectoryTableAccessException(
					"EXM_NOTMASTER", 
					serverName);
			else
				throw new DirectoryTableDoesNotExistException(
     				tableDefinitions.getTableName(), 
     				"file", 
     				tableDefinitions.getMappedTableName());
		}

		// Fields are assigned only after every check has passed, so a failed open leaves the
		// previous table state untouched.
		this.tableDefinitions = tableDefinitions;
				
		// set flags
		singleSeparatorOnly = (this.tableDefinitions.getTableAttributes() & 2) == 2;
		allowsInlineComment = (this.tableDefinitions.getTableAttributes() & 4) == 4;
		caseSensitive = (this.tableDefinitions.getTableAttributes() & 8) == 8;
		
		// open file editor now
		fileEditor = new FileEditor(
			this.tableDefinitions.getMappedTableName(),
			this.tableDefinitions.getTableAttributes());
			
		// allSetMask
		allSetMask = getDirectoryMaskInstance();
		allSetMask.setAllColumns();     		
		
		needsFlush = false;
	}	


	public void create(TableDefinitions tableDefinitions) 
		throws DirectoryTableException {

		int errnoCode = 0, accessErr = 0;
		
		// table exists?
     	if(DirectoryTableLibrary.fileAccess(
	    	tableDefinitions.getMappedTableName(), 
     	    0) != 0) { // new file
     		// Only a missing file is created, with the owner, group and mode from the definitions.
     		// An existing file is reused as it is.
     		int mode = DirectoryTableLibrary.convertAccessToMode(
     			tableDefinitions.getAccess());
     		errnoCode = DirectoryTableLibrary.fileCreate(
     			tableDefinitions.getMappedTableName(),
     			tableDefinitions.getUser(),
     			tableDefinitions.getGroup(),
     			mode);
     		DirectoryTableLibrary.errnoToException(
     			errnoCode, 
     			tableDefinitions);
		}
		// master status is not checked here
		// add a make file entry if not already present
		addMakefileEntry(tableDefinitions);

		// definitions ok, save to permanent table defs
		this.tableDefinitions = tableDefinitions;

		// set flags
		singleSeparatorOnly = (this.tableDefinitions.getTableAttributes() & 2) == 2;
		allowsInlineComment = (this.tableDefinitions.getTableAttributes() & 4) == 4;
		caseSensitive = (this.tableDefinitions.getTableAttributes() & 8) == 8;

		// exception has not happened yet, open file now
		fileEditor = new FileEditor(
			this.tableDefinitions.getMappedTableName(),
			this.tableDefinitions.getTableAttributes());

		// allSetMask
		allSetMask = getDirectoryMaskInstance();
		allSetMask.setAllColumns();     		
		
		// A new or possibly new table needs its maps built, so the next flush runs make.
		needsFlush = true;

	}

	/**
	 * Create the file indicated by the mapped filename in TableDescription
	 * @param tableName table name of indicated table
	 * @exception DirectoryTableException generated if the file cannot be created
	 */

	public void create(String tableName) throws DirectoryTableException {
		int errnoCode = 0, accessErr = 0;
		TableDefinitions tempTableDefinitions = 
			new NisTableDefinitions(serverName, domainName);
		tempTableDefinitions.loadTableDefinitions(tableName);
		
		if(DirectoryTableLibrary.fileAccess(
	    	tempTableDefinitions.getMappedTableName(), 
     		0) != 0) { // new file
     		int mode = DirectoryTableLibrary.convertAccessToMode(
     			tempTableDefinitions.getAccess());
     		errnoCode = DirectoryTableLibrary.fileCreate(
     			tempTableDefinitions.getMappedTableName(),
     			tempTableDefinitions.getUser(),
     			tempTableDefinitions.getGroup(),
     			mode);
     		DirectoryTableLibrary.errnoToException(
     			errnoCode, 
     			tempTableDefinitions);
		}
		// master status is not checked here
		// add a make file entry if not already present
		addMakefileEntry(tempTableDefinitions);

		// definitions ok, save to permanent table defs
		tableDefinitions = tempTableDefinitions;

		// set flags
		singleSeparatorOnly = (tableDefinitions.getTableAttributes() & 2) == 2;
		allowsInlineComment = (tableDefinitions.getTableAttributes() & 4) == 4;
		caseSensitive = (tableDefinitions.getTableAttributes() & 8) == 8;

		// exception has not happened yet, open file now
		fileEditor = new FileEditor(
			tableDefinitions.getMappedTableName(),
			tableDefinitions.getTableAttributes());

		// allSetMask
		allSetMask = getDirectoryMaskInstance();
		allSetMask.setAllColumns();     		
		
		// As in create(TableDefinitions), the next flush must build the maps.
		needsFlush = true;
	}	

	/**
	* Delete the file of a NIS table using this interface.
	*/
	public void delete(TableDefinitions tableDefinitions) 
		throws DirectoryTableException {

		int errnoCode = 0;

		// delete
		errnoCode = DirectoryTableLibrary.fileDelete(tableDefinitions.getMappedTableName());
		// Only the source file is removed. The Makefile entry and the built maps are left in
		// place.
		DirectoryTableLibrary.errnoToException(errnoCode, tableDefinitions);
	}

	/**
	* Delete the file of a NIS table using this interface.
	*/
	public void delete(String tableName) 
		throws DirectoryTableException {

		int errnoCode = 0;

		TableDefinitions tempTableDefinitions = 
			new NisTableDefinitions(serverName, domainName);
		tempTableDefinitions.loadTableDefinitions(tableName);
		
		// delete
		errnoCode = DirectoryTableLibrary.fileDelete(tempTableDefinitions.getMappedTableName());
		DirectoryTableLibrary.errnoToException(errnoCode, tempTableDefinitions);
	}

	/**
	 * Add a row into the NIS table
	 * @param row the row to add to the table
	 * @exception DirectoryTableException generated if the row is too long
	 * or cannot be added to the table.
	 */
	public void addRow(DirectoryRow row) throws DirectoryTableException {
		// The length is checked before delegating, so an oversized row is never written to the
		// source file.
		this.checkRowLength(row);
		super.addRow(row);
	}
 
	/**
	 * Replace in the indicated table with the indicated new row
	 * @param oldRow indicate the old row to replace (usually with a table key)
	 * @param newRow insert this new row into the table, replacing the oldRow
	 * @exception DirectoryTableException generated if there was an error
	 * modifying the table (lack of perms, table corrupt, etc)
	 */
	 public void modifyRow(DirectoryRow oldRow, DirectoryRow newRow) throws DirectoryTableException {
		// Only the replacement row is checked, since the old row is being removed.
		this.checkRowLength(newRow);
		super.modifyRow(oldRow, newRow);
	 }

	/**
	* Flush the NIS table.
	* This involves running the make command to cause the NIS table to
	* be regenerated, and is highly specific to the table type flushed.
	*/
	public void flush() throws DirectoryTableException {

	String [] parameters = null;

		// sanity check
		if(tableDefinitions == null) return;

	// The table type names the make target and is shell-quoted because it comes from the table
	// definitions.
	String tableType = tableDefinitions.getTableType();

		// build the make command
	    String [] makeCommand = { 
		    "sh",
			"-c",
			"cd " + makePath
			+ " ; "
			+ makeCmd
			+ " -f "
			+ makeFile
			+ " "
			+ shellQuote(tableType)
			};

		// do the make
		if(needsFlush && updateSchedule.equals("always")) {
			CommonTools.CMN_exec(makeCommand);
			needsFlush = false;
		}
		return;
	}

    public TableDefinitions getTableDefinitionsInstance() {
		return new NisTableDefinitions(serverName, domainName);
    }

	public void setContext(String contextString) throws DirectoryTableException {
		// Only a local master is supported. A remote server in the context makes every later
		// operation unusable.
		serverName = DirectoryUtility.getContextProperty(contextString, "serverName");
		domainName = DirectoryUtility.getContextProperty(contextString, "domainName");

		// If it's not a local NIS Master then do not support it.
		if(!DirectoryUtility.isLocalServer(serverName)) 
			throw new DirectoryTableOperationNotSupportedException("Remote NIS Master");
	}
	/**
	 * Add to the NIS Makefile a make target for this table if not already
	 * present
	 * @param tableDefinitions	The definitions of the table
	 */
	private void addMakefileEntry(TableDefinitions tableDefinitions) throws DirectoryTableException {
		String mappedFile = null;
		
		// check if the Makefile already contains an entry for the table
		if(checkForMakefileTarget(tableDefinitions.getTableType()))
			return;  // do nothing if present
		
		// perform any macro to variable conversions
		mappedFile = convertMacrosToVariables(tableDefinitions.getRawMappedTableName());

		// --- Create entries
		// entry 1
		appendMakefileLine(mappedFile+":");
		// entry 2
		appendMakefileLine(tableDefinitions.getTableName()+": "+tableDefinitions.getTableName()+".time");
		// entry 3
		appendMakefileLine(tableDefinitions.getTableName()+".time: "+mappedFile);
		// entry 4... one map per searchable column
		for(int i=1; i<=tableDefinitions.getNumberOfColumns();i++) {
			if((tableDefinitions.getColumnAttributes(i) & 1) == 1) {
				// One makedbm map is built per searchable column, named <table>.by<column>. The $$
				// becomes $ once make runs the recipe, so column 2 yields awk "print $2, $0": the
				// key, a tab, then the full line. Only lines starting with a letter, digit or
				// underscore are read.
				appendMakefileLine("\t@(awk \\047BEGIN { FS = \""
					+tableDefinitions.getColumnSeparators()+"\"; OFS = \"\\t\"; } "+
					"/^[a-zA-Z0-9_]/ { print $$"+i+", $$0 }\\047 "+mappedFile
				+" $(CHKPIPE))| $(MAKEDBM) - $(YPDBDIR)/$(DOM)/"
				+tableDefinitions.getTableName()+".by"+tableDefinitions.getColumnName(i)
				+"; ");
			}
		}
		// entry touch
		appendMakefileLine("\t@touch "+tableDefinitions.getTableName()+".time; ");
		// entry updated
		appendMakefileLine("\t@echo updated "+tableDefinitions.getTableName());
		// entry push.byname
		for(int i=1; i<=tableDefinitions.getNumberOfColumns();i++) {
			if((tableDefinitions.getColumnAttributes(i) & 1) == 1) {				
				// Each map built above is pushed separately, unless NOPUSH is set in the Makefile.
				appendMakefileLine("\t@if [ ! $(NOPUSH) ]; then $(YPPUSH) -d $(DOM) "
				+tableDefinitions.getTableName()
				+".by"
				+tableDefinitions.getColumnName(i)
				+"; fi");
			}
		}
	}
	
	/**
	 * Append a line to the Makefile used by NIS to generate its maps
	 * @param line 	the line to append to the nis Makefile
	 */
	 private void appendMakefileLine(String line) throws DirectoryTableException {
	 
		// build the echo command
	    String [] makeCommand = { 
		    "sh",
			"-c",
			"cd " + makePath
			+ " ; "
			+ echoCmd
			+ " "
			+ shellQuote(line)
			+ " "
			+ " >> "
			+ makeFile 
			};

		// append the line
		CommonTools.CMN_exec(makeCommand);
		return;
	 } // appendMakefileLine
	 
	 
	 /**
	 * Check if the makefile already contains an entry for the indicated
	 * table type
	 * @param tableType    The table type to check for
	 */
	 private boolean checkForMakefileTarget(String tableType) {
	 
		// build the grep command
	    String [] makeCommand = { 
		    "sh",
			"-c",
			"cd " + makePath
			+ " ; "
			+ grepCmd
			+ " "
			+ shellQuote("^" + tableType + ":")
			+ " "
			+ makeFile 
			};

		// any output means the target is present
		if(CommonTools.CMN_exec(makeCommand).length < 1)
			return false;
		else
			return true;
	}

	/**
	 * Quote a string as a single word for the shell, so that it is
	 * passed on literally.
	 * @param s	the string to quote
	 * @return the quoted string
	 */
	private static String shellQuote(String s) {
		// Wrap the whole string in single quotes, inside which the shell expands nothing. An
		// embedded quote becomes '\'' (close, escaped quote, reopen), so it's turns into 'it'\''s'
		// and an empty string becomes ''.
		StringBuffer buf = new StringBuffer("'");
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\'')
				buf.append("'\\''");
			else
				buf.append(c);
		}
		buf.append('\'');
		return buf.toString();
	}

	/**
	 * Convert the macros in a NIS Makefile target of the form
	 * %DIR% to $(DIR)
	 */
	private String convertMacrosToVariables(String macroTarget) {
	
		// tokenize
	 	String token = "";
	 	String returnString = "";
	 	StringTokenizer st = null;
	 	
	 	st = null;
	 	// Split on %, which StringTokenizer drops along with empty tokens. "%DIR%/hosts" gives
	 	// "DIR" and "/hosts", which become "$(DIR)/hosts". Any % sign is always removed, and a
	 	// token equal to one of the three names is converted whether or not it was wrapped in %.
	 	st = new StringTokenizer(macroTarget, "%");

		while(st.hasMoreTokens()) {
			token = st.nextToken();
			if((token.compareTo("DIR")) == 0)
				returnString += "$(DIR)";
			else if((token.compareTo("PWDIR")) == 0)
				returnString += "$(PWDIR)";
			else if((token.compareTo("ALIASES")) == 0)
				returnString += "$(ALIASES)";
			else
				returnString += token;
		}
			
		return returnString;
	}

	/**
	* Is this NIS server the master for a given table?
	* This function will interrogate the NIS service on this client for the
	* given table to see if this server is the master for that table.  This
	* is a rather specific convenience function, and should be used with
	* discression!
	*/
	
	private boolean isMaster(TableDefinitions def, boolean forceCheck) {
		String nisMapName = null;
		int i;
	
		// some specialty mappings
		if(def.getTableName().equals("shadow"))
			return isMaster("passwd.byname", forceCheck);
		if(def.getTableName().equals("networks"))
			return isMaster("networks.byname", forceCheck);
		if(def.getTableName().equals("aliases"))
			return isMaster("mail.aliases", forceCheck);
		if(def.getTableName().equals("auto_home"))
			return isMaster("auto.home", forceCheck);
		if(def.getTableName().equals("auto_master"))
			return isMaster("auto.master", forceCheck);
		if(def.getTableName().equals("protocols"))
			return isMaster("protocols.byname", forceCheck);
		if(def.getTableName().equals("services"))
			return isMaster("services.byname", forceCheck);
		if(def.getTableName().equals("rpc"))
			return isMaster("rpc.bynumber", forceCheck);
		if(def.getTableName().equals("user_attr"))
			return isMaster("user_attr", forceCheck);
		if(def.getTableName().equals("auth_attr"))
			return isMaster("auth_attr", forceCheck);
		if(def.getTableName().equals("prof_attr"))
			return isMaster("prof_attr", forceCheck);
		if(def.getTableName().equals("exec_attr"))
			return isMaster("exec_attr", forceCheck);
		
		else try {
			// loop through the attributes to find the searchable
			// columns, form map name (take first occurrence)
			for(i = 1; i <= def.getNumberOfColumns(); i++) {
				if((def.getColumnAttributes(i) & 1) == 1) {
					nisMapName = def.getTableName()+".by"+def.getColumnName(i);
					break;
				}
			}
		
		} catch (Exception e) {
			return false;
		}
		
		if(nisMapName == null)
			return false;
		else
			return isMaster(nisMapName, forceCheck);
		}

	/**
	* Is this NIS server the master for a given map?
	* Unless forceCheck is set and the "directorytable.nis.ismaster" property
	* is "check", the property's yes/no value is used; otherwise the NIS
	* service on this client is asked for the master of the given map.
	* This is a rather specific convenience function, and should be used
	* with discression!
	*/
	private boolean isMaster(String mapName, boolean forceCheck) {
		String forceCheckProperty = null;

		try {
			forceCheckProperty = DirectoryUtility.getDirectoryTableProperty("directorytable.nis.ismaster");
			if(forceCheckProperty == null)
				forceCheckProperty = "check";
		}
		catch(UException e) {
			forceCheckProperty = "check"; // always set to default
		}

		// Unless forceCheck is set, a property value other than "check" decides alone: only "yes"
		// means master, and any other value, including an empty one, means not master. A missing
		// property falls through to the live NIS lookup.
		if(!forceCheck && !forceCheckProperty.equals("check")) {
			if(forceCheckProperty.equals("yes"))
				return true;
			else
				return false;
		}
		// Host names are compared case-insensitively. A null serverName never matches.
		if((DirectoryTableLibrary.nisGetMaster(domainName, mapName)).equalsIgnoreCase(serverName))
			return true;
		else return false;	
	}

	/**
	 * Get a specified makevariable from the NIS Makefile
	 * @param key		The key to check for ( $(DIR) for example )
	 * @returns String	The path mapped to the key
	 */
	private String getMakefileVariable(String key) {
			
		// generate the correct command to retrieve the variable
	    String [] makeCommand = { 
		    "sh",
			"-c",
			"cd " + makePath
			+ " ; "
			+ grepCmd
			+ " '^"
			+ key
			+ "' "
			+ makeFile
			+ " | "
			+ sedCmd
			+ " 's/^"+key+"[ \t]*=[ \t]*//'"
			};

		// execute the command and return the result
		String [] result = null;
		// Only the first output line is used, trimmed. With no match the result is null, and
		// setup() then leaves the matching property unset.
		if((result = CommonTools.CMN_exec(makeCommand)).length < 1)
			return null;
		else
			return result[0].trim();

	}
 
	/**
	* Get from the indicated scope the concatenation of the indicated scope
	* strings available from the indicated table, e.g. "nis:/HOST/DOMAIN"
	*/
	public Vector getScopes(int scope) {

		// These locals hide the fields of the same name. Scopes come from this host, not from the
		// context set by setContext().
		java.net.InetAddress localHost = null;
		Vector result = null;
		String serverName = null;
		String domainName = null;
		
		try {
			localHost = java.net.InetAddress.getLocalHost();
			serverName = localHost.getHostName();

		} catch (Exception e) {
			return result;
		}
                // get the domainName:
                domainName = DirectoryTableLibrary.getDomain();
                // A trailing dot is removed, so "example.com." is compared as "example.com".
                if (domainName.length() > 0) {
                        if (domainName.charAt(domainName.length() - 1) == '.') {
                           domainName = domainName.substring(0, domainName.length() - 1);
                        }
                }
                // With no domain there is no scope, and the method returns null, not an empty
                // Vector.
                if(domainName.equals(""))
                        return result;

		// only return a scope if I am the local nis master
		if((DirectoryTableLibrary.nisGetMaster(domainName, 
			"passwd.byname")).equalsIgnoreCase(serverName)) {
			
			result = new Vector();
			result.addElement("nis:/"+serverName+"/"+domainName);
			return result;
		}
		return result;
	}
	
	public void setup() {
		String serverName = null;
		String domainName = null;
		boolean isServer = false;
		
		try {
			serverName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			// With an unknown host name, the master comparison below fails unless the reported
			// master is also empty.
			serverName = "";
		}
		domainName = DirectoryTableLibrary.getDomain();
		if(domainName.length() > 0) {
			if(domainName.charAt(domainName.length() - 1) == '.')
    				domainName = domainName.substring(0, domainName.length() - 1);
		}
		if(domainName.equals(""))
    			isServer = false;
		else {
			if((DirectoryTableLibrary.nisGetMaster(domainName, "passwd.byname")).equalsIgnoreCase(serverName)) {
				// if passwd is master of this domain, then this
				// host is the YP server for this domain.
				isServer = true;
			}
		}
		if(isServer == false) {
			try {
				// The stored "no" or "yes" is what isMaster(String) uses later whenever forceCheck
				// is false.
				DirectoryUtility.setDirectoryTableProperty("directorytable.nis.ismaster", "no");
			} catch(UException ue) {
			}	
			return;
		}
		try {
			DirectoryUtility.setDirectoryTableProperty("directorytable.nis.ismaster", "yes");
		} catch(UException ue) {
		}	
		// Each Makefile variable is stored only when found. Failures to save a property are
		// ignored, as are the ones above.
		String dir = getMakefileVariable("DIR");
		String rbacDir = getMakefileVariable("RBACDIR");
		String nisPwdir = getMakefileVariable("PWDIR");
		String aliases = getMakefileVariable("ALIASES");
		if(dir != null) {
			try {
				DirectoryUtility.setDirectoryTableProperty("directorytable.nis.dir", dir);
			} catch(UException ue) {
			}
		}
		if(rbacDir != null) {
			try {
				DirectoryUtility.setDirectoryTableProperty("directorytable.nis.rbacdir", rbacDir);
			} catch(UException ue) {
			}
		}
		if(nisPwdir != null) {
			try {
				DirectoryUtility.setDirectoryTableProperty("directorytable.nis.pwdir", nisPwdir);
			} catch(UException ue) {
			}
		}
		if(aliases != null) {
			try {
				DirectoryUtility.setDirectoryTableProperty("directorytable.nis.aliases", aliases);
			} catch(UException ue) {
			}
		} 
	}
	
	public void refreshSetup() {
        	setup();
	}

/**
 * Check that every row of an added or changed row fits into
 * MAX_BLOCK_LENGTH bytes so that it is accepted by the NIS server.
 * Throw an exception if it does not.
 *
 * @param row		The row to check
 * @exception DirectoryTableException if the row is too large to store in NIS
 */
	private void checkRowLength(DirectoryRow row) throws DirectoryTableException {
		
		int row_groups = row.getNumberOfRows();
		for(int i=1; i<= row_groups; i++) {
			// Each NIS map line holds the search key followed by the whole row, so the row is
			// sized as its columns plus separators, plus the longest searchable value again, plus
			// HASH_LENGTH. For example, "alice" (searchable), "x" and "100" give 5+1+1+1+3 = 11,
			// then 11+5+12 = 28 bytes.
			int fileEntryLength = 0;
			int maxSearchLength = 0; // only the largest search key in the
					// row significantly affects its size
			int end;
			// With inline comments allowed, the last column is the comment, and it is left out of
			// the size.
			if(allowsInlineComment)
				end = this.tableDefinitions.getNumberOfColumns() - 1;
			else
				end = this.tableDefinitions.getNumberOfColumns();

			// find the raw chars form this row
			for(int j=1; j <= end; j++) {
				if(j != 1) // index
					fileEntryLength++; // field separator
				if(!(row.getColumn(j, i).equals(""))) {
					fileEntryLength +=
						(row.getColumn(j, i)).length();
					if(((tableDefinitions.getColumnAttributes(j) & 1) == 1) &&
						(maxSearchLength < (row.getColumn(j, i)).length()))
							maxSearchLength = (row.getColumn(j, i)).length();
				}
			}
			fileEntryLength += maxSearchLength;

			// reserve room for the hash
			fileEntryLength += HASH_LENGTH;
			// The limit is exclusive, so a row of exactly 1024 bytes is rejected as well.
			if(fileEntryLength >= MAX_BLOCK_LENGTH) {
					throw new DirectoryTableRowSizeException(
						"EXM_ROWSIZE", 
						"Nis", 
						String.valueOf(MAX_BLOCK_LENGTH),
						String.valueOf(fileEntryLength));
			}
		}
	}
} // NisDirectoryTable
