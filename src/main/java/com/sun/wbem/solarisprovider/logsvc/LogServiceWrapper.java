/*
 * Exposes the log service to CIM callers through one shared instance that passes calls on to a
 * LogService, with each instance method synchronized so calls on the wrapper run one at a time.
 * The Vector-filling methods append their result as a CIMValue to a caller-supplied Vector, then
 * return either a status Integer (0, or -1 when the service returned null) or the value itself. A
 * static stop flag makes getInstance return null and isStarted return false until startService
 * clears it, and the instance is kept across a stop and a later start.
 */
package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;

public class LogServiceWrapper {


	/* Property names */
	public static final String LOG_SERVICE_FILE_DIR = "wbem.logging.file.dir";
	public static final String LOG_SERVICE_FILE_NAME = "wbem.logging.file.name";
  	public static final String LOG_SERVICE_FILE_SIZE = "wbem.logging.file.size";
  	public static final String LOG_SERVICE_FILE_NUM = "wbem.logging.file.num";
  	public static final String LOG_SERVICE_SYSLOG = "wbem.logging.syslog";

	/* Default values. */
	private String log_file = "wbem_log";
	private String log_dir = "/var/sadm/wbem/log";
	private String file_size = "5";
	private String file_num = "5";
	private String syslog_switch = "on";

	/**
	 * Created by the first getInstance or startService call and never cleared, so the CIMOMHandle
	 * from that first call is the one kept.
	 */
	public static LogServiceWrapper theOnlyWrapper = null;
	/**
	 * Set by stopService and cleared by startService; it hides the instance without discarding it.
	 */
	public static boolean stop_service = false;

    public LogService logsvc = null;
	public CIMOMHandle cimomhandle = null;

	private LogServiceWrapper(CIMOMHandle theCh)
	throws AdminLogException {
		cimomhandle = theCh;
		logsvc = LogService.getInstance();
	}

	/**
	 * Creates the wrapper even while the service is stopped, then returns null if the stop flag is
	 * set, so callers must check for null.
	 */
	public static synchronized LogServiceWrapper getInstance(CIMOMHandle theCh)
	throws AdminLogException {
		if(theOnlyWrapper == null)
			theOnlyWrapper = new LogServiceWrapper(theCh);
		if (stop_service) {
			return null;
		}
		else {
			return theOnlyWrapper;
		}
	}

	public synchronized boolean
	isStarted() {
		if (stop_service) {
			return false;
		}
		else {
			return true;
		}
	}

	public static synchronized void
	stopService() {
		stop_service = true;
	}

	/**
	 * The stop flag is cleared before the instance is created, so if construction throws, the next
	 * getInstance call tries again.
	 */
	public static synchronized void
	startService(CIMOMHandle theCh) throws AdminLogException {
		stop_service = false;
		if(theOnlyWrapper == null)
			theOnlyWrapper = new LogServiceWrapper(theCh);
	}

    public synchronized LogRecord
    readRecord(long readFromId, int numRecords, String fileNameToRead)
    			throws AdminLogException {
		String fname = "";
		return logsvc.readRecord(readFromId, numRecords, fileNameToRead);
    }

    public synchronized void
    writeRecord(LogRecord lr, boolean localeLog) throws AdminLogException {
	  	logsvc.writeRecord(lr, localeLog);
	}

    /**
     * Counts the records in every log file, then asks each file for up to that total with a new
     * LogFilter, starting at record 0. Each non-null result gets its file name appended as its
     * last element before it is added, so for files A and B the result is [[records..., A],
     * [records..., B]].
     */
    public synchronized Vector
    listRecords() throws AdminLogException {
		LogFilter filter = new LogFilter();

		// Vars to calculate number of records in log file.
		int numFileRecords = 0;
		long numRecords = 0;
		String fileName = "";

		String []fileNames = null;
		fileNames = logsvc.listLogFiles();
		for (int i = 0; i < fileNames.length; i++) {
			numFileRecords += logsvc.getNumRecords(fileNames[i]);
		}

		Vector logRecVect = new Vector();
		Vector Recs = null;
		for (int i = 0; i < fileNames.length; i++) {
			Recs = logsvc.getList(numFileRecords, filter, 0, fileNames[i]);
			if (Recs != null) {
				Recs.addElement(fileNames[i]);
				logRecVect.addElement(Recs);
			}		
		}
		return logRecVect;
	}

    /**
     * Reads one named file the same way, but returns its record Vector without the file name
     * appended, or null when the service returned null.
     */
    public synchronized Vector
    listRecords(String fileName) throws AdminLogException {
		LogFilter filter = new LogFilter();

		// Vars to calculate number of records in log file.
		int numFileRecords = 0;
		long numRecords = 0;
		numFileRecords += logsvc.getNumRecords(fileName);
		Vector logRecVect = new Vector();
		Vector Recs = logsvc.getList(numFileRecords, filter, 0, fileName);
		if (Recs != null) {
			return Recs;
		}		
		return null;
	}

