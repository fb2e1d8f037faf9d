/*
 * Exposes each log record as a CIM instance keyed by RecordID, RecordHashCode and Filename, and
 * turns instances written by clients into new log records. Each data method except deleteInstance
 * looks up the LogServiceWrapper through the CIMOM handle, either directly or through the method
 * it delegates to, and fails with EXLOG_STOP when the lookup returns null. The lookup result goes
 * into log_wrap, and initialize must already have stored the handle. Reads use listRecords, where
 * each per-file vector ends with its file name, or readRecord for a single record. execQuery
 * narrows to a single file when the WHERE clause fixes FileName, then filters and projects.
 * createInstance and setInstance build a LogRecord from the instance's properties and write it.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.ProviderCIMOMHandle;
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

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_LogRecord implements com.sun.wbem.provider20.InstanceProvider
{
/**
 * Replaced by a fresh wrapper lookup at the start of every data method, so no value carries over
 * from one call to the next.
 */
private LogServiceWrapper log_wrap = null;
/**
 * Stored by initialize and passed to each wrapper lookup; setInstance also asks it for the current
 * user.
 */
private ProviderCIMOMHandle cimomhandle = null;
public void cleanup() throws CIMException
	{
  	}

/**
 * Writing a record is all that happens here. The caller's path is returned unchanged, so it does
 * not carry the RecordID or hash the new record receives.
 */
public synchronized CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException
	{
		setInstance(cop, ci);
		return cop;
	}

