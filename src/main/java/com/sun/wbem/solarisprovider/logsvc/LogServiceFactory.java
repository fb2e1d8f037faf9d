package com.sun.wbem.solarisprovider.logsvc;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This is the LogService Factory interface for the
 * Log Service.
 */
public interface LogServiceFactory {
    public static final String APP_NAME = 
                    "com.sun.admin.cis.service.logging.LogServiceFactoryImpl";
    public static final String IDENTITY = "Wbem Logging Service";
    public static final String LOG_FILE_DIR = "/var/sadm/wbem/log";
    public static final String LOG_FILE_NAME = "wbem_log";
    public static final int LOG_FILE_SIZE = 5;
    public static final int LOG_FILE_NUM = 5;
    public static final String SYSLOG_SWITCH = "on";

    /**
    * Clears the current log file, or a backup log file.
    * 
    * @param name The name of the log file to clear. A name of null
    * clears the currently active log file.
    *
    * @exception AdminLogException
    */
    public void clearLog(String name) 
                throws RemoteException, AdminLogException;

    /**
    * Gets the name of the current storage file.
    * 
    * @return String       the name of the current file
    *
    * @exception RemoteException
    */
    public String getCurrentLogFileName() throws RemoteException;
    /**
    * Retrieves a list of log records with the given filter and file name.
    * 
    * @param startAt the record to start at
    * @param filter the filter to apply
    * @param count the number of records to get
    * @param logName the name of the log
    * @return Vector       the records read
    *
    * @exception AdminLogException
    */
    public Vector getList(
	long startAt, 
	LogFilter filter, 
	long count, 
	String logName)
        throws RemoteException, AdminLogException;

    /**
    * Gets the Log File Directory name.
    * 
    * @return String       the name of the current directory
    *
    * @exception RemoteException
    */
    public String getLogFileDir() throws RemoteException;
  
    /**
    * Gets the Maximum Log File Size.
    * 
    * @return int          the size of the current log file
    *
    * @exception RemoteException
    */
    public int getLogFileSize() throws RemoteException;
    
        
    /**
    * Gets the Log Storage Name.
    * 
    * @return String       the name of the log storage
    *
    * @exception RemoteException
    */
    public String getLogStorageName() throws RemoteException;
        
        
    /**
    * Gets the Maximum Number of Log Files allowed.
    * 
    * @return int          the number of backups allowed
    *
    * @exception RemoteException
    */
    public int getNumLogFiles() throws RemoteException;
          
    /**
    * Gets the Number of Records in the given log file.
    *
    * @param name the name of the log
    * @return long         the count of the number of messages in the log
    *
    * @exception AdminLogException
    */
    public long getNumRecords(String name) 
                throws RemoteException, AdminLogException;
    
        
    /**
    * Gets the Syslog Switch state. This will be one of "on" or "off".
    * 
    * @return String       The state of the switch
    *
    * @exception RemoteException
    */
    public String getSyslogSwitch() throws RemoteException;
        
        
    /**
    * Lists all of the log files for a server.
    * 
    * @return String[]      array of the names of the log files on the server
    *
    * @exception AdminLogException 
    */
    public String[] listLogFiles() throws RemoteException, AdminLogException;
    
    
    
    /**
    * Retrieve a log record.
    * Get the log record on the indicated index.
    * 
    * @param id The record number of the record to be read
    * @param hashcode hashcode that arrayindex would be mapped to in hashtable
    * @param name The name of the log record is in
    *
    * @return LogRecord which was read
    *
    * @exception AdminLogException
    */
      public LogRecord readRecord(long id, int hashcode, String name) 
            throws RemoteException, AdminLogException;
      
      
    
    /**
    * Sets log parameters for a server
    *
    * @param maxLogFileSize the size of the biggest file
    * @param maxLogFiles the maximum number of backup files
    * @param syslogSwitch the state of the syslog switch (on, off)
    * @param dirName the dirName to change to
    *
    * @exception AdminLogException
    */
    public void setProperties(int maxLogFileSize, int maxLogFiles, 
                String syslogSwitch, String dirName)
        throws RemoteException, AdminLogException;
        
}
