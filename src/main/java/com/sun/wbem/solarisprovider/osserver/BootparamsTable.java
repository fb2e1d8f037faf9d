package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/*
 * This class is a representation of where the client configuration information
 * is stored for the Bootparams Table.
 * 
 * The client configuration information is stored in a table.  This class
 * allows the user to manipulate that table.  You create a handle upon this
 * class and services are performed using that handle.  You can add to, delete
 * from, modify or perform other operations upon the table.
 * 
 * The Bootparams Table is:
 * 
 * clientname:	client name
 * identifiers:		"root=fserver:/...", etc. 
 */


/**
 * The table storing client information.
 */

public class BootparamsTable {
	private String	table	= new String("bootparams");
	private String	clientNameCol = "clientname";
	private String	identifiersCol = "identifiers";
	private String	scope = null;	

	/**
	 * Constructor method.
	 * @param scope	scope to which the table belongs.
	 */
	public BootparamsTable(String scope) {
		this.scope = scope;	
	}

	/**
	 * Function for adding bootparams entries.
	 * @param entry BootparamsObject containing fields to be added
	 * @exception DBTableException	unrecoverable error
	 */
	public void addBootparamsEntry(BootparamsObject entry)
		throws DBTableException, DirectoryTableException
	{
		DirectoryTable table = null;
		DirectoryRow row	= null;
		String 		clientname 	= null;
		String 		boottype 	   = null;

		clientname = entry.getClientName();
		boottype 	= entry.getIDBoottype();

		if (clientname == null || clientname.trim().length() == 0 ||
			boottype == null || boottype.trim().length() == 0) {
            	// Client name and boot type are both required, because equals treats a missing
            	// boot type as a mismatch.
            	throw new DBTableException("EXM_BOOTPENTRY_BAD",
							   clientname,
						    boottype);
		}

		try {
			table = openBootparamsTable();

			// Check if the client already exists!!
			if ((row = checkBootparamsEntry(table, entry)) != null)
			{
				// The stored row is rebuilt through BootparamsObject so that both sides are parsed
				// the same way before comparing.
				BootparamsObject preEntry = makeBootparamsObject(table, row);
				table.close();
				// Adding an identical entry again is a no-op; a different entry under the same
				// client name is refused.
				if (preEntry.equals(entry))
					// Same entry already present, nothing to do
					return;
				throw new DBTableException("EXM_ADD_EXIST", this.table);
			}
			table.addRow(makeRow(table, entry));
		} catch (DirectoryTableException e) {
			// Every failure path closes the table before rethrowing; the early return above has
			// already closed it.
			if (table != null) table.close();
			throw e;
		}
		table.close();
		return;

	}

	/**
	 * Checks for the existence of a row in the table with the client name of
	 * the given entry.  The matching row is returned if found, otherwise null.
	 * The table is not closed.
	 * 
	 * @param	table	open bootparams table
	 * @param 	paramObj	BootparamsObject containing entry to be verified
	 * @exception DirectoryTableException	unrecoverable Database error
	 */

	private DirectoryRow checkBootparamsEntry(DirectoryTable table, BootparamsObject paramObj) throws
		DirectoryTableException {

		DirectoryRow row = null;
		String clientname		  = null;

		if ((clientname = paramObj.getClientName()) == null || clientname.trim().length() == 0)
			return null;
		TableDefinitions tdefs = table.getCurrentTableDefinitions();
		int numOfColumns = tdefs.getNumberOfColumns();
		// Only the client name column is filled in, and only the first matching row is returned.
		int clientnameColNumber = tdefs.getColumnNumber(clientNameCol);

		// Only the client name column is used for the lookup
	
		DirectoryRow searchRow = new DirectoryRow(numOfColumns);
		searchRow.putColumn(clientnameColNumber, clientname);
		// Get the first row that matches
		row = table.getFirstRow(searchRow);

		return row;				
	}

	/** 
	 * Delete an entry from the table.  Nothing is done if the entry does
	 * not exist.
	 * @param paramObj	Object containing fields to be deleted
	 * @exception DBTableException	client name missing
	 */

	public void deleteBootparamsEntry(BootparamsObject  paramObj) 
		throws DBTableException, DirectoryTableException {
		DirectoryTable table = null;
		String 		clientname;
		String 		boottype;
		DirectoryRow row = null;

		clientname = paramObj.getClientName();
		boottype 	= paramObj.getIDBoottype();
	
		// Boot type is not needed to delete; the row is found by client name only.
		if (clientname == null || clientname.trim().length() == 0) {
			throw new DBTableException("EXM_DEL_INV", this.table);
		}
		
		try {
			table = openBootparamsTable();

			// Check if the client already exists!!
			if ((row = checkBootparamsEntry(table, paramObj)) == null) {
				// Table entry does not exist --> do nothing
				table.close();
				return;
			} else {
				table.deleteRow(row);
			}	
		} catch (DirectoryTableException e) {
			if (table != null) table.close();
			throw e;
		}

		table.close();
		return;
	}

