package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;

/**
    Solaris_RecordInLog provider. <br>
    Associates a Solaris_MessageLog with the log records it contains.
    Records of WBEM logs are presented as Solaris_LogEntry instances,
    records of other logs as Solaris_SysLogRecord instances. <br>

    Instances of the association can not be created, modified, deleted
    or enumerated directly; they are reached through the associator
    and reference calls.
    <br>
    @see Solaris_LogEntry
    @see LogService

*/

public class Solaris_RecordInLog implements
    InstanceProvider,
    AssociatorProvider,
    Authorizable {

    public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";
    public static final String MESG_LOG = "MessageLog";
    public static final String SOLARIS_REC_INLOG = "Solaris_RecordInLog";
    public static final String SOLARIS_MESG_LOG = "Solaris_MessageLog";
    public static final String SOLARIS_LOG_REC = "Solaris_MessageLogRecord";
    public static final String SOLARIS_SYSLOG_REC = "Solaris_SysLogRecord";
    public static final String SOLARIS_LOG_ENTRY = "Solaris_LogEntry";
    public static final String LOG_REC = "LogRecord";
    /**
     * Separator inside a Solaris_LogEntry RecordID, between the record id and the hash code, e.g.
     * "42@%#-17".
     */
    public static final String MARKER = "@%#";
    public static final String CCN = "CreationClassName";
    public static final String NAME = "Name";
    public static final String LOG_CCN = "LogCreationClassName";
    public static final String LOG_NAME = "LogName";
    public static final String RECORD_ID = "RecordID";
    public static final String RECORD_CCN = "CreationClassName";
    public static final String RECORD_TIME = "MessageTimestamp";
    public static final String RECORD_FORMAT = "DataFormat";
    public static final String RECORD_DATA = "RecordData";
    public static final String RECORD_CATEGORY = "Category";
    public static final String RECORD_SEVERITY = "Severity";
    public static final String RECORD_SOURCE = "Source";
    public static final String RECORD_USER = "UserName";
    public static final String RECORD_CLIENT = "ClientMachineName";
    public static final String RECORD_SERVER = "ServerMachineName";
    public static final String RECORD_SUMMARY = "SummaryMessage";
    public static final String RECORD_DETAIL = "DetailedMessage";
    public static final String RECORD_SYSLOG = "SyslogFlag";
    public static final String MESGLOG_NAME = "Name";
    
    private LogService logsvc = null;
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;

    /**
     * intializes the provider.
     * @param ch handle provided by the cimom to use to communicate
     *  with the cimom.
     *
     * @exception CIMException Thrown if an unhandled exception occurs.
     */

    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomhandle = ch;
        provUtil = new ProviderUtility(ch, "Logging Service");
    }

    /**
     * cleans up the provider and prepares it to be unloaded. This
     * is always the last command issued to the provider before it
     * is no longer referenced.
     *
     * @exception CIMException Thrown if an unhandled exception occurs.
     */

    public void cleanup() throws CIMException {
    }


    /**
     * Retrieves an instance from the WBEM provider
     *
     * @param cop contains the path to the instance which is requested.
     * @param localOnly If true, only set properties that are
     * in the class of the instance (a.k.a version in the class). Otherwise
     * return all set properties in the instance.
     * @param includeQualifiers If true, include qualifers in return. Otherwise
     * do not.
     * @param propertyList If NULL, return all properties in the instance,
     * otherwise return only the properties that match (by case) to the
     * properties in the array. <p> Specifying an empty array here will
     * have indeterminate results.
     * @param cc contains the class instance of this namespace and
     * class.
     * @exception CIMException If there's an error retrieving this instance.
     * @return CIMInstance built from the MessageLog and LogRecord keys
     * of the given path.
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {

	// The association is built from the MessageLog and LogRecord keys of cop alone. Nothing checks
	// that the log or the record exists. A missing key leaves that property holding a null value,
	// and a repeated key name keeps the last one seen.
	CIMObjectPath logname = null;
	CIMObjectPath logrec = null;

	// key loop
	Enumeration e = cop.getKeys().elements();
	while (e.hasMoreElements()) {
	    CIMProperty cp = (CIMProperty) e.nextElement();

	    if (cp.getName().equalsIgnoreCase(MESG_LOG))
		logname = (CIMObjectPath) cp.getValue().getValue();
		
	    if (cp.getName().equalsIgnoreCase(LOG_REC))
		logrec = (CIMObjectPath) cp.getValue().getValue();
	}

	CIMInstance ci = cc.newInstance();
	ci.setProperty(MESG_LOG, new CIMValue(logname));
	ci.setProperty(LOG_REC, new CIMValue(logrec));

	// localOnly trims the instance before the property list and qualifier filters are applied.
	if (localOnly)
	    ci = ci.localElements();

	return ci.filterProperties(propertyList, includeQualifiers,
	    includeClassOrigin);

    }

    /**
     * Enumeration of instance names is not supported by this provider.
     * @param cop contains the objectpath to the class.
     * @param cc contains the class instance of this namespace and
     * class.
     * @exception CIMException NOT_SUPPORTED always.
    **/
    public CIMObjectPath [] enumerateInstanceNames(CIMObjectPath cop,
        CIMClass cc) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Enumeration of instances is not supported by this provider.
     * @param cop contains the objectpath to the class.
     * @param localOnly unused.
     * @param includeQualifiers unused.
     * @param includeClassOrigin unused.
     * @param propertyList unused.
     * @param cc contains the class instance of this namespace and
     * class.
     * @exception CIMException NOT_SUPPORTED always.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
        boolean localOnly, boolean includeQualifiers,
        boolean includeClassOrigin,
        String[] propertyList, CIMClass cc) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Setting an instance is not supported by this provider.
     *
     * @param cop contains the objectpath to the instance
     * which is set to this instance.
     * @param ci contains all of the properties which are set in this
     * object.
     * @exception CIMException NOT_SUPPORTED always.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Creating an instance is not supported by this provider.
     * @param cop contains the objectpath to the instance
     * which is to be created.
     * @param ci contains all of the properties which are set in this
     * object.
     * @exception CIMException NOT_SUPPORTED always.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Deleting an instance is not supported by this provider.
     * @exception CIMException NOT_SUPPORTED always.
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /** 
     * Queries are not supported by this provider.
     * @param cop path giving the namespace to get the results from.
     * @param query is the query string.
     * @param queryLanguage language the query is in.
     * @param cc contains the class instance of this namespace and
     * class.
     * @exception CIMException NOT_SUPPORTED always.
    **/
    public CIMInstance [] execQuery(CIMObjectPath cop, String query,
        String queryLanguage, CIMClass cc) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }





    ///////////////////////////	
    //
    // Associator Provider
    //
    //////////////////////////////
    

    



