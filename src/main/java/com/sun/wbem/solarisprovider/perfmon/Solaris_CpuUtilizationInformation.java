package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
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
  * This implements the Solaris_CpuUtilizationInformation class.
  */
public class Solaris_CpuUtilizationInformation implements InstanceProvider,
    PropertyProvider, MethodProvider, Authorizable {

   // Service and Provider Description
    public static final String PROVIDERNAME = "Solaris System Performance Monitor";
    /**
     * The cpu id is appended to this prefix to form Caption, so cpu 3 gives "Solaris
     * CpuUtilization Information: cpuID# 3".
     */
    public static final String CAPTION = "Solaris CpuUtilization Information: cpuID# ";
        
    /**
     * These two fields are static, so every instance shares them and each call to initialize
     * overwrites them for all instances; the static getters return whatever the last initialize
     * stored.
     */
    private static CIMOMHandle cimomHandle = null;
    private static ProviderUtility provUtil = null;
    private LogUtil logUtil = null;

    /**
     * This stays null until initialize runs, and every read operation dereferences it, including
     * inside its catch blocks.
     */
    private PerformanceMonitor perfMon = null;

    /**
     * Cleans up the provider before it terminates.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Creating instances is not supported.
     *
     * @param   cop The object path of the instance to create.
     * @param   cimInstance The instance to create.
     *
     * @exception   CIMException    Always thrown
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cimInstance)
            throws CIMException {
        // operation is not supported.
        try {
            String[] args = {  "Create Instance" };
            // A logging failure is swallowed, so the caller always receives CIM_ERR_NOT_SUPPORTED.
            // This check-free path applies to all unsupported write operations.
            logUtil.writeLog(PROVIDERNAME, 
                "LM_9600", "LM_9603", args, null, false, 0, 0);
        } catch (javax.wbem.cim.CIMException e1) {}
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Deleting instances is not supported.
     *
     * @param   cop The object path of the instance to delete.
     *
     * @exception   CIMException    Always thrown
     */
    public void deleteInstance(CIMObjectPath cop)
            throws CIMException {
        // operation is not supported.
        try {
            String[] args = {  "Delete Instance" };
            logUtil.writeLog(PROVIDERNAME, 
                "LM_9600", "LM_9603", args, null, false, 0, 0);
        } catch (javax.wbem.cim.CIMException e1) {}
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Gets the object paths of all instances of the specified class.
     *
     * @param   cop The object path which defines the class and namespace
     *                  of the instances to return.
     * @param   deep    Value which specifies whether to enumerate all
     *                  objects below this class.
     * @param   cimClass The model class for the instance to return.
     *
     * @return  Vector of all instance object paths of the specified class,
     *          or null if the cpu utilization objects are not available.
     *
    */
    public Vector enumInstances(CIMObjectPath cop, boolean deep,
            CIMClass cimClass)
        throws CIMException {
        Vector result = new Vector();

        Vector utils = null;

	//
	// make sure authorized
	//
	try {
	    // Authentication is checked before any data is read. A failure is logged and replaced by
	    // CIM_ERR_ACCESS_DENIED, and the original exception is dropped.
	    provUtil.checkAuthenticated();
	} catch (javax.wbem.cim.CIMException e) {
	    String[] args = { "enumInstances" };
	    try {
	    logUtil.writeLog(PROVIDERNAME, 
		 "LM_9600", "LM_9602", args, null, false, 0, 2);
	    } catch (javax.wbem.cim.CIMException le) {
	        throw new CIMException(le.getID(), le.getParams());
	    }
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	}

        try {

            utils = perfMon.getAllCpuUtilObjects();
	    // Callers get null, not an empty Vector, when the utilization objects cannot be built.
	    if  (utils == null)  {
		// error creating the cpuUtil objects
		return null;
	    }

	    for  (int i = 0; i < utils.size(); i++)  {

                CIMObjectPath modelPath = null;
                modelPath = new CIMObjectPath(cop.getObjectName(),
                                cop.getNameSpace());

                // Name and DeviceID both carry the cpu id as a decimal string; getInstance and
                // getPropertyValue look up by Name only.
                modelPath.addKey("Name",
                    new CIMValue(String.valueOf(((CpuUtilization)utils.elementAt(i)).getCpuId())));
                
                modelPath.addKey("DeviceID",
                    new CIMValue(String.valueOf(((CpuUtilization)utils.elementAt(i)).getCpuId())));
                    
                modelPath.addKey("CreationClassName",
                        new CIMValue("Solaris_CpuUtilizationInformation"));

                try {
                    // If the host name cannot be resolved, the SystemName key is left out and the
                    // path is still added.
                    modelPath.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                } catch (UnknownHostException e) {}
                    
                modelPath.addKey("DeviceCreationClassName", new CIMValue("Solaris_Processor"));
                
                modelPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                result.addElement(modelPath);
            }
            return (result);
        } catch (Exception e) {
            // Any failure, including a cast of a non-CpuUtilization element, is logged and
            // rethrown as GENERAL_EXCEPTION.
            String fatalErrMsg = perfMon.writeLog(
            2, null, null, e);
            throw new CIMProviderException(
            "GENERAL_EXCEPTION", fatalErrMsg);
        }
    }

    /**
     * Gets all instances of the specified class.
     *
     * @param   op The object path which defines the class and namespace
     *                  of the instances to return.
     * @param   deep    Value which specifies whether to enumerate all
     *                  objects below this class.
     * @param   cimClass The model class for the instance to return.
     * @param   propertyList   true if only the utilization and id
     *                  properties should be set in the returned instances.
     *
     * @return  Vector of all instances of the specified class,
     *          or null if the cpu utilization objects are not available.
     *
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep,
            CIMClass cimClass, boolean propertyList)
        throws CIMException {

	Vector result = new Vector();
        Vector utils = null;

        //
        // make sure authorized
        //
        try {
                    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException e) {
            String[] args = { "enumInstances" };
            try {
            logUtil.writeLog(PROVIDERNAME, 
            "LM_9600", "LM_9602", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {
            utils = perfMon.getAllCpuUtilObjects();
            if  (utils == null)  {
                // error creating the cpuUtil objects
                return null;
            }

            for  (int i = 0; i < utils.size(); i++)  {
                CIMInstance icb = cimClass.newInstance();
                CIMValue unusedValue = null;
                CpuUtilization thisUtil = (CpuUtilization)utils.elementAt(i);

                // A null element gets no utilization or id properties. With propertyList false,
                // the Caption line below dereferences it and the whole enumeration fails through
                // the catch.
                if (thisUtil != null) {
                                icb.setProperty("UserTime", new CIMValue(new UnsignedInt32(thisUtil.getUserTime())));
                                icb.setProperty("SystemTime", new CIMValue(new UnsignedInt32(thisUtil.getSystemTime())));
                                icb.setProperty("WaitTime", new CIMValue(new UnsignedInt32(thisUtil.getWaitTime())));
                                icb.setProperty("IdleTime", new CIMValue(new UnsignedInt32(thisUtil.getIdleTime())));
                                icb.setProperty("Name", new CIMValue(String.valueOf((thisUtil).getCpuId())));
                                icb.setProperty("DeviceID", new CIMValue(String.valueOf((thisUtil).getCpuId())));                                
                }

                // With true, only the measured values and ids are filled in.
                if (!propertyList) {

                        icb.setProperty("CreationClassName", new CIMValue("Solaris_CpuUtilizationInformation"));

                        try {
                            icb.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (UnknownHostException e) {}

                        icb.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

                        icb.setProperty("DeviceCreationClassName", new CIMValue("Solaris_Processor"));

			icb.setProperty("Description", new CIMValue(PROVIDERNAME));

			icb.setProperty("Caption", new CIMValue(CAPTION + String.valueOf(thisUtil.getCpuId())));
                    }
                    // The instance is added even when its element was null.
                    result.addElement(icb);
	    }
	    return(result);
        } catch (Exception e) {
            String fatalErrMsg = perfMon.writeLog(
            2, null, null, e);
            throw new CIMProviderException(
            "GENERAL_EXCEPTION", fatalErrMsg);
        }

    }

    /**
     * Executes the specified query and returns all instances which are true.
     *
     * @param   cop The object path which defines the class and namespace
     *                  to query for instances.
     * @param   query   The query to execute.
     * @param   ql  Query language of the query to execute.
     * @param   cimClass The model class for the instance to return names for.
     *
     * @return  Vector of the selected properties of all matching instances.
     *
     */
    public Vector execQuery(CIMObjectPath cop, String query, int ql,
            CIMClass cimClass)
        throws CIMException {

	//
	// make sure authorized
	//
	try {
	    provUtil.checkAuthenticated();
	} catch (javax.wbem.cim.CIMException e) {
	    String[] args = { "execQuery" };
	    try {
	    logUtil.writeLog(PROVIDERNAME, 
		 "LM_9600", "LM_9602", args, null, false, 0, 2);
	    } catch (javax.wbem.cim.CIMException le) {
	        throw new CIMException(le.getID(), le.getParams());
	    }
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	}

        // This runs before the try, so a null query throws NullPointerException directly rather
        // than GENERAL_EXCEPTION. getBytes uses the platform default charset.
        ByteArrayInputStream input = new ByteArrayInputStream(query.getBytes());
        WQLParser wp = new WQLParser(input);
        SelectExp wpQuery = null;
        SelectList wpQuerySelList = null;
        NonJoinExp wpQueryFromClause = null;
        QueryExp wpQueryWhereClause = null;
        Vector result = new Vector();

        try {
            // A statement that is not a plain SELECT, or whose FROM is not a NonJoinExp, fails a
            // cast here. The failure is logged under LM_9630 with the query text.
            wpQuery = wp.querySpecification();
            wpQuerySelList = wpQuery.getSelectList();
            wpQueryFromClause = (NonJoinExp)wpQuery.getFromClause();
            wpQueryWhereClause = wpQuery.getWhereClause();

	    //
	    // Unused vector of embedded objects.
	    //
	    Vector eops = new Vector();

	    // propertyList is false, so the WHERE clause and select list see all properties. If
	    // enumInstances returns null, operands.size() throws and the catch reports
	    // GENERAL_EXCEPTION.
	    Vector operands = enumInstances(cop, false, cimClass, false);
	    for (int i = 0; i < operands.size(); i++) {
		// With no WHERE clause every instance matches.
		if ((wpQueryWhereClause == null) ||
		    (wpQueryWhereClause.apply(
			(CIMInstance) operands.elementAt(i)))) {
		    // Each result element is the select list's projection of the instance, not the full
		    // instance.
		    result.addElement(wpQuerySelList.apply(
			(CIMInstance) operands.elementAt(i)));
	        }
            }
            return(result);
        } catch (Exception e) {
            String[] args = { query };
            String fatalErrMsg =
                perfMon.writeLog(
                2, "LM_9630", args, e);
            throw new CIMProviderException(
                "GENERAL_EXCEPTION", fatalErrMsg);
        }
    }

    /**
     * Gets the CIMOM handle of the provider.
     *
     * @return The CIMOM handle of the provider.
     */
    protected static CIMOMHandle getCimomHandle() {
        return cimomHandle;
    }

    /**
     * Gets the specified instance of the class.
     *
     * @param   cop The object path of the instance to return.
     * @param   cimClass The model class for the instance to return.
     * @param   propertyList   true if only the utilization and id
     *                  properties should be set in the returned instance.
     *
     * @exception   CIMException
     *
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
            boolean propertyList)
        throws CIMException {

    	CIMInstance icb = cimClass.newInstance();
    	CpuUtilization thisUtil = null;
        String cpuId = null;

	//
	// make sure authorized
	//
	try {
	    provUtil.checkAuthenticated();
	} catch (javax.wbem.cim.CIMException e) {
	    String[] args = { "getInstance" };
	    try {
	    logUtil.writeLog(PROVIDERNAME, 
		 "LM_9600", "LM_9602", args, null, false, 0, 2);
	    } catch (javax.wbem.cim.CIMException le) {
	        throw new CIMException(le.getID(), le.getParams());
	    }
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	}

    	//
    	// get the key information
    	//

        try {
            // The last key named "Name" wins, matched case-insensitively; the other keys are
            // ignored. If no such key exists, cpuId stays null and parseInt throws, which the
            // catch reports as GENERAL_EXCEPTION.
            Enumeration keys = cop.getKeys().elements();

            while ((keys != null) && (keys.hasMoreElements())) {
                CIMProperty key = (CIMProperty)keys.nextElement();
                if (key.getName().equalsIgnoreCase("Name")) {
                    // The key value must be a String-valued CIMValue holding a decimal cpu id,
                    // such as "3"; any other type throws ClassCastException here.
                    cpuId = (String)key.getValue().getValue();
                }
            }

            // parseInt accepts only a decimal int, so a cpuId such as "cpu0" throws
            // NumberFormatException and the call fails.
            thisUtil = perfMon.getCpuUtilObject(Integer.parseInt(cpuId));

            // A null lookup leaves the instance empty. With propertyList true the empty instance
            // is returned. Otherwise the Caption line dereferences thisUtil and the call ends in
            // GENERAL_EXCEPTION.
            if (thisUtil != null) {
                            icb.setProperty("UserTime", new CIMValue(new UnsignedInt32(thisUtil.getUserTime())));
                            icb.setProperty("SystemTime", new CIMValue(new UnsignedInt32(thisUtil.getSystemTime())));
                            icb.setProperty("WaitTime", new CIMValue(new UnsignedInt32(thisUtil.getWaitTime())));
                            icb.setProperty("IdleTime", new CIMValue(new UnsignedInt32(thisUtil.getIdleTime())));
                            icb.setProperty("Name", new CIMValue(String.valueOf((thisUtil).getCpuId())));
                            icb.setProperty("DeviceID", new CIMValue(String.valueOf((thisUtil).getCpuId())));
                    }

            // This early return skips the class names, SystemName, Description and Caption.
            if (propertyList) {
                return(icb);
            }

	    //
	    // or get all other information
	    //

	    icb.setProperty("CreationClassName", new CIMValue("Solaris_CpuUtilizationInformation"));

            // SystemName is left unset if the local host name cannot be resolved.
            try {
                icb.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
            } catch (UnknownHostException e) {}

            icb.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

            icb.setProperty("DeviceCreationClassName", new CIMValue("Solaris_Processor"));

 	    icb.setProperty("Description", new CIMValue(PROVIDERNAME));

	    icb.setProperty("Caption", new CIMValue(CAPTION + String.valueOf(thisUtil.getCpuId())));

            return(icb);
        } catch (Exception e) {
            String fatalErrMsg = perfMon.writeLog(
            2, null, null, e);
            throw new CIMProviderException(
            "GENERAL_EXCEPTION", fatalErrMsg);
        }
    }

    /**
     * Gets a property of the specified instance of the class.
     *
     * @param   cop The object path of the instance to return.
     * @param   cimClass The name of the class of the instance.
     * @param   propertyName    A property of the instance to return.
     *
     * @return  Value of the specified property.
     *
     * @exception   CIMException
     *
     */
    public synchronized CIMValue getPropertyValue(CIMObjectPath cop, String cimClass,
            String propertyName) 
            throws CIMException {

	CIMValue prop = null;

	    String cpuId = null;
	    CpuUtilization thisUtil = null;

	    //
            // make sure authorized
            //
            try {
                    provUtil.checkAuthenticated();
            } catch (javax.wbem.cim.CIMException e) {
                    String[] args = { "getPropertyValue" };
                    try {
                    logUtil.writeLog(PROVIDERNAME,
                 "LM_9600", "LM_9602", args, null, false, 0, 2);
                    } catch (javax.wbem.cim.CIMException le) {
                        throw new CIMException(le.getID(), le.getParams());
                    }
                    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
            }

	    //
	    // get keys from object path
	    //

	    try {
	    
            Enumeration keys = cop.getKeys().elements();

            while ((keys != null) && (keys.hasMoreElements())) {
                CIMProperty key = (CIMProperty)keys.nextElement();
                if (key.getName().equalsIgnoreCase("Name")) {
                    cpuId = (String)key.getValue().getValue();
                }
            }

	    // Lookup runs in its own try so that parse and lookup failures are reported before any
	    // property dispatch; a null thisUtil still throws NullPointerException in the dispatch
	    // below.
	    thisUtil = perfMon.getCpuUtilObject(Integer.parseInt(cpuId));

	    } catch (Exception e) {
                    String fatalErrMsg = perfMon.writeLog(
                            2, null, null, e);
                    throw new CIMProviderException(
                            "GENERAL_EXCEPTION", fatalErrMsg);
            }

	    //
	    // get property
	    //

	    try {
            if (propertyName.equalsIgnoreCase("UserTime")) {
                    prop = new CIMValue(new UnsignedInt32(thisUtil.getUserTime()));
            }
            else if (propertyName.equalsIgnoreCase("SystemTime")) {
                    prop = new CIMValue(new UnsignedInt32(thisUtil.getSystemTime()));
            }
            else if (propertyName.equalsIgnoreCase("WaitTime")) {
                    prop = new CIMValue(new UnsignedInt32(thisUtil.getWaitTime()));
            }
            else if (propertyName.equalsIgnoreCase("IdleTime")) {
                    prop = new CIMValue(new UnsignedInt32(thisUtil.getIdleTime()));
            }
            else if (propertyName.equalsIgnoreCase("Name")) {
				prop = new CIMValue(String.valueOf(thisUtil.getCpuId()));
			}
			else if (propertyName.equalsIgnoreCase("DeviceID")) {
				prop = new CIMValue(String.valueOf(thisUtil.getCpuId()));
		    }
            else if (propertyName.equalsIgnoreCase("CreationClassName")) {
				prop = new CIMValue("Solaris_CpuUtilizationInformation");
			}
			else if (propertyName.equalsIgnoreCase("SystemName")) {
				// Here UnknownHostException reaches the catch and fails the call, whereas the
				// enumeration and getInstance paths just leave SystemName unset.
				prop = new CIMValue(InetAddress.getLocalHost().getHostName());
			}
			else if (propertyName.equalsIgnoreCase("SystemCreationClassName")) {
				prop = new CIMValue("Solaris_ComputerSystem");
			}
			else if (propertyName.equalsIgnoreCase("DeviceCreationClassName")) {
				prop = new CIMValue("Solaris_Processor");
			}
			else if (propertyName.equalsIgnoreCase("Description")) {
				prop = new CIMValue(PROVIDERNAME);
			}
			else if (propertyName.equalsIgnoreCase("Caption")) {
				prop = new CIMValue(CAPTION + String.valueOf(thisUtil.getCpuId()));
			}
		    else {
				// Property names not listed above reach this branch. The LM_9601 exception thrown
				// here is caught just below, so the caller sees the writeLog message instead.
				String[] args = { propertyName };
                                throw new CIMProviderException("GENERAL_EXCEPTION",
                                logUtil.getLocalizedMessage("LM_9601", args));
		    }
	    } catch (Exception e) {
                    String fatalErrMsg = perfMon.writeLog(
                            2, null, null, e);
                    throw new CIMProviderException(
                            "GENERAL_EXCEPTION", fatalErrMsg);
            }
	    return prop;
    }

    /**
     * Gets the provider utility structure of the provider.
     *
     * @return The provider utility structure of the provider.
     */
    protected static ProviderUtility getProviderUtil() {
        return provUtil;
    }

    /**
     * Initializes the provider, and provides it with a CIMOM handle.
     *
     * @param   ch  The CIMOM handle to provide to the provider.
     *
     */
    public void initialize(CIMOMHandle ch)
            throws CIMException {
        // logUtil and provUtil must be set before perfMon, which takes both. If ProviderUtility
        // fails, the cause is replaced by CIM_ERR_FAILED and perfMon is not created by this call.
        cimomHandle = ch;
        logUtil = LogUtil.getInstance(ch);

        try {
            provUtil = new ProviderUtility (cimomHandle, PROVIDERNAME);
        } catch (CIMException e) {
            throw new CIMException (CIMException.CIM_ERR_FAILED);
        }

	perfMon=new PerformanceMonitor(cimomHandle,logUtil,provUtil);

    }

    /**
     * Invokes the specified method of the specified object with the specified
     * parameters. No methods are provided.
     *
     * @param   cop The object path of the class or instance to invoke the
     *                  method on.
     * @param   method  The method to invoke.
     * @param   inParams    Array of the parameters to the method.
     * @param   outParams   Array for output parameters of the method.
     *
     * @return Always null.
     */
    public synchronized CIMValue invokeMethod(CIMObjectPath cop, String method,
            Vector inParams, Vector outParams)
            throws CIMException {

        // Any method name returns null, with no authentication check.
        return(null);
    }

    /**
     * Setting properties is not supported.
     *
     * @param   cop The object path of the instance whose property is to be set.
     * @param   cimClass The name of the class of the instance.
     * @param   propertyName    The name of the property whose value is to be set.
     * @param   propertyValue   The value of the property to set.
     *
     * @throws CIMException Always thrown
     */
    public synchronized void setPropertyValue(CIMObjectPath cop,
            String cimClass, String propertyName, CIMValue propertyValue)
            throws CIMException {
        // No authentication check precedes this; every caller gets CIM_ERR_NOT_SUPPORTED.
        try {
            String[] args = {  "setPropertyValue" };
            logUtil.writeLog(PROVIDERNAME, 
                "LM_9600", "LM_9603", args, null, false, 0, 0);
        } catch (javax.wbem.cim.CIMException e1) {}
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    /**
     * Setting instances is not supported.
     *
     * @param   cop The object path of the instance to set.
     * @param   cimClass The instance to set.
     *
     * @throws CIMException Always thrown
     */
    public synchronized void setInstance(CIMObjectPath cop, CIMInstance cimClass)
            throws CIMException {
        try {
            String[] args = {  "Set Instance" };
            logUtil.writeLog(PROVIDERNAME, 
                "LM_9600", "LM_9603", args, null, false, 0, 0);
        } catch (javax.wbem.cim.CIMException e1) {}
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