public synchronized void deleteInstance(CIMObjectPath cop) throws CIMException
	{
      		// Records cannot be removed through this provider; every call fails with
      		// not-supported.
      		throw new  CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

/**
 * Returns key-only object paths, one per record across all files, built from the same per-file
 * vectors that the full enumeration walks.
 */
public Vector enumInstances(CIMObjectPath cop, boolean read_flag, CIMClass cc)
throws CIMException{
	Vector vResult = new Vector();
	CIMObjectPath vInstance;
	Vector vList;
	Vector vall;
	//creating connection
	log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	if(log_wrap == null)
		throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
	// Each element is a vector of LogRecord objects followed by one trailing file-name element, so
	// a file with 3 records gives a vector of size 4.
	vall =log_wrap.listRecords();

	for(int i=0; i<vall.size(); i++) {
		vList = (Vector)vall.elementAt(i);
		// the last element of each list is the file name
		for(int j = 0; j<vList.size()-1; j++) {
			LogRecord rec = (LogRecord) vList.elementAt(j);
			
			// Each path copies the class name and namespace of the request, so results live
			// wherever the caller asked.
			vInstance = new CIMObjectPath(cop.getObjectName(),
				cop.getNameSpace());

			vInstance.addKey("RecordID",
				new CIMValue(new Long(rec.getRecordId())));

			// The (int) cast makes the key an Integer, which is the type getInstance unboxes from
			// RecordHashCode; a different wrapper type there would fail its cast.
			vInstance.addKey("RecordHashCode",
				new CIMValue(new Integer((int)rec.getHashCode())));

			// Every record in one file vector gets the same Filename key, read from the vector's
			// last slot.
			vInstance.addKey("Filename",
				new CIMValue(vList.elementAt(vList.size()-1)));

			vResult.addElement(vInstance);
			}
		}

	return vResult;
}

/**
 * Builds complete instances with every property filled in; the deep and klf flags are not
 * consulted, so execQuery's call with klf true still gets full instances.
 */
public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
	boolean klf) throws CIMException
	{
		Vector recs = new Vector();
		Vector vResult = new Vector();
		CIMInstance ci = null;
		//creating connection
		log_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(log_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		{
			Vector vall=log_wrap.listRecords();
			for(int ii=0; ii<vall.size(); ii++) {
				Vector vList = (Vector)vall.elementAt(ii);
				// Stops one short of the end so the trailing file name is never cast to LogRecord.
				for(int j=0; j<vList.size()-1; j++) {
					LogRecord rec = (LogRecord)vList.elementAt(j);
					ci = cc.newInstance();
					ci.setProperty("RecordID",new CIMValue(new Long(rec.getRecordId())));
					ci.setProperty("RecordHashCode",new CIMValue(new Integer((int)rec.getHashCode())));
					ci.setProperty("Filename",new CIMValue(vList.elementAt(vList.size()-1)));
					// The record's date is wrapped in a CIMDateTime so it can be stored as a CIM
					// datetime property.
					ci.setProperty("RecordDate",new CIMValue(new CIMDateTime(rec.getDate())));
					ci.setProperty("category",new CIMValue(new Integer(rec.getCategory())));
					ci.setProperty("severity",new CIMValue(new Integer(rec.getSeverity())));
					ci.setProperty("AppName",new CIMValue(rec.getAppName()));
					ci.setProperty("UserName",new CIMValue(rec.getUserName()));
					ci.setProperty("ClientMachineName",new CIMValue(rec.getClientHostName()));
					ci.setProperty("ServerMachineName",new CIMValue(rec.getAgentHostName()));
					ci.setProperty("SummaryMessage",new CIMValue(rec.getSummaryMesg(true)));
					ci.setProperty("DetailedMessage",new CIMValue(rec.getDetailedMesg(true)));
					ci.setProperty("data",new CIMValue(rec.getData()));
					ci.setProperty("SyslogFlag",new CIMValue(new Boolean(rec.getSyslog())));
					vResult.addElement(ci);
					}
				}
	           	}
	return vResult;
}

/*
* execQuery method
*/
public Vector execQuery(CIMObjectPath path, String query,
	int type, CIMClass cc)
	throws CIMException
	{
	    // The WQL text is turned into bytes with the platform default charset, because the parser
	    // reads from a stream.
	    ByteArrayInputStream is = new ByteArrayInputStream(query.getBytes());
	    WQLParser parser = new WQLParser(is);
	    Vector  vResult = new Vector();
	    try {
		// The casts assume a plain SELECT from a single class; anything else throws
		// ClassCastException, which the catch below reports as CIM_ERR_FAILED.
		SelectExp select_exp = (SelectExp)parser.querySpecification ();
		SelectList sel_list = select_exp.getSelectList ();
		NonJoinExp fr_cls_exp =
			(NonJoinExp) select_exp.getFromClause ();
		QueryExp where_exp = select_exp.getWhereClause();
		CIMInstance ci;

		Object SelectType = null;

		String sFileName; // file name given in the WHERE clause, if any
		try {
		// A null WHERE clause, a FileName under NOT (which throws), or no equality on FileName all
		// leave sFileName null, and then every file is enumerated.
		sFileName = (String)getAttributeValueInQuery(where_exp, "FileName");
		}
		catch(Exception ex) { sFileName = null; }
		Vector all = new Vector();
		// Reading only the named file is an optimization; the full WHERE clause is still applied
		// below, so other conditions keep filtering.
		if(sFileName != null)
			all = myEnum(path, cc, sFileName);
		else
			all=(enumInstances(path, false, cc,true));

		for(int i=0; i<all.size(); i++)
			{
				ci = (CIMInstance)all.elementAt(i);
				// Only instances that satisfy the WHERE clause are projected through the select
				// list; with no WHERE clause every instance is projected.
				if(where_exp!= null) {
			    	if(where_exp.apply(ci))
					vResult.addElement(sel_list.apply(ci));
				}
			else
				vResult.addElement(sel_list.apply(ci));
			}
	  	} catch (Exception ex) {
	     	// Every failure is flattened to CIM_ERR_FAILED, including CIMExceptions raised by the
	     	// enumeration methods, and only its toString text is kept.
	     	throw new CIMException
		(CIMException.CIM_ERR_FAILED, ex.toString());
	   	}
	return vResult;
	}

/*
*	Returns the value compared by = with the named attribute in the WHERE clause,
*	or null if there is none; throws if the attribute is under a NOT.
*/

	private Object getAttributeValueInQuery(QueryExp where_exp, String sPropName) throws Exception {
		// Under AND, either side fixes the value, and the left side is checked first: FileName='a'
		// AND severity=1 yields 'a'.
		if(where_exp instanceof AndQueryExp) {
			QueryExp subfiller1 = ((AndQueryExp)where_exp).getLeftExp();
			QueryExp subfiller2 = ((AndQueryExp)where_exp).getRightExp();
			Object x = getAttributeValueInQuery(subfiller1, sPropName);
			if(x != null) return x;
			return getAttributeValueInQuery(subfiller2, sPropName);
			}
		// Under OR, a value counts only when both sides fix the same one: FileName='a' OR
		// FileName='a' yields 'a', while FileName='a' OR FileName='b' and FileName='a' OR
		// severity=1 both yield null.
		if(where_exp instanceof OrQueryExp) {
			QueryExp subfiller1 = ((OrQueryExp)where_exp).getLeftExp();
			QueryExp subfiller2 = ((OrQueryExp)where_exp).getRightExp();
			Object x = getAttributeValueInQuery(subfiller1, sPropName);
			if(x != null && x.equals(getAttributeValueInQuery(subfiller2, sPropName))) return x;
			return null;
			}
		// If the negated subtree names the attribute, an exception is thrown; its message is the
		// value when that value is a String. execQuery catches it and falls back to enumerating
		// everything. Otherwise execution continues to the checks below.
		if(where_exp instanceof NotQueryExp) {
			QueryExp subfiller1 = ((NotQueryExp)where_exp).getNegatedExp();
			Object x = getAttributeValueInQuery(subfiller1, sPropName);
			if( x!= null)
				if(x instanceof String)
					throw new Exception((String)x);
				else
					throw new Exception();
			}
		if(where_exp instanceof BinaryRelQueryExp) {
			ValueExp valExp1 = ((BinaryRelQueryExp)where_exp).getLeftValue();
			ValueExp valExp2 = ((BinaryRelQueryExp)where_exp).getRightValue();
			// Only = counts; relations such as <> or < never fix the value.
			if (((BinaryRelQueryExp)where_exp).getOperator() != BinaryRelQueryExp.EQ) return null;
			// Attribute names match without regard to case. Only string or datetime literals are
			// returned; a literal of any other type gives null.
			if(valExp1 instanceof AttributeExp) {
				if(((AttributeExp)valExp1).getAttributeName().equalsIgnoreCase(sPropName)) {
					if(valExp2 instanceof StringValueExp)
						return ((StringValueExp)valExp2).getValue();
					if(valExp2 instanceof DateTimeExp)
						return ((DateTimeExp)valExp2).getValue();
					}
			return null;
			}
			else {
				// Handles the reversed form, as in 'a' = FileName.
				if( (valExp2 instanceof AttributeExp) &&
					(((AttributeExp)valExp2).getAttributeName().equalsIgnoreCase(sPropName)))
					{
					if(valExp1 instanceof StringValueExp)
						return ((StringValueExp)valExp1).getValue();
					if(valExp1 instanceof DateTimeExp)
						return ((DateTimeExp)valExp1).getValue();
					}
				return null;
				}
			}
		// Reached for a null expression and for any expression type not handled above.
		return null;
		}


/**
 * get an instance.
 * @param cop object path for LogRecord Class.
 * @param cc CIMClass
 * @param klf the keys only flag.
 * @exception CIMException CIM_ERR_FAILED general error
 * @return	CIMInstance the instance is found
 * notes: Key Property of the logRecord is (RecordHashCode, RecordID,
FileName)
 */
    public CIMInstance getInstance (CIMObjectPath cop, CIMClass cc,
		boolean klf) throws CIMException
	{
	CIMInstance ci = null;
	// A key missing from the path leaves its default (0, 0 or an empty name), and that default
	// goes to readRecord.
	long lRecordId=0;
	int iRecordHash=0;
	String sFileName = "";
	//creating connection
	log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	if(log_wrap == null)
		throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
	//parsing cop
	Enumeration props = cop.getKeys().elements();
	while(props.hasMoreElements()) {
		// Keys are matched without regard to case, so the Filename key produced by enumInstances
		// satisfies the FileName test. RecordID must hold a Long and RecordHashCode an Integer,
		// matching what the enumerations store.
		CIMProperty prop = (CIMProperty)props.nextElement();
		if(prop.getName().equalsIgnoreCase("RecordID"))
			lRecordId = ((Long)prop.getValue().getValue()).longValue();
		if(prop.getName().equalsIgnoreCase("RecordHashCode"))
			iRecordHash = ((Integer)prop.getValue().getValue()).intValue();
		if(prop.getName().equalsIgnoreCase("FileName"))
			sFileName = (String)prop.getValue().getValue();
		}
	//reading record
	LogRecord rec = log_wrap.readRecord(lRecordId, iRecordHash, sFileName);
	//parsing record
	ci = cc.newInstance();

	ci.setProperty("RecordID",new CIMValue(new Long(rec.getRecordId())));
	ci.setProperty("RecordHashCode",new CIMValue(new Integer((int)rec.getHashCode())));
	// Filename comes from the requested key, not from the record, so the returned instance echoes
	// the caller's spelling.
	ci.setProperty("Filename",new CIMValue(sFileName));
	ci.setProperty("RecordDate",new CIMValue(new CIMDateTime(rec.getDate())));
	ci.setProperty("category",new CIMValue(new Integer(rec.getCategory())));
	ci.setProperty("severity",new CIMValue(new Integer(rec.getSeverity())));
	ci.setProperty("AppName",new CIMValue(rec.getAppName()));
	ci.setProperty("UserName",new CIMValue(rec.getUserName()));
	ci.setProperty("ClientMachineName",new CIMValue(rec.getClientHostName()));
	ci.setProperty("ServerMachineName",new CIMValue(rec.getAgentHostName()));
	ci.setProperty("SummaryMessage",new CIMValue(rec.getSummaryMesg(true)));
	ci.setProperty("DetailedMessage",new CIMValue(rec.getDetailedMesg(true)));
	ci.setProperty("data",new CIMValue(rec.getData()));
	ci.setProperty("SyslogFlag",new CIMValue(new Boolean(rec.getSyslog())));

	return ci;
	}

public void initialize(com.sun.wbem.client.CIMOMHandle ch)
	{
	    // The cast requires a ProviderCIMOMHandle; any other handle type fails here with
	    // ClassCastException.
	    this.cimomhandle = (ProviderCIMOMHandle)ch;
	}


private Vector myEnum(CIMObjectPath cop, CIMClass cc, String sFileName)
throws CIMException{

	Vector all = new Vector();
	CIMInstance ci = null;
	LogRecord rec;
	//creating connection
	log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	if(log_wrap == null)
		throw  new CIMException(CIMException.CIM_ERR_FAILED,
			"EXLOG_STOP");

	// This overload yields a flat vector of LogRecords with no trailing file name, so the loop
	// below covers every element.
	Vector recs = log_wrap.listRecords(sFileName);

	for(int i=0; i<recs.size(); i++) {
		rec = (LogRecord)recs.elementAt(i);
		ci = cc.newInstance();
		ci.setProperty("RecordID",new CIMValue(new Long(rec.getRecordId())));
		ci.setProperty("RecordHashCode",new CIMValue(new Integer((int)rec.getHashCode())));
		ci.setProperty("Filename",new CIMValue(sFileName));
		ci.setProperty("RecordDate",new CIMValue(new CIMDateTime(rec.getDate())));
		ci.setProperty("category",new CIMValue(new Integer(rec.getCategory())));
		ci.setProperty("severity",new CIMValue(new Integer(rec.getSeverity())));
		ci.setProperty("AppName",new CIMValue(rec.getAppName()));
		ci.setProperty("UserName",new CIMValue(rec.getUserName()));
		ci.setProperty("ClientMachineName",new CIMValue(rec.getClientHostName()));
		ci.setProperty("ServerMachineName",new CIMValue(rec.getAgentHostName()));
		ci.setProperty("SummaryMessage",new CIMValue(rec.getSummaryMesg(true)));
		ci.setProperty("DetailedMessage",new CIMValue(rec.getDetailedMesg(true)));
		ci.setProperty("data",new CIMValue(rec.getData()));
		ci.setProperty("SyslogFlag",new CIMValue(new Boolean(rec.getSyslog())));
		all.addElement(ci);
		}

	return all;
	}
 /**
  * Builds a new record from the instance and ignores the path. UserName and ServerMachineName in
  * the instance are not taken as given: the user comes from the CIMOM, and the agent host is the
  * local host name unless that lookup throws.
  */
 public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException
	{
	LogRecord log_rec = new LogRecord();
	//getting connection
	log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	if(log_wrap == null)
		throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");


	// category, severity, AppName, ClientMachineName, SummaryMessage, DetailedMessage and data
	// must be present with values of the cast types.
	log_rec.setCategory(((Integer)ci.getProperty("category").getValue().getValue()).intValue());
	log_rec.setSeverity(((Integer)ci.getProperty("severity").getValue().getValue()).intValue());
	log_rec.setAppName((String)ci.getProperty("AppName").getValue().getValue());
	log_rec.setUserName(cimomhandle.getCurrentUser());
	log_rec.setClientHostName((String)ci.getProperty("ClientMachineName").getValue().getValue());
	try {
		log_rec.setAgentHostName((java.net.InetAddress.getLocalHost()).getHostName());
		}
	catch(Exception ex){
		log_rec.setAgentHostName((String)ci.getProperty("ServerMachineName").getValue().getValue());
		}
	log_rec.setSummaryMesgId((String)ci.getProperty("SummaryMessage").getValue().getValue());
	log_rec.setDetailedMesgId((String)ci.getProperty("DetailedMessage").getValue().getValue());
	log_rec.addData((String)ci.getProperty("data").getValue().getValue());
	// The property is looked up as "syslogflag". A null value counts as false, and only a value
	// equal to Boolean.TRUE turns it on.
	CIMValue syslogval = ci.getProperty("syslogflag").getValue();
	boolean syslog = syslogval != null && Boolean.TRUE.equals(syslogval.getValue());
	// The same flag is both stored in the record and passed to writeRecord.
	log_rec.setSyslog(syslog);
	//writing log
	log_wrap.writeRecord(log_rec, syslog);

	}

}