/**
     * return the instances associated with the given object.
     *
     * <dt><B>Parameters:</B>
     *
     * <dl><dd>CIMObjectPath - assocName</dd></dl>
     *
     * <dl><dd>CIMObjectPath - objectName</dd></dl>
     *
     * <dl><dd>String - resultClass</dd></dl>
     *
     * <dl><dd>String - role</dd></dl>
     *
     * <dl><dd>String - resultRole</dd></dl>
     *
     * <dl><dd>Boolean - includeQualifiers</dd></dl>
     *
     * <dl><dd>Boolean- includeClassOrigin</dd></dl>
     *
     * <dl><dd>String[] - propertyList</dd></dl>
     *
     * </dt>
     *
     * <dt><B>Returns:</B>
     *
     * <dl><dd>Vector - Vector&lt;CIMInstance&gt;
     * the records of a Solaris_MessageLog, or the Solaris_MessageLog
     * of a Solaris_MessageLogRecord.
     *
     * </dd></dl>
     *
     * </dt>
    **/
    public Vector associators(CIMObjectPath assocName, 
	CIMObjectPath objectName, String resultClass,  
	String role, String resultRole, 
        boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertyList) throws CIMException {

	// For a Solaris_MessageLog, every record of that log is read through LogService and converted.
	// For a Solaris_MessageLogRecord, the one owning log is fetched from the CIMOM. role must be
	// null or name the role of objectName, otherwise NOT_FOUND. A LogService failure becomes
	// GENERAL_EXCEPTION.
	provUtil.checkRights(LOGSVC_READ_RIGHT, objectName);
	CIMInstance ci = null;
	CIMObjectPath tempOp = null;

	// LogService is fetched on the first associator call and kept. If getInstance fails, the field
	// stays null, so the next call tries again. The failure reaches the client as
	// GENERAL_EXCEPTION.
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException ex) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
			ex.getLocalizedMessage());
	    }
	}

	// Returned in every case regardless of success
	Vector records = new Vector();

        // Dispatch is on the class name of objectName, ignoring case. A path of any other class is
        // rejected with NOT_FOUND, and that includes Solaris_LogEntry and Solaris_SysLogRecord.
        if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {

	    // only the MessageLog role applies here
	    if ((role != null) && (!role.equalsIgnoreCase(MESG_LOG)))
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        if (cp.getName().equalsIgnoreCase(MESGLOG_NAME))
		    logName = (String) cp.getValue().getValue();
            }

            CIMClass cc = null;
            Vector recs = new Vector();

	    try {

	        String logtype = logsvc.getLogType(logName);

	        // is of Log type WBEM?
	        if (logtype.equalsIgnoreCase("WBEM Log")) {
		
		    // The count is narrowed to int before it is used as the size for getList. A count
		    // above Integer.MAX_VALUE would wrap.
		    int numRec = (int) logsvc.getNumRecords(logName);
		    LogFilter filt = new LogFilter();
		    filt.setFileName(logName);

		    recs = logsvc.getList(numRec, filt, 0L, logName);

		    // for each record, fill out a CIMInstance and 
		    // insert into the vector;

	            cc = cimomhandle.getClass(new CIMObjectPath(SOLARIS_LOG_ENTRY),
			false, true, true, null);

		    Enumeration allRecs = recs.elements();
		
		    while (allRecs.hasMoreElements()) {

		        LogRecord rec = (LogRecord)allRecs.nextElement();

		        ci = logToCim(cc, rec, logName);
		        records.addElement(ci.filterProperties(propertyList,
			includeQualifiers,includeClassOrigin));


		    }

		} else {
		    // any other log is presented as syslog records
		    
                    cc = cimomhandle.getClass(new CIMObjectPath(SOLARIS_SYSLOG_REC),
                        false, true, true, null);

	            // A null array is treated as an empty log and adds no records.
	            String[] sysrec = logsvc.getSyslogRecords(logName);
		    int j = 0;

		    // syslog records have no record id of their own;
		    // the index in the returned list is used instead
		    while ((sysrec != null) && (j < sysrec.length)) {
		    
		        ci = cc.newInstance();

		    	ci.setProperty(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG)); 
		    	ci.setProperty(LOG_NAME, new CIMValue(logName)); 
		    	ci.setProperty(RECORD_CCN, new CIMValue(SOLARIS_SYSLOG_REC));
		    	ci.setProperty(RECORD_FORMAT, new CIMValue("Unknown")); 
		    	ci.setProperty(RECORD_DATA, new CIMValue(sysrec[j]));
		    	ci.setProperty(RECORD_ID, new CIMValue(String.valueOf(j)));
		    	// As in associatorNames, MessageTimestamp is the time of this call, not the time
		    	// the line was written.
		    	ci.setProperty(RECORD_TIME, 
			    new CIMValue(new CIMDateTime(new Date())));

		        records.addElement(ci.filterProperties(propertyList,
			   includeQualifiers,includeClassOrigin));

			j++;
            		
               	    }
                }

	    } catch (AdminLogException ex) {
		 throw new CIMProviderException("GENERAL_EXCEPTION", 
			ex.getLocalizedMessage());
	    }
	
        } else if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {

	    // only the LogRecord role applies here
	    if ((role != null) && (!role.equalsIgnoreCase(LOG_REC)))
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

	    // resultClass only sets the class name of the path that is looked up. The keys are always
	    // Name and CreationClassName=Solaris_MessageLog. Errors from the CIMOM lookup below
	    // propagate unchanged.
	    if (resultClass != null) {
		 tempOp = new CIMObjectPath(resultClass);
                 tempOp.setNameSpace(assocName.getNameSpace());

	     } else {
		
		tempOp = new CIMObjectPath(SOLARIS_MESG_LOG);
		tempOp.setNameSpace(assocName.getNameSpace());

	    }

	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        if (cp.getName().equalsIgnoreCase(LOG_NAME))
		    logName = (String) cp.getValue().getValue();
            }

	    // If objectName has no LogName key, logName stays null and the Name key is added with a
	    // null value.
	    tempOp.addKey(NAME, new CIMValue(logName));
	    tempOp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

	    ci = cimomhandle.getInstance(tempOp, false,
		true, true, null);

	    records.addElement(ci.filterProperties(propertyList, 
		includeQualifiers, includeClassOrigin));

        } else {
	    throw new CIMException("CIM_ERR_NOT_FOUND", objectName);
	}

	return records;
    }


