/*
 * Serves one CIM message-log instance per log file that LogService lists, WBEM log files first and
 * then syslog files, and handles the log methods on them. Every instance, whether enumerated,
 * fetched by its Name key or matched by a WQL query, is built by getCIMInstance from a set of
 * LogService queries. The LogService handle is shared and obtained lazily by whichever entry point
 * needs it first. initialize must run before deleteInstance or invokeMethod, because both use
 * provUtil for rights checks. invokeMethod dispatches on the method name: clearing and freezing
 * need the purge right, while the read-only queries only need an authenticated caller.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.cim.UnsignedInt8;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
   Provides support for the CIM_MessageLog Solaris class, the Vector of 
   supported properties are as follows:
   
<p>The following logsvc attributes supported:
<UL>
<LI>Version
<LI>Type
<LI>CharacterSet
<LI>Description
<LI>Caption
<LI>Name
</UL>
 */

public class Solaris_MessageLog implements InstanceProvider, MethodProvider, Authorizable {

    /**
     * These right names are passed to provUtil.checkRights. In this class the purge right guards
     * deleteInstance and the ClearLog and FreezeLog methods.
     */
    public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT  = "solaris.admin.logsvc.read";

    /**
     * Property names written by getCIMInstance. Name and CreationClassName also form the two keys
     * of every object path built in enumerateInstanceNames.
     */
    public static final String LOG_CCN               = "CreationClassName";
    public static final String LOG_NAME               = "Name";
    public static final String LOG_CAPABILITIES       = "Capabilities";
    public static final String LOG_CAPABILITY_DESC    = "CapabilitiesDescriptions";
    public static final String LOG_MAXSIZE            = "MaxLogSize";
    public static final String LOG_HDRSIZE            = "SizeOfHeader";
    public static final String LOG_HDRFORMAT          = "HeaderFormat";
    public static final String LOG_MAXRECSIZE         = "MaxRecordSize";
    public static final String LOG_RECHDRSIZE         = "SizeOfRecordHeader";
    public static final String LOG_RECHDRFORMAT       = "RecordHeaderFormat";
    public static final String LOG_MAXREC             = "MaxNumberOfRecords";
    public static final String LOG_NUMREC             = "CurrentNumberOfRecords";
    public static final String LOG_OVERWRITEPOLICY    = "OverwritePolicy";
    public static final String LOG_OTHERPOLICYDESC    = "OtherPolicyDescription";
    public static final String LOG_TIMEOUTDATED       = "TimeWhenOutdated";
    public static final String LOG_PERCENTFULL        = "PercentageNearFull";
    public static final String LOG_LASTCHANGE         = "LastChange";
    public static final String LOG_TIMEOFLASTCHANGE   = "TimeOfLastChange";
    public static final String LOG_RECORDCHANGED      = "RecordLastChanged";

    public static final String LOG_ISFROZEN           = "IsFrozen";
    public static final String LOG_CHARACTERSET       = "CharacterSet";
    public static final String LOG_DESC               = "Description";
    public static final String LOG_INSTALLDATE        = "InstallDate";
    public static final String LOG_CAPTION            = "Caption";
    public static final String LOG_STATUS             = "Status";

    /**
     * Type and Version are the only properties getCIMInstance sets before its localOnly early
     * return.
     */
    public static final String SOLARIS_LOG_TYPE              = "Type";
    public static final String SOLARIS_LOG_VERSION           = "Version";


    /**
     * Each capability array is paired with its description array by index, and getCIMInstance
     * walks both with the same counter. A code array therefore must never be longer than its
     * description array: syslog has one pair, the WBEM log has five.
     */
    private static final String SYSLOG_CAPABILITIES[] = {"8"};
    private static final String SYSLOG_DESC[] = {"Supports variable length records"};
    private static final String WBEMLOG_CAPABILITIES[] = {"2","4","5","6","8"};
    private static final String WBEMLOG_DESC[] =
		{"Supports writing of records",
		"Allows traversal in chronological and reverse chronological order",
	        "FreezeLog supported, but once a log is frozen, it cannot be"
		+" *thawed*(?)",
		"ClearLog supported except on the active log in which case it is"
		+" treated like a backup. ClearLog in the case of a historical"
		+" log implies deletion of the log.",
		"Variable length records supported"
	     };


