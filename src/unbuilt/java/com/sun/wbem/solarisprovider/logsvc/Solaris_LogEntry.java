/*
 * Maps CIM log-entry requests onto a LogService: creation turns a CIM instance into a LogRecord
 * and writes it, while enumeration, single lookup and WQL queries read records back and turn them
 * into CIM object paths or instances. Each record is keyed by a composite RecordID string of
 * record id, MARKER and hash code, plus the log file name, timestamp and two fixed class names.
 * The LogService handle is fetched lazily by whichever method first needs it and kept in a field
 * for later calls. initialize must run first, since it sets the CIMOM handle and the
 * ProviderUtility that every public operation uses for its authentication check. Deletion and
 * modification are refused with CIM_ERR_NOT_SUPPORTED.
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
import com.sun.wbem.client.ProviderCIMOMHandle;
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
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Only createInstance, deleteInstance and setInstance are synchronized, so the lazy logsvc
 * assignment in the read paths can run concurrently with them.
 */
public class Solaris_LogEntry implements InstanceProvider, Authorizable {
  /**
   * Separator in the RecordID key value: record id 42 with hash code -7 becomes "42@%#-7", and
   * getInstance splits at its first occurrence.
   */
  public static final String MARKER = "@%#";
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
     * Shared LogService, null until the first create, enumerate, get or query call stores
     * LogService.getInstance() here.
     */
    private LogService logsvc = null;
    /**
     * Cast from the handle given to initialize; cimToLog uses it to learn the calling client's
     * host.
     */
    private ProviderCIMOMHandle cimomhandle = null;
    
    public void cleanup() throws CIMException {}

    /**
     * Builds a LogRecord from the client's instance. Category, Severity, Source, SummaryMessage,
     * DetailedMessage, RecordData and SyslogFlag must all be present with values of the cast
     * types. User name and client host come from the connection, not from the instance.
     */
    private LogRecord cimToLog(CIMInstance inst, String name) throws CIMException {

	Integer category;
        Integer severity;
        String source;
	boolean syslogflag;
	String client;
        String localclient = null;
	
	LogRecord log = new LogRecord();

	category = (Integer)(inst.getProperty(RECORD_CATEGORY).getValue().getValue());
	log.setCategory(category.intValue());
	severity = (Integer)(inst.getProperty(RECORD_SEVERITY).getValue().getValue());
	log.setSeverity(severity.intValue());
        source = (String)(inst.getProperty(RECORD_SOURCE).getValue().getValue());
	log.setAppName(source);
	log.setUserName(provUtil.getClientUserName());
	// Reverse-resolves the client address to a host name, keeping the raw value if the lookup
	// throws or yields null.
	client = cimomhandle.getCurrentClientHost();
	
	try {
 	  localclient = InetAddress.getByName(client).getHostName();
	} catch (Exception e) {
	  localclient = client;
	}
	if (localclient == null) {
	  localclient = client;
	}
	log.setClientHostName(localclient);

	// The server host is normally this machine's name; ServerMachineName from the instance is read
	// only when the local lookup throws.
	try {
	  log.setAgentHostName(InetAddress.getLocalHost().getHostName());
	} catch (Exception e) {
	  log.setAgentHostName((String)(inst.getProperty(RECORD_SERVER).getValue().getValue()));
	}
	
	log.setSummaryMesgId((String)(inst.getProperty(RECORD_SUMMARY).getValue().getValue()));
	log.setDetailedMesgId((String)(inst.getProperty(RECORD_DETAIL).getValue().getValue()));
	log.addData((String)(inst.getProperty(RECORD_DATA).getValue().getValue()));
	
	syslogflag = ((Boolean)(inst.getProperty(RECORD_SYSLOG).getValue().getValue())).booleanValue();
	log.setSyslog(syslogflag);

	return(log);
    }

