package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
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
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.AndQueryExp;
import javax.wbem.query.AttributeExp;
import javax.wbem.query.BinaryRelQueryExp;
import javax.wbem.query.DateTimeExp;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.NotQueryExp;
import javax.wbem.query.OrQueryExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.StringValueExp;
import javax.wbem.query.ValueExp;
import javax.wbem.query.WQLParser;

/**
 * Instance provider for Solaris_LogEntry: each log record is one instance. Its RecordID key has
 * the form "<record id>@%#<hash code>", for example 42 and -17 give "42@%#-17". getInstance splits
 * that string back apart, so every place that builds it must use MARKER the same way.
 */
public class Solaris_LogEntry implements InstanceProvider, Authorizable {

    // some constants to be used to build the object path
    public static final String MARKER = "@%#";


    // property names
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


    private ProviderUtility provUtil = null;

    /**
     * Cleanup resources.<br>
     *
     * Called immediately before unloading this provider<br>
     */
    public void cleanup()
            throws CIMException {
    }


    private ProviderCIMOMHandle cimomhandle = null;

    /**
     * Initialize resources.<br>
     *
     * This method is called immediately after loading the Instance Provider.
     * It is called prior to any other methods. If a provider requires
     * any additional resources (eg. open a file) this is the place to allocate
     * these resources.
     * 
     * @param cimomhandle a CIMOMHandle that can be used to access the CIM
     * Object Manager. The provider may save this reference for later use. 
     */
    public void initialize(CIMOMHandle cimomhandle)
            throws CIMException {
                // The handle is cast to ProviderCIMOMHandle because cimToLog needs
                // getCurrentClientHost. A plain CIMOMHandle makes initialize throw
                // ClassCastException.
                this.cimomhandle = (ProviderCIMOMHandle)cimomhandle;
                provUtil = new ProviderUtility(cimomhandle, "Logging Service");
    }


    /**
     * Get an Instance of a class.
     *
     * CIMObject will have path classname == this classname<br>
     * CIMObject will have all key properties set<br>
     * 
     * @param op              CIMObjectPath containing classname and key properties
     * @param localOnly       only retrieve local properties
     * @param includeQualifiers include qualifier data
     * @param includeClassOrigin include class origin data
     * @param propertyList    the list of properties to return
     * @param cc              The CIMClass corresponding to the classname in the path
     * @return  a fully populated CIMInstance
     */
    public CIMInstance getInstance(CIMObjectPath op, 
        boolean localOnly,
        boolean includeQualifiers,
        boolean includeClassOrigin, 
        String[] propertyList,
        CIMClass cc)
            throws CIMException {
        // Every operation except setInstance and deleteInstance starts by rejecting
        // unauthenticated sessions.
        provUtil.checkAuthenticated();

        long recId = 0;
        int  hashcode = 0;
        String fileName = "";
        // LogService is fetched lazily on first use by any operation. A failure is reported as a
        // CIMProviderException carrying the localized message.
        if ( logsvc == null){
            try {
                logsvc = LogService.getInstance();
            } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
        }

        // iterate over key properties and grab the values.
        Enumeration e = op.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty cp = (CIMProperty) e.nextElement();
            // Key names are compared ignoring case, and keys other than RecordID and LogName are
            // ignored. A key that is absent leaves the defaults 0, 0 and "" in place.
            if (cp.getName().equalsIgnoreCase(RECORD_ID)) {
                String recordid = (String)cp.getValue().getValue();
                // RecordID must contain MARKER. Without it, indexOf returns -1 and substring(0,
                // -1) throws StringIndexOutOfBoundsException. For "42@%#-17" the index is 2, so
                // id_str is "42" and hash_str is substring(5), which is "-17".
                int index = recordid.indexOf(MARKER);
                String id_str = recordid.substring(0, index);
                String hash_str = recordid.substring(index+MARKER.length());
                recId = Long.parseLong(id_str);
                // The hash part is parsed as an int, so producers cast the record hash code to int
                // before formatting it. A wider value would make parseInt throw
                // NumberFormatException.
                hashcode = Integer.parseInt(hash_str);
            }
            if (cp.getName().equalsIgnoreCase(LOG_NAME)) {
                fileName = (String)cp.getValue().getValue();
            }
        }

        LogRecord rec = null;
        try {
            // Only names returned by listLogFiles may be read.
            if (!isListedLogFile(fileName)) {
                throw new CIMException("CIM_ERR_NOT_FOUND");
            }
            rec = logsvc.readRecord(recId, hashcode, fileName);
        } catch (AdminLogException ex) {
            throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
        }
        CIMInstance ci = logToCim(cc, rec, fileName);
 