    /**
     * Left null until the first entry point calls LogService.getInstance(). If that call fails,
     * the field stays null, so the next call tries again.
     */
    private LogService logsvc = null;
    private CIMOMHandle cimomhandle = null;
    /**
     * Created in initialize. deleteInstance and invokeMethod dereference it, so they depend on
     * initialize having run first.
     */
    private ProviderUtility provUtil = null;




//
// Public Methods

/**
 * Initialize the provider.
 *
 * WBEM server is initialising the provider.
 * @param	ch
 * @exception	javax.wbem.cim.CIMException
 */

    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomhandle = ch;
	provUtil = new ProviderUtility(ch, "Logging Service");
    }
        
/**
 * Unload the provider. 
 *
 * Cleanup will always succeed, though the state of the provider may be uncertain if an exception is thrown.
 *
 * @exception	javax.wbem.cim.CIMException
 */

    public void cleanup() throws CIMException {

    }

    /**
     * Reads the Name key from the path and hands it to getCIMInstance, which does all property
     * lookups.
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
                                    boolean includeQualifiers, boolean includeClassOrigin,
                                    String[] propertyList, CIMClass cimClass) throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}
        String lname = null;
	CIMProperty cp = null;
        // Key names are compared ignoring case. If more than one Name key is present, the last one
        // wins. Other keys, such as CreationClassName, are ignored.
        Enumeration keys = cop.getKeys().elements();
        for(; keys.hasMoreElements();) {
            cp = (CIMProperty)keys.nextElement();
            if(cp.getName().equalsIgnoreCase(LOG_NAME)) {
                lname = (String)cp.getValue().getValue();
            }
        }

        // A path without a Name key yields CIM_ERR_FAILED, not a not-found error.
        if(lname == null) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

	// The name is not checked against the listed files; it goes straight to the LogService queries
	// in getCIMInstance.
	return getCIMInstance(cimClass,lname,localOnly,includeQualifiers,includeClassOrigin,propertyList);
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cimClass) throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}
	Vector v = new Vector();
	String lname = null;
	String files[] = null;
	String syslogfiles[] = null;

	// Failing to list the WBEM log files is always fatal.
	try {
	    files = logsvc.listLogFiles();
	}
	catch(AdminLogException e) {
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	}

	// A syslog listing failure is fatal only when the WBEM list came back null. Otherwise it is
	// ignored, and only the WBEM paths are returned.
	try {
	    syslogfiles = logsvc.listSyslogFiles();
	}
	catch(AdminLogException e) {
	    if(files == null) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	// WBEM paths come before syslog paths. A name that appears in both lists produces two paths
	// that carry the same keys.
	for(int j = 0;files != null && files.length > 0 && j < files.length;j++) {
	    // Each path reuses the class name and namespace of the request path.
	    CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),op.getNameSpace());
	    cop.addKey(LOG_NAME,new CIMValue(files[j]));
	    cop.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
	    v.addElement(cop);
	}

        for(int j = 0;syslogfiles != null && syslogfiles.length > 0 && j < syslogfiles.length;j++) {
            CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),op.getNameSpace());
            cop.addKey(LOG_NAME,new CIMValue(syslogfiles[j]));
            cop.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
	    v.addElement(cop);
        }

	CIMObjectPath ref[] = new CIMObjectPath[v.size()];
	v.toArray(ref);

	return ref;
    }

    /**
     * Uses the same listing and error rules as enumerateInstanceNames, but builds a full instance
     * for each file name.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
                                            boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
                                            String[] propertyList,
                                            CIMClass cimClass)
        throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}
	Vector v = new Vector();
        String lname = null;
        String files[] = null;
        String syslogfiles[] = null;

        try {
            files = logsvc.listLogFiles();
        }
        catch(AdminLogException e) {
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
        }

        try {
            syslogfiles = logsvc.listSyslogFiles();
        }
        catch(AdminLogException e) {
            if(files == null) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
            }
        }

        for(int j = 0;files != null && files.length > 0 && j < files.length;j++) {
		CIMInstance inst = getCIMInstance(cimClass,files[j],localOnly,includeQualifiers,includeClassOrigin,propertyList);
		// getCIMInstance already filters unless localOnly is set. In that case it returns Type and
		// Version unfiltered, and this call is the only filter applied.
		inst = inst.filterProperties(propertyList,includeQualifiers,includeClassOrigin);
		v.addElement(inst);
		    
        }

	// Syslog instances are appended after all WBEM log instances.
	for(int j = 0; syslogfiles != null
			&& syslogfiles.length > 0
			&& j < syslogfiles.length;j++) {
		CIMInstance inst = getCIMInstance(cimClass,syslogfiles[j],localOnly,includeQualifiers,includeClassOrigin,propertyList);
		inst = inst.filterProperties(propertyList,includeQualifiers,includeClassOrigin);
		v.addElement(inst);
	}

	CIMInstance cimInstances[] = new CIMInstance[v.size()];
	v.toArray(cimInstances);

	return cimInstances;
    }
        
/**
   Provider is not yet supporting modify operation
 */
    
    public void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
	
	// Unsupported.  All properties are readonly.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Log files cannot be created through CIM; they come only from the LogService file listing.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance instance) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	
	// The purge right is checked before the path is even parsed, so an unauthorized caller gets
	// the rights error even when the Name key is missing.
	provUtil.checkRights(LOGSVC_PURGE_RIGHT,cop);

	String lname = null;

        CIMProperty cp = null;
        Enumeration keys = cop.getKeys().elements();
        for(; keys.hasMoreElements();) {
            cp = (CIMProperty)keys.nextElement();
            if(cp.getName().equalsIgnoreCase(LOG_NAME)) {
                lname = (String)cp.getValue().getValue();
            }
        }

        if(lname == null) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

	// Deleting an instance clears its log through clearLog, which rejects syslog files with
	// CIM_ERR_NOT_SUPPORTED. The Integer it returns is discarded.
	clearLog(lname);

	return;
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query, String ql, CIMClass cc ) throws CIMException {

	// The query string is turned into bytes with the platform default charset. It is always parsed
	// as WQL; ql is not consulted.
	ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(bais);
	SelectExp select = null;
	SelectList slist = null;
	NonJoinExp nje = null;
	QueryExp qexp = null;
	CIMInstance cins[] = null;

	Vector v = new Vector();

	try {
	    select = parser.querySpecification();
	    slist = select.getSelectList();
	    nje = (NonJoinExp)select.getFromClause();
	    qexp = select.getWhereClause();
	    cins = null;
	    // Full, unfiltered instances are enumerated, so the WHERE clause can test any property
	    // before the select list narrows the result.
	    cins = enumerateInstances(cop,false,false,false,null,cc);
	    for(int j = 0;cins != null && j < cins.length;j++) {
		// Without a WHERE clause every instance passes. Each match is projected through the select
		// list before it is collected.
		if(qexp != null) {
		    if(qexp.apply(cins[j])) {
			CIMInstance tempin = slist.apply(cins[j]);
			v.addElement(tempin);
		    }
		}
		else {
		    CIMInstance tempin = slist.apply(cins[j]);
		    v.addElement(tempin);
		}
	    }
	}

	catch(Exception e) {
	    // Every failure, including parse errors and CIMExceptions from enumeration, is rethrown as
	    // CIM_ERR_FAILED carrying the original text, so the original error code is lost.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	}

	cins = new CIMInstance[v.size()];
	v.toArray(cins);

	return cins;
    }
        


    /**
     * Synchronized, so method calls on one provider instance run one at a time. The instance
     * operations above are not synchronized against them.
     */
    public synchronized CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams) throws CIMException {
	
	CIMValue cv = null;
	String lname = null;
        CIMProperty cp = null;
        Enumeration keys = op.getKeys().elements();

        // The Name key is collected up front, but only ClearLog, FreezeLog and GetLogSize insist
        // on it; getList reads the key again itself.
        if(keys != null) {
            for(; keys.hasMoreElements();) {
                cp = (CIMProperty)keys.nextElement();
		if(cp.getName().equalsIgnoreCase(LOG_NAME)) {
		    lname = (String)cp.getValue().getValue();
		}
	    }
	}

	// Method names are matched ignoring case. The rights check comes before the Name check, so an
	// unauthorized caller is refused before the key matters.
	if(methodName.equalsIgnoreCase("ClearLog")) {
	    provUtil.checkRights(LOGSVC_PURGE_RIGHT,op);
	    if(lname == null) {
		throw new CIMException(CIMException.CIM_ERR_FAILED);
	    }
	    cv = new CIMValue(clearLog(lname));
	}



	else if(methodName.equalsIgnoreCase("PositionToFirstRecord")) {
	    // The record-positioning and record-editing methods all fail with CIM_ERR_NOT_SUPPORTED,
	    // and no rights check is made for them.
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("PositionAtRecord")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("GetRecord")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("DeleteRecord")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("WriteRecord")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("CancelIteration")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("FreezeLog")) {
 	    // FreezeLog needs the same purge right as ClearLog, because freezing the current log is
 	    // done by clearing it.
 	    provUtil.checkRights(LOGSVC_PURGE_RIGHT,op);
	    if(lname == null) {
		throw new CIMException(CIMException.CIM_ERR_FAILED);
	    }
	    cv = new CIMValue(freezeLog(lname));
	}
	else if(methodName.equalsIgnoreCase("FlagRecordForOverwrite")) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	else if(methodName.equalsIgnoreCase("ListRecordsInLog")) {
	    // Listing records and the three read queries below only require an authenticated caller,
	    // not the read right.
	    provUtil.checkAuthenticated();
	    cv = getList(op,inParams,outParams);
	}
	else if(methodName.equalsIgnoreCase("GetLogSize")) {
	    provUtil.checkAuthenticated();
	    if(lname == null) {
		throw new CIMException(CIMException.CIM_ERR_FAILED);
	    }
	    cv = new CIMValue(getLogFileSize(lname,outParams));
	}
	else if(methodName.equalsIgnoreCase("GetSyslogSwitch")) {
 	    provUtil.checkAuthenticated();
	    cv = new CIMValue(getSyslogSwitch(outParams));
	}
	else if(methodName.equalsIgnoreCase("GetLogDirectory")) {
	    provUtil.checkAuthenticated();
	    cv = new CIMValue(getLogFileDir(outParams));
	}
	else {
	    // Any other method name ends here, with the text NO_SUCH_METHOD as the exception
	    // identifier.
	    throw new CIMException("NO_SUCH_METHOD");
	}

	return cv;
    }


    /**
     * Makes no rights check itself; deleteInstance and invokeMethod check the purge right before
     * calling it.
     */
    public Integer clearLog(String name) throws CIMException {


	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	try {
	    String type = logsvc.getLogType(name);
	    // The type is compared with Syslog ignoring case. Syslog files cannot be cleared, and any
	    // other type, including one this provider does not recognize, goes to LogService.clearLog.
	    if(type.equalsIgnoreCase("Syslog")) {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	    }
	    else {
		logsvc.clearLog(name);
	    }
	    // Success always returns 0; every failure is thrown rather than reported as a nonzero
	    // code.
	    return new Integer(0);
	}
	catch(AdminLogException ale) {
	    throw (new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, ale.getLocalizedMessage()));
	}


    }


    public Integer freezeLog(String name) throws CIMException {

    	String currentLog = null;

	try {
	    if(logsvc == null) {
		logsvc = LogService.getInstance();
	    }
	    currentLog = logsvc.getCurrentLogFileName();
	}
	catch(AdminLogException e) {
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	}

	// Only the current log, matched ignoring case, is acted on: it is cleared and 0 is returned.
	// For any other name nothing happens and null is returned, which invokeMethod wraps in a
	// CIMValue. getCIMInstance reports every non-current WBEM log as already frozen.
	if(currentLog.equalsIgnoreCase(name)) {
	    return clearLog(name);
	}
	else {
	    return null;
	}

    }

    /**
     * The same size goes into outParams and is returned, so invokeMethod delivers it both as an
     * output parameter and as the method result.
     */
    public Long getLogFileSize(String name,Vector outParams) throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	CIMValue cv = null;
	try {
	    Long size = new Long(logsvc.getLogFileSize(name));
	    cv = new CIMValue(size);
	    outParams.addElement(cv);
	    return size;
	}
	catch(AdminLogException ale) {
	    throw (new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, ale.getLocalizedMessage()));
	}

    }

    public Integer getSyslogSwitch(Vector outParams) throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	CIMValue cv = null;
	String val = logsvc.getSyslogSwitch();
	// When LogService reports no switch value, -1 is returned and outParams is left untouched.
	// Otherwise the string is added to outParams and 0 is returned.
	if(val != null) {
	    cv = new CIMValue(val);
	    outParams.addElement(cv);
	    return new Integer(0);
	}
	else {
	    return new Integer(-1);
	}
    }

    public Integer getLogFileDir(Vector outParams) throws CIMException {
	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	CIMValue cv = null;
	String val = logsvc.getLogFileDir();
	// Follows the same convention as getSyslogSwitch: 0 with the directory added to outParams, or
	// -1 with nothing added.
	if(val != null) {
	   cv = new CIMValue(val);
	   outParams.addElement(cv);
	   return new Integer(0);
	}
	else {
	    return new Integer(-1);
	}
    }




    private CIMValue getList(CIMObjectPath cop,Vector inParams,Vector outParams) throws CIMException {

	Vector lrv = null;
	String filter = null;

	CIMValue cvret = null;

        CIMProperty cp = null;
        String lname= null;
        Enumeration keys = cop.getKeys().elements();
        for(; keys.hasMoreElements();) {
            cp = (CIMProperty)keys.nextElement();
            if(cp.getName().equalsIgnoreCase(LOG_NAME)) {
                lname = (String)cp.getValue().getValue();
            }
        }

        if(lname == null) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

	// The filter comes from the first input parameter. If it is not a String, the cast failure is
	// swallowed and the listing runs unfiltered.
	if(inParams != null && inParams.size() > 0) {
	    try {
		CIMValue cv = (CIMValue)inParams.elementAt(0);
		filter = (String)cv.getValue();
	    }
	    catch(Exception e) {
	    }
	}

	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}

	LogFilter lf = null;
	Vector v = new Vector();

	try {
	    String type = logsvc.getLogType(lname);
	    // Syslog files return their raw record strings. outParams always receives two values, the
	    // string array and the label Syslog, even when there are no records.
	    if(type.equalsIgnoreCase("Syslog")) {
		String APIV[] =  logsvc.getSyslogRecords(lname);
		for(int j = 0;APIV != null && j < APIV.length;j++) {
		    v.addElement(APIV[j]);
		}

		CIMDataType cdt = new CIMDataType(CIMDataType.STRING_ARRAY);
		outParams.addElement(new CIMValue(v,cdt));
		outParams.addElement(new CIMValue("Syslog", new CIMDataType(CIMDataType.STRING)));
		return new CIMValue(new Integer(0));
	    }
	}
	catch(AdminLogException ale) {
	    throw (new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, ale.getLocalizedMessage()));
	}

	Vector lv = null;
	try {
	    long numRecords = 0;
	    long recordId = 0;
	    if(filter != null) {
		lf = new LogFilter(filter);
		// the filter is not restricted to a file name here
		lf.setFileName(null);
		// The record count is the file's current count, so the whole log is requested starting at
		// record id 0. The cast to int truncates counts above Integer.MAX_VALUE.
		numRecords = numRecords + logsvc.getNumRecords(lname);
		lv = logsvc.getList((int)numRecords,lf,recordId,lname);
	    }

	    else {
		// With no filter, a default LogFilter is used. Otherwise this branch matches the filtered
		// one.
		lf = new LogFilter();
		numRecords = numRecords + logsvc.getNumRecords(lname);
		lv = logsvc.getList((int)numRecords,lf,recordId,lname);
	    }

	}
	catch(AdminLogException ale) {
	    throw (new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, ale.getLocalizedMessage()));
	}

	int n = 0;
	// The WBEM output parameters are added only when at least one record comes back. For an empty
	// log, outParams stays empty while 0 is still returned, unlike the syslog branch.
	if(lv != null && lv.size() > 0) { 
	    for(Enumeration e = lv.elements();e.hasMoreElements();++n) {
		LogRecord lr = (LogRecord)e.nextElement();
		v.addElement(lr.formatRecord());
	    }

	    CIMDataType cdt = new CIMDataType(CIMDataType.STRING_ARRAY);
	    outParams.addElement(new CIMValue(v,cdt));
	    outParams.addElement(new CIMValue("WBEM Log", new CIMDataType(CIMDataType.STRING)));
	}

	// Both branches report 0; failures are thrown instead.
	return new CIMValue(new Integer(0));
    }

