package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Vector;

/**
 * Provides access to the CIM class
 * Solaris_LogServiceProperties.  It is used to obtain the property
 * values of the log service and to update them.
 */
public class Solaris_LogServiceProperties implements InstanceProvider {
    
    //
    // Instance Variables
    //
    private LogServiceWrapper log_wrap = null;
    /**
     * These four values are only defaults. setInstance replaces them, and getInstance and
     * enumInstances then report whatever was stored last.
     */
    private String setId = "logprops";
    private String caption = "LogService Properties";
    private String desc = "Instances of this class have properties that " +
        "control the size of the logging file, file name, log directory, " +
        "number of log files to store and whether logs should be sent to "+
        "syslog.";
    private String propName = "LogSvcProperties";

    private CIMOMHandle cimomhandle = null;


    //
    // Methods
    //

    /**
     * Constructor
     */

    public Solaris_LogServiceProperties(){}

    /**
     * InstanceProvider cleanup
     */
    public void cleanup() throws CIMException {}
    
    
    /**
     * createInstance attempts to modify an existing object
     */
    public synchronized CIMObjectPath createInstance(CIMObjectPath mop, 
						     CIMInstance ci) throws 
	CIMException {

	// update the log service values with new ones 

	setInstance(mop, ci);

	// No new object is created. The single existing setting is overwritten, so no path is
	// returned.
	return null;

    }
    
    
    /**
     * deleteInstance not supported
     */

    public synchronized void deleteInstance(CIMObjectPath mop) throws 
	CIMException {
	
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");

    }

    /**
     * enumInstances returns a fully-qualified model path
     */
    public Vector enumInstances(CIMObjectPath mop, boolean deep, CIMClass cc) throws CIMException {
	Vector v = new Vector();
	CIMObjectPath c;


	// The wrapper is fetched again on every call. A null result means the log service is
	// unavailable, and that is reported as EXLOG_STOP.
	log_wrap = LogServiceWrapper.getInstance(cimomhandle);

	if (log_wrap == null) 
	    throw new CIMException("EXLOG_STOP");
	
	
	// Add key name and value to object path
	c = new CIMObjectPath(mop.getObjectName(), mop.getNameSpace());
	// There is always exactly one instance. Its key is the current propName, so a setInstance that
	// changes PropSettingName also changes this key.
	c.addKey("PropSettingName", new CIMValue(propName));
	
	v.addElement(c);

	return v;
    }

    /**
     * enumInstances delegates to the model path enumeration
     */
    public Vector enumInstances(CIMObjectPath mop, boolean deep, CIMClass cc, boolean localOnly) throws CIMException
    {

        // Each enumerated path is turned into a full instance.
        Vector paths = enumInstances(mop, deep, cc);
        Vector v = new Vector();
        for (int i = 0; i < paths.size(); i++) {
            v.addElement(getInstance((CIMObjectPath)paths.elementAt(i), cc, localOnly));
        }
        return v;

    }

    /**
     * execQuery not supported
     */
    public Vector execQuery(CIMObjectPath mop, String query, int ql, CIMClass cc)
    {

	return null;

    }
    

    /**
     * getInstance inserts values into the instance
     */
    public CIMInstance getInstance(CIMObjectPath mop, CIMClass cc, boolean localOnly) 
	throws CIMException
    {
	
	CIMInstance ci = null;

	long fileSize = 0;
	int numFiles = 0;
	String dir = "";



	// Need to get the values of all the Properties for this Class

	log_wrap = LogServiceWrapper.getInstance(cimomhandle);

	if (log_wrap == null) 
	    throw new CIMException("EXLOG_STOP");
	
      
        // Construct a new instance
        ci = cc.newInstance();

        // KeyName:  Name
        ci.setProperty("PropSettingName", new CIMValue(propName));

        // Set the log directory
        ci.setProperty("Directory", new CIMValue(log_wrap.getLogFileDir()));

	// Set the filesize
	ci.setProperty("FileSize", new CIMValue(log_wrap.getLogFileSize()));
	
	// Set the number of files
	ci.setProperty("NumFiles", new CIMValue(log_wrap.getNumLogFiles()));

	// Set the SyslogSwitch
	ci.setProperty("SyslogSwitch", new CIMValue(log_wrap.getSyslogSwitch()));

	// The inherited setting properties are filled in only when the caller asks for more than the
	// local properties.
	if (!localOnly) {
	    // Set the SettingID
	    ci.setProperty("SettingID", new CIMValue(setId));
    
	    // Set the Caption
	    ci.setProperty("Caption", new CIMValue(caption));
    
	    // Set the Description
	    ci.setProperty("Description", new CIMValue(desc));
	    
	}
	
	return ci;
    }
    
    /**
     * initialize
     */
    public void initialize(CIMOMHandle cimom)
    {
	this.cimomhandle = cimom;
    }


    /**
     * setInstance attempts to update an existing object
     */
    public synchronized void setInstance(CIMObjectPath mop, CIMInstance ci) 
	throws CIMException {

	log_wrap = LogServiceWrapper.getInstance(cimomhandle);
	
	if (log_wrap == null) 
	    throw new CIMException("EXLOG_STOP");

	// set the property 
	log_wrap.setProperties(ci);

	// The log service has already been updated at this point. These copies only change what later
	// getInstance and enumInstances calls report.
	setId = stringProp(ci, "SettingID", setId);

	caption = stringProp(ci, "Caption", caption);

	desc  = stringProp(ci, "Description", desc);

	propName  = stringProp(ci, "PropSettingName", propName);
    }

    private String stringProp(CIMInstance ci, String name, String old) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null || p.getValue().getValue() == null)
	    return old;
	return (String)p.getValue().getValue();
    }


}