/**
     * return the paths of the objects associated with the given object.
     *
     * <dt><B>Parameters:</B>
     *
     * <dl><dd>CIMObjectPath - assocName</dd></dl>
     *
     * <dl><dd>CIMObjectPath - objectName</dd></dl>
     *
     * <dl><dd>String - resultClass</dd></dl>
     *
     * <dl><dd>String - role</dd></dl>
     *
     * <dl><dd>String - resultRole</dd></dl>
     *
     * </dt>
     *
     * <dt><B>Returns:</B>
     *
     * <dl><dd>CIMObjectPath[] - the record paths of a Solaris_MessageLog,
     * or the Solaris_MessageLog path of a Solaris_MessageLogRecord.
     *
     * </dd></dl>
     *
     * </dt>
    **/
 
    public CIMObjectPath[] associatorNames(CIMObjectPath assocName, 
	CIMObjectPath objectName, String resultClass,  
	String role, String resultRole) throws CIMException {

	// Same dispatch and role rules as associators, but only paths are returned. Nothing is read
	// from the CIMOM, so the log path in the record branch is built without checking that the log
	// exists.
	provUtil.checkRights(LOGSVC_READ_RIGHT, objectName);
	CIMObjectPath tempOp = null;

    	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
            } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
    	}

    	// for each record, fill out a CIMObjectPath and add it

    	Vector records = new Vector();

        if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG))
        {

	    // only the MessageLog role applies here
	    if ((role != null) && (!role.equalsIgnoreCase(MESG_LOG)))
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        // NAME and MESGLOG_NAME are the same string, so this reads the same key that
	        // associators reads.
	        if (cp.getName().equalsIgnoreCase(NAME))
		    logName = (String) cp.getValue().getValue();

            }


            CIMClass cc = null;
            Vector recs = new Vector();

	    try {

	        String logtype = logsvc.getLogType(logName);


	    if (logtype.equalsIgnoreCase("WBEM Log")) {
		
		// The count is narrowed to int here too. A count above Integer.MAX_VALUE would wrap.
		int numRec = (int) logsvc.getNumRecords(logName);
		LogFilter filt = new LogFilter();
		filt.setFileName(logName);

		recs = logsvc.getList(numRec, filt, 0L, logName);

		cc = cimomhandle.getClass(new CIMObjectPath(SOLARIS_LOG_ENTRY),
		    false, true, true, null);

		// for each record, fill out a CIMObjectPath and 
		// insert into the vector;

		Enumeration allRecs = recs.elements();
		
		while (allRecs.hasMoreElements()) {

		    LogRecord rec = (LogRecord)allRecs.nextElement();

	            long recordId = rec.getRecordId();

	            int hashcode = (int)rec.getHashCode();

	            String id_str = String.valueOf(recordId);
	            String hash_str = String.valueOf(hashcode);	
	            // Same RecordID format as logToCim: record id, MARKER, then the hash code narrowed
	            // to int. Keep the two in step so these paths name the instances that associators
	            // returns.
	            String record_id_str = id_str + MARKER + hash_str;

		    CIMObjectPath cop = new CIMObjectPath(SOLARIS_LOG_ENTRY);
	    	    cop.setNameSpace(assocName.getNameSpace());

		    cop.addKey(RECORD_ID, new CIMValue(record_id_str));
		    // LogName comes from the record's own file name, not from the name given in the
		    // request.
		    cop.addKey(LOG_NAME, new CIMValue(rec.getFileName()));
		    cop.addKey(RECORD_TIME, new CIMValue( 
			    new CIMDateTime(rec.getDate())));
		    cop.addKey(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG));
		    cop.addKey(RECORD_CCN, new CIMValue(SOLARIS_LOG_ENTRY));

		    records.addElement(cop);
					
		}
		    // did log type = WBEM
	    } else {	

	    // log wasn't a WBEM one.. so it's a syslog one.
	            String[] sysrec = logsvc.getSyslogRecords(logName);

		    int j = 0;

		    while ((sysrec != null) && (j < sysrec.length)) {
		   
		        CIMObjectPath cop = new CIMObjectPath(SOLARIS_SYSLOG_REC);
			cop.setNameSpace(objectName.getNameSpace());

		        // Syslog lines carry no id of their own, so the key is the line's position in the
		        // array from getSyslogRecords. The id is only as stable as the order of that
		        // array.
		        cop.addKey(RECORD_ID, new CIMValue(String.valueOf(j)));
			cop.addKey(LOG_NAME, new CIMValue(logName));
		        // The timestamp key is the time of this call, not the time of the line, so two
		        // calls give different paths for the same line.
		        cop.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(new Date())));
		        cop.addKey(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG));
		        cop.addKey(RECORD_CCN, new CIMValue(SOLARIS_SYSLOG_REC));

		        records.addElement(cop);
			j++;
            		
               		}
            	    }
	    } catch (AdminLogException ex) {
		 throw new CIMProviderException("GENERAL_EXCEPTION", 
			ex.getLocalizedMessage());
	    }
	
        } else if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {


	    // only the LogRecord role applies here
	    if ((role != null) && (!role.equalsIgnoreCase(LOG_REC)))
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

	    if (resultClass != null) {
		 tempOp = new CIMObjectPath(resultClass);
                 tempOp.setNameSpace(assocName.getNameSpace());


	     } else {
		
	   	tempOp = new CIMObjectPath(SOLARIS_MESG_LOG);
		tempOp.setNameSpace(assocName.getNameSpace());

	    }

	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        if (cp.getName().equalsIgnoreCase(LOG_NAME)) {
		    logName = (String) cp.getValue().getValue();
		}
            }

	    tempOp.addKey(NAME, new CIMValue(logName));
	    tempOp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

	    records.addElement(tempOp);


        } else {
	    throw new CIMException("CIM_ERR_NOT_FOUND", objectName);
	}

	
	// An empty Vector gives a zero-length array, never null.
	CIMObjectPath [] copArray = new CIMObjectPath[records.size()];
        records.toArray(copArray);
        return copArray;
    }


