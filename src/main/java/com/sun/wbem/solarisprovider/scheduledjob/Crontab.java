package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.io.File;

/**
 * Class that deals with the low level mechanism of updating the cron files.
 */

public class Crontab {
	/**
	 * Each user's crontab is the file named after the user in this directory.
	 */
	private static String CRONTAB_DIRECTORY = "/var/spool/cron/crontabs"; 

	/**
	 * Kept as a field so getAllEntries can load the cron log once and share it across every user's
	 * file.
	 */
	CronLog cronLog = null;
	/**
	 * One table object is reused for every crontab file. Each public method opens the user's file
	 * and closes it again.
	 */
	DirectoryTable crontab = null;
	boolean crontabOpen = false;
	TableDefinitions crontabTableDefs = null;

	/**
	 * Set from the "crontab" table definitions in initialize(); until then every column number is
	 * 0.
	 */
	int minuteCol = 0;
	int hourCol = 0;
	int dayOfMonthCol = 0;
	int dayOfWeekCol = 0;
	int monthCol = 0;
	int commandCol = 0;
	int nameCol = 0;

	ScheduledJobProvider provHandle = null;

	public Crontab(ScheduledJobProvider handle) {
		provHandle = handle;
	}

	/**
	 * Adds a crontab entry to the job schedule file.
	 */
	public void addEntry(CrontabEntries cronEntry) throws CIMException {
		String filename = null;
		// Entries are numbered from 1, and only entry 1 is written.
		String userName = cronEntry.getOwner(1);

		filename = CRONTAB_DIRECTORY + File.separator + userName;
		openCrontab(filename, userName);

		DirectoryRow newRow = null;

		try {
			newRow = crontabEntryToDirectoryRow(cronEntry);
			crontab.addRow(newRow);
		}
		catch(DirectoryTableRowNotUniqueException excp) {
			provHandle.logErrorAndThrow("LM_7650", "LM_7692", filename);
		}
		catch(DirectoryTableException excp) {
			provHandle.logErrorAndThrow("LM_7650", "LM_7693", filename);
		}
		finally {
			closeCrontab();
		}

		closeCrontab();

		// Cron is notified only after the file has been closed. The user name is passed as both
		// the user and the command.
		CronUtility.notifyCron(provHandle, CronUtility.TYPE_CRON,
			CronUtility.ACTION_ADD, userName, userName);
	}

	/**
	 * Closes the currently open crontab file.
	 */
	private void closeCrontab() {
		if(crontabOpen) {
			crontab.close();
			crontabOpen = false;
		}
	}