/**
 * Builds one instance from LogService data for the named file, then applies the caller's property
 * filter.
 */
private CIMInstance getCIMInstance(CIMClass cimClass, String lname,
                                    boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
                                    String[] propertyList)
        throws CIMException {

	if(logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    }
	    catch(AdminLogException e) {
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	    }
	}


        long tempcomp = 0;
        long tempchange = 0;
        long tempnotify = 0;
        String tempname = "";
        String tempdesc = "";
        long maxlogsize = 0;
        int logpercentfull = 0;
        long timeofstart = 0;
        long timeofchange = 0;
	String type = null;
	String version = null;
        long maxlogfilesize = 0;
        long logheadersize = 0;
        long recordheadersize = 0;
        String logheaderformat = null;
        String recordheaderformat = null;
        long numrecords = 0;


	CIMInstance cii = cimClass.newInstance();

	Date timeOfStartup = null;
	Vector capabilities = new Vector();
	Vector capabilityDescriptions = new Vector();
	String otherPolicyDescription = "";
	// These defaults apply to any type other than Syslog or WBEM Log: overwrite policy 0,
	// character set 0, not frozen and no capabilities.
	UnsignedInt16 policy = new UnsignedInt16("0");
	boolean isFrozen = false;

	UnsignedInt16 charSet = new UnsignedInt16("0");
	String caption = "Message Log File";
	Date changedDate;
	String currentLog;

	try {
	    CIMValue cvt = null;
	    CIMProperty cp = null;
	    CIMDateTime strt;

	    // All LogService reads happen together inside one try, so any single AdminLogException
	    // aborts the whole instance.
	    type = logsvc.getLogType(lname);
	    version = logsvc.getLogVersion(lname);
	    maxlogfilesize = logsvc.getMaxLogFileSize(lname);
	    logheadersize = logsvc.getLogHeaderSize(lname);
	    recordheadersize = logsvc.getRecordHeaderSize(lname);
	    logheaderformat = logsvc.getLogHeaderFormat(lname);
	    recordheaderformat = logsvc.getRecordHeaderFormat(lname);
	    numrecords = logsvc.getNumRecords(lname);
	    logpercentfull = logsvc.getLogPercentageFull(lname);
	    tempcomp = logsvc.getTimeOfLastChange(lname);
            changedDate = new Date(tempcomp);
	    currentLog = logsvc.getCurrentLogFileName();

	    // A start time of 0 or less leaves timeOfStartup null, and InstallDate is then left out of
	    // the instance.
	    long timeOfStart = logsvc.getStartDate(lname);
	    if(timeOfStart > 0) {
		timeOfStartup = new Date(timeOfStart);
	    }
	}
	catch(AdminLogException e) {
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	}

	cii.setProperty(SOLARIS_LOG_VERSION, new CIMValue(version));
	cii.setProperty(SOLARIS_LOG_TYPE, new CIMValue(type));

        // With localOnly, only Version and Type are set. Name is not included, and the instance is
        // returned without filtering.
        if(localOnly) {
	    return cii;
	}

	cii.setProperty(LOG_CCN, new CIMValue("Solaris_MessageLog"));

	cii.setProperty(LOG_NAME, new CIMValue(lname));


	// Syslog files get capability 8, character set 2, IsFrozen false and overwrite policy 0.
	if(type.equalsIgnoreCase("Syslog")) {
	    for(int j = 0;j < SYSLOG_CAPABILITIES.length;j++) {
		capabilities.addElement(new UnsignedInt16(SYSLOG_CAPABILITIES[j]));
		capabilityDescriptions.addElement(SYSLOG_DESC[j]);
	    }
	    isFrozen = false;
	    charSet = new UnsignedInt16("2");
	}

	else if(type.equalsIgnoreCase("WBEM Log")) {
	    policy = new UnsignedInt16("1");
	    otherPolicyDescription = "The current log is backed up and a new"
		+ " log is created in its place. The log file gets deleted if"
		+ " the total number of logs exceeds the maximum specified"
		+ " through the log service properties file";
	    // A WBEM log counts as frozen unless it is the current log file. For example, with current
	    // log A, file A reports false and any backup file reports true.
	    if(currentLog.equalsIgnoreCase(lname)) {
		isFrozen = false;
	    }
	    else {
		isFrozen = true;
	    }
	    for(int j = 0;j < WBEMLOG_CAPABILITIES.length;j++) {
		capabilities.addElement(new UnsignedInt16(WBEMLOG_CAPABILITIES[j]));
		capabilityDescriptions.addElement(WBEMLOG_DESC[j]);
	    }
	}

	cii.setProperty(LOG_CAPABILITIES, new CIMValue(capabilities));
	cii.setProperty(LOG_CAPABILITY_DESC, new CIMValue(capabilityDescriptions));
	// Sizes and counts are passed as decimal strings into UnsignedInt64 values.
	cii.setProperty(LOG_MAXSIZE, new CIMValue(new UnsignedInt64(Long.toString(maxlogfilesize))));
	cii.setProperty(LOG_HDRSIZE, new CIMValue(new UnsignedInt64(Long.toString(logheadersize))));
	cii.setProperty(LOG_HDRFORMAT, new CIMValue(logheaderformat));
	// MaxRecordSize, MaxNumberOfRecords and RecordLastChanged are fixed at 0, TimeWhenOutdated is
	// the epoch, and LastChange is fixed at 1.
	cii.setProperty(LOG_MAXRECSIZE, new CIMValue(new UnsignedInt64("0")));
	cii.setProperty(LOG_RECHDRSIZE, new CIMValue(new UnsignedInt64(Long.toString(recordheadersize))));
	cii.setProperty(LOG_RECHDRFORMAT, new CIMValue(recordheaderformat));
	cii.setProperty(LOG_MAXREC, new CIMValue(new UnsignedInt64("0")));
	cii.setProperty(LOG_NUMREC, new CIMValue(new UnsignedInt64(Long.toString(numrecords))));
	cii.setProperty(LOG_OVERWRITEPOLICY, new CIMValue(policy));
	cii.setProperty(LOG_OTHERPOLICYDESC, new CIMValue(otherPolicyDescription));
	cii.setProperty(LOG_TIMEOUTDATED, new CIMValue(new CIMDateTime(new Date(0))));
	cii.setProperty(LOG_PERCENTFULL, new CIMValue(new UnsignedInt8(Integer.toString(logpercentfull))));
	cii.setProperty(LOG_LASTCHANGE, new CIMValue(new UnsignedInt8("1")));
	cii.setProperty(LOG_TIMEOFLASTCHANGE, new CIMValue(new CIMDateTime(changedDate)));
	cii.setProperty(LOG_RECORDCHANGED, new CIMValue(new UnsignedInt64("0")));
	cii.setProperty(LOG_ISFROZEN, new CIMValue(new Boolean(isFrozen)));
	cii.setProperty(LOG_CHARACTERSET, new CIMValue(charSet));
	if(timeOfStartup != null) {
	    cii.setProperty(LOG_INSTALLDATE, new CIMValue(new CIMDateTime(timeOfStartup)));
	}
	cii.setProperty(LOG_STATUS, new CIMValue("Unknown"));
	cii.setProperty(LOG_CAPTION, new CIMValue(caption));
	// The description is built from the type, so a syslog file reads File containing Syslog
	// records.
	cii.setProperty(LOG_DESC, new CIMValue("File containing " + type + " records"));

        CIMInstance filteredInst = cii.filterProperties(propertyList,includeQualifiers,includeClassOrigin);

        return filteredInst;
}

}