	/** 
	 * Delete the entry with the given client name from the table.
	 * @param clientname	client name of the entry to be deleted
	 * @exception DBTableException	client name missing
	 */
	public void deleteBootparamsEntry(String  clientname) 
							throws DBTableException, DirectoryTableException {
		// Empty identifiers and comment become null in the constructor, so only the client name
		// reaches the lookup.
		deleteBootparamsEntry(new BootparamsObject(clientname, "", ""));
		return;
	}

	/**
	 * Return the requested entry from the table if it exists.
	 * @param entry	BootparamsObject to find
	 * @return	BootparamsObject corresponding to entry if it exists
	 * @exception	DirectoryTableException	unrecoverable error
	 */
	public BootparamsObject getBootparamsEntry(BootparamsObject entry)
		throws DirectoryTableException {
		DirectoryTable table = null;
		DirectoryRow row = null;
		BootparamsObject returnedObj = null;
		
		try {
			table = openBootparamsTable();

			if ((row = checkBootparamsEntry(table, entry)) == null) {
				// Table entry does not exist
			} else
				returnedObj = makeBootparamsObject(table, row);
		} catch (DirectoryTableException e) {
			if (table != null) table.close();
			throw e;
		}

		table.close();
		return returnedObj;
	}

	/**
	 * Return the requested entry from the table if it exists.
	 * @param clientname	client name of the entry
	 * @return	BootparamsObject corresponding to entry if it exists
	 * @exception	DirectoryTableException unrecoverable error
	 */
	public BootparamsObject getBootparamsEntry(String clientname) 
		throws DirectoryTableException {
		// Returns null when no row has this client name.
		return getBootparamsEntry(new BootparamsObject(clientname, "", ""));
	}

