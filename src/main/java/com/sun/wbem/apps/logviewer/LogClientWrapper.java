/*
 * Wraps a CIMClient so the log viewer can query and control a log service over CIM. Seven of the
 * getters share one pattern. Each enumerates instances of the Solaris_LogService class, invokes
 * the same-named method on the first instance only, and reads its single result from index 0 of
 * the output-parameter vector. clearLog and listLogFiles instead invoke on every instance. getList
 * runs a LogFilter query against Solaris_LogRecord and turns each returned instance into a
 * LogRecord. writeRecord stores a new record, and setProperties rewrites the
 * Solaris_LogServiceProperties instance. The client and both class paths are fixed in the
 * constructor and shared by every call.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class LogClientWrapper {


    /**
     * Connection used by every request; supplied by the caller and never replaced here.
     */
    CIMClient             cimClient        = null;
    /**
     * Key-less class path; enumerating it yields the service instance paths that methods are
     * invoked on.
     */
    CIMObjectPath         serviceObjPath   = null;
    /**
     * Class path used only as the query target in getList.
     */
    CIMObjectPath         logRecObjPath    = null;

    
    public LogClientWrapper(CIMClient cc) throws CIMException {
	cimClient = cc;
        
	serviceObjPath = new CIMObjectPath("Solaris_LogService");
        logRecObjPath  = new CIMObjectPath("Solaris_LogRecord");
    }

    /**
     * Sends clearLog with the file name as its only input argument to every enumerated service
     * instance, not just the first. Output parameters are ignored, and with no instances nothing
     * is sent.
     */
    public void clearLog(String filename) throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();
	iparams.addElement(new CIMValue(filename));

	// The enumeration's elements are instance paths, which is why they are cast to CIMObjectPath
	// below.
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		
		cimClient.invokeMethod(objPath, "clearLog", iparams, oparams);
	    }
	}
    }

    /**
     * Returns the string the first service instance reports, or null when no instance is
     * enumerated. The break limits the loop to at most one call.
     */
    public String getCurrentLogFileName() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	String returnString = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		
		cimClient.invokeMethod(objPath, "getCurrentLogFileName", iparams, oparams);
		// The service must put its result at index 0 of oparams; an empty vector here throws
		// ArrayIndexOutOfBoundsException, and a non-String value fails the cast.
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnString = (String)returnValue.getValue();
		break;
	    }
	}	

	return returnString;
    }
    
    /**
     * Runs the filter's query and converts each returned instance into a LogRecord, in server
     * order. Returns null when the client yields no enumeration, and an empty vector when nothing
     * matches.
     */
    public Vector getList(int startIndex, 
			  LogFilter f, 
			  long numItems,
			  String fileName) throws CIMException {

	Vector rVector = new Vector();
	
	// Mutates the caller's filter, and must happen before createQueryString so that the query is
	// built for fileName.
	f.setFileName(fileName);
	
	Enumeration enumeration = cimClient.execQuery(logRecObjPath, 
						   f.createQueryString(),
						   0);
	if (enumeration != null) {
	    while (enumeration.hasMoreElements()) {
		CIMInstance instance = (CIMInstance)enumeration.nextElement();
		LogRecord    lr    	= new LogRecord();
		Boolean   syslogFlag   = null;

		// Each property is fetched by exact name and unwrapped twice, from CIMProperty to CIMValue
		// to a Java object. The casts fix the expected type; for example, category must arrive as
		// an Integer.
		lr.setCategory((Integer)instance.getProperty("category").getValue().getValue());
		lr.setSeverity((Integer)instance.getProperty("severity").getValue().getValue());
		lr.setAppName((String)instance.getProperty("AppName").getValue().getValue());
		lr.setFileName((String)instance.getProperty("Filename").getValue().getValue());
		lr.setUserName((String)instance.getProperty("UserName").getValue().getValue());
		lr.setClientHostName((String)instance.getProperty("ClientMachineName").getValue().getValue());
		lr.setAgentHostName((String)instance.getProperty("ServerMachineName").getValue().getValue());
		lr.setSummaryMesgId((String)instance.getProperty("SummaryMessage").getValue().getValue());
		lr.setDetailedMesgId((String)instance.getProperty("DetailedMessage").getValue().getValue());
		// The data text is passed to addData rather than a plain setter.
		lr.addData((String)instance.getProperty("data").getValue().getValue());

		// The timestamp arrives as a CIMDateTime and is stored as a java.util.Date through its
		// Calendar.
		CIMDateTime tempDateTime = (CIMDateTime)instance.getProperty("RecordDate").getValue().getValue();
		lr.setDate(tempDateTime.getCalendar().getTime());

		syslogFlag = (Boolean)instance.getProperty("syslogflag").getValue().getValue();

		// Unboxing means a record without a value for this property throws NullPointerException.
		lr.setSyslog(syslogFlag.booleanValue());

		rVector.addElement(lr);

	    }
	    return rVector;
	} else {
	    return null;
	}
    }

    public String getLogFileDir() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	String returnString = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		cimClient.invokeMethod(objPath, "getLogFileDir", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnString = (String)returnValue.getValue();

		break;
	    }
	}
	
	return returnString;
    }


    /**
     * Same first-instance pattern, unboxing a Long; returns -1 when no service instance produced a
     * value.
     */
    public long getLogFileSize() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	Long returnLong = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		cimClient.invokeMethod(objPath, "getLogFileSize", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnLong = (Long)returnValue.getValue();

		break;
	    }
	}
	
	// no service instance found
	if (returnLong == null) {
	    return -1L;
	}
	return returnLong.longValue();
    }


    public String getLogStorageName() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	String returnString = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		cimClient.invokeMethod(objPath, "getLogStorageName", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnString = (String)returnValue.getValue();

		break;
	    }
	}
	
	return returnString;
    }

    /**
     * Integer variant of the same pattern; returns -1 when no service instance exists.
     */
    public int getNumLogFiles() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	Integer returnInt = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		cimClient.invokeMethod(objPath, "getNumLogFiles", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnInt = (Integer)returnValue.getValue();

		break;
	    }
	}
	
	// no service instance found
	if (returnInt == null) {
	    return -1;
	}
	return returnInt.intValue();
    }

    /**
     * Like the other counts, but passes the file name as the only input argument; returns -1 when
     * no service instance exists.
     */
    public long getNumRecords(String filename) throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();
	Long returnLong = null;
	iparams.addElement(new CIMValue(filename));
	
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while (enumeration.hasMoreElements()) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		
		cimClient.invokeMethod(objPath, "getNumRecords", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnLong = (Long)returnValue.getValue();
		break;
	    }
	}
	
	// no service instance found
	if (returnLong == null) {
	    return -1L;
	}
	return returnLong.longValue();
    }

    public String getSyslogSwitch() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	String returnString = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		cimClient.invokeMethod(objPath, "getSyslogSwitch", iparams, oparams);
		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		returnString = (String)returnValue.getValue();

		break;
	    }
	}
	
	return returnString;
    }

    /**
     * There is no break, so every service instance is asked and each answer replaces dirs. The
     * returned array therefore comes from the last instance enumerated, and it is null when there
     * is none. Vector elements are cast to String one at a time.
     */
    public String[] listLogFiles() throws CIMException {
	Vector iparams = new Vector();
	Vector oparams = new Vector();

	String dirs[] = null;
	Enumeration enumeration = cimClient.enumInstances(serviceObjPath, true);
	if (enumeration != null) {
	    while ( enumeration.hasMoreElements() ) {
		CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
		
		cimClient.invokeMethod(objPath, "listLogFiles", iparams, oparams);

		CIMValue returnValue = (CIMValue)oparams.elementAt(0);
		Vector returnVector = (Vector)returnValue.getValue();
		dirs = new String[returnVector.size()];
		for (int i = 0; i < returnVector.size(); i++) {
		    dirs[i] = (String)returnVector.elementAt(i);
		}
	    }
	}
	return dirs;
    }

    public LogRecord readRecord(long recordNum, int position, String filename) 
	throws CIMException {
	return null;
    }

    /**
     * Fetches the service-properties instance, overwrites four properties and writes it back.
     * Numbers are sent as strings; for example, sizeOfFile 512 becomes "512". When several
     * instances exist, only the last one fetched is changed.
     */
    public void setProperties(int sizeOfFile, 	
			      int numFiles,
			      String SyslogSwitch, 
			      String directory) throws CIMException {

	CIMInstance instance = null;
	CIMObjectPath objPath = new CIMObjectPath("Solaris_LogServiceProperties");
	Enumeration enumeration = cimClient.enumInstances(objPath, true);
	
	while (enumeration.hasMoreElements()) {
	    instance = cimClient.getInstance((CIMObjectPath)enumeration.nextElement(), false);
	}
	instance.setProperty("Directory", new CIMValue(directory));
	instance.setProperty("SyslogSwitch", new CIMValue(SyslogSwitch));
	instance.setProperty("FileSize", new CIMValue(String.valueOf(sizeOfFile)));
	instance.setProperty("NumFiles", new CIMValue(String.valueOf(numFiles)));
	// The write is addressed to the class-level path, not to the fetched instance's own path.
	cimClient.setInstance(objPath, instance);
    }


    /**
     * Builds a new log record from the arguments and stores it with setInstance. RecordID and
     * RecordHashCode are sent as 0 and Filename as a single space. The same property vector serves
     * as both the key list of the new object path and the instance's properties.
     */
    public void writeRecord(String appName, 
			    String userName,
			    String summaryMesgId, 
			    String detailedMesgId, 
			    String serverMachineName,
			    int category, int severity, 
			    boolean syslogFlag,	
			    String data) throws CIMException {
	Vector namedProps = new Vector();
	CIMProperty prop;
	prop = new CIMProperty("RecordID");
	prop.setValue(new CIMValue(new Integer(0)));
	namedProps.addElement(prop);
	prop = new CIMProperty("RecordHashCode");
	prop.setValue(new CIMValue(new Integer(0)));
	namedProps.addElement(prop);
	prop = new CIMProperty("Filename");
	prop.setValue(new CIMValue(" "));
	namedProps.addElement(prop);
	prop = new CIMProperty("category");
	prop.setValue(new CIMValue(new Integer(category)));
	namedProps.addElement(prop);
	prop = new CIMProperty("severity");
	prop.setValue(new CIMValue(new Integer(severity)));
	namedProps.addElement(prop);
	prop = new CIMProperty("AppName");
	prop.setValue(new CIMValue(appName));
	namedProps.addElement(prop);
	prop = new CIMProperty("UserName");
	prop.setValue(new CIMValue(userName));
	namedProps.addElement(prop);
	prop = new CIMProperty("ClientMachineName");
	String clientMachine = null;
	// The client machine is this JVM's local host name. Any lookup exception or null result falls
	// back to "N/A", so this property never carries null.
	try {
	    clientMachine =
		InetAddress.getLocalHost().getHostName();
	} catch (Exception e ) {
	    clientMachine = "N/A";
	}
	if (clientMachine==null) {
	    clientMachine = "N/A";
	}
	prop.setValue(new CIMValue(clientMachine));
	namedProps.addElement(prop);
	prop = new CIMProperty("ServerMachineName");
	prop.setValue(new CIMValue(serverMachineName));
	namedProps.addElement(prop);
	prop = new CIMProperty("SummaryMessage");
	prop.setValue(new CIMValue(summaryMesgId));
	namedProps.addElement(prop);
	prop = new CIMProperty("DetailedMessage");
	prop.setValue(new CIMValue(detailedMesgId));
	namedProps.addElement(prop);
	prop = new CIMProperty("data");
	prop.setValue(new CIMValue(data));
	namedProps.addElement(prop);
	prop = new CIMProperty("SyslogFlag");
	prop.setValue(new CIMValue(new Boolean(syslogFlag)));
	namedProps.addElement(prop);

	CIMObjectPath newRecordObjPath = 
	    new CIMObjectPath("Solaris_LogRecord", namedProps);

	CIMInstance newInstance = new CIMInstance();
	newInstance.setClassName("Solaris_LogRecord");
	newInstance.setProperties(namedProps);
	cimClient.setInstance(newRecordObjPath, newInstance);
	

    }
}
