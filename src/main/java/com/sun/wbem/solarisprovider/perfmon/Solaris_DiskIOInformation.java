package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider.PropertyProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 Instance provider class to support Solaris_DiskIOInformation methods of the Solaris
 Performance Monitor Assoications/Classes/Properties/Methods.
 This extended instance provider inherits the method provider, poperty provider
 and authorizable interfaces for support of the Solaris Performance Monitor
 Assoications/Classes/Properties/Methods.
 */ 
public class Solaris_DiskIOInformation implements InstanceProvider, PropertyProvider, MethodProvider, Authorizable {
    
    /* Provider name. */
    public static final String PROVIDERNAME = "Solaris System Performance Monitor";
    /* Prefix used in the instance caption. */
    public static final String CAPTION = "Solaris Disk IO Information: ";
    /* CIM object model handle. */
    private static CIMOMHandle cimomHandle = null;
    /* Utility member for provider. */
    private static ProviderUtility provUtil = null;
    /* Defines the logger utility member. */
    private LogUtil logUtil = null;
    /* Defined PerformanceMonitor member class. */
    private PerformanceMonitor perfMon = null;
    
    /*---------------------------------------------------------------------------------------
      InstanceProvider Abstract Method Implemenations
     ---------------------------------------------------------------------------------------*/
    /**
     * Clean up resources in use by the provider. Nothing to do here.  
     */
    public void cleanup() throws CIMException {
    } // End cleanup().
    
    /**
     * Create the specified instance in the data store represented by this 
     * provider. This is not supported by this provider and 
     * CIM_ERR_NOT_SUPPORTED exception will be returned if called.
     * 
     * @param ref the reference used to create the instance
     * @param inst name of the instance
     * @return ref of the created instance
     * @exception CIMException
     */
    public CIMObjectPath createInstance(CIMObjectPath ref, CIMInstance inst) throws CIMException {
        // A logging failure is ignored so that the caller always gets CIM_ERR_NOT_SUPPORTED.
        try {
            String messageArgs[] = { "Create Instance" };
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", messageArgs, null, false, 0, 0); 
        } catch (javax.wbem.cim.CIMException ce) {}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    } // End createInstance().
    
    /**
     * Delete the specified instance from the data store represented by this 
     * provider. This is not supported by this provider and 
     * CIM_ERR_NOT_SUPPORTED exception will be returned if called.
     * 
     * @param ref the reference used to make the request
     * @exception CIMException
     */
    public void deleteInstance(CIMObjectPath ref) throws CIMException {
        // A logging failure is ignored so that the caller always gets CIM_ERR_NOT_SUPPORTED.
        try {
            String messageArgs[] = { "Delete Instance" };
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", messageArgs, null, false, 0, 0); 
        } catch (javax.wbem.cim.CIMException ce) {}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    } // End deleteInstance().
    