/**
     * return the association instances that refer to the given object.
     *
     * <dt><B>Parameters:</B>
     *
     * <dl><dd>CIMObjectPath - assocName</dd></dl>
     *
     * <dl><dd>CIMObjectPath - objectName</dd></dl>
     *
     * <dl><dd>String - role</dd></dl>
     *
     * <dl><dd>Boolean - includeQualifiers</dd></dl>
     *
     * <dl><dd>Boolean - includeClassOrigin</dd></dl>
     *
     * <dl><dd>String[] - propertyList</dd></dl>
     *
     * </dt>
     *
     * <dt><B>Returns:</B>
     *
     * <dl><dd>Vector - Vector&lt;CIMInstance&gt; 
     * Vector contains the Solaris_RecordInLog 
     *
     * </dd></dl>
     *
     * </dt>
    **/


    public Vector references(CIMObjectPath assocName, CIMObjectPath objectName,
        String role,  boolean includeQualifiers, 
        boolean includeClassOrigin, String [] propertyList) throws CIMException {

	// Association instances are built from paths alone. For a log, each record path from
	// associatorNames is paired with objectName. For a record, the log path is rebuilt from its
	// LogName key. For any other class the result is an empty Vector rather than NOT_FOUND.
	CIMInstance ci = null;

	Vector assocVec = new Vector();
	CIMObjectPath tempOp = null;
	CIMObjectPath assocOp = new CIMObjectPath(SOLARIS_REC_INLOG);

	assocOp.setNameSpace(objectName.getNameSpace());

	// The class is fetched before dispatch, so a CIMOM failure here is thrown even for objects
	// this method would otherwise ignore.
	CIMClass cc = cimomhandle.getClass(
		new CIMObjectPath(SOLARIS_REC_INLOG),
                false, true, true, null);

        if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {

	    if ((role != null) && (!role.equalsIgnoreCase(MESG_LOG))) 
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

		// role has passed the check above, so it is null or MessageLog and passes the same check
		// inside associatorNames. assocOp carries objectName's namespace, so every record path
		// returned here has that namespace. This call also obtains LogService if no earlier call
		// did.
		CIMObjectPath [] records = associatorNames(assocOp, objectName, 
			SOLARIS_LOG_REC, role, LOG_REC);
		
		for (int i = 0; (records != null) && (i < records.length) ; i++) {

	            CIMObjectPath recOp = records[i];
				
		    ci = cc.newInstance();
			
		    ci.setProperty(MESG_LOG, new CIMValue(objectName));
		    ci.setProperty(LOG_REC, new CIMValue(recOp));

		    assocVec.addElement(ci.filterProperties(propertyList,
			includeQualifiers, includeClassOrigin));

		}


	

	} else if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {


	    if ((role != null) && (!role.equalsIgnoreCase(LOG_REC))) 

		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        if (cp.getName().equalsIgnoreCase(LOG_NAME))
		    logName = (String) cp.getValue().getValue();
            }

	    // The log path is rebuilt from the LogName key alone, with CreationClassName fixed to
	    // Solaris_MessageLog. A missing LogName key gives a null Name.
	    tempOp = new CIMObjectPath(SOLARIS_MESG_LOG);
	    tempOp.setNameSpace(assocName.getNameSpace());
	    tempOp.addKey(NAME, new CIMValue(logName));
	    tempOp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

	    ci = cc.newInstance();

	    ci.setProperty(MESG_LOG, new CIMValue(tempOp));
	    ci.setProperty(LOG_REC, new CIMValue(objectName));

	    assocVec.addElement(ci.filterProperties(propertyList,
		includeQualifiers, includeClassOrigin));

        }

	return assocVec;
    }



