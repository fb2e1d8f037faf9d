/*
 * Serves the CIM association that links a message log (Solaris_MessageLog) to its records, as both
 * an association provider and an instance provider. Every association call branches on the class
 * name of the source path: a log yields each record it lists, and a record yields the one log
 * named by its LogName key. Records come from a LogService cached in logsvc. A WBEM log gives
 * Solaris_LogEntry objects keyed by record id plus hash code, and any other log gives
 * Solaris_SysLogRecord objects keyed by line index. initialize must run first, because it sets
 * cimomhandle and provUtil; referenceNames and references reuse associatorNames for the
 * log-to-records side.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.AssociatorProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds no per-request state: logsvc, cimomhandle and provUtil are shared by all calls, and logsvc
 * is filled lazily on first use.
 */
public class Solaris_RecordInLog implements AssociatorProvider, Authorizable, InstanceProvider {
    /**
     * Right names passed to provUtil.checkRights; the association lookups check LOGSVC_READ_RIGHT
     * against the source object path.
     */
    public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";
    
    /**
     * MESG_LOG and LOG_REC are the role names of the two ends, and also the key and property names
     * of the Solaris_RecordInLog objects built in referenceNames, references and getInstance.
     */
    public static final String MESG_LOG = "MessageLog";
    /**
     * Class names compared case-insensitively with getObjectName() to choose a branch, or used as
     * the class of built paths and instances.
     */
    public static final String SOLARIS_REC_INLOG = "Solaris_RecordInLog";
    public static final String SOLARIS_MESG_LOG = "Solaris_MessageLog";
    public static final String SOLARIS_LOG_REC = "Solaris_MessageLogRecord";
    public static final String SOLARIS_SYSLOG_REC = "Solaris_SysLogRecord";
    public static final String SOLARIS_LOG_ENTRY = "Solaris_LogEntry";
    public static final String LOG_REC = "LogRecord";
    public static final String MARKER = "@%#"; // separates record id and hash code in the RecordID of WBEM log entries
    
    public static final String CCN = "CreationClassName"; // common
    public static final String NAME = "Name";             // common
    /**
     * Key names of a record path: the owning log (LogName, LogCreationClassName), RecordID and
     * MessageTimestamp.
     */
    public static final String LOG_CCN = "LogCreationClassName";
    public static final String LOG_NAME = "LogName";
    public static final String RECORD_ID = "RecordID";
    /**
     * Same text as CCN; the property names from here to RECORD_SYSLOG are the ones logToCim fills
     * for each WBEM record.
     */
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

    /**
     * Obtained from LogService.getInstance() on the first associatorNames or associators call and
     * kept for later calls.
     */
    private LogService logsvc = null;
    /**
     * Set by initialize; used to fetch class definitions and, in associators, the log instance.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Built in initialize from the CIMOM handle; performs the read-right checks.
     */
    private ProviderUtility provUtil = null;

    /**
     * Returns paths of the objects at the other end from cop1: one path per record for a log, or a
     * single path to its log for a record. s1 is cop1's role, s is the result class used for a
     * record source, and cop supplies the namespace for built paths.
     */
    public Vector associatorNames(CIMObjectPath cop, CIMObjectPath cop1, 
                                  String s, String s1, String s2) 
        throws CIMException {
        // The read right is checked against the source path before any log access.
        provUtil.checkRights(LOGSVC_READ_RIGHT, cop1);
        CIMObjectPath cop2 = null;
        // LogService is fetched once and cached; its AdminLogException is rewrapped as a
        // CIMProviderException so callers only see CIM errors.
        if (logsvc == null) {
            try {
                logsvc = LogService.getInstance();
            }
            catch (AdminLogException ale) {
                throw new CIMProviderException("GENERAL_EXCEPTION", 
                                                ale.getLocalizedMessage());
            }
        }
        Vector intResults = new Vector();

        // Log-to-records direction. A role other than MessageLog is reported as not found; a null
        // role passes.
        if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
            if (s1 != null && !s1.equalsIgnoreCase(MESG_LOG)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s1);
            }