	/**
	 * A DirectoryTableException while filling the row is reported as CIM_ERR_FAILED.
	 */
	public DirectoryRow crontabEntryToDirectoryRow(CrontabEntries cronEntry)
			throws CIMException {
		DirectoryRow updateRow = null;

		try {
			updateRow = crontab.getRowInstance();
			updateRow.putColumn(minuteCol, cronEntry.getMinutes(1));
			updateRow.putColumn(hourCol, cronEntry.getHours(1));
			updateRow.putColumn(dayOfMonthCol,
				cronEntry.getDaysOfTheMonth(1));
			updateRow.putColumn(dayOfWeekCol,
				cronEntry.getDaysOfTheWeek(1));
			updateRow.putColumn(monthCol, cronEntry.getMonths(1));

			String name = cronEntry.getName(1);
			// A generated name is stored as an empty comment with the command unchanged. Any other
			// name gets a space appended to the command.
			if(new NameFilter(name).useChecksum) {
				name = "";
				updateRow.putColumn(commandCol, cronEntry.getCommand(1));
			}
			else {
				updateRow.putColumn(commandCol,
				cronEntry.getCommand(1) + " ");
			}

			updateRow.putColumn(nameCol, name);
		}
		catch(DirectoryTableException excp) {
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		return updateRow;
	}

	/**
	 * Removes an entry from the cron file.
	 * @param userName The owner of the entry.
	 * @param entryName The name of the entry to be removed.
	 * @throws CIMException If the specified entry does not exist.
	 */
	public void deleteEntry(String userName, String entryName)
			throws CIMException {

		String filename = null;
		DirectoryRow deleteRow = null;

		filename = CRONTAB_DIRECTORY + File.separator + userName;
		openCrontab(filename, userName);

		// Only the first row whose name matches is deleted.
		NameFilter filter = new NameFilter(entryName);

		try {
			deleteRow = crontab.getFirstRow(filter);
			crontab.deleteRow(deleteRow);
		}
		catch(DirectoryTableRowNotFoundException excp) {
			provHandle.logErrorAndThrow("LM_7656", "LM_7694", entryName,
				userName);
		}
		catch(DirectoryTableException excp) {
			provHandle.logErrorAndThrow("LM_7656", "LM_7695", entryName,
				userName, filename);
		}
		finally {
			closeCrontab();
		}

		closeCrontab();

		CronUtility.notifyCron(provHandle, CronUtility.TYPE_CRON,
			CronUtility.ACTION_DELETE, userName, userName);
	}

	/**
	 * Returns all the crontabs that are on the system.
	 * @param omitStatus - A boolean to denote whether or not the status should
	 * 					be omitted for the command. True means leave it empty,
	 * 					false reads the status from the cron log.
	 * @return Returns null if no entries are found. A
	 * <code>CrontabEntries</code> containing all the entries.
	 */
	public CrontabEntries getAllEntries(boolean omitStatus)
			throws CIMException {

		CrontabEntries returnValues = null;

		// Get files in crontab dir
		File tmp = new File(CRONTAB_DIRECTORY);
		String [] fileList = tmp.list();

		// Get entries from files in crontab
		for(int i = 0; i < fileList.length; i++) {
			// Files in the directory that do not name a user are skipped.
			if(CronUtility.isUser(fileList[i])) {
				CrontabEntries existingEntries = null;
				
				// sharedLog is true, so the cron log loaded for the first user is reused for the
				// rest and unloaded once below.
				existingEntries = getEntriesByOwner(fileList[i], omitStatus, true);

				if(existingEntries != null) {
					if(returnValues == null) {
						returnValues = existingEntries;
					}
					else {
						// The first non-null result becomes the accumulator, and later users'
						// entries are appended to it.
						returnValues.addEntries(existingEntries);
					}
				}
			}
		}
		
		if(!omitStatus && cronLog != null) {
			cronLog.unloadCronLog();
			cronLog = null;
		}
		return returnValues;
	}
	
	/**
	 * Returns all the entries for a single user.
	 * @param userName - the name of the user that is to be enumerated.
	 * @return Returns null if no entries are found. A
	 * <code>CrontabEntries</code> containing all the entries.
	 */
	public CrontabEntries getEntriesByOwner(String userName, boolean omitStatus,
		boolean sharedLog) throws CIMException {
		
		DirectoryRow row = null;
		String filename = null;
		CrontabEntries returnValues = null;

		filename = CRONTAB_DIRECTORY + File.separator + userName;
		openCrontab(filename, userName);
		
        try {
			row = crontab.getAll();
			if(row != null) {
				String status = "";
				if(!omitStatus) {
					// The loaded log is reused only when sharing is requested and a log is already
					// loaded.
					if((sharedLog)&&(cronLog != null)) {
						//don't do anything
					}
					else {
						cronLog = new CronLog(provHandle);
						cronLog.initialize();
						cronLog.loadCronLog();
					}
				}
				int numRows = row.getNumberOfRows();
				returnValues = new CrontabEntries(numRows);
				// Rows are numbered from 1 to numRows inclusive.
				for(int j = 1; j <= numRows; j++) {
					status = "";
					if(!omitStatus) {
						// Status is looked up by user and command text. A missing status becomes
						// "".
						status = cronLog.getCronLogJobStatus(userName,
							row.getColumn(commandCol, j));
						if(status == null) {
							status = "";
						}
					}
					returnValues.setEntry(j, userName,
						row.getColumn(nameCol, j),
						row.getColumn(commandCol, j),
						row.getColumn(hourCol, j),
						row.getColumn(minuteCol, j),
						row.getColumn(dayOfWeekCol, j),
						row.getColumn(dayOfMonthCol, j),
						row.getColumn(monthCol, j), status);
				}
				// An unshared log is unloaded here. A shared one is left for the caller to unload.
				if((!omitStatus)&&(!sharedLog)) {
					cronLog.unloadCronLog();
					cronLog = null;
				}
			}
        }
        catch(DirectoryTableRowNotFoundException excp) {
        }
        catch(DirectoryTableException excp) {
			if(!omitStatus && cronLog != null) {
				cronLog.unloadCronLog();
				cronLog = null;
			}
			closeCrontab();
			throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
				
		closeCrontab();
		
		return returnValues;
    }
        
	/**
	 * Returns an entry by name.
	 * @param userName - the owner of the crontab entry.
	 * @param entryName - the name of the crontab entry.
	 * @return Returns null if no entry is found. A
	 * <code>CrontabEntries</code> containing the entry.
	 */
	public CrontabEntries getEntryByName(String userName, String entryName)
			throws CIMException {

		String filename = null;
		CrontabEntries returnEntry = null;
		DirectoryRow row = null;
		CronLog cronLog = null;

		filename = CRONTAB_DIRECTORY + File.separator + userName;
		openCrontab(filename, userName);

		// get filtered entries
        try {
			NameFilter filter = new NameFilter(entryName);
			row = crontab.getFirstRow(filter);
			if(row != null) {
				String status = "";
				// This local log shadows the field: it is loaded and unloaded within this call,
				// and the shared field is left untouched.
				cronLog = new CronLog(provHandle);
				cronLog.initialize();
				cronLog.loadCronLog();
				status = cronLog.getCronLogJobStatus(userName,
					row.getColumn(commandCol, 1));
				if(status == null) {
					status = "";
				}
				cronLog.unloadCronLog();
				cronLog = null;
				returnEntry = new CrontabEntries(1);
				returnEntry.setEntry(1, userName, row.getColumn(nameCol, 1),
					row.getColumn(commandCol, 1),
					row.getColumn(hourCol, 1),
					row.getColumn(minuteCol, 1),
					row.getColumn(dayOfWeekCol, 1),
					row.getColumn(dayOfMonthCol, 1),
					row.getColumn(monthCol, 1), status);
			}
        }
		catch(DirectoryTableRowNotFoundException excp) {
		}
		catch(DirectoryTableException excp) {
			if(cronLog != null) {
				cronLog.unloadCronLog();
			}
			closeCrontab();
			throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
			closeCrontab();

		return returnEntry;
	}

	/**
	 * Initializes the Crontab class object.
	 */
	public void initialize() throws CIMException {

		try {
			crontab = DirectoryTableFactory.getDirectoryTableInstance("File",
				"", "");
			crontabTableDefs = crontab.getTableDefinitionsInstance();
			crontabTableDefs.loadTableDefinitions("crontab");
			minuteCol = crontabTableDefs.getColumnNumber("minute");
			hourCol = crontabTableDefs.getColumnNumber("hour");
			dayOfMonthCol =	crontabTableDefs.getColumnNumber("dayofmonth");
			dayOfWeekCol = crontabTableDefs.getColumnNumber("dayofweek");
			monthCol = crontabTableDefs.getColumnNumber("month");
			commandCol = crontabTableDefs.getColumnNumber("command");
			// The entry name is stored in the table's "comment" column.
			nameCol = crontabTableDefs.getColumnNumber("comment");
		}
		catch(DirectoryTableException excp) {
			// Setting crontab to null makes every later openCrontab return without opening
			// anything.
			crontab = null;
			provHandle.logErrorAndThrow("LM_7688", "LM_7689");
		}
	}

	/**
	 * Modifies an existing entry by name.
	 * @throws CIMException If the entry does not exist.
	 */
	public void modifyEntry(String userName, String entryName,
		CrontabEntries newEntries) throws CIMException {

		DirectoryRow oldRow = null;
		DirectoryRow newRow = null;

		String filename = CRONTAB_DIRECTORY + File.separator + userName;
		openCrontab(filename, userName);

		NameFilter findEntry = new NameFilter(entryName);
		try {
			oldRow = crontab.getFirstRow(findEntry);
			newRow = crontabEntryToDirectoryRow(newEntries);

			crontab.modifyRow(oldRow, newRow);
		}
		catch(DirectoryTableRowNotFoundException excp) {
			provHandle.logErrorAndThrow("LM_7652", "LM_7696", entryName,
				userName);
		}
		catch(DirectoryTableException excp) {
			provHandle.logErrorAndThrow("LM_7652", "LM_7697", entryName,
				userName, filename);
		}
		finally {
			closeCrontab();
		}

		closeCrontab();

		// A modified entry is reported to cron with the same add action as a new entry.
		CronUtility.notifyCron(provHandle, CronUtility.TYPE_CRON,
			CronUtility.ACTION_ADD, userName, userName);
	}

	/**
	 * Opens a crontab file, or creates that crontab file if it doesn't exist.
	 * @param crontabFile The name of the crontab file to open.
	 * @param userName The owner of the crontab file.
	 */
	private void openCrontab(String crontabFile, String userName)
			throws CIMException {

		// Returns silently after a failed initialize(), and crontabOpen stays false.
		if(crontab == null) {
			return;
		}
		int gid = 0;

		if(!CronUtility.isUser(userName)) {
			provHandle.logErrorAndThrow("LM_7698", "LM_7699", userName);
		}

		// The owner's group id goes into the table definitions before the file is opened or
		// created.
		gid = CronUtility.getGid(userName);

		try {
			crontabTableDefs.setMappedTableName(crontabFile);
			crontabTableDefs.setGroup(gid);
			crontab.open(crontabTableDefs);
		}
		catch(DirectoryTableException excp) {
			// Any open failure leads to a create attempt, and a newly created file is logged as a
			// warning.
			try {
				crontab.create(crontabTableDefs);
				provHandle.logWarning("LM_7900", "LM_7901", crontabFile);
			}
			catch(DirectoryTableException excpTwo) {
				provHandle.logErrorAndThrow("LM_7690", "LM_7691", crontabFile);
			}
		}
		crontabOpen = true;
		return;
	}
}
