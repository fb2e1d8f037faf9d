/*
 * Presents each log file, whether a WBEM log or a syslog file, as a Solaris_MessageLog instance
 * keyed by Name and CreationClassName, and serves extrinsic methods on those logs. Every entry
 * point that needs the LogService loads it lazily into logsvc, and AdminLogException is reported
 * as a GENERAL_EXCEPTION CIMProviderException. Enumeration lists WBEM log files first, then syslog
 * files, and getCIMInstance builds each instance by querying the service per property.
 * invokeMethod dispatches by method name, checks rights through the ProviderUtility created in
 * initialize, and calls clearLog, freezeLog, getList or the getters, which return their outputs
 * through extraReturnVals. initialize must run before deleteInstance or invokeMethod. Creating,
 * modifying and record-level iteration are rejected as unsupported.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.cim.UnsignedInt8;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_MessageLog implements InstanceProvider,
						MethodProvider,
						Authorizable
{
    /**
     * Cached after the first successful LogService.getInstance; each method checks for null before
     * use, so a failed load is retried on the next call.
     */
    private LogService logsvc = null;
    private CIMOMHandle cimomhandle = null;
    /**
     * Created only in initialize; deleteInstance and invokeMethod call it directly, so they depend
     * on initialize having run.
     */
    private ProviderUtility provUtil = null;

    public static final String LOGSVC_WRITE_RIGHT =
		"solaris.admin.logsvc.write";
    /**
     * Checked for deleteInstance, ClearLog and FreezeLog. The read-style methods in invokeMethod
     * require only an authenticated caller.
     */
    public static final String LOGSVC_PURGE_RIGHT =
		"solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT =
		"solaris.admin.logsvc.read";

    /**
     * The property names below are used both as key names in object paths and as property names in
     * getCIMInstance.
     */
    public static final String LOG_CCN = "CreationClassName";
    public static final String LOG_NAME = "Name";
    public static final String LOG_CAPABILITIES = "Capabilities";
    public static final String LOG_CAPABILITY_DESC = "CapabilitiesDescriptions";
    public static final String LOG_MAXSIZE = "MaxLogSize";
    public static final String LOG_HDRSIZE = "SizeOfHeader";
    public static final String LOG_HDRFORMAT = "HeaderFormat";
    public static final String LOG_MAXRECSIZE = "MaxRecordSize";
    public static final String LOG_RECHDRSIZE = "SizeOfRecordHeader";
    public static final String LOG_RECHDRFORMAT = "RecordHeaderFormat";
    public static final String LOG_MAXREC = "MaxNumberOfRecords";
    public static final String LOG_NUMREC = "CurrentNumberOfRecords";
    public static final String LOG_OVERWRITEPOLICY = "OverwritePolicy";
    public static final String LOG_OTHERPOLICYDESC = "OtherPolicyDescription";
    public static final String LOG_TIMEOUTDATED = "TimeWhenOutdated";
    public static final String LOG_PERCENTFULL = "PercentageNearFull";
    public static final String LOG_LASTCHANGE = "LastChange";
    public static final String LOG_TIMEOFLASTCHANGE = "TimeOfLastChange";
    public static final String LOG_RECORDCHANGED = "RecordLastChanged";
    public static final String LOG_ISFROZEN = "IsFrozen";
    public static final String LOG_CHARACTERSET = "CharacterSet";
    public static final String LOG_DESC = "Description";
    public static final String LOG_INSTALLDATE = "InstallDate";
    public static final String LOG_CAPTION = "Caption";
    public static final String LOG_STATUS = "Status";

    // solaris specific properties
    public static final String SOLARIS_LOG_TYPE = "Type";
    public static final String SOLARIS_LOG_VERSION = "Version";

    // syslog capablilities and their descriptions
    private static final String SYSLOG_CAPABILITIES[] = { "8" };
    /**
     * Parallel to SYSLOG_CAPABILITIES: getCIMInstance reads the description at the same index as
     * the capability, so the two arrays must stay the same length.
     */
    private static final String SYSLOG_DESC[] =
	{ "Supports variable length records" };

    // wbemlog capabilities and their descriptions
    private static final String WBEMLOG_CAPABILITIES[] =
	{ "2", "4", "5", "6", "8" };
    /**
     * Parallel to WBEMLOG_CAPABILITIES, five entries each, with a matching order; the loop in
     * getCIMInstance is bounded by the capabilities array and indexes this one with the same
     * counter.
     */
    private static final String WBEMLOG_DESC[] =
	{ "Supports writing of records",
	  "Allows traversal in chronological and reverse chronological order",
	  "FreezeLog supported, but once a log is frozen, it cannot be *thawed*(?)",
	  "ClearLog supported except on the active log in which case it is treated like a backup. ClearLog in the case of a historical log implies deletion of the log.",
	  "Variable length records supported"};


    public Solaris_MessageLog() {
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Returns 0 after the log service clears the named log. Syslog files are rejected, and that
     * CIMException passes through unchanged because only AdminLogException is converted.
     */
    public Integer clearLog(String keyValue)
			throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}

	try {
	    String logType = logsvc.getLogType(keyValue);
	
	    // if logType is syslog, throw unsupported
	    // operation exception
	    if (logType.equalsIgnoreCase("Syslog")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	    } else {
		logsvc.clearLog(keyValue);
	    }
	} catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	}

	return new Integer(0);
    }

    public CIMObjectPath createInstance(CIMObjectPath path,
				CIMInstance currentInstance)
			throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath path)
		throws CIMException
    {
	// Rights are checked before the key is read, so an unauthorized caller is refused even when
	// the path is malformed. Deleting an instance is carried out as clearLog on that log.
	provUtil.checkRights(LOGSVC_PURGE_RIGHT, path);
	String keyValue = null;
	
	Vector keys = path.getKeys();
	for (Enumeration e = keys.elements(); e.hasMoreElements();) {
	    CIMProperty key = (CIMProperty)e.nextElement();
	    // If the path holds several Name keys, the last one wins; without one the call fails with
	    // CIM_ERR_FAILED.
	    if (key.getName().equalsIgnoreCase(LOG_NAME)) {
		keyValue = (String)key.getValue().getValue();
	    }
	}

	// if we have a value then clear the log
	if (keyValue == null) {
	    throw new CIMException("CIM_ERR_FAILED");
	} else {
	    clearLog(keyValue);
	}
    }

    /**
     * Returns key-only paths with WBEM log files first and syslog files after them, each with the
     * fixed class name Solaris_MessageLog.
     */
    public Vector enumInstances(CIMObjectPath path,
				boolean deep,
				CIMClass cc)
	throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	Vector instances = new Vector();

	String logFiles[] = null;
	String syslogFiles[] = null;

	try {
	    logFiles = logsvc.listLogFiles();
	} catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	}

	try {
	    // A syslog listing failure is tolerated once WBEM log files were listed. logFiles can only
	    // be null here if listLogFiles returned null, since its exception would already have been
	    // thrown.
	    syslogFiles = logsvc.listSyslogFiles();
	} catch (AdminLogException e) {
	    if (logFiles == null) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
        // create an object path for each log file and syslog file
    
	for (int i = 0; (logFiles != null) &&
			(logFiles.length > 0) &&
			(i < logFiles.length); i++) {
	    CIMObjectPath ref = new CIMObjectPath(path.getObjectName(),
                                path.getNameSpace());
	    ref.addKey(LOG_NAME, new CIMValue(logFiles[i]));  
	    ref.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
	    instances.addElement(ref);
	}    
	for (int i = 0; (syslogFiles != null) &&
			(syslogFiles.length > 0) &&
			(i < syslogFiles.length); i++) {
	    CIMObjectPath ref = new CIMObjectPath(path.getObjectName(),
                                path.getNameSpace());
	    ref.addKey(LOG_NAME, new CIMValue(syslogFiles[i]));
	    ref.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
	    instances.addElement(ref);
	}

	return instances;
    }

    /**
     * Builds a full instance per file through getCIMInstance, passing localOnly through; when it
     * is true each instance carries only Version and Type.
     */
    public Vector enumInstances(CIMObjectPath path, 
				boolean deep, 
				CIMClass cc, 
				boolean localOnly)
		throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	Vector instances = new Vector();

	String logFiles[] = null;
	String syslogFiles[] = null;

	try {
	    logFiles = logsvc.listLogFiles();
	} catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	}

	try {
	    syslogFiles = logsvc.listSyslogFiles();
	} catch (AdminLogException e) {
	    if (logFiles == null) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
        // create a CIMInstance for each log file and syslog file
    
	for (int i = 0; (logFiles != null) &&
			(logFiles.length > 0) &&
			(i < logFiles.length); i++) {
	    instances.addElement
			(getCIMInstance(cc, logFiles[i], localOnly));
	}    
	for (int i = 0; (syslogFiles != null) &&
			(syslogFiles.length > 0) &&
			(i < syslogFiles.length); i++) {
	    instances.addElement
			(getCIMInstance(cc, syslogFiles[i], localOnly));
	}

	return instances;
    }

    public Vector execQuery(CIMObjectPath path,
                    String query,
                    int qlType,
                    CIMClass cimClass)
                throws CIMException
    {
        /*
         * The query engine would just scan for all instances
         * else call the enum interface which is implemented.
         * This is a simple property comparator for WQL.
         */
        ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(bais);
        Vector results = new Vector();
        try {
                /*
                 * Since parser.querySpecification(); return a
                 * object of Type QuerySpecification which is
                 * evaluated later. We get the following objects
                 * by casting these to the appropriate object
                 * types.
                 */
            SelectExp se = (SelectExp) parser.querySpecification();
            SelectList selectList = se.getSelectList();

            NonJoinExp fc = (NonJoinExp) se.getFromClause();
            QueryExp whereClause = se.getWhereClause();
            Vector candidateInstances = new Vector();
            // Candidates are enumerated with localOnly true, so they carry only the Version and
            // Type properties; WHERE conditions and select-list entries on any other property see
            // them unset.
            candidateInstances = enumInstances(path, false, cimClass, true);
            for (int i = 0; i < candidateInstances.size(); i++) {
                if(whereClause == null) {
                    results.addElement(selectList.apply(
                                        (CIMInstance) candidateInstances.elementAt(i)));
                } else if(whereClause.apply(
                                        (CIMInstance) candidateInstances.elementAt(i)))
                {
                    results.addElement(selectList.apply(
                                        (CIMInstance) candidateInstances.elementAt(i)));
                }
            }
        } catch (Exception e) {
            // Any parse, cast or enumeration failure is reported as CIM_ERR_FAILED with the
            // exception's text.
            throw new CIMException("CIM_ERR_FAILED", e.toString());
        }
        return results;

    }

    /**
     * Only the current log, matched without regard to case, is acted on, and it is cleared through
     * clearLog. For any other name nothing happens and null is returned, which invokeMethod wraps
     * in a CIMValue.
     */
    public Integer freezeLog(String logName) throws CIMException 
    {
	String currentLogFile = null;

	try {
	    if (logsvc == null) {
		logsvc = LogService.getInstance();
	    }
	    currentLogFile = logsvc.getCurrentLogFileName();
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					e.getLocalizedMessage());
	}
	// only if the log is the current log do we invoke clear log
	// else in effect we are not doing anything since the historical logs
	// cannot be changed.
	if (currentLogFile.equalsIgnoreCase(logName)) {
	    return (clearLog(logName));
	} else {
	    return null;
	}
    }

    /**
     * Every service query runs before the instance is created, so an unknown log name fails with
     * GENERAL_EXCEPTION rather than yielding a partial instance.
     */
    private CIMInstance getCIMInstance(CIMClass cc,
                                        String id,
                                        boolean localOnly)
                        throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}

        CIMInstance inst = null;
	String logType = null;
	String version = null;
	long MaxLogSize = 0;
	long SizeOfHeader = 0;
	long SizeOfRecordHeader = 0;
	String HeaderFormat = "";
	String RecordHeaderFormat = "";
	long NumRecords = 0;
	int PercentFull = 0;
	long lastChange = 0;
	long startDate = 0;
	Date lastChangeDate = null;
	Date installDate = null;

	Vector capabilities = new Vector();
	Vector capabilitiesDescriptions = new Vector();
	String otherPolicyDesc = "";
	// These defaults stay in place for a log type that is neither Syslog nor WBEM Log: policy and
	// character set 0, not frozen, and no capabilities.
	UnsignedInt16 overwritePolicy = new UnsignedInt16("0");
	boolean isFrozen = false;
	UnsignedInt16 charSet = new UnsignedInt16("0");

	String currentLogFileName = null;

	/* first determine if the name is valid */
	try {
	    logType = logsvc.getLogType(id);
	    version = logsvc.getLogVersion(id);
	    MaxLogSize = logsvc.getMaxLogFileSize(id);
	    SizeOfHeader = logsvc.getLogHeaderSize(id);
	    SizeOfRecordHeader = logsvc.getRecordHeaderSize(id);
	    HeaderFormat = logsvc.getLogHeaderFormat(id);
	    RecordHeaderFormat = logsvc.getRecordHeaderFormat(id);
	    NumRecords = logsvc.getNumRecords(id);
	    PercentFull = logsvc.getLogPercentageFull(id);

	    lastChange = logsvc.getTimeOfLastChange(id);
	    lastChangeDate = new Date(lastChange);

	    currentLogFileName = logsvc.getCurrentLogFileName();
	    startDate = logsvc.getStartDate(id);
	    // InstallDate is set only when the service reports a positive start date; otherwise the
	    // property is left out.
	    if (startDate > 0) {
		installDate = new Date(startDate);
	    }
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					e.getLocalizedMessage());
	}
	// set the solaris properties version that is used as the key in
	// this instance
	inst = cc.newInstance();

	inst.setProperty(SOLARIS_LOG_VERSION, new CIMValue(version));

	inst.setProperty(SOLARIS_LOG_TYPE, new CIMValue(logType));

	// if we are asked for key values do not return anything else
	if (localOnly) {
	    // With localOnly the instance holds only Version and Type; Name and CreationClassName are
	    // not set on this path.
	    return inst;
	}
	
	inst.setProperty(LOG_CCN, new CIMValue("Solaris_MessageLog"));

	inst.setProperty(LOG_NAME, new CIMValue(id));


	// according to the type of path passed in (syslog/wbemlog),
	// return the appropriate reposnse
	if (logType.equalsIgnoreCase("Syslog")) {
	    // Copies each capability code with its description from the parallel syslog arrays.
	    for (int i = 0; i < SYSLOG_CAPABILITIES.length; i++) {
		capabilities.addElement
			(new UnsignedInt16(SYSLOG_CAPABILITIES[i]));
		capabilitiesDescriptions.addElement(SYSLOG_DESC[i]);
	    }

	    // the syslog is never frozen
	    isFrozen = false;

	    // syslog log files are ASCII thus the character set is 2 (ASCII)
	    charSet = new UnsignedInt16("2");
	} else if (logType.equalsIgnoreCase("WBEM Log")) {
	    // the overwrite policy is "other", with a description
	    // of that policy
	    overwritePolicy = new UnsignedInt16("1");
	    // Used together with overwritePolicy set just above, and only for WBEM logs; other types
	    // leave it empty.
	    otherPolicyDesc = "The current log is backed up and " +
                                "a new log is created in its " +
                                "place. The log file gets deleted " +
                                "if the total number of logs exceeds " +
                                "the maximum specified through the log " +
                                "service properties file";

	    // determine if this log is frozen
	    if (currentLogFileName.equalsIgnoreCase(id)) {
		// Only the log whose name equals the service's current log file name (ignoring case) is
		// reported as unfrozen; every other WBEM log counts as historical and frozen.
		isFrozen = false;
	    } else {
		isFrozen = true;
	    }

	    for (int i = 0; i < WBEMLOG_CAPABILITIES.length; i++) {
		capabilities.addElement
			(new UnsignedInt16(WBEMLOG_CAPABILITIES[i]));
		capabilitiesDescriptions.addElement(WBEMLOG_DESC[i]);
	    }
	}

        inst.setProperty(LOG_CAPABILITIES, new CIMValue(capabilities));
        inst.setProperty(LOG_CAPABILITY_DESC,
                new CIMValue(capabilitiesDescriptions));
 
        // Sizes and counts are passed to the unsigned CIM types as decimal text, so a size of
        // 1048576 becomes "1048576".
        inst.setProperty(LOG_MAXSIZE,
                new CIMValue(new UnsignedInt64(Long.toString(MaxLogSize))));
 
        inst.setProperty(LOG_HDRSIZE,
                new CIMValue(new UnsignedInt64(Long.toString(SizeOfHeader))));
 
        inst.setProperty(LOG_HDRFORMAT, (new CIMValue(HeaderFormat)));
 
        // MaxRecordSize, MaxNumberOfRecords, LastChange and RecordLastChanged are reported as
        // fixed constants rather than queried from the service.
        inst.setProperty(LOG_MAXRECSIZE,
                                (new CIMValue(new UnsignedInt64("0"))));
 
        inst.setProperty(LOG_RECHDRSIZE,
                new CIMValue(new UnsignedInt64(Long.toString(SizeOfRecordHeader))));
 
        inst.setProperty(LOG_RECHDRFORMAT,
                                (new CIMValue(RecordHeaderFormat)));
 
        inst.setProperty(LOG_MAXREC,
                                (new CIMValue(new UnsignedInt64("0"))));
 
        inst.setProperty(LOG_NUMREC,
                new CIMValue(new UnsignedInt64(Long.toString(NumRecords))));
 
        inst.setProperty(LOG_OVERWRITEPOLICY, (new CIMValue(overwritePolicy)));
 
        inst.setProperty(LOG_OTHERPOLICYDESC, (new CIMValue(otherPolicyDesc)));
 
        // TimeWhenOutdated is always reported as the epoch, Date(0).
        inst.setProperty(LOG_TIMEOUTDATED,
                      new CIMValue(new CIMDateTime(new Date(0))));
 
        // The percentage goes through its decimal text, so 42 becomes UnsignedInt8 "42".
        inst.setProperty(LOG_PERCENTFULL,
                (new CIMValue(new UnsignedInt8(Integer.toString(PercentFull)))));
 
        inst.setProperty(LOG_LASTCHANGE,
				(new CIMValue(new UnsignedInt8("1"))));
 
        inst.setProperty(LOG_TIMEOFLASTCHANGE,
				new CIMValue(new CIMDateTime(lastChangeDate)));
 
        inst.setProperty(LOG_RECORDCHANGED, 
				(new CIMValue(new UnsignedInt64("0"))));
 
        inst.setProperty(LOG_ISFROZEN, 
				(new CIMValue(new Boolean(isFrozen))));
 
        inst.setProperty(LOG_CHARACTERSET, (new CIMValue(charSet)));

	if (installDate != null) {
	    inst.setProperty(LOG_INSTALLDATE,
				(new CIMValue(new CIMDateTime(installDate))));
	}
 
	inst.setProperty(LOG_STATUS,
				(new CIMValue("Unknown")));
 
        inst.setProperty(LOG_CAPTION,
                                (new CIMValue("Message Log File")));
 
        // The description embeds the log type, giving for example "File containing Syslog
        // records".
        inst.setProperty(LOG_DESC,
                (new CIMValue("File containing " + logType + " records")));
 
	return inst;
    }

    /**
     * Only the Name key selects the log; CreationClassName in the path is not checked.
     */
    public CIMInstance getInstance(CIMObjectPath path,
				CIMClass cc,
				boolean localOnly)
			throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	String keyValue = null;
	
	Vector keys = path.getKeys();
	for (Enumeration e = keys.elements(); e.hasMoreElements();) {
	    CIMProperty key = (CIMProperty)e.nextElement();
	    if (key.getName().equalsIgnoreCase(LOG_NAME)) {
		keyValue = (String)key.getValue().getValue();
	    }
	}

	// if we have a value then get all the information
	if (keyValue == null) {
	    throw new CIMException("CIM_ERR_FAILED");
	}

	return getCIMInstance(cc, keyValue, localOnly);
    }

    /**
     * Returns 0 whenever it does not throw. For a syslog it appends the records from
     * getSyslogRecords and then the label "Syslog". For a WBEM log it reads every record from
     * offset 0, optionally through a filter, and appends the formatted strings as a string array
     * followed by "WBEM Log".
     */
    private CIMValue getList(CIMObjectPath path,
				Vector params,
				Vector extraReturnVals)
	    throws CIMException
    {
	Vector recordList = null;
	String filter = null;
	String keyValue = null;

	Vector keys = path.getKeys();
	for (Enumeration e = keys.elements(); e.hasMoreElements();) {
	    CIMProperty key = (CIMProperty)e.nextElement();
	    if (key.getName().equalsIgnoreCase(LOG_NAME)) {
		keyValue = (String)key.getValue().getValue();
	    }
	}

	// if we have a value then get all the information
	if (keyValue == null) {
	    throw new CIMException("CIM_ERR_FAILED");
	}

	// The first parameter, if present, is taken as a filter string; a wrong type is caught and the
	// filter stays unset.
	if ((params != null) && (params.size() > 0)) {
	    try {
		CIMValue val = (CIMValue)params.elementAt(0);
		filter = (String)val.getValue();
	    } catch (Exception e) {
		// leave the filter unset if the parameter is unusable
	    }
	}

	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}

	// syslogs
	String type = null;
	try {
	    type = logsvc.getLogType(keyValue);
	
	    if (type.equalsIgnoreCase("Syslog")) {
		extraReturnVals.addElement(logsvc.getSyslogRecords(keyValue));
		extraReturnVals.addElement("Syslog");
		return new CIMValue(new Integer(0));
	    }
	} catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	}

	// wbemlogs
	try {
	    // read from the head of the log
	    if (filter != null) {
		LogFilter lf = new LogFilter(filter);
		lf.setFileName(null);
		long offset = 0;
		int numRecords = 0;
		// The requested count equals the log's record count, so with offset 0 the whole log is
		// read.
		numRecords += (logsvc.getNumRecords(keyValue));
		recordList = logsvc.getList(numRecords, lf, offset, keyValue);
	    } else {
		LogFilter lf = new LogFilter();
		long offset = 0;
		int totalNumRecords = 0;
		totalNumRecords += (logsvc.getNumRecords(keyValue));
		recordList = logsvc.getList(totalNumRecords, lf, offset, keyValue);
	    }
	} catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	}

	// convert the record vector to a string vector
	Vector logList = new Vector();
	// When no records come back, nothing is appended to extraReturnVals, so callers must allow for
	// an empty output vector even though the return is 0.
	if ((recordList != null) && (recordList.size() > 0)) {
	    int i = 0;
	    for (Enumeration e = recordList.elements(); e.hasMoreElements(); ) {
		LogRecord logRec = (LogRecord)e.nextElement();
		logList.addElement(logRec.formatRecord());
		i++;
	    }
	    // 22 is the string array type
	    CIMDataType dt = new CIMDataType(22);
	    extraReturnVals.addElement(new CIMValue(logList, dt));
	    extraReturnVals.addElement("WBEM Log");
	}
	
	return new CIMValue(new Integer(0));
    }

    /**
     * Returns 0 and appends the directory when the service reports one; returns -1 and appends
     * nothing when it is null.
     */
    public Integer getLogFileDir(Vector extraReturnVals) throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	String dirName = logsvc.getLogFileDir();
	if (dirName != null) {
	    extraReturnVals.addElement(new CIMValue(dirName));
	    return new Integer(0);
	} else {
	    return new Integer(-1);
	}
    }

    /**
     * Divides the service's size by 1000 using integer division, so 2500 becomes 2 and 999 becomes
     * 0; the same value is both returned and appended to extraReturnVals.
     */
    public Long getLogFileSize(String keyValue,
				Vector extraReturnVals)
		throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	long logFileSize = 0;
	try {
	    logFileSize = logsvc.getLogFileSize(keyValue);
	    Long kbytes = new Long((long)logFileSize / 1000);
	    extraReturnVals.addElement(new CIMValue(kbytes));
	    return kbytes;
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());

	}
    }

    /**
     * Same convention as getLogFileDir: 0 with the switch value appended, or -1 with nothing
     * appended when it is null.
     */
    public Integer getSyslogSwitch(Vector extraReturnVals)
		throws CIMException
    {
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
						e.getLocalizedMessage());
	    }
	}
	String syslogSwitch = logsvc.getSyslogSwitch();
	if (syslogSwitch != null) {
	    extraReturnVals.addElement(new CIMValue(syslogSwitch));
	    return new Integer(0);
	} else {
	    return new Integer(-1);
	}
    }
		
    public void initialize(CIMOMHandle ch)
			throws CIMException
    {
	cimomhandle = ch;
	// The ProviderUtility built here performs all rights and authentication checks in
	// deleteInstance and invokeMethod.
	provUtil = new ProviderUtility(ch, "Logging Service");
    }

    /**
     * Synchronized, so method calls on one provider instance run one at a time. Method names match
     * without regard to case. The Name key, when present, is read up front, but only ClearLog,
     * FreezeLog and GetLogSize require it here; ListRecordsInLog checks it inside getList.
     */
    public synchronized CIMValue invokeMethod(CIMObjectPath path,
					String methodName,
					Vector params,
					Vector extraReturnVals)
			throws CIMException
    {
	String keyValue = null;

	Enumeration e = path.getKeys().elements();
	// If the path has no keys, keyValue stays null and the methods that need it fail with
	// CIM_ERR_FAILED.
	if (e != null) {
	    while (e.hasMoreElements()) {
		CIMProperty key = (CIMProperty)e.nextElement();
		if (key.getName().equalsIgnoreCase(LOG_NAME)) {
		    keyValue = (String)key.getValue().getValue();
		}
	    }
	}

	if (methodName.equalsIgnoreCase("ClearLog")) {
	    // The rights check comes before the key check, so an unauthorized caller gets the rights
	    // failure even when the path lacks a Name.
	    provUtil.checkRights(LOGSVC_PURGE_RIGHT, path);
	    if (keyValue == null) {
		throw new CIMException("CIM_ERR_FAILED");
	    }
	    return new CIMValue(clearLog(keyValue));
	} else if (methodName.equalsIgnoreCase("PositionToFirstRecord")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("PositionAtRecord")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("GetRecord")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("DeleteRecord")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("WriteRecord")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("CancelIteration")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("FreezeLog")) {
	    provUtil.checkRights(LOGSVC_PURGE_RIGHT, path);
	    if (keyValue == null) {
		throw new CIMException("CIM_ERR_FAILED");
	    }
	    return new CIMValue(freezeLog(keyValue));
	} else if (methodName.equalsIgnoreCase("FlagRecordForOverwrite")) {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	} else if (methodName.equalsIgnoreCase("ListRecordsInLog")) {
	    provUtil.checkAuthenticated();
	    // The outputs land in extraReturnVals as described at getList; the return value itself is
	    // always 0.
	    return getList(path, params, extraReturnVals);

	// log service specific methods
	} else if (methodName.equalsIgnoreCase("GetLogSize")) {
	    provUtil.checkAuthenticated();
	    if (keyValue == null) {
		throw new CIMException("CIM_ERR_FAILED");
	    }
	    return new CIMValue(getLogFileSize(keyValue, extraReturnVals));

	} else if (methodName.equalsIgnoreCase("GetSyslogSwitch")) {
	    provUtil.checkAuthenticated();
	    return new CIMValue(getSyslogSwitch(extraReturnVals));

	} else if (methodName.equalsIgnoreCase("GetLogDirectory")){
	    provUtil.checkAuthenticated();
	    return new CIMValue(getLogFileDir(extraReturnVals));

	} else {
		// Any name not listed above, including misspellings, ends here with NO_SUCH_METHOD.
		throw new CIMException("NO_SUCH_METHOD");
	}
    }

    public void setInstance(CIMObjectPath path,
			    CIMInstance cimInstance)
	throws CIMException
    {
	// Log properties cannot be modified through this provider; every call fails with
	// not-supported.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}
