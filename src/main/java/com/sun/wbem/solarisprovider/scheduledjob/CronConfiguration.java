package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

/**
 * This class is a wrapper class for the configuration information contained in
 * the Solaris cron properties file (/etc/default/cron). This class will contain
 * the necessary information for loading (deserializing) and saving
 * (serializing) the configuration information to the file system.
 */
public class CronConfiguration {

    /**
     * Keys looked up and written in the properties table; each matches one row whose "value"
     * column holds the setting.
     */
    public static String PROPERTY_CRONLOG = "CRONLOG";
    public static String PROPERTY_PATH = "PATH";
    public static String PROPERTY_SUPATH = "SUPATH";
    /**
     * Defaults apply before a load, when a key is absent, and when the file can't be read.
     */
    public static String DEFAULT_LOGGING_ON = "NO";
    public static String DEFAULT_USER_PATH = "/usr/bin";
    public static String DEFAULT_ROOT_PATH = "/usr/sbin:/usr/bin";

    private static String CRON_PROPERTIES_FILE = "/etc/default/cron";
    private static int CRON_PROPERTIES_FILE_USER = 2; // bin
    private static int CRON_PROPERTIES_FILE_GROUP = 2; // bin
    private static int CRON_PROPERTIES_FILE_ACCESS = 273;

    DirectoryTable cronProperties = null;
    TableDefinitions cronPropTableDefs = null;
    /**
     * Set by loadCronConfiguration even when it falls back to defaults; the setters and
     * saveCronConfiguration refuse to run before that.
     */
    boolean dataLoaded = false;

    // Configuration data
    String loggingOn = DEFAULT_LOGGING_ON;
    /**
     * Each changed flag marks a value a setter touched; a save writes only those keys and clears
     * all flags at its end.
     */
    boolean loggingOnChanged = false;
    String userPath = DEFAULT_USER_PATH;
    boolean userPathChanged = false;
    String rootPath = DEFAULT_ROOT_PATH;
    boolean rootPathChanged = false;

    // Handle to the provider...
    ScheduledJobProvider provHandle = null;

    /**
     * Instantiates an instance of this class.
     * @param handle An instance of ScheduledJobProvider
     */
    public CronConfiguration(ScheduledJobProvider handle) {
        this.provHandle = handle;
    }

    /**
     * Indicates whether logging has been turned on for the Cron daemon.
     * @return Indicator of whether logging is ON for crontab usage
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public boolean getLoggingOn() throws CIMException {
        // Only the exact string "NO" means off; any other value read from the file, including "no"
        // or an empty string, reports logging as on.
        if (loggingOn.compareTo("NO") == 0)
            return false;
        else
            return true;
    }

    /**
     * Retrieves the PATH environment variable for superuser cron jobs.
     * @return The SUPATH environment variable for superuser
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public String getRootPath() throws CIMException {
        return rootPath;
    }

    /**
     * Retrieves the PATH environment variable for regular cron jobs.
     * @return PATH environment variable for non-superuser crontab jobs
     */
    public String getUserPath() throws CIMException {
        return userPath;
    }

