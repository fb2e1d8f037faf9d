/*
 * Declares the operations a log service offers: reading record lists and single records, writing
 * records, clearing a log, reporting file names, sizes, counts and directory, and changing
 * configuration. Every method declares LogViewerException, so callers handle all failures through
 * one checked type. Methods that act on a particular log take an inputFile string, while
 * getNumLogFiles, getLogFileDir, getCurrentLogFileName, getSyslogSwitch and listLogFiles take no
 * file argument. Records travel as LogRecord objects, and getList returns an untyped Vector
 * selected by depth, a Filterable filter and a lastIndex position.
 */
package com.sun.admin.logviewer.common;

import java.util.Vector;

/**
 * setProperties takes int sizes and counts while getMaxLogFileSize and getLogFileSize return long.
 * writeRecord's boolean tells the implementation whether it may change the record id, and
 * readRecord's returnType selects the form of the returned record.
 */
public interface LogServiceInterface {
    //--------------------------------------------------------------
    // clearLog()
    //--------------------------------------------------------------
    public void clearLog (
            String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // getCurrentLogFileName()
    //--------------------------------------------------------------
    public String getCurrentLogFileName ()
    throws LogViewerException;

    //--------------------------------------------------------------
    // getList()
    //--------------------------------------------------------------
    public Vector getList (
            int depth,
            Filterable filter,
        long lastIndex,
        String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // getLogFileDir ()
    //--------------------------------------------------------------
    public String getLogFileDir()
    throws LogViewerException;

    //--------------------------------------------------------------
    // getLogFileSize()
    //--------------------------------------------------------------
    public long getLogFileSize(
        String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // getMaxLogFileSize()
    //--------------------------------------------------------------
    public long getMaxLogFileSize (
        String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // getNumLogFiles ()
    //--------------------------------------------------------------
    public int getNumLogFiles()
    throws LogViewerException;

    //--------------------------------------------------------------
    // getNumRecords()
    //--------------------------------------------------------------
    public long getNumRecords (
        String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // getSyslogSwitch()
    //--------------------------------------------------------------
    public String getSyslogSwitch()
    throws LogViewerException;

    //--------------------------------------------------------------
    // listLogFiles()
    //--------------------------------------------------------------
    public String[] listLogFiles()
    throws LogViewerException;

    //--------------------------------------------------------------
    // readRecord()
    //--------------------------------------------------------------
    public LogRecord readRecord (
            long key,
            int returnType,
        String inputFile)
    throws LogViewerException;

    //--------------------------------------------------------------
    // setProperties()
    //--------------------------------------------------------------
    public void setProperties(
            int maxLogFileSize,
            int maxNumLogFiles,
            String logFileDirectory,
            String syslogSwitch)
    throws LogViewerException;

    //--------------------------------------------------------------
    // writeRecord()
    //--------------------------------------------------------------
    public void writeRecord (
            LogRecord lr,
            boolean changeRecID)
    throws LogViewerException;

}