        // if only local properties are requested, filter
        if (localOnly) ci = ci.localElements(); 

        // filter properties per propertylist
        return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }


    /**
     * Enumerate Instance names of a class.
     *
     * CIMObject will have path classname == this classname<br>
     * CIMObject will have all key properties set<br>
     * 
     * @param op       CIMObjectPath containing classname and key properties
     * @param cc              The CIMClass corresponding to the classname in the path
     * @return  an array of CIMObjectPaths or an empty array if not found.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc)
            throws CIMException {
        provUtil.checkAuthenticated();

        Vector allRecs = new Vector();

        if ( logsvc == null){
            try{
                logsvc = LogService.getInstance();
                } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
        }

        // the list of vector (of records) for all files
        Vector records = new Vector();
        try {
            LogFilter lfilt = new LogFilter(); 
            int numRec = 0;
            long recId = 0;
            String fileName = "";
            String[] files = logsvc.listLogFiles();
            for(int i=0;i<files.length;i++){
                // numRec is the total across all files, not the count for one file. The same total
                // is passed to getList for every file, so each request asks for at least as many
                // records as that file holds. The cast truncates if the total exceeds the int
                // range.
                numRec = (int)(numRec+logsvc.getNumRecords(files[i]));
            }
            for(int i=0;i<files.length;i++){
                Vector lRec = logsvc.getList(numRec, lfilt, recId, files[i]);
                if(lRec!=null) {
                    // The file name is appended as the last element of each record list, so the
                    // loops below can recover LogName without a second parallel vector.
                    lRec.addElement(files[i]);
                    records.addElement(lRec);
                }
            }
        }catch (AdminLogException ex) {
            throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
        }

        for( int i=0;i<records.size();i++) {
            Vector lRec = (Vector) records.elementAt(i);
            // The loop stops one short of the end because the last element is the file name
            // String, not a LogRecord. Casting it would throw ClassCastException.
            for(int j=0; j < lRec.size()-1;j++) {
                LogRecord rec = (LogRecord) lRec.elementAt(j);
                CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),op.getNameSpace());
                long recordId = rec.getRecordId();
                int  hashcode = (int)rec.getHashCode();
                String id_str = String.valueOf(recordId);
                String hash_str = String.valueOf(hashcode);
                String record_id_str = id_str+MARKER+hash_str;
                cop.addKey(RECORD_ID, new CIMValue(record_id_str));
                cop.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(rec.getDate())));
                // Reads the file name that was appended after the records of this list.
                cop.addKey(LOG_NAME, new CIMValue(lRec.elementAt(lRec.size()-1)));
                cop.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
                cop.addKey(RECORD_CCN, new CIMValue("Solaris_LogEntry"));
                allRecs.addElement(cop);
            }
        }

        // copy the vector to a array to return and check for null. cim will do that.
        CIMObjectPath [] copArray = new CIMObjectPath[allRecs.size()];
        allRecs.toArray(copArray);

        return copArray;
    }

    /**
     * Create an Instance of a class.
     *
     * CIMObject will have path classname == this classname<br>
     * CIMObject will have some or all key properties set<br>
     * If some key properties not set, instance provider must complete them<br>
     * eg.
     * <pre>
     * op/ci          Key properties
     * null           all
     * set            None
     * set            some none null propertyvalues
     * </pre>
     * The instance provider must check for e.g primary key not-null constraints
     * and duplicates. These constraints must be verified against the current
     * instances for a class.<br>
     * For VALID instances the provider should return a new CIMObjectPath<br>
     *
     * For INVALID instances the provider should throw an appropriate CIMException<br>
     * Note that this operation is synchronized.<br>
     * 
     * @param op              CIMObjectPath containing classname and key properties
     * @param ci              The CIMInstance with property values set.
     */
    public synchronized CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
            throws CIMException {
        provUtil.checkAuthenticated();

        LogRecord rec = new LogRecord(); 

        String fileName = null;
        if ( logsvc == null){
            try{
                logsvc = LogService.getInstance();
                fileName = logsvc.getCurrentLogFileName();
            } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
        }
        rec = cimToLog(ci, fileName);
        // A SyslogFlag without a value counts as false. The same flag is also stored on the record
        // by cimToLog.
        CIMValue syslogval = ci.getProperty(RECORD_SYSLOG).getValue();
        boolean syslogflag = syslogval != null && Boolean.TRUE.equals(syslogval.getValue());

        try {
            logsvc.writeRecord(rec, syslogflag, null);
        } catch (AdminLogException ex) {
            throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
        }

        // The returned key is built only after writeRecord, from the record's id and hash code. It
        // uses the same id@%#hash form that getInstance parses.
        long recordId = rec.getRecordId();
        int  hashcode = (int)rec.getHashCode();
        String id_str = String.valueOf(recordId);
        String hash_str = String.valueOf(hashcode);
        String record_id_str = id_str+MARKER+hash_str;
        CIMObjectPath cop = new CIMObjectPath("Solaris_LogEntry");
        // The namespace of the returned path is fixed and does not come from op.
        cop.setNameSpace("root/cimv2");
        cop.addKey(RECORD_ID, new CIMValue(record_id_str));
        cop.addKey(LOG_NAME, new CIMValue(rec.getFileName()));
        cop.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(rec.getDate())));
        cop.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
        cop.addKey(RECORD_CCN, new CIMValue("Solaris_LogEntry"));

        return cop;
    }

    /**
     * Set an Instance of a class. Not supported by this provider.
     * 
     * @param op              CIMObjectPath containing classname and key properties
     * @param ci              The CIMInstance with property values set.
     */
    public synchronized void setInstance(CIMObjectPath op, CIMInstance ci)
        throws CIMException {
        // Log entries cannot be modified once written.
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Delete an Instance of a class. Not supported by this provider.
     * 
     * @param op              CIMObjectPath containing classname and key properties
     */
    public synchronized void deleteInstance(CIMObjectPath op)
            throws CIMException {
        // Entries cannot be removed through this provider.
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    
    /**
     * Enumerate instances of a class.
     *
     * CIMObjects will have path classname == this classname<br>
     * CIMObjects will have all key properties set<br>
     * 
     * @param op              CIMObjectPath with classname
     * @param localOnly       only retrieve local properties
     * @param includeQualifiers include qualifier data
     * @param includeClassOrigin include class origin data
     * @param propertyList    the list of properties to return
     * @param cc              The CIMClass corresponding to the classname
     *                        in the path
     * @return  an array containing CIMInstances
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin, 
        String[] propertyList, CIMClass cc) throws CIMException {
        // check if the session is authenticated 
        provUtil.checkAuthenticated();


        Vector instances = new Vector();
        Vector allInstances = new Vector();
        CIMInstance ci = null;
        if ( logsvc == null){
            try{
                logsvc = LogService.getInstance();
            } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
        }

        // the list of vector (of records) for all files
        Vector records = new Vector();
        try {
            LogFilter lfilt = new LogFilter(); 
            int numRec = 0;
            long recId = 0;
            String fileName = "";
            String[] files = logsvc.listLogFiles();
            for(int i=0;i<files.length;i++){
                numRec = (int)(numRec+logsvc.getNumRecords(files[i]));
            }
            for(int i=0;i<files.length;i++){
                Vector lRec = logsvc.getList(numRec, lfilt, recId, files[i]);
                if(lRec!=null) {
                    lRec.addElement(files[i]);
                    records.addElement(lRec);
                }
            }
        }catch (AdminLogException ex) {
            throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
        }

        for( int i=0;i<records.size();i++) {
            Vector lRec = (Vector) records.elementAt(i);
            for(int j=0; j < lRec.size()-1;j++) {
                LogRecord rec = (LogRecord) lRec.elementAt(j);
                ci = logToCim(cc, rec, (String) lRec.elementAt(lRec.size()-1));

                // if only local properties are requested, filter
                if (localOnly) ci = ci.localElements(); 
                allInstances.addElement(ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
            }
        }
        // copy the vector to a array to return and check for null. cim will do that.
        CIMInstance [] ciArray = new CIMInstance[allInstances.size()];
        allInstances.toArray(ciArray);
        return ciArray;
    }
    /**
     * Executes a WQL query against the log entries.
     */

    public CIMInstance[] execQuery(CIMObjectPath op, String query, String ql, CIMClass cc) throws CIMException {
        provUtil.checkAuthenticated();

	// getBytes uses the platform default charset, so non-ASCII text in the query depends on the
	// host's encoding.
	ByteArrayInputStream in = new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(in);

	// Vector of instances fulfilling query.
	Vector result = new Vector();
	try {
	    SelectExp q = parser.querySpecification();
	    SelectList attrs = q.getSelectList();
	    NonJoinExp from = (NonJoinExp) q.getFromClause();
	    QueryExp  where = q.getWhereClause();

            //look for filter on LogName attribute
            String fileName = null;
            try {
                // A LogName found in the WHERE clause narrows the read to that single file. A
                // DateTime value fails this String cast, and a NOT anywhere in the tree throws.
                // Both land in the catch below and fall back to reading every file.
                fileName = (String) getAttributeValueInQuery(where, Solaris_LogEntry.LOG_NAME);
            }catch (Exception e){
                fileName = null;
            }
            CIMInstance[] v = null;
            // use correct enum method from above based on whether or not there was a LogName filter
            if (fileName != null) {
                v = myEnum(op, cc, fileName);
            } else {
                // localOnly is false and propertyList is null, so every property is present for
                // the WHERE test and the select list applied below.
                v = enumerateInstances(op, false, false, false, null, cc);
            }

	    for (int i = 0; v != null && i < v.length; i++) {
		// The full WHERE clause is still evaluated on each instance, including the LogName test.
		// The file choice above only limits which records are read.
		if (where == null || where.apply(v[i]))
		    result.addElement(attrs.apply(v[i]));
	    }
	} catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// copy the vector to a array to return and check for null. cim will do that.
	CIMInstance[] ciArray = new CIMInstance[result.size()];
	result.toArray(ciArray);
	return ciArray;
    }

    /**
     * Searches the query tree for the first equality comparison between colName and a string or
     * datetime literal. In AND nodes, the left side is searched first and its value is returned
     * without looking at the right side. OR nodes yield a value only when both sides yield the
     * same value. A NOT node throws, so callers must catch. A null exp, as
     * for a query without WHERE, yields null.
     */
    private Object  getAttributeValueInQuery(QueryExp exp,String colName)throws Exception{

       if(exp instanceof AndQueryExp){
             QueryExp leftExp =((AndQueryExp)exp).getLeftExp();
             QueryExp rightExp =((AndQueryExp)exp).getRightExp();
             Object retStr =  getAttributeValueInQuery(leftExp,colName);
             if(retStr!=null)
                return retStr;
             else
                 retStr = getAttributeValueInQuery(rightExp,colName);
                 return retStr;
       }else if(exp instanceof OrQueryExp){
             QueryExp leftExp =((OrQueryExp)exp).getLeftExp();
             QueryExp rightExp = ((OrQueryExp)exp).getRightExp();
             Object retStr =  getAttributeValueInQuery(leftExp,colName);
             if(retStr!=null && retStr.equals(getAttributeValueInQuery(rightExp,colName)))
                return retStr;
             else
                 return null;
       }else if( exp instanceof NotQueryExp){
           // negated conditions are not handled
           throw new Exception();
       }else if (exp instanceof BinaryRelQueryExp) {
           if (((BinaryRelQueryExp)exp).getOperator() != BinaryRelQueryExp.EQ) {
               return null;
           }
           ValueExp leftVal =((BinaryRelQueryExp)exp).getLeftValue();
           ValueExp rightVal =((BinaryRelQueryExp)exp).getRightValue();
           // The attribute may appear on either side of the comparison, as in LogName = 'x' or 'x'
           // = LogName. The attribute name is matched ignoring case.
           if(leftVal instanceof AttributeExp) {
               String attr = ((AttributeExp)leftVal).getAttributeName();
               if(attr.equalsIgnoreCase(colName)) {
		   if(rightVal instanceof StringValueExp) {
		       return ((StringValueExp)rightVal).getValue();
		   }else if( rightVal instanceof DateTimeExp) {
		       return ((DateTimeExp)rightVal).getValue();
		   } else {
		       return null;
		   }
               } else {
                return null;
               }
           }else if (rightVal instanceof AttributeExp) {
               String attr = ((AttributeExp)rightVal).getAttributeName();
               if(attr.equalsIgnoreCase(colName)) {
		   if(leftVal instanceof StringValueExp) {
		       return ((StringValueExp)leftVal).getValue();
		   }else if( leftVal instanceof DateTimeExp) {
		       return ((DateTimeExp)leftVal).getValue();
		   } else {
		       return null;
		   }
               }else {
                   return null;
                }
           } else {
             return null;
          }
       } else {
          return null;
       }
    }


    /**
     * Reads all records of one file. No file name is appended to this list, so the loop covers
     * every element. Properties are left unfiltered, and a null list from getList yields an empty
     * array.
     */
    private CIMInstance[] myEnum( CIMObjectPath op, 
                                       CIMClass cc,
                                       String fileName)
                    throws CIMException {

        Vector allInstances = new Vector();
        CIMInstance ci = null;
        if ( logsvc == null){
            try{
                logsvc = LogService.getInstance();
            } catch (AdminLogException ex) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
            }
        }

        Vector lRec = new Vector();
        try {
            LogFilter lfilt = new LogFilter();
            int numRec = 0;
            long recId = 0;
            if (!isListedLogFile(fileName)) {
                throw new CIMException("CIM_ERR_NOT_FOUND");
            }
            numRec = (int)(numRec+logsvc.getNumRecords(fileName));
            lRec = logsvc.getList(numRec, lfilt, recId, fileName);
        }catch (AdminLogException ex) {
            throw new CIMProviderException("GENERAL_EXCEPTION", ex.getLocalizedMessage());
        }

        for(int j=0; lRec != null && j < lRec.size();j++) {
            LogRecord rec = (LogRecord) lRec.elementAt(j);
            ci = logToCim(cc, rec, fileName);
            allInstances.addElement(ci);
        }
        // copy the vector to a array to return and check for null. cim will do that.
        CIMInstance [] ciArray = new CIMInstance[allInstances.size()];
        allInstances.toArray(ciArray);
        return ciArray;

    }


    /**
     * True for a null or empty name, or for an exact, case-sensitive match with a file from
     * listLogFiles.
     */
    private boolean isListedLogFile(String name) throws AdminLogException {
        if ((name == null) || (name.length() == 0)) {
            return true;
        }
        String logNames[] = logsvc.listLogFiles();
        for (int i=0; (logNames != null) && (i < logNames.length); i++) {
            if (name.equals(logNames[i])) {
                return true;
            }
        }
        return false;
    }

    private CIMInstance logToCim(CIMClass cc, LogRecord rec, String fileName) throws CIMException{

        CIMInstance ci = cc.newInstance();
        // must convert to string
        long recordId = rec.getRecordId();
        // The cast to int keeps the hash text within the range that getInstance parses back with
        // Integer.parseInt.
        int  hashcode = (int)rec.getHashCode();
        String id_str = String.valueOf(recordId);
        String hash_str = String.valueOf(hashcode);
        String record_id_str = id_str+MARKER+hash_str;
        ci.setProperty(LOG_CCN, new CIMValue("Solaris_MessageLog"));
        ci.setProperty(RECORD_CCN, new CIMValue("Solaris_LogEntry"));
        ci.setProperty(RECORD_ID, new CIMValue(record_id_str));
        ci.setProperty(LOG_NAME, new CIMValue(fileName));
        ci.setProperty(RECORD_TIME, new CIMValue(new CIMDateTime(rec.getDate())));
        ci.setProperty(RECORD_CATEGORY, new CIMValue(new Integer(rec.getCategory())));
        ci.setProperty(RECORD_SEVERITY, new CIMValue(new Integer(rec.getSeverity())));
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

    private LogService logsvc = null;

    /**
     * Category, Severity, Source, SummaryMessage, DetailedMessage, RecordData and SyslogFlag are
     * read from the instance and cast to Integer, String and Boolean. A value of another type
     * throws ClassCastException. UserName and ClientMachineName in the instance are ignored.
     */
    private LogRecord cimToLog(CIMInstance ci, String fileName) throws CIMException{
        LogRecord rec = new LogRecord();

        rec.setCategory((Integer)ci.getProperty(RECORD_CATEGORY).getValue().getValue());
        rec.setSeverity((Integer)ci.getProperty(RECORD_SEVERITY).getValue().getValue());
        rec.setAppName((String)ci.getProperty(RECORD_SOURCE).getValue().getValue());
        // The user name comes from the authenticated client session, so callers cannot set it
        // through the instance.
        rec.setUserName(provUtil.getClientUserName());

        String addr = cimomhandle.getCurrentClientHost();
        String host_name = null;
        try{
            // The client address is reverse-resolved to a host name. If resolution throws, the raw
            // address string is kept.
            InetAddress ip_addr = InetAddress.getByName(addr);
            host_name = ip_addr.getHostName();
        }catch(Exception E){
        // fall back to the raw client address
        host_name = addr;
        }
        if (host_name == null)
            host_name = addr;
        
        rec.setClientHostName(host_name);
        try {
            // The server name is this host's name. The instance's ServerMachineName is used only
            // if the local lookup throws.
            rec.setAgentHostName(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            rec.setAgentHostName((String)ci.getProperty(RECORD_SERVER).getValue().getValue());
        }

        rec.setSummaryMesgId((String)ci.getProperty(RECORD_SUMMARY).getValue().getValue());
        rec.setDetailedMesgId((String)ci.getProperty(RECORD_DETAIL).getValue().getValue());
        rec.addData((String)ci.getProperty(RECORD_DATA).getValue().getValue());
        CIMValue syslogval = ci.getProperty(RECORD_SYSLOG).getValue();
        rec.setSyslog(syslogval != null && Boolean.TRUE.equals(syslogval.getValue()));

        return rec;
    }

}