    /**
     * Loads the Cron configuration information into memory. 
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void loadCronConfiguration() throws CIMException {
        // Open the properties file...if you can't then take the defaults...
        try {
            // Describes the file-backed table with the "pkginfo" layout, pointed at the cron
            // defaults file with fixed owner, group and access; save reuses these definitions when
            // it has to create the file.
            cronProperties = DirectoryTableFactory.getDirectoryTableInstance(
                    "File", "", "");
            cronPropTableDefs = cronProperties.getTableDefinitionsInstance();
            cronPropTableDefs.loadTableDefinitions("pkginfo");
            cronPropTableDefs.setMappedTableName(CRON_PROPERTIES_FILE);
            cronPropTableDefs.setUser(CRON_PROPERTIES_FILE_USER);
            cronPropTableDefs.setGroup(CRON_PROPERTIES_FILE_GROUP);
            cronPropTableDefs.setAccess(CRON_PROPERTIES_FILE_ACCESS);
        } catch (DirectoryTableException dte) {
            cronProperties = null;
            provHandle.logErrorAndThrow("LM_7902", "LM_7903");
        }

        boolean opened = false;
        try {
            cronProperties.open(cronPropTableDefs);
            opened = true;
            int rownum = 0;
            // All rows are read once; currRow serves as a search pattern whose key column is
            // overwritten before each lookup.
            DirectoryRow allRows = cronProperties.getAll();
            DirectoryRow currRow = cronProperties.getRowInstance();
            int valueCol = cronPropTableDefs.getColumnNumber("value");
            int keyCol = cronPropTableDefs.getColumnNumber("key");
            // CRONLOG
            currRow.putColumn(keyCol, PROPERTY_CRONLOG);
            try {
                // A missing key throws and falls back to that property's default without
                // disturbing the other two.
                rownum = allRows.getFirstRow(currRow, cronPropTableDefs);
                loggingOn = allRows.getColumn(valueCol, rownum);
            } catch (DirectoryTableException dte) {
                loggingOn = DEFAULT_LOGGING_ON;
            }
            // PATH
            currRow.putColumn(keyCol, PROPERTY_PATH);
            try {
                rownum = allRows.getFirstRow(currRow, cronPropTableDefs);
                userPath = allRows.getColumn(valueCol, rownum);
            } catch (DirectoryTableException dte) {
                userPath = DEFAULT_USER_PATH;
            }
            // SUPATH
            currRow.putColumn(keyCol, PROPERTY_SUPATH);
            try {
                rownum = allRows.getFirstRow(currRow, cronPropTableDefs);
                rootPath = allRows.getColumn(valueCol, rownum);
            } catch (DirectoryTableException dte) {
                rootPath = DEFAULT_ROOT_PATH;
            }
            cronProperties.close();
        } catch (DirectoryTableException dte2) {
            if (opened) {
                cronProperties.close();
            }
            // Ok, so load the defaults...
            loggingOn = DEFAULT_LOGGING_ON;
            userPath = DEFAULT_USER_PATH;
            rootPath = DEFAULT_ROOT_PATH;
            provHandle.logWarning("LM_7666", "LM_7668");
        }

        // Marked loaded on both paths, so an unreadable file leaves defaults in place rather than
        // blocking later calls.
        dataLoaded = true;
    }

    /** 
     * Saves the Cron configuration information back to the Cron system
     * configuration file.
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void saveCronConfiguration() throws CIMException {
        // if dataLoaded is false, then we have problems...
        if (!dataLoaded) {
            provHandle.logErrorAndThrow("LM_7669", "LM_7670");
        }

        // if no values were changed...then don't process
        if (!loggingOnChanged && !userPathChanged && !rootPathChanged) {
            // Nothing changed, so the file is not even opened.
            return;
        }

        try {
            // Open the configuration...
            cronProperties.open(cronPropTableDefs);
        } catch (DirectoryTableException dte) {
            // If open fails, then we will need to create the DT
            try {
                // Uses the same definitions as load, so a newly created file gets the owner, group
                // and access set there.
                cronProperties.create(cronPropTableDefs);
                provHandle.logWarning("LM_7904", "LM_7905");
            } catch (DirectoryTableException dte2) {
                provHandle.logErrorAndThrow("LM_7669", "LM_7671");
            }
        }

        try {
            DirectoryRow currRow = cronProperties.getRowInstance();
            // Only the key column of filtRow is ever set, so deleteRow matches a row by key
            // whatever its value.
            DirectoryRow filtRow = cronProperties.getRowInstance(); // key only
            int valueCol = cronPropTableDefs.getColumnNumber("value");
            int keyCol = cronPropTableDefs.getColumnNumber("key");

            // For each changed property, delete it first and then add it later...
            if (loggingOnChanged) {
                // Delete logging property...
                filtRow.putColumn(keyCol, PROPERTY_CRONLOG);
                // Delete before add so the file keeps one row per key; a missing row is only
                // logged, since the add below supplies it.
                try {
                    cronProperties.deleteRow(filtRow);
                } catch (DirectoryTableRowNotFoundException ignore) {
                    provHandle.logWarning("LM_7906", "LM_7907", PROPERTY_CRONLOG);
                }
                // Add CRONLOG property...
                currRow.putColumn(keyCol, PROPERTY_CRONLOG);
                currRow.putColumn(valueCol, loggingOn);
                // currRow is reused for every property; both its columns are overwritten before
                // each add.
                cronProperties.addRow(currRow);
            }
            if (rootPathChanged) {
                // Delete root path property...
                filtRow.putColumn(keyCol, PROPERTY_SUPATH);
                try {
                    cronProperties.deleteRow(filtRow);
                } catch (DirectoryTableRowNotFoundException ignore) {
                    provHandle.logWarning("LM_7906", "LM_7907", PROPERTY_SUPATH);
                }
                // Add SUPATH property...
                currRow.putColumn(keyCol, PROPERTY_SUPATH);
                currRow.putColumn(valueCol, rootPath);
                cronProperties.addRow(currRow);
            }
            if (userPathChanged) {
                // Delete path property...
                filtRow.putColumn(keyCol, PROPERTY_PATH);
                try {
                    cronProperties.deleteRow(filtRow);
                } catch (DirectoryTableRowNotFoundException ignore) {
                    provHandle.logWarning("LM_7906", "LM_7907", PROPERTY_PATH);
                }
                // Add PATH property...
                currRow.putColumn(keyCol, PROPERTY_PATH);
                currRow.putColumn(valueCol, userPath);
                cronProperties.addRow(currRow);
            }
        } catch (DirectoryTableException dte3) {
            // On failure, close 'it'
            cronProperties.close();
            provHandle.logErrorAndThrow("LM_7669", "LM_7674");
        }

        cronProperties.close();
        // Flags clear only after the writes and close finish; leaving the method earlier keeps
        // them set, so the values stay marked as changed.
        loggingOnChanged = false;
        userPathChanged = false;
        rootPathChanged = false;
    }
    
    /**
     * Turns on Cron daemon logging from a CIM client.
     * @param enabled If true logging will be enabled for the Cron daemon.
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void setLoggingOn(boolean enabled) throws CIMException {
        // Check dataLoaded
        if (!dataLoaded) {
            provHandle.logErrorAndThrow("LM_7677", "LM_7678", PROPERTY_CRONLOG);
        }

        // Stores "YES" or "NO"; getLoggingOn treats anything but "NO" as on.
        if (enabled)
            loggingOn = "YES";
        else
            loggingOn = "NO";
        loggingOnChanged = true;
    }

    /**
     * Sets the root environment variable for super-user crontab usage.
     * @param val The SUPATH value for root cron jobs
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void setRootPath(String val) throws CIMException {
        // Check dataLoaded
        if (!dataLoaded) {
            provHandle.logErrorAndThrow("LM_7677", "LM_7678", PROPERTY_SUPATH);
        }
        // The value is not checked; it is written to the file as given on the next save.
        rootPath = val;
        rootPathChanged = true;
    }

    /**
     * Sets the PATH environment variable for non-superuser crontab usage
     * @param val The PATH value for regular cron jobs
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void setUserPath(String val) throws CIMException  {
        // Check dataLoaded
        if (!dataLoaded) {
            provHandle.logErrorAndThrow("LM_7677", "LM_7678", PROPERTY_PATH);
        }
        userPath = val;
        userPathChanged = true;
    }
}