	/**
	 * Takes the input prompt and returns a string containing what was written.
	 */
	private String getInput(String prompt) {
		System.out.print(prompt);
		try {
			// Read in the Stdin stream up until return
			byte[] data = new byte[100];
			int dataCount = 0;

			// A single read of up to 100 bytes is taken; any exception is printed and yields an
			// empty string.
			dataCount = System.in.read(data);
			// The trailing newline becomes a NUL. trim() then strips it along with the unused zero
			// bytes, since both are at or below a space.
			if ((char)(data[dataCount-1]) == '\n')
				data[dataCount-1] = '\000';
			return new String(data).trim();
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		return new String("");
	}

	/**
	 * Return a vector containing all the BootparamsObjects stored in the 
	 * database.
	 * @return	vector containing all the BootparamsObjects in the database
	 * @exception DirectoryTableException unrecoverable database error
	 */

	public Vector list() throws DirectoryTableException { 
		Vector entries = new Vector();
		DirectoryTable table = null;
		DirectoryRow row = null;

		try {
			table = openBootparamsTable();

			for (row = table.getFirstRow();row != null; row = table.getNextRow()) { 
				entries.addElement(makeBootparamsObject(table, row));
				}
			} catch (DirectoryTableException e) {
				if (table != null) table.close();
				throw e;
			}
		table.close();
		return entries;
	}

	public static void main(String[] args) {
		boolean die = false;

		// Connect to information
		BootparamsTable bp = new BootparamsTable("File://bootserver.example");

		// Establish various tables
		while (die == false) {
			System.out.println("1 - Add bootparams entry");
			System.out.println("2 - Delete bootparams entry");
			System.out.println("3 - List bootparams table");
			System.out.println("9 - Exit");
			System.out.print("Enter option: ");

			try {
				// Read in the Stdin stream up until return
				byte[] data = new byte[100];
				int dataCount = 0;

				dataCount = System.in.read(data);
				System.out.println("");
				// Exactly two bytes means one character plus newline; anything else ends the loop.
				if (dataCount != 2) { // single character typed followed by return
					die = true;
					continue;
		 		}
				switch((char) data[0]) {
					case '1':
						bp.testAdd();
						break;
					case '2':
						bp.testDelete();
						break;
					case '3':
						bp.testList();
						break;
					// Any option other than 1 to 3, including 9, ends the loop.
					default:
						die = true;
						break;
				}
			} catch (Exception e) {
				System.out.println("Exception: " + e);
			}
			System.out.println("");
		}
	}

	private BootparamsObject makeBootparamsObject(
					DirectoryTable currentTable,
					DirectoryRow row) throws DirectoryTableException { 
		BootparamsObject	entry;
		String 		clientname;
		String 		identifiers;
		int 			clientColNumber;
		int 			identifiersColNumber;
		TableDefinitions	tdefs;

		tdefs = currentTable.getCurrentTableDefinitions();
		
		clientColNumber = tdefs.getColumnNumber(clientNameCol);
		clientname = row.getColumn(clientColNumber);

		identifiersColNumber = tdefs.getColumnNumber(identifiersCol);
		identifiers = row.getColumn(identifiersColNumber);

		// The comment is neither stored nor read, so entries from the table always have a null
		// comment.
		entry = new BootparamsObject(clientname, identifiers, "");

		return entry;
	}
	private DirectoryRow makeRow(DirectoryTable currentTable, BootparamsObject paramObj)
				throws DirectoryTableException {
				
		TableDefinitions	tdefs;

		tdefs = currentTable.getCurrentTableDefinitions();

		DirectoryRow theRow =
			new DirectoryRow(tdefs.getNumberOfColumns());

		// Only non-empty values are stored
		String 		clientname = paramObj.getClientName();
		// Only the client name and identifiers columns are filled; the comment is not stored.
		if (clientname != null && clientname.trim().length() != 0)
			theRow.putColumn(tdefs.getColumnNumber(clientNameCol), clientname);

		String		ids = paramObj.getIdentifiers();
		if (ids != null && ids.trim().length() != 0)
			theRow.putColumn(tdefs.getColumnNumber(identifiersCol), ids);

		return theRow;
	}

	/** 
	 * Modify an entry from the table by deleting the old entry and adding
	 * the new one.
	 * @param delBootparamsEntry	Object containing fields to be deleted
	 * @param addBootparamsEntry	Object containing fields to be added
	 * @exception DBTableException	Unrecoverable Database error or invalid entry
	 */

	public void modifyBootparamsEntry(BootparamsObject delBootparamsEntry, BootparamsObject addBootparamsEntry)
		throws DBTableException, DirectoryTableException 	{
		// Delete runs first, so the new entry may reuse the old client name. The steps are
		// separate calls: if the add throws, the old entry is added back.
		BootparamsObject oldEntry = getBootparamsEntry(delBootparamsEntry);
		deleteBootparamsEntry(delBootparamsEntry);
		boolean added = false;
		try {
			addBootparamsEntry(addBootparamsEntry);
			added = true;
		} finally {
			if (!added && oldEntry != null)
				addBootparamsEntry(oldEntry);
		}
		}

	/** 
	 * Modify an entry from the table by deleting the entry with the old
	 * client name and adding the new one.
	 * @param oldsClientname	existing Clientname to be deleted
	 * @param addBootparamsEntry	Object containing fields to be added
	 * @exception DBTableException	Unrecoverable Database error or invalid entry
	 */

	public void modifyBootparamsEntry(String oldsClientname, BootparamsObject addBootparamsEntry)
								throws DBTableException, DirectoryTableException {
		modifyBootparamsEntry(new BootparamsObject(oldsClientname, "", ""), addBootparamsEntry);
		}


	/** 
	 * Open the bootparams table, creating it if it does not exist.
	 * @exception DirectoryTableException	not open
	 */
	private DirectoryTable openBootparamsTable() throws DirectoryTableException {
		DirectoryTable table = null;
		
		try {
			table = DirectoryTableFactory.getDirectoryTableInstance(scope);
			table.open(this.table);
		} catch (DirectoryTableDoesNotExistException e) {
			// A missing table is created on the same instance, which is then returned.
			table.create(this.table);
		} catch (DirectoryTableException e) {
			throw e;
		}
		return table;
	}
// Test methods

	private void testAdd() throws Exception {
		System.out.println("****Start testAdd****");

		BootparamsObject entry = new BootparamsObject(getInput("Client Name: "),
			getInput("Identifiers (space separated): "),
			getInput("Comment: "));

		addBootparamsEntry(entry);

		System.out.println("****testAdd2****");

		entry = new BootparamsObject(getInput("Client Name: "),
			getInput("FileServer: "),
			getInput("Root: "),
			getInput("Swap: "),
			getInput("Swap size: "),
			getInput("Dump: "),
			getInput("Dump size: "),
			getInput("Boottype: "),
			getInput("Comment: "));

		addBootparamsEntry(entry);

		System.out.println("****testAdd3****");
		
		String clientname = getInput("Client Name: ");
		boolean done = false;
		String[] ids = new String[20];
		int count = 0;
		ids[count++] = getInput("Enter identifiers (<ret> to end): ");
		while (done == false) {
			ids[count] = getInput("Next id : ");
			// An entry of one character or less ends the list. Unused slots stay null and are
			// skipped when the string is built.
			if (ids[count].length() > 1) {
				count++;
				continue;
			}
			done = true;
		}
		entry = new BootparamsObject(clientname, 
			ids,
			getInput("Comment: "));
		addBootparamsEntry(entry);

		System.out.println("****End of test****");
	}
	private void testDelete() throws Exception {
		System.out.println("****Start testDelete****");
		
		deleteBootparamsEntry (getInput("Client Name: "));
	
		System.out.println("****End of test****");
	}
	private void testList() throws Exception {
		System.out.println("****Start testList****");
		Vector list = list();
		BootparamsObject entri;

		System.out.println("Bootparams Table (" + list.size() + " entries) :::");
		for (int i = 0; list != null && i < list.size(); i++) {
			entri = (BootparamsObject) list.elementAt(i);
			System.out.println(entri);
	        }

		System.out.println("****End of test****");
    }
}
