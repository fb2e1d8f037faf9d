/*
 * Exposes the records of the Solaris logging service as CIM instances of Solaris_LogRecord, and
 * lets a client append new records. getInstance, both enumerations, execQuery, createInstance and
 * invokeMethod first check authentication, then fetch the LogService singleton into logsvc if it
 * is still null, and rethrow any AdminLogException as a CIMProviderException. Reads go through
 * logToCim, which builds an instance keyed by RecordID, RecordHashCode and Filename. Writes go
 * through cimToLog and then writeRecord. execQuery reads a single file when its WHERE clause pins
 * FileName, and otherwise reads every file; it then applies the WHERE clause and the select list
 * itself. initialize must run before anything else, because provUtil and cimomhandle are set only
 * there.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMMethodException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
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

public
class Solaris_LogRecord implements InstanceProvider, MethodProvider, Authorizable 
{
    /**
     * Set by initialize. It is used for the authentication check and for the client user name in
     * cimToLog, so any call made before initialize fails on null.
     */
    private ProviderUtility provUtil = null;
    /**
     * Obtained on first use from LogService.getInstance by whichever entry point runs first, then
     * shared by all later calls. Each method repeats the same null check.
     */
    private LogService logsvc = null;
    
   public Solaris_LogRecord() {}
     
    public void cleanup() throws CIMException {}

   
    /**
     * Kept as a ProviderCIMOMHandle so cimToLog can ask for the host of the current client.
     */
    private ProviderCIMOMHandle	cimomhandle = null;
   public void initialize(CIMOMHandle handle) throws CIMException {
		// The cast throws ClassCastException if the CIMOM passes a handle of any other kind.
		cimomhandle = (ProviderCIMOMHandle)handle;
		provUtil = new ProviderUtility(handle, "Logging Service");
   }

    public CIMInstance getInstance( CIMObjectPath path,
				    boolean localOnly,
				    boolean includeQualifiers,
				    boolean includeClassOrigin,
				    String[] propertyList,
				    CIMClass cimClass)
     throws CIMException 
     {
	 provUtil.checkAuthenticated();
	
	// These defaults are what readRecord gets when the path lacks a key: 0 for the id and hash,
	// and "" for the file.
	long rid = 0;
	int rhcode = 0;
	String fname = "";
		
	if(logsvc == null)
	{
	    try {
		logsvc = LogService.getInstance();
	    } catch(AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	    }
	}
	CIMProperty property;
	for(Enumeration e = path.getKeys().elements(); e.hasMoreElements();)
	{
	    property = (CIMProperty)e.nextElement();
	    // Key names are compared ignoring case, so the "Filename" key built by
	    // enumerateInstanceNames and createInstance matches here. RecordID must hold a Long and
	    // RecordHashCode an Integer, or the cast throws.
	    if(property.getName().equalsIgnoreCase("RecordID"))
		rid = ((Long)property.getValue().getValue()).longValue();
	    
	    if(property.getName().equalsIgnoreCase("RecordHashCode"))
		rhcode = ((Integer)property.getValue().getValue()).intValue();
	    
	    if(property.getName().equalsIgnoreCase("FileName"))
		fname = (String)property.getValue().getValue();
	    
	}	
	 CIMInstance ci = null;
	 LogRecord record = null;
	 try {
	     record = logsvc.readRecord(rid, rhcode, fname);
	 } catch(AdminLogException ale) {
	     throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	 }
	 	 
	 // The file name from the path is copied into the instance's Filename property, so the
	 // instance keeps the key it was asked for.
	 ci = logToCim(cimClass, record, fname); 
	 if (localOnly) { 
	     ci = ci.localElements();
	 }
	 
	 return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }
    
    
    /**
     * Collects the records of every log file and turns each one into an object path. The path's
     * class name and namespace are kept, and the record id, hash and file name are added as keys.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, CIMClass 
	cc) throws CIMException 
    {
	
	provUtil.checkAuthenticated();
	Vector cops = new Vector();
	
	if(logsvc == null)
	{
	    try {
		logsvc = LogService.getInstance();
	    } catch(AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	    }
	}
	
	Vector recsvecthisfile = new Vector();
	 
	 try {
	     int numrequested;
	     LogFilter filter = new LogFilter();
	     numrequested = 0;
	     long lastRecId = 0;
	     String fname = "";
	 
	     // numrequested becomes the total record count over all files, and is used as the limit on
	     // each per-file getList call. For example, files of 10 and 25 records give a limit of 35
	     // for both reads, which covers either file.
	     String flist[] = logsvc.listLogFiles();
	     
	     for(int j = 0; j < flist.length; j++) {
		 numrequested += logsvc.getNumRecords(flist[j]);
	     }
	     
	     for(int i = 0; i < flist.length; i++) {

		 Vector tempv;
		 // A null list from a file is skipped. Otherwise each stored list holds the file's records
		 // followed by one String: the file name.
		 if((tempv = logsvc.getList(numrequested, filter, lastRecId, flist[i])) != null) {
		     // the file name is kept as the last element of the list
		     tempv.addElement(flist[i]);
		     recsvecthisfile.addElement(tempv);
		 }
	     }
	 } catch(AdminLogException ale) {
	     throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	 }
	 
	 
	 for(int i = 0; i < recsvecthisfile.size(); i++)
	 {
	     Vector v = (Vector)recsvecthisfile.elementAt(i);
	     
	     // Stopping at size() - 1 skips the trailing file name, so only LogRecords are cast.
	     for(int j = 0; j < (v.size()) - 1; j++)
	     {
		 LogRecord lr = (LogRecord)v.elementAt(j);
		 CIMObjectPath cop = new CIMObjectPath(path.getObjectName(), 
						       path.getNameSpace());
		 cop.addKey("RecordID", new CIMValue(new Long(lr.getRecordId())));
		 // The hash is narrowed to int so the key holds the Integer that getInstance casts it back
		 // to.
		 cop.addKey("RecordHashCode", new CIMValue(new Integer((int)lr.getHashCode())));
		 cop.addKey("Filename", new CIMValue(v.elementAt(v.size() -1)));
		 cops.addElement(cop);
	     }
	 }
	 
	 CIMObjectPath[] cArr = new CIMObjectPath[cops.size()];
	 cops.toArray(cArr);
	 return cArr;
    }
    
    
	
    /**
     * Ignores the incoming path. The record is built from the instance and written, and the
     * returned path always uses the fixed class name and the root/cimv2 namespace. Its keys are
     * read from the record once the write has finished.
     */
    public synchronized CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance 
												ci) 
    throws CIMException
    {
	provUtil.checkAuthenticated();
	
	LogRecord record = new LogRecord();

	if(logsvc == null)
	{
	    try {
		logsvc = LogService.getInstance();
	    } catch(AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	    }
	}
	
	record = cimToLog(ci);
	CIMValue sysflagval = ci.getProperty("syslogflag").getValue();
	// A missing value, or any value other than Boolean.TRUE, counts as false. The same rule is
	// applied again inside cimToLog.
	boolean sysflag = sysflagval != null && Boolean.TRUE.equals(sysflagval.getValue());

	try {
	    logsvc.writeRecord(record, sysflag, null);
	} catch(AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
				ale.getLocalizedMessage());
	}
	
	CIMObjectPath cop2 = new CIMObjectPath("Solaris_LogRecord");
	cop2.setNameSpace("root/cimv2");
	cop2.addKey("RecordID", new CIMValue(new Long(record.getRecordId())));
	cop2.addKey("RecordHashCode", new CIMValue(new Integer((int)record.getHashCode())));
	cop2.addKey("Filename", new CIMValue(record.getFileName()));
	
	return cop2;
    }
    
    
    /**
     * Existing log records cannot be changed through this provider; the call always fails with
     * CIM_ERR_NOT_SUPPORTED.
     */
    public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException
    {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
	
    
    /**
     * Records cannot be removed either; this always fails with CIM_ERR_NOT_SUPPORTED.
     */
    public synchronized void deleteInstance(CIMObjectPath cop) throws CIMException
    {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    

    /**
     * Gathers records exactly as enumerateInstanceNames does, but builds a full instance for each
     * one. localOnly and the property list are applied to each instance separately.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path, boolean localOnly,
			    boolean includeQualifiers, boolean includeClassOrigin,
			    String[] propertyList, CIMClass cc) throws CIMException  
    {
		provUtil.checkAuthenticated();
		
    Vector recsvecthisfile = new Vector();
	Vector civ = new Vector();
	CIMInstance ci = null;


    if(logsvc == null)
	{
	    try {
		logsvc = LogService.getInstance();
	    } catch(AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	    }
	}

	 try {
	     int numrequested;
	     LogFilter filter = new LogFilter();
	     numrequested = 0;
	     long lastRecId = 0;
	     String fname = "";
	 
	     String flist[] = logsvc.listLogFiles();
	     
	     for(int j = 0; j < flist.length; j++) {
		 numrequested += logsvc.getNumRecords(flist[j]);
	     }
	     
	     for(int i = 0; i < flist.length; i++) {

		 Vector tempv;
		 if((tempv = logsvc.getList(numrequested, filter, lastRecId, flist[i])) != null) {
		     // the file name is kept as the last element of the list
		     tempv.addElement(flist[i]);
		     recsvecthisfile.addElement(tempv);
		 }
	     }
	 } catch(AdminLogException ale) {
	     throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	 }
	 
	 
	 for(int i = 0; i < recsvecthisfile.size(); i++)
	 {
	     Vector v = (Vector)recsvecthisfile.elementAt(i);
	     for(int j = 0; j < v.size() - 1; j++)
	     {
				// The file name passed to logToCim is the last element of the same per-file list.
				ci = logToCim(cc, (LogRecord)v.elementAt(j), (String)v.elementAt
							 (v.size()-1));
				if(localOnly)
					 ci = ci.localElements();
				civ.addElement(ci.filterProperties(propertyList, includeQualifiers,
									       includeClassOrigin));
	     }
	 }
	 CIMInstance[] cArr = new CIMInstance[civ.size()];
	 civ.toArray(cArr);
	 return cArr;
    }
	
	
    public CIMInstance[] execQuery (  CIMObjectPath path,
		      String query,
		      String queryLanguage,
		      CIMClass cc )
      throws CIMException
    {
	provUtil.checkAuthenticated();
	
	ByteArrayInputStream bis = new ByteArrayInputStream(query.getBytes());
	WQLParser wqlparser = new WQLParser(bis);
	Object parse_tree;
	Vector vecciInst = new Vector();
	
	try
	{
	    // The parse result is cast to SelectExp, so any query that is not a plain SELECT ends in
	    // the generic catch below.
	    parse_tree = wqlparser.querySpecification();
	    SelectList sl = ((SelectExp)parse_tree).getSelectList();
	    NonJoinExp fromClause = (NonJoinExp)((SelectExp)parse_tree).getFromClause();
	    QueryExp queryExp = ((SelectExp)parse_tree).getWhereClause();
	    Object obj = null;
	    CIMInstance ciInst[] = null;

	    String filename;	    
	    // Any failure to extract FileName, including the exception thrown for NOT, leaves filename
	    // null and falls back to reading every file. For example, "WHERE FileName = 'a' AND
	    // severity = 2" reads only 'a', while "WHERE NOT FileName = 'a'" reads all files.
	    try {
		    filename = (String)getAttributeValueInQuery(queryExp, "FileName");
		} catch(Exception e) {
		    filename = null;
		}
		
		    
	    
	    
	    if(filename == null)
		ciInst = enumerateInstances(path, 
					    false, 
					    false, 
					    false, 
					    null, 		    
					    cc);
	    else 
		ciInst = myEnum(path, cc, filename);

	    for(int i=0; (ciInst != null) &&
					     (i < ciInst.length); i++)
	    {
		// With no WHERE clause every instance is kept. Each kept instance is reduced to the
		// selected properties by sl.apply.
		if(queryExp == null || (queryExp.apply(ciInst[i])) )
		    vecciInst.addElement(sl.apply(ciInst[i]));
	    }	
	}
	catch(Exception ex)
	{
	    // Every failure, including a CIMException raised by the enumeration, is rethrown as
	    // GENERAL_EXCEPTION carrying only its message.
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.getMessage());
	}
	CIMInstance[] cArr = new CIMInstance[vecciInst.size()];
	vecciInst.toArray(cArr);
	return cArr;			
    }

    
    /**
     * Searches the WHERE tree for an equality comparison between the named attribute and a string or
     * datetime literal, with either operand order. Under an AND the left subtree is searched before
     * the right, and the first match wins; an OR yields a value only when both sides name the same
     * one. A NOT anywhere on the path throws. A comparison whose literal is
     * of another type yields null.
     */
    private Object getAttributeValueInQuery(QueryExp exp, String attribName) 
								throws Exception {
		if (exp instanceof AndQueryExp) {
		    	QueryExp leftQryExp  = ((AndQueryExp)exp).getLeftExp();
		    	QueryExp rightQryExp = ((AndQueryExp)exp).getRightExp();
		    	//check the Left expn. first
		    	Object answer =  getAttributeValueInQuery(leftQryExp, attribName);
            // Only a non-null answer stops the search, so a left side that names some other
            // attribute still lets the right side be tried.
            if(answer != null)
		    	    return answer;
			else
			    return getAttributeValueInQuery(rightQryExp, attribName);
		} else if (exp instanceof OrQueryExp) {
			QueryExp leftQryExp = ((OrQueryExp)exp).getLeftExp();
			QueryExp rightQryExp = ((OrQueryExp)exp).getRightExp();
			//check the Left expn. first
			Object answer   =  getAttributeValueInQuery(leftQryExp,attribName);
			// For example, FileName='a' OR FileName='a' yields 'a', while FileName='a' OR
			// FileName='b' yields null and execQuery then reads every file.
			if (answer != null && answer.equals(getAttributeValueInQuery(rightQryExp, attribName)))
			    return answer;
			else 
			    return null;
		} else if (exp instanceof NotQueryExp) {
			// Throwing here, instead of returning null, makes execQuery abandon narrowing, because
			// a negated FileName cannot select a single file.
			throw new Exception();
		} else if (exp instanceof BinaryRelQueryExp) {
			ValueExp left = ((BinaryRelQueryExp)exp).getLeftValue();
			ValueExp right = ((BinaryRelQueryExp)exp).getRightValue();
			// Comparisons such as <, > or <> never pin a value, so they count as no match.
			if (((BinaryRelQueryExp)exp).getOperator() != BinaryRelQueryExp.EQ)
				return null;
						
			if (left instanceof AttributeExp) {
				if(((AttributeExp)left).getAttributeName().equalsIgnoreCase(attribName)) {
				if(right instanceof StringValueExp)
					return ((StringValueExp)right).getValue();
				if(right instanceof DateTimeExp)
					return ((DateTimeExp)right).getValue();
				} else {
					return null;
				}
			} else if (right instanceof AttributeExp) {
				if( ((AttributeExp)right).getAttributeName().equalsIgnoreCase(attribName)) {
					if(left instanceof StringValueExp)
						return ((StringValueExp)left).getValue();
					if(left instanceof DateTimeExp)
						return ((DateTimeExp)left).getValue();
				} else {
					return null;
				}
					
			} else {
				return null;
			}
		} 
		// Reached when the attribute matches but the literal is neither a string nor a datetime,
		// or when the node is some other expression type.
		return null;
	}

		

    /**
     * Reads a single file and converts all of its records. Unlike the enumerations, it appends no
     * file name to the list, so every element is a LogRecord. It also applies no localOnly or
     * property filtering, which execQuery needs so it can test any property.
     */
    private CIMInstance[] myEnum(CIMObjectPath path, CIMClass cc, String fnam)
	throws CIMException 
    {
	Vector civ = new Vector();
	
	CIMInstance ci = null;
	
	if(logsvc == null)
	{
	    try {
		logsvc = LogService.getInstance();
	    } catch(AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
				    ale.getLocalizedMessage());
	    }
	}
	int numrequested;
	try {
	    LogFilter filter = new LogFilter();
	    numrequested = 0;
	    long lastRecId = 0;
	    
	    Vector recsvecthisfile = new Vector();
	    
	    // The limit is this file's own record count, so getList may return all of its records.
	    numrequested += logsvc.getNumRecords(fnam);
	    
	    if((recsvecthisfile = logsvc.getList(numrequested, filter, lastRecId, fnam)) 
							 != null)
	    {
		
		for(int j = 0; j < recsvecthisfile.size(); j++)
		{
			ci = logToCim(cc, (LogRecord)recsvecthisfile.elementAt(j), fnam);
			civ.addElement(ci);
		}
	    }
	} catch(AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
            ale.getLocalizedMessage());
    }
	 
	CIMInstance[] cArr = new CIMInstance[civ.size()];
	civ.toArray(cArr);
	return cArr;
    }
	
    

	public synchronized CIMValue invokeMethod(CIMObjectPath cop, String method, Vector params, 
				Vector output) throws CIMException 
	{
		provUtil.checkAuthenticated();
		
		CIMValue cv = null;
		// bulkData is the only method accepted, and its name is matched ignoring case. Any other
		// name throws NO_SUCH_METHOD.
		if (method.equalsIgnoreCase("bulkData")) 
		{
		    cv = bulkData(params, output);
		} else {
			throw new CIMMethodException(CIMMethodException.NO_SUCH_METHOD, method, 
					     cop.getObjectName());
		}
		return cv;
	}

	private synchronized CIMValue bulkData(Vector params, Vector output) throws CIMException 
	{
	    String query = null;
	    SelectExp parse_tree = null;
	    QueryExp qe = null;
	    
		if (params != null && params.size() > 0) {
			try {
			   // Only a String in the first parameter is used. A missing parameter, a null value
			   // or a non-String leaves query null, and the whole current log file is returned.
			   query = (String) ((CIMValue)params.elementAt(0)).getValue();
			} catch (Exception e) {
			    query = null;
			}
		}
		
		if(logsvc == null)
		{
		    try {
			logsvc = LogService.getInstance();
		    } catch(AdminLogException ale) {
			throw new CIMProviderException("GENERAL_EXCEPTION", 
					    ale.getLocalizedMessage());
		    }
		}
		
		Vector vecthis = null;
		try
		{
		    if(query != null)
		    {
			// The filter is built from the query text. Any file name it holds chooses which file
			// to read and is then cleared, so getList receives only the other criteria.
			LogFilter filter = new LogFilter(query);
			int numrequested = 0;
			long lastRecId = 0;
			String fname = filter.getFileName();
			filter.setFileName(null);
			if(fname == null)
			    fname = logsvc.getCurrentLogFileName();
			numrequested += logsvc.getNumRecords(fname);	    			
			vecthis = logsvc.getList(numrequested, filter, lastRecId, fname);
		    }
		    else 
		    {
			LogFilter filter = new LogFilter();
			int numrequested = 0;
			long lastRecId = 0;
			String fname = logsvc.getCurrentLogFileName();
			
			numrequested += logsvc.getNumRecords(fname);	    			
			vecthis = logsvc.getList(numrequested, filter, lastRecId, fname);	
		    }
		}
		  catch(AdminLogException ale) {
			throw new CIMProviderException("GENERAL_EXCEPTION", 
					ale.getLocalizedMessage());
		    }
	    
	    // When nothing matches, output is left untouched while the return value is still 0.
	    if(vecthis != null && vecthis.size() > 0)
	    {
	    String [] logarr = new String[vecthis.size()];
	    Enumeration enu = vecthis.elements();
	    int j= 0;
	    while(enu.hasMoreElements())
	    {
		LogRecord lr = (LogRecord)enu.nextElement();
		// Each record becomes one string from formatRecord, in the order getList returned them.
		logarr[j] = lr.formatRecord();
		j++;
	    }
	    // All the strings are returned as a single STRING_ARRAY in one output argument.
	    output.addElement(new CIMValue(logarr, new CIMDataType(CIMDataType.STRING_ARRAY)));
	    }
	    return new CIMValue(new Integer(0));
	}
	
	
	/**
	 * Fills a new instance of cc with the key properties first, then the record's date, category,
	 * severity, names, messages, data and syslog flag.
	 */
	private CIMInstance logToCim(CIMClass cc, LogRecord record, String filename)
	throws CIMException
	{
	    CIMInstance ci = cc.newInstance();    
	    
	    ci.setProperty("RecordID", new CIMValue(new Long(record.getRecordId())));
	    // Uses the same int narrowing as the keys built in the enumerations, so instance and path
	    // agree.
	    ci.setProperty("RecordHashCode", new CIMValue(new Integer((int)record.getHashCode())));	    	   
	    ci.setProperty("Filename", new CIMValue(filename));    
	    
	    ci.setProperty("RecordDate", new CIMValue(new CIMDateTime(record.getDate())));	    	    
	    ci.setProperty("category", new CIMValue(new Integer(record.getCategory())));
	    ci.setProperty("severity", new CIMValue(new Integer(record.getSeverity())));
	    ci.setProperty("AppName", new CIMValue(record.getAppName()));
	    ci.setProperty("UserName", new CIMValue(record.getUserName()));	    
	    ci.setProperty("ClientMachineName", new CIMValue(record.getClientHostName()));
	    ci.setProperty("ServerMachineName", new CIMValue(record.getAgentHostName()));
	    ci.setProperty("SummaryMessage", new CIMValue(record.getSummaryMesg(true)));
	    ci.setProperty("DetailedMessage", new CIMValue(record.getDetailedMesg(true)));
	    ci.setProperty("data", new CIMValue(record.getData()));
	    ci.setProperty("SyslogFlag", new CIMValue(new Boolean(record.getSyslog())));
	    
	    return ci;
	}

	

	/**
	 * Builds a record to write. Category, severity, application name, message ids, data and syslog
	 * flag come from the instance, and category and severity must be Integers. The user name,
	 * client host and server host come from the connection and the local machine instead. No
	 * record id or date is read from the instance.
	 */
	private LogRecord cimToLog(CIMInstance ci)
	throws CIMException
	{
	    LogRecord record = new LogRecord();
	    record.setCategory(((Integer)ci.getProperty("category").getValue().getValue()).intValue());
	    record.setSeverity(((Integer)ci.getProperty("severity").getValue().getValue()).intValue());
	    record.setAppName((String)ci.getProperty("AppName").getValue().getValue());
	    record.setUserName(provUtil.getClientUserName());

		String chost = cimomhandle.getCurrentClientHost();
		String hname = null;

		try {
			 // The client address is reverse-resolved to a host name. If the lookup throws, the
			 // raw string from the handle is kept, and a null result also falls back to it.
			 hname = InetAddress.getByName(chost).getHostName();
		} catch(Exception e) {
			 hname =  chost;
		}
		if(hname == null )
		 hname =  chost;

	    record.setClientHostName(hname);
   
		 try {
		 	// The server host is the local machine's name. The instance's ServerMachineName is
		 	// used only when the local lookup throws.
		 	record.setAgentHostName(InetAddress.getLocalHost().getHostName());
		 } catch(Exception e) {
			 record.setAgentHostName((String)ci.getProperty("ServerMachineName").getValue().getValue());
		 }

	    
	    // The summary and detailed texts are stored as message ids, not as literal text.
	    record.setSummaryMesgId((String)ci.getProperty("SummaryMessage").getValue().getValue());
	    record.setDetailedMesgId((String)ci.getProperty("DetailedMessage").getValue().getValue());
	    record.addData((String)ci.getProperty("data").getValue().getValue());
	    CIMValue syslogval = ci.getProperty("syslogflag").getValue();
	    record.setSyslog(syslogval != null && Boolean.TRUE.equals(syslogval.getValue()));
	   	    
	    return record;
	}

}