/**
     * return the paths of the associations that refer to the given object.
     *
     * <dt><B>Parameters:</B>
     *
     * <dl><dd>CIMObjectPath - assocName</dd></dl>
     *
     * <dl><dd>CIMObjectPath - objectName</dd></dl>
     *
     * <dl><dd>String - role</dd></dl>
     *
     * </dt>
     *
     * <dt><B>Returns:</B>
     *
     * <dl><dd>CIMObjectPath[] - paths of the Solaris_RecordInLog
     * associations
     *
     * </dd></dl>
     *
     * </dt>
    **/


    public CIMObjectPath[] referenceNames(CIMObjectPath assocName, 
	CIMObjectPath objectName, String role) throws CIMException {

	// Same pairing as references, but association paths keyed by MessageLog and LogRecord are
	// returned. For any other class the result is an empty array.
	Vector assocVec = new Vector();
	CIMObjectPath tempOp = null;
	CIMObjectPath assocOp = new CIMObjectPath(SOLARIS_REC_INLOG);

	assocOp.setNameSpace(objectName.getNameSpace());

        if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {

	    if ((role != null) && (!role.equalsIgnoreCase(MESG_LOG))) 
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);

		CIMObjectPath [] records = associatorNames(assocOp, objectName, 
			SOLARIS_LOG_REC, role, LOG_REC);
		
		for (int i = 0; (records != null) && (i < records.length) ; i++) {

	            CIMObjectPath recOp = records[i];
		    tempOp = new CIMObjectPath(SOLARIS_REC_INLOG);
		    tempOp.setNameSpace(assocName.getNameSpace());

		    tempOp.addKey(MESG_LOG, new CIMValue(objectName));
		    tempOp.addKey(LOG_REC, new CIMValue(recOp));

		    assocVec.addElement(tempOp);

		}



    } else if (objectName.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {

	    if ((role != null) && (!role.equalsIgnoreCase(LOG_REC))) 
		throw new CIMProviderException("CIM_ERR_NOT_FOUND", role);


	    // get the log name
	    String logName = null;
            Enumeration e = objectName.getKeys().elements();
            while (e.hasMoreElements()) {
	        CIMProperty cp = (CIMProperty) e.nextElement();

	        if (cp.getName().equalsIgnoreCase(LOG_NAME))
		    logName = (String) cp.getValue().getValue();
            }

	    tempOp = new CIMObjectPath(SOLARIS_MESG_LOG);
	    tempOp.setNameSpace(assocName.getNameSpace());

	    tempOp.addKey(NAME, new CIMValue(logName));
	    tempOp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

	    assocOp = new CIMObjectPath(SOLARIS_REC_INLOG);
	    assocOp.setNameSpace(assocName.getNameSpace());

	    assocOp.addKey(MESG_LOG, new CIMValue(tempOp));
	    assocOp.addKey(LOG_REC, new CIMValue(objectName));

	    assocVec.addElement(assocOp);

        }

	CIMObjectPath [] copArray = new CIMObjectPath[assocVec.size()];
        assocVec.toArray(copArray);
        return copArray;
    }




    	/*
     * Does the actual conversion of a LogRecord into a CIMInstance.
     * The RecordID is built from the record id and the hash code,
     * joined by MARKER.
     *
     * @param cc CIMClass equivalent to SOLARIS_LOG_ENTRY in the given namespace.
     * @param rec LogRecord directly returned from LogService
     * @param fileName The log that this was retrieved from
     * @exception CIMException if a property can not be set
     * @return cim compatible representation of this logrecord.
     */

    private CIMInstance logToCim(CIMClass cc, LogRecord rec, String fileName) throws CIMException {

        // The class passed in must be Solaris_LogEntry or compatible with it, since every property
        // below is set by name. Only the syslog flag and the string fields come straight from the
        // record. RecordID and the class-name keys are derived here.
        CIMInstance ci = cc.newInstance();

        long recordId = rec.getRecordId();
        int hashcode = (int)rec.getHashCode();

        String id_str = String.valueOf(recordId);
        String hash_str = String.valueOf(hashcode);	
        // The RecordID is the record id and the hash code narrowed to int, joined by MARKER. For
        // example, id 42 and hash code -17 give "42@%#-17". associatorNames builds the same
        // string, so change both together or the paths it returns will stop matching these
        // instances.
        String record_id_str = id_str + MARKER + hash_str;

        ci.setProperty(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG)); 
        ci.setProperty(RECORD_CCN, new CIMValue(SOLARIS_LOG_ENTRY));
        ci.setProperty(RECORD_ID, new CIMValue(record_id_str));
        ci.setProperty(LOG_NAME, new CIMValue(fileName)); 
	// Unlike syslog lines, a WBEM record keeps its own date as MessageTimestamp, so its path stays
	// the same across calls.
	ci.setProperty(RECORD_TIME, new CIMValue(
		new CIMDateTime(rec.getDate())));
	ci.setProperty(RECORD_CATEGORY, new CIMValue(
		new Integer(rec.getCategory())));
	ci.setProperty(RECORD_SEVERITY, new CIMValue(
		new Integer(rec.getSeverity())));
	ci.setProperty(RECORD_SOURCE, new CIMValue(rec.getAppName())); 
	ci.setProperty(RECORD_USER, new CIMValue(rec.getUserName()));
	ci.setProperty(RECORD_CLIENT, new CIMValue(rec.getClientHostName())); 
	ci.setProperty(RECORD_SERVER, new CIMValue(rec.getAgentHostName())); 
	ci.setProperty(RECORD_SUMMARY, new CIMValue(rec.getSummaryMesg(true))); 
	ci.setProperty(RECORD_DETAIL, new CIMValue(rec.getDetailedMesg(true))); 
	ci.setProperty(RECORD_DATA, new CIMValue(rec.getData()));
	ci.setProperty(RECORD_SYSLOG, new CIMValue(new Boolean(rec.getSyslog())));

        return ci;
    }

}