  /**
   * Writes one record and returns its key path, with RecordID, LogName, MessageTimestamp and the
   * two class names filled from the written record. The record id and hash code are read after
   * writeRecord, so the log service is expected to assign them during the write.
   */
  public synchronized CIMObjectPath createInstance(CIMObjectPath objectPath,
                                                   CIMInstance instance)
                              throws CIMException {
    CIMObjectPath op;

    // Throws unless the caller is authenticated; every public read or write path starts with this
    // check.
    provUtil.checkAuthenticated();

    LogRecord log = new LogRecord();
    String fname = null;
    // fname is only set when the service is created on this call, and the name is then unused by
    // cimToLog.
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	    fname = logsvc.getCurrentLogFileName();
	} catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					   ale.getLocalizedMessage());
	}
    }
    log = cimToLog(instance, fname);
    // SyslogFlag is read a second time here and passed separately to writeRecord, in addition to
    // being stored in the record by cimToLog.
    boolean doSyslog = ((Boolean)(instance.getProperty(RECORD_SYSLOG).getValue().getValue())).booleanValue();
    try {
	logsvc.writeRecord(log, doSyslog);
    } catch(AdminLogException ale) {
	throw new CIMProviderException("GENERAL_EXCEPTION",
				       ale.getLocalizedMessage());
    }

    long recordID = log.getRecordId();
    // The hash code is narrowed to int so getInstance can parse it back with Integer.parseInt.
    int hashcode = (int)(log.getHashCode());
    String id_string = String.valueOf(recordID);
    String hash_string = String.valueOf(hashcode);
    String instance_string = id_string+MARKER+hash_string;
    
    op = new CIMObjectPath("Solaris_LogEntry");
    op.setNameSpace("root/cimv2");
    op.addKey(RECORD_ID, new CIMValue(instance_string));
    op.addKey(LOG_NAME, new CIMValue(log.getFileName()));
    op.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(log.getDate())));
    op.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
    op.addKey(RECORD_CCN, new CIMValue("Solaris_LogEntry"));
    
    return(op);
  }

  public synchronized void deleteInstance(CIMObjectPath inst) throws CIMException {
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
  }

  /**
   * Returns object paths only, for every record in every listed log file, with no per-record
   * property values beyond the keys.
   */
  public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cimClass)
          throws CIMException {

    provUtil.checkAuthenticated();

    Vector v = new Vector();
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	} catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					   ale.getLocalizedMessage());
	}
    }
    Vector recs = new Vector();
    try {
	LogFilter lf = new LogFilter();
	int numRecs = 0;
	long offset = 0;
	String directionString = "";
	// The record count is summed over all files first and then used as the maximum count for each
	// per-file getList call, so no single file's list is cut short.
	String logNames[] = logsvc.listLogFiles();
	
	for (int i=0; i < logNames.length; i++) {
	  numRecs += logsvc.getNumRecords(logNames[i]);
        }

	for (int i=0; i < logNames.length; i++) {
  	  Vector tmprecs = logsvc.getList(numRecs, lf, offset, logNames[i]);
          if (tmprecs != null) {
	    // The file name is appended as the last element of each record vector: a file with 3
	    // records gives a vector of 4, where index 3 holds the name.
	    tmprecs.addElement(logNames[i]);
	    recs.addElement(tmprecs);
	  }
        }
    } catch (AdminLogException ale) {
        throw new CIMProviderException("GENERAL_EXCEPTION", ale.getLocalizedMessage());
    }
      
    for (int j=0; j < recs.size(); j++) {
      Vector vec = (Vector)(recs.elementAt(j));
      // Stops at size()-1 to skip the appended file name, which is read back below as the LogName
      // key.
      for (int k=0; k < vec.size()-1; k++) {
	LogRecord rec = (LogRecord)(vec.elementAt(k));
	
	// Each path reuses the class name and namespace of the request path instead of the fixed ones
	// used in createInstance.
	CIMObjectPath op2 = new CIMObjectPath(op.getObjectName(), op.getNameSpace());

	    long recordID = rec.getRecordId();
    	    int hashcode = (int)(rec.getHashCode());
    	    String id_string = String.valueOf(recordID);
    	    String hash_string = String.valueOf(hashcode);
    	    String instance_string = id_string+MARKER+hash_string;
 
	    op2.addKey(RECORD_ID, new CIMValue(instance_string));
	    op2.addKey(RECORD_TIME, new CIMValue(new CIMDateTime(rec.getDate())));
	    op2.addKey(LOG_NAME, new CIMValue(vec.elementAt(vec.size()-1)));
	    op2.addKey(LOG_CCN, new CIMValue("Solaris_MessageLog"));
	    op2.addKey(RECORD_CCN, new CIMValue("Solaris_LogEntry"));
	    
	    v.add(op2);
      }
    }
    return(v);
  }

    /**
     * Same traversal as the path-only enumeration, but builds full instances through logToCim;
     * execQuery calls this when no file name can be taken from the query.
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cimClass,
				boolean shallow)
	throws CIMException {


	CIMInstance ref = null;
	provUtil.checkAuthenticated();

	Vector recs = new Vector();
	Vector v = new Vector();
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION", 
					       ale.getLocalizedMessage());
	    }	
	}
	try {
	    LogFilter lf = new LogFilter();
	    int numRecs = 0;
	    long offset = 0;
	    String directionString = "";
	    String logNames[] = logsvc.listLogFiles();
	    
	    for (int i=0; i < logNames.length; i++) {
	      numRecs += logsvc.getNumRecords(logNames[i]);
            }
    
	    for (int i=0; i < logNames.length; i++) {
	      Vector tmprecs = logsvc.getList(numRecs, lf, offset, logNames[i]);
              if (tmprecs != null) {
		tmprecs.addElement(logNames[i]);
		recs.addElement(tmprecs);
	      }
            }
	} catch (AdminLogException ale) {
	     throw new CIMProviderException("GENERAL_EXCEPTION", ale.getLocalizedMessage());
	}
	  
	for (int j=0; j < recs.size(); j++) {
	  Vector vec = (Vector)(recs.elementAt(j));
	  for (int k=0; k < vec.size()-1; k++) {
	    LogRecord rec = (LogRecord)(vec.elementAt(k));
	    v.add(logToCim(cimClass, rec, (String)vec.elementAt(vec.size()-1)));
	  }
        }
        return(v);
    }

    /**
     * Parses the WQL text, loads candidate instances from one file or from all files, keeps those
     * that satisfy the WHERE clause and projects each onto the select list. Any failure, including
     * parse errors, surfaces as a GENERAL_EXCEPTION provider error.
     */
    public Vector execQuery(CIMObjectPath cop, String query, int queryLanguage, CIMClass cimClass) throws CIMException {

      provUtil.checkAuthenticated();

      ByteArrayInputStream is = new ByteArrayInputStream(query.getBytes());
      WQLParser parser = new WQLParser(is);
      SelectExp select;
      Vector recs = new Vector();
        try {
	  select = (SelectExp)(parser.querySpecification());
	  SelectList slist = select.getSelectList();
	  NonJoinExp nje = (NonJoinExp)(select.getFromClause());
	  QueryExp where = select.getWhereClause();

	  String fname = null;
	  // A NOT anywhere in the searched WHERE tree makes the helper throw, which here simply means
	  // no file narrowing; a missing WHERE clause also yields null.
	  try {
	    fname = (String)(getAttributeValueInQuery(where, "FileName"));
          } catch (Exception e) {
	    fname = null;
	  }
	    
	  recs = new Vector();
	  if (fname != null) {
	    recs = myEnum(cop, cimClass, fname);
          } else {
	    recs = enumInstances(cop, false, cimClass, true);
          }
	  // Rejected instances are first set to null so indices stay stable while the vector is being
	  // rewritten in place.
	  for (int i=0; i < recs.size(); i++) {
	    if (where == null) {
	      recs.setElementAt(slist.apply((CIMInstance)(recs.elementAt(i))), i);
            } else {
	      if (where.apply((CIMInstance)(recs.elementAt(i)))) {
		recs.setElementAt(slist.apply((CIMInstance)(recs.elementAt(i))), i);
              } else {
		recs.setElementAt(null, i);
              }
            }
          }
	    
	  // j is advanced only when nothing is removed, because removal shifts the next element into
	  // index j.
	  for (int j=0; j < recs.size(); ) {
	    if (recs.elementAt(j) == null) {
	      recs.removeElementAt(j);
            } else {
	      j++;
            }
          }
        } catch (Exception e) {
	  throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
        }
	
	return(recs);
    }

  /**
   * Searches the WHERE tree for an equality between attrName and a string or datetime literal, on
   * either side. The attribute name is matched without regard to case. For AND, a match in the
   * left branch wins; an OR yields a value only when both branches yield the same one.
   */
  private Object getAttributeValueInQuery(QueryExp where, String attrName) throws Exception {
      // For "A AND B" a value found on the left is returned without looking at B.
      if (where instanceof AndQueryExp) {
	QueryExp leftExp = ((AndQueryExp)where).getLeftExp();
	QueryExp rightExp = ((AndQueryExp)where).getRightExp();
		
	Object leftSide = getAttributeValueInQuery(leftExp, attrName);
	if (leftSide != null) {
	  return(leftSide);
        }
	    		    
	return(getAttributeValueInQuery(rightExp, attrName));
      } else if (where instanceof OrQueryExp) {
	QueryExp leftExp = ((OrQueryExp)where).getLeftExp();
	QueryExp rightExp = ((OrQueryExp)where).getRightExp();
		
	Object leftSide = getAttributeValueInQuery(leftExp, attrName);
	// Both sides of an OR must name the same value, otherwise no single file can cover every
	// match: FileName = 'x' OR FileName = 'x' yields "x", while 'x' OR 'y' yields null.
	if (leftSide != null && leftSide.equals(getAttributeValueInQuery(rightExp, attrName))) {
	  return(leftSide);
        }
	    		    
	return(null);
      } else if (where instanceof NotQueryExp) {
	Exception e = new Exception();
	throw(e);
      } else if (where instanceof BinaryRelQueryExp) {
	ValueExp leftExp = ((BinaryRelQueryExp)where).getLeftValue();
	ValueExp rightExp = ((BinaryRelQueryExp)where).getRightValue();
	// Only equality narrows; other relations give null, so the caller falls back to all files.
	if (((BinaryRelQueryExp)where).getOperator() != BinaryRelQueryExp.EQ) {
	  return(null);
	}
		    
	if (leftExp instanceof AttributeExp) {
	  AttributeExp ae = (AttributeExp)leftExp;
	  if (ae.getAttributeName().equalsIgnoreCase(attrName)) {
	    if (rightExp instanceof StringValueExp) {
	      return(((StringValueExp)rightExp).getValue());
	    } else if (rightExp instanceof DateTimeExp) {
	      return(((DateTimeExp)rightExp).getValue());
	    } else {
	      return(null);
	    }
	  } else {
	    return(null);
	  }
	} else if (rightExp instanceof AttributeExp) {
	  AttributeExp ae = (AttributeExp)rightExp;
	  if (ae.getAttributeName().equalsIgnoreCase(attrName)) {
	    if (leftExp instanceof StringValueExp) {
	      return(((StringValueExp)leftExp).getValue());
	    } else if (leftExp instanceof DateTimeExp) {
	      return(((DateTimeExp)leftExp).getValue());
	    } else {
	      return(null);
	    }
	  } else {
	    return(null);
	  }
	} else {
	  return(null);
	}
      } else {
	return(null);
      }
  }


    /**
     * Finds one record from its RecordID and LogName keys. The key's RecordID is split at the
     * first MARKER into a long id and an int hash, and both go to readRecord along with the file
     * name.
     */
    public CIMInstance getInstance(CIMObjectPath op, CIMClass cimClass, boolean b)
	throws CIMException {

        provUtil.checkAuthenticated();

	long rid = 0;
	int uniq = 0;
	String sourcefile = "";
	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException ale) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
					       ale.getLocalizedMessage());
	    }
	}
	// Key names are matched ignoring case; a missing LogName key leaves sourcefile empty, which
	// isListedLogFile accepts.
	Enumeration e = op.getKeys().elements();
	while (e.hasMoreElements()) {
	    CIMProperty p = (CIMProperty)(e.nextElement());
	    if (((CIMElement)p).getName().equalsIgnoreCase(RECORD_ID)) {
		String instanceString = (String)(p.getValue().getValue());
		int index = instanceString.indexOf(MARKER);
		String id_string = instanceString.substring(0, index);
		String hash_string = instanceString.substring(index+MARKER.length());
		rid = Long.parseLong(id_string);
		uniq = Integer.parseInt(hash_string);
	    }
	    if (((CIMElement)p).getName().equalsIgnoreCase(LOG_NAME)) {
		sourcefile = (String)p.getValue().getValue();
	    }
	}	

	LogRecord log = null;
	try {
	    // Rejects file names that the log service does not list, before any read is attempted.
	    if (!isListedLogFile(sourcefile)) {
		throw new CIMException("CIM_ERR_NOT_FOUND");
	    }
	    log = logsvc.readRecord(rid, uniq, sourcefile);
	} catch(AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					   ale.getLocalizedMessage());
	}
	
	return(logToCim(cimClass, log, sourcefile));
    }

    /**
     * Must be called before any other method, since it sets the handle and the ProviderUtility
     * that the others rely on.
     */
    public void initialize(CIMOMHandle h) throws CIMException {
	cimomhandle = (ProviderCIMOMHandle)h;
        provUtil = new ProviderUtility(h, "Logging Service");
    }
    
    /**
     * Fills both the key properties and the descriptive ones; name becomes LogName, and the
     * RecordID is rebuilt in the same id, MARKER and hash form as createInstance.
     */
    private CIMInstance logToCim(CIMClass cimClass, LogRecord rec, String name) throws CIMException {
      CIMInstance op = cimClass.newInstance();

      long recordID = rec.getRecordId();
      int hashcode = (int)(rec.getHashCode());
      String id_string = String.valueOf(recordID);
      String hash_string = String.valueOf(hashcode);
      String instance_string = id_string+MARKER+hash_string;

      op.setProperty(LOG_CCN, new CIMValue("Solaris_MessageLog"));
      op.setProperty(RECORD_CCN, new CIMValue("Solaris_LogEntry"));
      op.setProperty(RECORD_ID, new CIMValue(instance_string));
      op.setProperty(LOG_NAME, new CIMValue(name));
      op.setProperty(RECORD_TIME, new CIMValue(new CIMDateTime(rec.getDate())));
      op.setProperty(RECORD_CATEGORY, new CIMValue(new Integer(rec.getCategory())));
      op.setProperty(RECORD_SEVERITY, new CIMValue(new Integer(rec.getSeverity())));
      op.setProperty(RECORD_SOURCE, new CIMValue(rec.getAppName()));
      op.setProperty(RECORD_USER, new CIMValue(rec.getUserName()));
      op.setProperty(RECORD_CLIENT, new CIMValue(rec.getClientHostName()));
      op.setProperty(RECORD_SERVER, new CIMValue(rec.getAgentHostName()));
      // The true argument is passed to both message getters; its meaning lies inside LogRecord.
      op.setProperty(RECORD_SUMMARY, new CIMValue(rec.getSummaryMesg(true)));
      op.setProperty(RECORD_DETAIL, new CIMValue(rec.getDetailedMesg(true)));
      op.setProperty(RECORD_DATA, new CIMValue(rec.getData()));
      op.setProperty(RECORD_SYSLOG, new CIMValue(new Boolean(rec.getSyslog())));

      return(op);
    }

  /**
   * Loads every record of one named file as full instances, used by execQuery when the WHERE
   * clause picks out a single file name.
   */
  private Vector myEnum(CIMObjectPath op, CIMClass cimClass, String logName) throws CIMException {
    
    Vector v = new Vector();
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	} catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
					   ale.getLocalizedMessage());
	}
    }
    Vector recs = new Vector();
    try {
	LogFilter lf = new LogFilter();
	int numRecs = 0;
	long offset = 0;

	if (!isListedLogFile(logName)) {
	    throw new CIMException("CIM_ERR_NOT_FOUND");
	}

	// The count is taken for this file alone and used as getList's maximum, so the whole file is
	// returned.
	numRecs += logsvc.getNumRecords(logName);
    
	recs = logsvc.getList(numRecs, lf, offset, logName);
    } catch (AdminLogException ale) {
        throw new CIMProviderException("GENERAL_EXCEPTION", ale.getLocalizedMessage());
    }

    // A null list from getList is treated as an empty file.
    for (int j=0; (recs != null) && (j < recs.size()); j++) {
      v.addElement(logToCim(cimClass, (LogRecord)(recs.elementAt(j)), logName));
    }
		   
    return(v);

  }

    
    /**
     * Null or empty names count as listed; any other name must equal one entry of listLogFiles
     * exactly, with case taken into account.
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

    public synchronized void setInstance(CIMObjectPath op, CIMInstance instance)
      throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
