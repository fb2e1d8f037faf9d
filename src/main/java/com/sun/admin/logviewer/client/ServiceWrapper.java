/*
 * Defines the abstract backend that subclasses provide for reading, writing, counting and clearing
 * log records and for querying or changing log-file settings. Every data method reports failure
 * through AdminException. The three authorization queries return plain booleans. init looks up the
 * authorization service from the tool infrastructure and stores the user's permissions in
 * permissionCollection for subclasses. A failed lookup is swallowed and leaves the field
 * unchanged, null if nothing was set before.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.logviewer.common.Filterable;
import com.sun.admin.logviewer.common.LogRecord;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.Vector;

public abstract class ServiceWrapper {
    /**
     * Null until init succeeds in reading the user's permissions.
     */
    protected java.security.PermissionCollection permissionCollection;
    /**
     * Right names for write, read and purge access.
     */
    public static final String LOGVIEWER_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGVIEWER_READ_RIGHT= "solaris.admin.logsvc.read";
    public static final String LOGVIEWER_PURGE_RIGHT = "solaris.admin.logsvc.purge";


    // *** All Subclasses MUST implement this method ***
    protected abstract boolean isDemo();
    protected abstract void terminateConnection() throws Exception;
    public abstract void writeRecord(String sourceName, String sourceType,  String message, String user, String domain, int severity, int facility,  boolean timestamped, String timestamp) throws AdminException;
    /**
     * Reads one record from the named log file, starting at the given offset and record index.
     */
    public abstract LogRecord readRecord(long offset, int currentRecord, String logFileName) throws AdminException;
    /**
     * Returns up to numRecords records from the offset, passed through the given filter, as a raw
     * Vector.
     */
    public abstract Vector getList(int numRecords, Filterable filterable, long offset, String logFileName) throws AdminException;
    public abstract long getNumRecords(String logFileName) throws AdminException;
    public abstract long getLogFileSize(String logFileName) throws AdminException;
    public abstract long getMaxLogFileSize(String domain)throws AdminException;
    public abstract void setProperties(int maxSize, int numLogFiles, String logDir, String syslogSw) throws AdminException;
    public abstract void clearLog(String logFileName) throws AdminException;
    /**
     * Array-typed return written after the parameter list; it returns a String array.
     */
    public abstract String listLogFiles()[] throws AdminException;
    public abstract String getCurrentLogFileName() throws AdminException;
    public abstract String getLogFileDir() throws AdminException;
    public abstract int getNumLogFiles() throws AdminException;
    public abstract String getSyslogSwitch() throws AdminException;
    public abstract boolean hasWriteAuthorization();
    public abstract boolean hasReadAuthorization();
    public abstract boolean hasPurgeAuthorization();
    
    
    public void init(Object arguments, Object toolInfrastructure) throws Exception {
        // Both arguments are cast from Object, so the second must be a ToolInfrastructure; the
        // first is not used.
        Authorization authorizationService = (Authorization)((ToolInfrastructure)toolInfrastructure).getServiceByName(ServiceList.AUTHORIZATION);
     
        try {
            // Any failure here is ignored, so callers cannot tell a missing permission set from an
            // empty one.
            permissionCollection = authorizationService.readUserPermissions(((ToolInfrastructure)toolInfrastructure).getIdentity());
        }
        catch (Exception e) {
        }
    }
}