            String logName = null;
            // Keeps the value of the last key named Name; with no such key, logName stays null and
            // is handed to LogService as is.
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }

            String[] sysLogs = null;
            Vector cimRecords = new Vector();
            

        
            try {
                // A log typed "WBEM Log" holds structured LogRecord objects; any other type is
                // read as raw syslog lines.
                String logType = logsvc.getLogType(logName);
                if (logType.equalsIgnoreCase("WBEM Log")) {
                    // The log's record count is passed to getList as the number of records to
                    // request, along with a filter naming only this log file and category 0.
                    int logCount = (int)logsvc.getNumRecords(logName);
                    LogFilter lf = new LogFilter();
                    lf.setFileName(logName);
                    int cat = 0;
                    Vector logRecs =
                        logsvc.getList(logCount, lf, cat, logName);
                    CIMObjectPath copPath = 
                        new CIMObjectPath(SOLARIS_LOG_ENTRY);
                    CIMClass cc = 
                        cimomhandle.getClass(copPath, false);
                        
                    Enumeration en = logRecs.elements();

                    while (en.hasMoreElements()) {
                        LogRecord lr = (LogRecord) en.nextElement();
                        long id = lr.getRecordId();
                        int hc = (int) lr.getHashCode();

                        // RecordID is id + MARKER + hash code, the same form logToCim writes, so a
                        // path and an instance for one record share a key; e.g. id 42 with hash
                        // code -17 gives "42@%#-17".
                        String strId = String.valueOf(id);
                        String strHc = String.valueOf(hc);
                        strId = new StringBuffer(String.valueOf(strId)).append(
                            MARKER).append(strHc).toString();

                        CIMObjectPath cop_tmp = 
                            new CIMObjectPath(SOLARIS_LOG_ENTRY);
                        // Five keys identify an entry: record id, log file, timestamp and both
                        // creation class names.
                        cop_tmp.setNameSpace(cop.getNameSpace());
                        cop_tmp.addKey(RECORD_ID, new CIMValue(strId));
                        // The log name key comes from the record's own file name, not from the
                        // requested logName.
                        cop_tmp.addKey(LOG_NAME, new CIMValue(lr.getFileName()));
                        cop_tmp.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(lr.getDate())));
                        cop_tmp.addKey(LOG_CCN, 
                                   new CIMValue(SOLARIS_MESG_LOG));
                        cop_tmp.addKey(CCN, 
                                   new CIMValue(SOLARIS_LOG_ENTRY));
                        
                        intResults.addElement(cop_tmp);
                    }
                } else {
                    // Syslog lines carry no stored id or time. The id key is the line's index in
                    // the returned array (0, 1, 2, ...), and the timestamp is the current time, so
                    // it changes on each call. A null array yields no paths.
                    sysLogs = logsvc.getSyslogRecords(logName);
                    int idIndex = 0;
                    while ( (sysLogs != null) && (idIndex < sysLogs.length) ) {
                        CIMObjectPath cop_tmp = 
                            new CIMObjectPath(SOLARIS_SYSLOG_REC);
                        cop_tmp.setNameSpace(cop1.getNameSpace());
                        cop_tmp.addKey(RECORD_ID, new CIMValue(String.valueOf(idIndex)));
                        cop_tmp.addKey(LOG_NAME, new CIMValue(logName));
                        Date d = new Date();
                        cop_tmp.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(d)));
                        cop_tmp.addKey(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG));
                        cop_tmp.addKey(CCN, new CIMValue(SOLARIS_SYSLOG_REC));
                        
                        intResults.addElement(cop_tmp);
                        idIndex++;
                    }
                }
            } catch (AdminLogException ale) {
                throw new CIMProviderException("GENERAL_EXCEPTION", 
                                                ale.getLocalizedMessage());
            }
        }
        else if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {
            if (s1 != null && !s1.equalsIgnoreCase(LOG_REC)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s1);
            }
            // s, when given, sets the class of the returned path, and Solaris_MessageLog is used
            // otherwise. The CreationClassName key is Solaris_MessageLog in both cases.
            if (s != null) {
                cop2 = new CIMObjectPath(s);
                cop2.setNameSpace(cop.getNameSpace());
            } else {
                cop2 = new CIMObjectPath(SOLARIS_MESG_LOG);
                cop2.setNameSpace(cop.getNameSpace());
            }
            
            String logName = null;
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(LOG_NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }

            // If the record path has no LogName key, the Name key gets a null value.
            cop2.addKey(NAME, new CIMValue(logName));
            cop2.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

            intResults.addElement(cop2);       
        } else {
            // Any other source class is reported as not found, with cop1 as the detail.
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,cop1);
        }
        return(intResults);
    }

    /**
     * Same dispatch, role checks and key reading as associatorNames, but returns full instances.
     * Each one is passed through filterProperties with the property list as and the flags b and
     * b1.
     */
    public Vector associators(CIMObjectPath cop, CIMObjectPath cop1, 
                              String s, String s1, String s2, 
                              boolean b, boolean b1, String[] as) throws CIMException {
        provUtil.checkRights(LOGSVC_READ_RIGHT, cop1);
        CIMObjectPath cop2 = null;
        CIMClass cc = null;
        if (logsvc == null) {
            try {
                logsvc = LogService.getInstance();
            }
            catch (AdminLogException ale) {
                throw new CIMProviderException("GENERAL_EXCEPTION", 
                                                ale.getLocalizedMessage());
            }
        }
        Vector intResults = new Vector();

        if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
            if (s1 != null && !s1.equalsIgnoreCase(MESG_LOG)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s1);
            }

            String logName = null;
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }
            
            String[] sysLogs = null;
            Vector cimRecords = new Vector();
            
            try {
                String logType = logsvc.getLogType(logName);
                if (logType.equalsIgnoreCase("WBEM Log")) {
                    int logCount = (int)logsvc.getNumRecords(logName);
                    LogFilter lf = new LogFilter();
                    lf.setFileName(logName);
                    int cat = 0;
                    Vector logRecs =
                        logsvc.getList(logCount, lf, cat, logName);
                    CIMObjectPath copPath = 
                        new CIMObjectPath(SOLARIS_LOG_ENTRY);
                    // The Solaris_LogEntry class is fetched once, and logToCim makes every
                    // record's instance from it.
                    CIMClass cc_Log_Entry = 
                        cimomhandle.getClass(copPath, false);
                        
                    Enumeration en = logRecs.elements();
                    while (en.hasMoreElements()) {
                        LogRecord lr = (LogRecord) en.nextElement();
                        cimRecords.addElement(logToCim(cc_Log_Entry, 
                                            lr, logName));
                    }
                    int intSize = cimRecords.size();
                    for (int i = 0; i < intSize; i++) {
                        CIMInstance ci = 
                            (CIMInstance)cimRecords.elementAt(i);
                        
                        intResults.addElement(ci.filterProperties(as, b, 
                                                          b1));
                    
                    }
                } else {
                    // Each syslog line becomes a Solaris_SysLogRecord instance whose RecordData is
                    // the raw line, RecordID its array index and MessageTimestamp the current
                    // time. The ids match those associatorNames assigns to the same returned
                    // array.
                    CIMClass cimClass = 
                        cimomhandle.getClass(new CIMObjectPath(SOLARIS_SYSLOG_REC),
                        false);
                    int idIndex = 0;
                    sysLogs = logsvc.getSyslogRecords(logName);
                    while ( (sysLogs != null) && (idIndex < sysLogs.length) ) {
                        CIMInstance ci = cimClass.newInstance();

                        ci.setProperty(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG));
                        ci.setProperty(LOG_NAME, new CIMValue(logName));
                        ci.setProperty(CCN, new CIMValue(SOLARIS_SYSLOG_REC));
                        
                        // data format is always "Unknown"
                        ci.setProperty(RECORD_FORMAT, new CIMValue("Unknown"));
                        ci.setProperty(RECORD_DATA, new CIMValue(sysLogs[idIndex]));
                        ci.setProperty(RECORD_ID, new CIMValue(String.valueOf(idIndex)));
                        Date d = new Date();
                        ci.setProperty(RECORD_TIME, new CIMValue(new CIMDateTime(d)));
                        
                        intResults.addElement(ci.filterProperties(as, b, b1));
          
                        idIndex++;
                    }
                }
            } catch (AdminLogException ale) {
                throw new CIMProviderException("GENERAL_EXCEPTION", 
                                                ale.getLocalizedMessage());
            } 
        }
        else if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {
            if (s1 != null && !s1.equalsIgnoreCase(LOG_REC)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s1);
            }
            if (s != null) {
                cop2 = new CIMObjectPath(s);
                cop2.setNameSpace(cop.getNameSpace());
            } else {
                cop2 = new CIMObjectPath(SOLARIS_MESG_LOG);
                cop2.setNameSpace(cop.getNameSpace());
            }

            String logName = null;
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(LOG_NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }

            cop2.addKey(NAME, new CIMValue(logName));
            cop2.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
            // Here the log instance is fetched through the CIMOM with the built path instead of
            // being assembled locally, so its full properties are returned.
            CIMInstance ci = cimomhandle.getInstance(cop2, false);
            intResults.addElement(ci.filterProperties(as, b, b1));      
        } else {
            // A source of any other class is reported as not found.
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop1);
        }
        return(intResults);
    }

    /**
     * Nothing is released; the cached logsvc stays in place.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * The provider only derives association objects from the logs: create, delete, enumerate,
     * query and modify requests all throw NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, 
                                        CIMInstance ci) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public Vector enumInstances(CIMObjectPath cop, boolean b, CIMClass cc) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public Vector enumInstances(CIMObjectPath cop, boolean b, CIMClass cc, boolean b1) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public Vector execQuery(CIMObjectPath cop, String s, int i, CIMClass cc) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Rebuilds an association instance from its own path. The MessageLog and LogRecord keys each
     * hold a reference path, which is copied into a new instance of cc. A missing key leaves its
     * property null. No rights check or log lookup is made.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, 
                                   boolean b) throws CIMException {
        CIMObjectPath cp = null;
        CIMObjectPath cp1 = null;
        Enumeration e = cop.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty cprop = (CIMProperty)e.nextElement();
            // Key names match case-insensitively, and a later duplicate key overwrites an earlier
            // one.
            if (((CIMElement)cprop).getName().equalsIgnoreCase(MESG_LOG)) {
        
                cp = (CIMObjectPath) ((CIMProperty)cprop).getValue().getValue();
            }
            if (((CIMElement)cprop).getName().equalsIgnoreCase(LOG_REC)) {
                cp1 = (CIMObjectPath) ((CIMProperty)cprop).getValue().getValue();
            }

        }
        CIMInstance ci = cc.newInstance();
        ci.setProperty(MESG_LOG, new CIMValue(cp));
        ci.setProperty(LOG_REC, new CIMValue(cp1));
        return ci;
    }

    /**
     * Must run before any association call, each of which checks the caller's rights through
     * provUtil, and before any method reading class definitions through cimomhandle.
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
        // Each call replaces both fields; a LogService already cached in logsvc is kept.
        cimomhandle = ch;
        provUtil = new ProviderUtility(ch, "Logging Service");
    }

    /**
     * Maps one WBEM LogRecord to an instance of cc, normally Solaris_LogEntry. LogName comes from
     * the caller's logName argument.
     */
    private CIMInstance logToCim(CIMClass cc, LogRecord lr, String logName)
        throws CIMException {
        CIMInstance ci = cc.newInstance();

        long id = lr.getRecordId();
        // The RecordID form matches associatorNames so that instances and paths agree.
        int hc  = (int)lr.getHashCode();
        String strId = String.valueOf(id);
        String strHc = String.valueOf(hc);
        strId = new StringBuffer(String.valueOf(strId)).append(
            MARKER).append(strHc).toString();
        ci.setProperty(LOG_CCN, new CIMValue(SOLARIS_MESG_LOG));
        ci.setProperty(CCN, new CIMValue(SOLARIS_LOG_ENTRY));
        ci.setProperty(RECORD_ID, new CIMValue(strId));
        ci.setProperty(LOG_NAME, new CIMValue(logName));
        ci.setProperty(RECORD_TIME, new CIMValue(new CIMDateTime(lr.getDate())));
        // Category and severity are wrapped as Integer values, and the syslog flag as a Boolean.
        ci.setProperty(RECORD_CATEGORY, new CIMValue(new Integer(lr.getCategory())));
        ci.setProperty(RECORD_SEVERITY, new CIMValue(new Integer(lr.getSeverity())));
        ci.setProperty(RECORD_SOURCE, new CIMValue(lr.getAppName()));
        ci.setProperty(RECORD_USER, new CIMValue(lr.getUserName()));
        ci.setProperty(RECORD_CLIENT, new CIMValue(lr.getClientHostName()));
        ci.setProperty(RECORD_SERVER, new CIMValue(lr.getAgentHostName()));
        // The summary and detailed messages are both requested with the argument true.
        ci.setProperty(RECORD_SUMMARY, new CIMValue(lr.getSummaryMesg(true)));
        ci.setProperty(RECORD_DETAIL, new CIMValue(lr.getDetailedMesg(true)));
        ci.setProperty(RECORD_DATA, new CIMValue(lr.getData()));
        ci.setProperty(RECORD_SYSLOG, new CIMValue(new Boolean(lr.getSyslog())));
        return ci;
    }

    /**
     * Returns paths of Solaris_RecordInLog objects that pair cop1 with each object at its other
     * end; s is cop1's role. The log-to-records branch gets its rights check through
     * associatorNames, while the record branch builds its one path without reading the log.
     */
    public Vector referenceNames(CIMObjectPath cop, CIMObjectPath cop1, 
                                 String s) throws CIMException {
        Vector intResults = new Vector();
        String logName = null;
        CIMObjectPath copPath = new CIMObjectPath(SOLARIS_REC_INLOG);
        copPath.setNameSpace(cop1.getNameSpace());

        if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
            if (s != null && !s.equalsIgnoreCase(MESG_LOG)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s);
            }

            // Reuses associatorNames for the record paths. Since cop1 is a log, only its log
            // branch runs, so the role s is checked there again and copPath only supplies the
            // namespace for WBEM entries.
            Vector logRecs = associatorNames(copPath, cop1, SOLARIS_LOG_REC, s, LOG_REC);
            Enumeration auxEn = logRecs.elements();
            while (auxEn.hasMoreElements()) {
                CIMObjectPath copTmp = (CIMObjectPath) auxEn.nextElement();
                        
                CIMObjectPath cop_tmp = new CIMObjectPath(SOLARIS_REC_INLOG);
                cop_tmp.setNameSpace(cop.getNameSpace());
                // Each association path has two reference keys: the given log path and one record
                // path.
                cop_tmp.addKey(MESG_LOG, new CIMValue(cop1));
                cop_tmp.addKey(LOG_REC, new CIMValue(copTmp));

                intResults.addElement(cop_tmp);
                        
            }
        }
        else if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {
            if (s != null && !s.equalsIgnoreCase(LOG_REC)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s);
            }
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(LOG_NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }
            // The log path is rebuilt from the record's LogName without calling LogService, keyed
            // as associatorNames keys it for a record.
            CIMObjectPath copTmp = new CIMObjectPath(SOLARIS_MESG_LOG);
            copTmp.setNameSpace(cop.getNameSpace());
            copTmp.addKey(NAME, new CIMValue(logName));
            copTmp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
                        
            CIMObjectPath cop_tmp = new CIMObjectPath(SOLARIS_REC_INLOG);
            cop_tmp.setNameSpace(cop.getNameSpace());
            cop_tmp.addKey(MESG_LOG, new CIMValue(copTmp));
            cop_tmp.addKey(LOG_REC, new CIMValue(cop1));

            intResults.addElement(cop_tmp);       
        }
        // A source of any other class falls through and yields an empty vector.
        return(intResults);
    }
    
    /**
     * Same as referenceNames, but returns filtered Solaris_RecordInLog instances. The class is
     * fetched before the source is examined, so the fetch happens even when no branch matches.
     */
    public Vector references(CIMObjectPath cop, CIMObjectPath cop1, 
                             String s, boolean b, boolean b1, 
                             String[] as) throws CIMException {
        CIMInstance ci = null;
        Vector intResults = new Vector();
        String logName = null;
        CIMObjectPath copPath = new CIMObjectPath(SOLARIS_REC_INLOG);
        copPath.setNameSpace(cop1.getNameSpace());
        CIMClass cc = cimomhandle.getClass(new CIMObjectPath(SOLARIS_REC_INLOG),
                                 false);
        if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
            if (s != null && !s.equalsIgnoreCase(MESG_LOG)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s);
            }

            // Gets the record paths through associatorNames, which also performs the read-right
            // check and the LogService lookup.
            Vector logRecs = associatorNames(copPath, cop1, SOLARIS_LOG_REC, s, LOG_REC);
            Enumeration auxEn = logRecs.elements();
            while (auxEn.hasMoreElements()) {
                CIMObjectPath copTmp = (CIMObjectPath) auxEn.nextElement();
                        
                // A new instance per record holds the log path and that record's path as reference
                // properties.
                ci = cc.newInstance();
                ci.setProperty(MESG_LOG, new CIMValue(cop1));
                ci.setProperty(LOG_REC, new CIMValue(copTmp));

                intResults.addElement(ci.filterProperties(as, b, b1));
                        
            }
        }
        else if (cop1.getObjectName().equalsIgnoreCase(SOLARIS_LOG_REC)) {
            if (s != null && !s.equalsIgnoreCase(LOG_REC)) {
                throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, s);
            }
            Enumeration e = cop1.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty tmpprp = (CIMProperty) e.nextElement();
                if (tmpprp.getName().equalsIgnoreCase(LOG_NAME)) {
                    logName = (String) tmpprp.getValue().getValue();
                }
            }
            // The log end is a path built from the record's LogName, not a fetched instance.
            CIMObjectPath copTmp = new CIMObjectPath(SOLARIS_MESG_LOG);
            copTmp.setNameSpace(cop.getNameSpace());
            copTmp.addKey(NAME, new CIMValue(logName));
            copTmp.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
                        
            ci = cc.newInstance();
            ci.setProperty(MESG_LOG, new CIMValue(copTmp));
            ci.setProperty(LOG_REC, new CIMValue(cop1));

            intResults.addElement(ci.filterProperties(as, b, b1));       
        }
        // Empty when the source class matches neither branch.
        return(intResults);
    }

    /**
     * Association values follow from their endpoints, so setInstance also throws NOT_SUPPORTED.
     */
    public void setInstance(CIMObjectPath cop, 
                            CIMInstance ci) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
