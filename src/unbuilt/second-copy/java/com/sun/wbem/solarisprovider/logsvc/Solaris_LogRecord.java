package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethodException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.AndQueryExp;
import com.sun.wbem.query.AttributeExp;
import com.sun.wbem.query.BinaryRelQueryExp;
import com.sun.wbem.query.DateTimeExp;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.NotQueryExp;
import com.sun.wbem.query.OrQueryExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.StringValueExp;
import com.sun.wbem.query.ValueExp;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/*
 *  This class is the instance provider for Solaris_LogRecord ACS.
 *  This class implements the following CIM interface:
 *	createInstance
 *	deleteInstance
 *	enumInstances
 *	getInstance
 *	setInstance
 *	execQuery
 *	invokeMethod
 *	initialize
 *	cleanup
 */
public class Solaris_LogRecord implements InstanceProvider, MethodProvider, Authorizable {
    private LogServiceWrapper log_wrap = null;
    private ProviderUtility	provUtil = null;
    private ProviderCIMOMHandle cimomhandle = null;

    /*
     * bulkData()
     * Exports the Logging Service records as formatted strings.
     * If a filter string is passed as the first input parameter, only
     * matching records are listed; otherwise all records of the current
     * log file are listed. The formatted records are added to the output
     * parameters as a single String array.
     */
    private synchronized CIMValue bulkData(Vector inParams, Vector outParams) 
	throws CIMException {
	String			inParam = null;
	Vector			records = null;
	String[]		parsedResult = null;

	if (inParams != null) {
	    if (inParams.size() > 0) {
	    	try {
		    inParam = (String) ((CIMValue) inParams.elementAt(0)).getValue();
	    	} catch (Exception e) {}
	    }
	}

	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
			e.getLocalizedMessage());
	}

	if (log_wrap == null) {
            ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
			pex.getLocalizedMessage());
	}

	records = null;

	try {
	    if (inParam != null) {
		LogFilter	filter = new LogFilter(inParam);

	    	records = log_wrap.listRecords(filter);
	    } else {
	    	records = log_wrap.listRecords(log_wrap.getCurrentLogfname());
	    }
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
			e.getLocalizedMessage());
	}

	if (records != null) {
	    if (records.size() > 0) {
        	parsedResult = new String[records.size()];
            	int index = 0;
            	Enumeration e = records.elements();
            	while (e.hasMoreElements()) {
            	    LogRecord	r = (LogRecord)e.nextElement();
                    parsedResult[index] = r.formatRecord();
                    index++;
		}
		outParams.addElement(parsedResult);
	    }
	}
	
	return (new CIMValue(new Integer(0)));
    }

    /** 
     *  Cleans up this provider after a request. Nothing to release here.
     */
    public void cleanup() throws CIMException {
    }
 
    /**
     * Writes a new log record built from the given instance.
     *
     * @param op The path for the object to be created
     * @param ci Properties of the object to be created
     * @return The object path of the written record
     * @exception CIMException If the log service is unavailable or the
     *	record cannot be written.
     */
    public synchronized CIMObjectPath createInstance(CIMObjectPath op, 
	CIMInstance ci) throws CIMException {
	provUtil.checkAuthenticated();
	LogRecord 	newRec = new LogRecord();
	boolean		syslogflag = false;
	String		clientHostName = null;
	String		agentHostName = null;

	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getLocalizedMessage());
	}

	if (log_wrap == null) {
	    ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
                        pex.getLocalizedMessage());
	}

	// Get required properties from CIMInstance object.
	newRec.setCategory((Integer) ci.getProperty("category").getValue().getValue());
	newRec.setSeverity((Integer) ci.getProperty("severity").getValue().getValue());
	newRec.setAppName((String) ci.getProperty("AppName").getValue().getValue());
	newRec.setUserName(provUtil.getClientUserName());
	clientHostName = cimomhandle.getCurrentClientHost();
	String tmpHost = null;
    	try {
     	    tmpHost = (InetAddress.getByName(clientHostName)).getHostName();
    	    if (tmpHost != null) {
    		clientHostName = tmpHost;
    	    }
    	} catch (Exception e) {}
	newRec.setClientHostName(clientHostName);
	try {
	    agentHostName = (InetAddress.getLocalHost()).getHostName();
	} catch (Exception e) {
	    agentHostName = (String) ci.getProperty("ServerMachineName").getValue().getValue();
	}
	newRec.setAgentHostName(agentHostName);

	// Get optional properties from CIMInstance object.
	newRec.setSummaryMesgId((String) ci.getProperty("SummaryMessage").getValue().getValue());
	newRec.setDetailedMesgId((String) ci.getProperty("DetailedMessage").getValue().getValue());
	newRec.addData((String) ci.getProperty("data").getValue().getValue());
	CIMValue flagValue = ci.getProperty("syslogflag").getValue();
	syslogflag = (flagValue != null) && Boolean.TRUE.equals(flagValue.getValue());
	newRec.setSyslog(syslogflag);

	try {
	    log_wrap.writeRecord(newRec, syslogflag);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getLocalizedMessage());
	}

	CIMObjectPath return_op = new CIMObjectPath("Solaris_LogRecord");
	return_op.setNameSpace("root/cimv2");
	return_op.addKey("RecordID", new CIMValue(new Long(newRec.getRecordId())));
	return_op.addKey("RecordHashCode", new CIMValue(new Integer((int) newRec.getHashCode())));
	return_op.addKey("Filename", new CIMValue(newRec.getFileName()));
	return (return_op);
    }
 
    /**
     * Deleting log records is not supported.
     *
     * @param  op Object path identifying instance to delete.
     * @exception CIMException Always, with CIM_ERR_NOT_SUPPORTED.
     */
    public synchronized void deleteInstance(CIMObjectPath op) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Enumerates the object paths of all log records.
     *
     * @param op Any reference to the namespace of the object to enumerate 
     *	instances for
     * @return	Vector of objectPaths for the enumerated instances
     * @exception CIMException If the log service is unavailable or the
     *	records cannot be listed.
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, 
	CIMClass cc) throws CIMException {
	provUtil.checkAuthenticated();
	Vector return_op = new Vector();
	CIMObjectPath tmpop = null;

	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getLocalizedMessage());
	}

	if (log_wrap == null) {
	    ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
			pex.getLocalizedMessage());
	}

	Vector records = new Vector();
	try {
	    records = log_wrap.listRecords();
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getLocalizedMessage());
	}

	// Each element holds the records of one file, followed by the file name.
	for ( int i =0; i < records.size(); i++) {
	    Vector vtmp = (Vector) records.elementAt(i);
	    for ( int j = 0; j < vtmp.size() -1; j++) {
		LogRecord ltmp = (LogRecord) vtmp.elementAt(j);
		tmpop = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
            	tmpop.addKey("RecordID", new CIMValue(new Long(ltmp.getRecordId())));
            	tmpop.addKey("RecordHashCode", new CIMValue(new Integer((int) ltmp.getHashCode())));
            	tmpop.addKey("Filename", new CIMValue(vtmp.elementAt(vtmp.size()-1)));
	    	return_op.addElement(tmpop);
	    }
	}

	return (return_op);
    }

    /**
     * Enumerates all log records as instances.
     *
     * @param op Any reference to the namespace of the object to enumerate 
     *	instances for
     * @param cc The class used to create the instances
     * @return	Vector of all instances of this provider class
     * @exception CIMException If the log service is unavailable or the
     *	records cannot be listed.
     */ 
    public Vector enumInstances(CIMObjectPath op, boolean deep, 
	CIMClass cc, boolean localOnly) throws CIMException {
	provUtil.checkAuthenticated();

	Vector return_op = new Vector();
	CIMInstance tmpinst = null;
	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getLocalizedMessage());
	}

	if (log_wrap == null) {
	    ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
			pex.getLocalizedMessage());
	}

	Vector records = new Vector();
	try {
	    records = log_wrap.listRecords();
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getLocalizedMessage());
	}

	// Each element holds the records of one file, followed by the file name.
	for ( int i =0; i < records.size(); i++) {
	    Vector vtmp = (Vector) records.elementAt(i);
	    for ( int j = 0; j < vtmp.size() -1; j++) {
		LogRecord ltmp = (LogRecord) vtmp.elementAt(j);
	    	tmpinst = cc.newInstance();	
	    	tmpinst.setProperty("RecordID", new CIMValue(new Long(ltmp.getRecordId())));
	    	tmpinst.setProperty("RecordHashCode", new CIMValue(new Integer((int)ltmp.getHashCode())));
	    	tmpinst.setProperty("Filename", new CIMValue(vtmp.elementAt(vtmp.size()-1)));
	    	tmpinst.setProperty("RecordDate", new CIMValue(new CIMDateTime(ltmp.getDate())));
	    	tmpinst.setProperty("category", new CIMValue(new Integer(ltmp.getCategory())));
	    	tmpinst.setProperty("severity", new CIMValue(new Integer(ltmp.getSeverity())));
	    	tmpinst.setProperty("AppName", new CIMValue(ltmp.getAppName()));
	    	tmpinst.setProperty("UserName", new CIMValue(ltmp.getUserName()));
	    	tmpinst.setProperty("ClientMachineName", new CIMValue(ltmp.getClientHostName()));
	    	tmpinst.setProperty("ServerMachineName", new CIMValue(ltmp.getAgentHostName()));
	    	tmpinst.setProperty("SummaryMessage", new CIMValue(ltmp.getSummaryMesg(true)));
	    	tmpinst.setProperty("DetailedMessage", new CIMValue(ltmp.getDetailedMesg(true)));
	    	tmpinst.setProperty("data", new CIMValue(ltmp.getData()));
	    	tmpinst.setProperty("SyslogFlag", new CIMValue(new Boolean(ltmp.getSyslog())));
	    	return_op.addElement(tmpinst);
	    }
	}

	return (return_op);
    }
 
    /**
     * Executes a WQL query on the log records. If the where clause requires a
     * FileName, only the records of that file are examined.
     *
     * @param	op Any reference to the namespace the query is being executed against
     * @param	inquery Query string to execute. 
     * @param	qlang The query language
     * @param	getClass The class used to create the instances
     * @return	The selected properties of the matching instances
     * @throws	CIMException If the query cannot be parsed or executed.
     */
    public Vector execQuery(CIMObjectPath op, String inquery, 
	int qlang, CIMClass getClass) throws CIMException { 

	provUtil.checkAuthenticated();

	ByteArrayInputStream bs=  new ByteArrayInputStream(inquery.getBytes());
	WQLParser queryparser = new WQLParser(bs);	
	Vector ivect =  new Vector();
	Vector instances = new Vector();

	try {
	    SelectExp se = (SelectExp) queryparser.querySpecification();
	    SelectList fields = se.getSelectList();
	    NonJoinExp fromClause = (NonJoinExp) se.getFromClause();
	    QueryExp whereClause = (QueryExp) se.getWhereClause();

	    String filename = null;
	    try {
	    	filename = (String) getAttributeValueInQuery(whereClause, "FileName");
	    } catch (Exception e) {}

	    if (filename != null) {
	    	instances = myEnum(op, getClass, filename);
	    } else {
	    	instances = enumInstances(op, false, getClass, true);
	    }

	    for (int i = 0; i < instances.size(); i++) {
	    	if (whereClause == null || whereClause.apply((CIMInstance) instances.elementAt(i))) {
		    Object mytemp = fields.apply((CIMInstance) instances.elementAt(i));
		    ivect.addElement(mytemp);
	    	}
	    }
	} catch (Exception qe) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		qe.getMessage());
	}

	return (ivect);
    }

    /*
     * Returns the value compared by = against the named attribute in the where
     * clause, or null if there is none. A NOT expression throws.
     */
    private Object getAttributeValueInQuery(QueryExp whereClause, String attributeName) throws Exception{

        if (whereClause instanceof AndQueryExp) {
            AndQueryExp wc = (AndQueryExp)whereClause;
            QueryExp left = wc.getLeftExp();
            QueryExp right = wc.getRightExp();
	    Object mytemp = getAttributeValueInQuery(left, attributeName);
	    if (mytemp != null) {
		return (mytemp);
	    } else {
	    	mytemp = getAttributeValueInQuery(right, attributeName);
            	return (mytemp);
	    }
        } else if (whereClause instanceof OrQueryExp) {
            OrQueryExp wc = (OrQueryExp)whereClause;
            QueryExp left = wc.getLeftExp();
            QueryExp right = wc.getRightExp();
	    Object mytemp = getAttributeValueInQuery(left, attributeName);
	    if (mytemp != null && mytemp.equals(getAttributeValueInQuery(right, attributeName))) {
		return (mytemp);
	    } else {
            	return (null);
	    }
        } else if (whereClause instanceof NotQueryExp) {
	    throw new Exception();
        } else if (whereClause instanceof BinaryRelQueryExp) {
	    ValueExp lvalue = (ValueExp)((BinaryRelQueryExp)whereClause).getLeftValue();
	    ValueExp rvalue = (ValueExp)((BinaryRelQueryExp)whereClause).getRightValue();
	    if (((BinaryRelQueryExp)whereClause).getOperator() != BinaryRelQueryExp.EQ) {
		return (null);
	    }

	    if (lvalue instanceof AttributeExp) {
	        AttributeExp attrexp =  (AttributeExp)lvalue;
	        String name = attrexp.getAttributeName();
	        if (name.equalsIgnoreCase(attributeName)) { 
		    if (rvalue instanceof StringValueExp) {
		    	Object val = ((StringValueExp)rvalue).getValue();
		    	return (val);
		    } else if (rvalue instanceof DateTimeExp) {
			Object val = ((DateTimeExp)rvalue).getValue();
			return (val);
		    } else {
		    	return (null);
		    }
		} else {
		    return (null);
		}
	    } else if (rvalue instanceof AttributeExp) {
	        AttributeExp attrexp =  (AttributeExp)rvalue;
	        String name = attrexp.getAttributeName();
	        if (name.equalsIgnoreCase(attributeName)) { 
		    if (lvalue instanceof StringValueExp) {
		    	Object val = ((StringValueExp)lvalue).getValue();
		    	return (val);
		    } else if (lvalue instanceof DateTimeExp) {
			Object val = ((DateTimeExp)lvalue).getValue();
			return (val);
		    } else {
		    	return (null);
		    }
		} else {
		    return (null);
		}
	    } else {
		return (null);
	    }
        } else {
	    return (null);
        }
    }


    /**
     * Gets the log record identified by the keys of the given object path.
     *
     * @param  op Reference (objectPath) for the instance we want
     * @param  getClass The class used to create the instance
     * @param  localOnly <CODE>true</CODE> if we want only local properties
     * @return The instance filled with the values of the record
     * @exception CIMException If the log service is unavailable or the
     *	record cannot be read.
     */
    public CIMInstance getInstance(CIMObjectPath op, CIMClass getClass, 
	boolean localOnly) throws CIMException {
	provUtil.checkAuthenticated();
	CIMInstance retInst = null;
	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getLocalizedMessage());
	}

	long recordId = 0l;
	int hashCode = 0;
	String filename = "";

	if (log_wrap == null) {
            ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
			pex.getLocalizedMessage());
	}
	
	Enumeration e = op.getKeys().elements();
	while (e.hasMoreElements()) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (p.getName().equalsIgnoreCase("RecordID"))
	    	recordId = (Long) p.getValue().getValue();
	    if (p.getName().equalsIgnoreCase("RecordHashCode"))
		hashCode = (Integer) p.getValue().getValue();
	    if (p.getName().equalsIgnoreCase("FileName"))
		filename = (String) p.getValue().getValue();
	}

	LogRecord liter = null;

	try {
	    liter  = log_wrap.readRecord(recordId, hashCode, filename);
	} catch(AdminLogException ex) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
                        ex.getLocalizedMessage());
	}

	retInst = getClass.newInstance();

	retInst.setProperty("RecordID", new CIMValue(new Long(liter.getRecordId())));
	retInst.setProperty("RecordHashCode", new CIMValue(new Integer((int) liter.getHashCode())));
	retInst.setProperty("Filename", new CIMValue(filename));
	retInst.setProperty("RecordDate", new CIMValue(new CIMDateTime(liter.getDate())));
	retInst.setProperty("category", new CIMValue(new Integer(liter.getCategory())));
	retInst.setProperty("severity", new CIMValue(new Integer(liter.getSeverity())));
	retInst.setProperty("AppName", new CIMValue(liter.getAppName()));
	retInst.setProperty("UserName", new CIMValue(liter.getUserName()));
	retInst.setProperty("ClientMachineName", new CIMValue(liter.getClientHostName()));
	retInst.setProperty("ServerMachineName", new CIMValue(liter.getAgentHostName()));
	retInst.setProperty("SummaryMessage", new CIMValue(liter.getSummaryMesg(true)));
	retInst.setProperty("DetailedMessage", new CIMValue(liter.getDetailedMesg(true)));
	retInst.setProperty("data", new CIMValue(liter.getData()));
	retInst.setProperty("SyslogFlag", new CIMValue(new Boolean(liter.getSyslog())));
        return (retInst);
    }

    /** 
     * Initialize this provider with an instance of the CIM Object Manager.
     * The cimom handle is saved for later use.
     *
     * @param	ch A handle to the CIMOM for callback methods and the context
     */
    public void initialize(CIMOMHandle ch)
	throws CIMException {
	cimomhandle = (ProviderCIMOMHandle) ch;
	provUtil = new ProviderUtility(ch, "Logging Service");
    }
    
    /**
     * Executes the named method. Only "bulkData" is supported.
     *
     * @param	path The object path of this instance
     * @param	methodName The method name
     * @param	inParams The input parameters for this method
     * @param	outParams The output parameters for this method
     * @return The return value of the method
     * @exception CIMException With NO_SUCH_METHOD for an unknown method.
     */

    public synchronized CIMValue invokeMethod(CIMObjectPath path, 
	String methodName, Vector inParams, Vector outParams) 
	throws CIMException {
	provUtil.checkAuthenticated();
	CIMValue retVal = null;
	
	if (methodName.equalsIgnoreCase("bulkData")) {
	    retVal = bulkData(inParams, outParams);
	} else {
		throw new CIMMethodException(
		    "NO_SUCH_METHOD", methodName,
		    path.getObjectName());
	}

	return (retVal);
    }

    private Vector myEnum(CIMObjectPath op, CIMClass cc, String filename) 
	throws CIMException {

	Vector return_op = new Vector();
	CIMInstance tmpinst = null;
	LogRecord liter = null;
	try {
	    log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getLocalizedMessage());
	}

	if (log_wrap == null) {
            ProviderException pex = new AdminLogException("EXLOG_STOP");
	    throw new CIMException("CIM_ERR_FAILED",
			pex.getLocalizedMessage());
	}

	Vector records = new Vector();
	try {
	    records = log_wrap.listRecords(filename);
	} catch (AdminLogException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getLocalizedMessage());
	}

	for ( int i =0; i < records.size(); i++) {
	    liter = (LogRecord) records.elementAt(i);
	    tmpinst = cc.newInstance();	
	    tmpinst.setProperty("RecordID", new CIMValue(new Long(liter.getRecordId())));
	    tmpinst.setProperty("RecordHashCode", new CIMValue(new Integer((int) liter.getHashCode())));
	    tmpinst.setProperty("Filename", new CIMValue(filename));
	    tmpinst.setProperty("RecordDate", new CIMValue(new CIMDateTime(liter.getDate())));
	    tmpinst.setProperty("category", new CIMValue(new Integer(liter.getCategory())));
	    tmpinst.setProperty("severity", new CIMValue(new Integer(liter.getSeverity())));
	    tmpinst.setProperty("AppName", new CIMValue(liter.getAppName()));
	    tmpinst.setProperty("UserName", new CIMValue(liter.getUserName()));
	    tmpinst.setProperty("ClientMachineName", new CIMValue(liter.getClientHostName()));
	    tmpinst.setProperty("ServerMachineName", new CIMValue(liter.getAgentHostName()));
	    tmpinst.setProperty("SummaryMessage", new CIMValue(liter.getSummaryMesg(true)));
	    tmpinst.setProperty("DetailedMessage", new CIMValue(liter.getDetailedMesg(true)));
	    tmpinst.setProperty("data", new CIMValue(liter.getData()));
	    tmpinst.setProperty("SyslogFlag", new CIMValue(new Boolean(liter.getSyslog())));
	    return_op.addElement(tmpinst);
	}

	return (return_op);
    }

    /**
     * Modifying log records is not supported.
     *
     * @param  op Instance to be changed.
     * @param  i The new values of the instance.
     * @exception CIMException Always, with CIM_ERR_NOT_SUPPORTED.
     */
    public synchronized void setInstance(CIMObjectPath op, CIMInstance i)
        throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}
