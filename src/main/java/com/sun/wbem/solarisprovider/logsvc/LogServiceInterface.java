/*
 * Declares the operations of the log service: reading and writing records, counting and listing
 * records with a filter, clearing a log, listing log files, and reading or setting the file size,
 * file count, syslog switch and log directory. LogServiceWrapper reaches the service through its
 * own calls.
 */
package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

public interface LogServiceInterface {

    public LogRecord
    readRecord(long recordId, int numRecords, String fname)
                  throws AdminLogException;

    public void
    writeRecord(LogRecord record, boolean flush, String forceFile)
            throws AdminLogException;

    public void
    writeRecord (LogRecord record, boolean flush)
            throws AdminLogException;

    public long
    getNumRecords(String fileName) throws AdminLogException;

    /**
     * LogServiceWrapper calls this with a record count, a filter, 0 as the starting record and a
     * file name, and expects null when nothing can be returned.
     */
    public Vector
    getList(int numRecords, Filterable filter, long recNum, String fileName)
            throws AdminLogException;

    public void 
    clearLog(String fileName) throws AdminLogException;

    public String[]
    listLogFiles() throws AdminLogException;

    public String
    getCurrentLogFileName();

    public int
    getNumLogFiles();

    public long
    getMaxLogFileSize(String folderName) throws AdminLogException;

    public long 
    getLogFileSize(String fileName) throws AdminLogException;

    public String
    getSyslogSwitch();

    public String
    getLogFileDir();

    /**
     * LogServiceWrapper passes the size and count as parsed integers and the switch and directory
     * as text.
     */
    public void setProperties(int fileSize, int numFiles, 
                              String onOffSwitch, String logFileDir)
            throws AdminLogException;
}
