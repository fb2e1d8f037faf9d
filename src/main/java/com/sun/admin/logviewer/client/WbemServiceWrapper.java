package com.sun.admin.logviewer.client;

import com.sun.admin.logviewer.common.Filterable;
import com.sun.admin.logviewer.common.LogFilter;
import com.sun.admin.logviewer.common.LogRecord;
import com.sun.admin.logviewer.common.LogServiceInterface;
import com.sun.admin.logviewer.common.LogViewerException;
import com.sun.management.viper.VPermission;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class will manage the low level CIM wbem interface with logsvc layer
 * for logviewer.  Access to CIM from logviewer must be routed through here.
 *
 */
public class WbemServiceWrapper extends ServiceWrapper
    implements com.sun.admin.logviewer.common.LogServiceInterface
{
    /**
     * These two strings are compared, ignoring case, with the Type property of each
     * Solaris_MessageLog and with the log type returned by ListRecordsInLog.
     */
    private static final String TYPE_SYSLOG = "Syslog";
    private static final String TYPE_WBEMLOG = "WBEM Log";
    /**
     * These are compared with CIMException.getID() to choose a LogViewerException message key. An
     * access-denied error gets a method-specific key; other security errors get
     * EXM_LV_SVR_SEC_ERR.
     */
    private static final String CIM_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    private static final String CIM_GEN_EXCEPTION = "GENERAL_EXCEPTION";

    /**
     * The client is set in init, and every remote call goes through it. Methods called before init
     * fail with a NullPointerException, which the catch-all handlers report under their own error
     * key.
     */
    CIMClient cimClient = null;
    CIMObjectPath logEntryObjPath = null; // CIMObjectPath for Solaris_LogEntry Class
    CIMObjectPath mesgLogObjPath = null; // CIMObjectPath for Solaris_MessageLog Class
    CIMObjectPath propObjPath = null; // CIMObjectPath for Solaris_LogServiceProperties Class


    /**
     * Clears the application log specified by fromName
     *
     * @param fromName the name of the log to clear
     * @throws LogViewerException
     */
    public void clearLog(String fromName) throws LogViewerException {
        // method invocation data

        // in parameters for method ClearLog of class Solaris_MessageLog
        Vector inParams = new Vector();
        // out parameters for method ClearLog of class
	// Solaris_MessageLog
        Vector outParams = new Vector();

        try {
            // set in parameter logName
            inParams.addElement(new CIMValue(fromName));

            // get CIMObjectPath for Solaris_MessageLog
            // class
            CIMObjectPath mlObjPath =
                new CIMObjectPath("Solaris_MessageLog");
            // The log name goes both into the Name key of the path and into the ClearLog in
            // parameter.
            mlObjPath.addKey("Name", new CIMValue(fromName));

            this.cimClient.invokeMethod(mlObjPath,
					  "ClearLog",
					  inParams,
					  outParams);
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_CLEAR");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                // An exception thrown inside a catch block leaves the whole try statement, so the
                // later catch (Exception) never sees it. If the remote error carries no
                // parameters, or the first one is not a String, the resulting runtime exception
                // reaches the caller unwrapped. The same applies to every handler of this form in
                // the class.
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_CLEAR",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_CLEAR",
					 e.getLocalizedMessage());
        }
        return;
    }

     /**
     * gets the name of the current file being used for logging
     *
     * @returns the name of the current (not frozen) log file
     * @throws LogViewerException
     */
    public String getCurrentLogFileName() throws LogViewerException {
        String fileName = null; // fileName
        Enumeration rspEnum = null; // response enumeration
        CIMInstance _instance = null;

        try {
            // enum instances of Solaris_MessageLog class
            if ((rspEnum =
                 this.cimClient.enumInstances(mesgLogObjPath,
						 true, false)) != null) {
                while (rspEnum.hasMoreElements()) {
                    // The first log whose IsFrozen is false wins; any others after it are ignored.
                    // A missing IsFrozen or Name property causes a NullPointerException, which is
                    // reported under EXM_LV_SVR_FILENAME.
                    _instance = (CIMInstance)rspEnum.nextElement();
                    // if we found a log that is not frozen, then we have the log
		    // file that the agent is writing records to.
                    CIMValue _val = _instance.getProperty("IsFrozen").getValue();
                    if (!((Boolean)_val.getValue()).booleanValue()) {
                        // get Name property of the log (Name->name of log file)
                        _val =
                            _instance.getProperty("Name").getValue();
                        fileName = (String)_val.getValue();
                        break;
                    }
                }
            }
            // The result is null when the enumeration is null or every log is frozen.
            return fileName;
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_FILENAME");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_FILENAME",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_FILENAME",
					 e.getLocalizedMessage());
        }
    }

    /**
     * read the records of a log, optionally filtered.
     * @param numRecords not used
     * @param filter defines the filter critera to filter a certain record from the returned vector.  A null criteria will
     * return the unfiltered vector.
     * @param offset not used
     * @param logName file name to read records from.
     * @return Vector of LogRecords, or of Strings for a syslog
     * @throws LogViewerException
     */
    public Vector getList(int numRecords,
			  Filterable filter,
			  long offset,
			  String logName) throws LogViewerException {
        Vector bulkData = new Vector(); // bulk data from read, contains LogRecords
        String flatFilter = ""; // flat version of the LogFilter
        Vector only_params = new Vector(); // filter object
        Vector rtval = new Vector();

        // get flat File of filter field
        // logFileName cannot be null
        // LogFilter object might be null (clear filter was requested)
        // if we have a filter crit, get flat version - the filter will set the
        // log filename
        if (filter != null) {
            // set the filename in the filter from logName param
            ((LogFilter)filter).setFileName(logName);
            // get flat string of filter object
            flatFilter = ((LogFilter)filter).flattenFilter();
        }

        // set only parameter for method ListRecordsInLog of class Solaris_MessageLog
        only_params.addElement(new CIMValue(flatFilter));

        // out parameter for method ListRecordsInLog of class Solaris_MessageLog
        // vector that contains the bulk data vector (is first element) and the type
	// of log.
        Vector out_params = new Vector();

        // logType
        String logType = null;

 	// get CIMObjectPath for Solaris_MessageLog
	// class
	CIMObjectPath mlObjPath =
	    new CIMObjectPath("Solaris_MessageLog");
	mlObjPath.addKey("Name", new CIMValue(logName));

        try {
	    this.cimClient.invokeMethod(mlObjPath,
					  "ListRecordsInLog",
					  only_params,
					  out_params);
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                // Unlike the other methods, access denied maps to the generic security key here,
                // and other security errors map to the GETLIST key with a fixed text.
                throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
            }
            throw new LogViewerException("EXM_LV_SVR_CIM_GETLIST",
					 "bulkData Error");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_CIM_GETLIST",
                                             errMsg);
            } else {
                // The error ID, not the localized message, is passed as detail here.
                throw new LogViewerException("EXM_LV_SVR_CIM_GETLIST",
					     e.getID());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_GETLIST",
					 e.getMessage());
        }

        // check retrieved block
        if (out_params == null || out_params.size() == 0) {
            throw new LogViewerException("EXM_LV_SVR_GETLIST",
					 "No Records");
        }

        // method return value
        Object val = null;
        // Vector of string return values
        Vector rvals = new Vector();

        try {
            // Each step may fail on its own. If element 0 cannot be read, rvals stays an empty
            // Vector and an empty list is returned. If only element 1 is missing or is not a
            // String, the records are kept and logType stays null.
            rvals = (Vector)((CIMValue)out_params.elementAt(0)).getValue();
            logType = (String)((CIMValue)out_params.elementAt(1)).getValue();
        } catch (Exception e) {
            // keep whatever was read so far
        }

        // convert to String[] array
        String[] _bulkData = (String[])rvals.toArray(new String[rvals.size()]);

        // number of return records
        int _numRtvRecs = 0;
        int _idx = 0;

        // set number of return records from  bulk data
        _numRtvRecs = _bulkData.length;

        // pack return records into vector
        rtval = new Vector(_numRtvRecs);

        // A missing type is treated as a binary WBEM log, so the records are parsed into LogRecord
        // objects.
        if (logType == null) {
            logType = TYPE_WBEMLOG;
        }

        // if syslog, the bulk data strings are added to the vector as is.
        if (logType.equalsIgnoreCase(TYPE_SYSLOG)) {
            for(int i = 0; i < _numRtvRecs; i++) {
                rtval.addElement(_bulkData[i]);
            }
            return rtval;
        }

        // return parameters -> have bulk data as string arrays
        // these strings need to be converted into LogRecord object

        // process bulk data
        LogRecord lr = null;
        // parse returned string

        for (int i = 0; i < _numRtvRecs; i++) {

            try {
                // create LogRecord

		rtval.addElement(new LogRecord(_bulkData[i], ""));

            } catch (Exception e) {
                // Any failure to build a LogRecord from a returned string aborts the whole read.
                // Records already parsed are discarded.
                throw new LogViewerException("EXM_LV_SVR_GETLIST",
					     "Invalid number of return strings");
            }
        }
        // return rtval
        return rtval;
    }

    /**
     * gets path of the log file directory
     *
     * @return the absolute path of the log file directory
     * @throws LogViewerException
     */
    public String getLogFileDir() throws LogViewerException {
        String logFileDir = null;
        CIMInstance _instance = null;

        try {
            // get instance of Solaris_LogServiceProperties
            _instance = this.cimClient.getInstance(this.propObjPath,
						 false);
            // The result is null when no instance is returned. A missing Directory property is
            // reported under EXM_LV_SVR_FILEDIR.
            if (_instance != null) {
                CIMValue value = null;
                // get logFileDir
                value = _instance.getProperty("Directory").getValue();
                logFileDir = (String)value.getValue();
            }
            return logFileDir;
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_FILEDIR");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_FILEDIR",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_FILEDIR",
					 e.getLocalizedMessage());
        }
    }

    /**
     * size of the log file in MBytes
     *
     * @return size of the log file
     * @throws LogViewerException
     */
    public long getLogFileSize(String logName) throws LogViewerException {
        BigInteger logFileSize = null; // size of the logfile

        // return parameters
        Vector out_params = new Vector();

        // only parameter for method GetLogSize of class Solaris_MessageLog
        Vector only_params = new Vector();

        try {
            // get CIMObjectPath for Solaris_MessageLog
            // class
            CIMObjectPath mlObjPath =
                new CIMObjectPath("Solaris_MessageLog");
            mlObjPath.addKey("Name", new CIMValue(logName));

            // GetLogSize takes no in parameters; the log is selected only by the Name key of the
            // path.
            this.cimClient.invokeMethod(mlObjPath,
					  "GetLogSize",
					  only_params,
					  out_params);
            logFileSize =
                (BigInteger)((CIMValue)out_params.elementAt(0)).getValue();

            // The byte count is truncated to whole megabytes (1048576 = 1024 * 1024). For example,
            // 5242880 bytes gives 5, and 1048575 bytes gives 0. BigInteger.longValue keeps only
            // the low 64 bits of a larger value.
            return logFileSize.longValue()/1048576L;
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_SIZE");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_SIZE",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_SIZE",
					 e.getLocalizedMessage());
        }
    }

    /**
     * gets the maximum size of a log file in MBytes.  If logName is null,
     * the current log file is used.
     * @return max size of the log file
     * @throws LogViewerException
     */
    public long getMaxLogFileSize(String logName) throws LogViewerException {
        CIMInstance _instance = null;
        BigInteger maxSize = null;

        // fall back to the current log file when no name is given
        String fileName = logName;
        if (fileName == null) {
            // This call is outside the try, so its own LogViewerException keys reach the caller
            // unchanged. If no unfrozen log exists it returns null, and the lookup below then runs
            // with a null Name key.
            fileName = getCurrentLogFileName();
        }

        try {
            CIMObjectPath mlObjPath =
	      new CIMObjectPath("Solaris_MessageLog");
            mlObjPath.addKey("Name", new CIMValue(fileName));

            _instance = this.cimClient.getInstance(mlObjPath,
						 false);

            CIMValue _val = _instance.getProperty("MaxLogSize").getValue();
            maxSize = (BigInteger)_val.getValue();
            // Truncates to whole megabytes in the same way as getLogFileSize. A limit below 1 MB
            // reports as 0.
            return ((maxSize.longValue())/ 1048576L);
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                // The error keys are shared with getNumRecords.
                throw new LogViewerException("EXM_LV_SVR_SEC_NUMREC");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_NUMREC",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_NUMREC",
					 e.getLocalizedMessage());
        }
    }

    /**
     * number of log files the service keeps (its NumFiles setting)
     */
    public int getNumLogFiles() throws LogViewerException {
        try {
            CIMInstance _instance = this.cimClient.getInstance(this.propObjPath, false);
            return Integer.parseInt((String)_instance.getProperty("NumFiles").getValue().getValue());
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_NUMFILES",
					 e.getLocalizedMessage());
        }
    }

    /**
     *  returns the number of binary records of the specified logName.
     */
    public long getNumRecords(String logName) throws LogViewerException {
        BigInteger _rtval;
        CIMInstance _instance = null;

        try {
            CIMObjectPath mlObjPath =
	      new CIMObjectPath("Solaris_MessageLog");
            mlObjPath.addKey("Name", new CIMValue(logName));

            // A missing CurrentNumberOfRecords property, or a non-BigInteger value, is reported
            // under EXM_LV_SVR_NUMREC.
            _instance = this.cimClient.getInstance(mlObjPath,
						 false);
            // get property CurrentNumberOfRecords
            CIMValue _val = _instance.getProperty("CurrentNumberOfRecords").getValue();
            // assign to BigInteger
            _rtval = (BigInteger)_val.getValue();
            // return back as long value
            return _rtval.longValue();

        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_NUMREC");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_NUMREC",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_NUMREC",
					 e.getLocalizedMessage());
        }
    }

    /**
     * gets the syslog script name
     */
    public String getSyslogSwitch() throws LogViewerException {
        // invoke method getSyslogSwitch
        Vector inParams = new Vector();
        Vector outParams = new Vector(); //Vector of CIMValues
        CIMValue getSysLogVal = null;

        try {
            // The method is invoked on the unkeyed class path set up in init, so no log name is
            // needed. The script name is the first out parameter, and an empty reply becomes
            // EXM_LV_SVR_SYSLOG.
            this.cimClient.invokeMethod(this.mesgLogObjPath,
					  "getSyslogSwitch",
					  inParams,
					  outParams);
            getSysLogVal = (CIMValue)outParams.elementAt(0);
            return (String)getSysLogVal.getValue();
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_SYSLOG");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_SYSLOG",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_SYSLOG",
					 e.getLocalizedMessage());
        }
    }

    /**
     * has purge authorization.  This will return true if solaris.admin.logsvc.purge is set
     */
    public boolean hasPurgeAuthorization() {
        try {
            // With no permission collection, every authorization check answers false. Any
            // exception during the check also yields false rather than propagating.
            if (permissionCollection == null) {
                return false;
            }
             VPermission perm =
                new VPermission("solaris.admin.logsvc.purge");
            if (permissionCollection.implies(perm) ) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * has read authorization.  This will return true if solaris.admin.logsvc.read is set
     */
    public boolean hasReadAuthorization() {
        try {
            if (permissionCollection == null) {
                return false;
            }
            VPermission perm =
                new VPermission("solaris.admin.logsvc.read");
            if (permissionCollection.implies(perm) ) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * has write authorization.  This will return true if solaris.admin.logsvc.write is set
     */
    public boolean hasWriteAuthorization() {
        try {
            if (permissionCollection == null) {
                return false;
            }
             VPermission perm =
                new VPermission("solaris.admin.logsvc.write");
            if (permissionCollection.implies(perm) ) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * initializes the CIM client and the object paths
     * @throws Exception
     */
    public void init(Object serviceObj, Object config) throws Exception {
        // The superclass is initialized before the client is cast. A serviceObj that is not a
        // CIMClient fails here with ClassCastException.
        super.init(serviceObj, config);
        this.cimClient = (CIMClient)serviceObj;

        try {
            // initialize mesgLogObjPath, propObjPath
            this.mesgLogObjPath =
	      new CIMObjectPath("Solaris_MessageLog");
            // get CIMObjectPath for Solaris_LogServiceProperties
            // class
            this.propObjPath =
	      new CIMObjectPath("Solaris_LogServiceProperties");
        } catch (Exception e) {
            // The exception is rethrown unchanged, so callers of init see the original type.
            throw e;
        }
    }

    /**
     * is LogService demo-dummy impl
     * @returns false (not demo)
     */
    protected boolean isDemo() {
        return false;
    }

    /**
     * terminate connection if necessary - not needed.
     */
    protected void terminateConnection() {
        return;
    }

    /**
     * gets the name of binary wbemlogs
     * @returns String[] of log files
     * @throws LogViewerException
     */
    public String[] listLogFiles() throws LogViewerException {
        Vector _vec = new Vector();

        CIMInstance instance = null; // instance of a Solaris_MessageLog
        Enumeration rspEnum = null; // response enumeration
        String[] rtval = null; // return list

        try {
            // enum instances of Solaris_MessageLog class
            if ((rspEnum =
                 this.cimClient.enumInstances(this.mesgLogObjPath,
						 true, false)) != null) {
                while (rspEnum.hasMoreElements()) {
                    instance = (CIMInstance)rspEnum.nextElement();
                    CIMValue _val = null;

                    // check to see if it is a WBEM Log
                    _val =
                        instance.getProperty("Type").getValue();
                    String _type = (String)_val.getValue();
                    // Only instances whose Type equals "WBEM Log", ignoring case, are listed. An
                    // instance without a Type or Name property makes the whole call fail under
                    // EXM_LV_SVR_LISTFILES.
                    if (_type.equalsIgnoreCase(TYPE_WBEMLOG)) {
                        // get Name property of the log (Name->name of log file)
                        _val =
                            instance.getProperty("Name").getValue();
                        // add log name to vector
                        _vec.addElement((String)_val.getValue());
                    }
                }
                rtval = (String[])_vec.toArray(new String[_vec.size()]);
                _vec = null;
            }
            // The result is null if the enumeration itself is null. It is an empty array if no log
            // matches.
            return rtval;
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_LISTFILES");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_LISTFILES",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_LISTFILES",
					 e.getLocalizedMessage());
        }
    }

    /**
     * gets the name of syslog files
     * @returns String[] of syslog files
     * @throws LogViewerException
     */
    public String[] listSysLogFiles() throws LogViewerException {
        Vector _vec = new Vector();

        CIMInstance instance = null; // instance of a Solaris_MessageLog
        Enumeration rspEnum = null; // response enumeration
        String[] rtval = null; // return list

        try {
            // enum instances of Solaris_MessageLog class
            if ((rspEnum =
                 this.cimClient.enumInstances(this.mesgLogObjPath,
						 true, false)) != null) {
                while (rspEnum.hasMoreElements()) {
                    instance = (CIMInstance)rspEnum.nextElement();
                    CIMValue _val = null;

                    // check to see if it is a Syslog
                    _val =
                        instance.getProperty("Type").getValue();
                    String _type = (String)_val.getValue();
                    // This is the same scan as listLogFiles, keeping Type "Syslog", ignoring case.
                    // The null and empty results follow the same rules.
                    if (_type.equalsIgnoreCase(TYPE_SYSLOG)) {
                        // get Name property of the log (Name-> name of syslog file)
                        _val =
                            instance.getProperty("Name").getValue();
                        // add log name to vector
                        _vec.addElement((String)_val.getValue());
                    }
                }
                rtval = (String[])_vec.toArray(new String[_vec.size()]);
                _vec = null;
            }
            return rtval;
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_LISTFILES");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_LISTFILES",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_LISTFILES",
					 e.getLocalizedMessage());
        }
    }

    /**
     * read a record from file offset.
     * @param offset the offset of the file for record to retrieve
     * @param direction direction to find the record at offset
     * @param logName file name to read records from.
     * @return always null
     * @throws LogViewerException
     */
    public LogRecord readRecord(long offset,
				int direction,
				String logName) throws LogViewerException {
        // not implemented
        return null;
    }

    /**
     * Setter for Properties
     * @param maxlogsize - max size of the log file (MBytes)
     * @param numfiles - number of files in max file set
     * @param syslogSwitch - syslog script
     * @param directory - path of the log files
     * @throws LogViewerException
     */
    public void setProperties(int maxlogsize,
			      int numfiles,
			      String syslogSwitch,
			      String directory) throws LogViewerException {
        CIMInstance cInst = null;

        try {
            // get object to an CIMInstance object
            cInst = this.cimClient.getClass(this.propObjPath,
					      false).newInstance();

            // set properties
            cInst.setProperty("Directory", new CIMValue(directory));
            cInst.setProperty("SyslogSwitch", new CIMValue(syslogSwitch));
            cInst.setProperty("FileSize", new CIMValue(String.valueOf(maxlogsize)));
            cInst.setProperty("NumFiles", new CIMValue(String.valueOf(numfiles)));

            // set instance
            this.cimClient.setInstance(this.propObjPath, cInst);
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_SETPROP");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_SETPROP",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_SETPROP",
					 e.getLocalizedMessage());
        }
        return;
    }

    /**
     * writes a record to the wbem logfile
     * @param lm LogRecord object to write to the log file
     * @param wbemlog value of the record's SyslogFlag
     * @throws LogViewerException
     */
    public void writeRecord(LogRecord lm, boolean wbemlog) throws LogViewerException
    {
        writeRecord(lm.getAppName(),
		    lm.getUserName(),
		    lm.getSummaryMesg(true),
		    lm.getDetailedMesg(true),
		    lm.getAgentHostName(),
		    lm.getCategory(),
		    lm.getSeverity(),
		    wbemlog,
		    lm.getData());
    }

    /**
     * writes a record to the wbem logfile
     * @param appName name of application
     * @param userName name of user (unix name)
     * @param summaryMesg summary message
     * @param detailedMesg detailed message
     * @param agentHostName name of the host where the agent is running
     * @param category category flag
     * @param severity severity flag
     * @param wbemlog value of the record's SyslogFlag
     * @param data logger formatted string in the form of "opportunistic data block"
     * @throws LogViewerException
     */
     public void writeRecord(String appName,
			     String userName,
			     String summaryMesg,
			     String detailedMesg,
			     String agentHostName,
			     int category,
			     int severity,
			     boolean wbemlog,
			     String data) throws LogViewerException {
        // set parameters, get a vector of properties
        Vector nameProp = new Vector();

        try {
            // set recordID
            CIMProperty rid = new CIMProperty("RecordID");
            // RecordID is always sent as 0 here.
            rid.setValue(new CIMValue(new Integer(0)));
            nameProp.addElement(rid);

            // set property Category
            CIMProperty cat = new CIMProperty("Category");
            cat.setValue(new CIMValue(new Integer(category)));
            nameProp.addElement(cat);

            // set property Severity
            CIMProperty sev = new CIMProperty("Severity");
            sev.setValue(new CIMValue(new Integer(severity)));
            nameProp.addElement(sev);

            // set property Source
            CIMProperty source = new CIMProperty("Source");
            source.setValue(new CIMValue(appName));
            nameProp.addElement(source);

            // set property UserName
            CIMProperty username = new CIMProperty("UserName");
            username.setValue(new CIMValue(userName));
            nameProp.addElement(username);

            // set property ClientMachineName
            CIMProperty cmn = new CIMProperty("ClientMachineName");
            String _localHostname = null; // client machine name of where writeRecord is called from
            // get hostname of where this method is called from. will be where the
            // logviewer is running.
            try {
                // This is the host of the client JVM, not the agent. Failure or a null name is
                // recorded as "N/A", so a lookup failure never stops the write.
                _localHostname = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                _localHostname = "N/A";
            }
            if (_localHostname == null) {
                _localHostname = "N/A";
            }
            cmn.setValue(new CIMValue(_localHostname));
            nameProp.addElement(cmn);

            // set property ServerMachineName
            CIMProperty smn = new CIMProperty("ServerMachineName");
            smn.setValue(new CIMValue(agentHostName));
            nameProp.addElement(smn);

            // set property SummaryMessage
            CIMProperty sname = new CIMProperty("SummaryMessage");
            sname.setValue(new CIMValue(summaryMesg));
            nameProp.addElement(sname);

            // set property DetailedMsg
            CIMProperty cn = new CIMProperty("DetailedMessage");
            cn.setValue(new CIMValue(detailedMesg));
            nameProp.addElement(cn);

            // set property RecordData
            CIMProperty rd = new CIMProperty("RecordData");
            rd.setValue(new CIMValue(data));
            nameProp.addElement(rd);

            // set property SyslogFlag
            CIMProperty sysLog = new CIMProperty("SyslogFlag");
            // SyslogFlag takes the wbemlog argument directly.
            sysLog.setValue(new CIMValue(new Boolean(wbemlog)));
            nameProp.addElement(sysLog);

            // get CIMObjectPath
            CIMObjectPath path = new CIMObjectPath("Solaris_LogEntry", nameProp);
            // get CIMInstance
            CIMInstance instance = new CIMInstance();
            // set class name
            instance.setClassName("Solaris_LogEntry");
            (instance).setProperties(nameProp);

            // Any CIM error is mapped to the WRITE keys. Null arguments are passed through into
            // CIMValues unchecked.
            this.cimClient.createInstance(path, instance);
        } catch (CIMSecurityException e) {
            // if excpetion read it
            if (((CIMException) e).getID().equals(CIM_ACCESS_DENIED)) {
                throw new LogViewerException("EXM_LV_SVR_SEC_WRITE");
            }
            throw new LogViewerException("EXM_LV_SVR_SEC_ERR");
        } catch (com.sun.wbem.cim.CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String errMsg = (String) e.getParams()[0];
                throw new LogViewerException("EXM_LV_SVR_REMOTE",
                                             errMsg);
            } else {
                throw new LogViewerException("EXM_LV_SVR_CIM_WRITE",
					     e.getLocalizedMessage());
            }
        } catch (Exception e) {
            throw new LogViewerException("EXM_LV_SVR_WRITE",
					 e.getLocalizedMessage());
        }
    }

}