    /**
     * The filter's file name selects the file and is then cleared on the caller's own filter
     * object before the filter is passed on; with no name, the current log file is read.
     */
    public synchronized Vector
    listRecords(LogFilter filter) throws AdminLogException {

		// Vars to calculate number of records in log file.
		int numFileRecords = 0;
		long numRecords = 0;

		String fileName = filter.getFileName();
		// The file name is taken off the filter and passed separately.
		filter.setFileName(null);

		if (fileName ==  null) {
			fileName = logsvc.getCurrentLogFileName();
		}
		numFileRecords += logsvc.getNumRecords(fileName);
		Vector logRecVect = new Vector();
		Vector Recs = logsvc.getList(numFileRecords, filter, 0, fileName);
		if (Recs != null) {
			return Recs;
		}		
		return null;
	}

    /**
     * Returns 0 whenever it returns; a failed clear surfaces as the AdminLogException.
     */
    public synchronized Integer
    clearLog(String logFileName) throws AdminLogException {
      	logsvc.clearLog(logFileName);
	 	return new Integer(0);
	}

    /**
     * Returns the count and also appends it to obj as a CIMValue.
     */
    public synchronized Long
    getNumRecords(String fileName, Vector obj) throws AdminLogException {
    	long retval =  0;
		retval = logsvc.getNumRecords(fileName);
		Long numRecordsLong = new Long(retval);
		obj.addElement(new CIMValue(numRecordsLong));
    	return numRecordsLong;
    }

    /**
     * Returns -1 when the service gives no list; otherwise all names are copied into one Vector,
     * which is appended as a single CIMValue rather than one value per file.
     */
    public synchronized Integer
    listLogFiles(Vector collectStrVec) throws AdminLogException {
    	Vector retVals = null;
		String [] strArr = null;
		strArr = logsvc.listLogFiles();
		retVals = new Vector();
		if (strArr == null) {
			return new Integer(-1);
		}
		for(int i = 0; i < strArr.length; i++) {
			retVals.addElement(strArr[i]);
		}
		collectStrVec.addElement(new CIMValue(retVals));
    	return new Integer(0);
    }

    public synchronized String
    getCurrentLogfname() throws AdminLogException {
		return logsvc.getCurrentLogFileName();
    }

    public synchronized Integer
    getCurrentLogFileName(Vector obj) throws AdminLogException {
		String strVal = logsvc.getCurrentLogFileName();
		if (strVal == null) {
    		return new Integer(-1);
		}
		obj.addElement(new CIMValue(strVal));
    	return new Integer(0);
	}
	
    public synchronized Integer
    getNumLogFiles(Vector obj) throws AdminLogException {
		Integer retval = new Integer(logsvc.getNumLogFiles());
		obj.addElement(new CIMValue(retval));
    	return retval;
	}
	
    /**
     * Reports the configured maximum size, not the current file size, divided by LogService.MEG
     * using integer division, so any remainder is dropped.
     */
    public synchronized Long
    getLogFileSize(Vector obj) throws AdminLogException {
		Long retval = new Long(logsvc.getMaxLogFileSize(null) / LogService.MEG);
		obj.addElement(new CIMValue(retval));
    	return retval;
	}

    public synchronized Integer
    getSyslogSwitch(Vector obj) throws AdminLogException {
		String val = logsvc.getSyslogSwitch();
		if (val == null) {
    		return new Integer(-1);
		}
		obj.addElement(new CIMValue(val));
    	return new Integer(0);
	}

    public synchronized Integer
    getLogStorageName(Vector obj) throws AdminLogException {
		String val = logsvc.getLogStorageName();
		if (val == null) {
    		return new Integer(-1);
		}
		obj.addElement(new CIMValue(val));
    	return new Integer(0);
	}

    public synchronized Integer
    getLogFileDir(Vector obj) throws AdminLogException {
		String val = logsvc.getLogFileDir();
		if (val == null) {
    		return new Integer(-1);
		}
		obj.addElement(new CIMValue(val));
    	return new Integer(0);
	}

    public synchronized String
    getNumLogFiles() throws AdminLogException {
		String retval =  String.valueOf(logsvc.getNumLogFiles());
    	return retval;
	}
	
    /**
     * Unlike getLogFileSize(Vector), this returns the service's getLogFileSize(null) value as
     * text, with no division.
     */
    public synchronized String
    getLogFileSize() throws AdminLogException {
		String retval =  String.valueOf(logsvc.getLogFileSize(null));
    	return retval;
	}

    public synchronized String
    getSyslogSwitch() throws AdminLogException {
		return logsvc.getSyslogSwitch();
	}

    public synchronized String
    getLogStorageName() throws AdminLogException {	
		return logsvc.getLogStorageName();
	}

    public synchronized String
    getLogFileDir() throws AdminLogException {
		return logsvc.getLogFileDir();
	}

    /**
     * Reads Directory, FileSize, NumFiles and SyslogSwitch as strings from the instance and
     * applies them. The fields are assigned before the numbers are parsed, so a non-numeric
     * FileSize or NumFiles throws NumberFormatException after the fields already hold the new text
     * and before the service is updated.
     */
    public synchronized Integer
    setProperties(CIMInstance propInst) throws AdminLogException {
		log_dir = (String)(propInst.getProperty("Directory")).getValue().getValue();
		file_size = (String)(propInst.getProperty("FileSize")).getValue().getValue();
		file_num = (String)(propInst.getProperty("NumFiles")).getValue().getValue();
		syslog_switch = (String)(propInst.getProperty("SyslogSwitch")).getValue().getValue();

        logsvc.setProperties(Integer.parseInt(file_size), 
                             Integer.parseInt(file_num), syslog_switch,
                             log_dir);
    	return new Integer(0);
    }

}