    /**
     * Enumerate instances of this class in the datastore represented by
     * this provider.  The resulting Vector is a list of
     * CIMObjectPaths. 
     * 
     * @param ref the reference used to make the request 
     * @param deep true = return the properties of the subclasses
     * @param cimClass the definition of the class
     * @exception CIMException
     */
    public Vector enumInstances(CIMObjectPath ref, boolean deep, CIMClass cimClass) throws CIMException {
        Vector retVector = new Vector();
        
        /* check if the invoker is authenticated */
        try {
            // The caller must be authenticated before any disk data is read; the original failure
            // is logged and replaced by CIM_ERR_ACCESS_DENIED.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs = new String[1];
            messageArgs[0] = "enumInstances";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        } 
        
        try {
            Vector diskIOInfoObjArr = perfMon.getAllDiskIOInfoObjs();
            // A null device list gives a null result instead of an empty Vector.
            if (diskIOInfoObjArr == null) {
                return null;
            }
            for (int i=0; i < diskIOInfoObjArr.size(); i++) {
                DiskIOInformation diskIOInformation = (DiskIOInformation)diskIOInfoObjArr.elementAt(i);
                // One object path per device, built from the request's class name and namespace
                // with the five keys added below.
                CIMObjectPath cimObjectPath = new CIMObjectPath(ref.getObjectName(), ref.getNameSpace());
                
                /* Set keys for instance of class. */
                cimObjectPath.addKey("Name", new CIMValue(diskIOInformation.getDeviceName()));
                cimObjectPath.addKey("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
                try {
                    // When the host name lookup fails the SystemName key is omitted and the path
                    // is still added.
                    cimObjectPath.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                } catch (UnknownHostException enfe) {}
                cimObjectPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                cimObjectPath.addKey("DeviceCreationClassName", new CIMValue("Solaris_DiskDrive"));
                retVector.addElement(cimObjectPath);
            }
            return retVector;
        } catch (Exception e) {
            // The stack trace goes to standard error in addition to the provider log.
            e.printStackTrace();
            String messageStr = perfMon.writeLog(2, null, null, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
        }
    } // End enumInstances().
    
    /**
     * Enumerate instances of this class in the datastore represented by
     * this provider.  The resulting Vector is a list of CIMInstance.  
     * Depending on the localOnly and propertyList values, some of the
     * properties may contain NULL values (see the CIMOM documentation 
     * for details).
     * 
     * @param ref the reference used to make the request 
     * @param deep true = return the properties of the subclasses
     * @param cimClass the definition of the class
     * @param localOnly tells the provider whether to pull all values.
     * @exception CIMException
     */
    public Vector enumInstances(CIMObjectPath ref, boolean deep, CIMClass cimClass, boolean localOnly) 
        throws CIMException {
        Vector retVector = new Vector();
        
        /* check if the invoker is authenticated */
        try {
            // The caller must be authenticated before any disk data is read; the original failure
            // is logged and replaced by CIM_ERR_ACCESS_DENIED.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs = new String[1];
            messageArgs[0] = "enumInstances";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
        
        try {
            Vector diskIOInfoObjArr = perfMon.getAllDiskIOInfoObjs();
            // A null device list gives a null result instead of an empty Vector.
            if (diskIOInfoObjArr == null) {
                return null;
            }
            for (int i=0; i < diskIOInfoObjArr.size(); i++) {
                // A fresh instance is built from the class definition for every device, so no
                // property values carry over between devices.
                CIMInstance ci = cimClass.newInstance();
                DiskIOInformation diskIOInformation = (DiskIOInformation)diskIOInfoObjArr.elementAt(i);
                if (diskIOInformation != null) { 
                    // Every counter is wrapped as a Double, so all of them reach the client as
                    // real values.
                    ci.setProperty("Wlastupdate", new CIMValue(new Double(diskIOInformation.getWlastupdate())));
                    ci.setProperty("Reads", new CIMValue(new Double(diskIOInformation.getReads())));
                    ci.setProperty("Writes", new CIMValue(new Double(diskIOInformation.getWrites())));
                    ci.setProperty("Nread", new CIMValue(new Double(diskIOInformation.getNread())));
                    ci.setProperty("Nwritten", new CIMValue(new Double(diskIOInformation.getNwritten())));
                    ci.setProperty("Wlentime", new CIMValue(new Double(diskIOInformation.getWlentime())));
                    ci.setProperty("Rlentime", new CIMValue(new Double(diskIOInformation.getRlentime())));
                    ci.setProperty("Wtime", new CIMValue(new Double(diskIOInformation.getWtime())));
                    ci.setProperty("Rtime", new CIMValue(new Double(diskIOInformation.getRtime())));
                    ci.setProperty("Name", new CIMValue(diskIOInformation.getDeviceName()));
                }
                // The inherited properties are added only when localOnly is false; the key-only
                // enumeration above sets the same class-name values as keys.
                if (!localOnly) {
                    ci.setProperty("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
                    try {
                        ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                    } catch (UnknownHostException enfe) {}
                    ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    ci.setProperty("DeviceCreationClassName", new CIMValue("Solaris_DiskDrive"));
                    // Description and Caption are both the bare device name in this method.
                    ci.setProperty("Description", new CIMValue(diskIOInformation.getDeviceName()));
                    ci.setProperty("Caption", new CIMValue(diskIOInformation.getDeviceName()));
                }
                retVector.addElement(ci);
            }
            return retVector;
        } catch (Exception e) {
            String messageStr = perfMon.writeLog(2, null, null, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
        }
    } // End enumInstances().
    
    /**
     * Execute a WQL query against this class; return the results.
     * 
     * @param ref the reference used to make the request
     * @param query the WQL query string
     * @param queryLanguage the query language
     * @param cimClass the definition of the class
     * @exception CIMException
     */
    public Vector execQuery(CIMObjectPath ref,  String query, int queryLanguage,
                            CIMClass cimClass) throws CIMException {
        
        try {
            // The caller must be authenticated before the query is parsed.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs = new String[1];
            messageArgs[0] = "execQuery";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
        
        // getBytes() uses the platform default charset, so the parser sees the query in that
        // encoding.
        ByteArrayInputStream inStream = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(inStream);
        Vector retVector = new Vector();
        
        try {
            SelectExp selectExp = parser.querySpecification();
            SelectList selectList = selectExp.getSelectList();
            NonJoinExp nonJoinExp = (NonJoinExp)selectExp.getFromClause();
            QueryExp queryExp = selectExp.getWhereClause(); 
            Vector enumArray = new Vector();
            
            // Instances are built with localOnly false, so the WHERE clause and select list
            // see all properties.
            enumArray = enumInstances(ref, false, cimClass, false);
            for (int i=0; i < enumArray.size(); i++) {
                // A query with no WHERE clause returns every disk, each reduced to the properties
                // named in the select list.
                if (queryExp == null || queryExp.apply((CIMInstance)enumArray.elementAt(i))) {
                    retVector.addElement(selectList.apply((CIMInstance)enumArray.elementAt(i)));
                }
            }
        } catch (Exception ee) {
            String[] msgArgs = { query };
            String statMessageStr = perfMon.writeLog(2, "LM_9630", msgArgs, ee);
            throw new CIMProviderException("GENERAL_EXCEPTION", statMessageStr);
        }
        return retVector;
    } // End execQuery().

    /*---------------------------------------------------------------------------------------
      Provider specific method - invoked from MethodProvider Interface Method Implementation
     ---------------------------------------------------------------------------------------*/
    /**
     * Get information for all Solaris_DiskIO objects found on a specific computer system. 
     * 
     * @param outParams If success upon return outParams[0] = bulk disk IO data string.
     * @return 0 = Method succeeded otherwise method failed.
     * @exception CIMException GENERAL_EXCEPTION 
     */
    public Integer getBulkDiskIOData(Vector outParams) throws CIMException {
        try {
            String bulkData = perfMon.getBulkDiskIOData(); 
            // A null result from the monitor gives -1 and leaves outParams untouched; on success
            // exactly one string value is appended and 0 is returned.
            if (bulkData == null) {
                return new Integer(-1);
            } else {
                CIMValue ov = new CIMValue(bulkData);
                outParams.addElement(ov);
                return new Integer(0);
            }
        } catch (Exception e) {
            String messageStr = perfMon.writeLog(2, null, null, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
        }
    } // End getBulkDiskIOData().
    
    /*---------------------------------------------------------------------------------------
      Provider specific method implementations.  
     ---------------------------------------------------------------------------------------*/
    /**
     * Utility method to get a handle to the CIMOM.
     */
    protected static CIMOMHandle getCimomHandle() {
        // This is null until initialize has run.
        return cimomHandle;
    } // End getCimomHandle().

	
    /**
    PropertyProvider Abstract Method Implemenations
    */
	/**
     * Get information for a class instance objects found on a specific computer system.
	 * 
     * @param ref the reference used to make the request
     * @param cimClass class def of the instance
     * @param localOnly tells the provider to pull all values.
     * @return an instance of the class
     * @exception CIMException GENERAL_EXCEPTION 
	 */
    public CIMInstance getInstance(CIMObjectPath ref, CIMClass cimClass, boolean localOnly) 
        throws CIMException {

		CIMInstance retInstance = cimClass.newInstance();  

        /* check if the invoker is authenticated */
        try {
            // The caller must be authenticated before the device lookup.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs = new String[1];
            messageArgs[0] = "getInstance";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
		
		try { 
			String deviceName = null;

			// Only the "Name" key selects the device; any other keys in the reference are ignored.
			Vector theEnums = ref.getKeys();
			Enumeration enumKeys = theEnums.elements();
			while (enumKeys != null && enumKeys.hasMoreElements()) {
				CIMProperty tempProp = (CIMProperty)enumKeys.nextElement(); 
				if (((CIMElement)tempProp).getName().equalsIgnoreCase("Name")) {
					CIMValue keyValue = tempProp.getValue();
					deviceName = (String) keyValue.getValue();	
				}
            }
            DiskIOInformation diskIOInformation = perfMon.getDiskIOInfoObj(deviceName);
		  
            // With no matching device the counters and Name stay unset and the instance is still
            // returned.
            if (diskIOInformation != null) {
                /* device specific properties */
                retInstance.setProperty("Wlastupdate", new CIMValue(new Double(diskIOInformation.getWlastupdate())));
                retInstance.setProperty("Reads", new CIMValue(new Double(diskIOInformation.getReads())));
                retInstance.setProperty("Writes", new CIMValue(new Double(diskIOInformation.getWrites())));
                retInstance.setProperty("Nread", new CIMValue(new Double(diskIOInformation.getNread())));
                retInstance.setProperty("Nwritten", new CIMValue(new Double(diskIOInformation.getNwritten())));
                retInstance.setProperty("Wlentime", new CIMValue(new Double(diskIOInformation.getWlentime())));
                retInstance.setProperty("Rlentime", new CIMValue(new Double(diskIOInformation.getRlentime())));
                retInstance.setProperty("Wtime", new CIMValue(new Double(diskIOInformation.getWtime())));
                retInstance.setProperty("Rtime", new CIMValue(new Double(diskIOInformation.getRtime())));
                retInstance.setProperty("Name", new CIMValue(diskIOInformation.getDeviceName()));
            }		   
		    /* return instance if don`t need the inherited properties */
		    if (localOnly) {
		    	// localOnly returns only the device-specific counters and Name; the inherited
		    	// class-name, system and caption properties are added after this point.
		    	return retInstance;
		    }
            /* inherited properties */
            retInstance.setProperty("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
            retInstance.setProperty("DeviceCreationClassName", new CIMValue("Solaris_DiskDrive"));
            try {
                // If the local host name cannot be resolved, SystemName is simply left unset.
                retInstance.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
            } catch (UnknownHostException se) {}
            retInstance.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            // Description is the provider name here, while the enumeration path uses the device
            // name; Caption is prefixed with CAPTION, for example "Solaris Disk IO Information:
            // sd0".
            retInstance.setProperty("Description", new CIMValue(PROVIDERNAME));
            retInstance.setProperty("Caption", new CIMValue(CAPTION + diskIOInformation.getDeviceName()));
        } catch (Exception e) {
            // This path logs through provUtil, unlike the other methods, which log through
            // perfMon.
            String messageStr = provUtil.writeLog(2, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
		}
		return retInstance;
    } // End getInstance().
    
    /**
     * Utility method to get the provider ULOG utility object.
     */
    protected static ProviderUtility getProviderUtil() {
        // This is null until initialize has run.
        return provUtil;
    }	// End getProviderUtil().
    
    /**
     * InstanceProvider interface method.
     */
	public void initialize(CIMOMHandle ch) throws CIMException {
        logUtil = LogUtil.getInstance(ch);
        // These fields are static, so every instance of this provider shares the handle and
        // utility set by the most recent initialize call.
        cimomHandle = ch;
        try {
            // The utility must exist before the PerformanceMonitor below is built, because it is
            // passed to that constructor; any failure here is reported only as CIM_ERR_FAILED.
            provUtil = new ProviderUtility(cimomHandle, PROVIDERNAME);
        } catch (CIMException e) {
            throw new CIMException("CIM_ERR_FAILED");
        }
		
		/* instance level performance data function object */
		perfMon = new PerformanceMonitor(cimomHandle, logUtil, provUtil);
    } // End initialize().
	
    /**
     * Get the value of the property that was passed.
     * 
     * @param ref the reference used for the request.
     * @param className name of the class
     * @param propName the property to get
     * 
     * @exception CIMException.
     */
    public synchronized CIMValue getPropertyValue(CIMObjectPath ref, String className, String propName) 
        throws CIMException {

		// This method runs synchronized on the provider object, together with the set and invoke
		// methods; the enumeration and getInstance methods do not.
		CIMValue retValue = null;
        String deviceName = null;
        DiskIOInformation diskIOInformation = null;

        /* check if the invoker is authenticated */
        try {
            // The caller must be authenticated before the device lookup.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs1 = new String[1];
            messageArgs1[0] = "getPropertyValue";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs1, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }

  		try {
			Vector theEnums = ref.getKeys();
			Enumeration enumKeys = theEnums.elements();
			// Keys are matched case-insensitively and the last "Name" key wins; with no such key
			// deviceName stays null and is passed to the lookup as is.
			while (enumKeys != null && enumKeys.hasMoreElements()) {
				CIMProperty tempProp = (CIMProperty)enumKeys.nextElement(); 
				if (((CIMElement)tempProp).getName().equalsIgnoreCase("Name")) {
					CIMValue keyValue = tempProp.getValue();
				   	deviceName = (String) keyValue.getValue();	
				}
			}
            // Lookup failures are reported separately from property extraction, and both are
            // mapped to GENERAL_EXCEPTION.
            diskIOInformation = perfMon.getDiskIOInfoObj(deviceName);
		} catch (Exception el) {
            String  messageStr = perfMon.writeLog(2, null, null, el);
            throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
        }
        try { 
            if (propName.equalsIgnoreCase("Wlastupdate")) {
                retValue = new CIMValue(new Double(diskIOInformation.getWlastupdate()));
            } else if (propName.equalsIgnoreCase("Reads")) {
                retValue = new CIMValue(new Double(diskIOInformation.getReads()));
            } else if (propName.equalsIgnoreCase("Writes")) {
                retValue = new CIMValue(new Double(diskIOInformation.getWrites()));
            } else if (propName.equalsIgnoreCase("Nread")) {
                retValue = new CIMValue(new Double(diskIOInformation.getNread()));
            } else if (propName.equalsIgnoreCase("Nwritten")) {
                retValue = new CIMValue(new Double(diskIOInformation.getNwritten()));
            } else if (propName.equalsIgnoreCase("Wlentime")) {
                retValue = new CIMValue(new Double(diskIOInformation.getWlentime()));
            } else if (propName.equalsIgnoreCase("Rlentime")) {
                retValue = new CIMValue(new Double(diskIOInformation.getRlentime()));
            } else if (propName.equalsIgnoreCase("Wtime")) {
                retValue = new CIMValue(new Double(diskIOInformation.getWtime()));
            } else if (propName.equalsIgnoreCase("Rtime")) {
                retValue = new CIMValue(new Double(diskIOInformation.getRtime()));
            } else if (propName.equalsIgnoreCase("Name")) {
                retValue = new CIMValue(diskIOInformation.getDeviceName());
            } else if (propName.equalsIgnoreCase("CreationClassName")) {
                retValue = new CIMValue("Solaris_DiskIOInformation");
            } else if (propName.equalsIgnoreCase("SystemName")) {
                // A host lookup failure in this branch is caught below and reported as
                // GENERAL_EXCEPTION, whereas the instance methods leave SystemName unset instead.
                retValue = new CIMValue(InetAddress.getLocalHost().getHostName());
            } else if (propName.equalsIgnoreCase("SystemCreationClassName")) {
                retValue = new CIMValue("Solaris_ComputerSystem");
            } else if (propName.equalsIgnoreCase("DeviceCreationClassName")) {
                retValue = new CIMValue("Solaris_DiskDrive");
            } else if (propName.equalsIgnoreCase("Description")) {
                retValue = new CIMValue(PROVIDERNAME);
            } else if (propName.equalsIgnoreCase("Caption")) {
                retValue = new CIMValue(CAPTION + diskIOInformation.getDeviceName());
            } else {
                // An unknown property name is thrown here, but the catch below rethrows it with
                // the message from perfMon.writeLog, so the caller does not see this localized
                // text.
                String[] messageArgs1 = new String[1];
                messageArgs1[0] = propName;
                String message = logUtil.getLocalizedMessage("LM_9601", messageArgs1); 
                throw new CIMProviderException("GENERAL_EXCEPTION", message);
            } 
        } catch (Exception e) {
            String  messageStr = perfMon.writeLog(2, null, null, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", messageStr);
        }
        return retValue;
    } // End getPropertyValue().

	/**
     * Set the instance values for the instance.  This is not supported by
     * this provider and CIM_ERR_NOT_SUPPORTED exception will be returned 
     * if called.
     * 
     * @param ref the reference used to set the instance
     * @param inst the instance used to set 
     * @exception CIMException
     */
	public synchronized void setInstance(CIMObjectPath ref, CIMInstance instance) throws CIMException {
        // A logging failure is ignored so that the caller always gets CIM_ERR_NOT_SUPPORTED.
        try {
            String messageArgs[] = { "Set Instance" };
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", messageArgs, null, false, 0, 0); 
        } catch (javax.wbem.cim.CIMException ce) {}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    } // End setInstance().
    /**
     * Set the value of the property as indicated.  This is not supported by
     * this provider and CIM_ERR_NOT_SUPPORTED exception will be returned
     * if called.
     * 
     * @param ref the reference used to set property value 
     * @param className name of the class to set the value for 
     * @param propName the property to set
     * @param value the value to set the property to 
     * @exception CIMException
     */
    public synchronized void setPropertyValue(CIMObjectPath ref, String className, String propName, CIMValue value) 
        throws CIMException {
        // A logging failure is ignored so that the caller always gets CIM_ERR_NOT_SUPPORTED.
        try {
            String messageArgs[] = { "setPropertyValue" };
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", messageArgs, null, false, 0, 0); 
        } catch (javax.wbem.cim.CIMException ce) {}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    } // End setPropertyValue().

    /**
       MethodProvider Abstract Method Implemenations
    */
    /**
     * Invoke a method of this Solaris_DiskIOInformation class.
     * 
     * @param objectName the reference used for the request.
     * @param methodName the method to call (case insensitive)
     * @param inParams the input arguments for the method
     * @param outParams the output arguments of the method
     * @return the returned status of the method - 0 = S_SUCCESS, non-zero = FAIL,
     *         or null for an unknown method.
     * @exception CIMException 
     */
    public synchronized CIMValue invokeMethod(CIMObjectPath objectName, String methodName, 
                                                 Vector inParams, Vector outParams) throws CIMException {
        CIMValue retValue = null;
        /* check if the invoker is authenticated */
        try {
            // The caller must be authenticated before any method is dispatched.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String[] messageArgs1 = new String[1];
            messageArgs1[0] = "invokeMethod";
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", messageArgs1, null, 
                             false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
        
		// The method name is matched case-insensitively; any other name falls through and returns
		// null.
		if (methodName.equalsIgnoreCase("getBulkDiskIOData")) {
			return new CIMValue(getBulkDiskIOData(outParams));	
        }
        return retValue;
    } // End invokeMethod().
    
} // End of Solaris_DiskIOInformation class.
